/*
 * Runtime-permission screen. Callers start it for result with a permission list, and it reports
 * RESULT_OK when the request succeeds, or at once below Android 6.0. Requests go through
 * AndPermission, which shows a rationale dialog when asked to. If a permission is always denied,
 * the user is offered the app's settings page, and the request runs again on return. Transitions
 * are turned off in launch and finish, so opening and closing show no animation.
 */
package com.gallera.car.base.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.util.List;

public class PermissionActivity extends Activity implements PermissionListener {
    public static final String KEY_PERMISSIONS = "permissions";

    public static void launch(Activity activity, String[] permissions, int requestCode) {
        Intent intent = new Intent(activity, PermissionActivity.class);
        intent.putExtra(KEY_PERMISSIONS, permissions);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(0, 0);
    }

    public static void launch(Fragment fragment, String[] permissions, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), PermissionActivity.class);
        intent.putExtra(KEY_PERMISSIONS, permissions);
        fragment.startActivityForResult(intent, requestCode);
        // The fragment must be attached, since getActivity supplies both the intent's context and
        // the transition.
        fragment.getActivity().overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onPermission();
    }

    private void onPermission() {
        // Below Android 6.0 permissions are granted at install, so success is reported straight
        // away.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            setResult(RESULT_OK);
            finish();
            return;
        }

        String[] permissions = getIntent().getStringArrayExtra(KEY_PERMISSIONS);
        if (permissions == null || permissions.length == 0) {
            // Finishes without setResult, so the caller sees RESULT_CANCELED.
            finish();
            return;
        }

        // Request code 1 is used only inside this activity; the caller gets back the code it
        // passed to startActivityForResult.
        AndPermission.with(this)
                .requestCode(1)
                .permission(permissions)
                .callback(this)
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                        AndPermission.rationaleDialog(PermissionActivity.this, rationale).show();
                    }
                })
                .start();
    }

    @Override
    public void finish() {
        super.finish();
        // Runs on every finish path, including those inside callbacks, so closing never animates.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
        // Only always-denied permissions get the settings prompt; an ordinary denial just finishes
        // with the default cancelled result.
        if (AndPermission.hasAlwaysDeniedPermission(this, deniedPermissions)) {
            new AlertDialog.Builder(this)
                    .setTitle("申请权限失败")
                    .setCancelable(false)
                    .setMessage("我们需要的一些权限被您拒绝或者系统发生错误申请失败，请您到设置页面手动授权，否则功能无法正常使用！")
                    .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package", getPackageName(), null));
                            // Request code 2 lets onActivityResult run the request again after the
                            // user returns from settings. The dialog cannot be cancelled, so one
                            // of the two buttons must be chosen.
                            startActivityForResult(intent, 2);
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            }).create().show();
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2) {
            // Requests again so the current grants are checked. This ends in onSucceed or onFailed
            // again, which may show the settings prompt once more.
            onPermission();
        }
    }
}

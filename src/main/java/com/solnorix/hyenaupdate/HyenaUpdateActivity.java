/*
 * Shows details of a newer release on a screen built in code, downloads the package with OkHttp
 * into the app's cache directory, and hands the finished file to the system installer through a
 * FileProvider content URI. Callers enter through launchUpdate, which may skip the screen when the
 * version is not newer and otherwise passes the bean as a serializable extra that onCreate reads
 * back. Network callbacks run on OkHttp's background thread, so every view change and the write of
 * mFile are posted with runOnUiThread. The update button downloads while mFile is null and
 * reinstalls the saved file once it is set; a failed download deletes the partial file and
 * restores the button.
 */
package com.solnorix.hyenaupdate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solnorix.hyenaupdate.bean.HyenaVersionBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 版本更新: 显示新版本信息; 点"立即更新"用 okhttp 下载安装包到 cache/hyena_update/, 下载完打开安装界面
 * (文件经 FileProvider "<包名>.hyenaupdate.fileprovider" 交给安装程序, 路径见 res/xml/hyena_update_paths.xml).
 */
public class HyenaUpdateActivity extends AppCompatActivity {

    /**
     * Extra key written by launchUpdate and read by onCreate; both must use this same name.
     */
    private static final String KEY_BEAN = "bean";

    /**
     * Read from the intent in onCreate and dereferenced right away, so the activity must be
     * started with the extra, as launchUpdate does.
     */
    private HyenaVersionBean mBean;
    private Button mBtnUpdate;
    private ProgressBar mProgressBar;
    /**
     * Null until a download completes, then set on the UI thread; the update button's listener
     * branches on it.
     */
    private File mFile;

    /**
     * @param isToast      不需要更新时是否提示
     * @param checkVersion 是否只在 versionCode 大于已安装的 targetCode 时打开更新界面
     */
    public static void launchUpdate(Context context, HyenaVersionBean bean, boolean isToast, boolean checkVersion) {
        // Example: versionCode 12 and targetCode 12 means nothing newer, so it returns (toasting
        // only if isToast); with checkVersion false the screen opens whatever the codes are.
        if (checkVersion && bean.versionCode <= bean.targetCode) {
            if (isToast) {
                Toast.makeText(context, "当前是最新版本", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        Intent intent = new Intent(context, HyenaUpdateActivity.class);
        intent.putExtra(KEY_BEAN, bean);
        // A non-activity context such as the application has no task to start into, so it needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBean = (HyenaVersionBean) getIntent().getSerializableExtra(KEY_BEAN);
        // 16dp converted to pixels, e.g. density 2.0 gives 32px, used for the outer padding and
        // the gap around the comment.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        TextView tvTitle = new TextView(this);
        tvTitle.setTextSize(18);
        tvTitle.setText(mBean.title + " V" + mBean.versionName);
        root.addView(tvTitle);
        // The size line is added only when packageSize is non-empty.
        if (!TextUtils.isEmpty(mBean.packageSize)) {
            TextView tvSize = new TextView(this);
            tvSize.setText("大小：" + mBean.packageSize);
            root.addView(tvSize);
        }
        TextView tvComment = new TextView(this);
        tvComment.setText(mBean.comment);
        tvComment.setPadding(0, padding, 0, padding);
        root.addView(tvComment);

        // The horizontal style makes a determinate bar; its max of 100 matches the whole
        // percentages download() posts, and it stays hidden until a download starts.
        mProgressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        mProgressBar.setMax(100);
        mProgressBar.setVisibility(View.GONE);
        root.addView(mProgressBar);

        LinearLayout buttons = new LinearLayout(this);
        Button btnCancel = new Button(this);
        btnCancel.setText("以后再说");
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Width 0 with weight 1 on both buttons splits the row evenly between them.
        buttons.addView(btnCancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        mBtnUpdate = new Button(this);
        mBtnUpdate.setText("立即更新");
        mBtnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once a download has finished, tapping again only reopens the installer instead
                // of fetching the file again.
                if (mFile == null) {
                    download();
                } else {
                    install(mFile);
                }
            }
        });
        buttons.addView(mBtnUpdate, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);

        setContentView(root);
    }

    private void download() {
        // Disabling the button stops repeated taps from starting parallel downloads into the same
        // file.
        mBtnUpdate.setEnabled(false);
        mBtnUpdate.setText("下载中");
        mProgressBar.setProgress(0);
        mProgressBar.setVisibility(View.VISIBLE);
        File dir = new File(getCacheDir(), "hyena_update");
        dir.mkdirs();
        // Named after versionName, so downloading the same version again overwrites the earlier
        // file.
        final File file = new File(dir, "update_" + mBean.versionName + ".apk");
        Request request = new Request.Builder().url(mBean.packageUrl).build();
        // enqueue runs the callback on a background thread, which is why views are only touched
        // inside runOnUiThread.
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onDownloadFailed();
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Closes the body on every path, including the IOException thrown just below.
                try (ResponseBody body = response.body()) {
                    // A non-2xx reply or missing body becomes an IOException, so it takes the same
                    // catch as a stream error: delete the file and reset the screen.
                    if (!response.isSuccessful() || body == null) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // contentLength is -1 when the server gives no length.
                    long total = body.contentLength();
                    long done = 0;
                    int shown = 0;
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            done += n;
                            // Example: total 5,000,000 and done 1,250,000 gives 25; the product is
                            // computed in long before dividing. With unknown length it stays 0
                            // until the finish step sets 100.
                            final int percent = total > 0 ? (int) (done * 100 / total) : 0;
                            // Posting only when the whole percentage changes limits UI posts to
                            // one per step rather than one per 8 KB chunk.
                            if (percent != shown) {
                                shown = percent;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mProgressBar.setProgress(percent);
                                    }
                                });
                            }
                        }
                    }
                    // Runs after the inner try has closed the output stream, so the file is
                    // complete before the installer sees it.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Set on the UI thread, the same thread the click listener reads it
                            // on.
                            mFile = file;
                            mProgressBar.setProgress(100);
                            mBtnUpdate.setEnabled(true);
                            mBtnUpdate.setText("立即安装");
                            install(file);
                        }
                    });
                } catch (IOException e) {
                    // Removes a partial file so a truncated package is never offered for install.
                    file.delete();
                    onDownloadFailed();
                }
            }
        });
    }

    /**
     * Called from the background thread by both failure paths; it returns the screen to its
     * pre-download state so the user can retry.
     */
    private void onDownloadFailed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(HyenaUpdateActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
                mProgressBar.setVisibility(View.GONE);
                mBtnUpdate.setEnabled(true);
                mBtnUpdate.setText("立即更新");
            }
        });
    }

    /**
     * 打开系统安装界面
     */
    private void install(File file) {
        // The authority must match the provider declared for this package; getUriForFile throws
        // IllegalArgumentException for a file outside the provider's configured paths.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".hyenaupdate.fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}

// Replacement for the WebViewJavascriptBridge library's WVJBWebView, written from the app's calls: a WebView whose
// registerHandler(name, handler) handlers are called by the page through the injected
// WebViewJavascriptBridge.callHandler(name, data, callback); callHandlerFromPage does the same call from Java.
package wendu.webviewjavascriptbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.HashMap;
import java.util.Map;

public class WVJBWebView extends WebView {

    public interface WVJBResponseCallback<T> {
        void onResult(T result);
    }

    public interface WVJBHandler<T, R> {
        void handler(T data, WVJBResponseCallback<R> callback);
    }

    private static final String INTERFACE = "WVJBInterface";
    // Defines window.WebViewJavascriptBridge (callHandler(name[, data][, callback])), then runs the
    // window.WVJBCallbacks queued by the page before the bridge existed and fires WebViewJavascriptBridgeReady.
    private static final String BRIDGE_JS = "(function(){if(window.WebViewJavascriptBridge)return;"
            + "var cbs={},seq=0;"
            + "window.WebViewJavascriptBridge={"
            + "callHandler:function(name,data,cb){if(typeof data=='function'){cb=data;data=null;}"
            + "var id='';if(typeof cb=='function'){id='cb'+(++seq);cbs[id]=cb;}"
            + INTERFACE + ".call(name,JSON.stringify(data===undefined?null:data),id);},"
            + "_handleResponse:function(id,value){var cb=cbs[id];if(cb){delete cbs[id];cb(value);}}};"
            + "var q=window.WVJBCallbacks;delete window.WVJBCallbacks;"
            + "if(q){for(var i=0;i<q.length;i++){q[i](WebViewJavascriptBridge);}}"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');"
            + "e.bridge=WebViewJavascriptBridge;document.dispatchEvent(e);})();";

    private final Map<String, WVJBHandler> handlers = new HashMap<>();

    public WVJBWebView(Context context) {
        super(context);
        init();
    }

    public WVJBWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WVJBWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new PageInterface(), INTERFACE);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                evaluateJavascript(BRIDGE_JS, null);
            }
        });
    }

    public <T, R> void registerHandler(String handlerName, WVJBHandler<T, R> handler) {
        handlers.put(handlerName, handler);
    }

    /**
     * Runs the handler registered under handlerName as the page's callHandler does, on the calling thread.
     * data is the handler's data as parsed from the page's JSON (JSONObject, JSONArray, String, Boolean, Number,
     * or JSONObject.NULL for none); a null data is passed as JSONObject.NULL. Returns false if no such handler.
     */
    @SuppressWarnings("unchecked")
    public boolean callHandlerFromPage(String handlerName, Object data, WVJBResponseCallback<Object> callback) {
        WVJBHandler handler = handlers.get(handlerName);
        if (handler == null) return false;
        if (callback == null) {
            callback = new WVJBResponseCallback<Object>() {
                @Override
                public void onResult(Object result) {
                }
            };
        }
        handler.handler(data == null ? JSONObject.NULL : data, callback);
        return true;
    }

    private static Object parse(String json) {
        if (json == null) return JSONObject.NULL;
        try {
            return new JSONTokener(json).nextValue();
        } catch (JSONException e) {
            return json;
        }
    }

    private static String toJs(Object value) {
        if (value == null) return "null";
        if (value instanceof Number || value instanceof Boolean || value instanceof JSONObject
                || value instanceof JSONArray || value == JSONObject.NULL) {
            return value.toString();
        }
        return JSONObject.quote(value.toString());
    }

    /** What the injected script calls; runs the handler on the main thread and answers the page's callback. */
    private class PageInterface {
        @JavascriptInterface
        public void call(final String handlerName, final String dataJson, final String callbackId) {
            post(new Runnable() {
                @Override
                public void run() {
                    callHandlerFromPage(handlerName, parse(dataJson), new WVJBResponseCallback<Object>() {
                        @Override
                        public void onResult(final Object result) {
                            if (callbackId == null || callbackId.isEmpty()) return;
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    evaluateJavascript("WebViewJavascriptBridge._handleResponse("
                                            + JSONObject.quote(callbackId) + "," + toJs(result) + ")", null);
                                }
                            });
                        }
                    });
                }
            });
        }
    }
}

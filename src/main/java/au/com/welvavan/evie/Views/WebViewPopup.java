/*
 * Presents a full-screen web page in a dialog that cannot be cancelled, and reports how it closed.
 * The constructor builds and shows the dialog, clears cookies, cache and history, and loads the
 * profile EULA URL plus the app query string into a WebView whose clients hold this popup. Page
 * messages, bridge callbacks and the load timeout check may set finished and dismiss. Every
 * dismissal runs WebViewPopupDismissListener, which passes finished to the subclass's onDismissed.
 */
package au.com.welvavan.evie.Views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ProgressBar;

import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.LinkOpener;
import au.com.welvavan.evie.Models.webbridge.WebBridgeCallbacks;
import au.com.welvavan.kings0615.R;

import org.json.JSONObject;

public abstract class WebViewPopup implements WebBridgeCallbacks {

    private WebView webView;
    private Context context;

    /**
     * Becomes true only on success or once checkLoadTimeout's time limit has passed; nothing here
     * resets it to false.
     */
    boolean finished = false;
    /**
     * Set when the object is created, before the constructor body runs, so checkLoadTimeout
     * measures from construction.
     */
    private long startTime = System.currentTimeMillis();

    Dialog dialog;

    public WebViewPopup(Context c) {
        context = c;
        dialog = new Dialog(context, R.style.WebviewDialog);
        dialog.setContentView(R.layout.webview_popup);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().getAttributes().windowAnimations = R.style.AccountAnimation;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = dialog.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(AppConfig.getInstance(context).getColor(8));
        }

        if (AppUtils.isKitKatOrLater() && AppUtils.isDebuggable()) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        dialog.setOnDismissListener(new WebViewPopupDismissListener(this));
        // Back presses and outside taps don't cancel the dialog; back key handling goes to
        // KeyDismissListener.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new KeyDismissListener(this));
        dialog.show();

        webView = (WebView)dialog.findViewById(R.id.webview_popup_webview);
        webView.setBackgroundColor(Color.WHITE);

        ProgressBar progress = (ProgressBar)dialog.findViewById(R.id.web_view_progress);
        progress.setVisibility(View.VISIBLE);
        progress.setProgress(0);
        // The progress bar starts visible at 0, and checkLoadTimeout branches on whether it is
        // still visible.
        webView.setWebChromeClient(new PopupChromeClient(this, progress));

        // A failure to clear cookies is ignored, so the page still loads.
        try {
            AppUtils.clearCookies(c);
        }   catch (Exception ex) {

        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUserAgentString(AppUtils.getUserAgent(webView).replace("Version/4.0", "Gone"));
        webView.clearCache(true);
        webView.clearHistory();

        webView.setWebViewClient(new PopupWebViewClient(this));
        String url = ApiUrls.getProfileEulaUrl() + AppConfig.buildQueryString(context);
        // The HTML in app string 8 is shown first; the loadUrl call right after replaces it once
        // the URL loads.
        webView.loadData(AppConfig.getInstance(c).getAppString(8), "text/html", null);
        webView.loadUrl(url);
    }

    /**
     * Bridge methods left empty do nothing for this popup.
     */
    @Override
    public void runCallback(String function, String paramsJson) {

    }

    @Override
    public void onUpload(JSONObject params) {

    }

    @Override
    public void onRefresh() {

    }

    /**
     * If the progress bar is GONE, it asks the user to confirm cancelling. Otherwise, once more
     * than 4000 ms have passed since construction, it marks the popup finished and dismisses it.
     * For example, at 4500 ms with the bar still visible, onDismissed later receives true.
     */
    final void checkLoadTimeout() {
        ProgressBar progress = (ProgressBar)dialog.findViewById(R.id.web_view_progress);
        if (progress.getVisibility() == View.GONE) {
            showCancelConfirm();
            return;
        } else {
            if ((System.currentTimeMillis() - startTime) > 4000) {
                finished = true;
                dialog.dismiss();
            }
        }
    }

    @Override
    public void getKey(String value, String callbackId) {

    }

    @Override
    public void setKey(String value, String callbackId) {

    }

    @Override
    public void getProfileStorage(String value, int state, String callbackId) {

    }

    @Override
    public void setProfileStorage(String value, int state, String callbackId) {

    }

    @Override
    public void stopBeaconTracking() {

    }

    @Override
    public void startBeaconTracking() {

    }

    @Override
    public void onFloorChanged(JSONObject params) {

    }

    @Override
    public void showFilter() {

    }

    /**
     * Accepts a JSON object, optionally prefixed with callback:, such as
     * callback:{"type":"success"}. A cancel type asks for confirmation, success finishes and
     * dismisses, and externalweb or externalWeb opens a non-empty url outside the popup. Bad JSON,
     * a missing type or any other type is ignored.
     */
    protected void handleMessage(String message) {
        try {
            if (message.startsWith("callback:")) {
                message = message.substring("callback:".length());
            }
            JSONObject data = new JSONObject(message);
            String type = data.getString("type");
            if (type.equals("cancel")) {
                showCancelConfirm();
            } else if (type.equals("success")) {
                finished = true;
                dialog.dismiss();
            } else if (type.equals("externalweb") || type.equals("externalWeb")) {
                String url = "";
                if (data.has("url")) {
                    url = data.getString("url");
                }
                if (!TextUtils.isEmpty(url)) {
                    LinkOpener.openUrl(context, url);
                }
            }
        }   catch (Exception e) {

        }
    }


    /**
     * The local dialog hides the field of the same name, so the OK listener receives this
     * confirmation dialog along with this popup. Cancel uses the default AlertCancelListener,
     * which closes only the confirmation.
     */
    private void showCancelConfirm() {
        MaterialAlertDialog dialog = new MaterialAlertDialog(context);
        dialog.setTitle(AppConfig.getInstance(context).getAppString(AppLog.cancelConfirmTitle));
        dialog.setMessage(AppConfig.getInstance(context).getAppString(AppLog.cancelConfirmMessage));
        dialog.setOkButton(AppConfig.getInstance(context).getAppString(AppLog.cancelConfirmOk), new DualDialogDismissListener(this, dialog));
        dialog.setCancelButton(AppConfig.getInstance(context).getAppString(40), null);
        dialog.show();
    }

    protected abstract void onDismissed(boolean finished);

    @Override
    public void showPluginNotes(String pluginId, String position) {

    }

    @Override
    public void closeBanners() {

    }

    @Override
    public void showPageNotes(String pageId, int orientation, String position) {

    }

    @Override
    public void showProfileNotes(String pageId, String position) {

    }

    @Override
    public void showDetails(JSONObject params) {

    }

    @Override
    public void showBanner(JSONObject params) {

    }

    @Override
    public void onLogin(JSONObject params) {

    }

    @Override
    public void onLoggedIn(JSONObject params) {

    }

    /**
     * Same result as a success message: finished is set before dismissing, so onDismissed sees
     * true.
     */
    @Override
    public void onSuccess() {
        finished = true;
        dialog.dismiss();
    }

    @Override
    public void onCancelled() {
        // Dismisses without changing finished, so onDismissed gets its current value.
        dialog.dismiss();
    }

    @Override
    public void receiveSteps(JSONObject params) {

    }

    @Override
    public void queryViewModel(String type, String callbackId) {

    }

    @Override
    public void onInitComplete() {

    }
}

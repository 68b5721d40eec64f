package au.com.welvavan.evie.Views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ProgressBar;

import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.Logger;
import au.com.welvavan.evie.Models.Project;
import au.com.welvavan.evie.Models.LinkOpener;
import au.com.welvavan.evie.Models.sync.ProfileCache;
import au.com.welvavan.evie.Models.bundle.BundleService;
import au.com.welvavan.kings0615.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login dialog hosting a WebView form. Subclasses supply onResult and may override onClosed;
 * succeeded becomes true only on a "success" callback or after a logged-in profile is saved.
 */
public abstract class PinDialog {

    boolean succeeded = false;

    private Context context;
    private Dialog dialog;
    private WebView webView;

    public PinDialog(Context context) {
        this.context = context;


        // create custom dialog with webview
        dialog = new Dialog(context, R.style.WebviewDialog);
        dialog.setContentView(R.layout.webview_popup);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().getAttributes().windowAnimations = R.style.AccountAnimation;

        // colour the status bar
        if (Build.VERSION.SDK_INT >= 21) {
            Window w = dialog.getWindow();
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.setStatusBarColor(AppConfig.getInstance(context).getColor(8));
        }

        // enable webview debugging if allowed
        if (AppUtils.isDebuggable()) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        // Showing a dialog for a finishing Activity fails, so it is shown only for a live
        // Activity; with any other context the form still loads but stays hidden.
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            dialog.show();
        }

        dialog.setOnDismissListener(new DismissHandler(this));

        webView = (WebView) dialog.findViewById(R.id.webview_popup_webview);

        // show progress bar while webview is loading
        ProgressBar progressBar = (ProgressBar) dialog.findViewById(R.id.web_view_progress);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(0);
        webView.setWebChromeClient(new ProgressChromeClient(this, progressBar));

        try {
            AppUtils.prepareWebView(context);
        } catch (Exception _ex) {
            // continue regardless
        }

        // set webview settings
        webView.getSettings().setJavaScriptEnabled(true);
        // The "Version/4.0" token of the WebView user agent is replaced, so the form sees an
        // altered agent string.
        webView.getSettings().setUserAgentString(AppUtils.getUserAgent(webView).replace("Version/4.0", "Gone"));

        // Cache and history are cleared so each dialog starts the form from a fresh load.
        webView.clearCache(true);
        webView.clearHistory();

        webView.setWebViewClient(new PageLoadClient(this));

        // load form into webview, show temp loading page first
        String formUrl = AppConfig.getInstance(context).getStringValue(2, 1, 4027);
        // A configured form URL is used only if it begins with "https"; an empty or non-https
        // value falls back to the default login form URL.
        if (TextUtils.isEmpty(formUrl) || !formUrl.startsWith("https")) {
            formUrl = ApiUrls.getProfileLoginFormUrl() + AppConfig.buildQueryString(context);
        }
        else {
            // Join the query string with the right separator: "form?" or "form?a=1&" take it as
            // is, "form?a=1" gets "&", and "form" gets "?".
            if (formUrl.endsWith("?") || formUrl.endsWith("&")) {
                formUrl += AppConfig.buildQueryString(context);
            }
            else if (formUrl.contains("?")) {
                formUrl += "&" + AppConfig.buildQueryString(context);
            }
            else {
                formUrl += "?" + AppConfig.buildQueryString(context);
            }
        }
        Logger.log(formUrl);
        webView.loadData(context.getString(R.string.please_wait), "text/html", null);
        webView.loadUrl(formUrl);
    }

    protected abstract void onResult(boolean succeeded);
    protected void onClosed(boolean succeeded) {
        // default is no handling here
    }

    /**
     * Handles a "callback:" URL whose body is JSON with a "type" field. Bad JSON, a missing type
     * or an unknown type is ignored.
     */
    protected void handleCallback(String url) {
        try {
            JSONObject callbackObj = null;
            if (url.startsWith("callback:")) {
                // 9 is the length of "callback:".
                url = url.substring(9);
            }
            try {
                callbackObj = new JSONObject(url);
            }
            catch (Exception ex) {
                // If the raw text is not valid JSON, it is URL-decoded and the prefix stripped
                // again, covering bodies that arrive percent-encoded.
                url = Uri.decode(url);
                if (url.startsWith("callback:")) {
                    url = url.substring(9);
                }
                callbackObj = new JSONObject(url);
            }
            String type = callbackObj.getString("type");
            if (type.equals("loggedIn")) {
                handleLoggedIn(callbackObj);
            }
            else if (type.equals("cancel")) {
                dialog.dismiss();
            }
            else if (type.equals("success")) {
                succeeded = true;
                dialog.dismiss();
            }
            else if (type.equals("externalweb") || type.equals("externalWeb")) {
                String webUrl = "";
                if (callbackObj.has("url")) {
                    webUrl = callbackObj.getString("url");
                }
                if (!TextUtils.isEmpty(webUrl)) {
                    LinkOpener.openUrl(context, webUrl);
                }
            }
        }
        catch (Exception ex) {
            // invalid callbacks are ignored
        }
    }

    public void saveProfile(JSONObject callbackObj) throws JSONException {
        AppConfig config = AppConfig.getInstance(context);
        Project profile = new Project();
        profile.loadProject(context, config.projectId);
        // profileId, firstName, lastName and email are required; a missing one throws before
        // saveProject, so nothing is stored.
        profile.delegateId = callbackObj.getString("profileId");
        profile.firstName = callbackObj.getString("firstName");
        profile.lastName = callbackObj.getString("lastName");
        profile.email = callbackObj.getString("email");
        profile.saveProject(context);

        if (callbackObj.has("firstTime")) {
            callbackObj.getBoolean("firstTime");
        }

        config.projectKey = profile.delegateId;
        config.loaded = true;

        // check for profile object
        try {
            // Profile object and points are optional; a failure storing them is logged or dropped
            // and does not undo the saved profile.
            if (callbackObj.has("profileObject") && !callbackObj.isNull("profileObject")) {
                try {
                    JSONObject profileObject = callbackObj.getJSONObject("profileObject");
                    // store profile object in the cache
                    String profileObjectStr = profileObject.toString();
                    if (!TextUtils.isEmpty(profileObjectStr)) {
                        ProfileCache.saveProfile(context, profile.delegateId, profileObjectStr);
                    }
                    AppConfig publicConfig = AppConfig.getInstance(context);
                    publicConfig.setProfile(profileObject);
                }
                catch (Exception _ex) {
                }
            }

            // Points are read as a string; JSON and number-format errors are logged and the method
            // continues.
            if (callbackObj.has("profilePoints") && !callbackObj.isNull("profilePoints")) {
                try {
                    String pointsString = callbackObj.getString("profilePoints");
                    // store profile points in the cache
                    ProfileCache.savePoints(context, profile.delegateId, pointsString);
                    AppConfig publicConfig = AppConfig.getInstance(context);
                    publicConfig.setProfileIdFromString(pointsString);
                }
                catch (JSONException jsonEx) {
                    Logger.log(jsonEx.getMessage());
                }
                catch (NumberFormatException numEx) {
                    Logger.log(numEx.getMessage());
                }
            }
        }
        catch (Exception _ex) {
        }

        // Runs whether or not the optional profile data was stored.
        BundleService verifier = new BundleService(context);
        verifier.generateConstantsDependency();
    }

    /**
     * Marks success only when saveProfile completes without a JSONException. This does not dismiss
     * the dialog.
     */
    public void handleLoggedIn(JSONObject callbackObj) {
        try {
            saveProfile(callbackObj);
            succeeded = true;
        } catch (JSONException ex) {
            Logger.log(ex.getMessage());
        }
    }
}

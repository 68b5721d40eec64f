/*
 * An abstract fragment base that hosts a web view and answers requests from its scripts.
 * buildContentLayout configures the view, registers WebPageClient and WebPageChromeClient, and
 * exposes a ScriptBridge as $callback. It then calls reset to attach the scroll and pre-draw
 * listeners, and finally the subclass's loadContent. Replies reach page scripts through
 * runCallback, which calls a named window function on the view's thread. Key/value data is stored
 * and read through SyncManager, login retries run through ProfileLoadTask, and file-chooser
 * requests wait in filePathCallback until an image pick resolves them.
 */
package au.com.welvavan.evie.Core.callbacks;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.LoadCallback;
import au.com.welvavan.evie.Models.bundle.NestedViewQuery;
import au.com.welvavan.evie.Models.bundle.ViewModelBuilder;
import au.com.welvavan.evie.Models.imagepicker.ImagePickerCallback;
import au.com.welvavan.evie.Models.sync.SyncItem;
import au.com.welvavan.evie.Models.sync.SyncManager;
import au.com.welvavan.evie.Models.webbridge.WebBridgeCallbacks;
import au.com.welvavan.evie.Models.webbridge.WebBridgeHandler;
import au.com.welvavan.evie.Views.SwipeView;
import au.com.welvavan.evie.screens.NotesFragment;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class WebPage extends CoreLayoutFragment implements LoadCallback, ImagePickerCallback, WebBridgeCallbacks
{
    /**
     * The header-plus-subheader height divided by the header width, set by WebPageDrawListener.
     * For example, a 300 px header and a 60 px subheader at width 1080 give 0.333333, so a
     * 1080-wide window gets about 360px of body padding.
     */
    public float scale2;
    public SwipeView webView;
    /**
     * The pending file-chooser reply, set by WebPageChromeClient. It is nulled right after a
     * result is delivered, so this class answers each request once.
     */
    ValueCallback<Uri[]> filePathCallback;
    protected WebBridgeHandler bridge;
    /**
     * Counts login attempts since the last onLogin. It is read and incremented only by
     * loginWithAccessCode.
     */
    protected int retryCount = 0;

    @Override
    public void onDestroy()
    {
        try
        {
            // Loading a blank page before teardown stops the current page. Errors are ignored so
            // that super.onDestroy still runs.
            if (webView != null)
                webView.loadUrl("about:blank");
        }
        catch (Exception e)
        {
        }

        super.onDestroy();
    }

    public boolean shouldOverrideUrl(String url)
    {
        // A true result makes WebPageClient cancel the navigation.
        return bridge.handleCallback(url);
    }

    @Override
    public void buildContentLayout(RelativeLayout layout)
    {
        AppConfig config = AppConfig.getInstance(getActivity());

        // Create our webview
        webView = new SwipeView(getActivity(), this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT);
        webView.setBackgroundColor(Color.WHITE);
        webView.setInitialScale(50);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUserAgentString(AppUtils.getUserAgent(webView));

        if (bannerViewId > 0)
        {
            layoutParams.addRule(RelativeLayout.ABOVE, bannerViewId);
        }
        else
        {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        webView.setLayoutParams(layoutParams);
        webView.setWebViewClient(new WebPageClient(this));
        webView.setWebChromeClient(new WebPageChromeClient(this));

        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        // Below API 19 an explicit database path is set. On 19 and later, remote debugging is
        // enabled only in mock mode.
        if (Build.VERSION.SDK_INT < 19)
            webSettings.setDatabasePath("/data/data/" + webView.getContext().getPackageName() + "/databases/");
        else if (ApiUrls.isMockMode() && Build.VERSION.SDK_INT >= 19)
            SwipeView.setWebContentsDebuggingEnabled(true);

        try
        {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
        }
        catch (Exception e)
        {
        }

        // The bridge must exist before loadContent starts navigation, because shouldOverrideUrl
        // dereferences it for every URL.
        bridge =
            new WebBridgeHandler(getActivity(), pageIndex, this, this,
                this);
        webView.addJavascriptInterface(new ScriptBridge(bridge), "$callback");
        // Runs after the web view exists, because reset attaches the scroll listener to it.
        reset();

        // Add our web view to the layout
        layout.addView(webView, 0);

        loadContent();
        addRefreshButton(webView, null);
    }

    public abstract void loadContent();

    public void onPageLoaded(WebView view)
    {
        try
        {
            // Reapplies the header padding after every finished page. If the script call throws,
            // hideSpinner is skipped.
            view.loadUrl(initClickListener());
            hideSpinner();
        }
        catch (Exception e)
        {
        }
    }

    protected void reset()
    {
        // The overlay takes the status-bar height only on KitKat or later with an empty back
        // stack, and is zero otherwise. A zero-height overlay is not added to the layout, but the
        // scroll listener still receives it.
        int height = 0;
        if (AppUtils.isKitKatOrLater() && !getHostActivity().hasBackStack())
        {
            height += au.com.welvavan.evie.Models.AppUtils.getStatusBarHeight(getActivity());
        }
        View overlay = new View(getActivity());
        RelativeLayout.LayoutParams vlp = new RelativeLayout.LayoutParams(MATCH_PARENT, height);
        overlay.setLayoutParams(vlp);
        AppConfig config = AppConfig.getInstance(getActivity());
        overlay.setBackgroundColor(config.getColor(8));
        overlay.setAlpha(0);
        if (height > 0)
            contentLayout.addView(overlay);

        webView.setScrollingListener(new WebPageScrollListener(this, height, overlay));
        contentLayout.getViewTreeObserver().addOnPreDrawListener(new WebPageDrawListener(this));
    }

    @Override
    public void onBitmapPicked(Bitmap bitmap)
    {
        AppLog.logMessage("getPhotoImage");
    }

    @Override
    public void onImageUriPicked(Uri uri)
    {
        AppLog.logMessage("getPhotoUri: " + uri);

        // A null uri leaves the request pending until onImagePickCancelled resolves it.
        if (filePathCallback != null && uri != null)
        {
            filePathCallback.onReceiveValue(new Uri[]{uri});
            filePathCallback = null;
        }
    }

    @Override
    public void onImagePickCancelled()
    {
        if (filePathCallback != null)
        {
            // An empty array tells the web view that no file was chosen.
            filePathCallback.onReceiveValue(new Uri[0]);
            filePathCallback = null;
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        Handler handler = new Handler();
        // One second after each resume, any file request still pending is resolved as cancelled.
        handler.postDelayed(new WebPageDelayedTask(this), 1000);
    }

    // Builds a script that pads the page body so its content starts below the header
    private String initClickListener()
    {
        // Locale.ENGLISH keeps %f using a dot as the decimal separator, so the script receives a
        // valid JavaScript number.
        return String.format(Locale.ENGLISH, "javascript:(function () { document.getElementsByTagName('body')[0]" +
            ".style.paddingTop = (window.innerWidth * %f) + 'px'; })()", scale2);
    }

    void loginWithAccessCode(String accessCode)
    {
        // The increment happens before the check. After onLogin zeroes the counter, calls one to
        // three send a request and the fourth hides progress and stops.
        if (++retryCount > 3)
        {
            hideProgress();
            return;
        }

        JSONObject params = AppConfig.createDefaultJson(getActivity());
        try
        {
            params.put("accessCode", accessCode);

            ProfileLoadTask task = new ProfileLoadTask(this, ApiUrls.getPhoneLoginUrl(), accessCode);
            task.execute(params);
        }
        catch (JSONException e)
        {
            hideProgress();
        }
    }

    @Override
    public void onRefresh()
    {
        loadContent();
    }

    @Override
    public void onLoadRequested()
    {
    }

    @Override
    public void onLoadStarted()
    {
    }

    @Override
    public void onLoadFinished()
    {
    }

    @Override
    public void onLoadFailed()
    {
    }

    @Override
    public void onCancelled()
    {
    }

    @Override
    public void onLogin(JSONObject params)
    {
        // A missing code key is only logged. It leaves accessCode empty, so no login is attempted.
        String accessCode = "";
        try
        {
            accessCode = params.getString("code");
        }
        catch (JSONException e)
        {
            AppLog.logMessage(e.getMessage());
        }

        if (!TextUtils.isEmpty(accessCode))
        {
            // A silent key with any value suppresses the progress indicator.
            if (!params.has("silent"))
                showProgress(AppConfig.getInstance(getActivity()).getAppString(7));
            retryCount = 0;
            loginWithAccessCode(accessCode);
        }
    }

    @Override
    public void onSuccess()
    {
    }

    @Override
    public void runCallback(String callbackName, String result)
    {
        // JSONObject.quote turns the result into a quoted, escaped JavaScript string, so callback
        // cb with result ok runs window['cb']("ok");.
        final String jsResult = String.format(Locale.ENGLISH, "window['%s'](%s);", callbackName, JSONObject.quote(result));
        // Bridge calls can arrive off the main thread, and WebView methods must run on the UI
        // thread, so the script is posted to the view.
        webView.post(() -> runJavascript(jsResult));
    }

    private void runJavascript(String jsResult)
    {
        webView.evaluateJavascript(jsResult, WebPage::ignoreJsResult);
    }

    private static void ignoreJsResult(String result)
    {
    }

    @Override
    public void setKey(String key, String data)
    {
        // Empty keys are dropped. Other keys are stored with a pg- prefix and type 4, which
        // matches what getKey looks up.
        if (TextUtils.isEmpty(key))
            return;

        SyncManager.enqueue(getContext(), "pg-" + key, 4, data, true);
    }

    @Override
    public void getKey(String key, String callbackName)
    {
        SyncManager syncManager = new SyncManager(getActivity());
        SyncItem item = syncManager.findItem("pg-" + key, 4);
        String result = "";
        if (item != null)
            result = item.data;
        // A missing item yields an empty string, so the callback still fires.
        runCallback(callbackName, result);
    }

    @Override
    public void showDetails(JSONObject params)
    {
    }

    @Override
    public void showBanner(JSONObject params)
    {
    }

    @Override
    public void closeBanners()
    {
    }

    @Override
    public void showPageNotes(String key, int type, String result)
    {
        // Unlike setKey, the key is stored without a prefix and with the caller's type.
        if (TextUtils.isEmpty(key))
            return;

        SyncManager.enqueue(getContext(), key, type, result, true);
    }

    @Override
    public void getProfileStorage(String key, int type, String callbackName)
    {
        SyncManager syncManager = new SyncManager(getActivity());
        SyncItem item = syncManager.findItem(key, type);
        String result = "";
        if (item != null)
            result = item.data;
        runCallback(callbackName, result);
    }

    @Override
    public void showPluginNotes(String noteUId, String userData)
    {
        NotesFragment fragment = new NotesFragment();
        fragment.setNoteInfo("pn-" + noteUId, 3, userData);
        getHostActivity().addFragment(fragment, pageIndex, true);
    }

    @Override
    public void showProfileNotes(String noteUId, String userData)
    {
        NotesFragment fragment = new NotesFragment();
        fragment.setNoteInfo("prfn-" + noteUId, 7, userData);
        getHostActivity().addFragment(fragment, pageIndex, true);
    }

    @Override
    public void setProfileStorage(String type, int valueType, String command)
    {
        // An empty command is replaced by the stored value for this template and module.
        if (command.isEmpty())
        {
            AppConfig appConfig = AppConfig.getInstance(getContext());
            command = appConfig.getStringValue(getTemplateId(), getModuleId(), 1);
        }

        final NotesFragment fragment = new NotesFragment();
        fragment.setNoteInfo(type, valueType, command);
        webView.post(() -> submitRecord(fragment));
    }

    private void submitRecord(NotesFragment fragment)
    {
        getHostActivity().addFragment(fragment, pageIndex, true);
    }

    @Override
    public void showFilter()
    {
    }

    @Override
    public void queryViewModel(String viewModel, String callbackName)
    {
        Gson gson = new GsonBuilder().create();
        NestedViewQuery model = gson.fromJson(viewModel,
            NestedViewQuery.class);

        // Any template or module ids in the incoming JSON are overwritten with this page's own
        // ids.
        model.templateId = getTemplateId();
        model.moduleId = getModuleId();

        ViewModelBuilder viewModelBuilder = new ViewModelBuilder(getContext());
        JSONObject output = viewModelBuilder.buildViewModel(model);
        JSONArray results = new JSONArray();

        try
        {
            // If there is no Results array, the trace is printed and an empty array is returned,
            // so the script still gets valid JSON.
            results = output.getJSONArray("Results");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        runCallback(callbackName, results.toString());
    }

    @Override
    public void onUpload(JSONObject params)
    {
    }

    @Override
    public void onInitComplete()
    {
    }

    @Override
    public void onFloorChanged(JSONObject params)
    {
    }

    @Override
    public void receiveSteps(JSONObject config)
    {
    }

    @Override
    public void onLoggedIn(JSONObject config)
    {
    }

    @Override
    public void startBeaconTracking()
    {
    }

    @Override
    public void stopBeaconTracking()
    {
    }
}

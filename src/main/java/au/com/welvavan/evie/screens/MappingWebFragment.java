/*
 * Hosts a WebView that shows either HTML built from AppConfig values when a Module page is set, or
 * a remote url with a place name otherwise, and acts as the WebBridge callback target and
 * AltBeacon consumer. setPage, setNameAndUrl and setPageId must be called before onCreateView,
 * which reads them and caches rootView. Navigation goes through MappingWebViewClient to handleUrl
 * and WebBridgeHandler. startBeaconTracking binds the beacon manager, onBeaconServiceConnect
 * registers a BeaconRangeNotifier and starts ranging, and each closest beacon id flows through
 * notifyClosestBeacon into a JavascriptRunnable on the WebView. onDestroyView stops tracking.
 */
package au.com.welvavan.evie.screens;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import au.com.welvavan.evie.Core.callbacks.BaseActivity;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.modules.Module;
import au.com.welvavan.evie.Models.webbridge.BottomSheetLauncher;
import au.com.welvavan.evie.Models.webbridge.WebBridgeCallbacks;
import au.com.welvavan.evie.Models.webbridge.WebBridgeHandler;
import au.com.welvavan.kings0615.R;

import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.Region;
import org.json.JSONException;
import org.json.JSONObject;

public class MappingWebFragment extends Fragment implements WebBridgeCallbacks, BeaconConsumer
{

    /**
     * Remote page address; loaded in onCreateView when no page is set, and reused by onRefresh and
     * by error retries.
     */
    String url;
    /**
     * Shared with MappingWebViewClient, which increments retryCount on each retried load error
     * while it is below maxRetries.
     */
    int retryCount = 0, maxRetries = 5;
    View rootView;
    ProgressBar loadingBar;
    private String placeName;
    private int pageId;
    /**
     * Created lazily on the first handleUrl call, once the activity is available.
     */
    WebBridgeHandler urlHandler;
    /**
     * When non-null, selects config-built HTML instead of url and supplies the template and module
     * ids for config lookups.
     */
    private Module page;

    WebView webView;
    /**
     * Non-null only between startBeaconTracking and stopBeaconTracking; stopBeaconTracking uses it
     * as the tracking flag.
     */
    BeaconManager beaconManager;
    /**
     * Created in onBeaconServiceConnect and removed in stopBeaconTracking.
     */
    private BeaconRangeNotifier rangeNotifier;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Stopped before super so unbinding still reaches the attached activity through
        // unbindService.
        stopBeaconTracking();
        super.onDestroyView();
    }

    public void setPageId(int pageId) {
        this.pageId = pageId;
    }

    /**
     * placeName and url are used only when no page is set; url is also the target of refresh and
     * retries.
     */
    public void setNameAndUrl(String placeName, String url) {
        this.placeName = placeName;
        this.url = url;
    }

    public void setPage(Module page) {
        this.page = page;
    }

    /*
     * onCreateView()
     * Create the view from the appropriate layout and gets the webview content
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstance)
    {
        // Returning the cached view keeps the WebView and its loaded content when the fragment's
        // view is recreated.
        if(rootView != null)
            return  rootView;

        AppConfig config = AppConfig.getInstance(getActivity());


        rootView = inflater.inflate(R.layout.mapping, null, false);
        webView = (WebView) rootView.findViewById(R.id.map_holder);

        BottomSheetLauncher sheetLauncher = new BottomSheetLauncher(getContext(), webView,
                rootView.findViewById(R.id.web_fragment_refresh_external_settings), null);
        loadingBar = (ProgressBar) rootView.findViewById(R.id.mapping_loading);
        // A plain chrome client is set first so one is present even if the settings block below
        // fails before MappingChromeClient is installed.
        webView.setWebChromeClient(new WebChromeClient());

        try
        {
            // Initial scale is 50 percent; wide viewport and built-in zoom controls let the user
            // zoom the content.
            webView.setInitialScale(50);
            webView.getSettings().setJavaScriptEnabled(true); //Enable javascript
            webView.getSettings().setSupportZoom(true); //Enable Zoom
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setUserAgentString(AppUtils.getUserAgent(webView)); //Set the app's user agent


            //Grant permission requests from web content
            webView.setWebChromeClient(new MappingChromeClient(this));

            //Forward requests
            webView.setWebViewClient(new MappingWebViewClient(this));

            //Enable local storage
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setDatabaseEnabled(true);

            // Before KitKat the web database path is set explicitly, inside the app's databases
            // directory.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
            {
                String databasePath = "/data/data/" + webView.getContext().getPackageName() + "/databases/";
                webView.getSettings().setDatabasePath(databasePath);
            }
        }
        catch (Exception ex)
        {
            AppLog.logMessage("Map: " + ex.getMessage());
        }

        View details = rootView.findViewById(R.id.mapping_details);

        // Same status-bar-aware header padding as the gallery screen.
        if (AppUtils.isKitKatOrLater())
        {
            int padding = AppUtils.dpToPx(10, getActivity());
            int topp = padding + AppUtils.getStatusBarHeight(getActivity());
            details.setPadding(padding, topp, padding, padding);
        }

        details.setBackgroundColor(config.getColor(8));
        if (page != null)
        {
            TextView title = (TextView) rootView.findViewById(R.id.mapping_name);
            title.setText(config.getStringValue(page.getTemplateId(), page.getModuleId(), 1));
            title.setTextColor(config.getColor(9));

            // Type 3 builds the page from custom CSS (key 43) and HTML (key 44); any other value
            // wraps the key 43 text in the same template.
            int type = config.getIntValue(10, page.getModuleId(), 42);
            if (type == 3)
            {
                String customCss = config.getStringValue(page.getTemplateId(), page.getModuleId(), 43);
                String customHtml = config.getStringValue(page.getTemplateId(), page.getModuleId(), 44);

                // A null custom CSS is dropped so the default styles stand alone. The page script
                // defines applyPadding(ratio), which sets the body's top padding to the window
                // width times the ratio, e.g. 0.25 at 400px wide gives 100px.
                String content =
                        "<html><head><meta http-equiv=Content-Type content='text/html; charset=utf-8'/>" +
                                "<meta name=viewport content='width=device-width, initial-scale=1, maximum-scale=1 user-scalable=no'>" +
                                "<title></title>" +
                                "<style>" +
                                "body,html{font-family:Arial,Helvetica,sans-serif;font-size:medium;margin:0}" +
                                ".main-wrapper{width:94%;min-height:94%;margin:0 auto;padding:3%}" +
                                (customCss == null ? "" : customCss) +
                                "</style></head>" +
                                "<body>" +
                                "<div class='main-wrapper'>" +
                                customHtml +
                                "</div>" +
                                "</body>" +
                                "<script type='text/javascript'>function applyPadding(ratio){ " +
                                "document.getElementsByTagName('body')[0].style.paddingTop = (window.innerWidth * ratio) + 'px'; }" +
                                "</script>" +
                                "</html>";

                // A null base URL leaves relative links in the configured HTML with no origin to
                // resolve against.
                webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
            }
            else
            {
                String message = config.getStringValue(page.getTemplateId(), page.getModuleId(), 43);
                // Windows line breaks in the configured text become <br /> so paragraphs survive
                // as HTML; a lone \n is left as is.
                message = message.replace("\r\n", "<br />");

                String content =
                        "<html><head><meta http-equiv=Content-Type content='text/html; charset=utf-8'/>" +
                                "<meta name=viewport content='width=device-width, initial-scale=1, maximum-scale=1 user-scalable=no'>" +
                                "<title></title>" +
                                "<style>" +
                                "body,html{font-family:Arial,Helvetica,sans-serif;font-size:medium;margin:0}" +
                                ".main-wrapper{width:94%;min-height:94%;margin:0 auto;padding:3%}" +
                                "</style></head>" +
                                "<body>" +
                                "<div class='main-wrapper'>" +
                                message +
                                "</div>" +
                                "</body>" +
                                "<script type='text/javascript'>function applyPadding(ratio){ " +
                                "document.getElementsByTagName('body')[0].style.paddingTop = (window.innerWidth * ratio) + 'px'; }" +
                                "</script>" +
                                "</html>";

                webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
            }

        }
        else
        {

            // Without a page, the header title and content come from setNameAndUrl; either value
            // may be null and is then skipped.
            if (placeName != null)
            {
                TextView title = (TextView) rootView.findViewById(R.id.mapping_name);
                title.setText(placeName);
                title.setTextColor(config.getColor(9));
            }

            if (url != null)
            {
                webView.loadUrl(url);
            }

        }

        return rootView;
    }

    protected boolean handleUrl(String href) {
        // The bridge handler is built on first use from the activity, pageId, page and this
        // fragment, then reused for later links.
        if (urlHandler == null)
            urlHandler = new WebBridgeHandler(getActivity(), pageId, this, page, this);

        // True means the bridge handled the link and MappingWebViewClient cancels the WebView's
        // own navigation.
        return urlHandler.handleCallback(href);
    }

    @Override
    public void onRefresh() {
        // Config-built pages have no url, so refresh does nothing for them.
        if (!TextUtils.isEmpty(url))
            webView.loadUrl(url);
    }

    @Override
    public void onLogin(JSONObject session) {
        // Stays empty when the session has no code field; the JSONException is only logged.
        String uid = "";
        try {
            uid = session.getString("code");
        } catch (JSONException e) {
            AppLog.logMessage(e.getMessage());
        }

        if (!TextUtils.isEmpty(uid)) {
        }
    }

    @Override
    public void onLoggedIn(JSONObject session) {
    }

    @Override
    public void onCancelled() {
        //nothing to do here
    }

    /**
     * A null view targets rootView; only a BaseActivity host shows the overlay, and a detached
     * fragment is skipped.
     */
    protected void showProgress(View view)
    {
        if (getActivity() == null)
            return;

        if (getActivity() instanceof BaseActivity)
        {
            ViewGroup parentView = view == null ? (ViewGroup)rootView : (ViewGroup)view;
            ((BaseActivity) getActivity()).showProgressBar(parentView);
        }
    }

    /**
     * Mirror of showProgress with the same null-view and host rules.
     */
    protected void hideProgress(View view)
    {
        if (getActivity() == null)
            return;

        if (getActivity() instanceof BaseActivity)
        {
            ViewGroup parentView = view == null ? (ViewGroup)rootView : (ViewGroup)view;
            ((BaseActivity) getActivity()).hideProgressBar(parentView);
        }
    }

    @Override
    public void closeBanners() {
        //nothing to do here
    }

    @Override
    public void showFilter() {
        //nothing to do here
    }

    @Override
    public void startBeaconTracking() {
        // The permission request only opens a dialog or system prompt and does not wait, so
        // binding continues regardless of the answer.
        requestLocationPermission();

        // Clears any earlier binding and notifier so repeated starts leave a single active
        // notifier.
        stopBeaconTracking();

        this.beaconManager = BeaconManager.getInstanceForApplication(getActivity());
        // Registers a parser built from this layout string so the scanner can recognise that
        // beacon format.
        beaconManager.getBeaconParsers().add(new BeaconParser().setBeaconLayout("m:0-3=4c000215,i:4-19,i:20-21,i:22-23,p:24-24"));
        // Binding is asynchronous; ranging starts in onBeaconServiceConnect once the service
        // connects.
        beaconManager.bind(this);
    }

    @Override
    public void stopBeaconTracking() {
        // Does nothing when not tracking, so it can run both from onDestroyView and before each
        // new start.
        if (beaconManager != null) {
            if (rangeNotifier != null) {
                beaconManager.removeRangeNotifier(rangeNotifier);
                rangeNotifier = null;
            }
            beaconManager.unbind(this);
            beaconManager = null;
        }
    }

    private void requestLocationPermission() {
        int permissionCheck = ActivityCompat.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_COARSE_LOCATION);

        // When already granted nothing is shown; otherwise either a rationale dialog with
        // LocationPermissionListener and LocationDeniedListener as its buttons, or a direct
        // request with code 4.
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)) {
                //Display message
                new AlertDialog.Builder(getContext()).setTitle(AppConfig.getInstance(getContext()).getAppString(AppLog.code353))
                        .setMessage(AppConfig.getInstance(getContext()).getAppString(AppLog.code764))
                        .setPositiveButton(AppConfig.getInstance(getContext()).getAppString(AppLog.code308), new LocationPermissionListener(this))
                        .setNegativeButton(AppConfig.getInstance(getContext()).getAppString(AppLog.code309), new LocationDeniedListener(this))
                        .create().show();
            } else
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 4);
        }
    }

    @Override
    public void onBeaconServiceConnect() {
        AppLog.logMessage("Connected to this shit");
        // The notifier is registered before ranging starts so no ranging callback is missed.
        rangeNotifier = new BeaconRangeNotifier(this);
        beaconManager.addRangeNotifier(rangeNotifier);

        try {
            // A region with all identifiers null matches every beacon the parsers recognise; a
            // failure to start ranging is ignored.
            beaconManager.startRangingBeaconsInRegion(new Region("myRangingUniqueId", null, null, null));
        } catch (RemoteException e) { }
    }

    /**
     * Receives the closest beacon's second id from BeaconRangeNotifier; post runs the JavaScript
     * call on the WebView's UI thread, whichever thread the ranging callback used. Before the view
     * exists webView is null and the id is dropped.
     */
    void notifyClosestBeacon(String id) {
        AppLog.logMessage("Closest is " + id);

        if (webView != null)
            webView.post(new JavascriptRunnable(this).withArgument(id));
    }

    @Override
    public void onSuccess() {
        //nothing to do here
    }

    /**
     * These bridge callbacks have empty bodies, so the matching bridge events change nothing on
     * this screen.
     */
    @Override
    public void onInitComplete() {

    }

    @Override
    public void onFloorChanged(JSONObject event) {

    }

    @Override
    public void showPageNotes(String uid, int moduleId, String pageName) {

    }

    @Override
    public void showDetails(JSONObject input) {

    }

    @Override
    public void onUpload(JSONObject callbackData) {

    }

    @Override
    public void runCallback(String code, String callbackData) {

    }

    @Override
    public void showProfileNotes(String code, String id) {

    }

    @Override
    public void showPluginNotes(String code, String id) {

    }

    @Override
    public void receiveSteps(JSONObject input) {

    }

    @Override
    public void showBanner(JSONObject banner) {

    }

    @Override
    public void queryViewModel(String field, String relation) {

    }

    /**
     * The BeaconConsumer service hooks delegate to the host activity, so they require the fragment
     * to be attached.
     */
    @Override
    public Context getApplicationContext() {
       return getActivity().getApplicationContext();
    }

    @Override
    public void unbindService(ServiceConnection serviceConnection) {
        getActivity().unbindService(serviceConnection);
    }

    @Override
    public boolean bindService(Intent intent, ServiceConnection serviceConnection, int i) {
        return getActivity().bindService(intent, serviceConnection, i);
    }

    @Override
    public void getKey(String name, String value) {

    }

    @Override
    public void setKey(String name, String value) {

    }

    @Override
    public void setProfileStorage(String name, int duration, String value) {

    }

    @Override
    public void getProfileStorage(String name, int moduleId, String pageName) {

    }
}

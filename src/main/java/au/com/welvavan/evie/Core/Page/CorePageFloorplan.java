/*
 * Activity that shows a floorplan web bundle from the app cache in a WebView, with a native
 * header, floor spinner, footer and a stack of slide-in banners on top. onCreate wires views and
 * listener objects, then posts FloorplanInitRunnable after 500 ms. loadFloorplan builds the file
 * URL and sets up the WebView. Native code drives the page through runJavascript, and the page
 * answers through the WebBridgeCallbacks methods such as showBanner, onFloorChanged, receiveSteps
 * and onInitComplete. When config field 5 of module 710/1 is "1" and coarse location is granted,
 * AltBeacon ranging runs while the activity is resumed and stops on pause and destroy.
 */
package au.com.welvavan.evie.Core.Page;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.modules.Module;
import au.com.welvavan.evie.Models.modules.ModuleIdentity;
import au.com.welvavan.evie.Models.modules.ModuleQueries;
import au.com.welvavan.evie.Models.webbridge.WebBridgeCallbacks;
import au.com.welvavan.evie.Models.webbridge.WebBridgeHandler;
import au.com.welvavan.evie.Views.CameraDialog;
import au.com.welvavan.evie.Views.Floorplan.BaseFloorplanView;
import au.com.welvavan.evie.Views.Floorplan.FloorplanBanner;
import au.com.welvavan.evie.Views.Floorplan.FloorplanDirectionsBanner;
import au.com.welvavan.evie.Views.Floorplan.FloorplanDirectionsStepsBanner;
import au.com.welvavan.evie.Views.Floorplan.FloorplanFooter;
import au.com.welvavan.evie.Views.Floorplan.FloorplanSearch;
import au.com.welvavan.kings0615.R;

import com.jaredrummler.materialspinner.MaterialSpinner;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.UUID;

import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.Region;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * CorePageFloorplan:
 * <p>
 * Shows the floorplan web bundle in a WebView and tracks the current position with beacons.
 */

public class CorePageFloorplan extends FragmentActivity
        implements ModuleIdentity, WebBridgeCallbacks, BeaconConsumer {

    AppConfig appConfig;
    WebView webView;

    /**
     * Current and destination coordinates, 0,0 until set, sent to the page by sendCurrentLocation
     * and sendDestination.
     */
    int currentX = 0;
    int currentY = 0;
    int destinationX = 0;
    int destinationY = 0;

    /**
     * Stays 1 unless config field 9 parses as a float.
     */
    float zoomLevel = 1.f;

    CameraDialog activeDialog;
    FloorplanFooter footer;
    FloorplanBanner info;
    FloorplanDirectionsBanner directionsBanner;
    FloorplanDirectionsStepsBanner directionsStepsBanner;
    FloorplanSearch search;

    int lastIndex = 0;
    /**
     * Filled in initFloorSpinner in the same order as the spinner items, so floor index i is
     * spinner index i.
     */
    ArrayList<Module> floors = new ArrayList<>();
    ArrayList<Module> destinations = new ArrayList<>();

    /**
     * Taken from the launching intent, and null when that extra is absent.
     */
    String pluginData = "";
    private WebBridgeHandler pluginBridge;

    private MaterialSpinner floorSpinner;
    private LinearLayout currentPositionLayout;

    FloorplanTarget locationMode = FloorplanTarget.CURRENT;

    /**
     * Open banners, newest last; the footer is hidden while any are open.
     */
    ArrayList<BaseFloorplanView> overlayStack = new ArrayList<>();

    BeaconManager beaconManager;
    private BeaconRangeListener rangeListener;
    private ProgressBar loadingBar;
    private String bundleName;
    /**
     * Stays empty unless loadFloorplan finds index.html; it is loaded when permission request 5 is
     * granted.
     */
    String pageUrl = "";

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before beacon tracking stops; the gc call only asks the runtime
        // to collect.
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
            System.gc();
        }

        stopBeaconTracking();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ranging stops whenever the activity leaves the foreground, and onResume starts it again.
        stopBeaconTracking();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Resume restarts tracking only if permission is already granted, so it never prompts
        // here.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            startBeaconTracking();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        System.gc();

        setContentView(R.layout.floorplan);

        appConfig = AppConfig.getInstance(this);
        // Config field 2 of 710/1 is the bundle archive name that loadFloorplan turns into a
        // folder.
        bundleName = appConfig.getStringValue(710, 1, 2);
        webView = (WebView) findViewById(R.id.webview);
        loadingBar = (ProgressBar) findViewById(R.id.loading);
        footer = (FloorplanFooter) this.findViewById(R.id.footer);
        info = (FloorplanBanner) this.findViewById(R.id.banner);
        currentPositionLayout = (LinearLayout) this.findViewById(R.id.current_position_layout);
        floorSpinner = (MaterialSpinner) this.findViewById(R.id.floor_dropdown);
        directionsBanner = (FloorplanDirectionsBanner) this.findViewById(R.id.directions_banner);
        directionsStepsBanner = (FloorplanDirectionsStepsBanner) this.findViewById(R.id.floorplan_directions_step_banner);
        search = (FloorplanSearch) this.findViewById(R.id.floorplan_search);
        directionsStepsBanner.setPopup((RelativeLayout) this.findViewById(R.id.directions_popup));

        ((TextView) findViewById(R.id.no_data_text))
                .setText(appConfig.getAppString(6));
        findViewById(R.id.back).setOnClickListener(new FloorplanBackListener(this));
        findViewById(R.id.search).setOnClickListener(new PointModeClickListener(this));

        // mutate gives this view its own copy of the drawable, so the tint does not change other
        // users of the same resource.
        Drawable d = currentPositionLayout.getBackground().mutate();
        d.setColorFilter(appConfig.getColor(8), PorterDuff.Mode.SRC_IN);
        currentPositionLayout.setBackground(d);
        currentPositionLayout.setOnClickListener(new ShowItemsClickListener(this));
        // The same field 5 flag also gates startBeaconTracking.
        if (!appConfig.getStringValue(710, 1, 5).equals("1")) {
            currentPositionLayout.setVisibility(View.GONE);
        }

        // A missing or non-numeric value throws inside the try, which leaves the default zoom of
        // 1.
        try {
            zoomLevel = Float.parseFloat(
                    appConfig.getStringValue(710, 1, 9));
        } catch (Exception ex) {
        }

        pluginData = getIntent().getStringExtra("pluginData");

        // Each banner or footer gets its own listener object that wraps this activity.
        footer.setFloorplanFooterInterface(new FloorplanJsBridge(this));
        directionsBanner.setFloorplanDirectionsInterface(new FloorplanStateListener(this));
        search.setFloorplanSearchCallback(new FloorplanViewListener(this));
        info.setFloorplanBannerInterface(new FloorplanResultListener(this));
        directionsStepsBanner.setFloorplanDirectionsStepsInterface(new FloorplanPopupListener(this));

        findViewById(R.id.header).setBackgroundColor(appConfig.getColor(8));
        initFloorSpinner();

        // Handler created on the main thread, so the init runnable runs there after 500 ms.
        new Handler().postDelayed(new FloorplanInitRunnable(this), 500);
    }

    @Override
    public void onBackPressed() {
        // Back closes the top banner first and leaves the activity only when no banner is open.
        if (overlayStack.size() > 0) {
            popOverlay();
        } else {
            super.onBackPressed();
        }
    }

    private void initFloorSpinner() {
        floorSpinner.setBackgroundColor(appConfig.getColor(8));
        floorSpinner.setTextColor(0xFFFFFFFF);
        floorSpinner.setArrowColor(0xFFFFFFFF);
        floorSpinner.setTextSize(20f);

        // Floors are the child modules of 710/1; each spinner label is config field 1 of its floor
        // module.
        floors = ModuleQueries.getChildModulesByParent(this, 710, 1);
        destinations = ModuleQueries.getModulesByParentAndTemplate(this, 712, 713);

        ArrayList<String> items = new ArrayList<>();
        for (Module module : floors) {
            items.add(appConfig.getModuleStringValue(module, 1));
        }

        floorSpinner.setOnItemSelectedListener(new FloorSpinnerListener(this));
        floorSpinner.setItems(items);
    }

    /**
     * Builds cache/projectId/floorplan/name from the bundle name minus ".zip"; for example
     * "plan.zip" gives ".../floorplan/plan/index.html".
     */
    final void loadFloorplan() {
        if (!TextUtils.isEmpty(bundleName)) {
            final File dir = AppUtils.getCacheDirectory(this);

            final String folderPath = String.format(Locale.ENGLISH, "%s/%s/%s/%s",
                    dir.getPath(),
                    appConfig.projectId,
                    "floorplan",
                    bundleName.replace(".zip", ""));

            // With no bundle name or no index.html, pageUrl keeps its earlier value, empty at
            // first, but the WebView is still configured below.
            if (new File(folderPath, "index.html").exists()) {

                int[] screenSize = AppUtils.getScreenSize(this);

                // The page receives platform, screen width and height in pixels, the SDK level and
                // a mesh id from config field 12; Locale.ENGLISH keeps the digits ASCII.
                pageUrl = String.format(Locale.ENGLISH, "file:///%s/index.html?platform=android&screenWidth=%s&screenHeight=%s&api=%s&meshId=%s",
                        folderPath,
                        screenSize[0],
                        screenSize[1],
                        Build.VERSION.SDK_INT,
                        AppConfig.getInstance(this).getStringValue(710, 1, 12)
                );

                AppLog.logMessage(pageUrl);
            }
        }

        webView.getSettings().setJavaScriptEnabled(true);

        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setUseWideViewPort(false);

        String useragent_db = AppUtils.getUserAgent(webView);
        webView.getSettings().setUserAgentString(useragent_db);

        webView.getSettings().setAllowFileAccess(true);
        webView.setWebViewClient(new FloorplanWebViewClient(this));
        webView.setWebChromeClient(new WebChromeClient());

        // FloorplanReloadRunnable is posted one second after the WebView setup.
        new Handler().postDelayed(new FloorplanReloadRunnable(this), 1000);
    }

    /**
     * The dialog opens only when camera permission is already held; otherwise a prompt is shown
     * and this returns without a dialog, and request code 3 has no case in
     * onRequestPermissionsResult, so the user must call it again.
     */
    public void showQrScanner(BaseFloorplanView callbackView) {
        if (requestPermission(Manifest.permission.CAMERA,
                3,
                appConfig.getAppString(AppLog.code763))) {
            activeDialog = new QrScannerDialog(this, this, false, callbackView);
            activeDialog.setCanceledOnTouchOutside(true);
            activeDialog.setCancelable(true);
            activeDialog.show();
        }
    }

    /**
     * The bridge handler is created on first use and reused for later checks.
     */
    protected boolean checkPermission(String permission) {
        if (pluginBridge == null) {
            pluginBridge = new WebBridgeHandler(getApplication(), 1, null, this, this);
        }

        return pluginBridge.handleCallback(permission);
    }

    /**
     * BoothUpdateRunnable is run on the UI thread, so callers on other threads may use this.
     */
    void updateLocationOnUi(final int beaconId, final int power) {

        this.runOnUiThread(new BoothUpdateRunnable(this, beaconId, power));

    }

    /**
     * For example destinationX 120 and destinationY 45 send "setDestination(120, 45)".
     */
    final void sendDestination() {
        runJavascript(String.format(Locale.ENGLISH, "setDestination(%s, %s)", destinationX, destinationY));
    }

    final void sendCurrentLocation() {
        runJavascript(String.format(Locale.ENGLISH, "setCurrentLocation(%s, %s)", currentX, currentY));
    }

    /**
     * API 19 and up uses evaluateJavascript, older versions load a javascript: URL; both append a
     * semicolon.
     */
    void runJavascript(String js) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(js + ";", null);
        } else {
            webView.loadUrl("javascript:" + js + ";");
        }
    }

    /**
     * If an overlay of the same class is already open, the stack pops back to it and reuses it
     * instead of adding this view. backCount counts the entries after the first match: with [A, B,
     * C], pushing a B pops once and leaves B on top, pushing an A pops twice, and pushing a C pops
     * none.
     */
    void pushOverlay(BaseFloorplanView view) {
        if (overlayStack.size() > 0) {
            // If the overlay is already in the stack,
            // pop back to it. This prevents duplicate
            // banners.
            boolean requestingExisting = false;
            int backCount = 0;
            for (BaseFloorplanView v : overlayStack) {
                if (requestingExisting) {
                    backCount++;
                }
                if (view.getClass().equals(v.getClass())) {
                    requestingExisting = true;
                }
            }

            if (requestingExisting) {
                for (int i = 0; i < backCount; i++) {
                    popOverlay();
                }
                return;
            }
        }

        overlayStack.add(view);

        view.setVisibility(View.VISIBLE);
        footer.setVisibility(View.GONE);
        // onHide is called on the view just made visible, before it animates in.
        view.onHide();

        // The first banner jumps one height below its place with a zero-length animation, then
        // SlideUpRunnable runs. A later banner pushes the previous one left by its width over 150
        // ms and starts one width to the right before SlideBackRunnable runs.
        if (overlayStack.size() == 1) {
            view.animate()
                    .translationX(0)
                    .translationY(view.getHeight())
                    .setDuration(0)
                    .withEndAction(new SlideUpRunnable(this, view))
                    .start();
        } else {
            overlayStack.get(overlayStack.size() - 2).animate()
                    .translationX(-overlayStack.get(overlayStack.size() - 2).getWidth())
                    .translationY(0)
                    .setDuration(150)
                    .withEndAction(new HidePreviousViewRunnable(this))
                    .start();

            view.animate()
                    .translationX(view.getWidth())
                    .translationY(0)
                    .setDuration(0)
                    .withEndAction(new SlideBackRunnable(this, view))
                    .start();
        }
    }

    /**
     * Expects at least one open overlay, as onBackPressed checks; with none the else branch would
     * index -1. The entry is not removed from overlayStack here.
     */
    final void popOverlay() {
        // The last banner slides down over 150 ms and the footer comes back.
        if (overlayStack.size() == 1) {
            BaseFloorplanView lastView = overlayStack.get(0);
            lastView.onReset();
            footer.setVisibility(View.VISIBLE);
            runCloseJs(lastView);
            lastView.animate()
                    .translationY(lastView.getHeight())
                    .setDuration(150)
                    .withEndAction(new RemoveViewRunnable(this, lastView))
                    .start();
        } else {
            // The top banner slides right over 150 ms while the one below is shown again at once,
            // one width to the left, before ResetViewRunnable runs.
            final BaseFloorplanView lastView = overlayStack.get(overlayStack.size() - 1);
            final View previousView = overlayStack.get(overlayStack.size() - 2);

            lastView.onReset();
            runCloseJs(lastView);
            lastView.animate()
                    .translationX(lastView.getWidth())
                    .setDuration(150)
                    .withEndAction(new HideViewRunnable(this, lastView))
                    .start();

            previousView.setVisibility(View.VISIBLE);
            previousView.animate()
                    .translationX(-previousView.getWidth())
                    .translationY(0)
                    .setDuration(0)
                    .withEndAction(new ResetViewRunnable(this, previousView))
                    .start();
        }
    }

    /**
     * Every banner is hidden, reset and gets its close script; only the top one is shown again to
     * slide down. The list is emptied at once, without waiting for the animation. The early return
     * protects the get on an empty list.
     */
    final void clearOverlays() {
        if (overlayStack.size() == 0) return;
        for (BaseFloorplanView value : overlayStack) {
            value.setVisibility(View.INVISIBLE);
            value.onReset();
            runCloseJs(value);
        }
        footer.setVisibility(View.VISIBLE);
        overlayStack.get(overlayStack.size() - 1).setVisibility(View.VISIBLE);
        overlayStack.get(overlayStack.size() - 1).animate()
                .translationY(overlayStack.get(overlayStack.size() - 1).getHeight())
                .setDuration(150).start();

        overlayStack.clear();
    }

    /**
     * Views without close script send nothing to the page.
     */
    private void runCloseJs(BaseFloorplanView view) {
        String js = view.getCloseJs();
        if (!TextUtils.isEmpty(js)) {
            runJavascript(js);
        }
    }

    final void hideCurrentPosition() {
        currentPositionLayout.setVisibility(View.GONE);
    }

    final void showCurrentPosition() {
        currentPositionLayout.setVisibility(View.VISIBLE);
    }

    final void requestDirectionSteps() {
        runJavascript("getStepsForDirection()");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Code 5 loads the page on grant and closes the activity on denial; code 4 starts beacon
        // tracking on grant.
        switch (requestCode) {
            case 5:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    webView.loadUrl(pageUrl);
                } else {
                    this.finish();
                }
                break;
            case 4:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startBeaconTracking();
                }

        }

    }

    /**
     * Returns true only when the permission is already held. Otherwise it shows a rationale dialog
     * whose positive button hands the request to PermissionDialogListener, or requests directly,
     * and returns false; a grant then arrives through onRequestPermissionsResult with the given
     * id.
     */
    private boolean requestPermission(String permission, int id, String message) {

        if (ActivityCompat.checkSelfPermission(this,
                permission) !=
                PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    permission)) {

                new AlertDialog.Builder(this)
                        .setTitle(AppConfig.getInstance(getApplicationContext()).getAppString(AppLog.code353))
                        .setMessage(message)
                        .setPositiveButton(
                                AppConfig.getInstance(this).getAppString(AppLog.code308),
                                new PermissionDialogListener(
                                        this,
                                        permission,
                                        id))
                        .setNegativeButton(
                                AppConfig.getInstance(this).getAppString(AppLog.code309),
                                new NoOpDialogListener(this))
                        .create()
                        .show();
            } else {
                ActivityCompat.requestPermissions(
                        this,
                        new String[]{permission},
                        id);
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onBeaconServiceConnect() {
        // The notifier is added before ranging starts, so it gets the first results.
        rangeListener = new BeaconRangeListener(this);
        beaconManager.addRangeNotifier(rangeListener);

        try {
            // A region with a random unique id and null identifiers matches beacons of any id; if
            // the service call fails, ranging does not start and nothing is reported.
            beaconManager.startRangingBeaconsInRegion(new Region(UUID.randomUUID().toString(), null, null, null));
        } catch (RemoteException ignored) {
        }
    }

    /**
     * templateId is taken as the floor and moduleId as the room; a missing key throws, is logged,
     * and no banner is shown.
     */
    @Override
    public void showBanner(JSONObject jsonObject) {
        try {
            int floorId = jsonObject.getInt("templateId");
            int roomId = jsonObject.getInt("moduleId");

            info.floorId = floorId;
            info.roomId = roomId;

            pushOverlay(info);
            info.showLocation(floorId, roomId, AppConfig.getInstance(this).hasFeatureFlag(16));
        } catch (Exception e) {
            AppLog.logMessage(e.getMessage());
        }
    }

    /**
     * Does nothing unless config field 5 is "1". Without permission, any running tracking is
     * stopped. Otherwise old tracking is stopped first, then a parser is added and the activity
     * binds, after which onBeaconServiceConnect starts ranging.
     */
    @Override
    public void startBeaconTracking() {
        if (!appConfig.getStringValue(710, 1, 5).equals("1")) {
            return;
        }

        if (!requestPermission(Manifest.permission.ACCESS_COARSE_LOCATION,
                4,
                AppConfig.getInstance(this).getAppString(AppLog.code626))) {
            stopBeaconTracking();
            return;
        }

        stopBeaconTracking();

        beaconManager = BeaconManager.getInstanceForApplication(this);
        beaconManager.getBeaconParsers()
                .add(new BeaconParser().setBeaconLayout(
                        "m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24"));

        beaconManager.bind(this);
    }

    /**
     * Removes the notifier, then unbinds, and clears the manager so repeat calls do nothing.
     */
    @Override
    public void stopBeaconTracking() {
        if (beaconManager != null) {
            if (rangeListener != null) {
                beaconManager.removeRangeNotifier(rangeListener);
                rangeListener = null;
            }
            beaconManager.unbind(this);
            beaconManager = null;
        }
    }

    /**
     * Selects the spinner entry whose floor has the page's moduleId; no match leaves the selection
     * alone, and bad JSON is ignored.
     */
    @Override
    public void onFloorChanged(JSONObject jsonObject) {
        try {
            int moduleId = jsonObject.getInt("moduleId");
            for (int i = 0; i < floors.size(); i++) {
                if (floors.get(i).getModuleId() == moduleId) {
                    floorSpinner.setSelectedIndex(i);
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * The steps banner is made visible even when the steps are missing and the try fails.
     */
    @Override
    public void receiveSteps(JSONObject jsonObject) {
        try {
            JSONArray steps;
            steps = jsonObject.getJSONArray("steps");
            pushOverlay(directionsStepsBanner);
            directionsStepsBanner.setSteps(steps);
            directionsStepsBanner.updateStep(destinationX, destinationY);
        } catch (Exception e) {
        }
        directionsStepsBanner.setVisibility(View.VISIBLE);
    }

    /**
     * Called when the page reports it is ready: the progress bar goes, the web view shows and
     * beacon tracking starts.
     */
    @Override
    public void onInitComplete() {
        loadingBar.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        startBeaconTracking();
    }

    @Override
    public void closeBanners() {
        clearOverlays();
    }


    // IGNORE
    @Override
    public void showPageNotes(String message, int callbackCode, String param) {
    }

    @Override
    public void runCallback(String callback, String jsonData) {
    }

    @Override
    public void showDetails(JSONObject v) {
    }

    /**
     * Fixed identity 710/1, the same ids used for the floorplan config reads.
     */
    @Override
    public int getModuleId() {
        return 1;
    }

    @Override
    public int getTemplateId() {
        return 710;
    }

    @Override
    public void onCancelled() {
    }

    @Override
    public void showFilter() {
    }

    @Override
    public void getProfileStorage(String param4, int param3, String param2) {
    }

    @Override
    public void setKey(String param2, String param3) {
    }

    @Override
    public void onUpload(JSONObject eventData) {
    }

    @Override
    public void setProfileStorage(String param2, int param3, String param4) {
    }

    @Override
    public void getKey(String callback, String param3) {
    }

    @Override
    public void onLogin(JSONObject eventData) {
    }

    @Override
    public void showPluginNotes(String message, String param) {
    }

    @Override
    public void onLoggedIn(JSONObject eventData) {
    }

    @Override
    public void showProfileNotes(String message, String param) {
    }

    @Override
    public void queryViewModel(String callback, String param3) {
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onSuccess() {
    }
}

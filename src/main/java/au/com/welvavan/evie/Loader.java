/*
 * Runs the app's start-up screen: it shows a splash and a status line, then uses the launching
 * intent's extras to choose between a language picker, the project portal, a direct project lookup
 * or a normal project load. ProjectLoader and the request tasks report back through the
 * ServerCallback methods (onSelectProject, onResult, onError, onFinish, onItemsReceived), and
 * these methods drive the UI. Server event data fills the projects list, and its design JSON sets
 * the portal style, the sort order and the assets to download before the portal appears. Each
 * overlay is added to baseLayout under a fixed view id, so later code can find it and dismiss it
 * with an animation; the busy flag blocks input while that runs. proceed ends the flow by starting
 * the tablet or phone main activity and finishing this one.
 */
package au.com.welvavan.evie;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import au.com.welvavan.evie.Models.ANLoadingView;
import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.EventItem;
import au.com.welvavan.evie.Models.network.DownloadQueue;
import au.com.welvavan.evie.Models.ImageLoader;
import au.com.welvavan.evie.Models.LocationHelper;
import au.com.welvavan.evie.Models.screens.ScreenConfig;
import au.com.welvavan.evie.Models.screens.TileConfig;
import au.com.welvavan.evie.Models.Project;
import au.com.welvavan.evie.Models.ProjectList;
import au.com.welvavan.evie.Models.ProjectLoader;
import au.com.welvavan.evie.Models.ServerCallback;
import au.com.welvavan.evie.Models.SqlUpdater;
import au.com.welvavan.evie.PhoneUI.PhoneMain;
import au.com.welvavan.evie.SharedUI.PortalViewFactory;
import au.com.welvavan.evie.TabletUI.TabletRootView;
import au.com.welvavan.evie.Views.CameraDialog;
import au.com.welvavan.evie.Views.EvieLoginDialog;
import au.com.welvavan.evie.Views.LanguageDialog;
import au.com.welvavan.kings0615.R;

import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the portal buttons and message panels, and as the ServerCallback
 * that the ProjectLoader instances it creates report to.
 */
public class Loader extends Activity implements View.OnClickListener, ServerCallback
{
    private TextView loadingText;
    private ANLoadingView loadingView;
    RelativeLayout baseLayout;
    /**
     * Starts at 1 and is replaced by the design's cellStyle value in handleAvailableEvents.
     */
    int cellStyle = 1;
    // 1 = by name, 2 = by distance, 3 = by date
    int sortMode = 1;
    /**
     * Set to true by dismissView; while it is true, onBackPressed and onClick return at once. No
     * code in this class sets it back to false.
     */
    boolean busy = false;
    /**
     * True when the intent asked for project selection, false on a normal load.
     */
    boolean selectProjectMode = false;
    /**
     * Set to true only when sortProjects actually sorted by distance.
     */
    boolean locationSorted = false;
    /**
     * onSelectProject checks this: null means the build settings are fetched first, otherwise the
     * portal is shown directly.
     */
    JSONObject remoteConfig;
    /**
     * The master list, filled from availableEvents and sorted in place; filteredProjects holds the
     * current search matches and is rebuilt by filterProjects.
     */
    ArrayList<EventItem> projects;
    ArrayList<EventItem> filteredProjects;
    /**
     * Null until events are handled. After a screen or portal failure it is replaced by an empty
     * object, so later has() checks fall back to the defaults.
     */
    private JSONObject design;
    /**
     * A passcode that opens the all-apps list locally instead of being sent to the server.
     */
    private String allProjectsCode;
    /**
     * Keyed by EventItem.title. An entry with a repeated id replaces the earlier one in this map,
     * but both stay in projects.
     */
    private HashMap<String, EventItem> projectsById;
    /**
     * Ids of the visited screens, with the current one on top; null when the portal type is not 6
     * or screen setup failed.
     */
    private Stack<String> screenStack;
    private HashMap<String, ScreenConfig> screensById;
    private View.OnClickListener screenClickListener;

    /**
     * Only delegates to the superclass. setIntent is not called, so later getIntent calls,
     * including those in launchMainActivity, still see the intent the activity was created with.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        AppUtils.startBugsnag(this);

        // Tablets are locked to landscape and phones to portrait; isTablet reads a boolean
        // resource.
        setRequestedOrientation(isTablet() ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.event_loader);

        ImageView splash = (ImageView)findViewById(R.id.loader_splash);

        if (isTablet())
        {
            splash.setImageResource(R.drawable.splash_tablet);
        }
        else
        {
            int[] sz = AppUtils.getScreenSize(this);

            // The first element of the returned size is compared with 1080: a value of 1080 or
            // more picks the large phone splash, anything smaller the normal one.
            if(sz[0] >= 1080)
                splash.setImageResource(R.drawable.splash_phone_large);
            else
                splash.setImageResource(R.drawable.splash_phone);
        }

        loadingText = (TextView)findViewById(R.id.loader_loading_text);
        baseLayout = (RelativeLayout)findViewById(R.id.loader_base);

        loadingView = (ANLoadingView)findViewById(R.id.loader_loading_view);

		// From API 19 the status bar is made translucent, so content draws under it. The loading
		// text's top margin is set to the status bar height so the text sits below the bar. If the
		// dimen resource is not found, the id is 0 and the margin stays 0.
		if (Build.VERSION.SDK_INT >= 19)
		{
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)loadingText.getLayoutParams();
			
			int statusBarHeight = 0;
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
			if (resourceId > 0)
			{
			    statusBarHeight = (int)getResources().getDimensionPixelSize(resourceId);
			}
			params.topMargin = statusBarHeight;
			
			loadingText.setLayoutParams(params);
		}
		else
		{
			// Older versions keep an opaque status bar, so no offset is needed.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)loadingText.getLayoutParams();
            params.topMargin = 0;
            loadingText.setLayoutParams(params);
		}

        // Returning here leaves projects and projectsById null, so no load is started after a
        // failed map extraction.
        if (!AppUtils.extractMapOnFirstRun(this))
        {
            showFatalError();
            return;
        }

        // The lists are created before any load starts, because the loader callbacks append to
        // them.
        projects = new ArrayList<EventItem>();
        projectsById = new HashMap<String, EventItem>();
        filteredProjects = new ArrayList<EventItem>();

        Intent intent = getIntent();
        AppConfig.refreshOnlineFlag(this);
        // The extras are checked in priority order: language picker, then project selection, then
        // a valid project id from KEY_GO_TO_PROJECT, and otherwise a normal load. For example, an
        // intent with both KEY_LANGUAGE and KEY_SELECT_PROJECT set only shows the language picker.
        if (intent.getBooleanExtra("KEY_LANGUAGE", false) == true)
        {
            showLanguages();
        }
        else if (intent.getBooleanExtra("KEY_SELECT_PROJECT", false) == true)
        {
            selectProjectMode = true;
            onSelectProject();
        }
        else
        {
            String projectId = intent.getStringExtra("KEY_GO_TO_PROJECT");
            // A string that passes the UUID check is looked up directly in mode 1; a missing or
            // malformed id falls through to the normal load.
            if (AppUtils.isValidUuid(projectId))
            {
                new ProjectLoader(this, this).lookupProject(projectId, 1);
            }
            else
            {
                selectProjectMode = false;
                AppConfig.refreshOnlineFlag(this);
                ProjectLoader loader = new ProjectLoader(this, this);
                loader.startLoad();
            }
        }
    }

    /**
     * Handles back in this order: ignore it while a dismiss animation runs; close the enter-code
     * or all-apps overlay and return to the portal; close the language overlay and reload
     * projects; pop one screen; and only then use the default behaviour, which leaves the
     * activity.
     */
    @Override
    public void onBackPressed()
    {
        if(busy)
            return;

        View view = findViewById(R.id.def_enter_code);
        if(view != null) {
            dismissView(view);
            showPortal();
            return;
        }

        view = findViewById(R.id.def_all_apps);
        if(view != null) {
            dismissView(view);
            showPortal();
            return;
        }

        view = findViewById(R.id.def_language_select);
        if(view != null) {
            dismissView(view);
            loadProjects();
            return;
        }

        // The root screen is never popped. With a stack of main, a and b, back shows a; with only
        // main left, control falls through to super.
        if(screenStack != null && screenStack.size() > 1) {
            screenStack.pop();
            prepareScreen();
            return;   
        }

        super.onBackPressed();
    }

    /**
     * Refreshes the online flag before each load; ProjectLoader reports its progress and results
     * through this activity's callbacks.
     */
    protected void loadProjects()
    {
        AppConfig.refreshOnlineFlag(this);
        ProjectLoader loader = new ProjectLoader(this, this);
        loader.startLoad();
    }

    /**
     * Shows its progress through onError, which doubles as the status-line display. It then posts
     * a body of the form {"buildId": ...} using ProjectIdCallback.
     */
    private void fetchBuildSettings()
    {
        onError(getString(R.string.get_build_settings));

        JSONObject dataIn = new JSONObject();
        try {
            dataIn.put("buildId", getString(R.string.buildId));
        }
        catch (JSONException e) {
            // Without the build id no request can be formed, so the fatal error panel is shown
            // instead.
            showFatalError();
            return;
        }

        AppLog.logMessage(dataIn.toString());

        ProjectIdCallback task = new ProjectIdCallback(this, ApiUrls.getBuildDetailsUrl());
        task.execute(dataIn);
    }

    /**
     * Code 4 matches the camera request made in startQrScan. Code 7 sorts the projects again once
     * permission is granted. Code 6 reloads the projects whatever the user chose. Any other code
     * is ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 7:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    sortProjects();
                }
                break;

            case 6:
                AppConfig.refreshOnlineFlag(this);
                ProjectLoader loader = new ProjectLoader(this, this);
                loader.startLoad();
                break;

            case 4: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startQrScan();
                }
                else {
                    Toast.makeText(this, R.string.unable_strat_camera, Toast.LENGTH_LONG).show();
                    showPortal();
                }
                return;
            }
        }
    }

    /**
     * Any failure, such as a null design, a missing key or an unparsable colour string, returns
     * the fixed fallback colour 0xFFFF00FF instead of throwing.
     */
    protected int getColour(String key)
    {
        try
        {
            String colourCode = design.getString(key);
            return Color.parseColor(colourCode);
        }
        catch (Exception ex)
        {
            return 0xFFFF00FF;
        }
    }
    /**
     * Turns the server's availableEvents array into EventItems, applies the design settings, sorts
     * the list, and then either downloads missing assets or shows the portal. Any parse error,
     * such as a missing key or a date not in yyyy-MM-dd form, jumps to the catch. Items already
     * added stay in the list, and the design steps that come after the failing point are skipped.
     */
    void handleAvailableEvents(JSONObject jsonAvailableEvents) {

        // Created outside the try so that the pendingCount check at the end still runs after a
        // parse failure.
        DownloadQueue downloadQueue = new DownloadProgressCallback(this, this);

        try {
            JSONArray proposals = jsonAvailableEvents.getJSONArray("availableEvents");
            EventItem nextEvent;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

            for (int i = 0; i < proposals.length(); i++) {
                JSONObject jsonProject = proposals.getJSONObject(i);
                nextEvent = new EventItem();
                // The id is taken from ProjectId when it is present, otherwise from EventId. It
                // becomes the key in projectsById and the value used to match recent apps.
                if (jsonProject.has("ProjectId")) {
                    nextEvent.title = jsonProject.getString("ProjectId");
                } else {
                    nextEvent.title = jsonProject.getString("EventId");
                }
                nextEvent.name = jsonProject.getString("Name");
                nextEvent.category = jsonProject.getString("ShortName");
                nextEvent.location = jsonProject.getString("ShortDescription");
                nextEvent.summary = jsonProject.getString("Location");
                nextEvent.latitude = jsonProject.getDouble("Latitude");
                nextEvent.longitude = jsonProject.getDouble("Longitude");
                nextEvent.startDate = sdf.parse(jsonProject.getString("StartDate"));
                nextEvent.endDate = sdf.parse(jsonProject.getString("EndDate"));
                nextEvent.sortOrder = jsonProject.getInt("Type");
                // The Icon file name is stored in website; populateRecentApps appends it to the
                // project icons root URL.
                nextEvent.website = jsonProject.getString("Icon");

                projects.add(nextEvent);
                projectsById.put(nextEvent.title, nextEvent);
            }

            // loadScreens reads design, so design must be assigned before the call. A response
            // without a design gets an empty object, so the has() checks below simply fail.
            if (jsonAvailableEvents.has("design")) {
                design = jsonAvailableEvents.getJSONObject("design");

                loadScreens();
            }
            else
            {
                design = new JSONObject();
            }

            if (design.has("buildExitTerm")) {
                AppUtils.putStringPref(this, "KEY_BUILD_EXIT_TERM", design.getString("buildExitTerm"));
                com.bugsnag.android.Bugsnag.leaveBreadcrumb("Added KEY_BUILD_EXIT_TERM to SharedPref. ");
            }

            if (design.has("sort")) {
                String sortValue = design.getString("sort");

                // The comparison ignores case: "Location" gives mode 2 and "DATE" gives mode 3.
                if (sortValue.equalsIgnoreCase("location"))
                    sortMode = 2;
                else if (sortValue.equalsIgnoreCase("date"))
                    sortMode = 3;
            }

            if (design.has("cellStyle")) {
                cellStyle = design.getInt("cellStyle");
            }

            // A distance sort that cannot run returns false and leaves the list in the order the
            // server sent it.
            sortProjects();

            if (design.has("requiredAssets")) {
                AssetManager mgr = getAssets();
                List<String> files;

                String baseUrl = String.format(Locale.ENGLISH, ApiUrls.buildAssetsUrlFormat, getString(R.string.buildId));

                // If the bundled asset list cannot be read, an empty list is used, so every name
                // not already in the cache gets queued.
                try {
                    String assets[] = mgr.list("");
                    files = Arrays.asList(assets);
                } catch (IOException e) {
                    files = new ArrayList<String>();
                }

                // Queue the assets that are neither bundled nor cached yet
                JSONArray fileNames = design.getJSONArray("requiredAssets");
                for (int i = 0; i < fileNames.length(); i++) {
                    String fileName = fileNames.getString(i);
                    if (!files.contains(fileName) && !ImageLoader.existsInCache(fileName, this)) {
                        downloadQueue.enqueue(baseUrl, fileName);
                    }
                }
            }

            if (design.has("allProjectsCode")) {
                allProjectsCode = design.getString("allProjectsCode");
            }
        }
        catch (Exception e){
            AppLog.logMessage(e.getMessage());
        }

        // Downloads run first when anything is missing; otherwise the portal is shown at once.
        if (downloadQueue.pendingCount() > 0) {
            downloadQueue.start();
        }
        else {
            showPortal();
        }
    }

    /**
     * Only runs for portal type 6. Screens with a blank id are skipped, and for a repeated id the
     * first one is kept. If no screen is called main, the stack stays empty, and the peek in
     * prepareScreen later throws, which sends control to the portal fallback. Any error here
     * clears screen mode and empties design.
     */
    private void loadScreens()
    {
        try
        {
            if (design.getInt("portalType") == 6)
            {
                screensById = new HashMap<>();
                screenStack = new Stack<>();

                JSONArray jsonScreens = design.getJSONArray("screens");

                for (int i = 0; i < jsonScreens.length(); i++)
                {
                    JSONObject jsonScreen = jsonScreens.getJSONObject(i);

                    ScreenConfig screen = new ScreenConfig();
                    screen.load(jsonScreen);

                    if (!TextUtils.isEmpty(screen.screenId) && !screensById.containsKey(screen.screenId))
                    {
                        screensById.put(screen.screenId, screen);
                    }
                }

                if (screensById.containsKey("main"))
                {
                    screenStack.push("main");
                }

                screenClickListener = new TagActionListener(this);
            }
        }
        catch (Exception ex)
        {
            AppLog.logMessage(ex.getMessage());

            design = new JSONObject();
            screenStack = null;
        }
    }

    /**
     * Acts on the tile's type: 1 opens the project named by tileId, 2 pushes that screen, 3 shows
     * code entry, 4 starts the QR scan, 5 shows all apps, 6 acts as back, and 7 shows the
     * coming-soon panel. Any other type does nothing.
     */
    void handlePortalItem(TileConfig tile)
    {
        com.bugsnag.android.Bugsnag.leaveBreadcrumb(tile.type + " clicked.");

        switch (tile.type)
        {
            case 1:
                openProject(tile.tileId);
                break;

            case 2:
                // A screen tile without an id is ignored, so an empty id is never pushed onto the
                // stack.
                if (!TextUtils.isEmpty(tile.tileId))
                {
                    screenStack.push(tile.tileId);
                    prepareScreen();
                }
                break;

            case 3:
                removePortalUi();
                showEnterCode();
                break;

            case 4:

                removePortalUi();
                startQrScan();
                break;

            case 5:
                removePortalUi();
                showAllApps();
                break;

            case 6:
                onBackPressed();
                break;

            case 7:

                try
                {
                    removeOverlays();

                    String message = getString(R.string.content_currently_unavail);
                    // The design's comingSoonTerm, when present, replaces the built-in unavailable
                    // message.
                    if (design.has("comingSoonTerm"))
                    {
                        message = design.getString("comingSoonTerm");
                    }
                    onResult(getString(R.string.coming_soon), message, R.drawable.loader_icon_unavailable, false);
                }
                catch (Exception ex)
                {
                }
                break;
        }
    }

    /**
     * Returns false only when the distance sort cannot run, either because location permission is
     * missing or because no last location is known. Date and name sorts always succeed.
     */
    private boolean sortProjects()
    {
        switch (sortMode) {
            case 2:
                double[] pos = new double[2];
                // getLastLocation fills pos with latitude at index 0 and longitude at index 1,
                // which sortByDistance uses as the reference point.
                if (LocationHelper.checkLocationPermission(this) && LocationHelper.getLastLocation(this, pos)) {
                    EventItem.sortByDistance(projects, pos[0], pos[1]);
                    locationSorted = true;
                    return true;
                }
                return false;

            case 3:
                EventItem.sortByDate(projects);
                return true;

            default:
                EventItem.sortByName(projects);
                return true;
        }
    }


    /**
     * Searches baseLayout only, so it finds the portal view added by showPortal or showScreen.
     */
    final void removePortalUi()
    {
        View view = baseLayout.findViewById(R.id.def_portal_ui);
        if (view != null)
        {
            dismissView(view);
        }
    }

    /**
     * Builds the portal for the design's portalType. A missing design or key leaves the type at
     * -1. Any builder that throws sets root to null, and both cases end in the default portal.
     * Type 6 hands control to prepareScreen and returns without adding a view here.
     */
    protected void showPortal() {

        hideLoading();
        int type = -1;

        if (design != null) {

            try {

                type = design.getInt("portalType");
            } catch (Exception ex) {

            }
        }

        View root = null;

        switch (type) {
            case 3:
                try {

                    // The list portal's adapter and listeners work on this activity's lists;
                    // typing in the search box filters them through filterProjects.
                    root = PortalViewFactory.createListPortalView(this, design, isTablet());
                    ListView appsList = (ListView) root.findViewById(R.id.portal_list_list);
                    appsList.setDivider(getResources().getDrawable(R.drawable.list_seperator_inset_short));
                    appsList.setDividerHeight(AppUtils.dpToPx(4, this));
                    appsList.setBackgroundColor(getColour("colourCellBackground"));

                    appsList.setAdapter(new LoaderListAdapter(this));
                    appsList.setOnItemClickListener(new ItemSelectListener(this));

                    View searchBar = root.findViewById(R.id.portal_list_details);
                    searchBar.setBackgroundColor(getColour("colourDetailsBar"));

                    View headerBar = root.findViewById(R.id.portal_list_header);

                    EditText searchBox = (EditText) root.findViewById(R.id.portal_list_details_search);
                    searchBox.addTextChangedListener(new FilterTextWatcher(this, headerBar, appsList));
                } catch (Exception ex) {
                    root = null;
                }
                break;

            case 2:
                try {

                    root = PortalViewFactory.createPredefinedPortalView(this, this, design, isTablet());
                } catch (Exception ex) {

                    root = null;
                }
                break;

            case 5:

                try {

                    root = PortalViewFactory.createSingleImagePortalView(this, new CodeOnlyClickListener(this), design, isTablet());
                } catch (Exception ex) {

                    root = null;
                }
                break;

            case 6:
                try {
                    prepareScreen();
                    return;
                } catch (Exception ex) {

                }
                break;
        }

        // Fall back to the default portal if no other layout could be built
        if (root == null) {

            root = PortalViewFactory.createDefaultPortalView(this, this, design, isTablet());
        }

        // The shared id lets removePortalUi and removeOverlays find whichever portal variant was
        // added.
        root.setId(R.id.def_portal_ui);
        baseLayout.addView(root);
    }

    /**
     * Needs the top of screenStack to be present in screensById. If creating the view fails,
     * screen mode is cleared and the fatal error panel is shown.
     */
    final void showScreen() {
        try {
            removeOverlays();
            hideLoading();

            ScreenConfig screen = screensById.get(screenStack.peek());
            View root = PortalViewFactory.createAppPortalView(this, screenClickListener, screen, isTablet());
            root.setId(R.id.def_portal_ui);

            baseLayout.addView(root);

        } catch (Exception ex) {

            design = new JSONObject();
            screenStack = null;

            showFatalError();
        }
    }

    /**
     * Removes the current portal, then queues every tile image of the top screen that is neither
     * bundled nor cached. It downloads them through SyncProgressCallback, or shows the screen
     * straight away when none is missing.
     */
    final void prepareScreen() {
        try {
            removePortalUi();

            ScreenConfig screen = screensById.get(screenStack.peek());

            DownloadQueue downloadQueue = new SyncProgressCallback(this, this);

            AssetManager mgr = getAssets();
            List<String> files;

            String baseUrl = String.format(Locale.ENGLISH, ApiUrls.buildAssetsUrlFormat, getString(R.string.buildId));

            try {
                String[] assets = mgr.list("");
                files = Arrays.asList(assets);
            }
            catch (IOException e) {
                files = new ArrayList<String>();
            }

            for (TileConfig tileDetails : screen.tiles) {
                if (!TextUtils.isEmpty(tileDetails.image)
                        && !files.contains(tileDetails.image)
                        && !ImageLoader.existsInCache(tileDetails.image, this)) {
                    downloadQueue.enqueue(baseUrl, tileDetails.image);
                }
            }

            if (downloadQueue.pendingCount() > 0) {

                downloadQueue.start();
            }
            else {

                showScreen();
            }
        }
        catch (Exception ex) {

            design = new JSONObject();
            screenStack = null;

            showPortal();
        }
    }

    /**
     * The panel is 500dp wide and centred on tablets, and full width on phones. It combines the
     * recently viewed strip with the searchable full list.
     */
    private void showAllApps()
    {
        ViewGroup root = (ViewGroup)LayoutInflater.from(this).inflate(R.layout.portal_all_apps_ui, null);
        RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(isTablet() ? AppUtils.dpToPx(500, this) : ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layout.addRule(RelativeLayout.CENTER_IN_PARENT);

        // Below API 19 the status bar is not translucent, so the layout's padding is removed.
        if (Build.VERSION.SDK_INT < 19) {
            root.setPadding(0,0,0,0);
        }

        root.setLayoutParams(layout);
        LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(this, R.anim.table_layout);
        root.setLayoutAnimation(animation);

        root.setId(R.id.def_all_apps);

        TextView customTitle = (TextView)root.findViewById(R.id.loader_recently_viewed);
        customTitle.setText(getString(R.string.recently_viewed));

        View title = root.findViewById(R.id.loader_recently_viewed);
        View scroll = root.findViewById(R.id.loader_recent_apps_scroll);

        populateRecentApps(root);

        ListView appsList = (ListView)root.findViewById(R.id.loader_view_apps_list);


        appsList.setDivider(getResources().getDrawable(R.drawable.list_seperator_inset_short));
        appsList.setDividerHeight(AppUtils.dpToPx(4, this));
        appsList.setBackgroundColor(getColour("colourCellBackground"));

        appsList.setAdapter(new LoaderListAdapter(this));
        appsList.setOnItemClickListener(new ListItemClickListener(this));

        EditText searchBox = (EditText)root.findViewById(R.id.loader_all_apps_search);
        // The watcher receives the recent-apps title and scroll view, so it can act on them while
        // a search is typed.
        searchBox.addTextChangedListener(new SearchTextWatcher(this, title, scroll, appsList));

        baseLayout.addView(root);
    }

    /**
     * When there is no recent list, or it is empty, the recent section is hidden and only the
     * details bar is coloured. Otherwise one tappable row is inflated for each recent app.
     */
    private void populateRecentApps(ViewGroup root)
    {
        ArrayList<EventItem> recentApps = ProjectList.getAllProjects(this);
        LayoutInflater inflater = getLayoutInflater();
        if (recentApps == null || recentApps.size() == 0)
        {
            root.findViewById(R.id.loader_recently_viewed).setVisibility(View.GONE);
            root.findViewById(R.id.loader_recent_apps_scroll).setVisibility(View.GONE);
            root.findViewById(R.id.loader_recent_apps_details).setBackgroundColor(getColour("colourDetailsBar"));
            return;
        }

        ViewGroup list = (ViewGroup)root.findViewById(R.id.loader_recent_apps_holder);

        TextView title = (TextView)root.findViewById(R.id.loader_recently_viewed);
        title.setBackgroundColor(getColour("colourCellBackground"));
        title.setTextColor(getColour("colourRecentlyViewed"));

        root.findViewById(R.id.loader_recent_apps_scroll).setBackgroundColor(getColour("colourCellBackground"));
        root.findViewById(R.id.loader_recent_apps_details).setBackgroundColor(getColour("colourDetailsBar"));

        int textColour = getColour("colourCellHeader");

        for (EventItem nextApp : recentApps)
        {
            View view = inflater.inflate(R.layout.recent_app, null);
            ImageView image = (ImageView)view.findViewById(R.id.recent_image);

            // Prefer the icon from the freshly loaded project list
            String assetName;
            // The icon name from the freshly loaded project with the same id is preferred; the
            // stored copy is used only when that project is not in this load. An empty name leaves
            // the image without a Picasso load.
            if (projectsById.containsKey(nextApp.title) == true)
            {
                EventItem found = projectsById.get(nextApp.title);
                assetName = found.website;
            }
            else
            {
                assetName = nextApp.website;
            }
            if (!TextUtils.isEmpty(assetName)) {
                Picasso.get().load(ApiUrls.projectIconsRootUrl + assetName).placeholder(R.drawable.blank_thumbnail).into(image);
            }

            // The row carries its EventItem as its tag, for the click listener to use.
            view.setTag(nextApp);

            TextView name = (TextView)view.findViewById(R.id.recent_name);
            name.setText(nextApp.name);
            name.setTextColor(textColour);
            view.setOnClickListener(new TagClickListener(this, name));

            list.addView(view);
        }
    }

    /**
     * The first reserved id does nothing and the second shows the coming-soon panel. Any other id
     * clears the overlays and is looked up in mode 1.
     */
    protected void openProject(String tag)
    {
        if (tag.equals("00000000-0000-0000-0000-000000000000"))
        {
            // nothing to open for this id
        }
        else if (tag.equals("00000000-0000-0000-0000-000000000001"))
        {
            removeOverlays();

            onResult(getString(R.string.coming_soon), getString(R.string.content_currently_unavail), R.drawable.loader_icon_unavailable, false);
        }
        else
        {
            removeOverlays();
            new ProjectLoader(this, this).lookupProject(tag, 1);
        }
    }

    /**
     * Clears the all-apps, enter-code and portal views before a result or lookup is shown.
     * Language and message panels are left alone.
     */
    private void removeOverlays()
    {
        View view = findViewById(R.id.def_all_apps);
        if (view != null)
            dismissView(view);

        view = findViewById(R.id.def_enter_code);
        if (view != null)
            dismissView(view);

        view = findViewById(R.id.def_portal_ui);
        if (view != null)
            dismissView(view);
    }

    /**
     * Matching is case-insensitive on name, location and summary. For example, "PARK" becomes
     * "park" and matches a project named "Central Park". Empty text switches the adapter back to
     * the full list; any other text rebuilds filteredProjects from scratch.
     */
    protected void filterProjects(CharSequence searchText, ListView list)
    {
        searchText = searchText.toString().toLowerCase();
        filteredProjects.clear();

        if (searchText.length() == 0)
        {
            ((LoaderListAdapter)list.getAdapter()).setFiltered(false);
        }
        else
        {
            String searchString = searchText.toString();
            for (EventItem nextProject : projects)
            {
                if (nextProject.name.toLowerCase().contains(searchString) ||
                        nextProject.location.toLowerCase().contains(searchString) ||
                        nextProject.summary.toLowerCase().contains(searchString))
                {
                    filteredProjects.add(nextProject);
                }
            }
            ((LoaderListAdapter)list.getAdapter()).setFiltered(true);
        }
    }

    final void showNetworkError()
    {
        onResult(getString(R.string.error), getString(R.string.unable_to_connect_network), R.drawable.loader_icon_network, false);
    }

    final void showFatalError()
    {
        onResult(getString(R.string.error), getString(R.string.fatal_err), R.drawable.loader_icon_fatal, false);
    }

    /**
     * Until remoteConfig is set, selecting a project first fetches the build settings.
     */
    @Override
    public void onSelectProject()
    {
        if (remoteConfig == null)
        {
            fetchBuildSettings();
        }
        else
        {
            showPortal();
        }
    }

    /**
     * Adds a full-screen message panel. With autoClose, a runnable is posted to run after 3000 ms.
     * Otherwise a tap reaches onClick, which dismisses the panel and reloads the projects.
     */
    @Override
    public void onResult(String title, String message, int resId, boolean autoClose)
    {
        hideLoading();

        ViewGroup root = (ViewGroup)LayoutInflater.from(this).inflate(R.layout.portal_large_message_ui, null);
        RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layout.addRule(RelativeLayout.CENTER_IN_PARENT);

        root.setLayoutParams(layout);
        LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(this, R.anim.table_layout);
        root.setLayoutAnimation(animation);

        ((TextView)root.findViewById(R.id.portal_large_msg_title)).setText(title);
        ((TextView)root.findViewById(R.id.portal_large_msg_message)).setText(message);
        ((ImageView)root.findViewById(R.id.portal_large_msg_image)).setImageResource(resId);

        root.setId(R.id.def_large_message);

        if (autoClose)
        {
            new Handler().postDelayed(new DeferredClickRunnable(this, root), 3000);
        }
        else
        {
            com.bugsnag.android.Bugsnag.leaveBreadcrumb(title + " clicked. ");
            root.setOnClickListener(this);
        }

        baseLayout.addView(root);
    }

    /**
     * Shows the text immediately, without the fade-in used by onError.
     */
    void setLoadingText(String text)
    {
        loadingText.setVisibility(View.VISIBLE);
        loadingText.setText(text);

        loadingView.setRunning(true);
    }

    /**
     * Serves as the progress message display as well as the error display. On API 11 and above,
     * hidden text fades in over 200 ms while sliding up 25dp; text that is already visible is only
     * replaced.
     */
    @Override
    public void onError(String error)
    {
        if (Build.VERSION.SDK_INT < 11)
        {
            setLoadingText(error);
        }
        else
        {
            if (loadingText.getVisibility() == View.INVISIBLE)
            {
                int offset = AppUtils.dpToPx(25, this);

                loadingText.setVisibility(View.VISIBLE);
                loadingText.setAlpha(0.0f);
                loadingText.setTranslationY(offset);

                loadingText.animate().alpha(1.0f).translationY(0.0f).setDuration(200).start();
            }

            loadingText.setText(error);
            loadingView.setRunning(true);
        }
    }

    /**
     * INVISIBLE, rather than GONE, is the state that onError tests to decide whether to animate
     * the text in.
     */
    final void hideLoading()
    {
        loadingText.setVisibility(View.INVISIBLE);
        loadingView.setRunning(false);
    }

    /**
     * Runs when loading has finished and passes control to proceed.
     */
    @Override
    public void onFinish()
    {
        proceed();
    }

    /**
     * Posts the default request JSON to the language list URL and shows a status line while
     * waiting.
     */
    private void showLanguages() {
        onError("Getting available languages");

        JSONObject requestJson = AppConfig.createDefaultJson(this);
        LanguagesCallback showLanguages = new LanguagesCallback(this, ApiUrls.getLanguageAllUrl());
        showLanguages.execute(requestJson);
    }


    @Override
    public void onItemsReceived(JSONArray items) {
        hideLoading();

        LanguageDialog dlg = new LanguageDialog(this, items, new MessageForwarder(this));
        dlg.show();
    }

    /**
     * Saves the chosen code on the current project and resets the stored translations. It then
     * reloads the projects so the new language is used.
     */
    protected void setLanguage(String languageCode) {
        Project project = new Project();
        project.loadProject(this, AppUtils.getProjectId(this));
        project.languageCode = languageCode;
        project.saveProject(this);

        SqlUpdater.resetLanguageTranslations(this);
        loadProjects();
    }


    /**
     * Without camera permission it either requests it with code 4 or, when Android advises showing
     * a rationale, asks the user first in a dialog. With permission granted it opens the scanner
     * dialog, and cancelling that dialog goes to CancelListener.
     */
    private void startQrScan()
    {
        int hasCameraPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);

        if (hasCameraPermission != PackageManager.PERMISSION_GRANTED)
        {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA))
            {
                ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.CAMERA}, 4);
            }
            else
            {
                AlertDialog dialog = new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.permission_denied))
                        .setMessage(getString(R.string.permission_scanner))
                        .setPositiveButton(R.string.permission_yes, new CameraPermissionListener(this))
                        .setNegativeButton(R.string.permission_no, new CameraDeniedListener(this)).create();

                dialog.show();
            }
        }
        else
        {
            CameraDialog qrDialog = new InputDialog(this, this, isTablet());
            qrDialog.setCanceledOnTouchOutside(true);
            qrDialog.setCancelable(true);
            qrDialog.setOnCancelListener(new CancelListener(this));
            qrDialog.show();
        }
    }

    /**
     * The first three characters must be one of the accepted prefixes and are stripped. A
     * remainder of 36 characters is looked up in mode 1, any other length in mode 0. For example,
     * "an-ABCD" looks up "ABCD" in mode 0; "xx-ABCD" shows the invalid-code panel.
     */
    protected void handleEnteredCode(final String code)
    {
        if ((code.startsWith("sp~") || code.startsWith("sp-") || code.startsWith("an-")))
        {
            String link = code.substring(3);

            removeOverlays();

            if( link.length()==36 ) {
                new ProjectLoader(this, this).lookupProject(link, 1);
            }
            else {

                new ProjectLoader(this, this).lookupProject(link, 0);
            }
        }
        else
        {
            onResult(getString(R.string.invalid_code), getString(R.string.invalid_event_code_try_again), R.drawable.loader_icon_code, false);
        }
    }


    private boolean isTablet()
    {
        Resources res = getResources();
        return res.getBoolean(R.bool.is_tablet);
    }


    /**
     * The tag check after the switch runs for every clicked view, so a view whose tag is a valid
     * UUID string opens that project.
     */
    @Override
    public void onClick(View view)
    {
        if (busy) return;

        switch (view.getId())
        {
            case R.id.loader_button_all:
                removePortalUi();
                showAllApps();
                break;

            case R.id.loader_button_code:
                removePortalUi();
                showEnterCode();
                break;

            case R.id.loader_button_qr:
                removePortalUi();
                startQrScan();
                break;

            // Tapping a message panel that does not close itself removes it and starts a fresh
            // load.
            case R.id.def_large_message:

                View msg = findViewById(R.id.def_large_message);
                if (msg != null)
                    dismissView(msg);

                loadProjects();
                break;
        }

        Object tag = view.getTag();

        if (tag != null && tag instanceof String)
        {
            String uuid = (String)tag;

            if (AppUtils.isValidUuid(uuid))
            {
                openProject(uuid);
            }
        }
    }

    /**
     * Checks the entered access code and either shows all apps or asks the server for the project.
     */
    final void checkAccessCode(String passcode) {

        View popup = findViewById(R.id.def_enter_code);
        if (popup != null) {
            dismissView(popup);
        }

        // Codes shorter than 4 characters, and null, are rejected. For example, "123" shows the
        // invalid panel, while a code equal to allProjectsCode opens all apps without any server
        // request.
        if (passcode != null && passcode.length() >= 4) {

            if (!TextUtils.isEmpty(allProjectsCode) && allProjectsCode.equals(passcode)) {
                showAllApps();
            } else {
                new ProjectLoader(this, this).lookupProject(passcode, 0);
            }
        } else {
            onResult(getString(R.string.invalid_code), getString(R.string.access_code_invalid), R.drawable.loader_icon_code, false);
        }
    }

    /**
     * The default hint is replaced by the design's enterCodeTerm when one is present. The enter
     * key is handled by EnterKeyListener.
     */
    final void showEnterCode()
    {
        ViewGroup root = (ViewGroup)LayoutInflater.from(this).inflate(R.layout.portal_enter_code_ui, null);
        RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.addRule(RelativeLayout.CENTER_IN_PARENT);

        root.setLayoutParams(layout);
        LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(this, R.anim.table_layout);
        root.setLayoutAnimation(animation);

        root.setId(R.id.def_enter_code);

        EditText code = (EditText)root.findViewById(R.id.loader_enter_code);
        code.setHint(getString(R.string.enter_code_elps));

        if (design != null && design.has("enterCodeTerm"))
        {
            try
            {
                code.setHint(design.getString("enterCodeTerm"));
            }
            catch(Exception ex)
            {
            }
        }

        code.setOnKeyListener(new EnterKeyListener(this, code));

        // Focus is requested after a 100 ms delay, which runs after the panel is added below.
        new Handler().postDelayed(new FocusRunnable(this, code), 100);

        baseLayout.addView(root);
    }


    /**
     * Below API 11 the view is removed at once. Otherwise busy is set, the click listener is
     * removed so a second tap cannot fire, and the view fades and shrinks to 0.75 over 300 ms
     * before the end listener receives it.
     */
    private void dismissView(View root)
    {
        if (Build.VERSION.SDK_INT < 11)
        {
            removeView(root);
            return;
        }

        busy = true;

        root.setOnClickListener(null);

        root.animate().alpha(0.0f).scaleX(0.75f).scaleY(0.75f).setDuration(300).setListener(new RemoveViewOnAnimationEnd(this, root)).start();
    }

    private void removeView(View root)
    {
        baseLayout.removeView(root);
    }


    /**
     * Finishes the start-up flow once loading is done. Type 1 without password access shows the
     * login dialog and stops; if the activity is finishing, it stops without a dialog. Type 2 with
     * an invalid delegate id opens a retry dialog and stops. All other cases launch the main
     * activity.
     */
    final void proceed()
    {
        hideLoading();

        AppConfig config = AppConfig.getInstance(this);

        int type = config.getIntValue(1, 1, 2);
        switch(type) {
            case 1: {
                if (!Project.isPasswordAccessEnabled(this)) {
                    ConfirmDialogListener listener = new ConfirmDialogListener(this);
                    if (!isFinishing()) {
                        EvieLoginDialog dlg = new EvieLoginDialog(this, 1);
                        dlg.setListener(listener);
                        dlg.show();
                    }
                    return;
                }
            }
            break;

            case 2: {

                Project project = new Project();
                project.loadProject(this, config.projectId);

                if(!project.isDelegateIdValid()) {
                    new RetryDialog(this, this);
                    return;
                }
            }
            break;
        }

        launchMainActivity();
    }

    /**
     * Copies the Type, Data and Message strings, and the TemplateId and ModuleId integers (0 when
     * absent), from the launching intent. Calling finish removes this loader from the back stack.
     */
    private void launchMainActivity() {

        AppConfig.getInstance(this);
        Intent origIntent = getIntent();
        Intent intent = new Intent(this, isTablet() ? TabletRootView.class : PhoneMain.class);
        intent.putExtra("Type", origIntent.getStringExtra("Type"));
        intent.putExtra("Data", origIntent.getStringExtra("Data"));
        intent.putExtra("Message", origIntent.getStringExtra("Message"));
        intent.putExtra("TemplateId", origIntent.getIntExtra("TemplateId",0));
        intent.putExtra("ModuleId", origIntent.getIntExtra("ModuleId", 0));

        startActivity(intent);
        finish();
    }
}

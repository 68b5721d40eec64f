/*
 * Routes a request to open a page, identified by a template id and a module id, to the screen or
 * action that shows it. Layouts are read from "<layoutId>.elf" content files and parsed into
 * PageTemplate objects. openPage first applies a few rules tied to specific templates, then picks
 * a fragment, activity, link or dialog by the template's pageType. Most fragments are added to the
 * FragmentHost at stackId and get page index stackId + 1. openModulePage checks a disable flag,
 * caps chained lookups through sequenceIndex and hands the request to ItemActionSequence, while
 * openMappingPage dispatches template 10 mapping modules by a stored mode. Most failures inside
 * the open methods end in a toast rather than an exception reaching the caller.
 */
package au.com.welvavan.evie.Core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import au.com.welvavan.evie.Core.Page.CorePageFloorplan;
import au.com.welvavan.evie.Core.Page.CorePageFullscreenWebviewActivity;
import au.com.welvavan.evie.Core.Page.HtmlContentPage;
import au.com.welvavan.evie.Core.Page.SectionListPage;
import au.com.welvavan.evie.Core.Page.WebViewPage;
import au.com.welvavan.evie.Core.Page.WebPageView;
import au.com.welvavan.evie.Core.Page.SessionListPage;
import au.com.welvavan.evie.Core.Page.ProfileScriptPage;
import au.com.welvavan.evie.Core.Page.HomeMenuPage;
import au.com.welvavan.evie.Core.Page.NotificationsPage;
import au.com.welvavan.evie.Core.Page.WebPage;
import au.com.welvavan.evie.Core.Page.FilterableListFragment;
import au.com.welvavan.evie.Core.Page.ImageHeaderFragment;
import au.com.welvavan.evie.Core.Page.DatePagesPage;
import au.com.welvavan.evie.Core.Page.DatedListFragment;
import au.com.welvavan.evie.Core.Page.ScheduleFilterFragment;
import au.com.welvavan.evie.Core.Page.MySchedulePage;
import au.com.welvavan.evie.Core.Page.SessionDetailPage;
import au.com.welvavan.evie.Core.Page.ItemListFragment;
import au.com.welvavan.evie.Core.Page.FeedListFragment;
import au.com.welvavan.evie.Core.Page.WeatherPage;
import au.com.welvavan.evie.Core.Page.BundleWebPage;
import au.com.welvavan.evie.Core.Page.NewsPage;
import au.com.welvavan.evie.Core.Page.ModuleListPage;
import au.com.welvavan.evie.Core.Page.EventsPage;
import au.com.welvavan.evie.Core.Page.PageFragment;
import au.com.welvavan.evie.Core.Page.FeedbackPage;
import au.com.welvavan.evie.Core.ProfilePage;
import au.com.welvavan.evie.Core.Page.PagedFeedsFragment;
import au.com.welvavan.evie.Core.contacts.GoPackPlugin;
import au.com.welvavan.evie.Core.contacts.RiskTeamPlugin;
import au.com.welvavan.evie.Core.contacts.CrisisPage;
import au.com.welvavan.evie.Core.contacts.ContactsPage;
import au.com.welvavan.evie.Core.callbacks.BaseActivity;
import au.com.welvavan.evie.Core.callbacks.CoreLayoutFragment;
import au.com.welvavan.evie.Models.FragmentHost;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.StatsReporter;
import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.LinkOpener;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Models.modules.Module;
import au.com.welvavan.evie.Models.modules.ModuleIdentity;
import au.com.welvavan.evie.Models.modules.ModuleQueries;
import au.com.welvavan.evie.PhoneUI.PhoneMappingActivity;
import au.com.welvavan.evie.SharedUI.InteractiveSessions.InteractiveSessionActivity;
import au.com.welvavan.evie.TabletUI.TabletMappingActivity;
import au.com.welvavan.evie.TabletUI.TabletRootView;
import au.com.welvavan.evie.Views.NotificationDialog;
import au.com.welvavan.evie.Views.MaterialAlertDialog;
import au.com.welvavan.evie.screens.ImageLogFragment;
import au.com.welvavan.evie.screens.SocialMediaFragment;
import au.com.welvavan.evie.screens.WayfindingSelectorFragment;
import au.com.welvavan.evie.screens.BadgeFragment;
import au.com.welvavan.evie.screens.PointsFragment;
import au.com.welvavan.evie.screens.LeaderboardFragment;
import au.com.welvavan.evie.screens.GalleryFragment;
import au.com.welvavan.evie.screens.MappingWebFragment;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class PageLauncher {

    /**
     * Returns true if the name exists as a file in the cache directory, and otherwise asks
     * AppConfig whether a bundled asset has that name, so a cached copy is found before the asset
     * is checked.
     */
    public static boolean fileExists(Context appContext, String fileName) {
        Environment.getExternalStorageState();
        File folder = AppUtils.getCacheDirectory(appContext);
        File file = new File(folder, fileName);
        if (file.exists()) return true;

        return AppConfig.getInstance(appContext).hasAsset(fileName);
    }

    /**
     * Returns the layout text decoded as UTF-8, or null when the file is absent or any step
     * throws, because json is assigned only after the read succeeds. The buffer is sized from
     * available() and filled by a single read call.
     */
    public static String readLayoutFile(Context appContext, int layoutId) {
        String json = null;
        try {
            // Locale.ENGLISH keeps the digits ASCII whatever the device locale, so layoutId 42
            // always looks for "42.elf".
            File file = AppUtils.getContentFile(appContext, String.format(Locale.ENGLISH, "%d.elf", layoutId));
            if (!file.exists()) return null;
            FileInputStream is = new FileInputStream(file);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (Exception ex) {
            // an unreadable layout file is treated as missing
        }
        return json;
    }

    /**
     * Builds a layout with one column, zero heights, zero ids and empty element lists, so code
     * that walks the lists needs no null checks. openPage uses it for pageType 526 in place of the
     * loaded template.
     */
    public static PageTemplate createEmptyLayout() {
        PageTemplate pt = new PageTemplate();
        pt.headerHeight = 0;
        pt.headerTemplateId = 0;
        pt.footerHeight = 0;
        pt.hideHeader = false;
        pt.hideFooter = false;
        pt.columnCount = 1;
        pt.rowHeight = 0;
        pt.listStyle = 0;
        pt.pageType = 0;
        pt.backgroundColor = 0;
        pt.iconId = 0;
        pt.templateId = 0;
        pt.subheaderElements = new ArrayList<>();
        pt.contentGroups = new ArrayList<>();
        return pt;
    }

    /**
     * Returns null in three cases: the file is missing, the JSON is malformed (stack trace
     * printed), or parse throws a RuntimeException (printed and also sent to Bugsnag). Callers
     * must handle null; openPage turns it into the "No Layout" error.
     */
    public static PageTemplate loadLayout(Context appContext, int layoutId) {
        try {
            JSONObject obj = readLayoutJson(appContext, layoutId);
            if (obj == null) return null;
            PageTemplate pt = new PageTemplate();
            pt.parse(obj);
            return pt;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
            com.bugsnag.android.Bugsnag.notify(e);
        }
        return null;
    }

    /**
     * Returns null only when readLayoutFile finds no readable file. Text that is present but not
     * valid JSON throws JSONException to the caller instead.
     */
    public static JSONObject readLayoutJson(Context appContext, int layoutId) throws JSONException {
        String json = readLayoutFile(appContext, layoutId);
        if (json == null) return null;
        JSONObject obj = new JSONObject(json);
        return obj;
    }

    /**
     * A fixed list of template ids always needs a login and is answered without a query. For
     * example, templateId 19 returns true at once, while templateId 20 falls through to
     * ModuleQueries with both ids.
     */
    public static boolean requiresLogin(Context appContext, int templateId, int moduleId) {
        int[] loginTemplates = new int[]{70, 125, 19, 71, 2, 240, 261, 800};
        for (int val : loginTemplates) {
            if (val == templateId)
                return true;
        }
        return ModuleQueries.requiresLogin(appContext, templateId, moduleId);
    }

    /**
     * Steps run in a set order: log the view, handle template 5, prefer a bundle page, rewrite a
     * few templates, then dispatch on pageType. The rewrites change template, moduleId or pageType
     * before the switch reads them, so reordering them changes which page opens. stackId is the
     * host slot a fragment is added at; the new page's index is one deeper.
     */
    static void openPage(Context appContext, FragmentHost host, int templateId, int moduleId, Object query, ModuleIdentity parent, final int stackId) {
        try {
            // The view is counted before any lookup, so a page that then fails to open is still
            // recorded.
            StatsReporter.logPageView(appContext, templateId, moduleId);
            if (templateId == 5) {
                // Template 5 is opened through its parent module. The layout comes from the
                // parent's template and the fragment is configured with the parent's module id,
                // while the requested moduleId goes to handleAction as the item to show.
                Module module = ModuleQueries.loadParentModule(appContext, templateId, moduleId);
                PageTemplate template = loadLayout(appContext, module.getTemplateId());
                DatePagesPage fragment = new DatePagesPage();
                fragment.configure(template, module.getModuleId(), parent);
                fragment.setPageIndex(stackId + 1);
                fragment.handleAction(moduleId);
                host.addFragment(fragment, stackId, true);
                return;
            }

            // The layout is looked up by the requested templateId. The checks below read
            // template.templateId as parsed from the file.
            PageTemplate template = loadLayout(appContext, templateId);
            // Throwing here, rather than returning, sends the request to the outer catch so the
            // user sees the page-not-available toast.
            if (template == null) throw new Exception("No Layout");
            // A non-empty bundle takes priority over pageType: such a template always opens in
            // BundleWebPage, whatever its pageType says.
            if (template.bundle != null && !template.bundle.isEmpty()) {
                BundleWebPage fragment = new BundleWebPage();
                fragment.configure(template, moduleId, parent);
                fragment.setPageIndex(stackId + 1);
                // A query map is passed on as a copy of its entries
                if (query instanceof HashMap) fragment.setQuery((HashMap) query);
                else if (query instanceof PageHeader) {
                    HashMap t = ((PageHeader) query).additionalQueryString;
                    // The header's extra query entries go into a new HashMap, so entries the page
                    // adds or removes do not change the header's own map.
                    HashMap pageQuery = new HashMap<String, Object>(t);
                    fragment.setQuery(pageQuery);
                }
                host.addFragment(fragment, stackId, true);
                return;
            }
            // Template 2 is forced to pageType 526, so it always opens an ImageHeaderFragment on
            // an empty layout, ignoring its stored pageType.
            if (template.templateId == 2)
                template.pageType = 526;
            if (template.templateId == 24) {
                // Template 24 is swapped for layout 22 opened on its parent module. The checks
                // that follow then run against that layout, so with option 7 it can become a
                // section list.
                Module module = ModuleQueries.loadParentModule(appContext, template.templateId, moduleId);
                template = loadLayout(appContext, 22);
                moduleId = module.getModuleId();
            }
            // With option 7 enabled, template 22 shows as a section list (532) instead of its
            // stored page type.
            if (template.templateId == 22 && AppConfig.getInstance(appContext).isOptionEnabled(7))
                template.pageType = 532;
            if (template.templateId == 21 && AppConfig.getInstance(appContext).isOptionEnabled(7)) {
                // With option 7, template 21 is not shown itself. Its parent is opened instead,
                // with the requested item passed as a Module query. If that parent reaches the
                // template 20 schedule filter below, a query of template 21 is handed to
                // handleAction.
                Module prevModule = ModuleQueries.loadParentModule(appContext, templateId, moduleId);
                openPage(appContext, host, prevModule.getTemplateId(), prevModule.getModuleId(), new Module(moduleId, templateId), parent, stackId);
                return;
            }

            // Most cases create a fragment, call configure(template, moduleId, parent), set the
            // page index and add it at stackId. Others start an activity, open a link or show a
            // dialog, and those add nothing to the host.
            switch (template.pageType) {
                case 100:
                    ModuleListPage fragment2 = new ModuleListPage();
                    fragment2.configure(template, moduleId, parent);
                    fragment2.setPageIndex(stackId + 1);
                    host.addFragment(fragment2, stackId, true);
                    break;
                case 101:
                    HtmlContentPage fragment3 = new HtmlContentPage();
                    fragment3.configure(template, moduleId, parent);
                    fragment3.setPageIndex(stackId + 1);
                    host.addFragment(fragment3, stackId, true);
                    break;
                case 200:
                    ProfilePage fragment4 = new ProfilePage();
                    fragment4.configure(template, moduleId, parent);
                    fragment4.setPageIndex(stackId + 1);
                    host.addFragment(fragment4, stackId, true);
                    break;
                case 303:
                case 301:
                    if (template.templateId == 20 && AppConfig.getInstance(appContext).isOptionEnabled(7)) {
                        ScheduleFilterFragment fragment23 = new ScheduleFilterFragment();
                        fragment23.bind(template, moduleId);
                        fragment23.setPageIndex(stackId + 1);
                        if (query != null && query instanceof Module && ((Module) query).getTemplateId() == 21)
                            fragment23.handleAction(((Module) query).getModuleId());
                        host.addFragment(fragment23, stackId, true);
                    } else {
                        PageFragment fragment5 = new PageFragment();
                        fragment5.configure(template, moduleId, parent);
                        fragment5.setPageIndex(stackId + 1);
                        host.addFragment(fragment5, stackId, true);
                    }
                    break;
                case 400:
                    AppConfig appConfig = AppConfig.getInstance(appContext);
                    // Field 2 of this module's config is opened as a URL through LinkOpener, not
                    // pushed onto the fragment stack.
                    LinkOpener.openUrl(appContext, appConfig.getStringValue(templateId, moduleId, 2));
                    break;
                case 405:
                    AppConfig appConfig22 = AppConfig.getInstance(appContext);
                    // The int in field 180 and the strings in fields 2 and 1 are passed unchanged
                    // to LinkOpener.openItem.
                    LinkOpener.openItem(host, stackId, appConfig22.getIntValue(templateId, moduleId, 180), appConfig22.getStringValue(templateId, moduleId, 2), appConfig22.getStringValue(templateId, moduleId, 1));
                    break;
                case 450:
                    WebPage webPage = new WebPage();
                    webPage.configure(template, moduleId, parent);
                    webPage.setPageIndex(stackId + 1);
                    // The query object itself is handed to the page as its arguments.
                    webPage.setArguments(query);
                    host.addFragment(webPage, stackId, true);
                    break;
                case 461:
                    // The fullscreen web view is a separate activity. It receives only the two ids
                    // and the incremented stack depth as extras, not the parsed template.
                    Bundle b = new Bundle();
                    b.putInt("templateId", templateId);
                    b.putInt("moduleId", moduleId);
                    b.putInt("stackId", stackId + 1);
                    Intent webIntent = new Intent(appContext, CorePageFullscreenWebviewActivity.class);
                    webIntent.putExtras(b);
                    appContext.startActivity(webIntent);
                    break;
                case 300:
                    ItemListFragment fragment8 = new ItemListFragment();
                    fragment8.configure(template, moduleId, parent);
                    fragment8.setPageIndex(stackId + 1);
                    host.addFragment(fragment8, stackId, true);
                    break;
                case 500:
                    FeedListFragment fragment9 = new FeedListFragment();
                    fragment9.configure(template, moduleId, parent);
                    fragment9.setPageIndex(stackId + 1);
                    host.addFragment(fragment9, stackId, true);
                    break;
                case 501:
                    FeedbackPage fragment19 = new FeedbackPage();
                    fragment19.configure(template, moduleId, parent);
                    fragment19.setPageIndex(stackId + 1);
                    if (query != null && query instanceof Module)
                        fragment19.setReferenceModule((Module) query);
                    host.addFragment(fragment19, stackId, true);
                    break;
                case 502:
                    CoreLayoutFragment fragment22;
                    // Option 4017 picks WebPageView over WebViewPage. Both are used as
                    // CoreLayoutFragment, so the same configure and page index calls serve either.
                    if (AppConfig.getInstance(appContext).isOptionEnabled(4017))
                        fragment22 = new WebPageView();
                    else
                        fragment22 = new WebViewPage();
                    fragment22.configure(template, moduleId, parent);
                    fragment22.setPageIndex(stackId + 1);
                    host.addFragment(fragment22, stackId, true);
                    break;
                case 503:
                    FilterableListFragment fragment10 = new FilterableListFragment();
                    fragment10.configure(template, moduleId, parent);
                    fragment10.setPageIndex(stackId + 1);
                    host.addFragment(fragment10, stackId, true);
                    break;
                case 504:
                    // With feature flag 8192, a PageHeader query is serialised with Gson into the
                    // "pluginData" extra; other query types send no plugin data.
                    // startActivityForResult with request code 9 needs an Activity, so any other
                    // context uses a plain start with no result.
                    if (AppConfig.getInstance(appContext).hasFeatureFlag(8192)) {
                        Bundle b1 = new Bundle();
                        if (query instanceof PageHeader) {
                            Gson gson = new Gson();
                            String mJson = gson.toJson(query);
                            b1.putString("pluginData", mJson);
                        }
                        Intent floorplanIntent = new Intent(appContext, CorePageFloorplan.class);
                        floorplanIntent.putExtras(b1);
                        if (appContext instanceof Activity)
                            ((Activity) appContext).startActivityForResult(floorplanIntent, 9);
                        else appContext.startActivity(floorplanIntent);
                    } else {
                        // a map opened from template 86 under template 96 shows the calling module's map
                        boolean openParentMap = false;
                        // Example: templateId 96 with a query Module of template 86 and module 7
                        // sends module 7 and template 86 in the extras. Any other combination
                        // sends the requested ids.
                        if (query != null && query instanceof Module && templateId != 131) {
                            Module parentModule = (Module) query;
                            if (templateId == 96 && parentModule.getTemplateId() == 86)
                                openParentMap = true;
                        }
                        Bundle b2 = new Bundle();
                        if (openParentMap) {
                            Module parentModule = (Module) query;
                            b2.putInt("moduleId", parentModule.getModuleId());
                            b2.putInt("templateId", parentModule.getTemplateId());
                        } else {
                            b2.putInt("moduleId", moduleId);
                            b2.putInt("templateId", templateId);
                        }
                        // hasBackStack() on the host decides between the tablet and phone mapping
                        // activities.
                        Intent floorplanIntent2 = new Intent(appContext, host.hasBackStack() ? TabletMappingActivity.class : PhoneMappingActivity.class);
                        floorplanIntent2.putExtras(b2);
                        appContext.startActivity(floorplanIntent2);
                    }
                    break;
                case 505:
                    // Mapping pages are resolved from this module's template 10 settings in
                    // openMappingPage.
                    openMappingPage(appContext, host, moduleId, parent, stackId);
                    break;
                case 506:
                    DatedListFragment fragment11 = new DatedListFragment();
                    fragment11.configure(template, moduleId, parent);
                    fragment11.setPageIndex(stackId + 1);
                    host.addFragment(fragment11, stackId, true);
                    break;
                case 508:
                    AppConfig appConfig2 = AppConfig.getInstance(appContext);
                    // Field 110 is placed into a YouTube watch URL, then opened through openItem
                    // with item type 7 and an empty string as the third value.
                    String url = String.format(Locale.ENGLISH, "https://www.youtube.com/watch?v=%s", appConfig2.getStringValue(templateId, moduleId, 110));
                    String singleVideoMode = "";
                    LinkOpener.openItem(host, stackId, 7, url, singleVideoMode);
                    break;
                case 509:
                    HomeMenuPage fragment15 = new HomeMenuPage();
                    fragment15.configure(template, moduleId, parent);
                    fragment15.setPageIndex(stackId + 1);
                    host.addFragment(fragment15, stackId, true);
                    break;
                case 510:
                    // Module id 2 opens MySchedulePage configured with module 0. Every other
                    // module id opens a SessionListPage for that module.
                    if (moduleId == 2) {
                        MySchedulePage fragment16 = new MySchedulePage();
                        fragment16.configure(template, 0, parent);
                        fragment16.setPageIndex(stackId + 1);
                        host.addFragment(fragment16, stackId, true);
                    } else {
                        SessionListPage fragment16 = new SessionListPage();
                        fragment16.configure(template, moduleId, parent);
                        fragment16.setPageIndex(stackId + 1);
                        host.addFragment(fragment16, stackId, true);
                    }
                    break;
                case 511:
                    EventsPage fragment13 = new EventsPage();
                    fragment13.configure(template, moduleId, parent);
                    host.addFragment(fragment13, stackId, true);
                    break;
                case 512:
                    SocialMediaFragment fragment30 = new SocialMediaFragment();
                    // The social media screen takes the module id through setAppIndex and gets no
                    // template.
                    fragment30.setAppIndex(moduleId);
                    host.addFragment(fragment30, stackId, true);
                    break;
                case 513:
                    NotificationsPage fragment12 = new NotificationsPage();
                    fragment12.configure(template, moduleId, parent);
                    host.addFragment(fragment12, stackId, true);
                    break;
                case 514:
                    WayfindingSelectorFragment wayfindingFragment = new WayfindingSelectorFragment();
                    wayfindingFragment.setModuleId(moduleId);
                    host.addFragment(wayfindingFragment, stackId, true);
                    break;
                case 515:
                    SessionDetailPage sessionDetailFragment = new SessionDetailPage();
                    sessionDetailFragment.configure(template, moduleId, parent);
                    sessionDetailFragment.setPageIndex(stackId + 1);
                    host.addFragment(sessionDetailFragment, stackId, true);
                    break;
                case 516:
                    // Only the text in field 3 is shown through the host. No page is added, so the
                    // stack stays as it was.
                    host.showMessage(AppConfig.getInstance(appContext).getStringValue(templateId, moduleId, 3));
                    break;
                case 517:
                    VenaPage fragment26 = new VenaPage();
                    fragment26.configure(template, moduleId, parent);
                    fragment26.setPageIndex(stackId + 1);
                    host.addFragment(fragment26, stackId, true);
                    break;
                case 518:
                    // A dialog for this module is shown over the current page instead of a new
                    // page.
                    NotificationDialog notificationDialog = new NotificationDialog(appContext, host, new Module(moduleId, templateId));
                    notificationDialog.show();
                    break;
                case 519:
                    ProfileScriptPage profileScriptFragment = new ProfileScriptPage();
                    profileScriptFragment.configure(template, moduleId, parent);
                    profileScriptFragment.setPageIndex(stackId + 1);
                    host.addFragment(profileScriptFragment, stackId, true);
                    break;
                case 521:
                    GalleryFragment fragment21 = new GalleryFragment();
                    // The gallery, points and leaderboard screens receive only the new depth. Of
                    // the three, none gets the template or a module id.
                    fragment21.setPageId(stackId + 1);
                    host.addFragment(fragment21, stackId, true);
                    break;
                case 522:
                    PagedFeedsFragment fragment25 = new PagedFeedsFragment();
                    fragment25.configure(template, moduleId, parent);
                    fragment25.setPageIndex(stackId + 1);
                    host.addFragment(fragment25, stackId, true);
                    break;
                case 523:
                    Bundle itb = new Bundle();
                    itb.putInt("moduleId", moduleId);
                    itb.putInt("templateId", templateId);
                    // An Integer query becomes the "startingPage" extra; any other query type is
                    // ignored for this activity.
                    if (query != null && query instanceof Integer)
                        itb.putInt("startingPage", (Integer) query);
                    Intent interactiveIntent = new Intent(appContext, InteractiveSessionActivity.class);
                    interactiveIntent.putExtras(itb);
                    appContext.startActivity(interactiveIntent);
                    break;
                case 524:
                    WeatherPage fragment18 = new WeatherPage();
                    fragment18.configure(template, moduleId, parent);
                    fragment18.setPageIndex(stackId + 1);
                    host.addFragment(fragment18, stackId, true);
                    break;
                case 526:
                    // The loaded template and the module id are both dropped here: the header page
                    // gets an empty layout and module 0.
                    PageTemplate t = createEmptyLayout();
                    ImageHeaderFragment fragment20 = new ImageHeaderFragment();
                    fragment20.configure(t, 0, parent);
                    fragment20.setPageIndex(stackId + 1);
                    host.addFragment(fragment20, stackId, true);
                    break;
                case 527:
                    // the module links to another template and module stored in fields 131 and 132
                    Module linkModule = new Module(moduleId, templateId);
                    // Both values are read as strings and must be non-empty. For example, "12" and
                    // "345" open template 12 module 345. A value such as "x" throws
                    // NumberFormatException, which is only logged, so nothing opens. sequenceIndex
                    // starts again at 0, so the target gets its own disable-flag check.
                    String targetTemplate = AppConfig.getInstance(appContext).getModuleStringValue(linkModule, 131);
                    String targetModule = AppConfig.getInstance(appContext).getModuleStringValue(linkModule, 132);
                    if (!TextUtils.isEmpty(targetModule) && !TextUtils.isEmpty(targetTemplate))
                        try {
                            openModulePage(appContext, host, Integer.parseInt(targetTemplate), Integer.parseInt(targetModule), query, parent, stackId, 0);
                        } catch (NumberFormatException e) {
                            AppLog.warn(e.getMessage());
                        }
                    break;
                case 528:
                    BadgeFragment fragment27 = new BadgeFragment();
                    fragment27.setPageIndex(stackId + 1);
                    fragment27.setModuleId(moduleId);
                    host.addFragment(fragment27, stackId, true);
                    break;
                case 529:
                    PointsFragment fragment28 = new PointsFragment();
                    fragment28.setPageIndex(stackId + 1);
                    host.addFragment(fragment28, stackId, true);
                    break;
                case 530:
                    LeaderboardFragment fragment29 = new LeaderboardFragment();
                    fragment29.setDepth(stackId + 1);
                    host.addFragment(fragment29, stackId, true);
                    break;
                case 531:
                    NewsPage fragment17 = new NewsPage();
                    fragment17.configure(template, moduleId, parent);
                    fragment17.setPageIndex(stackId + 1);
                    host.addFragment(fragment17, stackId, true);
                    break;
                case 532:
                    SectionListPage sectionListPage = new SectionListPage();
                    sectionListPage.configure(template, moduleId, parent);
                    sectionListPage.setPageIndex(stackId + 1);
                    host.addFragment(sectionListPage, stackId, true);
                    break;

                // Plugins
                case 600:
                    // The plugin pages follow the same configure, page index and add pattern as
                    // the built-in pages.
                    RiskTeamPlugin rt5 = new RiskTeamPlugin();
                    rt5.configure(template, moduleId, parent);
                    rt5.setPageIndex(stackId + 1);
                    host.addFragment(rt5, stackId, true);
                    break;
                case 601:
                    CrisisPage rt4 = new CrisisPage();
                    rt4.configure(template, moduleId, parent);
                    rt4.setPageIndex(stackId + 1);
                    host.addFragment(rt4, stackId, true);
                    break;
                case 602:
                    GoPackPlugin rt = new GoPackPlugin();
                    rt.configure(template, moduleId, parent);
                    rt.setPageIndex(stackId + 1);
                    host.addFragment(rt, stackId, true);
                    break;
                case 603:
                    ImageLogFragment rt6 = new ImageLogFragment();
                    rt6.configure(template, moduleId, parent);
                    rt6.setPageIndex(stackId + 1);
                    host.addFragment(rt6, stackId, true);
                    break;
                case 604:
                    ContactsPage rt3 = new ContactsPage();
                    rt3.configure(template, moduleId, parent);
                    rt3.setPageIndex(stackId + 1);
                    host.addFragment(rt3, stackId, true);
                    break;
                default:
                    // An unknown pageType shows the same toast as a failure but writes no error
                    // log.
                    Toast.makeText(appContext, AppConfig.getInstance(appContext).getAppString(AppLog.ERROR_PAGE_NOT_AVAILABLE), Toast.LENGTH_LONG).show();
            }

        } catch (Exception ex) {
            // Any exception lands here, including a missing layout or a failed parent lookup. The
            // message is logged, a toast is shown and no page is added.
            AppLog.error(ex.getMessage());
            Toast.makeText(appContext, AppConfig.getInstance(appContext).getAppString(AppLog.ERROR_PAGE_NOT_AVAILABLE), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * sequenceIndex counts chained lookups. Only the first one (0) checks hasFlag4, and a set flag
     * silently cancels the open. Indexes 0 through 15 proceed and 16 or more return without a
     * message, which stops a chain of links that loops back on itself.
     */
    public static void openModulePage(Context appContext, FragmentHost host, int templateId, int moduleId, Object query, ModuleIdentity moduleIdentity, int stackId, int sequenceIndex) {
        try {
            if (sequenceIndex == 0) {
                boolean disable = ModuleQueries.hasFlag4(appContext, templateId, moduleId);
                if (disable) return;
            }
            if (sequenceIndex > 15) return; // no more than 15 lookups

            // The callbacks get every argument of this request, sequenceIndex included, and the
            // sequence is loaded for the same template and module.
            ContentCallbacks callbacks = new ContentCallbacks(appContext, host, templateId, moduleId, query, moduleIdentity, stackId, sequenceIndex);
            ItemActionSequence sequence = new ItemActionSequence(appContext, callbacks);
            sequence.load(templateId, moduleId);

        } catch (Exception ex) {
            AppLog.warn(ex.getMessage());
            Toast.makeText(appContext, AppConfig.getInstance(appContext).getAppString(AppLog.ERROR_PAGE_NOT_AVAILABLE), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Does nothing unless the context is a BaseActivity. The fragment is attached first. A
     * TabletRootView then opens the module page at once; other activities register a
     * FragmentCallback holding the same arguments and the fragment manager as a back stack
     * listener instead of opening now.
     */
    public static void openPageWithFragment(Context appContext, FragmentHost host, int templateId, int moduleId, Object query, ModuleIdentity moduleIdentity, final Fragment fragment, final int stackId, int sequenceIndex) {
        if (!(appContext instanceof BaseActivity)) return;
        BaseActivity activity = (BaseActivity) appContext;
        host.attachFragment(fragment);
        if (appContext instanceof TabletRootView)
            openModulePage(appContext, host, templateId, moduleId, query, moduleIdentity, stackId, sequenceIndex);
        else {
            androidx.fragment.app.FragmentManager fm = activity.getSupportFragmentManager();
            fm.addOnBackStackChangedListener(new FragmentCallback(appContext, host, templateId, moduleId, query, moduleIdentity, stackId, sequenceIndex, fm));
        }

    }

    public static void openMappingPage(Context appContext, FragmentHost host, int moduleId, ModuleIdentity parent, int stackId) {
        try {
            AppConfig c = AppConfig.getInstance(appContext);
            // The mode is stored as text in field 42 of template 10. A non-numeric value throws
            // and ends in the mapping-unavailable toast.
            int mapping = Integer.parseInt(c.getStringValue(10, moduleId, 42));
            switch (mapping) {
                case 0:
                    // Mode 0 needs field 44 to hold at least 10 characters; "abc" has 3 and is
                    // rejected with the toast. When it passes, the dialog opens with no URL.
                    if (c.getStringValue(10, moduleId, 44).length() < 10)
                        throw new Exception();
                    showEditDialog(appContext, moduleId, null);
                    break;
                case 1:
                    // Mode 1 passes field 43 as the URL for the dialog's open button.
                    showEditDialog(appContext, moduleId, c.getStringValue(10, moduleId, 43));
                    break;
                case 2:
                case 3:
                    Module module = new Module(moduleId, 10);
                    MappingWebFragment fragment24 = new MappingWebFragment();
                    fragment24.setPage(module);
                    fragment24.setPageId(stackId + 1);
                    host.addFragment(fragment24, stackId, true);
                    break;

                case 5:
                    // Mode 5 reads fields 43 and 44 as ints naming a template and module to open.
                    // If either is 0, control falls through to the link opening below.
                    int subTemplateId = c.getIntValue(10, moduleId, 43);
                    int subModuleId = c.getIntValue(10, moduleId, 44);
                    if (subTemplateId != 0 && subModuleId != 0) {
                        // a mapping module that links to itself cannot be opened
                        if (subTemplateId == 10 && subModuleId == moduleId) {
                            String errorText = c.getAppString(AppLog.ERROR_MAPPING_SELF_LINK);
                            Toast.makeText(appContext, errorText, Toast.LENGTH_LONG).show();
                            return;
                        }
                        // The linked module is opened with sequenceIndex 0, so it gets its own
                        // disable check and a fresh lookup count.
                        openModulePage(appContext, host, subTemplateId, subModuleId, null, parent, stackId, 0);
                        return;
                    }
                    // without a linked module the link settings are opened instead
                case 100:
                    // Field 44 is read here as an int, while mode 0 checks it as a string. Field
                    // 43 and field 1 are passed as strings.
                    LinkOpener.openItem(host, stackId, c.getIntValue(10, moduleId, 44), c.getStringValue(10, moduleId, 43), c.getStringValue(10, moduleId, 1));
                    break;

                default:
                    // Any unlisted mode, for example 4, throws so the shared catch shows the
                    // mapping-unavailable toast.
                    throw new Exception();
            }
        } catch (Exception e) {
            AppConfig c = AppConfig.getInstance(appContext);
            String errorText = c.getAppString(AppLog.ERROR_MAPPING_UNAVAILABLE);
            Toast.makeText(appContext, errorText, Toast.LENGTH_LONG).show();
            AppLog.error(e.getMessage());
        }
    }


    /**
     * Title, message and button labels come from app strings. Both buttons get the dialog, the
     * context and the module id; only the open button also gets the URL, which is null in mode 0.
     */
    private static void showEditDialog(Context appContext, int moduleId, String url) {
        MaterialAlertDialog builder = new MaterialAlertDialog(appContext);
        AppConfig appConfig = AppConfig.getInstance(appContext);

        builder.setTitle(appConfig.getAppString(AppLog.MAPPING_DIALOG_TITLE));
        builder.setMessage(appConfig.getAppString(AppLog.MAPPING_DIALOG_MESSAGE));
        builder.setCancelButton(appConfig.getAppString(19), new DismissClickListener(builder, appContext, moduleId));
        builder.setOkButton(appConfig.getAppString(AppLog.MAPPING_DIALOG_OPEN), new DismissOpenListener(builder, url, appContext, moduleId));
        builder.show();
    }

    static void exportDocument(final Context appContext, int moduleId) {
        // Flag 32 on the module, looked up as template 10, blocks the export. In admin mode the
        // export still goes ahead.
        boolean disabled = ModuleQueries.hasFlagSet(appContext, new Module(moduleId, 10), 32);
        if (disabled && !AppConfig.getInstance(appContext).adminMode) {
            return;
        }
        Toast.makeText(appContext, "Preparing document...", Toast.LENGTH_SHORT).show();
        // The request starts from the app's default JSON with moduleId added. If put throws, the
        // stack trace is printed and no request is sent.
        JSONObject json = AppConfig.createDefaultJson(appContext);
        try {
            json.put("moduleId", moduleId);
            new TokenDownloadHandler(ApiUrls.exportDocumentUrl(), appContext).execute(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    static void showEmailDialog(final Context appContext, final int moduleId) {
        AlertDialog.Builder alert = new AlertDialog.Builder(appContext);
        alert.setMessage(AppConfig.getInstance(appContext).getAppString(AppLog.EMAIL_DIALOG_MESSAGE));

        // The email field starts with the profile's stored email. If reading it throws, the field
        // stays empty and the dialog still opens.
        final EditText input = new EditText(appContext);
        input.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        input.setHint(AppConfig.getInstance(appContext).getAppString(19));
        try {
            input.setText(AppConfig.getInstance(appContext).getProfileString("email"));
        } catch (Exception ex) {
            // the field stays empty when no address is stored
        }

        alert.setView(input);

        // The positive button hands the input field and module id to EmailDialogListener. The
        // negative button has no listener, so it only closes the dialog.
        alert.setPositiveButton(AppConfig.getInstance(appContext).getAppString(34), new EmailDialogListener(appContext, input, moduleId));

        alert.setNegativeButton(AppConfig.getInstance(appContext).getAppString(40), null);
        alert.create();
        alert.show();
    }


}

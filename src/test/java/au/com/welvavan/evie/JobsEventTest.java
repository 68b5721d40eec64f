package au.com.welvavan.evie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import au.com.welvavan.evie.Core.callbacks.ScriptBridge;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.Project;
import au.com.welvavan.kings0615.R;

import com.google.zxing.Result;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

// Jobs (event, content, home, sign-in, settings), each from the program's start
@RunWith(RobolectricTestRunner.class)
public class JobsEventTest {

    @Before
    public void providers() {
        // Android creates the manifest's providers at the start (Picasso takes its context from its own)
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
    }

    // the portal refuses a short code; the all-events code lists the events by date, the search filters them, a pick opens the event
    @Test
    public void pickEvent() throws Exception {
        // try-with-resources closes the run when the test ends, also when an assertion throws, so
        // no run outlives its test
        try (ProgramRun run = new ProgramRun()) {
            Loader loader = portal();
            // a two-letter code must be refused; shows waits up to 15 s for the message
            enterCode(loader, "ab");
            assertTrue(shows(loader, loader.getString(R.string.access_code_invalid)));
            loader = portal();
            enterCode(loader, "ALLEVENTS");
            ListView list = loader.findViewById(R.id.loader_view_apps_list);
            assertEquals("Kings Regional Day 2015", ((LoaderListAdapter) list.getAdapter()).getEntry(0).name);
            EditText search = loader.findViewById(R.id.loader_all_apps_search);
            // the counts are read at once, with no wait, so the filter must act within setText; no
            // event matches "melbourne", one matches "sydney"
            search.setText("melbourne");
            assertEquals(0, list.getAdapter().getCount());
            search.setText("sydney");
            assertEquals(1, list.getAdapter().getCount());
            // position 0 of the filtered list, its single match; the row view passed is null, so
            // the list's listener must not need it
            list.performItemClick(null, 0, 0);
            Activity home = follow(loader);
            assertTrue(shows(home, "Schedule"));
            assertEquals("4f6d2c1e-8a3b-4c5d-9e7f-0a1b2c3d4e5f", AppUtils.getProjectId(home));
        }
    }

    // switching event, then opening one by a scanned code: the scanner hands its decoded text to the portal
    @Test
    public void switchEventByScan() throws Exception {
        try (ProgramRun run = new ProgramRun()) {
            Activity home = run.startToHome();
            home.findViewById(R.id.pm_settings_change).performClick();
            Loader loader = (Loader) follow(home);
            // the scan button exists only once Loader has built its page
            assertTrue(until(() -> loader.findViewById(R.id.loader_button_qr) != null, 30000));
            Shadows.shadowOf(loader.getApplication()).grantPermissions(Manifest.permission.CAMERA);
            // the click must show the scanner at once: the next line casts the latest dialog to
            // the scanner's result handler
            loader.findViewById(R.id.loader_button_qr).performClick();
            ((ZXingScannerView.ResultHandler) ShadowDialog.getLatestDialog()).handleResult(new Result("sp-KINGS15", null, null, null));
            assertTrue(shows(follow(loader), "Schedule"));
        }
    }

    // a content update on the server reaches the home menu after a refresh
    @Test
    public void contentUpdate() throws Exception {
        try (ProgramRun run = new ProgramRun()) {
            run.startToHome();
            // only the server's copy changes; the menu keeps the old text until the refresh below
            run.server.updateString(4, 1, 1, "Welcome to Kings");
            run.main.findViewById(R.id.pm_settings_refresh).performClick();
            // the refresh starts one activity from the main screen, and that one starts the new
            // home, hence two hops
            Activity home = follow(follow(run.main));
            assertTrue(shows(home, "Welcome to Kings"));
        }
    }

    // the start's sync flags new notifications; the tile opens the notifications from the server
    @Test
    public void homeMenu() throws Exception {
        try (ProgramRun run = new ProgramRun()) {
            Activity home = run.startToHome();
            // the badge is read without waiting, so the sync has to be done by the time
            // startToHome returns
            assertEquals(View.VISIBLE, home.findViewById(R.id.def_new_alerts).getVisibility());
            click(home, "Notifications");
            assertTrue(shows(home, "Welcome to the Kings Leadership Summit"));
        }
    }

    // log in with the access code on the portal page (its bridge call), then log out from My Account
    @Test
    public void loginLogout() throws Exception {
        try (ProgramRun run = new ProgramRun()) {
            Activity home = run.startToHome();
            click(home, "Event Portal");
            // the first WebView in tree order; get() throws if the portal shows none
            WebView web = (WebView) views(root(home), new ArrayList<>()).stream().filter(v -> v instanceof WebView).findFirst().get();
            // the portal page was loaded (an address that is not https is refused with a dialog)
            String page = Shadows.shadowOf(web).getLastLoadedUrl();
            // the page is the assertion's message, so a failure shows the address actually loaded
            assertTrue(page, page != null && page.startsWith(run.server.baseUrl()) && page.contains("templateId=344"));
            ((ScriptBridge) Shadows.shadowOf(web).getJavascriptInterface("$callback")).execute("{\"type\":\"login\",\"code\":\"ALEX2015\"}");
            assertTrue(until(() -> Project.getCurrentDelegateId(home).length() > 0, 20000));
            back(home);
            pause(2000);
            click(home, "My Account");
            assertTrue(shows(home, "Alex Sample"));
            click(home, "Log out");
            // the confirmation has its own "Log out" button; searching only the dialog's view
            // keeps the account page's from matching
            click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Log out");
            pause(500);
            // logging out leaves an empty delegate id, not null
            assertEquals("", Project.getCurrentDelegateId(home));
        }
    }

    // a logged-in start syncs, the event asks for the terms of use; the page accepts them and the session stays
    @Test
    public void acceptTerms() throws Exception {
        try (ProgramRun run = new ProgramRun()) {
            run.server.requireEula();
            Activity home = run.startToHome();
            click(home, "Event Portal");
            WebView portal = (WebView) views(root(home), new ArrayList<>()).stream().filter(v -> v instanceof WebView).findFirst().get();
            ((ScriptBridge) Shadows.shadowOf(portal).getJavascriptInterface("$callback")).execute("{\"type\":\"login\",\"code\":\"ALEX2015\"}");
            assertTrue(until(() -> Project.getCurrentDelegateId(home).length() > 0, 20000));
            back(home);
            home.findViewById(R.id.pm_settings_refresh).performClick();
            // as in contentUpdate, the refresh takes two activity hops before the terms appear
            follow(follow(home));
            assertTrue(until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.webview_popup_webview) != null, 20000));
            Dialog terms = ShadowDialog.getLatestDialog();
            WebView web = terms.findViewById(R.id.webview_popup_webview);
            assertTrue(Shadows.shadowOf(web).getLastLoadedUrl().contains("profile/eula"));
            // the page's acceptance arrives as a "callback:" address handed to the client, as a
            // navigation from the page would
            Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "callback:{\"type\":\"success\"}");
            pause(500);
            assertTrue(!terms.isShowing() && Project.getCurrentDelegateId(home).length() > 0);
        }
    }

    // the about page's licences and technical report; the language change from the settings bar
    @Test
    public void aboutAndLanguage() throws Exception {
        try (ProgramRun run = new ProgramRun()) {
            Activity home = run.startToHome();
            home.findViewById(R.id.pm_settings_about).performClick();
            pause(1000);
            // the label comes from the integer resource, e.g. 42 gives "Build v42"
            String build = "Build v" + home.getResources().getInteger(R.integer.sourceVersion);
            assertTrue(shows(home, build));
            // ten taps on the build label before the report entry is looked for; each click pauses
            // 1 s
            for (int i = 0; i < 10; i++) {
                click(home, build);
            }
            click(home, "Send a technical report");
            Dialog report = ShadowDialog.getLatestDialog();
            ((EditText) report.findViewById(R.id.technical_report_input)).setText("Slow schedule");
            report.findViewById(R.id.technical_report_submit).performClick();
            assertTrue(until(() -> run.server.state().snapshot().get("reports").toString().contains("Slow schedule"), 10000));
            assertTrue(shows(report.getWindow().getDecorView(), "Thank you, your report has been sent."));
            report.dismiss();
            click(home, "Licences");
            assertTrue(shows(home, "This app uses the following open source libraries."));
            back(home);
            // one back closes the licences, the second the about page
            back(home);
            home.findViewById(R.id.pm_settings_language).performClick();
            Activity loader = follow(home);
            // the report dialog can still be the latest; wait until a newer one, the language
            // choice, replaces it
            assertTrue(until(() -> ShadowDialog.getLatestDialog() != report, 10000));
            View languages = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            click(languages, "Français");
            click(languages, "CONTINUE");
            Activity french = follow(loader);
            assertTrue(shows(french, "Bienvenue"));
        }
    }

    // ---------------------------------------------------------------- helpers

    // ProgramRun.waitFor that also runs the main thread's clock, so delayed posts (page builds) run
    private static boolean until(BooleanSupplier condition, long millis) throws InterruptedException {
        // the check comes after the clock moves, so one round runs even if the condition already
        // holds; false on timeout, and at once for a zero or negative time, so callers assert the
        // result
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(50)) {
            // each round moves the main clock 100 ms but sleeps only 50 ms: a 1000 ms wait has at
            // most 20 rounds, moving the clock by up to 2 s
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return true;
            }
        }
        return false;
    }

    private static void pause(long millis) throws InterruptedException {
        until(() -> false, millis);
    }

    // the host ignores a back press within half a second of a page change
    private static void back(Activity activity) throws Exception {
        // 700 ms clears the half second window both before the press and before the next step
        pause(700);
        activity.onBackPressed();
        pause(700);
    }

    private static Loader portal() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Loader.class).putExtra("KEY_SELECT_PROJECT", true);
        Loader loader = Robolectric.buildActivity(Loader.class, intent).setup().get();
        assertTrue(until(() -> loader.findViewById(R.id.loader_button_code) != null, 30000));
        return loader;
    }

    private static void enterCode(Loader loader, String code) throws Exception {
        loader.findViewById(R.id.loader_button_code).performClick();
        pause(500);
        EditText field = loader.findViewById(R.id.loader_enter_code);
        field.setText(code);
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        pause(500);
    }

    // the activity the program starts next, started as Android would
    private static Activity follow(Activity from) throws Exception {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the array keeps it from the
        // very call that found it
        until(() -> (next[0] = Shadows.shadowOf(from).getNextStartedActivity()) != null, 30000);
        // until's result is ignored; this check names the activity that started nothing
        assertNotNull("nothing started from " + from, next[0]);
        // the class comes from the intent's component, so only explicit intents can be followed
        Activity activity = Robolectric.buildActivity(Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class), next[0]).setup().get();
        pause(1000);
        return activity;
    }

    private static View root(Object where) {
        // an activity is searched from its decor view; anything else must already be a view, e.g.
        // a dialog's
        return where instanceof Activity ? ((Activity) where).getWindow().getDecorView() : (View) where;
    }

    private static String text(View view) {
        // views other than TextViews match by content description, e.g. image tiles
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
        return text == null ? "" : text.toString();
    }

    // the views shown (on screen or scrolled away), in tree order
    private static List<View> views(View view, List<View> found) {
        // a hidden group is still walked, but its children then report not shown and are skipped
        if (view.isShown()) {
            found.add(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            views(((ViewGroup) view).getChildAt(i), found);
        }
        return found;
    }

    private static boolean shows(Object where, String text) throws Exception {
        return until(() -> views(root(where), new ArrayList<>()).stream().anyMatch(v -> text(v).contains(text)), 15000);
    }

    // clicks the last view showing the text (the top page) through its clickable parent
    private static void click(Object where, String text) throws Exception {
        // shows accepts a substring but the pick below needs the whole text equal, so a view that
        // only contains it passes here and then get() throws
        assertTrue(text, shows(where, text));
        View view = views(root(where), new ArrayList<>()).stream().filter(v -> text(v).equals(text)).reduce((a, b) -> b).get();
        // climbs to the first clickable ancestor; with none, the root itself is clicked
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        pause(1000);
    }
}

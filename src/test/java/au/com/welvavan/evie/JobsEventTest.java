package au.com.welvavan.evie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import au.com.welvavan.evie.Core.callbacks.ScriptBridge;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.SharedUI.HelpScreens.HelpScreenActivity;
import au.com.welvavan.evie.SharedUI.HelpScreens.HelpScreenFragment$StandardHelpScreenFragmentBundle;
import au.com.welvavan.evie.Models.Project;
import au.com.welvavan.kings0615.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

// Jobs of issue 10 (event, content, home, sign-in, settings, help), each from the program's start
@RunWith(RobolectricTestRunner.class)
public class JobsEventTest {

    @org.junit.Before
    public void providers() {
        // Android creates the manifest's providers at the start (Picasso takes its context from its own)
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
    }

    // J1: the portal refuses a short code; the all-events code lists the events, the search filters them, a pick opens the event
    @Test
    public void pickEvent() throws Exception {
        try (ProgramRun run = new ProgramRun()) {
            Loader loader = portal();
            enterCode(loader, "ab");
            assertTrue(shows(loader, loader.getString(R.string.access_code_invalid)));
            loader = portal();
            enterCode(loader, "ALLEVENTS");
            ListView list = loader.findViewById(R.id.loader_view_apps_list);
            EditText search = loader.findViewById(R.id.loader_all_apps_search);
            search.setText("melbourne");
            assertEquals(0, list.getAdapter().getCount());
            search.setText("sydney");
            assertEquals(1, list.getAdapter().getCount());
            list.performItemClick(null, 0, 0);
            Activity home = follow(loader);
            assertTrue(shows(home, "Schedule"));
            assertEquals("4f6d2c1e-8a3b-4c5d-9e7f-0a1b2c3d4e5f", AppUtils.getProjectId(home));
        }
    }

    // J2: a content update on the server reaches the home menu after a refresh
    @Test
    public void contentUpdate() throws Exception {
        try (ProgramRun run = new ProgramRun()) {
            run.startToHome();
            run.server.updateString(4, 1, 1, "Welcome to Kings");
            run.main.findViewById(R.id.pm_settings_refresh).performClick();
            Activity home = follow(follow(run.main));
            assertTrue(ProgramRun.screenTexts(home).toString(), shows(home, "Welcome to Kings"));
        }
    }

    // J3: the start's sync flags new notifications; the tile opens the notifications from the server
    @Test
    public void homeMenu() throws Exception {
        try (ProgramRun run = new ProgramRun()) {
            Activity home = run.startToHome();
            assertEquals(View.VISIBLE, home.findViewById(R.id.def_new_alerts).getVisibility());
            click(home, "Notifications");
            assertTrue(shows(home, "Welcome to the Kings Leadership Summit"));
        }
    }

    // J21: log in with the access code on the portal page (its bridge call), then log out from My Account
    @Test
    public void loginLogout() throws Exception {
        try (ProgramRun run = new ProgramRun()) {
            Activity home = run.startToHome();
            click(home, "Event Portal");
            WebView web = find(home.getWindow().getDecorView(), WebView.class);
            ((ScriptBridge) Shadows.shadowOf(web).getJavascriptInterface("$callback")).execute("{\"type\":\"login\",\"code\":\"ALEX2015\"}");
            assertTrue(until(() -> Project.getCurrentDelegateId(home).length() > 0, 20000));
            back(home);
            pause(2000);
            click(home, "My Account");
            assertTrue(texts(home.getWindow().getDecorView()).toString(), shows(home, "Alex Sample"));
            click(home, "Log out");
            click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Log out");
            pause(500);
            assertEquals("", Project.getCurrentDelegateId(home));
        }
    }

    // J32: the about page's licences and technical report; the language change from the settings bar
    @Test
    public void aboutAndLanguage() throws Exception {
        try (ProgramRun run = new ProgramRun()) {
            Activity home = run.startToHome();
            home.findViewById(R.id.pm_settings_about).performClick();
            pause(1000);
            String build = "Build v" + home.getResources().getInteger(R.integer.sourceVersion);
            assertTrue(shows(home, build));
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
            back(home);
            home.findViewById(R.id.pm_settings_language).performClick();
            Activity loader = follow(home);
            assertTrue(until(() -> ShadowDialog.getLatestDialog() != report, 10000));
            View languages = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            click(languages, "Français");
            click(languages, "CONTINUE");
            Activity french = follow(loader);
            assertTrue(ProgramRun.screenTexts(french).toString(), shows(french, "Bienvenue"));
        }
    }

    // J33: the help screens, as a host starts them: pages with app-string templates, the swipe assist, done
    @Test
    public void helpScreens() throws Exception {
        try (ProgramRun run = new ProgramRun()) {
            run.startToHome();
            java.util.ArrayList<android.os.Parcelable> pages = new java.util.ArrayList<>();
            pages.add(helpPage("Welcome", "Open {{T-27}} from the settings"));
            pages.add(helpPage("Your schedule", "Bookmark sessions"));
            Intent intent = new Intent(run.main, HelpScreenActivity.class).putExtra("help_dismissible", false).putParcelableArrayListExtra("help_data", pages);
            HelpScreenActivity help = Robolectric.buildActivity(HelpScreenActivity.class, intent).setup().get();
            assertTrue(shows(help, "Open About this app from the settings"));
            help.findViewById(R.id.swipe_assist).performClick();
            pause(500);
            assertEquals(1, ((androidx.viewpager.widget.ViewPager) help.findViewById(R.id.view_pager)).getCurrentItem());
            assertTrue(shows(help, "Bookmark sessions"));
            help.findViewById(R.id.done_button).performClick();
            assertTrue(help.isFinishing());
        }
    }

    // ---------------------------------------------------------------- helpers

    private static android.os.Parcelable helpPage(String title, String body) {
        android.os.Parcel parcel = android.os.Parcel.obtain();
        parcel.writeInt(0xFF1F3A5F);
        parcel.writeInt(0xFFFFFFFF);
        parcel.writeString(title);
        parcel.writeString(body);
        parcel.writeInt(R.drawable.ic_arrow_up);
        parcel.writeInt(R.layout.help_screen_page);
        parcel.setDataPosition(0);
        return HelpScreenFragment$StandardHelpScreenFragmentBundle.CREATOR.createFromParcel(parcel);
    }

    // like ProgramRun.waitFor, and lets the main thread's clock run, so that delayed posts (page builds, fades) run too
    private static boolean until(java.util.function.BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    // the user's back press (the host ignores one within half a second of a page change)
    private static void back(Activity activity) throws Exception {
        pause(700);
        activity.onBackPressed();
        pause(700);
    }

    private static void pause(long millis) throws InterruptedException {
        until(() -> false, millis);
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
        until(() -> (next[0] = Shadows.shadowOf(from).getNextStartedActivity()) != null, 30000);
        assertNotNull("nothing started from " + from, next[0]);
        Class<? extends Activity> type = Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, next[0]).setup().get();
        pause(1000);
        return activity;
    }

    private static boolean shows(Activity activity, String text) throws Exception {
        return shows(activity.getWindow().getDecorView(), text);
    }

    private static boolean shows(View root, String text) throws Exception {
        return until(() -> texts(root).stream().anyMatch(t -> t.contains(text)), 15000);
    }

    // the texts of the views shown (on screen or scrolled away)
    private static java.util.List<String> texts(View root) {
        java.util.List<String> texts = new java.util.ArrayList<>();
        walk(root, view -> {
            CharSequence t = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
            if (view.isShown() && t != null) {
                texts.add(t.toString());
            }
        });
        return texts;
    }

    private static void click(Activity activity, String text) throws Exception {
        assertTrue(text + " in " + texts(activity.getWindow().getDecorView()), shows(activity, text));
        click(activity.getWindow().getDecorView(), text);
    }

    // clicks the last view showing the text (the top page), or its clickable parent
    private static void click(View root, String text) throws Exception {
        View[] hit = new View[1];
        walk(root, view -> {
            CharSequence t = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
            if (view.isShown() && t != null && t.toString().equals(text)) {
                hit[0] = view;
            }
        });
        assertNotNull(text, hit[0]);
        View view = hit[0];
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        pause(1000);
    }

    private static <T extends View> T find(View root, Class<T> type) {
        Object[] hit = new Object[1];
        walk(root, view -> hit[0] = type.isInstance(view) ? view : hit[0]);
        assertNotNull(type.getSimpleName(), hit[0]);
        return type.cast(hit[0]);
    }

    private static void walk(View view, java.util.function.Consumer<View> visit) {
        visit.accept(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                walk(((ViewGroup) view).getChildAt(i), visit);
            }
        }
    }
}

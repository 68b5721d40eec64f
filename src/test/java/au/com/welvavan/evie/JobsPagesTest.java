package au.com.welvavan.evie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.SharedUI.WayfindingActivity;
import au.com.welvavan.evie.Views.riskmember.RiskMemberForm;
import au.com.welvavan.kings0615.R;

import com.squareup.picasso.PicassoProvider;

import androidx.viewpager.widget.ViewPager;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

// Jobs J23-J30 from the program's start: floorplan and wayfinding, web pages, feeds, weather, plugins
@RunWith(RobolectricTestRunner.class)
public class JobsPagesTest {
    private ProgramRun run;
    private Activity home;

    @Before
    public void start() throws Exception {
        run = new ProgramRun();
        // Android creates the app's providers at its start; Picasso takes its context from its own
        Robolectric.setupContentProvider(PicassoProvider.class, "au.com.welvavan.kings0615.com.squareup.picasso");
        home = run.startToHome();
    }

    @After
    public void stop() {
        run.close();
    }

    // the home menu's tile with this caption, clicked (swiping through the menu's pages to it)
    private void tile(String caption) throws Exception {
        ViewPager pager = pager(home.getWindow().getDecorView());
        View view = null;
        for (int page = 0; view == null && page < pager.getAdapter().getCount(); page++) {
            pager.setCurrentItem(page, false);
            ProgramRun.idle(100);
            view = find(pager, caption);
        }
        assertTrue("no tile " + caption, view != null);
        view.performClick();
        ProgramRun.idle(500);
    }

    private static View find(View view, String caption) {
        if (caption.contentEquals(String.valueOf(view.getContentDescription()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), caption);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static ViewPager pager(View view) {
        if (view instanceof ViewPager) {
            return (ViewPager) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ViewPager found = pager(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    // lets the program run, its clock going on (pages build after a delay), until the condition holds
    private static boolean await(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 100; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    private static boolean shows(Activity activity, String text) throws Exception {
        return await(() -> ProgramRun.screenTexts(activity).toString().contains(text));
    }

    // the first view (depth first) that matches
    private static View view(View view, Predicate<View> match) {
        if (match.test(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = view(((ViewGroup) view).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private View view(Predicate<View> match) {
        return view(home.getWindow().getDecorView(), match);
    }

    private String screen() {
        return ProgramRun.screenTexts(home).toString();
    }

    // J28: the external events list and an event's link
    @Test
    public void externalEvents() throws Exception {
        tile("Other Events");
        assertTrue(screen(), shows(home, "Mon Jun 13, 2016 - Tue Jun 14, 2016"));
        view(v -> "https://www.example.com/kings-summit-2016".equals(v.getTag())).performClick();
        assertEquals("https://www.example.com/kings-summit-2016", Shadows.shadowOf(home).getNextStartedActivity().getDataString());
    }

    // J27: the forecast of each place from the server, then one place's days
    @Test
    public void weather() throws Exception {
        tile("Weather");
        assertTrue(screen(), shows(home, "17°c"));
        assertTrue(screen(), screen().contains("Sydney"));
        click("View details");
        assertTrue(screen(), shows(home, "Monday, Partly cloudy throughout the day."));
    }

    // J25: the RSS feed's items, then an item's page with its content
    @Test
    public void rssFeed() throws Exception {
        tile("Blog");
        assertTrue(screen(), shows(home, "Meet the panel: the future of work"));
        ListView list = (ListView) view(v -> v instanceof ListView);
        list.performItemClick(list.getChildAt(2), 2, 2);
        assertTrue(await(() -> view(v -> v instanceof WebView) != null));
        String html = Shadows.shadowOf((WebView) view(v -> v instanceof WebView)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<p>Three leaders, one question"));
    }

    // J26: the social media page's tweet feed (the server's tweet search) and the Twitter feed page
    @Test
    public void socialMedia() throws Exception {
        tile("Social");
        assertTrue(screen(), shows(home, "Packed room for the opening keynote at #kings15"));
        home.onBackPressed();
        await(() -> pager(home.getWindow().getDecorView()) != null);
        tile("Twitter");
        assertTrue(screen(), shows(home, "Great panel on the future of work #kings15"));
    }

    // picks the place at this row of the location list that the button opens
    private void pick(int button, int row) throws Exception {
        home.findViewById(button).performClick();
        ListView list = (ListView) view(ShadowDialog.getLatestDialog().getWindow().getDecorView(), v -> v instanceof ListView);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    // J23: wayfinding from one place to another, with the route's steps on the level's map
    @Test
    public void wayfinding() throws Exception {
        tile("Wayfinding");
        await(() -> false);
        pick(R.id.wfs_button_start, 0);
        pick(R.id.wfs_button_dest, 2);
        assertTrue(screen(), screen().contains("Main Auditorium"));
        home.findViewById(R.id.wfs_continue_arrow).performClick();
        Intent route = Shadows.shadowOf(home).getNextStartedActivity();
        Activity steps = Robolectric.buildActivity(WayfindingActivity.class, route).setup().get();
        ProgramRun.idle(500);
        assertEquals("Level 1: Foyer \u2192 Lifts", ShadowToast.getTextOfLatestToast());
        assertTrue(ProgramRun.screenTexts(steps).toString(), ProgramRun.screenTexts(steps).toString().contains("Step\n1 of 2"));
    }

    // clicks the row or button that shows this text
    private void click(String text) {
        View view = view(v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    // J30: the contacts page: a contact without a phone number is refused with a message, then added and kept
    @Test
    public void contacts() throws Exception {
        tile("Contacts");
        assertTrue(screen(), shows(home, "Add contact"));
        click("Add contact");
        RiskMemberForm form = (RiskMemberForm) view(v -> v instanceof RiskMemberForm);
        form.nameInput.setText("Venue manager");
        form.findViewById(R.id.risk_form_save_container).performClick();
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.alert_message);
        assertEquals("Please enter a name and a phone number.", String.valueOf(message.getText()));
        ShadowDialog.getLatestDialog().dismiss();
        form.phoneInput.setText("0400 000 003");
        form.findViewById(R.id.risk_form_save_container).performClick();
        assertTrue(screen(), shows(home, "0400 000 003"));
        String kept = AppUtils.getStringPrefValue(home, AppConfig.getInstance(home).projectId + "_KeyContacts");
        assertTrue(kept, kept.contains("\"name\":\"Venue manager\",\"phone\":\"0400 000 003\""));
    }

    // J24: a plugin bundle's page (the bundle downloaded and unpacked), a bridge call from its script, a website link
    @Test
    public void pluginPageAndBridge() throws Exception {
        tile("Event Guide");
        assertTrue(await(() -> view(v -> v instanceof WebView) != null
                && Shadows.shadowOf((WebView) view(v -> v instanceof WebView)).getLastLoadedUrl() != null));
        WebView web = (WebView) view(v -> v instanceof WebView);
        String url = Shadows.shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/bundles/shared/index.html?bundle=shared&moduleId=1"));
        assertTrue(url, await(() -> new File(url.substring(7, url.indexOf('?'))).isFile()));
        String call = "callback:{\"type\":\"externalweb\",\"url\":\"https://www.example.com/kings-guide\"}";
        assertTrue(Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, call));
        assertTrue(await(() -> Shadows.shadowOf(home).peekNextStartedActivity() != null));
        assertEquals("https://www.example.com/kings-guide", Shadows.shadowOf(home).getNextStartedActivity().getDataString());
        home.onBackPressed();
        await(() -> pager(home.getWindow().getDecorView()) != null);
        tile("Website");
        assertEquals("https://www.example.com/kings-summit", Shadows.shadowOf(home).getNextStartedActivity().getDataString());
    }

    // J29: an image from the gallery added to the image log with a description, kept in the app's preferences
    @Test
    public void imageLog() throws Exception {
        tile("Image Log");
        assertTrue(await(() -> view(v -> v.getClass().getSimpleName().equals("FloatingActionButton")) != null));
        view(v -> v.getClass().getSimpleName().equals("FloatingActionButton")).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_cancel).performClick();
        File picked = new File(home.getFilesDir(), "picked.png");
        java.nio.file.Files.copy(new File("stubs/server/data/images/level_1.png").toPath(), picked.toPath());
        ShadowActivity.IntentForResult gallery = Shadows.shadowOf(home).getNextStartedActivityForResult();
        Shadows.shadowOf(home).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        AlertDialog describe = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) view(describe.getWindow().getDecorView(), v -> v instanceof EditText)).setText("Stage before the keynote");
        describe.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(screen(), shows(home, "Stage before the keynote"));
        String key = AppConfig.getInstance(home).projectId + "_ImageLog_1";
        assertTrue(AppUtils.getStringPrefValue(home, key).contains("\"description\":\"Stage before the keynote\""));
        // edit its description, then delete it, from the entry's options (a long press)
        sheetButton("Edit description").performClick();
        describe = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) view(describe.getWindow().getDecorView(), v -> v instanceof EditText)).setText("Stage after the keynote");
        describe.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(screen(), shows(home, "Stage after the keynote"));
        assertTrue(AppUtils.getStringPrefValue(home, key).contains("\"description\":\"Stage after the keynote\""));
        sheetButton("Delete").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_ok).performClick();
        assertEquals("[]", AppUtils.getStringPrefValue(home, key));
    }

    // the button with this label on the options sheet of the image log's first entry
    private View sheetButton(String label) {
        ListView list = (ListView) view(v -> v instanceof ListView);
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        View text = view(ShadowDialog.getLatestDialog().getWindow().getDecorView(), v -> v instanceof TextView && label.contentEquals(((TextView) v).getText()));
        return (View) text.getParent();
    }
}

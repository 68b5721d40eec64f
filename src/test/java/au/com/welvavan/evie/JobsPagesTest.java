package au.com.welvavan.evie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import au.com.welvavan.evie.Core.Page.CorePageFloorplan;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.SharedUI.WayfindingActivity;
import au.com.welvavan.evie.Views.riskmember.RiskMemberForm;
import au.com.welvavan.kings0615.R;

import com.squareup.picasso.PicassoProvider;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.RangeNotifier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

// Jobs from the start: wayfinding, web pages, feeds, weather, external events, image log, contacts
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
        await(() -> view(v -> v instanceof ViewPager) != null);
        ViewPager pager = (ViewPager) view(v -> v instanceof ViewPager);
        View tile = null;
        for (int page = 0; tile == null && page < pager.getAdapter().getCount(); page++) {
            pager.setCurrentItem(page, false);
            ProgramRun.idle(100);
            tile = view(pager, v -> caption.contentEquals(String.valueOf(v.getContentDescription())));
        }
        tile.performClick();
    }

    // lets the program run, its clock going on (pages build after a delay), until the condition holds
    private static boolean await(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 300; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    private boolean shows(String text) throws Exception {
        return await(() -> ProgramRun.screenTexts(home).toString().contains(text));
    }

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

    private static Predicate<View> text(String text) {
        return v -> v instanceof TextView && text.contentEquals(((TextView) v).getText());
    }

    // clicks the row or button that shows this text
    private void click(View root, String text) {
        View view = view(root, text(text));
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    // back a page (the program ignores a back press within 500 ms of a page change)
    private void back() throws Exception {
        ProgramRun.idle(600);
        home.onBackPressed();
    }

    private String opened() {
        return Shadows.shadowOf(home).getNextStartedActivity().getDataString();
    }

    @Test
    public void externalEvents() throws Exception {
        tile("Other Events");
        assertTrue(shows("Mon Jun 13, 2016 - Tue Jun 14, 2016"));
        view(v -> "https://www.example.com/kings-summit-2016".equals(v.getTag())).performClick();
        assertEquals("https://www.example.com/kings-summit-2016", opened());
    }

    @Test
    public void weather() throws Exception {
        tile("Weather");
        assertTrue(shows("Sydney, Partly cloudy, Now  \nLow\nHigh, 17°c"));
        // each place has its own forecast
        assertTrue(await(() -> view(text("Overcast")) != null));
        click(home.getWindow().getDecorView(), "View details");
        assertTrue(shows("Monday, Partly cloudy throughout the day."));
    }

    @Test
    public void rssFeed() throws Exception {
        tile("Blog");
        assertTrue(shows("Meet the panel: the future of work"));
        ListView list = (ListView) view(v -> v instanceof ListView);
        list.performItemClick(null, 2, 2);
        assertTrue(await(() -> view(v -> v instanceof WebView) != null));
        String html = Shadows.shadowOf((WebView) view(v -> v instanceof WebView)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<p>Three leaders, one question"));
    }

    @Test
    public void socialMedia() throws Exception {
        tile("Social");
        assertTrue(shows("Packed room for the opening keynote at #kings15"));
        back();
        tile("Twitter");
        assertTrue(shows("Great panel on the future of work #kings15"));
    }

    // picks the place at this row of the location list that the button opens
    private void pick(int button, int row) {
        home.findViewById(button).performClick();
        ListView list = (ListView) view(ShadowDialog.getLatestDialog().getWindow().getDecorView(), v -> v instanceof ListView);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    // wayfinding from one place to another, with the route's steps
    @Test
    public void wayfinding() throws Exception {
        tile("Wayfinding");
        await(() -> false);
        pick(R.id.wfs_button_start, 0);
        pick(R.id.wfs_button_dest, 2);
        assertTrue(shows("Main Auditorium"));
        home.findViewById(R.id.wfs_continue_arrow).performClick();
        Intent route = Shadows.shadowOf(home).getNextStartedActivity();
        Activity steps = Robolectric.buildActivity(WayfindingActivity.class, route).setup().get();
        ProgramRun.idle(500);
        assertEquals("Level 1: Foyer \u2192 Lifts", ShadowToast.getTextOfLatestToast());
        assertTrue(ProgramRun.screenTexts(steps).contains("Step\n1 of 2"));
    }

    // a ranged beacon (the device's part) marks the current position on the map
    @Test
    public void beaconRanging() throws Exception {
        Shadows.shadowOf(home.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        tile("Venue Map");
        CorePageFloorplan map = Robolectric.buildActivity(CorePageFloorplan.class, Shadows.shadowOf(home).getNextStartedActivity()).setup().get();
        map.onBeaconServiceConnect();
        RangeNotifier ranged = BeaconManager.getInstanceForApplication(map).getRangingNotifiers().iterator().next();
        ranged.didRangeBeaconsInRegion(List.of(new Beacon.Builder().setId1("2f234454-cf6d-4a0f-adf2-f4911ba9ffa6").setId2("1").setId3("2").build()), null);
        View position = map.findViewById(R.id.current_position_layout);
        position.performClick();
        assertEquals("setCurrentLocation(713, 801);", Shadows.shadowOf((WebView) map.findViewById(R.id.webview)).getLastEvaluatedJavascript());
        ranged.didRangeBeaconsInRegion(List.of(), null);
        assertEquals(View.GONE, position.getVisibility());
    }

    // the map's search lists the venue's places; a pick shows it on the map
    @Test
    public void floorplanSearch() throws Exception {
        tile("Venue Map");
        CorePageFloorplan map = Robolectric.buildActivity(CorePageFloorplan.class, Shadows.shadowOf(home).getNextStartedActivity()).setup().get();
        map.findViewById(R.id.search).performClick();
        assertTrue(await(() -> view(map.getWindow().getDecorView(), text("Main Auditorium")) != null));
        click(map.getWindow().getDecorView(), "Main Auditorium");
        WebView web = map.findViewById(R.id.webview);
        assertTrue(await(() -> "showItems([{\"templateId\":97,\"moduleId\":1}]);".equals(Shadows.shadowOf(web).getLastEvaluatedJavascript())));
    }

    // a contact without a phone number is refused with a message, then added and kept
    @Test
    public void contacts() throws Exception {
        tile("Contacts");
        assertTrue(shows("Add contact"));
        click(home.getWindow().getDecorView(), "Add contact");
        RiskMemberForm form = (RiskMemberForm) view(v -> v instanceof RiskMemberForm);
        form.nameInput.setText("Venue manager");
        form.findViewById(R.id.risk_form_save_container).performClick();
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.alert_message);
        assertEquals("Please enter a name and a phone number.", message.getText().toString());
        ShadowDialog.getLatestDialog().dismiss();
        form.phoneInput.setText("0400 000 003");
        form.findViewById(R.id.risk_form_save_container).performClick();
        assertTrue(shows("0400 000 003"));
        // the import: the device's contacts and the permission are the host's
        RoboCursor people = new RoboCursor();
        RoboCursor phones = new RoboCursor();
        people.setColumnNames(List.of("_id", "display_name", "has_phone_number"));
        people.setResults(new Object[][] {{"7", "Head of security", 1}});
        phones.setColumnNames(List.of("data1"));
        phones.setResults(new Object[][] {{"0400 000 004"}});
        ShadowContentResolver resolver = Shadows.shadowOf(home.getContentResolver());
        resolver.setCursor(ContactsContract.Contacts.CONTENT_URI, people);
        resolver.setCursor(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, phones);
        click(home.getWindow().getDecorView(), "Import Contacts");
        Shadows.shadowOf(home.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        home.onRequestPermissionsResult(13, new String[] {Manifest.permission.READ_CONTACTS}, new int[] {0});
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        view(sheet, v -> v instanceof CheckBox).performClick();
        click(sheet, "Import");
        String kept = AppUtils.getStringPref(home, AppConfig.getInstance(home).projectId + "_KeyContacts");
        assertTrue(kept, kept.contains("\"name\":\"Venue manager\",\"phone\":\"0400 000 003\""));
        assertTrue(kept, kept.contains("\"name\":\"Head of security\",\"phone\":\"0400 000 004\""));
        // an edited number is kept, and its button opens the new one
        click(home.getWindow().getDecorView(), "Edit");
        RiskMemberForm edit = (RiskMemberForm) view(v -> v instanceof RiskMemberForm && v.isShown());
        edit.phoneInput.setText("0400 000 005");
        edit.findViewById(R.id.risk_form_save_container).performClick();
        kept = AppUtils.getStringPref(home, AppConfig.getInstance(home).projectId + "_KeyContacts");
        assertTrue(kept, kept.contains("\"name\":\"Venue manager\",\"phone\":\"0400 000 005\""));
        click(home.getWindow().getDecorView(), "0400 000 005");
        assertTrue(Shadows.shadowOf(home).getNextStartedActivity().getDataString().endsWith("0400 000 005"));
    }

    // a team member added and a go pack item ticked; the crisis plan lists both
    @Test
    public void crisisPlan() throws Exception {
        tile("Risk Team");
        assertTrue(shows("Add team member"));
        click(home.getWindow().getDecorView(), "Add team member");
        RiskMemberForm form = (RiskMemberForm) view(v -> v instanceof RiskMemberForm);
        form.nameInput.setText("Sam Lee");
        form.phoneInput.setText("0400 000 009");
        back();
        tile("Go Pack");
        assertTrue(shows("Water"));
        click(home.getWindow().getDecorView(), "Water");
        back();
        tile("Crisis Plan");
        assertTrue(shows("Start crisis plan"));
        click(home.getWindow().getDecorView(), "Start crisis plan");
        assertTrue(await(() -> view(text("Sam Lee")) != null && view(text("Water")) != null));
        assertEquals(null, view(text("Phone and charger")));
    }

    // a saved team member cleared to empty fields: the members after it keep their own places
    @Test
    public void riskTeamMemberCleared() throws Exception {
        for (String[] member : new String[][] {{"Sam Lee", "0400 000 009"}, {"Alex Kim", "0400 000 010"}}) {
            tile("Risk Team");
            assertTrue(await(() -> view(text("Add team member")) != null));
            click(home.getWindow().getDecorView(), "Add team member");
            RiskMemberForm form = (RiskMemberForm) view(v -> v instanceof RiskMemberForm && ((RiskMemberForm) v).nameInput.length() == 0);
            form.nameInput.setText(member[0]);
            form.phoneInput.setText(member[1]);
            back();
        }
        tile("Risk Team");
        assertTrue(await(() -> view(text("Add team member")) != null));
        RiskMemberForm first = (RiskMemberForm) view(v -> v instanceof RiskMemberForm);
        first.nameInput.setText("");
        first.phoneInput.setText("");
        back();
        ProgramRun.idle(600);
        String kept = AppUtils.getStringPref(home, "_TeamRiskJSONKey");
        assertEquals(kept, 1, kept.split("Alex Kim", -1).length - 1);
    }

    // a website link, a plugin bundle's page and a bridge call from its script
    @Test
    public void pluginPageAndBridge() throws Exception {
        tile("Website");
        assertTrue(await(() -> Shadows.shadowOf(home).peekNextStartedActivity() != null));
        assertEquals("https://www.example.com/kings-summit", opened());
        tile("Event Guide");
        assertTrue(await(() -> view(v -> v instanceof WebView && Shadows.shadowOf((WebView) v).getLastLoadedUrl() != null) != null));
        WebView web = (WebView) view(v -> v instanceof WebView);
        String url = Shadows.shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/bundles/shared/index.html?bundle=shared&moduleId=1"));
        assertTrue(url, await(() -> new File(url.substring(7, url.indexOf('?'))).isFile()));
        // bridge calls: a link, directions, a PDF (downloaded, then handed to a viewer)
        String[][] calls = {{"externalweb\",\"url\":\"https://www.example.com/kings-guide", "https://www.example.com/kings-guide"},
                {"showdirections\",\"tolatitude\":\"-33.87\",\"tolongitude\":\"151.21", "http://maps.google.com/maps?daddr=-33.87,151.21"},
                {"externalweb\",\"contentType\":5,\"url\":\"" + run.server.baseUrl() + "assets/files/conference-handbook.pdf", "application/pdf"}};
        for (String[] call : calls) {
            assertTrue(Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "callback:{\"type\":\"" + call[0] + "\"}"));
            Intent[] next = new Intent[1];
            assertTrue(call[0], await(() -> (next[0] = Shadows.shadowOf(home).getNextStartedActivity()) != null));
            assertTrue(next[0].toString(), call[1].equals(next[0].getDataString()) || call[1].equals(next[0].getType()));
        }
    }

    private void describe(String description) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) view(dialog.getWindow().getDecorView(), v -> v instanceof EditText)).setText(description);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    // clicks this option of the image log's first entry (a long press)
    private void option(String label) {
        ListView list = (ListView) view(v -> v instanceof ListView);
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
    }

    // a gallery image added with a description, its description edited, then deleted
    @Test
    public void imageLog() throws Exception {
        tile("Image Log");
        Predicate<View> add = v -> v.getClass().getSimpleName().equals("FloatingActionButton");
        assertTrue(await(() -> view(add) != null));
        view(add).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_cancel).performClick();
        File picked = new File(home.getFilesDir(), "picked.png");
        Files.copy(new File("stubs/server/data/images/level_1.png").toPath(), picked.toPath());
        Intent gallery = Shadows.shadowOf(home).getNextStartedActivityForResult().intent;
        Shadows.shadowOf(home).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        describe("Stage before the keynote");
        assertTrue(shows("Stage before the keynote"));
        String key = AppConfig.getInstance(home).projectId + "_ImageLog_1";
        assertTrue(AppUtils.getStringPref(home, key).contains("\"description\":\"Stage before the keynote\""));
        option("Edit description");
        describe("Stage after the keynote");
        assertTrue(shows("Stage after the keynote"));
        assertTrue(AppUtils.getStringPref(home, key).contains("\"description\":\"Stage after the keynote\""));
        option("Delete");
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_ok).performClick();
        assertEquals("[]", AppUtils.getStringPref(home, key));
    }
}

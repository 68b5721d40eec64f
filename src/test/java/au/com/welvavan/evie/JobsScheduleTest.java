package au.com.welvavan.evie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import au.com.welvavan.evie.Core.callbacks.ScriptBridge;
import au.com.welvavan.evie.Models.sync.SyncManager;
import au.com.welvavan.evie.Views.FeedbackEditText;
import au.com.welvavan.evie.Views.StarRatingBar;
import au.com.welvavan.kings0615.SessionAlarmService;

import com.github.clans.fab.FloatingActionButton;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.time.Duration;
import java.util.List;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

// Jobs from the program's start: content pages, the schedule, sessions, reminders, calendar, notes
@RunWith(RobolectricTestRunner.class)
public class JobsScheduleTest {
    private ProgramRun run;
    private Activity home;

    @Before
    public void setUp() throws Exception {
        // Android creates the manifest's providers at the start (Picasso takes its context from its own)
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        // Each test starts home itself, after any server edits it needs.
        run = new ProgramRun();
    }

    @After
    public void tearDown() {
        run.close();
    }

    static View find(View view, Predicate<View> match) {
        // Hidden views never match, nor anything inside a hidden parent, as isShown covers the
        // ancestors too.
        if (view.isShown() && match.test(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private View first(Class<?> type) {
        return find(home.getWindow().getDecorView(), type::isInstance);
    }

    // runs the main thread with its clock going (frames, layout) while background tasks end
    static void settle(long millis) throws InterruptedException {
        // Bound by real time: each round moves the looper 20 ms and sleeps 20 ms, so settle(1500)
        // gives at most 75 rounds and 1.5 s of program clock.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(20)) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    // clicks the view showing this text (or its clickable row); returns the screen's texts
    private List<String> click(View root, String text) throws Exception {
        // A TextView matches by its text, any other view by its content description; a missing one
        // reads as "null".
        View view = find(root, v -> text.equals(String.valueOf(v instanceof TextView ? ((TextView) v).getText() : v.getContentDescription())));
        assertNotNull(text + " not on " + ProgramRun.screenTexts(home), view);
        // Climbs to the nearest clickable ancestor, stopping at the window's root view.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Every click waits 1.5 s, so the next page is built before its texts are read.
        settle(1500);
        return ProgramRun.screenTexts(home);
    }

    private List<String> click(String text) throws Exception {
        return click(home.getWindow().getDecorView(), text);
    }

    private void clickInDialog(String text) throws Exception {
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    private void back() throws Exception {
        home.onBackPressed();
        settle(800);
    }

    // the attendee logs in on the Event Portal page, whose script hands the access code to the page's bridge
    private void logIn() throws Exception {
        click("Event Portal");
        ((ScriptBridge) Shadows.shadowOf((WebView) first(WebView.class)).getJavascriptInterface("$callback"))
                .execute("{\"type\":\"login\",\"code\":\"ALEX2015\"}");
        settle(2000);
        back();
    }

    private void openKeynote() throws Exception {
        click("Schedule");
        assertTrue(click("Opening Keynote").contains("Setting the agenda for the next decade"));
    }

    private String storage() {
        // The server's snapshot of profile storage, as one JSON string.
        return run.server.state().snapshot().getAsJsonObject("storage").toString();
    }

    @Test
    public void contentPagesAndLists() throws Exception {
        home = run.startToHome();
        click("Welcome");
        assertTrue(Shadows.shadowOf((WebView) first(WebView.class)).getLastLoadDataWithBaseURL().data.contains("<h1>Welcome to the Kings"));
        back();
        click("Speakers");
        assertTrue(click("Dr Helen Park").contains("Chief Executive, Park Advisory"));
    }

    @Test
    public void scheduleByDay() throws Exception {
        home = run.startToHome();
        List<String> texts = click("Schedule");
        assertTrue(texts.toString(), texts.indexOf("Monday 15 June") < texts.indexOf("Opening Keynote"));
        click("Opening Keynote");
        click("Bookmark");
        back();
        back();
        assertTrue(click("My Schedule").contains("Opening Keynote"));
    }

    @Test
    public void scheduleFilteredByCategoryAndDate() throws Exception {
        // the schedule with its filters: layout 20 as page type 301, and option 7
        run.server.updateString(2, 1, 7, "1");
        run.server.updateLayout(20, "pageType", 301);
        // the Venue Map tile becomes a tile of the schedule's stream (template 5)
        run.server.updateString(4, 37, 1, "Keynote Stream");
        run.server.updateString(4, 37, 131, "5");
        run.server.updateString(4, 37, 132, "1");
        home = run.startToHome();
        // a category of the schedule (template 5) opens the schedule's days with its sessions only
        ViewPager menu = (ViewPager) first(ViewPager.class);
        // The renamed tile is reached on the menu's last page.
        menu.setCurrentItem(menu.getAdapter().getCount() - 1, false);
        settle(300);
        List<String> texts = click("Keynote Stream");
        assertTrue(texts.toString(), texts.contains("Keynote stream") && texts.contains("Opening Keynote") && !texts.contains("Leading Through Change"));
        back();
        // Schedule is on the first page.
        menu.setCurrentItem(0, false);
        settle(300);
        assertTrue(click("Schedule").contains("Leading Through Change"));
        click("Filter");
        click("Keynotes");
        texts = click("Apply");
        assertTrue(texts.toString(), texts.contains("Opening Keynote") && !texts.contains("Leading Through Change"));
        // the date picked turns the schedule to its day (the pager's page, as it is not drawn here)
        first(FloatingActionButton.class).performClick();
        settle(500);
        DatePickerDialog picker = (DatePickerDialog) ((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag("datePicker");
        // Months count from 0: this is 16 June 2015, the day after Monday 15 June.
        picker.onDayOfMonthSelected(2015, 5, 16);
        clickInDialog("OK");
        ViewPager days = (ViewPager) first(ViewPager.class);
        // Each day's list is tagged with its page index, e.g. "expandList1" for the second day.
        View day = days.findViewWithTag("expandList" + days.getCurrentItem());
        assertNotNull(find(day, v -> v instanceof TextView && "Closing Remarks".equals(((TextView) v).getText().toString())));
        assertNull(find(day, v -> v instanceof TextView && "Panel: The Future of Work".equals(((TextView) v).getText().toString())));
    }

    @Test
    public void sessionDetailActions() throws Exception {
        home = run.startToHome();
        logIn();
        openKeynote();
        // the session's feedback form is inline on its page (its Feedback button scrolls to it)
        ((ViewGroup) first(StarRatingBar.class)).getChildAt(4).performClick();
        ((EditText) first(FeedbackEditText.class)).setText("Clear themes");
        click("Submit");
        String forms = run.server.state().snapshot().get("forms").toString();
        // The keynote is template 22 in module 1; its storage keys end in 22-1 and its scan in
        // 22/1.
        assertTrue(forms, forms.contains("\"referenceTemplateId\":22,\"referenceModuleId\":1,") && forms.contains("Clear themes"));
        click("Bookmark");
        assertTrue(storage(), storage().contains("\"key\":\"nb-22-1\",\"type\":1,\"data\":\"1\""));
        click("Comments");
        assertTrue(Shadows.shadowOf((WebView) first(WebView.class)).getLastLoadedUrl().contains("bundles/shared/index.html"));
        back();
        click("Attended");
        clickInDialog("OK");
        assertTrue(run.server.state().snapshot().getAsJsonObject("scans").toString().contains("22/1"));
        // the Room button (shown as the room's level has a map image) opens the room's page
        assertTrue(click("Room").contains("Level 1, enter from the foyer."));
    }

    @Test
    public void reminderAlarmShowsNotification() throws Exception {
        // A date far ahead, so the reminder's time is still to come when the bookmark arms it.
        run.server.updateString(21, 1, 2, "2037-06-15");
        home = run.startToHome();
        openKeynote();
        click("Bookmark");
        // the host runs the service the bookmark started, then fires the alarm it armed
        Robolectric.buildService(SessionAlarmService.class, Shadows.shadowOf(home).getNextStartedService()).create().startCommand(0, 1);
        ShadowAlarmManager alarms = Shadows.shadowOf(home.getSystemService(AlarmManager.class));
        ProgramRun.waitFor(() -> alarms.peekNextScheduledAlarm() != null, 5000);
        // The intent saved in the alarm's PendingIntent, handed to a fresh service as the alarm
        // would.
        Intent alarm = Shadows.shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent();
        Robolectric.buildService(SessionAlarmService.class, alarm).create().startCommand(0, 2);
        NotificationManager notes = home.getSystemService(NotificationManager.class);
        ProgramRun.waitFor(() -> !Shadows.shadowOf(notes).getAllNotifications().isEmpty(), 5000);
        assertTrue(Shadows.shadowOf(notes).getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString().startsWith("Opening Keynote is about to start"));
    }

    @Test
    public void addSessionToCalendar() throws Exception {
        home = run.startToHome();
        openKeynote();
        click("Bookmark");
        clickInDialog("Yes");
        // the harmless mistake: the attendee declines the calendar permission the app asks for
        ShadowActivity.PermissionsRequest asked = Shadows.shadowOf(home).getLastRequestedPermission();
        // Request code and permissions are echoed from the program's own request.
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        settle(500);
        assertEquals("Unable to add to your calendar without calendar permission.", ShadowToast.getTextOfLatestToast());
        // bookmarked again, with the permission given
        Shadows.shadowOf(home.getApplication()).grantPermissions(Manifest.permission.WRITE_CALENDAR);
        // The first press takes the bookmark off; the second sets it and asks again.
        click("Bookmark");
        click("Bookmark");
        clickInDialog("Yes");
        // The first insert, as the declined attempt inserted none.
        ShadowContentResolver.InsertStatement insert = Shadows.shadowOf(home.getContentResolver()).getInsertStatements().get(0);
        assertEquals(CalendarContract.Events.CONTENT_URI, insert.getUri());
        assertEquals("Opening Keynote", insert.getContentValues().getAsString(CalendarContract.Events.TITLE));
        assertEquals(Intent.ACTION_VIEW, Shadows.shadowOf(home).getNextStartedActivity().getAction());
    }

    @Test
    public void notesSyncWithProfileStorage() throws Exception {
        home = run.startToHome();
        logIn();
        openKeynote();
        click("Notes");
        ((EditText) first(EditText.class)).setText("Ask about hybrid teams");
        back();
        // Time for the note to sync to the server.
        settle(1000);
        assertTrue(storage(), storage().contains("\"key\":\"nn-22-1\",\"type\":2,\"data\":\"Ask about hybrid teams\""));
        // Also kept locally, under the same key and type.
        assertEquals("Ask about hybrid teams", new SyncManager(home).findItem("nn-22-1", 2).data);
    }
}

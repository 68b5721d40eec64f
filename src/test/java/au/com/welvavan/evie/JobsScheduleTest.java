package au.com.welvavan.evie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import au.com.welvavan.evie.Core.callbacks.ScriptBridge;
import au.com.welvavan.evie.Models.sync.SyncManager;
import au.com.welvavan.kings0615.SessionAlarmService;

import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowContentResolver.InsertStatement;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

// Jobs J4-J8 and J22 from the program's start: content pages, the schedule, sessions, reminders, calendar, notes
@RunWith(RobolectricTestRunner.class)
public class JobsScheduleTest {
    private ProgramRun run;
    private Activity home;

    @Before
    public void setUp() throws Exception {
        // Android creates the manifest's providers at the start (Picasso takes its context from its own)
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        run = new ProgramRun();
    }

    @After
    public void tearDown() {
        run.close();
    }

    static View find(View view, String text) {
        CharSequence shown = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
        if (view.isShown() && shown != null && text.equals(shown.toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view) && view.isShown()) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = first(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    // runs the main thread with its clock going (frames, layout, posted work) and lets background tasks end
    static void settle(long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(20)) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    // clicks what shows this text (or the clickable row holding it) and returns the screen's texts
    private List<String> click(View root, String text) throws Exception {
        View view = find(root, text);
        assertNotNull(text + " not on " + ProgramRun.screenTexts(home), view);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        settle(1500);
        return ProgramRun.screenTexts(home);
    }

    private List<String> click(String text) throws Exception {
        return click(home.getWindow().getDecorView(), text);
    }

    private void back() throws Exception {
        home.onBackPressed();
        settle(800);
    }

    // the attendee logs in on the Event Portal page (its script calls the page's bridge with the access code)
    private void logIn() throws Exception {
        click("Event Portal");
        WebView web = first(home.getWindow().getDecorView(), WebView.class);
        ((ScriptBridge) Shadows.shadowOf(web).getJavascriptInterface("$callback")).execute("{\"type\":\"login\",\"code\":\"ALEX2015\"}");
        settle(2000);
        back();
    }

    private void openKeynote() throws Exception {
        click("Schedule");
        assertTrue(click("Opening Keynote").contains("Setting the agenda for the next decade"));
    }

    @Test
    public void contentPagesAndLists() throws Exception {
        home = run.startToHome();
        click("Welcome");
        WebView web = first(home.getWindow().getDecorView(), WebView.class);
        assertTrue(Shadows.shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<h1>Welcome to the Kings Leadership Summit</h1>"));
        back();
        System.out.println(click("Speakers"));
        assertTrue(click("Dr Helen Park").contains("Chief Executive, Park Advisory"));
    }

    @Test
    public void scheduleByDay() throws Exception {
        home = run.startToHome();
        List<String> texts = click("Schedule");
        System.out.println(String.join("|", texts).replace('\n', '/'));
        assertTrue(texts.toString(), texts.indexOf("Monday 15 June") < texts.indexOf("Opening Keynote"));
        click("Opening Keynote");
        click("Bookmark");
        back();
        back();
        texts = click("My Schedule");
        System.out.println(String.join("|", texts).replace('\n', '/'));
        assertTrue(texts.toString(), texts.contains("Opening Keynote"));
    }

    @Test
    public void sessionDetailActions() throws Exception {
        home = run.startToHome();
        logIn();
        openKeynote();
        click("Bookmark");
        assertTrue(run.server.state().snapshot().getAsJsonObject("storage").toString().contains("\"key\":\"nb-22-1\",\"type\":1,\"data\":\"1\""));
        click("Comments");
        WebView web = first(home.getWindow().getDecorView(), WebView.class);
        System.out.println("comments: " + Shadows.shadowOf(web).getLastLoadedUrl());
        back();
        click("Attended");
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK");
        settle(1500);
        assertTrue(run.server.state().snapshot().getAsJsonObject("scans").toString().contains("22/1"));
        System.out.println("attended: " + ProgramRun.screenTexts(home) + ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void reminderAlarmShowsNotification() throws Exception {
        run.server.updateString(21, 1, 2, "2037-06-15");
        home = run.startToHome();
        openKeynote();
        click("Bookmark");
        // the host runs the service the bookmark started, then fires the alarm it armed
        Intent started = Shadows.shadowOf(home).getNextStartedService();
        assertEquals(home.getPackageName() + ".CREATE_SESSION_NOTIFICATIONS", started.getAction());
        Robolectric.buildService(SessionAlarmService.class, started).create().startCommand(0, 1);
        AlarmManager alarms = (AlarmManager) home.getSystemService(Context.ALARM_SERVICE);
        ProgramRun.waitFor(() -> Shadows.shadowOf(alarms).peekNextScheduledAlarm() != null, 5000);
        ScheduledAlarm alarm = Shadows.shadowOf(alarms).getNextScheduledAlarm();
        assertNotNull(alarm);
        Robolectric.buildService(SessionAlarmService.class, Shadows.shadowOf(alarm.operation).getSavedIntent()).create().startCommand(0, 2);
        NotificationManager notes = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        ProgramRun.waitFor(() -> !Shadows.shadowOf(notes).getAllNotifications().isEmpty(), 5000);
        Notification shown = Shadows.shadowOf(notes).getAllNotifications().get(0);
        System.out.println(shown.extras);
        assertTrue(String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT)).contains("Opening Keynote"));
    }

    @Test
    public void addSessionToCalendar() throws Exception {
        home = run.startToHome();
        openKeynote();
        click("Bookmark");
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Yes");
        // the harmless mistake: the attendee declines the calendar permission the app asks for
        ShadowActivity.PermissionsRequest asked = Shadows.shadowOf(home).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_CALENDAR, asked.requestedPermissions[0]);
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        settle(500);
        assertEquals("Unable to add to your calendar without calendar permission.", ShadowToast.getTextOfLatestToast());
        // bookmarked again with the permission given
        Shadows.shadowOf(home.getApplication()).grantPermissions(Manifest.permission.WRITE_CALENDAR);
        click("Bookmark");
        click("Bookmark");
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Yes");
        List<InsertStatement> inserts = Shadows.shadowOf(home.getContentResolver()).getInsertStatements();
        assertEquals(CalendarContract.Events.CONTENT_URI, inserts.get(0).getUri());
        assertEquals("Opening Keynote", inserts.get(0).getContentValues().getAsString(CalendarContract.Events.TITLE));
        assertEquals(Intent.ACTION_VIEW, Shadows.shadowOf(home).getNextStartedActivity().getAction());
    }

    @Test
    public void notesSyncWithProfileStorage() throws Exception {
        home = run.startToHome();
        logIn();
        openKeynote();
        click("Notes");
        first(home.getWindow().getDecorView(), EditText.class).setText("Ask about hybrid teams");
        back();
        settle(1000);
        JsonObject stored = run.server.state().snapshot().getAsJsonObject("storage");
        assertTrue(stored.toString(), stored.toString().contains("\"key\":\"nn-22-1\",\"type\":2,\"data\":\"Ask about hybrid teams\""));
        assertEquals("Ask about hybrid teams", new SyncManager(home).findItem("nn-22-1", 2).data);
    }
}

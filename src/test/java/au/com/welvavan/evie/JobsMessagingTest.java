package au.com.welvavan.evie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import au.com.welvavan.evie.Core.Page.SessionDetailPage;
import au.com.welvavan.evie.Core.callbacks.CoreLayoutFragment;
import au.com.welvavan.evie.Core.callbacks.ScriptBridge;
import au.com.welvavan.evie.Core.callbacks.BaseActivity;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Models.Project;
import au.com.welvavan.evie.Views.CameraDialog;
import au.com.welvavan.evie.PhoneUI.PhoneMain;
import au.com.welvavan.kings0615.FMService;
import au.com.welvavan.kings0615.R;

import com.google.firebase.messaging.RemoteMessage;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

// Jobs J15-J17, J19, J20, J31 from the program's start: notifications, messages, push, scanning, people, documents
@RunWith(RobolectricTestRunner.class)
public class JobsMessagingTest {
    private ProgramRun run;
    private Activity home;

    @Before
    public void start() throws Exception {
        // Android creates the manifest's providers at the start (Picasso takes its context from its own)
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        run = new ProgramRun();
        home = run.startToHome();
    }

    @After
    public void stop() {
        run.close();
    }

    private static View find(View view, Predicate<View> match) {
        if (match.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void dump(View v, String ind) {
        System.out.println("DUMP " + ind + v.getClass().getSimpleName() + " vis=" + v.getVisibility() + " " + v.getWidth() + "x" + v.getHeight()
            + (v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : ""));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
    }

    // the home menu's tile with this caption, clicked
    private void tile(String caption) throws Exception {
        View[] view = new View[1];
        assertTrue("no tile " + caption, waitFor(() -> {
            view[0] = find(home.getWindow().getDecorView(), v -> caption.contentEquals(String.valueOf(v.getContentDescription())));
            ViewPager pager = (ViewPager) find(home.getWindow().getDecorView(), v -> v instanceof ViewPager);
            if (view[0] == null && pager != null) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % pager.getAdapter().getCount()); // the user swipes on
            }
            return view[0] != null;
        }));
        view[0].performClick();
        ProgramRun.idle(200);
    }

    // like ProgramRun.waitFor, with the main looper's clock moving on (pages are built on delayed posts)
    private static boolean waitFor(java.util.function.BooleanSupplier condition) throws Exception {
        return ProgramRun.waitFor(() -> {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        }, 10000);
    }

    private boolean shows(View root, String text) throws Exception {
        return waitFor(() -> find(root, v -> v instanceof TextView && v.isShown()
                && ((TextView) v).getText().toString().contains(text)) != null);
    }

    // the page on top
    private CoreLayoutFragment page() {
        List<Fragment> pages = ((FragmentActivity) home).getSupportFragmentManager().getFragments();
        Fragment top = pages.get(pages.size() - 1);
        return top instanceof CoreLayoutFragment ? (CoreLayoutFragment) top : null;
    }

    // clicks the row or the clickable view that shows this text
    private void click(View root, String text) throws Exception {
        assertTrue(text, shows(root, text));
        View view = find(root, v -> v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains(text));
        while (!(view.getParent() instanceof AdapterView) && !view.isClickable()) {
            view = (View) view.getParent();
        }
        if (view.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else {
            view.performClick();
        }
        ProgramRun.idle(200);
    }

    @Test
    public void notificationsAndNews() throws Exception {
        View root = home.getWindow().getDecorView();
        tile("News");
        assertTrue(ProgramRun.screenTexts(home).toString(), shows(root, "The coffee cart is now on Level 2"));
        ProgramRun.idle(2100); // the menu takes no second click within 2 s
        home.onBackPressed();
        tile("Notifications");
        click(root, "Opening Keynote starts");
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(shows(dialog, "Head to the Main Auditorium."));
        assertTrue(run.server.state().snapshot().get("notificationViews").toString().contains("|n-1002"));
        dialog.findViewById(R.id.notification_ok).performClick();
        assertTrue(waitFor(() -> page() instanceof SessionDetailPage && page().getModuleId() == 1));
    }

    // the program started again from an intent (a notification tapped): Loader, then the main screen it opens
    private Activity startFrom(Intent intent) throws Exception {
        Activity loader = Robolectric.buildActivity(Loader.class, intent).setup().get();
        Intent[] next = new Intent[1];
        assertTrue(waitFor(() -> (next[0] = Shadows.shadowOf(loader).getNextStartedActivity()) != null));
        home = Robolectric.buildActivity(PhoneMain.class, next[0]).setup().get();
        return home;
    }

    @Test
    public void pushMessageOpensItsPage() throws Exception {
        FMService service = Robolectric.buildService(FMService.class).create().get();
        service.onNewToken("push-token-1");
        assertTrue(waitFor(() -> run.server.state().snapshot().toString().contains("push-token-1")));
        service.onMessageReceived(new RemoteMessage.Builder("id").addData("ty", "100").addData("dt", "n-1002")
                .addData("msg", "The Opening Keynote starts in 10 minutes").build());
        NotificationManager manager = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = Shadows.shadowOf(manager).getAllNotifications().get(0);
        assertEquals("The Opening Keynote starts in 10 minutes", shown.extras.getString(Notification.EXTRA_TEXT));
        startFrom(Shadows.shadowOf(shown.contentIntent).getSavedIntent());
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(shows(dialog, "Head to the Main Auditorium."));
        dialog.findViewById(R.id.notification_ok).performClick();
        assertTrue(waitFor(() -> page() instanceof SessionDetailPage && page().getModuleId() == 1));
    }

    @Test
    public void documentOpenedAndEmailed() throws Exception {
        Shadows.shadowOf(home.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tile("Documents");
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_ok).performClick();
        Intent[] viewer = new Intent[1];
        assertTrue(waitFor(() -> (viewer[0] = Shadows.shadowOf(home.getApplication()).getNextStartedActivity()) != null));
        assertEquals("application/pdf", viewer[0].getType());
        assertTrue(viewer[0].getData().toString(), viewer[0].getData().toString().contains("/downloads/"));
        ProgramRun.idle(2100);
        tile("Documents");
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_cancel).performClick();
        AlertDialog email = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) Shadows.shadowOf(email).getView()).setText("alex@example.com");
        email.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(() -> run.server.state().snapshot().get("outbox").toString().contains("\"to\":\"alex@example.com\"")));
    }

    // logs in as the sample attendee the way the login form does: its page hands the code to the bridge
    private void login() throws Exception {
        tile("Event Portal");
        WebView[] web = new WebView[1];
        assertTrue(waitFor(() -> (web[0] = (WebView) find(home.getWindow().getDecorView(), v -> v instanceof WebView)) != null));
        ScriptBridge bridge = (ScriptBridge) Shadows.shadowOf(web[0]).getJavascriptInterface("$callback");
        bridge.execute("{\"type\":\"login\",\"code\":\"ALEX2015\"}");
        assertTrue(waitFor(() -> Project.getCurrentDelegateId(home).startsWith("9b1d6a52")));
        ProgramRun.idle(2100);
        home.onBackPressed();
    }

    private WebView webView() throws Exception {
        WebView[] web = new WebView[1];
        assertTrue(waitFor(() -> (web[0] = (WebView) find(home.getWindow().getDecorView(), v -> v instanceof WebView && v.isShown())) != null
                && Shadows.shadowOf(web[0]).getLastLoadedUrl() != null));
        return web[0];
    }

    @Test
    public void privateMessageSent() throws Exception {
        login();
        tile("Messages");
        WebView list = webView();
        String url = Shadows.shadowOf(list).getLastLoadedUrl();
        assertTrue(url, url.contains("message/conversations?") && url.contains("profileId=9b1d6a52"));
        // the conversation list's row, tapped: its page calls back with the partner's public id
        String jordan = "3b5d7f9a-1c3e-4b5d-8f0a-2c4e6a8b0d05";
        Shadows.shadowOf(list).getWebViewClient().shouldOverrideUrlLoading(list, "callback:{\"type\":\"conversation\",\"data\":\"" + jordan + "\"}");
        assertTrue(waitFor(() -> find(home.getWindow().getDecorView(), v -> v.getId() == R.id.new_message) != null));
        WebView thread = webView();
        assertTrue(Shadows.shadowOf(thread).getLastLoadedUrl().contains("message/all?conversationId=" + jordan));
        find(home.getWindow().getDecorView(), v -> v.getId() == R.id.new_message).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) Shadows.shadowOf(dialog).getView()).setText("See you at the \"keynote\"");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> Shadows.shadowOf(thread).getLastLoadedUrl().startsWith("javascript:"));
        assertEquals("javascript:sendMessage(\"See you at the \\\"keynote\\\"\")", Shadows.shadowOf(thread).getLastLoadedUrl());
    }

    @Test
    public void attendeeDirectoryAndProfile() throws Exception {
        login();
        tile("Attendees");
        View root = home.getWindow().getDecorView();
        click(root, "Helen Park");
        assertTrue(ProgramRun.screenTexts(home).toString(), shows(root, "Park Advisory"));
        System.out.println("PROFILE " + ProgramRun.screenTexts(home));
    }

    // the camera decodes this text: the scanner's result handler (its dialog) gets it
    private void scan(String text) throws Exception {
        Dialog scanner = ShadowDialog.getLatestDialog();
        assertTrue(scanner instanceof CameraDialog && scanner.isShowing());
        ((ZXingScannerView.ResultHandler) scanner).handleResult(new Result(text, null, null, BarcodeFormat.QR_CODE));
        ProgramRun.idle(200);
    }

    @Test
    public void codesScanned() throws Exception {
        Shadows.shadowOf(home.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Shadows.shadowOf(home.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        login();
        tile("Scan");
        scan("zz~not-a-code");
        assertEquals(AppConfig.getInstance(home).getAppString(AppLog.INVALID_CODE), ShadowToast.getTextOfLatestToast());
        String project = "4f6d2c1e-8a3b-4c5d-9e7f-0a1b2c3d4e5f";
        // each kind of code, and the page it opens or what the server keeps
        String[][] codes = {{"sa~" + project + "~3~22,1", "page", "22/1"}, {"sp~311,1~{}", "page", "311/1"}, {"sc~PANEL", "scans", "22/3"}, {"sk~KIOSK-01", "kiosks", "KIOSK-01"},
                {"KB000102", "page", "125/0"}};
        for (String[] code : codes) {
            ((BaseActivity) home).startCameraScan();
            scan(code[0]);
            assertTrue(code[0], waitFor(() -> code[2].equals(page() == null ? "" : page().getTemplateId() + "/" + page().getModuleId())
                    || String.valueOf(run.server.state().snapshot().get(code[1])).contains(code[2])));
        }
        assertTrue(shows(home.getWindow().getDecorView(), "Helen Park"));
    }
}

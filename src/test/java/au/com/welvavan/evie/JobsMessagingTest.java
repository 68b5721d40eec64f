package au.com.welvavan.evie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import au.com.welvavan.evie.Core.Page.CorePageFloorplan;
import au.com.welvavan.evie.Core.Page.SessionDetailPage;
import au.com.welvavan.evie.Core.callbacks.BaseActivity;
import au.com.welvavan.evie.Core.callbacks.CoreLayoutFragment;
import au.com.welvavan.evie.Core.callbacks.ScriptBridge;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Models.Project;
import au.com.welvavan.evie.PhoneUI.PhoneMain;
import au.com.welvavan.evie.Views.TileGridLayout;
import au.com.welvavan.kings0615.FMService;
import au.com.welvavan.kings0615.R;

import com.google.firebase.messaging.RemoteMessage;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.OutputStream;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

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

// Jobs from the program's start: notifications, messages, push, scanning, people, documents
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

    private View find(Predicate<View> match) {
        return find(home.getWindow().getDecorView(), match);
    }

    private static View find(View view, Predicate<View> match) {
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount() && !match.test(view); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return match.test(view) ? view : null;
    }

    // ProgramRun.waitFor with the main looper's clock moving on (pages are built on delayed posts)
    private static boolean waitFor(BooleanSupplier condition) throws Exception {
        return ProgramRun.waitFor(() -> {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        }, 10000);
    }

    private static Predicate<View> text(String text) {
        return v -> v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains(text);
    }

    private static boolean shows(View root, String text) throws Exception {
        return waitFor(() -> find(root, text(text)) != null);
    }

    // the home menu's tile with this caption, clicked (the user swipes the menu's pages to it)
    private void tile(String caption) throws Exception {
        View[] tile = new View[1];
        assertTrue(caption, waitFor(() -> {
            tile[0] = find(v -> caption.contentEquals(String.valueOf(v.getContentDescription())));
            ViewPager pager = (ViewPager) find(v -> v instanceof ViewPager);
            if (tile[0] == null && pager != null) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % pager.getAdapter().getCount());
            }
            return tile[0] != null;
        }));
        tile[0].performClick();
    }

    // the row or clickable view showing this text, clicked
    private void click(String text) throws Exception {
        assertTrue(text, shows(home.getWindow().getDecorView(), text));
        View view = find(text(text));
        while (!(view.getParent() instanceof AdapterView) && !view.isClickable()) {
            view = (View) view.getParent();
        }
        if (view.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            list.performItemClick(view, list.getPositionForView(view), 0);
        } else {
            view.performClick();
        }
    }

    private String page() {
        List<Fragment> pages = ((FragmentActivity) home).getSupportFragmentManager().getFragments();
        Fragment top = pages.get(pages.size() - 1);
        return top instanceof CoreLayoutFragment ? top.getClass().getSimpleName() + " " + ((CoreLayoutFragment) top).getTemplateId()
                + "/" + ((CoreLayoutFragment) top).getModuleId() : "";
    }

    private String server(String key) {
        return String.valueOf(run.server.state().snapshot().get(key));
    }

    private void backToMenu() throws Exception {
        ProgramRun.idle(2100); // the menu takes no second click within 2 s
        home.onBackPressed();
    }

    // a notification's dialog, its OK clicked: the session it names opens
    private void acknowledge() throws Exception {
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(shows(dialog, "Head to the Main Auditorium."));
        dialog.findViewById(R.id.notification_ok).performClick();
        assertTrue(waitFor(() -> page().equals(SessionDetailPage.class.getSimpleName() + " 22/1")));
    }

    // the sample attendee logs in: the login form's page hands the code to the web page's bridge
    private void login() throws Exception {
        tile("Event Portal");
        assertTrue(waitFor(() -> find(v -> v instanceof WebView) != null));
        WebView web = (WebView) find(v -> v instanceof WebView);
        ((ScriptBridge) Shadows.shadowOf(web).getJavascriptInterface("$callback")).execute("{\"type\":\"login\",\"code\":\"ALEX2015\"}");
        assertTrue(waitFor(() -> Project.getCurrentDelegateId(home).startsWith("9b1d6a52")));
        backToMenu();
    }

    private String loaded(String url) throws Exception {
        assertTrue(url, waitFor(() -> find(v -> v instanceof WebView && v.isShown()
                && String.valueOf(Shadows.shadowOf((WebView) v).getLastLoadedUrl()).contains(url)) != null));
        return Shadows.shadowOf((WebView) find(v -> v instanceof WebView && v.isShown())).getLastLoadedUrl();
    }

    private AlertDialog typeInto(String text) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) Shadows.shadowOf(dialog).getView()).setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return dialog;
    }

    @Test
    public void notificationsAndNews() throws Exception {
        // the menu page's new-alerts badge stays on when the page is resized again
        View[] grid = new View[1];
        assertTrue(waitFor(() -> (grid[0] = find(v -> v instanceof TileGridLayout && v.findViewById(R.id.def_new_alerts) != null)) != null));
        grid[0].layout(0, 0, grid[0].getWidth(), grid[0].getHeight() - 1);
        assertNotNull(grid[0].findViewById(R.id.def_new_alerts));
        tile("News");
        assertTrue(shows(home.getWindow().getDecorView(), "The coffee cart is now on Level 2"));
        backToMenu();
        tile("Notifications");
        click("Opening Keynote starts");
        assertTrue(server("notificationViews").contains("|n-1002"));
        acknowledge();
    }

    @Test
    public void pushMessageOpensItsPage() throws Exception {
        FMService service = Robolectric.buildService(FMService.class).create().get();
        service.onNewToken("push-token-1");
        assertTrue(waitFor(() -> server("pushIds").contains("push-token-1")));
        service.onMessageReceived(new RemoteMessage.Builder("id").addData("ty", "100").addData("dt", "n-1002")
                .addData("msg", "The Opening Keynote starts in 10 minutes").build());
        Notification shown = Shadows.shadowOf(home.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("The Opening Keynote starts in 10 minutes", shown.extras.getString(Notification.EXTRA_TEXT));
        // tapped: the program starts again from Loader with the notification's intent
        Activity loader = Robolectric.buildActivity(Loader.class, Shadows.shadowOf(shown.contentIntent).getSavedIntent()).setup().get();
        Intent[] next = new Intent[1];
        assertTrue(waitFor(() -> (next[0] = Shadows.shadowOf(loader).getNextStartedActivity()) != null));
        home = Robolectric.buildActivity(PhoneMain.class, next[0]).setup().get();
        acknowledge();
    }

    @Test
    public void privateMessageSent() throws Exception {
        login();
        tile("Messages");
        assertTrue(loaded("message/conversations?").contains("profileId=9b1d6a52"));
        WebView list = (WebView) find(v -> v instanceof WebView && v.isShown());
        // a conversation tapped: its page calls back with the partner's public id
        String jordan = "3b5d7f9a-1c3e-4b5d-8f0a-2c4e6a8b0d05";
        Shadows.shadowOf(list).getWebViewClient().shouldOverrideUrlLoading(list, "callback:{\"type\":\"conversation\",\"data\":\"" + jordan + "\"}");
        loaded("message/all?conversationId=" + jordan);
        find(v -> v.getId() == R.id.new_message).performClick();
        typeInto("See you at the \"keynote\"");
        loaded("javascript:sendMessage(\"See you at the \\\"keynote\\\"\")");
    }

    @Test
    public void attendeeDirectoryAndProfile() throws Exception {
        login();
        // one's own profile: its edit form, whose photo button asks the bridge for an upload (the picker opens)
        tile("Edit Profile");
        assertTrue(loaded("profile/edit?").contains("profileId=9b1d6a52"));
        WebView form = (WebView) find(v -> v instanceof WebView && v.isShown());
        ((ScriptBridge) Shadows.shadowOf(form).getJavascriptInterface("$callback")).execute("{\"type\":\"upload\"}");
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), v -> v.getId() == R.id.alert_ok) != null));
        // the camera (a device) writes its photo through the FileProvider; the crop's result comes back: the photo is uploaded
        Shadows.shadowOf(home.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ComponentName camera = new ComponentName("camera", "camera.Capture");
        Shadows.shadowOf(home.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        Shadows.shadowOf(home.getPackageManager()).addIntentFilterForActivity(camera, capture);
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_ok).performClick();
        Intent photo = Shadows.shadowOf(home).getNextStartedActivity();
        try (OutputStream out = home.getContentResolver().openOutputStream(photo.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Shadows.shadowOf(home).receiveResult(photo, Activity.RESULT_OK, null);
        Intent crop = Shadows.shadowOf(home).getNextStartedActivity();
        Activity cropped = Robolectric.buildActivity(CropImage.class, crop).create().get();
        Shadows.shadowOf(home).receiveResult(crop, Shadows.shadowOf(cropped).getResultCode(), Shadows.shadowOf(cropped).getResultIntent());
        assertTrue(waitFor(() -> server("profileEdits").contains("\"image\":\"5c7e2b1a")));
        backToMenu();
        tile("Attendees");
        click("Helen Park");
        assertTrue(shows(home.getWindow().getDecorView(), "Park Advisory"));
    }

    // the camera decodes this text: the scanner's result handler (its dialog) gets it
    private void scan(String text) throws Exception {
        Dialog scanner = ShadowDialog.getLatestDialog();
        assertTrue(scanner.isShowing());
        ((ZXingScannerView.ResultHandler) scanner).handleResult(new Result(text, null, null, BarcodeFormat.QR_CODE));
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
        String[][] codes = {{"sa~" + project + "~3~22,1", "page", " 22/1"}, {"sp~311,1~{}", "page", " 311/1"},
                {"sc~PANEL", "scans", "22/3"}, {"sk~KIOSK-01", "kiosks", "KIOSK-01"}, {"KB000102", "page", "ProfileFragment"}};
        for (String[] code : codes) {
            ((BaseActivity) home).startCameraScan();
            scan(code[0]);
            assertTrue(code[0], waitFor(() -> (code[1].equals("page") ? page() : server(code[1])).contains(code[2])));
        }
        assertTrue(shows(home.getWindow().getDecorView(), "Helen Park"));
        // a floorplan location: the venue map opens, and its page is told the room once loaded
        ((BaseActivity) home).startCameraScan();
        scan("sw~" + project + "~97,1");
        Intent[] map = new Intent[1];
        assertTrue(waitFor(() -> (map[0] = Shadows.shadowOf(home).getNextStartedActivity()) != null));
        WebView web = Robolectric.buildActivity(CorePageFloorplan.class, map[0]).setup().get().findViewById(R.id.webview);
        assertTrue(waitFor(() -> String.valueOf(Shadows.shadowOf(web).getLastLoadedUrl()).contains("/floorplan/venue-floorplan/index.html?")));
        Shadows.shadowOf(web).getWebViewClient().onPageFinished(web, web.getUrl());
        assertTrue(Shadows.shadowOf(web).getLastEvaluatedJavascript().contains("\"currentLocation\":{\"templateId\":97,\"moduleId\":1}"));
    }

    @Test
    public void documentOpenedAndEmailed() throws Exception {
        Shadows.shadowOf(home.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tile("Documents");
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_ok).performClick();
        Intent[] viewer = new Intent[1];
        assertTrue(waitFor(() -> (viewer[0] = Shadows.shadowOf(home.getApplication()).getNextStartedActivity()) != null));
        assertEquals("application/pdf", viewer[0].getType());
        assertTrue(viewer[0].getData().toString().contains("/downloads/"));
        ProgramRun.idle(2100);
        tile("Documents");
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_cancel).performClick();
        typeInto("alex@example.com");
        assertTrue(waitFor(() -> server("outbox").contains("\"to\":\"alex@example.com\"")));
    }
}

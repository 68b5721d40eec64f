/*
 * Shared base for the app's activities: it routes back presses, activity and permission results,
 * notification intents and scanned codes into fragments, server requests and dialogs. Launch and
 * new intents both go through handleIntent, which dispatches on the "Type" extra, while scanned
 * strings go through handleScheme, which dispatches on the first '~'-separated part. Most
 * navigation is handed either to the fragment tagged "MenuFragment", cast to SyncFragment, or to
 * addFragment with a stack position. Shared state is one message dialog, one progress dialog, one
 * camera dialog, one image picker and one pending conversation id, each held in a field so a later
 * call can replace or dismiss it. onResume and onPause must stay paired because the alert receiver
 * is registered in one and unregistered in the other.
 */
package au.com.welvavan.evie.Core.callbacks;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;

import au.com.welvavan.evie.Core.CoreAchievementOverlay;
import au.com.welvavan.evie.Core.FloorLocation;
import au.com.welvavan.evie.Core.PageHeader;
import au.com.welvavan.evie.Core.PageLauncher;
import au.com.welvavan.evie.Core.Page.ProfileFragment;
import au.com.welvavan.evie.Loader;
import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.AvailabilityCheck;
import au.com.welvavan.evie.Models.FragmentHost;
import au.com.welvavan.evie.Models.Md5Utils;
import au.com.welvavan.evie.Models.NotificationInfo;
import au.com.welvavan.evie.Models.Project;
import au.com.welvavan.evie.Models.ProjectLoader;
import au.com.welvavan.evie.Models.PushRegistration;
import au.com.welvavan.evie.Models.imagepicker.ImagePicker;
import au.com.welvavan.evie.Models.imagepicker.ImagePickerCallback;
import au.com.welvavan.evie.Models.modules.Module;
import au.com.welvavan.evie.Models.modules.ModuleQueries;
import au.com.welvavan.evie.SharedUI.FullImageActivity;
import au.com.welvavan.evie.Views.CameraDialog;
import au.com.welvavan.evie.Views.MaterialAlertDialog;
import au.com.welvavan.evie.Views.TextCallback;
import au.com.welvavan.evie.screens.ContactFragment;
import au.com.welvavan.evie.screens.MessagingFragment;
import au.com.welvavan.evie.screens.WayfindingSelectorFragment;
import au.com.welvavan.kings0615.OrderedNotficationReceiver;
import au.com.welvavan.kings0615.R;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract, so each concrete screen extends it and inherits the notification, scan, permission and
 * dialog handling below.
 */
public abstract class BaseActivity extends FragmentActivity implements FragmentHost {
    /**
     * Header title target; setTitleText does nothing while it is null, so a subclass must assign
     * it for titles to show.
     */
    protected TextView titleView;

    /**
     * Holds the notification or alert dialog on screen; showNotification, showMessage2 and
     * showAlert each skip creating a new one while it is non-null, so a later message is dropped
     * rather than stacked.
     */
    protected MaterialAlertDialog messageDialog;
    /**
     * Spinner dialog most recently created by showProgress; refresh dismisses and clears it, and
     * setLoadingText changes its text.
     */
    protected ProgressDialog progressDialog;
    /**
     * Spinner view most recently added by showProgressBar; hideProgressBar removes only this one.
     */
    protected ProgressBar progressBar;

    /**
     * When true, onBackPressed returns at once and the press is swallowed.
     */
    protected boolean backBlocked = false;
    /**
     * Time of the last exit prompt; a second back press soon after it lets the activity close.
     */
    protected long lastBackTime = 0;

    /**
     * Enables the rule in onBackPressed that returns from a covering page to the menu instead of
     * heading toward exit.
     */
    protected boolean menuBackEnabled = true;

    /**
     * Conversation id that openPendingItem opens; set just before the message dialog is shown or
     * by openNotifiedItem.
     */
    protected String pendingNotificationId;
    /**
     * Ordered-broadcast receiver created fresh in each onResume and unregistered in onPause.
     */
    protected BroadcastReceiver alertReceiver;
    /**
     * Camera or scanner dialog currently open; handleScheme and onPause dismiss and clear it, so a
     * handled scan or a pause closes it.
     */
    protected CameraDialog activeDialog;

    // time of the last fragment transition; back presses within 500 ms of it are ignored
    protected long lastTransitionTime = 0l;

    /**
     * Returns the first visible fragment in the fragment manager's list, or null when none is
     * visible; if several are visible, the one listed first wins.
     */
    public Fragment getCurrentFragment(){
        List<Fragment> frags =  getSupportFragmentManager().getFragments();
        Fragment current = null;
        if (frags != null) {
            for (Fragment frag : frags) {
                if (frag != null && frag.isVisible()){
                    current = frag;
                    break;
                }
            }
        }
        return current;
    }

    /**
     * Back presses pass through checks in order: the blocked flag, a busy fragment, a return from
     * a page to the menu, then a two-press exit prompt; the first check that fires ends the
     * handling.
     */
    @Override
    public void onBackPressed(){
        if(backBlocked)
            return;

        // were any fragments in availablity check mode? intercept back if any showing
        boolean screenBusy = false;
        // Every fragment is checked, not only the current one, and the loop continues after a
        // match; any visible AvailabilityCheck fragment whose isAvailable() returns true swallows
        // the press.
        for (Fragment frag : getSupportFragmentManager().getFragments()) {
            if (frag != null && frag.isVisible() && frag instanceof AvailabilityCheck && ((AvailabilityCheck) frag).isAvailable()) {
                screenBusy = true;
            }
        }
        if (screenBusy)
            return;

        if (menuBackEnabled) {
            // A MenuFragment that exists but is not visible means another page covers it, so the
            // visible page goes to attachFragment instead of the press moving toward exit.
            Fragment menu = getSupportFragmentManager().findFragmentByTag("MenuFragment");
            if (menu != null && !menu.isVisible()) {
                Fragment current = getCurrentFragment();
                long currentTime = System.currentTimeMillis();
                // Example: a transition stamped at 10000 ms and a press at 10300 ms gives 300 <
                // 500, so the press is ignored; a press at 10600 ms proceeds.
                if (currentTime - lastTransitionTime < 500)
                    return;
                // A failure in attachFragment is only logged and the press still counts as
                // handled, so this branch never falls through to the exit prompt.
                try {
                    attachFragment(current);
                } catch (Exception e) {
                    AppLog.log("BackStack Exception:" + e.getMessage());
                }
                return;
            }
        }
        // The first press, or one more than 150 ms after the last prompt, shows the exit prompt
        // and restarts the window; a press within 150 ms reaches super.onBackPressed. Times come
        // from SystemClock.currentThreadTimeMillis.
        if (SystemClock.currentThreadTimeMillis() - lastBackTime > 150) {
            Toast.makeText(this, AppConfig.getInstance(this).getAppString(AppLog.BACK_EXIT_PROMPT), Toast.LENGTH_SHORT).show();
            lastBackTime = SystemClock.currentThreadTimeMillis();
        }
        else {
            super.onBackPressed();
        }
    }

    //MEDIA HANDLING
    public ImagePicker requestHandler = null;

    /**
     * Replaces any earlier picker, so only the latest ImagePicker receives the forwarded activity
     * and permission results.
     */
    public ImagePicker createRequestHandler(ImagePickerCallback callback){
        requestHandler = new ImagePicker(this, callback);
        return requestHandler;
    }

    /**
     * Opens the image full screen, passing the url under the extra key imageUrl.
     */
    public void openImage(String url){
        Intent intent = new Intent(this, FullImageActivity.class);
        intent.putExtra("imageUrl", url);

        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are dropped before any routing, including the image
        // picker's.
        if (resultCode != RESULT_OK) {
            return;
        }

        // Request code 8 returns a profile to join; the stack slot is the returned stackId plus
        // one, so stackId 2 joins at position 3. Other codes go to the image picker when one is
        // set.
        if (requestCode == 8) {
            joinProfile(BaseActivity.this, data.getStringExtra("profileId"), data.getIntExtra("stackId", 0) + 1);
        }
        else if (requestHandler != null) {
            requestHandler.onActivityResult(requestCode, resultCode, data);
        }

        // handle custom relaunch ui
        if (requestCode == 9) {
            // Code 9 is checked separately from the chain above, so it also reaches the image
            // picker before being handled here.
            final int templateId = data.getIntExtra("templateId", 0);
            final int moduleId = data.getIntExtra("moduleId", 0);

            // Both ids must be non-zero; IndexedRunnable is then posted to run 400 ms later on a
            // Handler of the current thread.
            if (templateId != 0 && moduleId != 0) {
                Handler h = new Handler();
                h.postDelayed(new IndexedRunnable(this, templateId, moduleId), 400);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {

        // Results go to the image picker first, then code 5 is handled here, then every visible
        // fragment also receives them, so one request code may reach several handlers.
        if (requestHandler != null) {
            requestHandler.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        // Code 5 is the camera request made by startCameraScan; on grant it calls startCameraScan
        // again, which now finds the permission held and opens the dialog. An empty result array
        // counts as denied.
        if (requestCode == 5) {
            if (grantResults.length > 0 &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.i("PERMISSIONS", "Camera permission granted");
                startCameraScan();
            } else {
                Log.i("PERMISSIONS", "Camera permission denied");
                Toast.makeText(this, AppConfig.getInstance(this).getAppString(AppLog.CAMERA_PERMISSION_DENIED), Toast.LENGTH_LONG).show();
            }
        }

        for (Fragment frag : getSupportFragmentManager().getFragments()) {
            if (frag != null && frag.isVisible()) {
                frag.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * Returns true only when the permission is already held; otherwise it starts an asynchronous
     * request with requestId and returns false, and the answer arrives later in
     * onRequestPermissionsResult. When a rationale is due, the request waits for the positive
     * button, and the negative button requests nothing.
     */
    public boolean ensurePermission(String permission, int requestId, int rationaleId){
        boolean granted = false;
        if (ActivityCompat.checkSelfPermission(this, permission)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    permission)) {
                new AlertDialog.Builder(this)
                        .setTitle(AppConfig.getInstance(getApplicationContext()).getAppString(AppLog.PERMISSION_TITLE))
                        .setMessage(AppConfig.getInstance(getApplicationContext()).getAppString(rationaleId))
                        .setPositiveButton(AppConfig.getInstance(getApplicationContext()).getAppString(AppLog.POSITIVE_BUTTON), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(BaseActivity.this,
                                        new String[]{permission},
                                        requestId);
                            }
                        })
                        .setNegativeButton(AppConfig.getInstance(this).getAppString(AppLog.NEGATIVE_BUTTON), null)
                        .create().show();
            } else {
                // No explanation needed; request the permission
                ActivityCompat.requestPermissions(this,
                        new String[]{permission},
                        requestId);
            }
        } else {
            // Permission has already been granted
            granted = true;
        }
        return granted;
    }

    /**
     * Same permission flow as ensurePermission, fixed to the camera and request code 5; with the
     * permission held it opens a ContextDialog that can be cancelled by touching outside it,
     * passing hasBackStack().
     */
    public void startCameraScan(){
        final AppConfig config = AppConfig.getInstance(getApplicationContext());
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.CAMERA)) {
                new AlertDialog.Builder(this)
                        .setTitle(config.getAppString(AppLog.PERMISSION_TITLE))
                        .setMessage(config.getAppString(AppLog.CAMERA_PERMISSION_RATIONALE))
                        .setPositiveButton(config.getAppString(AppLog.POSITIVE_BUTTON), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(BaseActivity.this,
                                        new String[]{Manifest.permission.CAMERA},
                                        5);
                            }
                        })
                        .setNegativeButton(config.getAppString(AppLog.NEGATIVE_BUTTON), null)
                        .create().show();
            } else {
                // No explanation needed; request the permission
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA},
                        5);
            }
        } else {
            // Kept in activeDialog so a handled scan or onPause can dismiss it.
            activeDialog = new ContextDialog(BaseActivity.this, this, hasBackStack());
            activeDialog.setCanceledOnTouchOutside(true);
            activeDialog.setCancelable(true);
            activeDialog.show();
        }
    }

    /**
     * Opens a ChoiceDialog that receives the callback for its text result; no camera permission
     * check is made here, unlike startCameraScan.
     */
    public void showScanner(TextCallback callback){
        activeDialog = new ChoiceDialog(BaseActivity.this, this, hasBackStack(), callback);
        activeDialog.setCanceledOnTouchOutside(true);
        activeDialog.setCancelable(true);
        activeDialog.show();
    }

    /**
     * Parses a scanned code of the form action~part~part after closing any open camera dialog.
     * Each path that neither returns nor succeeds ends at the final throw, and any exception,
     * including index and number-format errors from short or malformed codes, becomes the
     * invalid-code toast.
     */
    public void handleScheme(Context context, String data){
        if (activeDialog != null) {
            activeDialog.dismiss();
            activeDialog = null;
        }

        // codes are '~'-separated; the first part selects the action
        String[] args = data.split("~");
        AppConfig config = AppConfig.getInstance(BaseActivity.this);

        try{
            // sa: the second part must match the project id ignoring case and the third is a type;
            // only type 3 acts, e.g. sa~ABC~3~12,34 with project id abc calls forwardToMenu(12,
            // 34). Other types return with no toast.
            if (args[0].equals("sa")) {
                if (!args[1].toLowerCase().equals(config.projectId.toLowerCase()))
                    throw new Exception();

                int type = Integer.parseInt(args[2]);
                if (type == 3) {
                    String[] split2 = args[3].split(",");

                    int templateId = Integer.parseInt(split2[0]);
                    int moduleId = Integer.parseInt(split2[1]);
                    forwardToMenu(templateId, moduleId);
                }
                return;
            }
            else if (args[0].toLowerCase().equals("sm")) {
                int moduleId = ModuleQueries.findModuleIdByName(this, args[1]);
                if (moduleId > 0) {
                    showFragment(moduleId, args[2]);
                    return;
                }
            }
            else if (args[0].equals("sc")) {
                // Submitted as coming from the UI; a JSONException while building the request
                // shows the invalid-code toast.
                openAccessCode(args[1], true);
                return;
            }
            else if (args[0].equals("sk")) {
                // sk needs exactly two parts. An empty kiosk id returns silently, and without a
                // signed-in delegate a login prompt is shown instead of registering.
                if (args.length == 2) {
                    String kioskId = args[1];
                    if (AppUtils.hasValue(kioskId)) {
                        if (!AppUtils.hasValue(Project.getCurrentDelegateId(this))) {
                            showPage(config.getAppString(301), config.getAppString(AppLog.LOGIN_REQUIRED));
                        } else {
                            registerKiosk(kioskId);
                        }
                    }
                    return;
                }
            }
            else if (args[0].equals("sp")) {
                // sp carries a template,module pair and a JSON page header. When config value (2,
                // 1, 9004) is "1" the code needs a fourth checksum part, otherwise exactly three
                // parts; any other count is rejected.
                boolean enabled = AppConfig.getInstance(context).getStringValue(2, 1, 9004).equals("1");

                boolean hashMatch = false;
                // with checksums enabled the code carries a fourth part that must match
                if (!enabled && args.length == 3)
                    hashMatch = true;
                else if(enabled && args.length == 4){
                    // The check is the first 8 hex characters of the MD5 of the first three parts
                    // joined by '~' plus the lower-cased salt, compared ignoring case; e.g.
                    // sp~12,34~{}~code with salt S hashes "sp~12,34~{}~s".
                    String code = args[3];
                    String state = AppUtils.getChecksumSalt(context);
                    String content = args[0] + "~" + args[1] + "~" + args[2] + "~" + state.toLowerCase();
                    String checkHash = Md5Utils.stringMd5(content);
                    String check = checkHash.toLowerCase().substring(0, 8);
                    if(check.equals(code.toLowerCase()))
                        hashMatch = true;
                }
                if (hashMatch) {
                    String[] split2 = args[1].split(",");
                    PageHeader header = new PageHeader();

                    // An empty or malformed header leaves the default PageHeader, so a bad header
                    // alone does not reject the code.
                    try{
                        if(!TextUtils.isEmpty(args[2]) ){
                            header = new Gson().fromJson(args[2],PageHeader.class);
                        }
                    } catch(com.google.gson.JsonSyntaxException e){ AppLog.debug(e.getMessage());}

                    // Exactly two comma-separated ids are required; the page then opens at index 1
                    // with the parsed header, and anything else reaches the throw below.
                    if (split2.length == 2) {
                        int templateId = Integer.parseInt(split2[0]);
                        int moduleId = Integer.parseInt(split2[1]);
                        forwardToMenuWith(templateId, moduleId, 1, header);

                        return;
                    }
                }
                throw new Exception();
            }
            else if (args[0].equals("sw")) {
                // sw needs exactly three parts and compares the project id case-sensitively,
                // unlike sa. The third part is floorplan,room: e.g. sw~P~713,5 sets room 5 as the
                // destination, any other floorplan sets it as the current location, and both open
                // template 710, module 1.
                if (args.length == 3) {
                    if (!args[1].equals(AppConfig.getInstance(this).projectId))
                        throw new Exception();

                    String[] split2 = args[2].split(",");

                    int floorplanId = Integer.parseInt(split2[0]);
                    int roomId = Integer.parseInt(split2[1]);
                    // A zero floorplan or room skips this and falls through to the invalid-code
                    // toast.
                    if (floorplanId != 0 && roomId != 0) {
                        PageHeader header = new PageHeader();
                        if (floorplanId == 713) {
                            header.floorplanArguments.destination = new FloorLocation(floorplanId, roomId);
                        } else {
                            header.floorplanArguments.currentLocation = new FloorLocation(floorplanId, roomId);
                        }
                        forwardToMenuWith(710, 1, 1, header);
                        return;
                    }
                }
            }
            else {

                // Any other prefix is tested against badge rules stored as a JSON array of regular
                // expressions; String.matches requires the whole code to match, and the first
                // matching rule sends the code to handleBadge.
                String regexs = AppUtils.getStringPref(this, "KEY_BADGE_REGEX_RULES");
                // strip carriage returns sent by the server
                regexs = regexs.replace("\r", "");
                try {
                    JSONArray regs = new JSONArray(regexs);
                    for (int i = 0; i < regs.length(); i++) {
                        if (data.matches(regs.get(i).toString())) {
                            handleBadge(data);
                            return;
                        }
                    }
                } catch (Exception e) {
                    AppLog.debug(e.getMessage());
                }

            }

            throw new Exception();
        }
        catch (Exception e){
            Toast.makeText(this, AppConfig.getInstance(this).getAppString(AppLog.INVALID_CODE), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Posts the kiosk id with the project id, device id and project key to the kiosk registration
     * URL, showing a cancelable progress dialog first; SubmitResponseHandler receives the reply.
     */
    private void registerKiosk(String kioskId){
        AppConfig config = AppConfig.getInstance(this);
        showProgress(AppConfig.getInstance(this).getAppString(8), true);

        try {
            JSONObject registrationData = new JSONObject();
            registrationData.put("publicKioskId", kioskId);
            registrationData.put("projectId", config.projectId);
            registrationData.put("deviceId", AppUtils.getDeviceId(this));
            registrationData.put("profileId", config.projectKey);

            new SubmitResponseHandler(this, ApiUrls.kioskRegistrationUrl()).execute(registrationData);
        } catch (JSONException e) {
            Toast.makeText(this, getString(R.string.error_occured), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Submits a code with no target, sending 0 for both template and module.
     */
    public void openAccessCode(String code, boolean fromUi)  throws JSONException {
        submitAccessCode(code, 0, 0, fromUi);
    }

    /**
     * Without a signed-in delegate only a login prompt appears and nothing is sent. Otherwise the
     * default request JSON gets the code, this device as scanner and the ids, and
     * ToggleResponseHandler posts it with the fromUi flag.
     */
    public void submitAccessCode(String code, int templateId, int moduleId, boolean fromUi) throws JSONException {
        if (!AppUtils.hasValue(Project.getCurrentDelegateId(this))) {
            showPage(AppConfig.getInstance(this).getAppString(301), AppConfig.getInstance(this).getAppString(AppLog.LOGIN_REQUIRED));
        } else {
            showProgress(AppConfig.getInstance(this).getAppString(8), true);
            JSONObject accessCode = AppConfig.createDefaultJson(this);
            accessCode.put("accessCode", code);
            accessCode.put("scannerId", AppUtils.getDeviceId(this));
            accessCode.put("templateId", templateId);
            accessCode.put("moduleId", moduleId);
            new ToggleResponseHandler(BaseActivity.this, ApiUrls.accessCodeUrl(), fromUi).execute(accessCode);
        }
    }

    /**
     * Requests access to a module after the same delegate check as submitAccessCode, with its own
     * login message; FragmentNotifyHandler receives the reply.
     */
    public void openModule(int templateId, int moduleId) throws JSONException {
        if (!AppUtils.hasValue(Project.getCurrentDelegateId(this))) {
            showPage(AppConfig.getInstance(this).getAppString(301), getString(R.string.must_be_loggedin_use_feature));
        } else {
            showProgress(AppConfig.getInstance(this).getAppString(8), true);
            JSONObject params = AppConfig.createDefaultJson(this);
            params.put("templateId", templateId);
            params.put("moduleId", moduleId);
            new FragmentNotifyHandler(this, ApiUrls.moduleAccessUrl()).execute(params);
        }
    }

    /**
     * Adds a full-screen overlay with title, message and image on a translucent black background
     * on top of the window content. The fixed view id is what dismissLargeMessage looks up, so
     * each dismiss call removes one overlay with that id.
     */
    public void showLargeMessage(String title, String message, int imageId, boolean fade){
        ViewGroup message_ui = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.portal_large_message_ui, null);
        RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layout.addRule(RelativeLayout.CENTER_IN_PARENT);
        message_ui.setLayoutParams(layout);
        message_ui.setBackgroundColor(0xcc000000);
        message_ui.setId(136684);

        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(this, R.anim.table_layout);
        message_ui.setLayoutAnimation(controller);

        TextView titleText = (TextView) message_ui.findViewById(R.id.portal_large_msg_title);
        titleText.setText(title);

        TextView messageText = (TextView) message_ui.findViewById(R.id.portal_large_msg_message);
        messageText.setText(message);

        ImageView image = (ImageView) message_ui.findViewById(R.id.portal_large_msg_image);
        image.setImageResource(imageId);

        // With fade, DeferredGroupAction receives the overlay after 3000 ms; otherwise a tap on
        // the overlay goes to ViewClickListener.
        if (fade) {
            new Handler().postDelayed(new DeferredGroupAction(this, message_ui), 3000);
        }
        else {
            message_ui.setOnClickListener(new ViewClickListener(this));
        }

        getWindow().addContentView(message_ui, layout);
    }

    /**
     * Returns true when an overlay with the large-message id was found and its removal started,
     * false when none is on screen.
     */
    protected boolean dismissLargeMessage(){
        View v = getWindow().findViewById(136684);
        if (v != null) {
            removeOverlay(v);
            return true;
        }
        return false;
    }

    /**
     * Below API 11 the overlay is removed at once; otherwise its click listener is cleared so it
     * cannot be tapped again while it fades out and shrinks to 75% over 300 ms, with
     * AnimationEndListener given the overlay.
     */
    void removeOverlay(final View overlay){
        if (Build.VERSION.SDK_INT < 11)
            removeOverlayNow(overlay);
        else {
            overlay.setOnClickListener(null);
            overlay.animate().alpha(0).scaleX(.75f).scaleY(.75f).setDuration(300).setListener(new AnimationEndListener(BaseActivity.this, overlay)).start();
        }
    }

    /**
     * Skips removal when the overlay has already been detached, so a second call has no effect.
     */
    void removeOverlayNow(View overlay){
        ViewGroup parent = (ViewGroup) overlay.getParent();
        if (parent != null)
            parent.removeView(overlay);
    }

    /**
     * Plain alert with only an OK button, labelled by app string 34, that has no action.
     */
    @Override
    public void showPage(String title, String message){
        MaterialAlertDialog dialog = new MaterialAlertDialog(BaseActivity.this);
        dialog.setOkButton(AppConfig.getInstance(getApplicationContext()).getAppString(34), null);
        dialog.hideCancelButton();

        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.show();
    }

    /**
     * Clears the current project before relaunching: unregisters the push token, blanks this
     * project's stored registration key, clears the project and the language, then starts Loader
     * with key as a true boolean extra (left out when empty) and finishes this activity.
     */
    public void restartWithExtra(String key){
        unregisterTokens();
        AppUtils.putStringPref(this, "KEY_GCM_REG_" + AppConfig.getInstance(this).projectId, "");
        com.bugsnag.android.Bugsnag.leaveBreadcrumb("Added KEY_GCM_REG_ app id to SharedPref. ");

        ProjectLoader.clearProject(this);
        AppUtils.putStringPref(this, "KEY_LANGUAGE", "");
        com.bugsnag.android.Bugsnag.leaveBreadcrumb("Added KEY_LANGUAGE to SharedPref. ");

        Intent intent = new Intent(BaseActivity.this, Loader.class);
        if (!TextUtils.isEmpty(key)) {
            intent.putExtra(key, true);
        }
        BaseActivity.this.startActivity(intent);
        BaseActivity.this.finish();
    }

    /**
     * Relaunches Loader with the KEY_LANGUAGE flag without clearing any stored state, then
     * finishes.
     */
    public void restartForLanguage(){
        Intent intent = new Intent(BaseActivity.this, Loader.class);
        intent.putExtra("KEY_LANGUAGE", true);
        BaseActivity.this.startActivity(intent);
        BaseActivity.this.finish();
    }

    protected void unregisterTokens() {
        // reset any tokens for our app
        PushRegistration.unregisterPushToken(this);
    }

    /**
     * Opens the wayfinding selector for the module with the given start location at stack position
     * 1000.
     */
    private void showFragment(int moduleId, String searchValue)
    {
        WayfindingSelectorFragment fragment = new WayfindingSelectorFragment();
        fragment.setModuleId(moduleId);
        fragment.setStartLocation(searchValue);
        addFragment(fragment, 1000, true);

    }

    /**
     * Asks the menu fragment to show the template and module; does nothing when no fragment is
     * tagged MenuFragment, and the cast expects that fragment to be a SyncFragment.
     */
    public void forwardToMenu(int templateId, int moduleId){
        Fragment menu = getSupportFragmentManager().findFragmentByTag("MenuFragment");
        if (menu != null) {
            ((SyncFragment) menu).showDialog(templateId, moduleId);
        }
    }

    /**
     * Like forwardToMenu, but passes a page index and a payload, a PageHeader at each call here,
     * through dispatchResult.
     */
    public void forwardToMenuWith(int templateId, int moduleId, int pageIndex, Object data){
        Fragment menu = getSupportFragmentManager().findFragmentByTag("MenuFragment");
        if (menu != null) {
            ((SyncFragment) menu).dispatchResult(templateId, moduleId, pageIndex, data);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent, true);
    }

    @Override
    protected void onResume(){
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction(getPackageName() + ".ALERT");
        filter.setPriority(1000);
        Intent incoming = getIntent();
        alertReceiver = new AbortingReceiver(BaseActivity.this);
        registerReceiver(alertReceiver, filter);
    }

    @Override
    protected void onPause(){
        if (alertReceiver != null) { unregisterReceiver(alertReceiver); }
        if (activeDialog != null) {
            activeDialog.dismiss();
            activeDialog = null;
        }
        super.onPause();
    }

    /**
     * Dispatches a notification intent on its Type extra: "default" and 0 show a message, the
     * numbers below pick other actions, and other numbers do nothing. A missing Type logs and
     * returns; missing extras, a non-numeric Type or bad JSON is caught and logged. Both callers
     * here pass fresh as true, which skips the menu sync.
     */
    void handleIntent(Intent incoming, boolean fresh) {
        try {
            SyncFragment menu = (SyncFragment) getSupportFragmentManager().findFragmentByTag("MenuFragment");
            if (!fresh && menu.isVisible()) {
                menu.syncWithServer(false, true);
            }

            Bundle extras = incoming.getExtras();
            //Check there has been an incoming notification..
            String typeString = extras.getString("Type");
            if(TextUtils.isEmpty(typeString))
            {
                AppLog.debug("No Intent");
                return;
            }

            AppLog.debug("Intent Type " + typeString);
            //Switch on the incoming notification type, to determine what the application should do with it
            if(typeString.equals("default")){
                String message = extras.getString("Message");
                showMessage2(message);
                return;
            }

            int pushType = Integer.parseInt(typeString);

            switch(pushType)
            {
                case 0: {
                    String message = extras.getString("Message");
                    showMessage2(message);
                    break;
                }
                // Type 50 is a reminder that asks first in the foreground and opens the template
                // and module directly when isInBackground is true.
                case 50:{
                    String message = extras.getString("Message");
                    int templateId = extras.getInt("TemplateId");
                    int moduleId = extras.getInt("ModuleId");
                    confirmAndForward(message,templateId, moduleId);
                    break;
                }
                // Type 100 acknowledges the notification to the server.
                case 100: {
                    String messageId = extras.getString("Data");
                    acknowledgeNotification(messageId);
                    break;
                }
                // Type 501 opens the conversation directly; type 5 does so only for a fresh
                // intent, otherwise showNotification decides between a dialog and a system
                // notification.
                case 501: {
                    String messageId = extras.getString("Data");
                    openNotifiedItem(messageId);
                    break;
                }
                case 5: {
                    String messageId = extras.getString("Data");
                    if (fresh) {
                        openNotifiedItem(messageId);
                    }
                    else {
                        showNotification(messageId, extras.getString("Message"));
                    }

                    break;
                }
                // Types 6 and 7 share showAlert, which uses the type to choose one button or two.
                case 6:
                case 7:
                {
                    showAlert(extras.getString("Message"), pushType);
                    break;
                }
                // Type 8 opens the achievement overlay for the module id carried in Data.
                case 8: {
                    String id = extras.getString("Data");
                    openAchievement(id);
                    break;
                }
                // Type 102: Data is a JSON object holding "payload" and "arguments" objects, and a
                // missing one throws to the outer catch. Arguments that fail to convert leave the
                // header null, and the target page opens only when NotificationInfo accepts the
                // payload.
                case 102:{
                    NotificationInfo info = new NotificationInfo();
                    String notificationsJson = extras.getString("Data");
                    JSONObject payload = new JSONObject(notificationsJson);

                    JSONObject json = payload.getJSONObject("payload");
                    JSONObject args = payload.getJSONObject("arguments");
                    PageHeader header = null;

                    try {
                        Gson gson = new Gson();
                        header = gson.fromJson(args.toString(), PageHeader.class);
                    } catch (Exception e) {}

                    if(info.parseJson(json)) {
                        Module menu1 = new Module(1,46);
                        // Opens the target page at stack position 1000, with a Module built from 1
                        // and 46 passed as the menu module.
                        PageLauncher.openModulePage(this, this, info.targetTemplateId, info.targetModuleId, header, menu1, 1000, 0);
                    }
                    break;
                }

            }
        }catch(Exception e) {
            // log and ignore malformed notifications
            AppLog.debug("Notification Error " + e.getMessage());
        }
    }

    /**
     * Starts the achievement overlay as a new task; a non-numeric id is logged and the overlay
     * still starts, only without a moduleId extra.
     */
    private void openAchievement(String moduleIdString){
        Intent intent = new Intent(this, CoreAchievementOverlay.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            int moduleId = Integer.parseInt(moduleIdString);

            intent.putExtra("moduleId", moduleId);
        }catch(NumberFormatException e) {
            AppLog.debug(e.getMessage());
        }
        startActivity(intent);

    }

    /**
     * Suppresses the alert when a visible MessagingFragment or ContactFragment already shows this
     * conversation. A visible one with an empty conversation id is skipped and the search
     * continues, while one showing another conversation stops the search and the alert goes ahead.
     */
    private void showNotification(String id, final String message) {

        AppLog.debug("id " + id + " message " + message);
        try {
            List<Fragment> frags = getSupportFragmentManager().getFragments();
            for (Fragment frag : frags) {
                if (frag != null && frag.isVisible()) {
                    if (frag instanceof MessagingFragment) {
                        String currentId = ((MessagingFragment) frag).getConversationId();
                        if (TextUtils.isEmpty(currentId)) {
                            continue;
                        }
                        if (currentId.equals(id)) {
                            return;
                        }
                        break;
                    }
                    if (frag instanceof ContactFragment) {
                        String currentId = ((ContactFragment) frag).getConversationId();
                        if (TextUtils.isEmpty(currentId)) {
                            continue;
                        }
                        if (currentId.equals(id)) {
                            return;
                        }
                        break;
                    }
                }
            }
        }
        catch (Exception e){}

        // When isInBackground reports true, a system notification with type string 501, the
        // message and the id is posted instead of a dialog.
        if (AppUtils.isInBackground()) {
            OrderedNotficationReceiver.showOrderedNotification(this, String.valueOf(501), message, id, 1, 0x46);
        }
        else {

            // In the foreground a dialog appears only when none is showing; the id is stored first
            // in pendingNotificationId, where openPendingItem reads it.
            if (messageDialog == null) {

                pendingNotificationId = id;
                messageDialog = new MaterialAlertDialog(BaseActivity.this);

                String title = AppConfig.getInstance(getApplicationContext()).getAppString(AppLog.NEW_MESSAGE_TITLE);
                messageDialog.setTitle(title);
                messageDialog.setMessage(message);
                messageDialog.setOkButton("View", new MessageOkListener(BaseActivity.this));
                messageDialog.setCancelButton(AppConfig.getInstance(this).getAppString(AppLog.DISMISS_BUTTON), new MessageCancelListener(BaseActivity.this));
                messageDialog.show();
                messageDialog.setOnDismissListener(new MessageDismissListener(BaseActivity.this));
            }
        }
    }

    /**
     * Stores the id and opens the conversation at once, with no dialog.
     */
    private void openNotifiedItem(String id){
        pendingNotificationId = id;
        openPendingItem();
    }

    /**
     * Shows a general message dialog with Open and Dismiss buttons; when isInBackground reports
     * true, the menu is first forwarded to template 46, module 1.
     */
    private void showMessage2(final String message) {

        if (messageDialog == null) {
            // force message center to main stack
            boolean active = AppUtils.isInBackground();
            if (active)
                forwardToMenu(46, 1);

            messageDialog = new MaterialAlertDialog(BaseActivity.this);
            messageDialog.setTitle(AppConfig.getInstance(BaseActivity.this).getAppString(AppLog.MESSAGE_TITLE));
            messageDialog.setMessage(message);
            messageDialog.setOkButton(AppConfig.getInstance(this).getAppString(AppLog.OPEN_BUTTON), new AlertOkListener(BaseActivity.this));
            messageDialog.setCancelButton(AppConfig.getInstance(this).getAppString(AppLog.DISMISS_BUTTON), new AlertCancelListener(BaseActivity.this));

            messageDialog.show();
            messageDialog.setOnDismissListener(new AlertDismissListener(BaseActivity.this));
        }
    }

    /**
     * Alert titled with config value (2, 1, 1): type 6 gets a single OK button, any other type yes
     * and no buttons; as in showMessage2, the menu goes to 46, 1 first when isInBackground is
     * true.
     */
    private void showAlert(final String message, int type) {
        if (messageDialog == null) {
            boolean active = AppUtils.isInBackground();
            if (active)
                forwardToMenu(46, 1);

            messageDialog = new MaterialAlertDialog(BaseActivity.this);
            messageDialog.setTitle(AppConfig.getInstance(BaseActivity.this).getStringValue(2, 1, 1));
            messageDialog.setMessage(message);
            if (type == 6) {
                messageDialog.setOkButton(AppConfig.getInstance(getApplicationContext()).getAppString(34), new PrototypeOkListener(BaseActivity.this));
                messageDialog.hideCancelButton();
            }
            else {
                messageDialog.setOkButton(AppConfig.getInstance(BaseActivity.this).getAppString(AppLog.POSITIVE_BUTTON), new PrototypeYesListener(BaseActivity.this));
                messageDialog.setCancelButton(AppConfig.getInstance(BaseActivity.this).getAppString(AppLog.NEGATIVE_BUTTON), new PrototypeNoListener(BaseActivity.this));
            }
            messageDialog.show();
            messageDialog.setOnDismissListener(new PrototypeDismissListener(BaseActivity.this));
        }
    }

    /**
     * Opens pendingNotificationId at stack position 0, in a ContactFragment when option 4017 is
     * enabled and in a MessagingFragment otherwise.
     */
    void openPendingItem() {
        boolean launchContact = AppConfig.getInstance(BaseActivity.this).isOptionEnabled(4017);
        if(launchContact){
            ContactFragment cf = new ContactFragment();
            cf.setConversationId(pendingNotificationId);

            addFragment(cf, 0, true);
        }
        else {
            MessagingFragment mf = new MessagingFragment();
            mf.setConversationId(pendingNotificationId);
            addFragment(mf, 0, true);
        }

    }

    /**
     * Posts the badge code to the badge lookup URL behind a progress dialog that cannot be
     * cancelled; PublicProfileCallback gets the code and the target template and module for the
     * reply.
     */
    private void submitBadge(String code, int templateId, int moduleId){
        AppConfig config = AppConfig.getInstance(this);
        JSONObject payload = AppConfig.createDefaultJson(this);
        try {
            payload.put("badgeRefCode", code);
        } catch (Exception e) {}

        showProgress(config.getAppString(8), false);
        new PublicProfileCallback(BaseActivity.this, ApiUrls.badgeLookupUrl(), code, templateId, moduleId).execute(payload);
    }

    /**
     * Badge codes go to the server lookup when config values 9000 and 9001 both parse to non-zero
     * ids, with a missing or non-numeric value counting as 0. Otherwise the badge profile opens
     * locally at stack position 1000 with page index 1001, but only for a project with a valid
     * delegate id.
     */
    private void handleBadge(final String code){
        int templateId = 0;
        int moduleId = 0;
        AppConfig config = AppConfig.getInstance(this);
        try { templateId = Integer.parseInt(config.getStringValue(2, 1, 9000)); }catch(Exception e) {}
        try { moduleId = Integer.parseInt(config.getStringValue(2, 1, 9001)); }catch(Exception e) {}

        if(templateId != 0 && moduleId != 0) {
            submitBadge(code, templateId, moduleId);
        }
        else{
            Project project = new Project();
            project.loadProject(this, AppConfig.getInstance(this).projectId);

            if(!project.isDelegateIdValid()) {
                Toast.makeText(this, AppConfig.getInstance(this).getAppString(AppLog.LOGIN_REQUIRED), Toast.LENGTH_LONG).show();
                return;
            }

            ProfileFragment fragment = new ProfileFragment();
            fragment.configure(PageLauncher.loadLayout(this, 125), 0, null);
            fragment.setBadgeReference(code);
            fragment.setPageIndex(1001);
            addFragment(fragment, 1000, true);
        }
    }

    /**
     * No-op until titleView is set.
     */
    public void setTitleText(String message){
        if (titleView != null) {
            titleView.setText(message);
        }
    }

    @Override
    public void setHeaderTitle(String title, boolean allowBack) {
        setTitleText(title);
    }

    @Override
    public Context getContext() {
        return this;
    }

    // true on a tablet: pages sit side by side in a stack and do not draw under the status bar
    @Override
    public boolean hasBackStack() {
        return getResources().getBoolean(R.bool.is_tablet);
    }

    @Override
    public void hideKeyboard() {
        View focus = getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    // updates the message of the progress dialog shown by showProgress
    public void setLoadingText(String text) {
        if (progressDialog != null) {
            progressDialog.setMessage(text);
        }
    }

    @Override
    public void showProgress(String title, boolean cancelable) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        if (!TextUtils.isEmpty(title))
            progressDialog.setMessage(title);
        else
            progressDialog.setMessage(AppConfig.getInstance(BaseActivity.this).getAppString(8));
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
    }

    /**
     * Adds a centred spinner to the container, and a null container does nothing. The new spinner
     * replaces the field, so hideProgressBar removes only the latest one.
     */
    public void showProgressBar(ViewGroup container) {
        if (container == null)
            return;

        RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layout.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        progressBar = new ProgressBar(this);
        progressBar.setPadding(0,0,0,0);
        container.addView(progressBar, layout);
    }


    @Override
    public void refresh() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Removes the latest spinner from the given container; the field keeps its value afterwards.
     */
    public void hideProgressBar(ViewGroup container) {
        if (progressBar != null) {
            container.removeView(progressBar);
        }
    }

    /**
     * Joins without forcing a direct connection, so configured list and profile views may be used
     * instead.
     */
    public void joinProfile(Activity activity, String profileId, int pageIndex) {
        joinProfileOrPrompt(activity, profileId, pageIndex, false);
    }

    /**
     * With a project key the join happens now; otherwise an ActivityDialog is created with the
     * same arguments.
     */
    public void joinProfileOrPrompt(Activity activity, String profileId, int pageIndex, boolean connect) {
        AppConfig config = AppConfig.getInstance(activity);
        if (config.hasProjectKey()) {
            joinProfileNow(activity, profileId, pageIndex, connect);
        } else {
            new ActivityDialog(BaseActivity.this, this, activity, profileId, pageIndex, connect);
        }
    }

    /**
     * Config values 9002 and 9003 give a list view and a profile view; when both parse to non-zero
     * and connect is false, the profile id goes as publicProfileId in the header to the menu at
     * pageIndex. Otherwise a ProfileFragment is added to the activity, cast to BaseActivity, at
     * pageIndex with page index one higher, e.g. slot 3 with index 4.
     */
    public final void joinProfileNow(Activity activity, String profileId, int pageIndex, boolean connect) {
        AppConfig config = AppConfig.getInstance(this);
        int napListViewId = 0;
        int napProfileViewId = 0;

        // load nap configuration (if any)
        try {
            napListViewId = Integer.parseInt(config.getStringValue(2, 1, 9002));
        } catch (Exception e) {

        }
        try {
            napProfileViewId = Integer.parseInt(config.getStringValue(2, 1, 9003));
        } catch (Exception e) {

        }


        if (napListViewId != 0 && napProfileViewId != 0 && connect == false) {
            PageHeader header = new PageHeader();
            header.additionalQueryString.put("publicProfileId", profileId);
            forwardToMenuWith(napListViewId, napProfileViewId, pageIndex, header);
            return;
        }

        ProfileFragment fragment = new ProfileFragment();
        fragment.configure(PageLauncher.loadLayout(activity, 125), 0, null);
        fragment.setProfileId(profileId);
        fragment.setPageIndex(pageIndex + 1);
        ((BaseActivity) activity).addFragment(fragment, pageIndex, true);
    }

    /**
     * In the foreground the user is asked first, and SessionReminderOkListener gets the dialog and
     * the ids; when isInBackground is true the menu is forwarded without asking.
     */
    protected void confirmAndForward(final String message, final int templateId, final int moduleId)
    {

        if(!AppUtils.isInBackground()) {
            MaterialAlertDialog dialog = new MaterialAlertDialog(BaseActivity.this);
            dialog.setTitle(AppConfig.getInstance(BaseActivity.this).getAppString(AppLog.REMINDER_TITLE));
            dialog.setMessage(message);
            dialog.setCancelButton(AppConfig.getInstance(BaseActivity.this).getAppString(AppLog.DISMISS_BUTTON), null);
            dialog.setOkButton(AppConfig.getInstance(this).getAppString(AppLog.OPEN_BUTTON), new SessionReminderOkListener(BaseActivity.this, dialog, templateId, moduleId));

            dialog.show();
        }
        else   forwardToMenu(templateId, moduleId);
    }

    /**
     * Posts the notification id to the acknowledgement URL through NotificationCallback,
     * forwarding the menu to 46, 1 first when isInBackground is true; any failure to build or send
     * is swallowed.
     */
    protected void acknowledgeNotification(String messageId) {

        JSONObject notification = AppConfig.createDefaultJson(this);
        try {
            notification.put("notificationId", messageId);

            if(AppUtils.isInBackground())
                forwardToMenu(46, 1);

            new NotificationCallback(this, ApiUrls.notificationAckUrl()).execute(notification);
        } catch (Exception e) {
        }

    }

    @Override
    public void showMessage(String id){

        AppLog.log("GO TO!");
        if (AppUtils.hasValue(id)) {
            unregisterTokens();
            AppUtils.putStringPref(this, "KEY_GCM_REG_" + AppConfig.getInstance(this).projectId, "");
            com.bugsnag.android.Bugsnag.leaveBreadcrumb("Added KEY_GCM_REG_ app id to SharedPref. ");

            ProjectLoader.clearProject(this);
            AppUtils.putStringPref(this, "KEY_LANGUAGE", "");
            com.bugsnag.android.Bugsnag.leaveBreadcrumb("Added KEY_LANGUAGE to SharedPref. ");
            Intent intent = new Intent(this, Loader.class);
            intent.putExtra("KEY_GO_TO_PROJECT", id);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void showLoading() {
        Fragment menu = getSupportFragmentManager().findFragmentByTag("MenuFragment");
        if (menu != null && menu instanceof SyncFragment) {
            ((SyncFragment) menu).refreshMenu();
        }
    }

    /**
     * Restarts the menu fragment's loader; unlike showLoading, no type check precedes the cast.
     */
    public void refreshMenu(){
        Fragment menu = getSupportFragmentManager().findFragmentByTag("MenuFragment");
        if (menu != null) {
            ((SyncFragment) menu).restartLoader();
        }
    }

    /**
     * Works only on Lollipop or later: true gives an opaque status bar in config colour 8, and
     * false makes it translucent.
     */
    public void setLightStatusBar(boolean value){
        if (!AppUtils.isLollipopOrLater())
            return;

        if (value) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(AppConfig.getInstance(this).getColor(8));
        }
        else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        boolean fresh = true;
        handleIntent(intent, fresh);
    }

}

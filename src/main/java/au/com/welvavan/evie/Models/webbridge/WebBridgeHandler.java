/*
 * Turns JSON messages from a web page into native actions. handleCallback accepts strings prefixed
 * with "callback:", and dispatchOnMainThread posts each message to the main looper. There
 * handleMessage reads its "type" and either forwards it to the WebBridgeCallbacks host or, when
 * the context is a BaseActivity, opens pages, dialogs, links and fragments itself. A message that
 * fails to parse is URL-decoded and dispatched once more with retry turned off, so each message
 * gets at most two attempts. A message that finishes dispatch without an early return or exception
 * is also passed to openDisplayPopup.
 */
package au.com.welvavan.evie.Models.webbridge;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import au.com.welvavan.evie.Core.FloorLocation;
import au.com.welvavan.evie.Core.PageHeader;
import au.com.welvavan.evie.Core.PageLauncher;
import au.com.welvavan.evie.Core.callbacks.BaseActivity;
import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.LinkOpener;
import au.com.welvavan.evie.Models.NotificationInfo;
import au.com.welvavan.evie.Models.modules.Module;
import au.com.welvavan.evie.Models.modules.ModuleIdentity;
import au.com.welvavan.evie.Views.AchievementDialog;
import au.com.welvavan.evie.Views.BottomSheet;
import au.com.welvavan.evie.Views.NotificationDialog;
import au.com.welvavan.evie.Views.ScheduleCapsuleView;
import au.com.welvavan.evie.screens.ContactFragment;
import au.com.welvavan.evie.screens.MessagingFragment;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebBridgeHandler {

    Context context;
    /**
     * Navigation depth handed to the page and link openers below; profile joins and external links
     * get level + 1.
     */
    int level;
    /**
     * Passed through to PageLauncher whenever a module page is opened.
     */
    ModuleIdentity host;
    /**
     * Target of navigateback, and passed to openPageWithFragment when a content message asks to
     * replace.
     */
    Fragment fragment;
    /**
     * Host that receives delegated message types; BridgeButtonClickListener also reaches it
     * through this field.
     */
    WebBridgeCallbacks callbacks;

    public WebBridgeHandler(Context context, int level, Fragment fragment, ModuleIdentity host, WebBridgeCallbacks callbacks) {
        this.context = context;
        this.level = level;
        this.callbacks = callbacks;
        this.fragment = fragment;
        this.host = host;
    }

    // handles messages prefixed with "callback:"
    public boolean handleCallback(String message) {
        // The 9-character prefix is stripped, so "callback:{...}" dispatches "{...}" with retry
        // enabled. Any other message returns false, leaving it to the caller.
        if (message.startsWith("callback:")) {
            dispatchOnMainThread(message.substring(9), true);
            return true;
        }
        return false;
    }

    /**
     * Builds a sheet from a bottomSheet message. Each "buttons" entry supplies a title, an icon
     * number turned into an asset name (icon 7 gives "bi_7.png") and the callback name the button
     * runs. A missing key throws JSONException before the sheet is shown, and handleMessage's
     * catch then takes the decode-and-retry path.
     */
    public void showButtonPopup(final JSONObject jsonObject) throws JSONException {
        final BottomSheet bs = BottomSheet.create(context);
        // Read once and copied into each button listener, so all buttons report the same
        // reference.
        final String carryReference = jsonObject.getString("reference");

        JSONArray array = jsonObject.getJSONArray("buttons");
        for (int i = 0; i < array.length(); i ++) {
            JSONObject object = array.getJSONObject(i);
            final String function = object.getString("callback");
            bs.addButton(object.getString("title"), "bi_" + object.getInt("icon") + ".png", new BridgeButtonClickListener(this, function, carryReference));
        }
        bs.show();
    }

    /**
     * Posts the work to the main looper so that dialogs, fragments and activity launches run on
     * the UI thread even when a message arrives on another thread. willRetryIfFailed is false for
     * the decoded second attempt, which stops a third round of decoding.
     */
    public void dispatchOnMainThread(final String message, final boolean willRetryIfFailed) {
        // A new Handler is built on each call; post returns at once and the message is handled in
        // a later main-thread turn.
        Handler mainHandler = new Handler(context.getMainLooper());

        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                processMessage(message, willRetryIfFailed);
            }
        };
        mainHandler.post(myRunnable);
    }

    private void processMessage(String message, boolean willRetryIfFailed) {
        handleMessage(message, willRetryIfFailed);
    }

    /**
     * Routing runs in three stages. The first chain hands host-level types to the callbacks
     * whatever the context is. The later checks run only for a BaseActivity context.
     * openDisplayPopup then sees the same object.
     */
    private void handleMessage(String message, boolean willRetryIfFailed) {
        try {
            // Input that is not JSON throws here and goes to the decode-and-retry path in the
            // catch.
            JSONObject jsonObject = new JSONObject(message);
            // A missing "type" throws too, so such a message is decoded and reparsed once before
            // being dropped.
            final String type = jsonObject.getString("type");
            // Empty default that several branches below fall back on when their own key is absent.
            String url = "";

            if (type.equals("login")) {
                callbacks.onLogin(jsonObject);
            } else if (type.equals("refresh")) {
                callbacks.onRefresh();
            } else if (type.equals("details")) {
                callbacks.showDetails(jsonObject);
            } else if (type.equals("upload")) {
                callbacks.onUpload(jsonObject);
            } else if (type.equals("loggedin") || type.equals("loggedIn")) {
                callbacks.onLoggedIn(jsonObject);
            } else if (type.equals("success")) {
                callbacks.onSuccess();
            } else if (type.equals("cancelled") || type.equals("cancel")) {
                callbacks.onCancelled();
            } else if (type.equals("showBanner")) {
                callbacks.showBanner(jsonObject);
            } else if (type.equals("showFilter")) {
                callbacks.showFilter();
            } else if (type.equals("startBeaconTracking")) {
                callbacks.startBeaconTracking();
            } else if (type.equals("stopBeaconTracking")) {
                callbacks.stopBeaconTracking();
            } else if (type.equals("showScheduleView")) {
                callbacks.showBanner(jsonObject);
            } else if (type.equals("floorChanged")) {
                callbacks.onFloorChanged(jsonObject);
            } else if (type.equals("receiveSteps")) {
                callbacks.receiveSteps(jsonObject);
            } else if (type.equals("initComplete")) {
                callbacks.onInitComplete();
            } else if (type.equals("closeBanners")) {
                callbacks.closeBanners();
            }
            // The types below need an activity to launch pages or show dialogs; with any other
            // context they are not handled, though openDisplayPopup still runs.
            if (context instanceof BaseActivity) {
                final BaseActivity activity = (BaseActivity)context;

                // The page argument is the "parameters" object as a HashMap when present,
                // otherwise "arguments" parsed as a PageHeader, otherwise null.
                if (type.equals("content")) {
                    String arguments = "";
                    Object callArgs = null;

                    if (jsonObject.has("arguments"))
                        arguments = jsonObject.getString("arguments");

                    PageHeader argumentObject = null;

                    try {
                        // A malformed "arguments" string is swallowed and leaves argumentObject
                        // null instead of aborting the whole message.
                        if (!TextUtils.isEmpty(arguments))
                            argumentObject = new Gson().fromJson(arguments, PageHeader.class);
                    }
                    catch (Exception ex) {
                    }

                    if (jsonObject.has("parameters")) {
                        JSONObject parameters = jsonObject.getJSONObject("parameters");
                        // Gson turns JSON numbers in an untyped map into Double values, so page
                        // code sees 5 as 5.0.
                        callArgs = new Gson().fromJson(parameters.toString(), HashMap.class);
                    }

                    // Starts as an empty map so the replace check below works when "options" is
                    // absent.
                    HashMap options = new HashMap();

                    if (jsonObject.has("options")) {
                        JSONObject optionObject = jsonObject.getJSONObject("options");
                        options = new Gson().fromJson(optionObject.toString(), HashMap.class);
                    }

                    // Only a boolean true matches, because Gson maps JSON true to Boolean.TRUE. So
                    // "replace": true opens the page in this handler's fragment, while the string
                    // "true" or the number 1 falls through to openModulePage. The return skips
                    // openDisplayPopup.
                    if (options.containsKey("replace") && options.get("replace").equals(true)) {
                        PageLauncher.openPageWithFragment(activity, activity, jsonObject.getInt("templateId"), jsonObject.getInt("moduleId"), callArgs == null ? argumentObject : callArgs, host, fragment, level, 0);
                        return;
                    }
                    PageLauncher.openModulePage(activity, activity, jsonObject.getInt("templateId"), jsonObject.getInt("moduleId"), callArgs == null ? argumentObject : callArgs, host, level, 0);
                } else if (type.equals("floorplan")) {
                    // go to floor plan
                    if (AppConfig.getInstance(context).hasFeatureFlag(8192)) {
                        // this specific location
                        PageHeader header = new PageHeader();
                        header.floorplanArguments.currentLocation = new FloorLocation(jsonObject.getInt("templateId"), jsonObject.getInt("moduleId"));
                        PageLauncher.openModulePage(activity, activity, 96, 1, header, host, level, 0);
                    } else {
                        PageLauncher.openModulePage(activity, activity, 96, 0, new Module(jsonObject.getInt("moduleId"), jsonObject.getInt("templateId")), host, level, 0);
                    }
                }

                if (type.equals("embeddedweb") || type.equals("embeddedWeb")) {
                    // Title and url fall back to empty strings when absent.
                    String title = (jsonObject.has("title") ? jsonObject.getString("title") : "");
                    url = (jsonObject.has("url") ? jsonObject.getString("url") : url);
                    LinkOpener.openAttachment(activity, title, url, level);

                } else if (type.equals("profilegeneric")) {
                    // profileId falls back to the empty url. Only forceNative equal to "1" sets
                    // the last argument to true; "0" or a missing key gives false.
                    String externalKey = (jsonObject.has("profileId") ? jsonObject.getString("profileId") : url);
                    String forceEvie = (jsonObject.has("forceNative") ? jsonObject.getString("forceNative") : "0");

                    activity.joinProfileNow(activity, externalKey, level + 1, forceEvie.equals("1"));
                } else if (type.equals("externalweb") || type.equals("externalWeb")) {
                    url = (jsonObject.has("url") ? jsonObject.getString("url") : "");
                    // contentType defaults to 2 when missing; the link opens one level deeper than
                    // this page.
                    int attachmentType = (jsonObject.has("contentType") ? jsonObject.getInt("contentType") : 2);
                    LinkOpener.openItem(activity, level + 1, attachmentType, url, "");
                } else if (type.equals("showmap")) {
                    // Coordinates stay strings; missing ones become empty strings.
                    String latitude = (jsonObject.has("latitude") ? jsonObject.getString("latitude") : "");
                    String longitude = (jsonObject.has("longitude") ? jsonObject.getString("longitude") : "");
                    LinkOpener.openGeo(activity, latitude, longitude, "");
                } else if (type.equals("callnumber")) {
                    // Falls back to the empty url string when phonenumber is absent.
                    String phonenumber = (jsonObject.has("phonenumber") ? jsonObject.getString("phonenumber") : url);
                    LinkOpener.showExternalLinkDialog(activity, phonenumber);
                } else if (type.equals("email")) {
                    String address = (jsonObject.has("email") ? jsonObject.getString("email") : url);
                    LinkOpener.sendEmail(activity, address);
                } else if (type.equals("messagethread")) {
                    String profileid;
                    // A missing publicprofileid ends handling here: the return bypasses both the
                    // retry path and openDisplayPopup.
                    try {
                        profileid = jsonObject.getString("publicprofileid");
                    }
                    catch (JSONException e) {
                        return;
                    }

                    // The option picks which fragment shows the conversation; both are added with
                    // the same arguments to addFragment.
                    if (AppConfig.getInstance(context).isOptionEnabled(4017)) {
                        ContactFragment contactFragment = new ContactFragment();
                        contactFragment.setConversationId(profileid);
                        activity.addFragment(contactFragment, 1001, true);
                    }
                    else {
                        MessagingFragment messagingFragment = new MessagingFragment();
                        messagingFragment.setConversationId(profileid);
                        activity.addFragment(messagingFragment, 1001, true);
                    }

                } else if (type.equals("showdirections")) {
                    String fromlatitude = (jsonObject.has("fromlatitude")) ? jsonObject.getString("fromlatitude") : "";
                    String fromlongitude = (jsonObject.has("fromlongitude")) ? jsonObject.getString("fromlongitude") : "";
                    String tolatitude = (jsonObject.has("tolatitude")) ? jsonObject.getString("tolatitude") : "";
                    String tolongitude = (jsonObject.has("tolongitude")) ? jsonObject.getString("tolongitude") : "";
                    // With no start point, directions go to the destination alone. If either start
                    // coordinate is present, the full route is requested: fromlatitude set with
                    // fromlongitude missing still calls openRoute with an empty longitude.
                    if (TextUtils.isEmpty(fromlatitude) && TextUtils.isEmpty(fromlongitude))
                        LinkOpener.openDirections(activity, tolatitude, tolongitude);
                    else
                        LinkOpener.openRoute(activity, fromlatitude, fromlongitude, tolatitude, tolongitude);

                } else if (type.equals("viewimage")) {
                    // Falls back to the empty url when absent.
                    String pageUrl = (jsonObject.has("url") ? jsonObject.getString("url") : url);
                    activity.openImage(pageUrl);

                } else if (type.equals("nativepopup")) {
                    String arguments = "";
                    Object callArgs = null;

                    NotificationInfo info = new NotificationInfo();
                    // Nothing is shown when parseJson returns false; a missing "data" key throws
                    // and takes the retry path.
                    if (info.parseJson(jsonObject.getJSONObject("data"))) {
                        if (jsonObject.has("arguments"))
                            arguments = jsonObject.getString("arguments");

                        PageHeader argumentObject = null;

                        try {
                            if (!TextUtils.isEmpty(arguments)) {
                                argumentObject = new Gson().fromJson(arguments, PageHeader.class);
                                callArgs = argumentObject;
                            }
                        }
                        catch (Exception ex) {
                        }

                        // The dialog receives the parsed PageHeader, or null when "arguments" is
                        // absent or unparsable.
                        NotificationDialog dlg = new NotificationDialog(activity, activity, info);
                        dlg.setCallback(argumentObject);
                        dlg.show();
                    }

                } else if (type.equals("navigateback")) {
                    // Only the string "1" under toroot selects the root path; any other value, or
                    // no key, keeps it false.
                    Boolean toroot = false;
                    if (jsonObject.has("toroot")) {
                        String rootOption = jsonObject.getString("toroot");
                        toroot = rootOption.equals("1");
                    }
                    // Root navigation goes through showMessage with the project id; otherwise this
                    // handler's fragment is attached.
                    if (toroot)
                        activity.showMessage(AppConfig.getInstance(context).projectId);
                    else
                        activity.attachFragment(fragment);

                } else if (type.equals("bottomSheet")) {
                    showButtonPopup(jsonObject);
                } else if (type.equals("exhibitorPopup")) {
                    // exhibitorId is required; a missing id throws before the dialog is built.
                    int exhibitorId = jsonObject.getInt("exhibitorId");
                    ScheduleCapsuleView dlg = new ScheduleCapsuleView(activity, activity, exhibitorId);

                    dlg.show();
                } else if (type.equals("roomPopup")) {
                    // roomId is required in the same way.
                    int roomId = jsonObject.getInt("roomId");
                    AchievementDialog dlg = new AchievementDialog(activity, activity, roomId);

                    dlg.show();
                } else if (type.equals("pluginNotes")) {
                    // Both keys are required, or the message throws and is retried once after
                    // decoding.
                    callbacks.showPluginNotes(jsonObject.getString("notesKey"), jsonObject.getString("title"));
                } else if (type.equals("profileNotes")) {
                    callbacks.showProfileNotes(jsonObject.getString("publicId"), jsonObject.getString("title"));
                }

                // From here on the checks are separate if statements; each type still matches at
                // most one of them.
                if (type.equals("pageNotes")) {
                    // storageType is read as an int and passed as the plugin id.
                    callbacks.showPageNotes(jsonObject.getString("storageKey"), jsonObject.getInt("storageType"), jsonObject.getString("pageTitle"));
                }

                // The value is answered through the callback function named in the message, so
                // both keys must be present.
                if (type.equals("getKey"))
                {
                    callbacks.getKey(jsonObject.getString("key"),
                        jsonObject.getString("callbackFunction"));
                } else if (type.equals("setKey"))
                {
                    callbacks.setKey(jsonObject.getString("key"), jsonObject.getString("value"));
                }

                // storageType fills the moduleId parameter of the callback.
                if (type.equals("getProfileStorage")) {
                    callbacks.getProfileStorage(
                            jsonObject.getString("storageKey"),
                            jsonObject.getInt("storageType"),
                            jsonObject.getString("callbackFunction"));
                }
                if (type.equals("setProfileStorage")) {
                    callbacks.setProfileStorage(
                            jsonObject.getString("storageKey"),
                            jsonObject.getInt("storageType"),
                            jsonObject.getString("value"));
                }

                // The query and callback function name are both required strings.
                if (type.equals("viewmodelquery")) {
                    callbacks.queryViewModel(
                            jsonObject.getString("query"),
                            jsonObject.getString("callbackFunction")
                    );
                }
            }

            // Reached for every type that did not return early, including types handled above;
            // openDisplayPopup acts only on "displaypopup" and swallows its own errors.
            openDisplayPopup(jsonObject);
        } catch (JSONException e) {
            // Second attempts arrive with willRetryIfFailed false, so a message that still fails
            // after decoding is dropped. Example: "%7B%22type%22%3A%22refresh%22%7D" fails to
            // parse, decodes to {"type":"refresh"} and is posted again.
            if (willRetryIfFailed) {
                // try as encoded string
                try {
                    // URLDecoder also turns + into a space; a malformed % escape throws
                    // IllegalArgumentException and the message is dropped.
                    String encoded = URLDecoder.decode(message, "UTF-8");
                    // Posted again rather than handled inline, so the decoded message runs in a
                    // later main-thread turn.
                    dispatchOnMainThread(encoded, false);
                } catch (UnsupportedEncodingException e1) {
                    // nothing more we can do
                } catch (IllegalArgumentException e1) {
                    // nothing more we can do
                }
            }
        }
    }

    /**
     * Relative urls are joined to the API base: "/page" and "page" both become the base followed
     * by "page", while anything starting with "http", https included, is used as is. Any exception
     * is caught and ignored, including the one from a message that has no "url" key.
     */
    public void openDisplayPopup(JSONObject obj) {
        try {
            String type = obj.getString("type");
            String url = obj.getString("url");

            if (type.equals("displaypopup")) {

                if (!url.startsWith("http")) {
                    if (url.startsWith("/"))
                        url = url.substring(1);

                    url = ApiUrls.getApiBase() + url;
                }

                // Link highlighting is turned off for this dialog.
                BridgeUrlDialog dlg = new BridgeUrlDialog(this, this.context, url, false);
            }
        }
        catch (Exception ex) {
        }
    }
}

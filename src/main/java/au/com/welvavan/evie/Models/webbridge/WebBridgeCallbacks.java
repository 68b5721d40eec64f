/*
 * Operations that WebBridgeHandler hands off to its host screen. Most methods match one message
 * type that the handler recognises. JSONObject parameters receive the whole parsed message, while
 * string and int parameters are single fields taken from it. runCallback is called from
 * bottom-sheet buttons rather than from a message type, and the get and query methods also receive
 * a callback function name taken from the message.
 */
package au.com.welvavan.evie.Models.webbridge;

import org.json.JSONObject;

public interface WebBridgeCallbacks {
    void onLogin(JSONObject error);
    void onRefresh();
    void showDetails(JSONObject data);
    void onUpload(JSONObject data);

    void onLoggedIn(JSONObject error);
    void onSuccess();
    void onCancelled();
    void showBanner(JSONObject data);
    void showFilter();
    void startBeaconTracking();
    void stopBeaconTracking();
    void onFloorChanged(JSONObject map);
    void receiveSteps(JSONObject steps);
    void onInitComplete();
    void getProfileStorage(String key, int moduleId, String callback);
    void setProfileStorage(String key, int moduleId, String value);
    void runCallback(String functionName, String argument);
    void closeBanners();
    void showPluginNotes(String items, String pageTitle);
    void showProfileNotes(String profileID, String pageTitle);
    void showPageNotes(String items, int pluginID, String pageTitle);
    void getKey(String keyName, String callbackFunction);

    void setKey(String keyName, String value);
    void queryViewModel(String queryValue, String callbackFunction);
}

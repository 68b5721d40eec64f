/*
 * Handles the JSON reply of a toggle request after refreshing the owning BaseActivity. "response"
 * and "message" are read in one try block, so if either is missing the code falls back to 0. With
 * showToast set, the outcome is shown as a large message. Otherwise the code goes to each visible
 * CoreLayoutFragment through onTemplateSelected.
 */
package au.com.welvavan.evie.Core.callbacks;

import androidx.fragment.app.Fragment;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Models.network.ObjectFetchTask;
import au.com.welvavan.kings0615.R;

import java.util.List;

import org.json.JSONObject;

class ToggleResponseHandler extends ObjectFetchTask
{
    final BaseActivity view;
    /**
     * Fixed at construction; it picks between showing a message and notifying fragments.
     */
    final boolean showToast;

    ToggleResponseHandler(BaseActivity activty, String url, boolean displayToast)
    {
        super(url);
        view = activty;
        showToast = displayToast;
    }

    @Override
    public void onObjectLoaded(JSONObject result)
    {
        view.refresh();
        String message = "";
        int response = 0;
        try {
            if (result == null) {
                throw new Exception();
            }
            response = result.getInt("response");
            message = result.getString("message");
        } catch (Exception e) {
            // an exception will occur if result was null or is missing "response" or "message"
            response = 0;
        }
        AppConfig appConfig = AppConfig.getInstance(view);
        // either show the result as a message, or pass the response code to the visible layout fragments
        if (showToast) {
            // 200 shows the server message with a tick. 0 means no usable reply, so a stock app
            // string replaces the message. Any other code shows the server message with a cross.
            if (response == 200) {
                view.showLargeMessage(appConfig.getAppString(AppLog.code484), message, R.drawable.loader_icon_tick, false);
            } else if (response == 0) {
                view.showLargeMessage(appConfig.getAppString(AppLog.code485), appConfig.getAppString(AppLog.code303), R.drawable.loader_icon_cross, false);
            } else {
                view.showLargeMessage(appConfig.getAppString(AppLog.code485), message, R.drawable.loader_icon_cross, false);
            }
        } else {
            List<Fragment> fragments = view.getSupportFragmentManager().getFragments();
            for (Fragment f : fragments) {
                if (null != f) {
                    if (f.isVisible() && f instanceof CoreLayoutFragment)
                        ((CoreLayoutFragment)f).onTemplateSelected(response);
                }
            }
        }
    }
}

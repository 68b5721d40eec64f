/*
 * Turns the JSON reply of a submit request into a large message on the owning BaseActivity. A
 * "response" of 200 shows the server's message with a tick, and any other code shows it with a
 * cross. A null reply, or one without "response", shows configured app strings with a cross.
 */
package au.com.welvavan.evie.Core.callbacks;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.network.ObjectFetchTask;
import au.com.welvavan.kings0615.R;

import org.json.JSONObject;

class SubmitResponseHandler extends ObjectFetchTask
{
    final BaseActivity view;

    SubmitResponseHandler(BaseActivity activty, String url)
    {
        super(url);
        view = activty;
    }

    @Override
    public void onObjectLoaded(JSONObject result)
    {
        view.refresh();
        if (result != null) {
            if (result.has("response")) {
                try {
                    if (result.getInt("response") == 200) {
                        view.showLargeMessage("Success", result.getString("message"), R.drawable.loader_icon_tick, false);
                    } else {
                        view.showLargeMessage("Error", result.getString("message"), R.drawable.loader_icon_cross, false);
                    }
                } catch (Exception e) {
                }
                // Returning here stops a reply that has "response" from also showing the fallback
                // message. If reading "response" or "message" throws, no message is shown at all.
                return;
            }
        }
        view.showLargeMessage(AppConfig.getInstance(view).getAppString(301), AppConfig.getInstance(view).getAppString(54), R.drawable.loader_icon_cross, false);
    }
}

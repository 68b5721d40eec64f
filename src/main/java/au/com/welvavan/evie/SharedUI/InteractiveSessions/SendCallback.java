/*
 * Reports the outcome of a discussion submission to the activity. It calls
 * onDiscussionSubmitted(true) only when the reply has a response field equal to 200. Null data, a
 * missing field, any other code or a parse exception all lead to the false call.
 */
package au.com.welvavan.evie.SharedUI.InteractiveSessions;

import org.json.JSONObject;
import au.com.welvavan.evie.Models.network.ObjectFetchTask;


class SendCallback extends ObjectFetchTask
{
    final InteractiveSessionActivity activity;

    SendCallback(InteractiveSessionActivity i_Activity, String key)
    {
        super(key);
        activity = i_Activity;
    }

    @Override
    public void onObjectLoaded(JSONObject data)
    {
        try
        {
            if (data != null && data.has("response")){

                int responseCode = data.getInt("response");

                if(responseCode == 200) {
                    activity.onDiscussionSubmitted(true);
                    // Returning here keeps the success path from also reporting false.
                    return;
                }
            }
        }
        catch(Exception ex) {}

        activity.onDiscussionSubmitted(false);
    }
}

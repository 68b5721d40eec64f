/*
 * Handles the reply to a vote request and reports the outcome to the activity together with the
 * request id. Null data gives ERROR, and a response field equal to 200 gives SUCCESS. Any other
 * code, or a missing field (read as 0), gives FAILED.
 */
package au.com.welvavan.evie.SharedUI.InteractiveSessions;

import org.json.JSONObject;
import au.com.welvavan.evie.Models.interactive.SessionResultCode;
import au.com.welvavan.evie.Models.network.ObjectFetchTask;


class ResultCallback extends ObjectFetchTask
{
    final InteractiveSessionActivity activity;
    final String requestId;

    ResultCallback(InteractiveSessionActivity i_Activity, String key, String i_RequestId)
    {
        super(key);
        activity = i_Activity;
        requestId = i_RequestId;
    }

    @Override
    public void onObjectLoaded(JSONObject data)
    {
        try {
            if (data == null) {
                activity.onVoteResult(SessionResultCode.ERROR, requestId);
                return;
            }

            int responseCode = data.has("response") ? data.getInt("response") : 0;

            activity.onVoteResult(responseCode == 200 ? SessionResultCode.SUCCESS : SessionResultCode.FAILED, requestId);
        }
        catch (Exception ex) {
            // A JSON exception reports ERROR with an empty id in place of requestId.
            activity.onVoteResult(SessionResultCode.ERROR, "");
        }
    }
}

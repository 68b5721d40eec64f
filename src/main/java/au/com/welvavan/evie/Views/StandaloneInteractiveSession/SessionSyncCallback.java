/*
 * Network fetch that applies a session status reply to the card. It takes the poll question text,
 * the Q&A and discussion switches, and then hands the status and current question id to showState.
 */
package au.com.welvavan.evie.Views.StandaloneInteractiveSession;

import au.com.welvavan.evie.Models.AppLog;

import org.json.JSONObject;
import au.com.welvavan.evie.Models.network.ObjectFetchTask;

class SessionSyncCallback extends ObjectFetchTask {
    final SessionSyncTask syncTask;

    SessionSyncCallback(SessionSyncTask task, String url) {
        super(url);
        syncTask = task;
    }

    @Override
    public void onObjectLoaded(JSONObject result) {
        // A null result leaves the card unchanged.
        if (result == null) {
            return;
        }

        try {
            // Only a response code of 200 updates the card; other codes are ignored without
            // logging.
            if (result.getInt("response") == 200) {
                int status = result.getInt("sessionStatus");

                // A question that is missing or JSON null clears the poll text to empty.
                if (!result.isNull("question")) {
                    JSONObject questionJson = result.getJSONObject("question");
                    syncTask.card.pollQuestion = questionJson.getString("text");
                } else {
                    syncTask.card.pollQuestion = "";
                }

                syncTask.card.qandaEnabled = result.getBoolean("allowAAQ");
                syncTask.card.discussionEnabled = result.getBoolean("allowDiscussion");

                // Called last, so showState sees the question and switches already updated.
                syncTask.card.showState(status, result.getInt("currentQuestionId"));
            }
        } catch (Exception e) {
            // A missing key or wrong type ends up here and is only logged. Fields set before the
            // failure keep their new values.
            AppLog.logMessage(e.getMessage());
        }
    }
}

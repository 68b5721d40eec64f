/*
 * Periodic sync step. It first queues the card's refresh runnable after the poll interval, then
 * posts the default JSON plus a session id to the interactive update URL, and SessionSyncCallback
 * applies the reply to the card.
 */
package au.com.welvavan.evie.Views.StandaloneInteractiveSession;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.AppLog;

import org.json.JSONObject;

class SessionSyncTask implements Runnable {
    final InteractiveSessionCard card;

    SessionSyncTask(InteractiveSessionCard c) {
        card = c;
    }

    public void run() {
        AppLog.logMessage("Running Sync");

        //schedule the next poll before syncing
        card.handler.postDelayed(card.refreshRunnable, card.pollIntervalMillis);

        // Errors while building or starting the request are only logged. The next poll is already
        // queued, so polling continues.
        try {
            JSONObject paramsJSON = AppConfig.createDefaultJson(card.getContext());
            paramsJSON.put("sessionId", 1);
            new SessionSyncCallback(this, ApiUrls.getInteractiveUpdateUrl()).execute(paramsJSON);
        } catch (Exception e) {
            AppLog.logMessage(e.getMessage());
        }
    }
}

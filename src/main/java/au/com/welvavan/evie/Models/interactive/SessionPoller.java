/*
 * Polls the interactive-update endpoint for one session and keeps a SessionState current. On each
 * tick, fetchSession copies the state's cursors into the shared requestBody and sends it through
 * SessionRequest; onPollResponse schedules the next tick, merges the reply into the state and
 * notifies the listener. Nothing is polled until start or startFast is called.
 */
package au.com.welvavan.evie.Models.interactive;

import android.content.Context;
import android.os.Handler;

import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.AppConfig;

import java.util.ArrayList;

import org.json.JSONObject;

public class SessionPoller {

    private Context context;

    private Handler handler;
    private Runnable pollRunnable = new PollRunnable(this);
    private JSONObject requestBody;
    private int failureCount = 0;
    private SessionState state;
    private int sessionId;
    private int pollIntervalMs = 4000;
    private boolean running = false;
    private SessionListener listener;

    public SessionPoller(Context context, int sessionId) {
        this.handler = new Handler();
        this.context = context;
        this.requestBody = AppConfig.createDefaultJson(context);
        this.sessionId = sessionId;
        try {
            this.requestBody.put("sessionId", sessionId);
        } catch (Exception err) {
        }

        loadPollInterval(this.context);

        state = new SessionState(sessionId);
    }

    /**
     * Reads the setting as seconds, so "2.5" gives 2500 ms. Anything outside 1 to 10 seconds, or
     * unparsable, keeps 4000 ms.
     */
    private void loadPollInterval(Context context) {
        try {
            float val = Float.parseFloat(AppConfig.getInstance(context).getStringValue(2, 1, 3005));
            int ms = (int) (val * 1000);
            if (ms >= 1000 && ms <= 10000) {
                pollIntervalMs = ms;
            }
        } catch (Exception e2) {
        }
    }

    public ArrayList<Comment> getComments() {
        return state == null ? null : state.comments;
    }

    /**
     * running must be set before schedulePoll, which posts nothing otherwise.
     */
    public void start() {
        running = true;
        schedulePoll(1000);
    }

    public void startFast() {
        running = true;
        schedulePoll(100);
    }

    /**
     * A response already in flight still reaches the listener but posts no further tick.
     */
    public void stop() {
        running = false;
        handler.removeCallbacks(pollRunnable);
    }

    public int getSessionId() {
        return sessionId;
    }

    public SessionState getState() {
        return state;
    }

    public void setListener(SessionListener listener) {
        this.listener = listener;
    }

    private void saveState() {
        try {
            requestBody.put("currentQuestion", state.getCurrentQuestionId());
            requestBody.put("lastCommentTime", state.getLastCommentTime());
            requestBody.put("lastAAQTime", state.getLastAaqTime());
            requestBody.put("lastAAQEventId", state.getLastAaqEventId());
            requestBody.put("lastAAQEventType", state.getLastAaqEventType());
        } catch (Exception e) {
        }
    }

    /**
     * saveState runs first so the body carries the cursors from the last merged response.
     */
    final void fetchSession() {
        handler.removeCallbacks(pollRunnable);
        saveState();

        new SessionRequest(this, ApiUrls.getInteractiveUpdateUrl()).execute(requestBody);
    }

    /**
     * onSessionFailed fires on the sixth consecutive failure and on each later one, until a 200
     * reply resets the count.
     */
    private void onPollFailed() {
        failureCount++;
        if (failureCount > 5) {
            listener.onSessionFailed();
        }
    }

    /**
     * Rescheduling first keeps polling through failures while running is set.
     */
    void onPollResponse(JSONObject result) {
        schedulePoll(pollIntervalMs);

        if (result == null) {
            onPollFailed();
            return;
        }

        try {
            if (result.has("response")) {
                int response = result.getInt("response");
                if (response == 200) {
                    // If update throws, the error is swallowed, failureCount is not reset, and the
                    // listener still gets the partly merged state.
                    state.update(result);
                    failureCount = 0;
                } else {
                    onPollFailed();
                    return;
                }
            } else {
                onPollFailed();
                return;
            }
        } catch (Exception err) {
        }

        if (listener != null) {
            listener.onSessionUpdated(state);
        }
    }

    /**
     * Removing before posting keeps at most one tick pending.
     */
    private void schedulePoll(int delayMs) {
        handler.removeCallbacks(pollRunnable);
        if (running)
            handler.postDelayed(pollRunnable, delayMs);
    }
}

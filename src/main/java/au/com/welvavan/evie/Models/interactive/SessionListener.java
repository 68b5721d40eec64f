package au.com.welvavan.evie.Models.interactive;

/**
 * Callbacks for a SessionPoller. onSessionUpdated receives the same SessionState object on every
 * call.
 */
public interface SessionListener {
    void onSessionUpdated(SessionState results);

    // called after repeated failed polls
    void onSessionFailed();

    void onSessionStatus(int results);
}

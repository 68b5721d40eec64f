/*
 * Callbacks for a poll's start, stop, refresh, error and completion.
 */
package au.com.welvavan.evie.Models.events;

public interface PollEventListener {
    void onStart();
    void onStop();

    void onRefresh();
    void onError();
    void onComplete();
}

/*
 * Callbacks fired when a session starts and when it stops.
 */
package au.com.welvavan.evie.Models.events;

public interface SessionEventListener {
    void onStart();
    void onStop();
}

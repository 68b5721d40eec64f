/*
 * Callback told once per load whether a parsed cache was produced.
 */
package au.com.welvavan.wayfinding.core;

public interface WayfindingListener {
    void onWayfindingLoaded(boolean success);
}

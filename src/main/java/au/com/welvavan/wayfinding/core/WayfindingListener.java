package au.com.welvavan.wayfinding.core;

// Told when WayfindingCache.load has finished
public interface WayfindingListener {
    void onWayfindingLoaded(boolean success);
}

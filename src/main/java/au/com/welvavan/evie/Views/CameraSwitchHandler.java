package au.com.welvavan.evie.Views;

/**
 * Callback that CodeScanner invokes when its camera button is tapped.
 */
public interface CameraSwitchHandler {
    void switchCamera();
}

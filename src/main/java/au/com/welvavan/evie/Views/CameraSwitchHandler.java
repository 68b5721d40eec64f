package au.com.welvavan.evie.Views;

/**
 * Switches the scanner between the front and the back camera.
 */
public interface CameraSwitchHandler {
    void switchCamera();
}

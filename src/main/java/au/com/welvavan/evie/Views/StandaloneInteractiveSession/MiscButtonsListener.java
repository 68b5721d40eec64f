/*
 * Callback interface with one method for each of four button taps.
 */
package au.com.welvavan.evie.Views.StandaloneInteractiveSession;

public interface MiscButtonsListener {
    void onFirstButtonTap();
    void onSecondButtonTap();
    void onThirdButtonTap();
    void onFourthButtonTap();
}

/*
 * Callback interface for four menu choices, each method receiving an int from the caller.
 */
package au.com.welvavan.evie.Views.StandaloneInteractiveSession;

public interface MenuSelectionListener {
    void onFirstOptionPicked(int dismissEvent);
    void onSecondOptionPicked(int changeEvent);
    void onThirdOptionPicked(int updateParams);
    void onFourthOptionPicked(int showAbout);
}

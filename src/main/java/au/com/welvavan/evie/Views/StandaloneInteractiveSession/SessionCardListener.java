/*
 * Callback interface for a card's primary, secondary and dismiss actions.
 */
package au.com.welvavan.evie.Views.StandaloneInteractiveSession;

public interface SessionCardListener {
    void onPrimaryAction();
    void onSecondaryAction();
    void onDismissAction();
}

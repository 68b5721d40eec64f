/*
 * Owner callbacks for the login dialog; when onDismissRequested returns false on cancel, the
 * dialog dismisses itself.
 */
package au.com.welvavan.evie.Views;

public interface LoginDialogListener {
    boolean onDismissRequested(EvieLoginDialog dialog, int purpose);

    void onConfirmed(EvieLoginDialog dialog, int purpose, boolean immediateLogin);
}

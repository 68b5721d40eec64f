/*
 * Hook run in place of the default open-in-browser intent.
 */
package au.com.welvavan.evie.Models.webbridge;

public interface BottomSheetAction {
    void onAction();
}

/*
 * No-argument callback that the segmented group's click listener runs before it applies a new
 * selection.
 */
package au.com.welvavan.evie.Views;

public interface PreSelectListener {
    void onPreSelect();
}

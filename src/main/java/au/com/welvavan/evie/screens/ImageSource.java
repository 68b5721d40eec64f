/*
 * Image sources passed to ImageLogFragment.showPicker: none, camera or gallery.
 */
package au.com.welvavan.evie.screens;

enum ImageSource {
    NONE,
    CAMERA,
    GALLEY
}

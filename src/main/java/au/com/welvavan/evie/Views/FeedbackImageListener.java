/*
 * Callback that receives the FeedbackImage a user selected.
 */
package au.com.welvavan.evie.Views;

public interface FeedbackImageListener {
    void onImageSelected(FeedbackImage imageView);
}

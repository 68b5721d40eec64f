/*
 * Receives the outcome of a FeedbackDialog: the chosen row positions and the other text.
 */
package au.com.welvavan.evie.Views;

import java.util.List;

public interface FeedbackSelectionCallback {
    void onModulesSelected(List<Integer> moduleIds);
    void onOtherTextChanged(String text);
}

/*
 * Adapts FeedbackSelectionCallback to a FeedbackMultiSelect by forwarding the selected positions
 * and the other text to its setters.
 */
package au.com.welvavan.evie.Views;

import java.util.List;

class MultiSelectListener implements FeedbackSelectionCallback {

    final FeedbackMultiSelect multiSelect;

    MultiSelectListener(FeedbackMultiSelect multiSelect) {
        this.multiSelect = multiSelect;
    }

    @Override
    public void onModulesSelected(List<Integer> moduleIds) {
        multiSelect.setSelectedModules(moduleIds);
    }

    @Override
    public void onOtherTextChanged(String text) {
        multiSelect.setOtherText(text);
    }

}

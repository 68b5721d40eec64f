package au.com.welvavan.evie.Views;

import android.view.View;

/**
 * Segmented radio group click listener, notifies the pre select listener and selects the segment
 *
 **/
class SegmentedClickListener implements View.OnClickListener {

    final SegmentedRadioGroup group;

    SegmentedClickListener(SegmentedRadioGroup group) {
        this.group = group;
    }

    @Override
    public void onClick(View v) {
        // Runs before setSelectedIndex, so the listener still sees the old selection.
        if(group.preSelectListener != null)
            group.preSelectListener.onPreSelect();
        group.setSelectedIndex(v);
    }
}

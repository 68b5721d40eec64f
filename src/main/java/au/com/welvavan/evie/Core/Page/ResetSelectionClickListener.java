/*
 * Resets the filter inputs. It unchecks each checkbox whose id is in checkedIds, deselects every
 * filter cell, clears the search text and empties checkedIds. Unlike ClearSelectionClickListener,
 * it leaves filterFlags alone and does not rerun filtering.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;
import android.widget.CheckBox;

import java.util.ArrayList;

class ResetSelectionClickListener implements View.OnClickListener {

        final ScheduleFilterFragment fragment;

        ResetSelectionClickListener(ScheduleFilterFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {

            // The boxes are gathered into a separate list first. setChecked(false) can fire a
            // change listener such as CheckChangeListener, which removes from checkedIds, so
            // unchecking while iterating checkedIds directly would modify it mid-loop.
            ArrayList<CheckBox> items = new ArrayList<>();
            for(Integer id : fragment.checkedIds) {
                if(fragment.checkBoxes.containsKey(id)) {
                    items.add((CheckBox)fragment.checkBoxes.get(id));
                }
            }

            for(int i = 0; i < items.size(); i++) {
                CheckBox checkBox = items.get(i);
                checkBox.setChecked(false);
            }
            for(int i = 0; i < fragment.filterItems.size(); i++) {
                BookmarkCell item = (BookmarkCell)fragment.filterItems.get(i);
                item.deselect();
            }

            fragment.searchEdit.setText("");
            fragment.checkedIds.clear();
        }
    }

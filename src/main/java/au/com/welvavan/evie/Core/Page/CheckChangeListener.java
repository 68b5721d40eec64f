/*
 * Keeps two selection lists in step with one checkbox. When it is checked, the pair's right value
 * goes into ids and the box's Integer tag into the fragment's checkedIds. When it is unchecked,
 * both are removed.
 */
package au.com.welvavan.evie.Core.Page;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import au.com.welvavan.evie.Models.Pair;

import java.util.ArrayList;

class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {

        final ScheduleFilterFragment fragment;
        final ArrayList ids;
        final Pair pair;
        final CheckBox checkBox;

        CheckChangeListener(ScheduleFilterFragment fragment, ArrayList ids, Pair pair, CheckBox checkBox) {
            this.fragment = fragment;
            this.ids = ids;
            this.pair = pair;
            this.checkBox = checkBox;
        }


        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

            // checkedIds is checked with contains first, so a tag is never added twice. ids is
            // appended without that check.
            if(b) {
                ids.add((Integer) pair.getRight());

                if(!fragment.checkedIds.contains(((Integer) checkBox.getTag()).intValue())) {
                    fragment.checkedIds.add((Integer) checkBox.getTag());
                }
            } else {
                // The Integer from pair.getRight() goes to remove(Object), so the first equal
                // value is dropped rather than an index.
                ids.remove(pair.getRight());

                if(fragment.checkedIds.contains(((Integer) checkBox.getTag()).intValue())) {
                    // The Integer cast makes this a removal by value. On a list, an int argument
                    // would remove by position, whereas tag 7 here removes the value 7.
                    fragment.checkedIds.remove((Integer) checkBox.getTag());
                }
            }
        }
    }

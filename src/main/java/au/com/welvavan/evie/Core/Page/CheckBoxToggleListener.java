/*
 * Flips one CheckBox's checked state on each click. setChecked fires any change listener
 * registered on that box, such as CheckChangeListener, whenever the state changes.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;
import android.widget.CheckBox;

class CheckBoxToggleListener implements View.OnClickListener {

        final ScheduleFilterFragment fragment;

        final CheckBox checkBox;

        CheckBoxToggleListener(ScheduleFilterFragment fragment, CheckBox checkBox) {
            this.fragment = fragment;
            this.checkBox = checkBox;
        }

        @Override
        public void onClick(View v) {
            checkBox.setChecked(!checkBox.isChecked());
        }
    }

/*
 * Handles the change-project button: restarts the main activity with the KEY_SELECT_PROJECT extra,
 * as the session dropdown does after confirmation.
 */
package au.com.welvavan.evie.SharedUI;

import android.view.View;

class SelectProjectListener implements View.OnClickListener {
    final MenuFragment menuFragment;
    SelectProjectListener(MenuFragment fragment) { menuFragment = fragment; }
    @Override
    public void onClick(View view) { menuFragment.getMainActivity().restartWithExtra("KEY_SELECT_PROJECT"); }
}

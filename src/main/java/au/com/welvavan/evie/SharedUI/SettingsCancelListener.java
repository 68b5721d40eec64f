/*
 * Handles the cancel icon by calling the same clearUserData toggle that SettingsToggleListener
 * uses.
 */
package au.com.welvavan.evie.SharedUI;

import android.view.View;

class SettingsCancelListener implements View.OnClickListener {
    final MenuFragment menuFragment;
    SettingsCancelListener(MenuFragment fragment) { menuFragment = fragment; }
    @Override
    public void onClick(View view) { menuFragment.clearUserData(); }
}

/*
 * Handles the gear icon: toggles the settings bar and spins the gear through
 * MenuFragment.clearUserData.
 */
package au.com.welvavan.evie.SharedUI;

import android.view.View;

class SettingsToggleListener implements View.OnClickListener {
    final MenuFragment menuFragment;
    SettingsToggleListener(MenuFragment fragment) { menuFragment = fragment; }
    @Override
    public void onClick(View view) { menuFragment.clearUserData(); }
}

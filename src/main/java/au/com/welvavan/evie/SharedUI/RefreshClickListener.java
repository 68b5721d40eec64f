/*
 * Handles the refresh button: toggles the settings bar through clearUserData, then asks the
 * fragment to restart the app.
 */
package au.com.welvavan.evie.SharedUI;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
    final MenuFragment menuFragment;
    RefreshClickListener(MenuFragment fragment) { menuFragment = fragment; }
    @Override
    public void onClick(View view) {
        menuFragment.clearUserData();
        menuFragment.restartApp();
    }
}

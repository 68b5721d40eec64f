/*
 * Toggles the settings bar through clearUserData and then asks the fragment to restart the app, in
 * that order.
 */
package au.com.welvavan.evie.PhoneUI;

import android.view.View;

class SettingsRefreshClick implements View.OnClickListener
{
    final PhoneMenuFragment owner;

    SettingsRefreshClick(final PhoneMenuFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(final View view)
    {
        owner.clearUserData();
        owner.restartApp();
    }
}

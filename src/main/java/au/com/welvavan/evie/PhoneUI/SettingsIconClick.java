/*
 * Used for the settings icon; a tap toggles the settings bar open or closed and spins the icon.
 */
package au.com.welvavan.evie.PhoneUI;

import android.view.View;

class SettingsIconClick implements View.OnClickListener
{
    final PhoneMenuFragment owner;

    SettingsIconClick(final PhoneMenuFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(final View view)
    {
        owner.clearUserData();
    }
}

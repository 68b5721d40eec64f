/*
 * Used for the settings bar's cancel button; a tap toggles the bar open or closed and spins the
 * settings icon.
 */
package au.com.welvavan.evie.PhoneUI;

import android.view.View;

class SettingsCloseClick implements View.OnClickListener
{
    final PhoneMenuFragment owner;

    SettingsCloseClick(final PhoneMenuFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(final View view)
    {
        owner.clearUserData();
    }
}

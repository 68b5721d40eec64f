/*
 * Handles a tap by toggling the fragment's settings bar open or closed and spinning the settings
 * icon.
 */
package au.com.welvavan.evie.PhoneUI;

import android.view.View;

class SettingsCancelClick implements View.OnClickListener
{
    final PhoneMenuFragment owner;

    SettingsCancelClick(final PhoneMenuFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(final View view)
    {
        owner.clearUserData();
    }
}

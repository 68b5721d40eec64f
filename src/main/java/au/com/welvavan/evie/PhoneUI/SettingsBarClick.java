package au.com.welvavan.evie.PhoneUI;

import android.view.View;

class SettingsBarClick implements View.OnClickListener
{
    final PhoneHomeScreen owner;

    SettingsBarClick(final PhoneHomeScreen owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(final View view)
    {
        owner.clearUserData();
    }
}

package au.com.welvavan.evie.PhoneUI;

import android.view.View;

class SelectProjectClick implements View.OnClickListener
{
    final PhoneHomeScreen owner;

    SelectProjectClick(final PhoneHomeScreen owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(final View view)
    {
        owner.getMainActivity().navigateTo("KEY_SELECT_PROJECT");
    }
}

package au.com.welvavan.evie.PhoneUI;

import android.view.View;

class PrimaryActionClick implements View.OnClickListener
{
    final PhoneHomeScreen owner;

    PrimaryActionClick(final PhoneHomeScreen owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(final View view)
    {
        owner.getMainActivity().openLanguageSettings();
    }
}

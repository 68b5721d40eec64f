/*
 * Handles a tap by asking the fragment's main activity to restart for a language change, the same
 * as the language row does.
 */
package au.com.welvavan.evie.PhoneUI;

import android.view.View;

class PrimaryActionClick implements View.OnClickListener
{
    final PhoneMenuFragment owner;

    PrimaryActionClick(final PhoneMenuFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(final View view)
    {
        owner.getMainActivity().restartForLanguage();
    }
}

/*
 * Handles a tap by restarting the main activity with the project-selection extra, in the same way
 * as the change-event handler.
 */
package au.com.welvavan.evie.PhoneUI;

import android.view.View;

class SelectProjectClick implements View.OnClickListener
{
    final PhoneMenuFragment owner;

    SelectProjectClick(final PhoneMenuFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(final View view)
    {
        owner.getMainActivity().restartWithExtra("KEY_SELECT_PROJECT");
    }
}

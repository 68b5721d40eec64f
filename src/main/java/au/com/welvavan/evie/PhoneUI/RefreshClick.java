/*
 * Toggles the settings bar with its animations through clearUserData and then asks the fragment to
 * restart the app; the settings bar uses it for its refresh row.
 */
package au.com.welvavan.evie.PhoneUI;

import android.view.View;

class RefreshClick implements View.OnClickListener
{
    final PhoneMenuFragment owner;

    RefreshClick(final PhoneMenuFragment owner)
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

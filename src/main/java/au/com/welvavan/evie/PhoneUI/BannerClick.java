/*
 * Sends a tap on the sponsor banner to the owning menu fragment's notification check and keeps no
 * state of its own.
 */
package au.com.welvavan.evie.PhoneUI;

import android.view.View;

class BannerClick implements View.OnClickListener
{
    final PhoneMenuFragment owner;

    BannerClick(final PhoneMenuFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(final View view)
    {
        owner.checkNotifications();
    }
}

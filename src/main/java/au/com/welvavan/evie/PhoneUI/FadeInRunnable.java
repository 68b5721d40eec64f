/*
 * When run after a delay, it calls the fragment's logout method, which makes the pager visible
 * again and animates it.
 */
package au.com.welvavan.evie.PhoneUI;

class FadeInRunnable implements Runnable
{
    final PhoneMenuFragment owner;

    FadeInRunnable(PhoneMenuFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        owner.logout();
    }
}

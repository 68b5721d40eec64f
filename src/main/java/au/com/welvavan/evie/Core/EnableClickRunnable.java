/*
 * Runs one second after the achievement overlay opens and sets its dismissEnabled flag, after
 * which taps can close the overlay.
 */
package au.com.welvavan.evie.Core;

class EnableClickRunnable implements Runnable {

    final CoreAchievementOverlay owner;

    EnableClickRunnable(CoreAchievementOverlay owner)
    {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.dismissEnabled = true;
    }

}

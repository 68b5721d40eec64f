/*
 * Timer task that clears the owning tile grid's click lock when it runs, on the Timer's thread.
 */
package au.com.welvavan.evie.Views;

import java.util.TimerTask;

/**
 * Clears the click locked state.
 */
class ClickUnlockTask extends TimerTask {

    final TileClickListener owner;

    ClickUnlockTask(TileClickListener listener) {
        owner = listener;
    }

    @Override
    public void run() {
        owner.grid.clickLocked = false;
    }
}

/*
 * Opens the clicked tile through its grid and blocks further clicks with the grid's clickLocked
 * flag. Every click schedules a task that clears the lock after 2000 ms.
 */
package au.com.welvavan.evie.Views;

import android.view.View;

import java.util.Timer;

/**
 * Tile click programming
 */
class TileClickListener implements View.OnClickListener {

    final TileGridLayout grid;

    TileClickListener(TileGridLayout grid) {
        this.grid = grid;
    }

    @Override
    public void onClick(View v) {
        //hack to stop double clicks
        if(!grid.clickLocked) {
            // The tag is the tile's absolute index into the grid's item list.
            grid.onTileClicked((Integer) v.getTag());
            grid.clickLocked = true;
        }

        // A new Timer and task are scheduled on every click, even a locked one. The earliest
        // pending task clears the lock.
        new Timer().schedule(new ClickUnlockTask(this), 2000);
    }
}

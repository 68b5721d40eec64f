/*
 * Background job started by MySchedulePage.loadItems that reloads page.items through
 * ScheduleLoader and posts a LoadCallback to the main looper.
 */
package au.com.welvavan.evie.Core.Page;

import android.os.Handler;
import android.os.Looper;

import au.com.welvavan.evie.Models.ScheduleLoader;

class ItemLoader implements Runnable {
    final MySchedulePage page;

    ItemLoader(MySchedulePage p) {
        this.page = p;
    }

    @Override
    public void run() {
        // Records whether items existed before this run; on a reload it also waits 200 ms before
        // fetching.
        final boolean loaded = this.page.items != null;
        if (loaded) {
            try {
                Thread.sleep(200);
            } catch (Exception e) {
            }
        }
        this.page.items = ScheduleLoader.loadSections(this.page.getActivity());
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new LoadCallback(this, loaded));
    }
}

/*
 * Carries the result of DatedListFragment's background feed load back to the fragment.
 */
package au.com.welvavan.evie.Core.Page;

import com.telsavio.feed.FeedItem;

import java.util.List;

class ListLoadCallback {

    final DatedListFragment owner;

    ListLoadCallback(DatedListFragment owner) {
        this.owner = owner;
    }

    public void onError(Exception e) {
    }

    public void onTaskCompleted(List<FeedItem> result) {
        // Called on the pool thread; if the fragment has lost its activity, the result is dropped.
        if (owner.getActivity() == null) {
            return;
        }
        // RefreshRunnable is queued on the UI thread, then the list is handed over. showItems
        // posts its own adapter update to the main looper.
        owner.getActivity().runOnUiThread(new RefreshRunnable(this));
        owner.showItems(result);
    }
}

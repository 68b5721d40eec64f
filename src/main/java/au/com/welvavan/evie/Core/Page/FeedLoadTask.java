/*
 * Receives tweet search results for FeedListFragment and turns them into a UserListAdapter on its
 * list.
 */
package au.com.welvavan.evie.Core.Page;

import android.content.Context;

import org.json.JSONArray;

import au.com.welvavan.evie.Models.TweetSearchTask;
import au.com.welvavan.evie.Models.UserListAdapter;

class FeedLoadTask extends TweetSearchTask {
    final FeedListFragment owner;
    FeedLoadTask(FeedListFragment owner, Context context, String twitterId) {
        super(context, twitterId);
        this.owner = owner;
    }

    @Override
    public void onTweetsFound(JSONArray tweets) {
        // Once the fragment has detached there is no activity to build an adapter with, so the
        // result is dropped.
        if (owner.getActivity() == null) {
            return;
        }

        owner.hideSpinner();

        // validate data
        if (tweets == null) {
            // The spinner is already hidden, so a null result simply leaves the list empty.
            return;
        }

        // pass to list
        owner.listView.setAdapter(new UserListAdapter(owner.getActivity(), tweets));
    }
}

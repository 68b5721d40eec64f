package au.com.welvavan.evie.screens;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import au.com.welvavan.evie.Models.TweetSearchTask;
import au.com.welvavan.evie.Models.UserListAdapter;

import org.json.JSONArray;

/**
 * Shows the search results in the feed list once they are received.
*/
class FeedLoader extends TweetSearchTask {

    final SocialMediaFragment host;

    FeedLoader(SocialMediaFragment socialMediaFragment, Context applicationContext, String twitterPath) {
        super(applicationContext, twitterPath);
        host = socialMediaFragment;
    }

    @Override
    public void onTweetsFound(JSONArray arr) {
        // Hidden before any check, so the spinner stops even when the search failed or the list
        // was replaced.
        host.loadingBar.setVisibility(View.GONE);

        // the search failed
        if (arr == null) { return; }

        // the view hierarchy must have changed, abort
        if (host.contentHolder.getChildCount() != 1) { return; }

        View childView = host.contentHolder.getChildAt(0);

        // did we become incompatible during load?
        if (!(childView instanceof ListView)) { return; }

        ListView listView = (ListView) childView;
        // Only reached while the content holder's only child is still the ListView that loadFeed
        // added.
        listView.setAdapter(new UserListAdapter(host.getActivity(), arr));
    }
}

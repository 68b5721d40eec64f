package au.com.welvavan.evie.screens;

import android.view.View;
import android.widget.AdapterView;

import org.json.JSONObject;

/**
 * Sets the user's selection and opens the tweet.
 */
class FeedItemClickListener implements AdapterView.OnItemClickListener {

    final SocialMediaFragment host;

    FeedItemClickListener(SocialMediaFragment host) {
        this.host = host;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // The tapped row's adapter item must be a JSONObject; any failure here or while
            // opening leaves the tap without effect.
            host.tweetJson = (JSONObject) parent.getAdapter().getItem(position);
            host.openSelectedTweet();
        } catch (Exception e) {
            // trying to open tweet, doesn't really matter if it fails
        }
    }
}

/*
 * Fetch task for the leaderboard URL that hands the result the base task produces straight to
 * LeaderboardFragment.onLeaderboardLoaded.
 */
package au.com.welvavan.evie.screens;

import org.json.JSONObject;

import au.com.welvavan.evie.Models.network.ObjectFetchTask;

class LeaderboardLoader extends ObjectFetchTask {

    final LeaderboardFragment owner;

    LeaderboardLoader(LeaderboardFragment owner, String url) {
        super(url);
        this.owner = owner;
    }

    @Override
    public void onObjectLoaded(JSONObject result) {
        owner.onLeaderboardLoaded(result);
    }
}

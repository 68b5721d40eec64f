/*
 * Plain data holder for one leaderboard row, filled field by field by the fragment's parser and
 * read by the adapter.
 */
package au.com.welvavan.evie.screens;

public class LeaderboardEntry {

    String publicProfileId;
    String displayName;
    String imageUrl;
    int points;
    int achievementCount;
    int position;

    final LeaderboardFragment owner;

    public LeaderboardEntry(LeaderboardFragment owner) {
        this.owner = owner;
    }
}

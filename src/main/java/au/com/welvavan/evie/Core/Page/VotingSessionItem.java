package au.com.welvavan.evie.Core.Page;

/**
 * Holds one voting session's display name and id, as parsed from the sessions response.
 */
public class VotingSessionItem {
	public String title;
	public String sessionId;
	
	public VotingSessionItem(String title, String id) {
		this.title = title;
		this.sessionId = id;
	}
}

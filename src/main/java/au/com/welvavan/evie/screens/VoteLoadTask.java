/*
 * Callback for fetching the current question. It stops the fragment's spinner first, then shows
 * the fallback message on a null result or passes the JSON to handleLoadResponse.
 */
package au.com.welvavan.evie.screens;

import org.json.JSONException;
import org.json.JSONObject;

import au.com.welvavan.evie.Models.network.ObjectFetchTask;

class VoteLoadTask extends ObjectFetchTask {

	final VotingFragment fragment;
	
	VoteLoadTask(VotingFragment fragment, String url) {
		super(url);
		this.fragment = fragment;
	}
	
	@Override
	public void onObjectLoaded(JSONObject object) {
		
		fragment.stopLoading();
		
		if (object==null) {
			fragment.showToggleMessage();	
		} else {
			try {
				fragment.handleLoadResponse(object);
			} catch (JSONException e) {
			}
		}
	}

}

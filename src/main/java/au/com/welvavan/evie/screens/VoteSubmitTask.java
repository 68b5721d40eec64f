/*
 * Callback for an answer submission. It stops the fragment's spinner first, then shows the
 * fallback message on a null result or passes the JSON to handleSubmitResponse.
 */
package au.com.welvavan.evie.screens;

import org.json.JSONException;
import org.json.JSONObject;

import au.com.welvavan.evie.Models.network.ObjectFetchTask;

class VoteSubmitTask extends ObjectFetchTask {

	final VotingFragment fragment;
	
	VoteSubmitTask(VotingFragment fragment, String url) {
		super(url);
		this.fragment =fragment;
	}
	
	@Override
	public void onObjectLoaded(JSONObject object) {
		fragment.stopLoading();
		
		if (object==null) {
			fragment.showToggleMessage();	
		} else {
			try {
				fragment.handleSubmitResponse(object);
			} catch (JSONException e) {
			}
		}

	}

}

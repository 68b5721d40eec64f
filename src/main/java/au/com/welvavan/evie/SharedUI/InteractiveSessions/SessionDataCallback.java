/*
 * Handles the session data response when its response code is 200. It first merges the profiles
 * array into the activity's questionsById map, which holds a name and image per profile id. It
 * then applies each entry of the questions array to the matching existing comment, and finally
 * asks the activity to refresh the comment list. Profiles are merged first so a question can take
 * the name and image of a profile sent in the same response. Any parsing error abandons the rest
 * of the update, and the refresh is skipped.
 */
package au.com.welvavan.evie.SharedUI.InteractiveSessions;

import org.json.JSONArray;
import org.json.JSONObject;
import au.com.welvavan.evie.Models.interactive.KeyValuePair;
import au.com.welvavan.evie.Models.network.ObjectFetchTask;


class SessionDataCallback extends ObjectFetchTask {

    final InteractiveSessionActivity activity;

    SessionDataCallback(InteractiveSessionActivity activity, String url) {
        super(url);
        this.activity = activity;
    }

    @Override
    public void onObjectLoaded(JSONObject data) {
        if (data == null) return;
        try {
            if (data.getInt("response") == 200) {
                JSONArray questions = data.getJSONArray("questions");
                JSONArray profiles = data.getJSONArray("profiles");

                {
                    if (profiles.length() > 0)
                        for (int i = 0; i < profiles.length(); i++) {
                            String profileId = profiles.getJSONObject(i).getString("profileId");
                            // Existing profile entries are updated in place, so holders of the
                            // same pair see the new name and image.
                            if (activity.questionsById.containsKey(profileId)) {
                                activity.questionsById.get(profileId).key = profiles.getJSONObject(i).getString("profileName");
                                activity.questionsById.get(profileId).value = profiles.getJSONObject(i).getString("profileImage");
                            } else {
                                KeyValuePair pair = new KeyValuePair();
                                pair.key = profiles.getJSONObject(i).getString("profileName");
                                pair.value = profiles.getJSONObject(i).getString("profileImage");
                                activity.questionsById.put(profileId, pair);
                            }
                        }
                }
                {
                    if (questions.length() > 0)
                        for (int i = 0; i < questions.length(); i++) {
                            JSONObject question = questions.getJSONObject(i);
                            // Questions are matched by comment id to comments already known;
                            // unknown ones are ignored, not added.
                            SessionInfo w = activity.findComment(question.getString("commentId"));
                            if (w == null)
                                continue;

                            String profileId = question.getString("profileId");
                            w.setNote(question.getString("title"));
                            // The subtitle holds the profile id, which links the comment to its
                            // profile.
                            w.setSubtitle(profileId);

                            // If the profile is unknown, the comment keeps any name and image it
                            // had before.
                            if (activity.questionsById.containsKey(profileId)) {
                                w.setQuestion(activity.questionsById.get(profileId).key);
                                w.setAnswer(activity.questionsById.get(profileId).value);
                            }
                        }
                    // Runs even when the questions array is empty.
                    activity.refreshComments();
                }

            }
        } catch (Exception ex) {
            String msg = ex.getMessage();
        }
    }
}

/*
 * Holds the client-side copy of one interactive session, merged from each successful poll response
 * by update. Status flags and the current question are replaced, option counts and the AAQ vote
 * list are refreshed, and comments accumulate, with deletions applied by id. It also keeps the
 * cursors that SessionPoller sends back with every request: the newest comment time seen, plus the
 * AAQ time, event id and event type.
 */
package au.com.welvavan.evie.Models.interactive;

import android.text.TextUtils;

import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Models.Formatting;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SessionState {

    /**
     * Replaced only by a non-empty latestAAQEvent; getLastAaqTime and setLastAaqTime read and
     * write it.
     */
    private String lastCommentTime = "1900-01-01 00:00:00";
    /**
     * Raw created string of the newest comment parsed so far; it stays null until a comment date
     * parses, so getLastCommentTime returns null before then.
     */
    private String lastCommentTimeText;
    private int lastAaqEventType = 0;
    private String lastAaqEventId = "00000000-0000-0000-0000-000000000000";

    public Question currentQuestion;
    public ArrayList<Comment> comments;
    public ArrayList<CommentVote> votes;
    public int sessionStatus;

    public boolean allowDiscussion;
    public boolean allowAaq;
    public boolean allowVoting;
    private Calendar lastCommentDate;
    private SimpleDateFormat dateFormat;

    public int sessionId;

    public SessionState(int sessionId) {
        this.sessionId = sessionId;
        // Server times are parsed as GMT with an English locale, so results do not depend on the
        // device's time zone or language.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        comments = new ArrayList<>();
        votes = new ArrayList<>();
    }

    public int getCurrentQuestionId() {
        return currentQuestion == null ? 0 : currentQuestion.id;
    }

    public String getLastCommentTime() {
        return lastCommentTimeText;
    }

    public String getLastAaqTime() {
        return lastCommentTime;
    }

    public String getLastAaqEventId() {
        return lastAaqEventId;
    }

    public int getLastAaqEventType() {
        return lastAaqEventType;
    }

    public void setLastAaqTime(String value) {
        lastCommentTime = value;
    }

    /**
     * sessionStatus, the three allow flags and currentQuestionId are required; a missing one
     * throws and skips the rest. The question is rebuilt only when its id changes, so counts
     * survive between polls, and an id of 0 clears it. Results are applied afterwards, so they
     * land on the new question's options.
     */
    public void update(JSONObject data) throws JSONException {
        sessionStatus = data.getInt("sessionStatus");
        allowDiscussion = data.getBoolean("allowDiscussion");
        allowAaq = data.getBoolean("allowAAQ");
        allowVoting = data.getBoolean("allowVoting");
        int currentId = data.getInt("currentQuestionId");
        if (currentId != getCurrentQuestionId()) {
            if (currentId == 0) {
                currentQuestion = null;
            } else {
                updateQuestion(currentId, data.getJSONObject("question"));
            }
        }
        if (data.has("results") && !data.isNull("results"))
            updateResults(data.getJSONArray("results"));
        if (data.has("comments") && !data.isNull("comments"))
            updateComments(data.getJSONArray("comments"));
        // The AAQ cursors are read only when aaqUpdates is present and non-null; an empty
        // latestAAQEvent leaves the stored time unchanged.
        if (data.has("aaqUpdates") && !data.isNull("aaqUpdates")) {
            updateVotes(data.getJSONArray("aaqUpdates"));
            if (data.has("latestAAQEvent")) {
                String latestTime = data.getString("latestAAQEvent");
                if (!TextUtils.isEmpty(latestTime)) {
                    setLastAaqTime(latestTime);
                }
            }

            if (data.has("lastAAQEventType")) {
                lastAaqEventType = data.getInt("lastAAQEventType");
            }

            if (data.has("lastAAQEventId")) {
                lastAaqEventId = data.getString("lastAAQEventId");
            }
        }
    }

    /**
     * Replaces the vote list on each call instead of merging. Entries that share a commentId
     * collapse into one, which takes the last entry's fields; for example, votes of 3 and then 5
     * for the same id leave one vote of 5.
     */
    private void updateVotes(JSONArray data) throws JSONException {
        votes = new ArrayList<>();

        for (int i = 0; i < data.length(); i++) {

            String commentId = data.getJSONObject(i).getString("commentId");
            CommentVote vote = null;
            for (int j = 0; j < votes.size(); j++) {
                if (votes.get(j).commentId.equals(commentId)) {
                    vote = votes.get(j);
                    break;
                }
            }

            boolean isNew = false;
            if (vote == null) {
                vote = new CommentVote();
                isNew = true;
            }

            vote.commentId = commentId;
            vote.votes = data.getJSONObject(i).getInt("votes");
            vote.votedFor = data.getJSONObject(i).getBoolean("votedFor");
            vote.created = data.getJSONObject(i).getString("created");
            if (isNew) {
                votes.add(vote);
            }
        }
    }

    /**
     * Comments are appended, not replaced, and an empty array leaves the list untouched. An entry
     * with empty text and a commentId marks every stored comment with that id for removal; one
     * with empty text and no id is ignored.
     */
    private void updateComments(JSONArray data) throws JSONException {
        int count = data.length();
        if (count < 1)
            return;

        // indexes of existing comments that the server reports as deleted
        List<Integer> removedIndex = new ArrayList<>();

        for (int i = 0; i < count; i++) {

            JSONObject obj = data.getJSONObject(i);
            Comment comment = new Comment();
            comment.text = obj.getString("comment");
            comment.profileName = obj.getString("profileName");
            comment.commentId = obj.has("commentId") ? obj.getString("commentId") : null;

            try {
                Date date = dateFormat.parse(obj.getString("created"));
                Calendar toc = Calendar.getInstance();
                toc.setTime(date);
                // The cursor moves only forward across all calls: entries at 10:05 and then 10:02
                // leave it at 10:05. A parse failure leaves the cursor alone and gives the comment
                // an empty time.
                if (lastCommentDate == null || toc.after(lastCommentDate)) {
                    lastCommentDate = toc;
                    lastCommentTimeText = obj.getString("created");
                }
                String dateStr = Formatting.formatRelativeTime(toc);
                comment.time = dateStr;
            } catch (Exception e) {
                comment.time = "";
            }

            if (TextUtils.isEmpty(comment.text) && comment.commentId != null) {
                // The search also covers comments added earlier from this same array, since adds
                // happen inside the loop.
                for (int j = 0; j < comments.size(); j++) {
                    if (comment.commentId.equals(comments.get(j).commentId))
                        removedIndex.add(j);
                }
            } else if (!TextUtils.isEmpty(comment.text)) {
                comments.add(comment);
            }
        }
        try {
            if (removedIndex.size() > 0) {
                // Removing in descending order keeps the lower indexes valid: marks 4 and 1 remove
                // index 4 first, then index 1. intValue selects remove(int) rather than
                // remove(Object).
                Collections.sort(removedIndex);
                for (int i = removedIndex.size() - 1; i >= 0; i--) {
                    comments.remove(removedIndex.get(i).intValue());
                }
            }
        } catch (Exception e) {
            AppLog.logMessage("Remove error: " + e.getMessage());
        }
    }

    /**
     * Does nothing without a current question; each result sets one option's count by optionId,
     * and ids not among the options are skipped.
     */
    private void updateResults(JSONArray results) throws JSONException {
        if (results == null || results.length() < 1 || currentQuestion == null)
            return;
        for (int i = 0; i < results.length(); i++) {

            JSONObject result = results.getJSONObject(i);
            currentQuestion.setOptionCount(result.getInt("count"), result.getInt("optionId"));
        }
    }

    /**
     * Every option starts at count 0 until later results arrive. A missing type, text,
     * correctAnswerId or options field throws JSONException.
     */
    private void updateQuestion(int id, JSONObject data) throws JSONException {
        currentQuestion = new Question();
        currentQuestion.id = id;
        currentQuestion.type = data.getInt("type");
        currentQuestion.text = data.getString("text");
        currentQuestion.correctAnswerId = data.getInt("correctAnswerId");
        JSONArray options = data.getJSONArray("options");
        if (options == null)
            return;

        for (int i = 0; i < options.length(); i++) {
            JSONObject option = options.getJSONObject(i);
            QuestionOption opt = new QuestionOption();
            opt.count = 0;
            opt.text = option.getString("text");
            opt.id = option.getInt("optionId");
            currentQuestion.options.add(opt);
        }
    }

    /**
     * Maps status 0 to 4 to fixed opaque ARGB colors; any other status gets 0xffeeeeee.
     */
    public static int colorForStatus(int status) {
        switch (status) {
            case 0:
                return 0xfffc6360;
            case 1:
                return 0xfff7a550;
            case 2:
                return 0xff66c64b;
            case 3:
                return 0xfff3cd56;
            case 4:
                return 0xffcf8bdf;
        }
        return 0xffeeeeee;
    }
}

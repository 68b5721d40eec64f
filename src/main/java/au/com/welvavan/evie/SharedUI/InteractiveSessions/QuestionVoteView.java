/*
 * Scrollable panel that shows the current session question, lets the user answer it and submits
 * the answer. setupQuestion must run first, because it builds the container and picks an answer
 * widget by question type. The first answer change adds a vote button, and tapping it posts the
 * session id, question id and answer on a background executor while the button icon spins. A
 * success code hands the question id to the session listener; anything else stops the spinner and
 * shows an error toast.
 */
package au.com.welvavan.evie.SharedUI.InteractiveSessions;

import android.content.Context;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.ImageLoader;
import au.com.welvavan.kings0615.R;

import com.nineoldandroids.animation.ObjectAnimator;

import org.json.JSONObject;
import au.com.welvavan.evie.Models.interactive.SessionListener;
import au.com.welvavan.evie.Models.interactive.SessionState;

public class QuestionVoteView extends ScrollView {

    private int sessionId;
    private int questionId;
    private LinearLayout container;
    private FeedbackQuestion answerWidget;
    /**
     * Mirrors the session's allowVoting flag; while it is false the button is dimmed and
     * submissions are ignored.
     */
    private boolean canVote = false;

    private RelativeLayout voteButton;
    private ImageView voteIcon;
    private ImageView voteArrow;
    private ObjectAnimator rotationAnimator;
    /**
     * Blocks a second submission while one request is in flight. It is set back to false only on
     * the failure path.
     */
    private boolean submitting = false;
    /**
     * True until the vote button exists; the answer-change callback checks it so the button is
     * created only once.
     */
    boolean showVoteButton = true;

    private SessionListener listener;

    public QuestionVoteView(Context context, SessionListener listener) {
        super(context);
        this.listener = listener;
    }

    public void setupQuestion(SessionState state) {
        questionId = state.getCurrentQuestionId();
        sessionId = state.sessionId;
        int containerPadding = AppUtils.dpToPx(8, getContext());
        container = new LinearLayout(getContext());
        LinearLayout.LayoutParams cp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        container.setLayoutParams(cp);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setPadding(containerPadding, containerPadding, containerPadding, containerPadding);
        addView(container);

        // Types 1, 2 and 3 map to the star rating, segmented and choice widgets. Any other type
        // leaves the container empty and attaches no listener, so no vote button can appear.
        switch (state.currentQuestion.type) {
            case 1:
                answerWidget = new StarRatingQuestion();
                break;

            case 2:
                answerWidget = new SegmentedQuestion();

                break;

            case 3:
                answerWidget = new ChoiceAnswer();
                break;

            default:
                return;
        }
        int textColour = AppConfig.getInstance(getContext()).getColor(11);
        answerWidget.populate(getContext(), container, textColour, state.currentQuestion);
        canVote = state.allowVoting;
        answerWidget.setListener(new VoteAddCallback(this));
    }

    /**
     * Adds a square 100dp button, right-aligned below the answer widget, with a top margin of a
     * third of its size (100 / 3 = 33 with integer division). It clears showVoteButton first so
     * later answer changes add no second button.
     */
    final void addVoteButton() {
        showVoteButton = false;

        int widthPx = AppUtils.dpToPx(100, getContext());
        voteButton = new RelativeLayout(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(widthPx, widthPx);
        params.gravity = Gravity.RIGHT;
        params.setMargins(0, widthPx / 3, 0, 0);
        voteButton.setLayoutParams(params);
        container.addView(voteButton);

        voteIcon = new ImageView(getContext());
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(widthPx, widthPx);
        voteIcon.setLayoutParams(rlp);
        voteIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        voteIcon.setImageResource(R.drawable.vote_normal);
        voteButton.addView(voteIcon);

        voteArrow = new ImageView(getContext());
        voteArrow.setScaleType(ImageView.ScaleType.FIT_XY);
        voteArrow.setImageBitmap(ImageLoader.loadTintedResource(getContext(), R.drawable.vote_arrow,
                AppConfig.getInstance(getContext()).getColor(11)));
        voteButton.addView(voteArrow);
        // Dimmed to 20% opacity when voting is off. The button stays clickable, but submitVote
        // ignores the tap.
        voteButton.setAlpha(canVote ? 1.0f : 0.2f);
        voteButton.setOnClickListener(new VoteClickListener(this));
    }

    /**
     * Returns without doing anything if voting is off, nothing is answered yet or a submission is
     * pending. For a ChoiceAnswer, the answer sent is the selected option id.
     */
    final void submitVote() {
        if (!canVote || !answerWidget.isAnswered() || submitting)
            return;

        JSONObject requestData = AppConfig.createDefaultJson(getContext());
        try {
            requestData.put("sessionId", sessionId);
            requestData.put("questionId", questionId);
            requestData.put("answer", answerWidget.getAnswer());
        } catch (Exception e) {
            // If building the request fails, nothing is sent and no spinner starts.
            return;
        }
        submitting = true;
        startSpinner();
        // Runs on the thread pool rather than AsyncTask's serial executor, so it is not queued
        // behind other tasks.
        new VoteRequest(this, ApiUrls.getInteractiveAddAnswerUrl()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, requestData);
    }

    /**
     * Receives the fetch result. A null body, a missing response code or any code other than 200
     * or 201 takes the failure path. On success the spinner keeps running and submitting stays
     * set.
     */
    void handleVoteResponse(JSONObject response) {
        try {
            if (response == null || !response.has("response"))
                throw new Exception();
            int responseCode = response.getInt("response");
            if (responseCode == 200 || responseCode == 201) {
                listener.onSessionStatus(questionId);
            } else {
                throw new Exception();
            }
        } catch (Exception e) {
            stopSpinner();
            Toast.makeText(getContext(), AppConfig.getInstance(getContext()).getAppString(54), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Refreshes only the voting permission and the button's dimming. Before the button exists,
     * only the flag changes.
     */
    public void updateVoteState(SessionState state) {
        canVote = state.allowVoting;
        if (voteButton != null) voteButton.setAlpha(canVote ? 1.0f : 0.2f);
    }

    /**
     * Cancels any earlier animator, then swaps in the loading image and rotates it a full turn
     * every 500 ms, repeating without end (-1 means infinite).
     */
    private void startSpinner() {
        if (rotationAnimator != null) {
            rotationAnimator.cancel();
            rotationAnimator = null;
        }
        submitting = true;
        voteIcon.setImageResource(R.drawable.vote_loading);
        rotationAnimator = ObjectAnimator.ofFloat(voteIcon, "rotation", 0, 360f);
        rotationAnimator.setRepeatCount(-1);
        rotationAnimator.setDuration(500);
        rotationAnimator.setInterpolator(new LinearInterpolator());
        rotationAnimator.start();
    }

    /**
     * Undoes startSpinner and allows submission again.
     */
    private void stopSpinner() {
        if (rotationAnimator != null) {
            rotationAnimator.cancel();
            rotationAnimator = null;
        }
        submitting = false;
        voteIcon.setImageResource(R.drawable.vote_normal);
    }
}

/*
 * Runs a session's voting screen as a small state machine driven by the continue and skip buttons.
 * In state 0, continue posts requestTemplate through VoteLoadTask, and a 200 reply renders the
 * question and expands the panel. A later press with an answer chosen posts it through
 * VoteSubmitTask. Both tasks call stopLoading and then the matching handle method, which sets
 * voteState, shows a configured message and usually collapses the panel. setSession must supply
 * the session before the view is created.
 */
package au.com.welvavan.evie.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.ImageLoader;
import au.com.welvavan.evie.Models.Project;
import au.com.welvavan.evie.Models.ViewFactory;
import au.com.welvavan.evie.Models.feedback.Question;
import au.com.welvavan.kings0615.R;

import org.json.JSONException;
import org.json.JSONObject;

public class VotingFragment extends Fragment implements View.OnClickListener {
	
	// views
	RelativeLayout rootView;
	TextSwitcher messageSwitcher;
	RelativeLayout messageHolder;
	View continueButton;
	ImageView loadingView;
	ImageView skipButton;
	ScrollView scrollView;
	LinearLayout scrollContent;
	
	// animation
	boolean animating = false;
	/**
	 * True from startLoading until stopLoading; onClick ignores both buttons meanwhile, so only
	 * one request runs at a time.
	 */
	boolean loading = false;
	/**
	 * Flipped at the start of each animated toggle; showToggleMessage reads it to decide whether
	 * the message change is animated.
	 */
	boolean expanded = false;
	/**
	 * Pixel distance for the slide animations, 100dp converted in initSession; stays 0 until then.
	 */
	int slideDistance;
	com.nineoldandroids.animation.ObjectAnimator loadingAnimator;
	
	// question parameters
	String sessionId;
	String sessionName;
	/**
	 * Default request JSON plus sessionId, built in initSession and sent unchanged by every
	 * loadQuestion call.
	 */
	JSONObject requestTemplate;
	String userId;
	String accountKey;
	private Object user;
	Question question;
	
	int questionStyle;
	
	// 0 = message shown, no question loaded
	// 1 = current question
	// 2 = must select one
	int voteState = 0;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		rootView = (RelativeLayout) inflater.inflate(R.layout.voting, null);
		messageHolder = (RelativeLayout) rootView.findViewById(R.id.vote_message_holder);
		continueButton = rootView.findViewById(R.id.vote_continue);
		scrollView = (ScrollView) rootView.findViewById(R.id.vote_scroll);
		scrollContent = (LinearLayout) rootView.findViewById(R.id.vote_scroll_content);
		
		messageSwitcher = createMessageSwitcher();
		
		continueButton.setClickable(true);
		continueButton.setOnClickListener(this);
		
		loadingView = (ImageView) rootView.findViewById(R.id.vote_loading);
		
		skipButton = (ImageView) rootView.findViewById(R.id.vote_skip);
		skipButton.setClickable(true);
		skipButton.setOnClickListener(this);
		
		ImageView arrow = (ImageView) rootView.findViewById(R.id.vote_arrow);
		arrow.setImageBitmap(ImageLoader.loadTintedResource(getActivity(), R.drawable.vote_arrow, AppConfig.getInstance(getActivity()).getColor(11)));
		
		setMessage(AppConfig.getInstance(getActivity()).getAppString(3008), false);
		
		user = Project.getCurrentDelegateId(getActivity());
		
		userId = AppUtils.getDeviceId(getActivity());
		accountKey = AppConfig.getInstance(getActivity()).projectId;
		
		// When the fragment is recreated the fields are null, so both values are read back from
		// the bundle setSession stored; the arguments must exist here.
		if (sessionId==null) {
			Bundle b = this.getArguments();
			sessionId = b.getString("sessionId");
			sessionName = b.getString("sessionName");
		}
		
		AppConfig appConfig = AppConfig.getInstance(getActivity());
		TextView header = (TextView) rootView.findViewById(R.id.vote_header);
		// From KitKat on, the header's top padding is 16dp plus the status bar height, so its text
		// sits below the status bar.
		if (AppUtils.isKitKatOrLater()) {
			int padding = AppUtils.dpToPx(16, getActivity());
			int statusHeight = AppUtils.getStatusBarHeight(getActivity());
			header.setPadding(padding, statusHeight+padding, padding, padding);			
		}
		header.setBackgroundColor(appConfig.getColor(8));
		header.setTextColor(appConfig.getColor(9));
		header.setText(sessionName);
		
		rootView.bringChildToFront(header);
		rootView.bringChildToFront(rootView.getChildAt(0));
		
		// Must run after sessionId is known, because it copies sessionId into requestTemplate.
		initSession();
		
        return rootView;
    }
	
	/**
	 * Stores the values both in fields and in the arguments, so onCreateView can restore them
	 * after recreation.
	 */
	public void setSession(String sessionId, String sessionName) {
		this.sessionId = sessionId;
		this.sessionName = sessionName;
		
		Bundle b = new Bundle();
		b.putString("sessionId", sessionId);
		b.putString("sessionName", sessionName);
		setArguments(b);
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onClick(View view) {

		if (view.equals(continueButton)) {
			// Both buttons are ignored while a request is loading or a panel animation is running.
			if (loading) return;
			if (animating) return;
			
			// Example: state 1 with no answer goes to state 2 and collapses to a prompt; pressing
			// again in state 2 returns to state 1 and expands to the same question views, which
			// stay in scrollContent.
			if (voteState==0) {
				// check for new questions
				loadQuestion();				
			} else if (voteState==1) {
				
				// first check that a answer has been selected
				if (question.hasAnswer()) {
					try {
						submitAnswer();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					// no answer selected - prompt for one
					voteState = 2;
					setMessage(AppConfig.getInstance(getActivity()).getAppString(3001), false);
					animateToggle(false);
				}
				
			} else if (voteState==2) {
				// back to current question
				voteState = 1;
				animateToggle(true);
			}
		} else if (view.equals(skipButton)) {
			
			if (loading) return;
			if (animating) return;

			// State 0 means the next continue press loads a fresh question instead of returning to
			// this one.
			voteState = 0;
			setMessage(AppConfig.getInstance(getActivity()).getAppString(3002), false);
			animateToggle(false);
		}
	}
	
	/**
	 * Adds sessionId, questionId and answer to the default JSON; startLoading runs before execute,
	 * so the loading flag is set before the callback clears it.
	 */
	private void submitAnswer() throws JSONException {
		JSONObject request = AppConfig.createDefaultJson(getActivity());
		request.put("sessionId", sessionId);
		request.put("questionId", question.getQuestionId());
		request.put("answer", question.getAnswer());
		
		startLoading();
		VoteSubmitTask s = new VoteSubmitTask(this, ApiUrls.getVoteSubmitUrl());
		s.execute(request);
	}

	/**
	 * Maps the server code to the next state. 200, 201 and 402 return to state 0, so continue
	 * loads again; 400, 500 and 401 go to state 2, so continue reopens the same question. Each of
	 * these cases collapses the panel with its own message. Any other code changes nothing, and a
	 * missing response key throws to the calling task.
	 */
	void handleSubmitResponse(JSONObject response) throws JSONException {
		int code = response.getInt("response");
		switch (code) {
		case 200:
			voteState = 0;
			setMessage(AppConfig.getInstance(getActivity()).getAppString(3003), false);
			animateToggle(false);
			break;
		case 201:
			voteState = 0;
			setMessage(AppConfig.getInstance(getActivity()).getAppString(3010), false);
			animateToggle(false);
			break;
		case 400:
		case 500:
			voteState = 2;
			setMessage(AppConfig.getInstance(getActivity()).getAppString(3006), false);
			animateToggle(false);
			break;
		case 401:
			voteState = 2;
			setMessage(AppConfig.getInstance(getActivity()).getAppString(3005), false);
			animateToggle(false);
			break;
		case 402:
			voteState = 0;
			setMessage(AppConfig.getInstance(getActivity()).getAppString(3004), false);
			animateToggle(false);
			break;
		}
	}
	
	/**
	 * immediate=true calls setText, which plays the switcher's slide animations; false calls
	 * setCurrentText, which replaces the text without animating.
	 */
	public void setMessage(String text, boolean immediate) {
		if (immediate) {
			messageSwitcher.setText(text);
		} else {
			messageSwitcher.setCurrentText(text);
		}
		
	}
	
	/**
	 * Starts the spinner and posts requestTemplate; VoteLoadTask later calls stopLoading and then
	 * one of the response handlers.
	 */
	public void loadQuestion() {
		startLoading();
		VoteLoadTask s = new VoteLoadTask(this, ApiUrls.getPollingCurrentQuestionUrl());
		s.execute(requestTemplate);		
	}
	
	final void showToggleMessage() {
		// The message change is animated only while expanded is false, that is while the message
		// panel is the one showing.
		setMessage(AppConfig.getInstance(getActivity()).getAppString(3007), !expanded);
	}

	/**
	 * A 200 reply moves to state 1, renders the question and expands the panel. 201 and every
	 * other code keep voteState and the panel as they are, and only change the message with
	 * animation.
	 */
	void handleLoadResponse(JSONObject response) throws JSONException {
		int code = response.getInt("response");
		if (code == 200) {
			voteState = 1;
			JSONObject q = response.getJSONObject("question");
			showQuestion(q);
			animateToggle(true);
			
		} else if (code == 201) {
			setMessage(AppConfig.getInstance(getActivity()).getAppString(3010), true);
		} else {
			setMessage(AppConfig.getInstance(getActivity()).getAppString(3000), true);
		}

	}
	
	private void showQuestion(JSONObject questionData) throws JSONException {
		
		// clear current question
		scrollContent.removeAllViews();
		
		Question q = ViewFactory.createQuestion(questionData);
		if (q==null) return;
		question = q;
		q.render(getActivity(), getActivity().getLayoutInflater(), scrollContent, questionStyle);
	}
	
	// no animation, used for preAPI11
	public void setLayoutExpanded(boolean toggle) {
		
		// Clearing animating here is needed because no animator runs on this path, so
		// PanelAnimatorListener never resets it.
		animating = false;
		
		RelativeLayout.LayoutParams btnLayout = (RelativeLayout.LayoutParams) continueButton.getLayoutParams();
		
		// Expanded docks continue at the bottom at 90dp square; collapsed centres it at 150dp.
		// 90/150 = 0.6, the scale the animated path uses. addRule with 0 removes a rule.
		if (toggle) {
			// set after the expand
			scrollView.setVisibility(View.VISIBLE);
			skipButton.setVisibility(View.VISIBLE);
			messageHolder.setVisibility(View.INVISIBLE);
			btnLayout.addRule(RelativeLayout.CENTER_VERTICAL, 0);
			btnLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
			btnLayout.width = AppUtils.dpToPx(90, getActivity());
			btnLayout.height = btnLayout.width;
		} else {
			scrollView.setVisibility(View.INVISIBLE);
			skipButton.setVisibility(View.INVISIBLE);
			messageHolder.setVisibility(View.VISIBLE);			
			btnLayout.addRule(RelativeLayout.CENTER_VERTICAL, 1);
			btnLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
			btnLayout.width = AppUtils.dpToPx(150, getActivity());
			btnLayout.height = btnLayout.width;
		}
		
		continueButton.setLayoutParams(btnLayout);
		continueButton.requestLayout();
	}
	
	
	
	// toggle between showing the question and showing the message
	public void animateToggle(boolean toggle) {
		
		if (animating) return;
		animating = true;
		
		// vertical offset from the continue button to the message holder
		int finalY = (int) (continueButton.getTop()+continueButton.getHeight()*0.2);
		int messageY = messageHolder.getTop()-finalY;
		
		// Below API 11 the layout switches without animation, and expanded is not flipped.
		if (android.os.Build.VERSION.SDK_INT < 11) {
			setLayoutExpanded(toggle);
			return;
		}
		
		com.nineoldandroids.animation.AnimatorSet set = new com.nineoldandroids.animation.AnimatorSet();
		
		// Expanding fades the question list in, slides it and the skip button down from
		// -slideDistance and pushes the message holder down. It moves the button to messageY at
		// 60% size with a 15 degree wobble. The other branch plays each animation in reverse.
		if (toggle) {
			
			set.playTogether(com.nineoldandroids.animation.ObjectAnimator.ofFloat(scrollView, "alpha", 0f, 1f),
					com.nineoldandroids.animation.ObjectAnimator.ofFloat(scrollView, "translationY", -slideDistance, 0f),
					com.nineoldandroids.animation.ObjectAnimator.ofFloat(continueButton, "translationY", 0f, messageY),
					com.nineoldandroids.animation.ObjectAnimator.ofFloat(continueButton, "scaleX", 1f, 0.6f),
					com.nineoldandroids.animation.ObjectAnimator.ofFloat(continueButton, "scaleY", 1f, 0.6f),
					com.nineoldandroids.animation.ObjectAnimator.ofFloat(continueButton, "rotation", 0f, 15f, 0f),
					com.nineoldandroids.animation.ObjectAnimator.ofFloat(messageHolder, "translationY", 0f, slideDistance),
					com.nineoldandroids.animation.ObjectAnimator.ofFloat(skipButton, "translationY", -slideDistance, 0f),
					com.nineoldandroids.animation.ObjectAnimator.ofFloat(skipButton, "alpha", 0f, 1f)
					);
			
		} else {
						
			set.playTogether(com.nineoldandroids.animation.ObjectAnimator.ofFloat(scrollView, "alpha", 1f, 0f),
					com.nineoldandroids.animation.ObjectAnimator.ofFloat(scrollView, "translationY", 0f, -slideDistance),
					com.nineoldandroids.animation.ObjectAnimator.ofFloat(continueButton, "translationY", messageY, 0f),
					com.nineoldandroids.animation.ObjectAnimator.ofFloat(continueButton, "scaleX", 0.6f, 1f),
					com.nineoldandroids.animation.ObjectAnimator.ofFloat(continueButton, "scaleY", 0.6f, 1f),
					com.nineoldandroids.animation.ObjectAnimator.ofFloat(continueButton, "rotation", 0f, -15f, 0f),
					com.nineoldandroids.animation.ObjectAnimator.ofFloat(messageHolder, "translationY", slideDistance, 0f),
					com.nineoldandroids.animation.ObjectAnimator.ofFloat(skipButton, "translationY", 0f, -slideDistance),
					com.nineoldandroids.animation.ObjectAnimator.ofFloat(skipButton, "alpha", 1f, 0f)
					);

			
		}
		
		set.addListener(new PanelAnimatorListener(this));
		set.setInterpolator(new OvershootInterpolator());
		
		set.setDuration(500L);
		set.start();
		
		expanded = !expanded;
		
	}
	
	private void startLoading() {
		
		// Cancelling any earlier spinner first keeps only one rotation running.
		if (loadingAnimator!=null) {
			loadingAnimator.cancel();
			loadingAnimator = null;
		}
		
		loading = true;
		loadingView.setImageResource(R.drawable.vote_loading);
		
		loadingAnimator = com.nineoldandroids.animation.ObjectAnimator.ofFloat(loadingView, "rotation", 0f, 360f);
		// repeat forever
		loadingAnimator.setRepeatCount(-1);
		loadingAnimator.setDuration(500L);
		loadingAnimator.setInterpolator(new LinearInterpolator());
		
		loadingAnimator.start();
		
	}
	
	/**
	 * Called by both task callbacks before their response handling; restores the idle image and
	 * clears loading so clicks work again.
	 */
	final void stopLoading() {
		if (loadingAnimator!=null) {
			loadingAnimator.cancel();
			loadingAnimator = null;
		}
		loading = false;
		loadingView.setImageResource(R.drawable.vote_normal);
	}

	private TextSwitcher createMessageSwitcher() {
		
		TextSwitcher switcher = (TextSwitcher) rootView.findViewById(R.id.vote_message);		
		// The factory must be set before any text is shown, because the switcher builds its
		// TextViews from it.
		switcher.setFactory(new MessageViewFactory(this));
		
		Animation in = AnimationUtils.loadAnimation(getActivity(),
				android.R.anim.slide_in_left);
		Animation out = AnimationUtils.loadAnimation(getActivity(),
				android.R.anim.slide_out_right);

		switcher.setInAnimation(in);
		switcher.setOutAnimation(out);
		
		return switcher;
	}
	
	private void initSession() {
		
		try {
			requestTemplate = AppConfig.createDefaultJson(getActivity());
			requestTemplate.put("sessionId", sessionId);
		} catch (JSONException e) {
			
		}
		
		questionStyle = AppConfig.getInstance(getActivity()).getColor(11);
		
		slideDistance = AppUtils.dpToPx(100, getActivity());
		
	}
	


}

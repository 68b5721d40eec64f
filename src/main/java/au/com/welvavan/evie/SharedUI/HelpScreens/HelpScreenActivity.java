/*
 * Hosts a swipeable sequence of help pages described by Intent extras, with each page shown by a
 * fragment built from a parcelable bundle. onCreate reads the extras and wires the pager, its page
 * indicator, the page-change listener and the page transformer. It also registers one-shot layout
 * listeners that park the swipe assist and done buttons off-screen once they are measured. The
 * listener classes read and change this activity's package-private fields directly, so those
 * fields are shared state. A 3-second timer slides the swipe assist button in; scrolling cancels
 * the timer, selecting a page restarts it, and reaching the last page shows the done button.
 */
package au.com.welvavan.evie.SharedUI.HelpScreens;

import android.animation.ObjectAnimator;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.kings0615.R;

import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class HelpScreenActivity extends FragmentActivity
{
	ViewPager viewPager;
	/**
	 * Created only when a background resource extra is given and null otherwise, which the
	 * page-change listener checks before panning.
	 */
	ImageView backgroundImage;
	ImageButton swipeAssistButton;
	Button doneButton;
	/**
	 * Fires once after its delay to show the swipe assist button.
	 */
	CountDownTimer autoAdvanceTimer;

	/**
	 * Page data read from the Intent. It is never null after onCreate, so the adapter can size
	 * itself from it.
	 */
	List<HelpScreenFragment$HelpScreenFragmentBundle> pages;

	/**
	 * When false, pressing back on the first page does nothing, and only the done button closes
	 * the screen.
	 */
	private boolean dismissible;


	////////////////////////////////////////////////////////////////////
	// Lifecycle
	////////////////////////////////////////////////////////////////////
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.help_screen_activity);

		if (getResources().getBoolean(R.bool.is_tablet))
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

		ViewGroup rootView = (ViewGroup) findViewById(android.R.id.content);

		swipeAssistButton = (ImageButton) findViewById(R.id.swipe_assist);
		// The button can only be moved off-screen once its width is known, so hiding it waits for
		// layout.
		swipeAssistButton.getViewTreeObserver().addOnGlobalLayoutListener(new SwipeAssistLayoutListener(this));

		doneButton = (Button) findViewById(R.id.done_button);
		doneButton.setText(AppConfig.getInstance(getApplicationContext()).getAppString(AppLog.code335));
		doneButton.getViewTreeObserver().addOnGlobalLayoutListener(new DoneButtonLayoutListener(this));

		// If these extras are missing, the screen is dismissible and the background is
		// transparent.
		dismissible = getIntent().getBooleanExtra("help_dismissible", true);
		rootView.setBackgroundColor(getIntent().getIntExtra("help_bgColor", Color.TRANSPARENT));

		int bgResource = getIntent().getIntExtra("help_bgResource", -1);
		// A value of -1 means no background image was supplied.
		if (bgResource != -1)
		{
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			backgroundImage = new ImageView(this);
			backgroundImage.setLayoutParams(layoutParams);
			backgroundImage.setScaleType(ImageView.ScaleType.MATRIX);
			backgroundImage.setImageResource(bgResource);
			backgroundImage.getViewTreeObserver().addOnGlobalLayoutListener(new BackgroundLayoutListener(this));
			// Index 0 puts the image behind the layout's other children.
			rootView.addView(backgroundImage, 0);
			backgroundImage.invalidate();
		}

		try
		{
			pages = getIntent().getParcelableArrayListExtra("help_data");
		}
		catch (NullPointerException localNPE)
		{
			pages = new ArrayList<>();
		}
		// A missing extra yields null, so both paths end in an empty list and the adapter reports
		// zero pages.
		if (pages == null)
		{
			pages = new ArrayList<>();
		}

		viewPager = (ViewPager) findViewById(R.id.view_pager);
		// The adapter reads pages, so it has to be created after the list is settled.
		HelpScreenPagerAdapter adapter = new HelpScreenPagerAdapter(this, getSupportFragmentManager());
		viewPager.setAdapter(adapter);

		CirclePageIndicator pageIndicator = (CirclePageIndicator) findViewById(R.id.page_control);
		pageIndicator.setViewPager(viewPager);

		viewPager.addOnPageChangeListener(new PageChangeListener(this));
		viewPager.setPageTransformer(true, new PageTransformer(this));

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		{
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}

		// Show the swipe assist button after a short delay
		autoAdvanceTimer = new AutoAdvanceTimer(this, 3000, 1000);
		// Runs for 3000 ms with 1000 ms ticks; only onFinish does anything.
		autoAdvanceTimer.start();
	}


	////////////////////////////////////////////////////////////////////
	// Back Press handling
	////////////////////////////////////////////////////////////////////
	@Override
	public void onBackPressed()
	{
		// If this is the first page, close the help screen if it is dismissible
		if (viewPager.getCurrentItem() == 0)
		{
			if(dismissible) {
				super.onBackPressed();
			}
		}
		// If this is not the first page, just go to the previous page
		else
		{
			// Steps back one page with animation; for example, pressing back on page 2 shows page
			// 1.
			viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
		}
	}


	////////////////////////////////////////////////////////////////////
	// Swipe assist
	////////////////////////////////////////////////////////////////////
	final void showSwipeAssist()
	{
		// Slide swipe assist button into view
		ObjectAnimator slideAnimation = ObjectAnimator.ofFloat(swipeAssistButton, "translationX", 0);
		// A translationX of 0 is the button's laid-out position, so this slides it back in from
		// the right.
		slideAnimation.setDuration(300);
		slideAnimation.start();
	}

	final void hideSwipeAssist()
	{
		// Slide swipe assist button out of view
		ObjectAnimator slideAnimation = ObjectAnimator.ofFloat(swipeAssistButton, "translationX", swipeAssistButton.getMeasuredWidth());
		// Shifting the button right by its own width moves it past its resting spot and out of
		// view.
		slideAnimation.setDuration(300);
		slideAnimation.start();
	}

	public void swipeAssistPressed(View sender)
	{
		// If this is not the last page, go to the next page
		if (viewPager.getCurrentItem() < viewPager.getAdapter().getCount() - 1)
		{
			// On the last page there is no next page, so only the hiding below happens.
			viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
		}

		// Hide the swipe assist button
		hideSwipeAssist();
	}


	////////////////////////////////////////////////////////////////////
	// Done button
	////////////////////////////////////////////////////////////////////
	public void doneButtonPressed(View sender)
	{
		// Closes the screen whatever the dismissible flag says.
		finish();
	}
}

/*
 * Builds the main menu screen: a background image, a header slideshow in a ViewSwitcher, a
 * scrolling list of module rows with thin dividers, and a hidden settings bar. Rows come from the
 * inherited menuItems pairs. Each row is tagged with its pair's second value, and its clicks go to
 * onClick, which resets highlights, marks the tapped row and calls showDialog for a Module tag.
 * The slideshow alternates the switcher's two ScalableImageViews every six seconds through a
 * Handler and SlideshowTask. It is started in onResume and cancelled in onPause.
 */
package au.com.welvavan.evie.SharedUI;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import au.com.welvavan.evie.Core.callbacks.SyncFragment;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.ImageLoader;
import au.com.welvavan.evie.Models.ScalableImageView;
import au.com.welvavan.evie.Models.modules.Module;
import au.com.welvavan.evie.Models.modules.ModulePair;
import au.com.welvavan.evie.Views.BottomLockedImageView;
import au.com.welvavan.evie.Views.StackEmptyListener;
import au.com.welvavan.kings0615.R;

import java.util.ArrayList;

/**
 * Acts as the click handler for every menu row itself, through onClick.
 */
public class MenuFragment extends SyncFragment implements View.OnClickListener, StackEmptyListener
{

	/**
	 * Kept from onCreateView so refreshMenu can rebuild the rows later.
	 */
	private LayoutInflater inflater;
	private LinearLayout scrollHolder;
	private ImageView settingsButton;
	private RelativeLayout settingsBar;
	/**
	 * Non-empty lines of config string 3/1/27, filled by loadSlides.
	 */
	private ArrayList<String> slides;
	private ViewSwitcher slideSwitcher;
	private ScalableImageView headerImage;
	/**
	 * The two header views take turns: the next slide loads into the hidden one before the
	 * switcher flips.
	 */
	private ScalableImageView secondHeaderImage;

	/**
	 * Row views from the last populateMenu, without the dividers. reloadActivity uses them to
	 * reset highlights.
	 */
	private ArrayList<View> menuItems2;

	/**
	 * Index of the next slide to show; it wraps to 0 once it reaches slides.size().
	 */
	private int slideIndex = 0;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Fills the inherited menuItems before populateMenu reads them.
		loadMenuItems();

		AppConfig config = AppConfig.getInstance(getActivity());
		View v = inflater.inflate(R.layout.menu_list, null);
		this.inflater = inflater;

		scrollHolder = v.findViewById(R.id.pm_scroll_holder);

		BottomLockedImageView background = v.findViewById(R.id.pm_background);
		background.setImageBitmap(
				ImageLoader.loadLocalBitmap(
						getActivity(),
						config.getImageUrl(
								3,
								1,
								getBaseActivity().hasBackStack() ? 110 : 111
						)));

		slideSwitcher = v.findViewById(R.id.pm_switcher);
		headerImage = v.findViewById(R.id.pm_header);
		secondHeaderImage = v.findViewById(R.id.pm_header2);

		// Both slide views use the same fixed ratio, so flipping between them keeps one height.
		headerImage.aspectRatio = 0.6944444F;
		headerImage.useRatio = true;
		secondHeaderImage.aspectRatio = 0.6944444F;
		secondHeaderImage.useRatio = true;

		v.setBackgroundColor(config.getColor(20));

		populateMenu(scrollHolder, inflater);
		slideSwitcher.setContentDescription(config.getStringValue(3, 1, 50000));
		setupSettingsButtons(v);

		// Slides are only read here. onResume, which runs after onCreateView, shows the first one.
		loadSlides();

		syncWithServer(true, false);

		return v;
	}


	/**
	 * Rebuilds every row after the superclass refresh runs. removeAllViews also drops the old
	 * dividers, and populateMenu replaces menuItems2.
	 */
	@Override
	protected void refreshMenu()
	{
		super.refreshMenu();
		scrollHolder.removeAllViews();
		populateMenu(scrollHolder, inflater);
	}

	/**
	 * Adds one row and one divider per ModulePair. Config int 3/1/24 picks the style: 0 gives an
	 * icon row, any other value a text row, and 2 also centres the text. All rows then get the
	 * list_selector background via reloadActivity.
	 */
	private void populateMenu(LinearLayout scrollHolder, LayoutInflater inflater)
	{
		menuItems2 = new ArrayList<>();
		AppConfig config = AppConfig.getInstance(getActivity());

		// Kept at -1 when unset; the icon rows test for -1 to skip tinting.
		int iconTint = config.getColorOrDefault(23, -1);
		int textColor = config.getColor(22);
		int dividerColor = config.getColor(25);
		int menuType = config.getIntValue(3, 1, 24);

		// Dividers are 1dp tall with 14dp margins on both sides.
		int margin = AppUtils.dpToPx(14, getActivity());
		int height = AppUtils.dpToPx(1, getActivity());

		for (ModulePair entry : menuItems) {
			View innerView;
			if (menuType == 0) {
				innerView = inflater.inflate(R.layout.main_tablet_menu_icon, null);
				ImageView icon = innerView.findViewById(R.id.menu_icon);
				String iconUrl = config.getModuleStringValue(entry.first, 130);
				Bitmap menuIcon = null;

				// A null or empty icon URL, or a local load that returns null, falls back to the
				// mi_default resource.
				if (iconUrl != null && iconUrl.length() > 0) {
					menuIcon = ImageLoader.loadLocalBitmap(getActivity(), iconUrl);
				}

				if (menuIcon == null)
					menuIcon = BitmapFactory.decodeResource(getResources(), R.drawable.mi_default);

				TextView textView = innerView.findViewById(R.id.menu_text);
				textView.setTextColor(textColor);

				// the exit entry takes its title from the exit term
				if (entry.first.getTemplateId() == 9 && entry.first.getModuleId() == 2) {
					textView.setText(getExitTerm());
					// The exit row is never tinted. When config string 1/1/8 is non-empty, its
					// icon is loaded again from iconUrl, replacing any fallback.
					if (!TextUtils.isEmpty(config.getStringValue(1, 1, 8)))
						menuIcon = ImageLoader.loadLocalBitmap(getActivity(), iconUrl);
				}
				else {
					textView.setText(config.getModuleStringValue(entry.first, 1));
					// Tinting applies to the fallback icon as well.
					if (iconTint != -1)
						menuIcon = ImageLoader.tintBitmap(menuIcon, iconTint);
				}

				icon.setImageBitmap(menuIcon);
			}
			else {
				innerView = inflater.inflate(R.layout.menu_text, null);
				TextView textView = innerView.findViewById(R.id.menu_text);
				textView.setTextColor(textColor);
				if (entry.first.getTemplateId() == 9 && entry.first.getModuleId() == 2)
					textView.setText(getExitTerm());
				else
					textView.setText(config.getModuleStringValue(entry.first, 1));
				if (menuType == 2)
					textView.setGravity(Gravity.CENTER_HORIZONTAL);
			}
			// onClick reads this tag back and acts only when it is a Module.
			innerView.setTag(entry.second);
			innerView.setOnClickListener(this);
			scrollHolder.addView(innerView);

			// Only rows are tracked; the divider added next is not.
			menuItems2.add(innerView);

			View view = new View(getActivity());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
			params.setMargins(margin, 0, margin, 0);
			view.setLayoutParams(params);
			view.setBackgroundColor(dividerColor);

			scrollHolder.addView(view);
		}

		reloadActivity();
	}

	/**
	 * Wires the settings bar. The gear and cancel icons both toggle it through clearUserData.
	 * Change-project is hidden when the KEY_BUILD_TYPE pref is 1, and language is hidden unless
	 * feature 4 is enabled; about and refresh are always wired.
	 */
	private void setupSettingsButtons(View v)
	{
		AppConfig config = AppConfig.getInstance(getActivity());

		settingsBar = v.findViewById(R.id.pm_settings_bar);
		settingsButton = v.findViewById(R.id.pm_settings);
		settingsButton.setContentDescription(config.getAppString(40));
		settingsButton.setImageBitmap(ImageLoader.loadTintedResource(getActivity(), R.drawable.ml_settings, config.getColor(21)));
		settingsButton.setOnClickListener(new SettingsToggleListener(this));

		ImageView settingsCancel = v.findViewById(R.id.pm_cancel);
		settingsCancel.setOnClickListener(new SettingsCancelListener(this));

		ImageButton changeProject = v.findViewById(R.id.pm_settings_change);

		if (AppUtils.getIntPref(getActivity(), "KEY_BUILD_TYPE") == 1) {
			changeProject.setVisibility(View.GONE);
		}
		else {
			changeProject.setOnClickListener(new SelectProjectListener(this));
		}

		ImageButton about = v.findViewById(R.id.pm_settings_about);
		about.setOnClickListener(new AboutClickListener(this));

		ImageButton language = v.findViewById(R.id.pm_settings_language);
		if (config.isFeatureEnabled(4)) {
			language.setOnClickListener(new LanguageClickListener(this));
		}
		else {
			language.setVisibility(View.GONE);
		}

		ImageButton refreshApp = v.findViewById(R.id.pm_settings_refresh);
		refreshApp.setOnClickListener(new RefreshClickListener(this));
		refreshApp.setContentDescription(config.getAppString(26));

		// On KitKat and later, the gear and cancel icons get a top margin equal to the status bar
		// height, so they sit below the status bar.
		if (AppUtils.isKitKatOrLater()) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) settingsButton.getLayoutParams();
			params.setMargins(0, AppUtils.getStatusBarHeight(getActivity()), 0, 0);
			settingsButton.setLayoutParams(params);

			RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) settingsCancel.getLayoutParams();
			params2.setMargins(0, AppUtils.getStatusBarHeight(getActivity()), 0, 0);
			settingsCancel.setLayoutParams(params2);
		}
	}

	/**
	 * Toggles the settings bar: a visible bar slides up and turns INVISIBLE, otherwise it slides
	 * down and turns VISIBLE. The gear spins either way. The gear, cancel and refresh listeners
	 * all call it.
	 */
	public void clearUserData()
	{
		Animation anim;
		if (settingsBar.getVisibility() == View.VISIBLE) {
			anim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);
			settingsBar.setVisibility(View.INVISIBLE);
			settingsBar.startAnimation(anim);
		}
		else {
			anim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down);
			settingsBar.setVisibility(View.VISIBLE);
			settingsBar.startAnimation(anim);
		}

		anim = AnimationUtils.loadAnimation(getActivity(), R.anim.settings_spin);
		settingsButton.startAnimation(anim);
	}

	/**
	 * Splits the string on LF or CRLF and keeps the non-empty lines. For example,
	 * "a.jpg\r\n\nb.jpg" gives [a.jpg, b.jpg]. A null string leaves slides empty.
	 */
	private void loadSlides()
	{
		slides = new ArrayList<>();
		String sl = AppConfig.getInstance(getActivity()).getStringValue(3, 1, 27);
		if (sl == null)
			return;
		String[] urls = sl.split("\\r?\\n");
		if (urls == null || urls.length == 0)
			return;

		for (String url : urls) {
			if (!TextUtils.isEmpty(url)) {
				slides.add(url);
			}
		}
	}

	// shows the next header slide and schedules the one after it
	public void showEula()
	{
		if (slideIndex >= slides.size())
			slideIndex = 0;

		// With no slides, get(0) throws and the catch returns before rescheduling, so the
		// slideshow simply stops.
		try {
			String url = slides.get(slideIndex);
			// The image loads into whichever header is hidden, then the switcher flips to it. If
			// child 0 is showing, the second view is filled and showNext runs; otherwise the first
			// view is filled and showPrevious runs.
			if (slideSwitcher.getDisplayedChild() == 0) {
				ImageLoader.displayImageFlagged(getActivity(), secondHeaderImage, url, false);
				slideSwitcher.showNext();
			}
			else {
				ImageLoader.displayImageFlagged(getActivity(), headerImage, url, false);
				slideSwitcher.showPrevious();
			}
			// With three slides, indexes 0, 1 and 2 are shown, then the check above turns 3 back
			// into 0.
			slideIndex++;
		}
		catch (Exception ignored) {
			return;
		}

		// Each call schedules the next one through SlideshowTask after 6000 ms, until onPause
		// removes it.
		handler.postDelayed(slideshowTask, 6000L);
	}

	/**
	 * The no-argument constructor binds the Handler to the looper of the thread that builds the
	 * fragment.
	 */
	final private Handler handler = new Handler();

	final private Runnable slideshowTask = new SlideshowTask(this);

	@Override
	public void onPause()
	{
		super.onPause();
		// Drops the pending slide so none runs while paused.
		handler.removeCallbacks(slideshowTask);
		AppLog.logMessage("Canceling Callbacks");
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Shows a slide at once and restarts the six-second cycle.
		showEula();
	}

	@Override
	protected void onNotificationsChanged(boolean hasUnread)
	{
	}

	@Override
	protected void onMessagesChanged(boolean hasUnread)
	{
	}

	/**
	 * Clears every row highlight, paints the tapped view with config colour 26, then opens its
	 * Module tag through showDialog. A view with any other tag is only highlighted.
	 */
	@Override
	public void onClick(View v)
	{
		AppConfig config = AppConfig.getInstance(getActivity());
		reloadActivity();
		v.setBackgroundColor(config.getColor(26));
		Object tag = v.getTag();
		if (tag != null && tag instanceof Module) {
			Module module = (Module) tag;
			if (module.getTemplateId() == 9) {
				showDialog(module.getTemplateId(), module.getModuleId());
			}
			else {
				showDialog(module.getTemplateId(), module.getModuleId());
			}
		}
	}

	@Override
	public void logout()
	{
		// Only resets the row highlights.
		reloadActivity();
	}

	/**
	 * Restores list_selector on every tracked row, undoing the colour that onClick applies.
	 */
	public void reloadActivity()
	{
		for (View view : menuItems2) {
			view.setBackgroundResource(R.drawable.list_selector);
		}
	}
}

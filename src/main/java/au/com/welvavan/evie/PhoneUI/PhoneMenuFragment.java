/*
 * Builds and runs the phone home menu: a ViewPager of nine-item tile grids, an optional sponsor
 * banner, a page indicator and a slide-down settings bar. onCreateView builds the layout once and
 * caches it in menuView, so later calls only resync with the server. The small listener classes
 * call back into package-visible members such as pager, logout, clearUserData and
 * checkNotifications. Sync callbacks from the base class replace the adapter or toggle its alert
 * and message badges, and they need onCreateView to have set pager first. On first display the
 * pager is hidden and then faded in half a second later.
 */
package au.com.welvavan.evie.PhoneUI;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import au.com.welvavan.evie.Core.callbacks.SyncFragment;
import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.ImageLoader;
import au.com.welvavan.evie.Models.ScalableImageView;
import au.com.welvavan.kings0615.R;

import com.squareup.picasso.Picasso;
import com.viewpagerindicator.CirclePageIndicator;

public class PhoneMenuFragment extends SyncFragment {
	
	/**
	 * Root view built on the first onCreateView and returned on every later call instead of being
	 * inflated again.
	 */
	private RelativeLayout menuView;
    
	private RelativeLayout settingsBar;
    private ImageView settingsButton;

    /**
     * Package-visible so PageScaleListener can scale it and PhonePagerAdapter can search it for
     * badge views.
     */
    ViewPager pager;

    // current weather line, filled in by WeatherCallback
    TextView weatherView;
    /**
     * Last formatted weather line; WeatherCallback writes it only when parsing succeeds, so after
     * a failure it keeps its earlier value.
     */
    String weatherText;
	
	/**
	 * Cleared by showEula, so the hide-then-fade-in entrance happens at most once per fragment
	 * instance.
	 */
	private boolean animateOnShow = true;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLog.logMessage("New Fragment");
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,
            Bundle savedInstanceState) {
		
		// A cached view already has its layout and listeners, so only a sync runs, with different
		// flags from the first-time call further down.
		if (menuView != null) {
			syncWithServer(false, false);
			return menuView;
		} else {
			// Menu items are loaded before the adapter is created, because PhonePagerAdapter reads
			// menuItems to count and fill its pages.
			loadMenuItems();

		}
		final int padding = AppUtils.dpToPx(10, getActivity());

		menuView = (RelativeLayout)inflater.inflate(R.layout.phone_menu_background, null, false);
		
		AppConfig stringer = AppConfig.getInstance(getActivity());
		
		pager = (ViewPager) menuView.findViewById(R.id.pm_pager);
		pager.setAdapter(new PhonePagerAdapter(this));
		// Keeps one page on each side alive, so at most three tile grids exist at a time.
		pager.setOffscreenPageLimit(1);
		
		((TextView)menuView.findViewById(R.id.about_app_text)).setText(stringer.getAppString(27));
		((TextView)menuView.findViewById(R.id.change_event_text)).setText(stringer.getAppString(28));
		((TextView)menuView.findViewById(R.id.refresh_content_text)).setText(stringer.getAppString(AppLog.code527));
		((TextView)menuView.findViewById(R.id.change_lang_button)).setText(stringer.getAppString(29));
		
		View bannerView = null;
		int bottomResource = 0;
		// The banner is added only when a section is set and the config has a non-empty image path
		// for it; the blank drawable fills the space until Picasso finishes loading.
		if (sectionId > 0) {
	        String path = stringer.getImageUrl(6, sectionId, 1);
	        if (path != null && path.length() > 0) {
	        	ScalableImageView scalView = new ScalableImageView(getActivity());
	        	RelativeLayout.LayoutParams scalLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				scalLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	        	scalView.setLayoutParams(scalLp);
	        	scalView.setImageResource(R.drawable.sponsor_banner_blank);
	        	scalView.setId(R.id.def_banner);
	        	// bottomResource tracks the id of the lowest view placed so far, so the next view
	        	// can be anchored above it.
	        	bottomResource = scalView.getId();
	        	scalView.setOnClickListener(new BannerClick(this));
	        	menuView.addView(scalView);
	            bannerView = scalView;
	        	Picasso.get().load(ApiUrls.imagesUrl + path).placeholder(R.drawable.sponsor_banner_blank).into(scalView);
	        }  
		}
		
		CirclePageIndicator ci = new CirclePageIndicator(getActivity());
		ci.setFillColor(stringer.getColor(7));
		ci.setStrokeColor(stringer.getColor(6));
		
		RelativeLayout.LayoutParams ciLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The indicator sits directly above the banner when there is one, otherwise at the bottom
		// of the menu.
		if (bottomResource != 0) {
			ciLp.addRule(RelativeLayout.ABOVE, bottomResource);
		} else {
			ciLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		}
		
		ci.setId(R.id.def_page_indicator);
		bottomResource = ci.getId();
		ci.setLayoutParams(ciLp);
		ci.setPadding(padding, padding, padding, padding);

		ci.setViewPager(pager);
		// The scaling listener uses view scale properties, so it is attached only on newer
		// platforms.
		if (AppUtils.isIceCreamSandwichOrLater()) {
			ci.setOnPageChangeListener(new PageScaleListener(this));
		}
		menuView.addView(ci);
		
		LayoutParams pagerLp = (LayoutParams) pager.getLayoutParams();
		// bottomResource now holds the indicator's id, so the pager sits above the indicator,
		// which in turn sits above any banner.
		if (bottomResource != 0) {
			pagerLp.addRule(RelativeLayout.ABOVE, bottomResource);
		} else if (bannerView != null) {
			pagerLp.addRule(RelativeLayout.ABOVE, bannerView.getId());
		} else {
			pagerLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		}
		
		pager.setLayoutParams(pagerLp);
		
		
	    // Thin shadow strip above the banner, one third of the 10dp padding in pixels; at 2x
	    // density that is 20 / 3 = 6 px after integer division.
	    if (bannerView != null && stringer.isFlagSet(3, 1, 12)) {
	    	
	    	View v = new View(getActivity());
	    	RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, padding/3);
	    	lp.addRule(RelativeLayout.ABOVE, R.id.def_banner);
	    	v.setLayoutParams(lp);
	    	v.setBackgroundResource(R.drawable.above_shadow);
	        menuView.addView(v);
	    }
		setupSettingsBar(menuView);
	    
	    syncWithServer(true, false);
		// setAlpha needs API 11, so older devices skip the fade-in and show the pager at once.
		if (animateOnShow && Build.VERSION.SDK_INT >= 11) {
			showEula();
		}
		checkMandatoryItem();
        return menuView;
    }

	@Override
	protected void refreshMenu() {
		super.refreshMenu();
		pager.setAdapter(new PhonePagerAdapter(this));
		pager.invalidate();
	}
	
	/**
	 * Hides the pager and posts FadeInRunnable to run 500 ms later, which calls logout to show it
	 * again; the no-argument Handler posts to the calling thread's looper, which here is the
	 * thread running onCreateView.
	 */
	private void showEula() {
		animateOnShow = false;
		pager.setAlpha(0);
		
		Handler h = new Handler();
		h.postDelayed(new FadeInRunnable(this), 500);

	}
	
	/**
	 * Alpha is set to 1 before the animation loads, so if loading or starting the animation
	 * throws, the exception is dropped and the pager is still shown.
	 */
	final void logout() {
		try {
			pager.setAlpha(1.0f);
			Animation fade = AnimationUtils.loadAnimation(getActivity(), R.anim.rail);
			pager.startAnimation(fade);
		} catch (Exception ex) {
			
		}
	}
    
    @Override
    public void onLowMemory() {
    	super.onLowMemory();
    }
	 
	 
	 
	    /**
	     * Sets up the settings bar: a tinted settings icon and a cancel button that both toggle
	     * it, and rows for change event, about, language and refresh, each either hidden or given
	     * a click handler based on config.
	     */
	    private void setupSettingsBar(View menuVw) {
	    	
			final AppConfig stringer = AppConfig.getInstance(getActivity());
	    	
	    	settingsBar = (RelativeLayout) menuVw.findViewById(R.id.pm_settings_bar);

	    	settingsButton = (ImageView) menuVw.findViewById(R.id.pm_settings);
	    	settingsButton.setContentDescription(stringer.getAppString(40));
	        int tint = stringer.getColor(5);

	        Bitmap bitmap = ImageLoader.loadTintedResource(getActivity(), R.drawable.ml_settings, tint);
	        settingsButton.setImageBitmap(bitmap);
	    	settingsButton.setOnClickListener(new SettingsIconClick(this));
	    	ImageView cancel = (ImageView) menuVw.findViewById(R.id.pm_cancel);
	    	
	    	// handling Cancel button
	    	cancel.setOnClickListener(new SettingsCloseClick(this));
	    	
	    	// accounting for KitKat status bar
	    	if (AppUtils.isKitKatOrLater()) {
	    	
	        	// A top margin equal to the status bar height moves the icon below the bar; the
	        	// cancel button gets the same margin next.
	        	RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) settingsButton.getLayoutParams();
	    		lp.setMargins(0, AppUtils.getStatusBarHeight(getActivity()), 0, 0);
	        	settingsButton.setLayoutParams(lp);

	        	RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) cancel.getLayoutParams();
	    		lp2.setMargins(0, AppUtils.getStatusBarHeight(getActivity()), 0, 0);
	        	cancel.setLayoutParams(lp2);
	    	}

	    	// handling "Change Event" button
	    	LinearLayout changeEvent = (LinearLayout) menuVw.findViewById(R.id.pm_settings_change);
			// Build type 1 hides the change-event row; for any other value the row opens project
			// selection.
			if (AppUtils.getIntPref(getActivity(), "KEY_BUILD_TYPE") == 1) {
				changeEvent.setVisibility(View.GONE);
			} else {
				changeEvent.setOnClickListener(new ProjectSelectionClick(this));
			}
			
			// handling "About" button
			LinearLayout about = (LinearLayout) menuVw.findViewById(R.id.pm_settings_about);
			about.setOnClickListener(new OpenAboutPageClick(this));
			
			// handling "Language" button
	    	LinearLayout language = (LinearLayout) menuVw.findViewById(R.id.pm_settings_language);
	    	// Feature flag 4 decides whether the language row is shown and clickable or removed
	    	// from the layout.
	    	if (stringer.isFeatureEnabled(4)) {
	    		language.setOnClickListener(new LanguageClick(this));
	    	} else {
	    		language.setVisibility(View.GONE);
	    	}
			
			// handling "Refresh" button
	    	LinearLayout refresh = (LinearLayout) menuVw.findViewById(R.id.pm_settings_refresh);
			refresh.setOnClickListener(new RefreshClick(this));
			((TextView)menuVw.findViewById(R.id.refresh_content_text)).setText(stringer.getAppString(AppLog.code527));
	    }

    /**
     * Toggles the settings bar: if it is visible it slides up and becomes invisible, otherwise it
     * slides down into view, and the settings icon spins in both cases. The icon, cancel and
     * refresh handlers all call it.
     */
    public void clearUserData() {
    	Animation slide;
    	if (settingsBar.getVisibility() == View.VISIBLE) {
    		slide = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);
    		settingsBar.setVisibility(View.INVISIBLE);
    		settingsBar.startAnimation(slide);
    	} else {
    		slide = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down);
        	settingsBar.setVisibility(View.VISIBLE);
        	settingsBar.startAnimation(slide);
    	}
    	

    	Animation spin = AnimationUtils.loadAnimation(getActivity(), R.anim.settings_spin);
    	settingsButton.startAnimation(spin);
    }

	/**
	 * Casts the current adapter, which onCreateView and refreshMenu always set to a
	 * PhonePagerAdapter, and passes on the new alert flag.
	 */
	@Override
	protected void onNotificationsChanged(boolean newVal) {
		((PhonePagerAdapter)pager.getAdapter()).setAlertsVisible(newVal);
		
	}

	/**
	 * Passes the new message flag to the adapter; like the alert callback, it needs pager to have
	 * been created by onCreateView.
	 */
	@Override
	protected void onMessagesChanged(boolean newVal) {
		((PhonePagerAdapter)pager.getAdapter()).setMessagesVisible(newVal);
		
	}
}

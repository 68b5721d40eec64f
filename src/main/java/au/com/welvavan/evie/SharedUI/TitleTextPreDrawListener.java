package au.com.welvavan.evie.SharedUI;

import android.util.TypedValue;
import android.view.ViewTreeObserver;

/**
 * Sizes the title once layout has run, when getLineCount reflects the wrapped text.
 */
class TitleTextPreDrawListener implements ViewTreeObserver.OnPreDrawListener
{
	final InteractiveSessionMenuFragment sessionFragment;

	TitleTextPreDrawListener(InteractiveSessionMenuFragment fragment)
	{
		sessionFragment = fragment;
	}

	@Override
	public boolean onPreDraw()
	{
		// only needed once, on the first layout
		sessionFragment.titleView.getViewTreeObserver().removeOnPreDrawListener(this);

		// use a 20sp title when it wraps onto more than one line
		if (sessionFragment.titleView.getLineCount() > 1)
			sessionFragment.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

		// False skips this frame, so the title first draws at its adjusted size.
		return false;
	}

}

/*
 * Loads the session screen's header background on the first pre-draw only. By then the header view
 * has been laid out, so the image is fetched and cropped against a view that already has its size.
 */
package au.com.welvavan.evie.SharedUI;

import android.view.ViewTreeObserver;

import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.CenterCropTransform;

class HeaderImagePreDrawListener implements ViewTreeObserver.OnPreDrawListener
{
	final InteractiveSessionMenuFragment sessionFragment;

	HeaderImagePreDrawListener(InteractiveSessionMenuFragment fragment)
	{
		sessionFragment = fragment;
	}

	@Override
	public boolean onPreDraw()
	{
		// Removed at once, so later frames never start another image load.
		sessionFragment.headerBackground.getViewTreeObserver().removeOnPreDrawListener(this);
		String headerImage = sessionFragment.appData.getImageUrl(2, 1, 120);
		com.squareup.picasso.Picasso.get()
			.load(ApiUrls.imagesUrl + headerImage)
			.transform(new CenterCropTransform(sessionFragment.headerBackground))
			.into(sessionFragment.headerBackground);

		// Returning false cancels this one drawing pass; the next frame draws normally.
		return false;
	}
}

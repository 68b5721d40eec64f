/*
 * One-shot pre-draw listener that resizes an ImageView so its width becomes sizes[0] times scale,
 * keeping its current aspect ratio.
 */
package au.com.welvavan.evie.Models;

import android.annotation.TargetApi;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

// this is a class to scale views if the layout size isn't yet known

@TargetApi(16)
class ScaleOnPreDraw implements ViewTreeObserver.OnPreDrawListener
{
	final ImageView view;
	final int[] sizes;
	final float scale;

	ScaleOnPreDraw(ImageView view, int[] sizes, float scale)
	{
		this.view = view;
		this.sizes = sizes;
		this.scale = scale;
	}

	@Override
	public boolean onPreDraw()
	{
		view.getViewTreeObserver().removeOnPreDrawListener(this);

		// Example: sizes[0] of 100 and scale 2 give a target of 200; a view 400 wide gets factor
		// 0.5, so both layout dimensions halve. Returning false skips this frame so the new size
		// is laid out before drawing.
		if (view.getWidth() != (sizes[0] * scale))
		{
            float factor = (float)(sizes[0] * scale) / view.getWidth();
            @SuppressWarnings("deprecation")
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.width = (int)(view.getWidth() * factor);
            params.height = (int)(view.getHeight() * factor);
            view.setLayoutParams(params);
            return false;
		}
		else
		{
			return true;
		}
	}
}

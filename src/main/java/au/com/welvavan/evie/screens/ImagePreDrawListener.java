/*
 * Scales the no-images image against a view's measured size, once, just before that view is first
 * drawn.
 */
package au.com.welvavan.evie.screens;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import au.com.welvavan.evie.Models.ImageLoader;
import au.com.welvavan.kings0615.R;

/**
 * Scales the no-images image once the view has been measured.
 */
class ImagePreDrawListener implements  ViewTreeObserver.OnPreDrawListener{

    final ImageLogFragment host;
    final View view;

    ImagePreDrawListener(ImageLogFragment host, View view) {
        this.host = host;
        this.view = view;
    }

    @Override
    public boolean onPreDraw() {
        // Removes itself first, so the scaling runs on only one pass.
        this.view.getViewTreeObserver().removeOnPreDrawListener(this);

        ImageView noImagesImage = (ImageView)host.noImagesLayout.findViewById(R.id.image_log_no_images_image);
        // The width and height can be read here because the view has been measured by pre-draw
        // time. The value 0.5f is passed as the scale factor.
        ImageLoader.scaleOnPreDraw(noImagesImage, 0.5f, new int[]{view.getWidth(), view.getHeight()});

        // Returning true lets the current draw go ahead.
        return true;
    }
}

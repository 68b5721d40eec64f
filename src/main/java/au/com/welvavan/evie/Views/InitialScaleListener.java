/*
 * One-shot pre-draw hook that gives the image view its starting matrix before the first frame is
 * drawn. It then has the view compute its minimum scale.
 */
package au.com.welvavan.evie.Views;

import android.graphics.Matrix;
import android.view.ViewTreeObserver;

class InitialScaleListener implements ViewTreeObserver.OnPreDrawListener {

    final FancyImageView imageView;

    InitialScaleListener(FancyImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public boolean onPreDraw() {

        // Removing itself first means this runs only on the first pre-draw pass.
        imageView.getViewTreeObserver().removeOnPreDrawListener(this);
        imageView.matrix = new Matrix();
        // A scale of 0.001 around the view's centre makes the image start nearly invisible.
        imageView.matrix.setScale(0.001f, 0.001f, imageView.getWidth()/2f, imageView.getHeight()/2f);
        imageView.setImageMatrix(imageView.matrix);
        imageView.computeMinScale();
        // Returning true lets the pending draw go ahead.
        return true;

    }

}

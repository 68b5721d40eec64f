/*
 * Each click rotates the full image by another 90 degrees and reloads it through Picasso.
 */
package au.com.welvavan.evie.Views;

import android.view.View;

import com.squareup.picasso.Picasso;

import au.com.welvavan.kings0615.R;

class RotateImageClickListener implements View.OnClickListener {

    final FullImageView imageView;

    RotateImageClickListener(FullImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void onClick(View v) {
        // imageScale holds the rotation in degrees. Starting from 0 it steps 90, 180, 270, 360,
        // then wraps to 90.
        imageView.imageScale = (imageView.imageScale < 360f) ? imageView.imageScale + 90f : 90f;
        // Resizes to fit inside 800 by 800 px and shows the blank thumbnail while loading.
        Picasso.get().load(imageView.imageUri)
                .resize(800, 800)
                .centerInside()
                .rotate(imageView.imageScale)
                .placeholder(R.drawable.blank_thumbnail)
                .into(imageView.imageView);
    }

}

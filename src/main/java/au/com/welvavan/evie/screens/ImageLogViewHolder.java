package au.com.welvavan.evie.screens;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the views of one image log row so they are looked up only once.
 */
class ImageLogViewHolder {

    /**
     * Kept in a row's tag by ImageLogAdapter and reused whenever that row is recycled.
     */
    final ImageLogAdapter adapter;
    TextView descriptionView;
    ImageView imageView;

    ImageLogViewHolder(ImageLogAdapter adapter) {
        this.adapter = adapter;
    }
}

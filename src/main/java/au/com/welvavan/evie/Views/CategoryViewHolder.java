/*
 * Holds one category row's views so the adapter can set them on each bind without looking them up
 * again.
 */
package au.com.welvavan.evie.Views;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import au.com.welvavan.kings0615.R;

public class CategoryViewHolder extends RecyclerView.ViewHolder {
    final CategoryAdapter adapter;
    /**
     * The whole row, whose layout params and padding the adapter changes to hide and indent it.
     */
    View row;
    TextView titleView;
    ImageView checkBox;
    ImageView expandIcon;

    public CategoryViewHolder(CategoryAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        row = view;
        titleView = (TextView) view.findViewById(R.id.title);
        checkBox = (ImageView) view.findViewById(R.id.checkbox);
        // The same view the adapter tags "collapse" for tap detection.
        expandIcon = (ImageView) view.findViewById(R.id.collapse);

    }
}

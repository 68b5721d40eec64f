package au.com.welvavan.evie.Views;

import android.view.View;

/**
 * Provides listener for changing the state of a star rating bar
 */
class StarClickListener implements View.OnClickListener {

    final StarRatingBar rating;

    StarClickListener(StarRatingBar rating) {
        this.rating = rating;
    }

    @Override
    public void onClick(View v) {
        // The listener runs before the index changes.
        if(rating.valueChangedListener != null){
            rating.valueChangedListener.onValueChanged();
        }
        rating.setSelectedIndex(v);
    }
}

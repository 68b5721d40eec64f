package au.com.welvavan.evie.Views;

/**
 *
 * StarRatingBar value changed listener.
 *
 *
 **/
public interface ValueChangedListener {
    /**
     * StarClickListener calls this before the selected index is updated.
     */
    void onValueChanged();
}

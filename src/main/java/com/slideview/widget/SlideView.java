package com.slideview.widget;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * One card of a FragmentStackView: it holds the view of the fragment whose id it carries, and
 * leaves the overlap of the card below it uncovered.
 */
public class SlideView extends FrameLayout {
    private final int slideViewId;

    public SlideView(Context context, int slideViewId, int overlap) {
        super(context);
        this.slideViewId = slideViewId;
        setPadding(0, 0, overlap, 0);
    }

    public int getSlideViewId() {
        return slideViewId;
    }
}

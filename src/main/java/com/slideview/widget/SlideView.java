/*
 * FrameLayout that keeps the id given at construction, returned unchanged by getSlideViewId, and
 * reserves right padding of overlap pixels for its children.
 */
package com.slideview.widget;

import android.content.Context;
import android.widget.FrameLayout;

// Stand-in for com.slideview's SlideView, which no served library holds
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

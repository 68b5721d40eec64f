/*
 * Sizes a RecyclerView to the total size of its items rather than to the space it is offered.
 * Auto-measure is switched off, so RecyclerView calls onMeasure. onMeasure measures every item
 * through measureChild, adds up their sizes along the scrolling axis and takes the cross-axis size
 * from the first item.
 */
package au.com.welvavan.evie.Views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

class ContentSizedLayoutManager extends LinearLayoutManager {

    final FeedbackDialog dialog;

    /**
     * Scratch buffer that measureChild refills: index 0 holds the width and index 1 the height,
     * margins included.
     */
    private int[] childSize = new int[2];

    public ContentSizedLayoutManager(FeedbackDialog dialog, Context context) {
        super(context);
        this.dialog = dialog;
        // With auto-measure off, RecyclerView defers to the onMeasure override below.
        this.setAutoMeasureEnabled(false);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {

        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);

        int width = 0;
        int height = 0;
        // Vertical example with rows 48, 48 and 60 px tall: the height is 156 and the width comes
        // from row 0. With no items, both stay 0.
        for (int i = 0; i < getItemCount(); i++) {
            measureChild(recycler, i, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), childSize);
            if (getOrientation() == HORIZONTAL) {
                width += childSize[0];
                if (i == 0)
                    height = childSize[1];
            } else {
                height += childSize[1];
                if (i == 0)
                    width = childSize[0];
            }
        }
        // Only an EXACTLY spec keeps the parent's size. AT_MOST also takes the summed content
        // size, even when that exceeds the limit.
        setMeasuredDimension((widthMode != View.MeasureSpec.EXACTLY) ? width : widthSize, (heightMode != View.MeasureSpec.EXACTLY) ? height : heightSize);

    }

    private void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec, int[] outSize) {
        View view = null;
        try {
            // If fetching the view throws, the exception is dropped and outSize keeps its earlier
            // values.
            view = recycler.getViewForPosition(position);
        }
        catch (Exception e) {}
        if (view != null) {
            RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
            // Width is measured as MATCH_PARENT (-1) and height from the row's own params, each
            // minus this manager's padding.
            view.measure(
                    ViewGroup.getChildMeasureSpec(widthSpec, getPaddingLeft() + getPaddingRight(), -1),
                    ViewGroup.getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom(), p.height));
            outSize[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
            outSize[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;
            recycler.recycleView(view);
        }
    }

}

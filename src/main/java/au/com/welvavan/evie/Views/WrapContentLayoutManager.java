/*
 * A linear layout manager that sizes the RecyclerView to its content. With auto-measure off,
 * onMeasure measures every item by fetching its view from the recycler and then recycling it. For
 * a vertical list the heights are summed and the first item's width is used; for a horizontal list
 * the widths are summed and the first item's height is used. An EXACTLY spec from the parent
 * replaces the computed value for that dimension.
 */
package au.com.welvavan.evie.Views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

class WrapContentLayoutManager extends LinearLayoutManager {

    final LanguageDialog owner;
    /**
     * A scratch pair holding width and height including margins, filled by measureChild and reused
     * for each item.
     */
    private int[] measuredSize = new int[2];

    public WrapContentLayoutManager(LanguageDialog owner, Context context) {
        super(context);
        this.owner = owner;
        // With auto-measure off, RecyclerView calls the onMeasure below instead of measuring
        // through a layout pass.
        setAutoMeasureEnabled(false);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        final int widthMode = View.MeasureSpec.getMode(widthSpec);
        final int heightMode = View.MeasureSpec.getMode(heightSpec);
        final int widthSize = View.MeasureSpec.getSize(widthSpec);
        final int heightSize = View.MeasureSpec.getSize(heightSpec);

        int width = 0;
        int height = 0;

        // Every item is measured, not only the visible ones, so the cost grows with the list
        // length.
        for (int i = 0; i < getItemCount(); i++) {
            measureChild(recycler, i, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), measuredSize);

            // Sum up the dimension
            if (getOrientation() == HORIZONTAL) {
                width += measuredSize[0];
                if (i == 0) {
                    height = measuredSize[1];
                }
            } else {
                height += measuredSize[1];
                if (i == 0) {
                    width = measuredSize[0];
                }
            }
        }

        // Use the measured width and height as a base
        switch (widthMode) {
            case View.MeasureSpec.EXACTLY:
                width = widthSize;
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.UNSPECIFIED:
        }

        // Example: a vertical list of 5 rows, each 48 px high, sums to 240 px; under an EXACTLY
        // height of 300 the height becomes 300.
        switch (heightMode) {
            case View.MeasureSpec.EXACTLY:
                height = heightSize;
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.UNSPECIFIED:
        }

        setMeasuredDimension(width, height);
    }

    private void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec, int[] measuredDimension) {
        View view = null;
        try {
            // If the fetch fails, view stays null and this item is skipped.
            view = recycler.getViewForPosition(position);
        } catch (Exception e) {

        }
        if (view != null) {
            RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();

            final int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                    getPaddingLeft() + getPaddingRight(), -1);
            final int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                    getPaddingTop() + getPaddingBottom(), p.height);

            view.measure(childWidthSpec, childHeightSpec);

            // Margins are added so the summed size includes the spacing around each row.
            measuredDimension[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
            measuredDimension[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;
            // The view is handed back to the recycler so layout can reuse it.
            recycler.recycleView(view);
        }
    }

}

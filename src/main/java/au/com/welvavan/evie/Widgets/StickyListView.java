/*
 * A ListView that, when given a BaseListAdapter, draws the header of the topmost visible section
 * pinned over the list. dispatchDraw first draws the rows. It then fetches, measures and caches a
 * header view for the first visible row's section id, paints it at the top, and slides it up as
 * the next section's first row arrives. The cache is keyed by section id and width and is cleared
 * whenever the adapter changes.
 */
package au.com.welvavan.evie.Widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import au.com.welvavan.evie.adapters.BaseListAdapter;

public class StickyListView extends ListView {

    private boolean headersSticky = true;
    private View stickyHeader;
    private long stickyHeaderId = -1;

    public StickyListView(Context context) {
        super(context);
    }

    public StickyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAreHeadersSticky(boolean sticky) {
        if (headersSticky != sticky) {
            headersSticky = sticky;
            invalidate();
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        stickyHeader = null;
        // Section ids from the old adapter mean nothing for the new one, so the cached header is
        // dropped to force a rebuild.
        stickyHeaderId = -1;
        super.setAdapter(adapter);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        ListAdapter adapter = getAdapter();
        if (!headersSticky || !(adapter instanceof BaseListAdapter) || getChildCount() == 0) {
            return;
        }
        BaseListAdapter sections = (BaseListAdapter) adapter;
        int first = getFirstVisiblePosition();
        if (first < 0 || first >= sections.getCount()) {
            return;
        }

        long sectionId = sections.getRowId(first);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // The header is rebuilt only when the section or the usable width changes, and the old
        // view is passed back so the adapter can reuse it.
        if (stickyHeader == null || sectionId != stickyHeaderId || stickyHeader.getWidth() != width) {
            stickyHeader = sections.getHeaderView(first, stickyHeader);
            stickyHeader.setVisibility(View.VISIBLE);
            // Width is fixed to the list's inner width and height is left unconstrained, so the
            // header takes its natural height.
            stickyHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            stickyHeader.layout(0, 0, width, stickyHeader.getMeasuredHeight());
            stickyHeaderId = sectionId;
        }
        int headerHeight = stickyHeader.getHeight();

        // the first row of the next section pushes the header up
        int offset = 0;
        for (int i = 1; i < getChildCount(); i++) {
            int position = first + i;
            if (position >= sections.getCount()) {
                break;
            }
            // The first row from a different section marks where the pinned header must end.
            if (sections.getRowId(position) != sectionId) {
                int top = getChildAt(i).getTop() - getPaddingTop();
                if (top < headerHeight) {
                    // For example, a header height of 40 and that row's top at 25 give an offset
                    // of -15, so the header is drawn 15px higher and its bottom meets the row.
                    offset = top - headerHeight;
                }
                break;
            }
        }

        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
        // Clipping to the header's own box keeps it from painting past its area.
        canvas.clipRect(0, 0, width, headerHeight);
        stickyHeader.draw(canvas);
        canvas.restore();
    }
}

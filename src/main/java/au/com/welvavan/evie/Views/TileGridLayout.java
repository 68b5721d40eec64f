/*
 * A ViewGroup that shows the module pairs from startIndex up to, but not including, itemCount as
 * captioned image tiles in a three column grid, with badge images laid over alert and message
 * tiles. onSizeChanged computes one Rect per tile from the view size, then removes every child and
 * rebuilds the tiles through populateTiles. onLayout places each tile and badge on its Rect, so it
 * depends on onSizeChanged having run first. Tile clicks go through TileClickListener to
 * onTileClicked, which hands the tile's tag to the adapter.
 */
package au.com.welvavan.evie.Views;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.modules.ModulePair;
import au.com.welvavan.evie.PhoneUI.PhonePagerAdapter;
import au.com.welvavan.kings0615.R;

import java.util.ArrayList;

/**
 * Lays out module tiles in a three column grid.
 */
public class TileGridLayout extends ViewGroup {

    private ArrayList<Rect> tileRects;
    private ArrayList<View> tileViews;

    private PhonePagerAdapter adapter;
    ArrayList<ModulePair> items;
    int startIndex;
    int itemCount;

    //layout metrics
    int tileSize, tileSpacing, tileMarginLeft, rowSpacing, tileHeight;

    //new message badges
    int alertCount = 0;
    int messageCount = 0;
    int messageBadgeIndex = -1;
    int alertBadgeIndex = -1;
    public boolean alertVisible = false;
    public boolean messageVisible = false;
    ImageView messageBadge;
    ImageView alertBadge;

    //hack to stop double clicks
    boolean clickLocked = false;

    public TileGridLayout(Context context, ArrayList<ModulePair> modules, int start, int end, PhonePagerAdapter adapter) {
        super(context);
        // itemCount stores the exclusive end index, so this grid shows itemCount - startIndex
        // tiles.
        this.itemCount = end;
        this.startIndex = start;
        this.items = modules;
        this.adapter = adapter;
    }

    public void populateTiles() {
        tileViews = new ArrayList<View>();
        //get config
        AppConfig config = AppConfig.getInstance(getContext());

        //check if we should tint the blurred images
        int blurRadius = 0;
        // Every tile gets the blur argument from config color 4 when this string is non-empty, and
        // 0 otherwise.
        if(!TextUtils.isEmpty(config.getStringValue(3, 1, 4))) {
            //get tint
            blurRadius = config.getColor(4);
        }
        int textColor = config.getColor(3);

        for(int i = startIndex; i < itemCount; i++) {
            ModulePair mp = items.get(i);

            View v;
            // Tiles with template 9 and module 2 take their caption from the adapter title and
            // their image string from the tab config, not from the module's own values.
            if(mp.first.getTemplateId() == 9 && mp.first.getModuleId() == 2) {
                //This is an image gallery, just use the tab config
                v = new CaptionedImageView(getContext(), adapter.getTitle(), config.getStringValue(1, 1, 8), blurRadius, textColor);
            }
            else {
                v = new CaptionedImageView(getContext(),  config.getModuleStringValue(mp.first, 1), config.getModuleStringValue(mp.first, 130), blurRadius, textColor);
            }
            v.setBackgroundResource(R.drawable.list_selector);
            // The tag holds the absolute index into items, which onTileClicked passes on to
            // adapter.openItem.
            v.setTag(i);
            tileViews.add(v);
            addView(v);

            v.setOnClickListener(new TileClickListener(this));

            //check for alert/message view
            if(mp.second.getTemplateId() == 46 || mp.second.getTemplateId() == 45) {
                // The badge index is relative to this grid, so it matches the index of the tile's
                // entry in tileRects.
                alertBadgeIndex = i - startIndex;
                // The alert badge object is kept across rebuilds, so it keeps its visibility
                // setting.
                if(alertBadge == null) {
                    alertBadge = new ImageView(getContext());
                    alertBadge.setId(R.id.def_new_alerts);
                    alertBadge.setVisibility(alertVisible ? View.VISIBLE : View.INVISIBLE);
                    alertBadge.setImageResource(R.drawable.new_alerts);
                    alertBadge.setScaleType(ImageView.ScaleType.FIT_START);
                }
                // removeAllViews in onSizeChanged detaches the badge, so it has to be re-added to
                // the reused object each time tiles are rebuilt.
                if(alertBadge.getParent() == null) {
                    addView(alertBadge);
                }

            }
            else if(mp.second.getTemplateId() == 70) {

                messageBadgeIndex = i - startIndex;

                // The message badge is created anew on every rebuild.
                messageBadge = new ImageView(getContext());
                messageBadge.setId(R.id.def_new_messages);
                messageBadge.setVisibility(messageVisible ? View.VISIBLE : View.INVISIBLE);
                messageBadge.setImageResource(R.drawable.new_alerts);
                messageBadge.setScaleType(ImageView.ScaleType.FIT_START);
                addView(messageBadge);
            }
        }

    }

    /**
     * tag is the absolute item index stored on the tile in populateTiles.
     */
    public void onTileClicked(int tag) {
        adapter.openItem(tag);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        //set up new layout params
        int emptyVerticalSpace = (h - w) / 2;

        // A negative value means the view is wider than it is tall. For example, w=1000 and h=1600
        // take the else branch: tiles 240 wide, a 100 left margin and 40 spacing, giving columns
        // at 100, 380 and 660 that end at 900.
        if(emptyVerticalSpace < 0) {
            //scale up, also makes devices almost 1:1 aspect ratio look better.

            //size tiles at x%, with 10% margins each side.
            tileSize = (int)(w * 0.22f);
            tileMarginLeft = (int) (w * 0.1f);
            tileSpacing = (int)(w * 0.07f);
        }
        else {

            //size tiles at x%, with 10% margin on the left.
            tileSize = (int)(w * 0.24f);
            tileMarginLeft = (int) (w * 0.1f);
            tileSpacing = (int)(w * 0.04f);
        }

        //calculate fixed tile heights
        tileHeight = (int)((float)(tileSize) * 1.125f);
        // Leftover height is split into four equal gaps around three rows. For example, h=1600
        // with tileHeight 270 gives (1600-810)/4 = 197.
        rowSpacing = (h - (tileHeight * 3)) / 4;

        tileRects = new ArrayList<Rect>();

        //now add frames
        int col = 0;
        int row = 0;
        for(int i = 0; i < itemCount - startIndex; i++) {
            int left = tileMarginLeft + (col * (tileSize + tileSpacing));

            int top = rowSpacing;
            top += row * (tileHeight + rowSpacing);

            //build rect
            tileRects.add(new Rect(left, top, left + tileSize, top + tileHeight));

            //loop to next column
            if(col == 2) {
                row++;
                col = 0;
            }
            else {
                col++;
            }
        }

        // Rebuilding after the Rects are computed keeps tileViews index-aligned with tileRects.
        this.removeAllViews();
        populateTiles();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        //layout tiles
        for(int i = 0; i < tileRects.size(); i++) {
            // This assumes tileViews has at least as many entries as tileRects, which holds after
            // the rebuild in onSizeChanged.
            View v = tileViews.get(i);
            Rect frame = tileRects.get(i);
            v.layout(frame.left, frame.top, frame.right, frame.bottom);
        }

        // Each badge takes its tile's full frame, and FIT_START draws the image from that frame's
        // start corner.
        if(alertBadge != null && alertBadgeIndex > -1) {
            Rect badgeRect = tileRects.get(alertBadgeIndex);
            alertBadge.layout(badgeRect.left, badgeRect.top, badgeRect.right, badgeRect.bottom);
        }
        if(messageBadge != null && messageBadgeIndex > -1) {
            Rect badgeRect = tileRects.get(messageBadgeIndex);
            messageBadge.layout(badgeRect.left, badgeRect.top, badgeRect.right, badgeRect.bottom);
        }
    }



}

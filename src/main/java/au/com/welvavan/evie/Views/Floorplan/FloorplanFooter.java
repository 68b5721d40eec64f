/*
 * Footer bar of three tappable areas, tinted with one configured colour and labelled from app
 * strings. Setup inflates the layout into this view, hides the QR area unless its config flag is
 * "1", and wires each area to a listener that calls the shared callback. Viewport changes go to
 * that same callback.
 */
package au.com.welvavan.evie.Views.Floorplan;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Models.events.CommentEventListener;
import au.com.welvavan.kings0615.R;

public class FloorplanFooter extends BaseFloorplanView {

    /**
     * Receiver for taps and viewport changes. It stays null until setFloorplanFooterInterface is
     * called, and each use checks it for null.
     */
    CommentEventListener callback;
    RelativeLayout directButton;
    RelativeLayout scanQrButton;
    RelativeLayout searchButton;

    public FloorplanFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as root attaches the layout's children directly to the footer,
        // and the call returns the footer itself.
        View v = inflater.inflate(R.layout.floorplan_footer, this);
        directButton = (RelativeLayout) v.findViewById(R.id.direct);
        scanQrButton = (RelativeLayout) v.findViewById(R.id.scan_qr);
        searchButton = (RelativeLayout) v.findViewById(R.id.search);
        TextView scanQrText = (TextView) v.findViewById(R.id.scan_qr_text);
        scanQrText.setText(AppConfig.getInstance(getContext()).getAppString(AppLog.code344));
        String qrEnabled = AppConfig.getInstance(getContext()).getStringValue(710, 1, 4);
        // Any value other than "1", an empty string included, hides the QR area and lowers the
        // container's weight sum.
        if (!qrEnabled.equals("1")) {
            LinearLayout container = (LinearLayout) v.findViewById(R.id.container);
            container.setWeightSum(2.0F);
            scanQrButton.setVisibility(GONE);
        }
        int textColor = AppConfig.getInstance(getContext()).getColor(8);
        tintIcon((ImageView) v.findViewById(R.id.direct_icon), textColor);
        tintIcon((ImageView) v.findViewById(R.id.scan_qr_icon), textColor);
        tintIcon((ImageView) v.findViewById(R.id.search_icon), textColor);
        TextView text = (TextView) v.findViewById(R.id.direct_text);
        text.setTextColor(textColor);
        text.setText(AppConfig.getInstance(getContext()).getAppString(24));
        // The QR label text was already set above, so only its colour is applied here.
        text = (TextView) v.findViewById(R.id.scan_qr_text);
        text.setTextColor(textColor);
        text = (TextView) v.findViewById(R.id.search_text);
        text.setTextColor(textColor);
        text.setText(AppConfig.getInstance(getContext()).getAppString(45));
        directButton.setOnClickListener(new FloorplanFooterDirectClickListener(this));
        scanQrButton.setOnClickListener(new FloorplanFooterScanQrClickListener(this));
        searchButton.setOnClickListener(new FloorplanFooterSearchClickListener(this));
    }

    /**
     * Mutates the background drawable first, so the tint does not spread to other drawables that
     * share its state. It then recolours the drawable with SRC_IN, which keeps the icon's shape
     * and replaces its colour.
     */
    private void tintIcon(ImageView icon, int textColor) {
        Drawable drawable = icon.getBackground();
        drawable = drawable.mutate();
        drawable.setColorFilter(textColor, PorterDuff.Mode.SRC_IN);
        icon.setBackground(drawable);
    }

    @Override
    public void onViewportChanged(int screenHeight, int dataHeight) {
        super.onViewportChanged(screenHeight, dataHeight);
        if(callback != null) {
            callback.onCommentChanged(screenHeight, dataHeight);
        }
    }

    /**
     * Replaces any earlier callback; passing null turns off all forwarding.
     */
    public void setFloorplanFooterInterface(CommentEventListener listener) {
        callback = listener;
    }

}

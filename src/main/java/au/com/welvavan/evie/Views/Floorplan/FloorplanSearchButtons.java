/*
 * Panel holding a QR option and a Bluetooth option, labelled from an app string, with both icons
 * tinted in one configured colour. The owning search view attaches the click listeners to the two
 * layouts and calls one of the show methods. Each show method hides the other option and gives the
 * remaining one a single-option background.
 */
package au.com.welvavan.evie.Views.Floorplan;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.kings0615.R;

public class FloorplanSearchButtons extends BaseFloorplanView
{
    private ConstraintLayout qrLayout;
    private ConstraintLayout bluetoothLayout;

    public FloorplanSearchButtons(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initViews() {
        super.initViews();
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates into this view, so findViewById on the panel still reaches qrLayout and
        // bluetoothLayout by id from the search view.
        View v = inflater.inflate(R.layout.floorplan_search_buttons, this);
        qrLayout = v.findViewById(R.id.qrLayout);
        bluetoothLayout = v.findViewById(R.id.bluetoothLayout);
        TextView editText = v.findViewById(R.id.editText);
        editText.setText(AppConfig.getInstance(getContext()).getAppString(AppLog.code751));
        ImageView bluetoothIcon = v.findViewById(R.id.bluetooth_icon);
        bluetoothIcon.setColorFilter(AppConfig.getInstance(getContext()).getColor(8));
        ImageView qrIcon = v.findViewById(R.id.qr_icon);
        qrIcon.setColorFilter(AppConfig.getInstance(getContext()).getColor(8));

    }

    public void showBluetoothOnly() {
        qrLayout.setVisibility(View.GONE);
        bluetoothLayout.setBackground(this.getResources().getDrawable(R.drawable.floorplan_option_single));
    }

    /**
     * Calling both show methods hides both options, because neither method makes the other option
     * visible again.
     */
    public void showQrOnly() {
        bluetoothLayout.setVisibility(View.GONE);
        qrLayout.setBackground(this.getResources().getDrawable(R.drawable.floorplan_option_single));
    }
}

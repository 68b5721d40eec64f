/*
 * Reads two configuration values for the stored index and type and passes them to LinkOpener,
 * either as a directions request or, with a third value, as a geo map. Any exception, including
 * one from AppConfig, is turned into a short toast that matches the chosen mode.
 */
package au.com.welvavan.evie.Core.callbacks;

import android.view.View;
import android.widget.Toast;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.LinkOpener;
import au.com.welvavan.kings0615.R;

// Show directions to, or the map of, the configured location
public class DirectionsClickListener implements View.OnClickListener {

    final CoreLayoutFragment owner;
    private int type;
    private int index;
    /**
     * True selects directions and false the map view; it also picks the toast text on failure.
     */
    private boolean directions;

    public DirectionsClickListener(CoreLayoutFragment owner, int index, int type, boolean directions) {
        this.owner = owner;
        this.directions = directions;
        this.type = type;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        try {
            AppConfig config = AppConfig.getInstance(owner.getActivity());
            if (directions) {
                LinkOpener.openDirections(owner.getActivity(), config.getStringValue(index, type, 120), config.getStringValue(index, type, 121));
            } else {
                // The map call adds the value stored under key 1 as a third argument.
                LinkOpener.openGeo(owner.getActivity(), config.getStringValue(index, type, 120), config.getStringValue(index, type, 121), config.getStringValue(index, type, 1));
            }
        } catch (Exception ex) {
            Toast.makeText(owner.getActivity(), directions ? owner.getActivity().getString(R.string.directions_unavail) : owner.getActivity().getString(R.string.map_unavail), Toast.LENGTH_SHORT).show();
        }
    }
}

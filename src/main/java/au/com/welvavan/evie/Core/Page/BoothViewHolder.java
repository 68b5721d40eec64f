/*
 * Holds the views of one module's row and recolors its label according to the module's
 * availability.
 */
package au.com.welvavan.evie.Core.Page;

import android.widget.ImageView;
import android.widget.TextView;

import au.com.welvavan.evie.Models.Loadable;
import au.com.welvavan.evie.Models.modules.Module;
import au.com.welvavan.kings0615.R;

public class BoothViewHolder {
    Module module;

    TextView label;
    Loadable availability;
    boolean available;

    ImageView icon;

    final FeedbackPage floorplan;

    public BoothViewHolder(FeedbackPage floorplan, Module m){
        this.floorplan = floorplan;
        this.module = m;
    }

    /**
     * Returns true when no warning color is left on the label. For an unavailable row it does
     * nothing; loaded availability sets the default color. Otherwise the label gets a fixed ARGB
     * color and the result is false, and label and availability must be set first.
     */
    public boolean updateTextColor(){
        if(!available){
            return true;
        }

        if(availability.isLoaded()){
            label.setTextColor(floorplan.getResources().getColor(R.color.textDefault));

            return true;
        }

        label.setTextColor(0xFFD34836);

        return false;
    }
}

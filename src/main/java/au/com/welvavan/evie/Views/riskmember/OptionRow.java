/*
 * Holds the state of one selectable field row on the form. It keeps the Module whose subModules
 * are the choices, the text view that lists the chosen ones, the arrow button, and the chosen
 * indices.
 */
package au.com.welvavan.evie.Views.riskmember;

import android.widget.ImageButton;
import android.widget.TextView;

import au.com.welvavan.evie.Models.modules.Module;

import java.util.ArrayList;

/*----- OPTION ROW CLASS HOLDER ----*/
/*Describes each field row of a Risk Member Entry Form*/
public class OptionRow {
    final RiskMemberForm  form;

    Module field;
    TextView valueText;
    public ImageButton editButton;
    /**
     * Indices into field.subModules in picker order. The list starts empty, so a new row shows the
     * unselected text.
     */
    ArrayList<Integer> selectedOptions;

    public OptionRow(RiskMemberForm form, Module field, TextView value, ImageButton
                     arrowButton) {
        this.form                       = form;
        this.field = field;
        this.valueText = value;
        this.editButton = arrowButton;
        selectedOptions = new ArrayList<>();
    }
}

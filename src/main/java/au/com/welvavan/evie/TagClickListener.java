/*
 * Opens the project whose EventItem is stored in the clicked view's tag, after leaving a
 * breadcrumb built from the label.
 */
package au.com.welvavan.evie;

import android.view.View;
import android.widget.TextView;

import au.com.welvavan.evie.Models.EventItem;

import com.bugsnag.android.Bugsnag;

class TagClickListener implements View.OnClickListener{
    final Loader loader;
    final TextView label;
    TagClickListener(Loader loader, TextView label) {
        this.loader = loader;
        this.label = label;
    }
    @Override
    public void onClick(View view) {
        // Concatenating label puts the TextView's toString into the breadcrumb, not its displayed
        // text.
        Bugsnag.leaveBreadcrumb(label + " clicked.");
        EventItem tag = (EventItem)view.getTag();
        loader.openProject(tag.title);
    }

}

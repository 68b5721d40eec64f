/*
 * Opens the project behind a tapped list row by looking up the row's EventItem in the
 * LoaderListAdapter and passing its title to openProject.
 */
package au.com.welvavan.evie;

import android.view.View;
import android.widget.AdapterView;

import au.com.welvavan.evie.Models.EventItem;

class ItemSelectListener implements AdapterView.OnItemClickListener{
    final Loader loader;
    ItemSelectListener(Loader loader) {
        this.loader = loader;
    }
    @Override
    public void onItemClick (AdapterView<?> parent, View view, int position, long id){
        // The cast expects the list's adapter to be a LoaderListAdapter, and getEntry follows its
        // filtered flag, so position maps to the rows actually shown.
        LoaderListAdapter adapter = (LoaderListAdapter)parent.getAdapter();
        EventItem item = adapter.getEntry(position);
        loader.openProject(item.title);
    }
}

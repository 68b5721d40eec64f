/*
 * Reports the clicked row's module to the search callback once the delay ends.
 */
package au.com.welvavan.evie.Views.Floorplan;

import au.com.welvavan.evie.Models.modules.Module;

class SearchResultDelayedRunnable
        implements Runnable
{

    final SearchResultClickListener listener;

    SearchResultDelayedRunnable(SearchResultClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run()
    {
        int position = listener.holder.getAdapterPosition();
        // -1 means the holder is no longer bound to a row, so nothing is reported.
        if (position == -1) {
            return;
        }
        // Reuses onAaqChanged, passing the module's template id and module id as its two ints.
        listener.adapter.search.callback.onAaqChanged(((Module)listener.adapter.sessions.get(position)).getTemplateId(), ((Module)listener.adapter.sessions.get(position)).getModuleId());
    }
}

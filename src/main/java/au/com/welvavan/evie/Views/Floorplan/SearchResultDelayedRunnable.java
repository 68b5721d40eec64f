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
        listener.adapter.search.callback.onAaqChanged(((Module)listener.adapter.sessions.get(listener.holder.getAdapterPosition())).getTemplateId(), ((Module)listener.adapter.sessions.get(listener.holder.getAdapterPosition())).getModuleId());
    }
}

package au.com.welvavan.evie.Core.Page;

import java.util.List;

class ListLoadCallback implements com.e.a.b_2 {

    final DatedListFragment owner;

    ListLoadCallback(DatedListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void a(Exception e) {
    }

    @Override
    public void a(List<com.e.a.a_2> result) {
        if (owner.t() == null) {
            return;
        }
        owner.t().runOnUiThread(new RefreshRunnable(this));
        owner.showItems(result);
    }
}

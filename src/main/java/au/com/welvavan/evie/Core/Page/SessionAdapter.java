package au.com.welvavan.evie.Core.Page;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import au.com.welvavan.kings0615.R;

/**
 * Shows each voting session of SessionListFragment as a one-line text row. It reads owner.sessions
 * on every call and holds no copy of its own, so replacing that list and notifying the adapter is
 * enough to refresh the rows.
 */
class SessionAdapter extends BaseAdapter {
    final SessionListFragment owner;
    SessionAdapter(SessionListFragment owner) {
        this.owner = owner;
    }
    @Override
    public int getCount() {
        return this.owner.sessions.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View myView = convertView;
        if (myView == null) {
            // The inflated layout's root must be a TextView, because the row is cast to one below;
            // recycled rows skip inflation.
            myView = ((LayoutInflater) this.owner.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_1l, null);
        }

        ((TextView)myView).setText(this.owner.sessions.get(position).title);
        return myView;
    }
}

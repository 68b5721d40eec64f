/*
 * Binds DatedListFragment's items to its list view. It returns at once if the fragment has no
 * activity, adds a no-data message view when the item list is empty, then always sets a new
 * PageItemAdapter.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.ViewGroup;

import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.kings0615.R;

class AdapterUpdateTask implements Runnable {

        final DatedListFragment fragment;

        AdapterUpdateTask(DatedListFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void run() {

            if(fragment.getActivity() == null) {
                return;
            }

            if(fragment.items.size() == 0) {
                fragment.addMessageView((ViewGroup)fragment.rootView, au.com.welvavan.evie.Models.AppConfig.getInstance(fragment.getContext()).getAppString(AppLog.code662), R.drawable.no_data);
            }

            fragment.listView.setAdapter(new PageItemAdapter(fragment));
        }
    }

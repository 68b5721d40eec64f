/*
 * Opens the tapped leaderboard profile through the host BaseActivity, passing the fragment's
 * depth. It records the tapped index first so the fragment can scroll back to it after the next
 * refresh; if reading the entry throws, it logs the error and returns without navigating.
 */
package au.com.welvavan.evie.screens;

import android.view.View;
import android.widget.AdapterView;

import au.com.welvavan.evie.Core.callbacks.BaseActivity;
import au.com.welvavan.evie.Models.AppLog;

class LeaderboardItemClickListener implements AdapterView.OnItemClickListener {

    final LeaderboardFragment owner;

    LeaderboardItemClickListener(LeaderboardFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

        owner.selectedPosition = position;

        String profileId = null;
        try {
            profileId = owner.adapter.getEntry(position).publicProfileId;
        } catch (Exception e) {
            AppLog.logMessage(e.getMessage());
            return;
        }

        BaseActivity master = (BaseActivity)owner.getActivity();
        master.joinProfile(owner.getActivity(), profileId, owner.depth);
    }
}

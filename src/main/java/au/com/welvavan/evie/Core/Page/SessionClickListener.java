package au.com.welvavan.evie.Core.Page;

import android.view.View;
import android.widget.AdapterView;

import au.com.welvavan.evie.screens.VotingFragment;

/**
 * Opens a VotingFragment for the tapped voting session, passing the session's id and title.
 */
class SessionClickListener implements AdapterView.OnItemClickListener {
    final SessionListFragment owner;
    SessionClickListener(SessionListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        // Position 0 is skipped and the rest shift down by one, so a tap on position 2 opens
        // sessions.get(1).
        position -= 1;
        if (position >= 0) {
            // open session
            VotingFragment screen = new VotingFragment();
            screen.setSession(owner.sessions.get(position).sessionId, owner.sessions.get(position).title);
            owner.getHostActivity().addFragment(screen, 1000, Boolean.valueOf(true));
        }
    }
}

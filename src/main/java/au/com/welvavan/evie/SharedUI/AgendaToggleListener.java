/*
 * Relays agenda refresh callbacks to the session menu fragment, whose clearUserData expands or
 * collapses the agenda and closes the dropdown.
 */
package au.com.welvavan.evie.SharedUI;

import au.com.welvavan.evie.Views.StandaloneInteractiveSession.AgendaItemRefresher;

class AgendaToggleListener implements AgendaItemRefresher
{
	final InteractiveSessionMenuFragment sessionFragment;

	AgendaToggleListener(InteractiveSessionMenuFragment fragment)
	{
		sessionFragment = fragment;
	}

	@Override
	public void refresh()
	{
		sessionFragment.clearUserData();
	}
}

/*
 * Maps the four interactive-card options to handleSessionAction, passing 2, 1, 0 or null first and
 * the picked value second. Whichever option is picked, a value of 3 opens the results page instead
 * of dispatching.
 */
package au.com.welvavan.evie.SharedUI;

import au.com.welvavan.evie.Views.StandaloneInteractiveSession.MenuSelectionListener;

class SessionActionListener implements MenuSelectionListener
{
	final InteractiveSessionMenuFragment sessionFragment;

	SessionActionListener(InteractiveSessionMenuFragment fragment)
	{
		sessionFragment = fragment;
	}

	@Override
	public void onFirstOptionPicked(int index)
	{
		sessionFragment.handleSessionAction(2, index);
	}

	@Override
	public void onSecondOptionPicked(int opt)
	{
		sessionFragment.handleSessionAction(1, opt);
	}

	@Override
	public void onThirdOptionPicked(int opt)
	{
		sessionFragment.handleSessionAction(0, opt);
	}

	@Override
	public void onFourthOptionPicked(int opt)
	{
		sessionFragment.handleSessionAction(null, opt);
	}
}

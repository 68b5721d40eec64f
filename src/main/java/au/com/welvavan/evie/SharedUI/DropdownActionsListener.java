/*
 * Handles the four buttons of the session screen's dropdown menu by calling into the owning
 * InteractiveSessionMenuFragment. The buttons show a dialog, open the about page, restart the app,
 * or confirm a change of event. That confirmation is built on each tap: its OK action restarts the
 * main activity with the KEY_SELECT_PROJECT extra, and its cancel action only dismisses it.
 */
package au.com.welvavan.evie.SharedUI;

import android.view.View;

import au.com.welvavan.evie.Core.Page.AboutPage;
import au.com.welvavan.evie.Core.PageLauncher;
import au.com.welvavan.evie.Views.MaterialAlertDialog;
import au.com.welvavan.evie.Views.StandaloneInteractiveSession.MiscButtonsListener;

class DropdownActionsListener implements MiscButtonsListener
{
	final InteractiveSessionMenuFragment sessionFragment;

	DropdownActionsListener(InteractiveSessionMenuFragment fragment)
	{
		sessionFragment = fragment;
	}

	@Override
	public void onFirstButtonTap()
	{
		sessionFragment.showDialog(46, 1);
	}

	@Override
	public void onSecondButtonTap()
	{
		AboutPage aboutPage = new AboutPage();
		aboutPage.configure(PageLauncher.createEmptyLayout(), 0, null);
		sessionFragment.getBaseActivity().addFragment(aboutPage, 1, true);
	}

	@Override
	public void onThirdButtonTap()
	{
		sessionFragment.dropdownMenu.closeIfOpen();
		sessionFragment.restartApp();
	}

	@Override
	public void onFourthButtonTap()
	{
		final MaterialAlertDialog dialog = new MaterialAlertDialog(sessionFragment.getContext());
		dialog.setTitle(sessionFragment.appData.getAppString(28));
		dialog.setMessage("Changing events will require you to re-enter the event code of this event to access it again. Are you sure you want to change events?");
		dialog.setOkButton(sessionFragment.appData.getAppString(28), (View v) ->
				dismissAndSelectProject(dialog, v));
		dialog.setCancelButton(sessionFragment.appData.getAppString(40), (View v) ->
				dismissDialog(dialog, v));
		dialog.show();
	}

	/**
	 * The OK action dismisses the confirmation before restarting. It passes the same
	 * KEY_SELECT_PROJECT extra that SelectProjectListener passes from the main menu.
	 */
	private void dismissAndSelectProject(MaterialAlertDialog dialog, View v) {
		dialog.dismiss();
		sessionFragment.getMainActivity().restartWithExtra("KEY_SELECT_PROJECT");
	}

	private static void dismissDialog(MaterialAlertDialog dialog, View v) {
		dialog.dismiss();
	}
}

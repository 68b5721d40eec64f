/*
 * Handles the session screen's misc buttons. The primary and secondary actions dispatch to the
 * first module returned by getModulesByParentAndTemplate for 0 with 30 or 330, and do nothing when
 * the list is empty. The dismiss action opens a NotesFragment keyed by SyncManager.formatKey(22,
 * 1, 2), with config string 22/1/1 as its third argument. It is pushed with the same arguments the
 * dropdown uses for the about page.
 */
package au.com.welvavan.evie.SharedUI;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.modules.Module;
import au.com.welvavan.evie.Models.modules.ModuleQueries;
import au.com.welvavan.evie.Models.sync.SyncManager;
import au.com.welvavan.evie.Views.StandaloneInteractiveSession.SessionCardListener;
import au.com.welvavan.evie.screens.NotesFragment;

import java.util.List;

class SessionMiscActionsListener implements SessionCardListener
{
	final InteractiveSessionMenuFragment sessionFragment;

	SessionMiscActionsListener(InteractiveSessionMenuFragment fragment)
	{
		sessionFragment = fragment;
	}

	@Override
	public void onPrimaryAction()
	{
		List<Module> menu = ModuleQueries.getModulesByParentAndTemplate(sessionFragment.getContext(), 0, 30);
		if (menu.size() <= 0)
			return;
		Module module = menu.get(0);
		sessionFragment.dispatchResult(30, module.getModuleId(), 1, null);
	}

	@Override
	public void onSecondaryAction()
	{
		List<Module> menu2 = ModuleQueries.getModulesByParentAndTemplate(sessionFragment.getContext(), 0, 330);
		if (menu2.size() <= 0)
			return;
		Module module2 = menu2.get(0);
		sessionFragment.dispatchResult(330, module2.getModuleId(), 1, null);
	}

	@Override
	public void onDismissAction()
	{
		NotesFragment fragment = new NotesFragment();
		fragment.setNoteInfo(
				SyncManager.formatKey(22, 1, 2),
				2,
				AppConfig.getInstance(sessionFragment.getContext()).getStringValue(22, 1, 1));
		sessionFragment.getBaseActivity().addFragment(fragment, 1, true);
	}
}

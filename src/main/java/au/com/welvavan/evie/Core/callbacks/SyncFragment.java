/*
 * Base fragment that loads the accessible module menu, routes menu actions and module launches,
 * and syncs with the server. syncWithServer builds a JSON request from stored data versions, the
 * current project and saved preferences. It skips the request when less than 60 seconds have
 * passed since the last successful response, unless the caller overrides the wait.
 * handleSyncResponse applies the reply in a fixed order: restart, stored preferences, update
 * flags, then the notification and message flags passed to the subclass's abstract hooks, then the
 * profile data. loadMenuItems must run before a sync, because the sync reads menuItems; without it
 * the exception is caught and no request is sent.
 */
package au.com.welvavan.evie.Core.callbacks;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import au.com.welvavan.evie.Core.PageLauncher;
import au.com.welvavan.evie.Loader;
import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.network.ObjectFetchTask;
import au.com.welvavan.evie.Models.FragmentHost;
import au.com.welvavan.evie.Models.Project;
import au.com.welvavan.evie.Models.ProgressHelper;
import au.com.welvavan.evie.Models.PushRegistration;
import au.com.welvavan.evie.Models.SqlUpdater;
import au.com.welvavan.evie.Models.StatsReporter;
import au.com.welvavan.evie.Models.sync.ProfileCache;
import au.com.welvavan.evie.Models.sync.SyncManager;
import au.com.welvavan.evie.Models.modules.CellStateFactory;
import au.com.welvavan.evie.Models.modules.Module;
import au.com.welvavan.evie.Models.modules.ModulePair;
import au.com.welvavan.evie.Models.modules.ModuleQueries;
import au.com.welvavan.evie.Views.WebViewPopup;
import au.com.welvavan.kings0615.R;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

//
// Fragment that syncs with the server, allows logging out and refreshing the app
//

public abstract class SyncFragment extends Fragment {

	/**
	 * Set by loadMenuItems from ProgressHelper. It is used as the module id for config lookups and
	 * for access recording in checkNotifications.
	 */
	protected int sectionId;

	// Time of the last sync, used to skip syncs within the cooldown
	protected Date lastSyncTime;

	// The module list
	public ArrayList<ModulePair> menuItems;
	private Context appContext;

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		// Kept so that clearUserData can pass a context from the sync callback.
		appContext = activity;
	}

	protected void loadMenuItems() {
		menuItems = ModuleQueries.getAccessibleModules(getActivity());

		// When the build type preference is 2 and feature 9 is on, an extra entry made of two
		// Module(2, 9) objects is put first in the menu.
		if (AppUtils.getIntPref(getActivity(), "KEY_BUILD_TYPE") == 2 && AppConfig.getInstance(getActivity()).isFeatureEnabled(9)) {
			ModulePair createModuleEntry = new ModulePair(new Module(2, 9),new Module(2, 9));
			menuItems.add(0, createModuleEntry);
		}

		sectionId = ProgressHelper.computeProgress(this.getActivity(), 3, 1);
	}

	protected void refreshMenu() {
		loadMenuItems();
	}

	public void restartApp() {
		restartLoader();
	}

	// Open the linked mandatory module if its state is not complete
	protected void checkMandatoryItem() {
		AppConfig appConfig = AppConfig.getInstance(this.getActivity());
		// A link value of 0 means no linked module. Otherwise the module opens under template 216
		// only while its stored status is not viewed.
		int toDisable = appConfig.getLinkValue(3, 1, 216);
		if (toDisable == 0) {
			return;
		}

		if (!CellStateFactory.loadStatus(this.getActivity(), new Module(toDisable, 216)).viewed) {
			showDialog(216, toDisable);
		}
	}

	public String getExitTerm() {
		String exitTerm = AppUtils.getStringPref(this.getActivity(), "KEY_BUILD_EXIT_TERM");

		// The stored preference takes priority. App string 62 is used when the preference is null
		// or empty.
		if (TextUtils.isEmpty(exitTerm)) {
			exitTerm = AppConfig.getInstance(this.getActivity()).getAppString(62);
		}

		return exitTerm;
	}

	protected void restartLoader() {
		// Finishes the current activity and starts Loader, which restarts the app from its entry
		// screen.
		this.getActivity().finish();
		Intent i = new Intent(this.getActivity(), Loader.class);
		startActivity(i);
	}

	public FragmentHost getBaseActivity() {
		return (FragmentHost) getActivity();
	}

	public BaseActivity getMainActivity() {
		return (BaseActivity) getActivity();
	}

	/**
	 * Maps action codes to activity calls: 1 starts a camera scan, 2 and 3 restart the activity
	 * with no extra or with the project selection extra, and 4 shows a large message. Any other
	 * code is ignored.
	 */
	public void handleMenuAction(int action) {
		switch(action) {
			case 2:
				((BaseActivity)getActivity()).restartWithExtra((String)null);
				break;
			case 3:
				((BaseActivity)getActivity()).restartWithExtra("KEY_SELECT_PROJECT");
				break;
			case 4:
				getMainActivity().showLargeMessage(AppConfig.getInstance(this.getContext()).getAppString(AppLog.code329), AppConfig.getInstance(this.getContext()).getAppString(AppLog.code483), R.drawable.loader_icon_unavailable, false);
				break;
			case 1:
				((BaseActivity)getActivity()).startCameraScan();
				break;
		}
	}

	// Record access and open the configured notification module if one is set
	public void checkNotifications() {
		AppConfig appConfig = AppConfig.getInstance(this.getActivity());
		int requireNotifications = appConfig.getIntValue(6, sectionId, 131);
		int targetTemplate = appConfig.getIntValue(6, sectionId, 132);

		// Access is recorded before the checks, so it is counted even when no module opens. A
		// module opens only when config values 131 and 132 are both nonzero.
		StatsReporter.recordAccess(this.getActivity(), 6, sectionId);

		if (requireNotifications == 0 || targetTemplate == 0) {
			return;
		}

		// Launch module
		showDialog(requireNotifications, targetTemplate);
	}

	/**
	 * Opens no dialog itself. It calls dispatchResult with result code 1000 and an empty Module(0,
	 * 0) as the extra.
	 */
	public void showDialog(int templateId, int moduleId) {
		dispatchResult(templateId, moduleId, 1000, new Module(0, 0));
	}

	public void dispatchResult(int templateId, int moduleId, int resultCode, Object extra) {
		// Template 9 is treated as a menu action whose code is the module id. For example,
		// dispatchResult(9, 3, …) restarts the activity with the project selection extra and opens
		// no page.
		if (templateId == 9) {
			handleMenuAction(moduleId);
		} else {
			switch (templateId) {
				// Opening the notification or message templates first clears the matching
				// indicator through the subclass hook, and then the page opens.
				case 45:
				case 46:
					onNotificationsChanged(false);
					break;
				case 70:
					onMessagesChanged(false);
					break;
			}

			PageLauncher.openModulePage(this.getActivity(), this.getBaseActivity(), templateId, moduleId, extra, new Module(0, 0), resultCode, 0);
		}
	}

	protected abstract void onNotificationsChanged(boolean visible);
	protected abstract void onMessagesChanged(boolean visible);

	public void syncWithServer(final boolean refreshNotifications, boolean overrideTimeout) {
		try {
			JSONObject syncParams = null;

			// Check if the idle time has elapsed
			int cooldownTimeSeconds = 60;
			// The override makes the sync run regardless of the cooldown. Without a previous
			// successful sync it also runs.
			boolean runSync = overrideTimeout;

			// If we don't have a last sync time, we obviously want to sync
			if(lastSyncTime == null)
			{
				runSync = true;
			}
			else
			{
				// Check the difference between the current time and the last sync time
				Date dateNow = new Date();
				// Integer division drops fractions. For example, 59.9 seconds counts as 59, which
				// is below the 60-second cooldown, so no request is made.
				long diffSeconds = (dateNow.getTime() - lastSyncTime.getTime()) / 1000;

				if(diffSeconds >= cooldownTimeSeconds)
				{
					runSync = true;
				}
			}

			AppConfig appConfig = AppConfig.getInstance(this.getActivity());
			ObjectFetchTask task = null;
			if(runSync)
			{
				syncParams = AppConfig.createDefaultJson(this.getActivity());

				int[] versions = SqlUpdater.getStoredVersions(this.getActivity());

				Project currentProject = new Project();
				currentProject.loadProject(this.getActivity(), AppUtils.getProjectId(this.getActivity()));

				// Stored version slot 0 goes out as dataVersion and slot 2 as languageVersion.
				syncParams.put("dataVersion", versions[0]);
				syncParams.put("language", currentProject.languageCode);

				// Only pass the profile timestamp when a delegate is logged in
				if(AppUtils.isValidUuid(currentProject.delegateId))
				{
					String syncValue = appConfig.getProfileStringOrDefault("lastUpdated", "2000-01-01 00:00:00");
					syncParams.put("profileLastUpdated", syncValue);
				}

				boolean showAlerts = false;
				// The latest alert id is sent only if a menu entry's second module uses template
				// 45. It is read from a preference keyed by project id.
				for(ModulePair p : menuItems)
				{
					if(p.second.getTemplateId() == 45)
					{
						showAlerts = true;
						break;
					}
				}

				if(showAlerts)
				{
					syncParams.put("latestAlertId", AppUtils.getIntPref(this.getActivity(), "KEY_LATEST_ALERT" + currentProject.projectId));
				}

				syncParams.put("languageVersion", versions[2]);
				String timestampValue = AppUtils.getStringPrefOrDefault(this.getActivity(), "KEY_LATEST_NOTIFICATION_" + currentProject.projectId, "2000-01-01 00:00:00");
				syncParams.put("latestNotificationTime", timestampValue);


				task = new ObjectFetchTask(ApiUrls.getSyncUrl()) {
					@Override
					public void onObjectLoaded(JSONObject json)
					{
						// A null result leaves lastSyncTime unchanged, so the next call tries
						// again. handleSyncResponse catches its own errors, so any non-null reply
						// starts the cooldown and triggers SyncManager.syncNow.
						if(json != null)
						{
							// Check for updates
							handleSyncResponse(json);
							lastSyncTime = new Date();
							clearUserData();
						}
					}
				};
			}

			if(refreshNotifications)
			{
				// Refresh the push registration
				PushRegistration.doRegistration(getActivity());
			}

			// Sync with server if it's necessary
			if(task != null)
			{
				// The thread pool executor lets this task run alongside other AsyncTasks instead
				// of waiting in the default serial queue.
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, syncParams);
			}
		}
		catch (Exception ex) {
			// Any failure while building the request, such as a JSON error or a null menuItems,
			// ends the sync with only a printed stack trace.
			ex.printStackTrace();
		}
	}

	private void clearUserData()
	{
		SyncManager.syncNow(appContext);
	}

	private void logout()
	{
		// Send log out call. Doesn't require a response
		AppConfig appConfig = AppConfig.getInstance(this.getActivity());
		// The logout request is sent without waiting, and its reply is ignored.
		ObjectFetchTask task = new ObjectFetchTask(ApiUrls.getLogoutUrl()) {
			@Override
			public void onObjectLoaded(JSONObject json)
			{

			}
		};

		JSONObject logoutParams = AppConfig.createDefaultJson(getContext());
		task.execute(logoutParams);

		// Update current active project for app
		Project currentProject = new Project();
		currentProject.loadProject(this.getActivity(), appConfig.projectId);
		// Clearing the delegate id and saving the project signs the user out for later launches.
		// The profile fields in AppConfig are then reset, and the activity refreshes its menu.
		currentProject.delegateId = "";
		currentProject.saveProject(this.getActivity());

		// Remove the current profile object
		appConfig.setProfile(null);
		appConfig.setProfileId(0);
		appConfig.loaded = false;
		appConfig.projectKey = null;

		reloadActivity();
	}

	private void showEula()
	{
		final Context c = getContext();
		WebViewPopup popup = new WebViewPopup(c) {
			@Override
			protected void onDismissed(boolean accept)
			{
				AppLog.logMessage(accept ? "Success!" : "Declined!");

				// If rejected, log user out
				if(!accept)
				{
					logout();
				}
			}
		};
	}

	private void reloadActivity()
	{
		// Let the activity reset its state after logout
		((BaseActivity)(getActivity())).refreshMenu();
	}

	private void handleSyncResponse(JSONObject response)
	{
		try
		{
            // A response code other than 200 ends handling before any state changes.
            if(response.getInt("response") != 200) {
                return;
            }

			// A forced update restarts the app through the loader
			boolean force = response.getBoolean("forceUpdate");

			// A forced update shows a toast and restarts through the loader, skipping everything
			// after it.
			if(force) {
				Toast.makeText(this.getActivity(), AppConfig.getInstance(getContext()).getAppString(AppLog.code678), Toast.LENGTH_SHORT).show();
				restartLoader();
				return;
			}

			if(response.has("projectReference")) {
				AppUtils.putStringPref(this.getActivity(), "KEY_PROJECT_REFERENCE", response.getString("projectReference"));
			}

			if(response.has("requireEulaAcceptance"))
			{
				boolean requireEula = response.getBoolean("requireEulaAcceptance");

				if(requireEula)
				{
					showEula();
				}
			}

			if(response.has("badgeRegexRules"))
			{
				AppUtils.putStringPref(this.getActivity(), "KEY_BADGE_REGEX_RULES", response.getString("badgeRegexRules"));
			}

			// Check if an update is available, and return here if it is
			if(response.getBoolean("updatesAvailable")) {
				// Flag as needing update
				AppUtils.putBooleanPref(this.getActivity(), "KEY_UPDATES_AVAILABLE", true);
				return;
			}
			else
			{
				// No updates available, record that we have checked
				SqlUpdater.saveLatestUpdate(this.getActivity());
			}

			// Pass on whether there are new notifications and messages
			boolean newNotifications = response.getBoolean("newNotifications");
			onNotificationsChanged(newNotifications);
			boolean newMessages = response.getBoolean("newMessages");
			onMessagesChanged(newMessages);

			if(response.has("profileObject") && !response.isNull("profileObject"))
			{
				try
				{
					JSONObject profile = response.getJSONObject("profileObject");
					// The profile is cached and applied only when it is a non-null object with at
					// least one key. It is stored under the delegate id of the current project.
					if (profile.keys().hasNext())
					{
						String s = profile.toString();
						if (!TextUtils.isEmpty(s))
						{
							ProfileCache.saveProfile(this.getActivity(), Project.getDelegateIdForProject(this.getActivity(), AppUtils.getProjectId(this.getActivity())), s);
							AppConfig.getInstance(this.getActivity()).setProfile(profile);
						}
					}
				} catch (Exception e){
					// Profile is left unchanged on failure
				}
			}

			if(response.has("profilePoints") && !response.isNull("profilePoints")) {
				try {
					// The raw points string is cached, and AppConfig then sets the profile id from
					// it. JSON or number errors are logged and do not stop handling.
					String profilePointsJsonString = response.getString("profilePoints");
					ProfileCache.savePoints(this.getActivity(), Project.getDelegateIdForProject(this.getActivity(), AppUtils.getProjectId(this.getActivity())), profilePointsJsonString);
					AppConfig.getInstance(this.getActivity()).setProfileIdFromString(profilePointsJsonString);
				} catch (JSONException e) {
					AppLog.logMessage(e.getMessage());
				} catch (NumberFormatException f) {
					AppLog.logMessage(f.getMessage());
				}
			}
		}
		catch(Exception ex)
		{
			// Malformed responses are ignored
		}
	}
}

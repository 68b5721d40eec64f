/*
 * Shows and edits a list of key contacts, each a name, a phone and a uuid, kept as a JSON array in
 * a preference keyed by the project id plus "_KeyContacts". buildContent loads that array into
 * storedContacts and lays out the page in order: the header markup, one block per contact from
 * addContactRow, the add and import rows, then a tall spacer footer. The listener classes in this
 * package share the package-private fields here. They remove and re-add addButton, importButton,
 * emptyView and footerView around each change, so the buttons stay below the rows and the footer
 * stays last. Additions and deletions are written back through saveContacts.
 */
package au.com.welvavan.evie.Core.contacts;

import android.content.ContentResolver;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import au.com.welvavan.evie.Core.LinkActionClickListener;
import au.com.welvavan.evie.Core.ContentBuilder;
import au.com.welvavan.evie.Core.callbacks.ScrollablePage;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.ImageLoader;
import au.com.welvavan.evie.Models.modules.Module;
import au.com.welvavan.evie.SharedUI.BottomSheetDialog;
import au.com.welvavan.evie.Views.MaterialAlertDialog;
import au.com.welvavan.evie.Views.riskmember.RiskMemberForm;
import au.com.welvavan.kings0615.R;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactsPage extends ScrollablePage {
	/**
	 * ImportClickListener passes this code to ensurePermission and onRequestPermissionsResult
	 * checks for it, so both must use this one field.
	 */
	int permissionRequestCode = 13;

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only a grant for this page's own request opens the picker; a denial or a different
		// request code does nothing here.
		if (requestCode == permissionRequestCode) {
			// If request is cancelled, the result arrays are empty.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				showContactPicker();
			}
		}
	}

	/**
	 * Import candidates for the picker that is open, one per phone number. Checkbox tags index
	 * into this list, and ImportConfirmListener reads the enabled flags.
	 */
	ArrayList<PluginTag> contactItems = new ArrayList<>();
	private int iconSize;
	private int margin;
	private int textColor;
	/**
	 * Every listener in this package adds and removes views through this builder, so it must
	 * exist, which buildContent ensures, before any of them runs.
	 */
	ContentBuilder formBuilder;
	View emptyView;
	View addButton;
	View importButton;
	View footerView;
	/**
	 * In-memory copy of the saved contacts; each entry is an object with name, phone and uuid
	 * strings.
	 */
	JSONArray storedContacts;

	AppConfig session;

	@Override
	public void buildContent(RelativeLayout root) {
		super.buildContent(root);
		session = AppConfig.getInstance(getContext());
		// These sizes and the colour are set before reset() and before any row is built, because
		// those read margin, iconSize and textColor.
		iconSize = AppUtils.dpToPx(24, getContext());
		margin = AppUtils.dpToPx(16, getContext());
		textColor = session.getColor(11);

		String contactString = AppUtils.getStringPref(getContext(), session.projectId + "_KeyContacts");
		// Preference text that doesn't parse as a JSON array leaves the page starting with no
		// contacts.
		try {
			storedContacts = new JSONArray(contactString);
		} catch (JSONException ex) {
			storedContacts = new JSONArray();
		}

		formBuilder = new ContentBuilder(getContext(), contentLayout2);
		// This is the class's own private reset(), which builds the empty-state message, not
		// formBuilder.reset(). The view is kept so the listeners can remove and restore it.
		emptyView = reset();
		String header = session.getStringValue(getTemplateId(), getModuleId(), 3);
		formBuilder.reset();
		formBuilder.renderMarkup(ContactsPage.this, header);
		formBuilder.flushViews();
		formBuilder.reset();
		formBuilder.addLabel(AppConfig.getInstance(getContext()).getAppString(AppLog.code592), true);
		// The empty message appears only when nothing is stored; the listeners add it back when
		// the list is empty again.
		if (storedContacts.length() == 0) {
			formBuilder.addViewToContent(emptyView);
		}
		formBuilder.flushViews();
		for (int x = 0; x < storedContacts.length(); x++) {
			try {
				JSONObject json = (JSONObject) storedContacts.get(x);
				// Rows are rebuilt with add set to false so loading doesn't append them to
				// storedContacts again. An entry missing a field throws JSONException, which is
				// logged, and that entry is skipped.
				addContactRow((String) json.get("name"), (String) json.get("phone"), (String) json.get("uuid"), false);
			} catch (JSONException ex) {
				AppLog.logMessage(ex.getMessage());
			}
		}

		formBuilder.reset();
		// Both rows are created after the contact blocks so they sit below them, and they are kept
		// in fields so the listeners can move them.
		addButton = formBuilder.addClickableRow(AppConfig.getInstance(getContext()).getAppString(AppLog.code593), new AddClickListener(this));
		importButton = formBuilder.addClickableRow("Import Contacts", new ImportClickListener(this));

		formBuilder.flushViews();
		// The spacer is added last and kept in footerView so the listeners can take it out and
		// re-add it at the end.
		footerView = formBuilder.addTallSpacer();
	}

	/**
	 * Fills a bottom sheet with a title, one checkbox row per phone number of each device contact,
	 * and an Import action. contactItems is replaced with a new list, so a reopened sheet starts
	 * from new checkboxes and a new list.
	 */
	void showContactPicker() {
		BottomSheetDialog dialog = new BottomSheetDialog(getContext());

		TextView title = new TextView(getContext());
		title.setText(AppConfig.getInstance(getContext()).getAppString(AppLog.code594));
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.bodyTextTitle));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(margin, margin, 0, 0);
		title.setLayoutParams(params);
		title.setTextColor(textColor);
		dialog.addView(title);

		contactItems = new ArrayList<>();

		// Collect every phone number of every contact that has one
		ContentResolver cr = getContext().getContentResolver();
		Cursor phones = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
		if (phones.getCount() > 0) {
			while (phones.moveToNext()) {
				String id = phones.getString(phones.getColumnIndex(ContactsContract.Contacts._ID));
				String name = phones.getString(phones.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
				// Contacts with no phone number are skipped. A contact with two numbers gives two
				// candidates under the same name.
				if (phones.getInt(phones.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)) > 0) {
					Cursor pCur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
					while (pCur.moveToNext()) {
						String phoneNumber = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
						contactItems.add(new PluginTag(this, name, phoneNumber));
					}
					pCur.close();
				}
			}
		}
		phones.close();

		for (int x = 0; x < contactItems.size(); x++) {
			LinearLayout container = new LinearLayout(getContext());
			container.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			containerParams.setMargins(margin, margin, 0, 0);
			container.setLayoutParams(containerParams);

			CheckBox item = new CheckBox(getContext());
			// The index x is stored as the tag so ContactCheckListener can find the matching entry
			// in contactItems.
			item.setTag(x);
			item.setOnCheckedChangeListener(new ContactCheckListener(this, item));
			TextView checkItem = new TextView(getContext());
			// ImportConfirmListener later passes key as the name and value as the phone.
			checkItem.setText(contactItems.get(x).key + " - " + contactItems.get(x).value);
			container.addView(item);
			container.addView(checkItem);

			dialog.addView(container);
		}

		RelativeLayout footer = new RelativeLayout(getContext());
		footer.setLayoutParams(new LinearLayoutCompat.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		TextView save = new TextView(getContext());
		save.setText("Import");
		RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		textParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		textParams.setMargins(0, margin, margin, margin);
		save.setLayoutParams(textParams);
		save.setTextColor(textColor);
		// The sheet is passed along so the confirm listener can dismiss it after adding the
		// checked contacts.
		save.setOnClickListener(new ImportConfirmListener(this, dialog));
		footer.addView(save);
		dialog.addView(footer);
		dialog.show();
	}

	/**
	 * Adds one contact block: a header with the name and an Edit control, a phone image button,
	 * and a hidden RiskMemberForm that carries the uuid for editing or deleting. With add set to
	 * true the contact is also appended to storedContacts and saved; rebuilding from storage
	 * passes false.
	 */
	void addContactRow(String name, final String phone, String uuid, boolean add) {
		formBuilder.reset();
		View header = buildHeaderView(name);
		formBuilder.addViewToContent(header);
		// The icon name formats to "bi_7.png"; the click listener gets action 4 and the phone
		// number.
		View phoneButton = formBuilder.addImageButton(getActivity().getLayoutInflater(), phone, String.format(Locale.ENGLISH, "bi_%s.png", 7), 0, new LinkActionClickListener(ContactsPage.this, 4, phone), null);
		// Tag 200 finds the text inside the phone button, and tag 1000 finds the name label set in
		// buildHeaderView. Both go to the edit listeners so they can read and rewrite the shown
		// values.
		TextView phoneText = (TextView) phoneButton.findViewWithTag(200);
		TextView nameText = (TextView) header.findViewWithTag(1000);

		RiskMemberForm form = new RiskMemberForm(getContext(), new ArrayList<Module>());
		form.hideEmailLayout();
		form.setUUID(uuid);
		// The form stays hidden until EditConfirmListener fades it in.
		form.setVisibility(View.GONE);

		RelativeLayout layout = header.findViewById(R.id.risk_header_view_edit);
		// The Edit control swaps the header and the phone button for the form. The form's save
		// button swaps them back, and the form's header deletes the contact.
		layout.setOnClickListener(new EditConfirmListener(this, phoneButton, form, nameText, phoneText));

		form.setSaveClickListener(new EditSaveListener(this, form, layout, nameText, phoneText, phoneButton));

		form.setHeaderClickListener(new DeleteClickListener(this, header, phoneButton, form));
		formBuilder.addViewToContent(form);
		formBuilder.flushViews();
		if (add) {
			try {
				// put appends at the end, so the stored order matches the order in which rows were
				// added.
				storedContacts.put(new JSONObject().put("name", name).put("phone", phone).put("uuid", uuid));
				saveContacts();
			} catch (JSONException ex) {
			}
		}
	}

	/**
	 * Builds a name label, tagged 1000, on the left and, aligned right, a wrapper with id
	 * risk_header_view_edit that holds an icon and the word Edit.
	 */
	private View buildHeaderView(String name) {
		RelativeLayout view = new RelativeLayout(getContext());
		TextView text = new TextView(getContext());
		text.setText(name);
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.bodyTextTitle));
		text.setTextColor(textColor);
		text.setTag(1000);
		RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		textParams.setMargins(margin, margin, 0, 0);

		text.setLayoutParams(textParams);

		RelativeLayout editWrapper = new RelativeLayout(getContext());
		editWrapper.setId(R.id.risk_header_view_edit);
		RelativeLayout.LayoutParams editWrapperParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		editWrapperParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		editWrapperParams.topMargin = margin;
		editWrapperParams.rightMargin = margin;
		editWrapper.setLayoutParams(editWrapperParams);

		ImageView icon = new ImageView(getContext());
		RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(iconSize, iconSize);
		iconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		iconParams.addRule(RelativeLayout.CENTER_VERTICAL);
		icon.setLayoutParams(iconParams);
		icon.setImageBitmap(ImageLoader.loadTintedResource(getActivity(), R.drawable.icon_circle_add, textColor));
		// The id must be set before the Edit text's LEFT_OF rule reads icon.getId(); otherwise the
		// rule would get View.NO_ID.
		icon.setId(R.id.risk_edit_icon);

		TextView editText = new TextView(getContext());
		editText.setText("Edit");
		editText.setTextColor(textColor);
		RelativeLayout.LayoutParams editTextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		editTextParams.addRule(RelativeLayout.LEFT_OF, icon.getId());
		editTextParams.addRule(RelativeLayout.CENTER_VERTICAL);
		editTextParams.rightMargin = AppUtils.dpToPx(8, getContext());
		editText.setLayoutParams(editTextParams);

		editWrapper.addView(icon);
		editWrapper.addView(editText);

		view.addView(editWrapper);
		view.addView(text);
		return view;
	}

	/**
	 * Builds the centred empty-state message, with a margin on every side, that buildContent keeps
	 * in emptyView.
	 */
	private View reset() {
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(margin, margin, margin, margin);
		layout.setLayoutParams(layoutParams);

		TextView tv = new TextView(getContext());
		tv.setText(AppConfig.getInstance(getContext()).getAppString(AppLog.code595));
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(16);

		layout.addView(tv);
		return layout;
	}

	/**
	 * Rebuilds storedContacts without any entry whose uuid equals the given one, so duplicates are
	 * all removed. It changes only memory, so the caller must call saveContacts. If an entry has
	 * no uuid, the exception is logged and storedContacts keeps its old contents, because the swap
	 * happens only after the loop.
	 */
	void removeContact(String uuid) {
		JSONArray updatedContacts = new JSONArray();
		try {
			for (int x = 0; x < storedContacts.length(); x++) {
				if (!storedContacts.getJSONObject(x).get("uuid").equals(uuid)) {
					updatedContacts.put(storedContacts.get(x));
				}
			}
			storedContacts = updatedContacts;
		} catch (Exception ex) {
			AppLog.logMessage(ex.getMessage());
		}
	}

	/**
	 * Writes the whole array under the same key that buildContent reads, and leaves a breadcrumb
	 * in the error-reporting log.
	 */
	final void saveContacts() {
		AppUtils.putJsonArrayPref(getContext(), session.projectId + "_KeyContacts", storedContacts);
		com.bugsnag.android.Bugsnag.leaveBreadcrumb("Added store custom  contacts to SharedPref. ");
	}

	/**
	 * Both save listeners show this when the name or phone field is empty; the dialog has only an
	 * OK button.
	 */
	final void showError() {
		MaterialAlertDialog alertDialogDefault = new MaterialAlertDialog(getContext());
		alertDialogDefault.setTitle(R.string.error_occured);
		alertDialogDefault.setMessage(AppConfig.getInstance(getContext()).getAppString(AppLog.code596));
		alertDialogDefault.setOkButton(AppConfig.getInstance(getContext()).getAppString(34), null);
		alertDialogDefault.hideCancelButton();
		alertDialogDefault.show();
	}
}

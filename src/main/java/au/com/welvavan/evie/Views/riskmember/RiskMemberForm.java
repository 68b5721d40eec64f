/*
 * Builds a form for one risk member: a coloured title bar, name, phone and email inputs, one
 * selectable row per Module in the field list, and a save area. Construction inflates the layout,
 * binds and fills the inputs, then adds a row per field. Text watchers copy typed text back into
 * name, phone and email. Each row's click listeners open a FeedbackDialog, whose handler stores
 * the chosen subModule indices in that OptionRow and calls refreshOptionText. Callers read results
 * through the getters and getOptions, and attach header and save actions through the listener
 * setters.
 */
package au.com.welvavan.evie.Views.riskmember;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.modules.Module;
import au.com.welvavan.evie.Views.FeedbackDialog;
import au.com.welvavan.kings0615.R;

import java.util.ArrayList;
import java.util.UUID;

public class RiskMemberForm extends LinearLayout {

    private final int menuLimit = 6;

    /**
     * Field definitions in display order; each entry's subModules are the choices for its row.
     */
    private ArrayList<Module> riskFields;
    /**
     * Kept in step with the inputs by FieldTextWatcher. The setters also write them directly.
     */
    String name;
    String phone;
    String email;

    /**
     * Set only by initNewMember, so it is true after the empty-form constructor and false after
     * the pre-populated one.
     */
    private boolean isNewMember = false;
    /**
     * Random for an empty form; parsed from the caller's string otherwise.
     */
    private UUID memberId;

    private Context context;
    /**
     * Source of the form's labels, hints, module texts and title colour.
     */
    private AppConfig stringSource;

    /*Forms Layout Views*/
    public ImageView headerImage;
    public TextView headerDescription;

    LinearLayout nameLayout;
    public EditText nameInput;

    LinearLayout phoneLayout;
    public EditText phoneInput;

    LinearLayout emailLayout;
    public EditText emailInput;

    RelativeLayout saveContainer;


    /**
     * Pixel margins from 16dp and 8dp, set in buildForm before bindViews and addFieldRow read
     * them.
     */
    private int horizontalMargin;
    private int verticalMargin;
    private int titleColor;

    private OnClickListener headerClickListener;
    private OnClickListener saveClickListener;


    /*UI Form listener*/
    public void setHeaderClickListener(View.OnClickListener listener) {
        // A null listener is ignored, so the previously stored one stays in effect.
        if (listener == null) {
            return;
        }

        headerClickListener = listener;
        if (headerImage != null) {
            headerImage.setOnClickListener(headerClickListener);
        }

        if(headerDescription != null) {
            headerDescription.setOnClickListener(headerClickListener);
        }
    }

    public void setSaveClickListener(View.OnClickListener listener) {
        // Null is passed straight through here, which detaches any save action.
        saveClickListener = listener;
        if (saveContainer != null) {
            saveContainer.setOnClickListener(saveClickListener);
        }
    }

    /**
     * One OptionRow per field, in riskFields order. getOptions and the pre-populated constructor
     * depend on this index alignment.
     */
    public ArrayList<OptionRow> menuItems;
    /*Initialises empty form pass in values for editing form */

    /**
     * Constructor to initialise an Empty Risk Member Form.
     */
    public RiskMemberForm(Context context, ArrayList<Module> formFields) {
        super(context);
        riskFields = formFields;
        // buildForm later replaces menuItems with a new list, so only the flag and id set here
        // survive.
        initNewMember();
        buildForm(context);
    }

    /**
     * Constructor to initialise a Risk Member Form with pre populated values.
     * @param memberId - a string representation of the memberID
     * @param menuOptions - list of integers selected by the member
     * @param formFields -the fields required with nested field options
     */
    public RiskMemberForm(Context context, String name, String phone, String email,
                          String memberId, ArrayList<ArrayList<Integer>> menuOptions,
                          ArrayList<Module> formFields) {
        super(context);
        this.context = context;
        riskFields = formFields;
        this.context = context;
        this.name = name;
        this.phone = phone;
        this.email = email;
        // Parsing happens before any view is built. A malformed string throws
        // IllegalArgumentException from UUID.fromString.
        this.memberId = UUID.fromString(memberId);
        // name, phone and email are assigned first because buildForm writes them into the inputs.
        buildForm(context);
        // populate menu with selected options
        for (int i = 0; i < menuOptions.size(); i++) {
            // The caller's inner list is kept as is, so later picker choices clear and refill that
            // same object.
            menuItems.get(i).selectedOptions = menuOptions.get(i);
            refreshOptionText(menuItems.get(i));
        }
    }


    /*Form Setup Methods*/
    private void initNewMember() {
        isNewMember = true;
        this.memberId = UUID.randomUUID();
        menuItems = new ArrayList<>();
    }

    private void buildForm(Context context) {
        stringSource = AppConfig.getInstance(context);
        menuItems = new ArrayList<>();
        this.context = context;

        horizontalMargin = AppUtils.dpToPx(16, context);
        verticalMargin = AppUtils.dpToPx(8, context);

        titleColor = stringSource.getColor(11);

        /*Initialise Layout & Components*/
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this view makes the inflated children searchable by the findViewById calls
        // below.
        layoutInflater.inflate(R.layout.risk_member_form_layout, this, true);
        ViewGroup entryList = (ViewGroup) this.findViewById(R.id.risk_form_container);


        /*Replace the phone title text from the XML*/
        TextView phoneTitle = (TextView) this.findViewById(R.id.inputTitlePhone);
        String phoneText = stringSource.getAppString(AppLog.code341) + ":";
        phoneTitle.setText(phoneText);


        /*Build Form*/
        bindViews();
        for (Module menuItem : riskFields) {
            addFieldRow(layoutInflater, menuItem, entryList);
        }
        // A new row has no selection yet, so this gives each row the unselected text.
        for (OptionRow option : menuItems) {
            refreshOptionText(option);
        }
    }

    /*----- GETTERS AND SETTERS ----*/

    public String getName() {
        return this.name;
    }

    public String getPhone() {
        return this.phone;
    }

    public String getEmail() {
        return this.email;
    }

    public void setUUID(String memberId) {
        this.memberId = UUID.fromString(memberId);
    }


    public void setName(String name) {
        this.name = name;
        // setText fires the input's watcher, which stores the same text into the field again.
        this.nameInput.setText(name);
    }

    public void setPhone(String phone) {
        this.phone = phone;
        this.phoneInput.setText(phone);
    }

    public void setEmail(String email) {
        this.email = email;
        this.emailInput.setText(email);
    }

    public String getMemberID() {
        // Both constructors set memberId, so this never reaches a null id.
        return this.memberId.toString();
    }

    public ArrayList<OptionRow> getMenuHolder() {
        return menuItems;
    }

    /**
     * The returned outer list is new, but its inner lists are the rows' own lists, so changing one
     * changes that row's selection.
     */
    public ArrayList<ArrayList<Integer>> getOptions() {
        ArrayList<ArrayList<Integer>> list = new ArrayList<>();
        for (int i = 0; i < menuItems.size(); i++) {
            list.add(menuItems.get(i).selectedOptions);
        }
        return list;
    }

    /*----- VIEW BINDINGS ----*/

    private void bindViews() {

        // set margins
        LayoutParams lp;
        // Sizes the whole form: full parent width, 16dp side margins and 8dp top and bottom.
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);
        this.setLayoutParams(lp);

        // title bar
        LinearLayout titleLayout = (LinearLayout) findViewById(R.id.formTitleBar);
        titleLayout.setBackgroundColor(titleColor);

        TextView headerTitle = (TextView) titleLayout.findViewById(R.id.headerTitleTxtView);
        headerTitle.setText(AppConfig.getInstance(context).getAppString(AppLog.code582));
        headerTitle.setTextColor(Color.WHITE);

        // getDimension already returns pixels, so the size is applied with the pixel unit to avoid
        // scaling it again.
        float fontSize = context.getResources().getDimension(R.dimen.bodyTextTitle);
        headerTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);



        headerDescription = (TextView) titleLayout.findViewById(R.id.headerBtnDescripTxt);
        headerDescription.setText(AppConfig.getInstance(context).getAppString(AppLog.code583));
        headerDescription.setTextColor(Color.WHITE);
        headerDescription.setTextSize(AppUtils.dpToPx(6, context));

        headerImage = (ImageView) titleLayout.findViewById(R.id.headerImgBtn);
        headerImage.setBackgroundColor(Color.TRANSPARENT);
        headerImage.setClickable(true);
        headerDescription = (TextView) titleLayout.findViewById(R.id.headerBtnDescripTxt);


        /*Input Fields Layout*/
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, verticalMargin, 0, verticalMargin);

        nameLayout = (LinearLayout) findViewById(R.id.nameInputLayout);
        phoneLayout = (LinearLayout) findViewById(R.id.phoneInputLayout);
        emailLayout = (LinearLayout) findViewById(R.id.emailInputLayout);


        /*Save Button*/
        saveContainer = (RelativeLayout) findViewById(R.id.risk_form_save_container);
        TextView saveButton = (TextView)saveContainer.findViewById(R.id.risk_form_save_button);
        saveButton.setText(stringSource.getAppString(18));

        /*BIND INPUT VIEWS */
        nameInput = (EditText) nameLayout.findViewById(R.id.inputValueName);
        phoneInput = (EditText) phoneLayout.findViewById(R.id.inputValuePhone);
        emailInput = (EditText) emailLayout.findViewById(R.id.inputValueEmail);

        //Text Watchers
        nameInput.addTextChangedListener(new FieldTextWatcher(this, nameInput));
        phoneInput.addTextChangedListener(new FieldTextWatcher(this, phoneInput));
        emailInput.addTextChangedListener(new FieldTextWatcher(this, emailInput));


        //Hints
        nameInput.setHint(AppConfig.getInstance(context).getAppString(AppLog.code584));
        phoneInput.setHint(AppConfig.getInstance(context).getAppString(AppLog.code585));
        emailInput.setHint(AppConfig.getInstance(context).getAppString(AppLog.code586));

        //Set values
        nameInput.setText(name);
        phoneInput.setText(phone);
        emailInput.setText(email);
    }


    /*----- SELECT LIST FOR RISK MEMBER FIELDS  ----*/

    private void addFieldRow(LayoutInflater inflater, Module field, ViewGroup container) {
        // Inflated without a parent, given explicit params, and added to the container only after
        // its listeners are wired.
        View row = inflater.inflate(R.layout.risk_select_list_layout, null);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams
                .WRAP_CONTENT);
        lp.setMargins(0, verticalMargin, 0, verticalMargin);
        row.setLayoutParams(lp);

        TextView rowTitle = (TextView) row.findViewById(R.id.selectListTitle);
        TextView rowBtnDesc = (TextView) row.findViewById(R.id.selectListBtnDesc);
        TextView rowOptions = (TextView) row.findViewById(R.id.riskOptionSelection);
        ImageButton rowBtn = (ImageButton) row.findViewById(R.id.selectListImgBtn);
        // Multiply mode tints the arrow icon with the title colour.
        rowBtn.setColorFilter(titleColor, PorterDuff.Mode.MULTIPLY);

        rowTitle.setText(stringSource.getModuleStringValue(field, 1));
        float fontSize = context.getResources().getDimension(R.dimen.bodyTextTitle);
        rowTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        rowTitle.setTextColor(titleColor);

        rowBtnDesc.setText("Edit");
        rowBtnDesc.setTextSize(AppUtils.dpToPx(6, context));
        rowBtnDesc.setTextColor(titleColor);

        LayoutParams optionsParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams
                .WRAP_CONTENT);
        // The value text is indented by twice the 16dp side margin on the left, with an 8dp gap
        // above.
        optionsParams.setMargins(horizontalMargin * 2, verticalMargin, horizontalMargin, 0);
        rowOptions.setTypeface(null, Typeface.ITALIC);
        rowOptions.setTextSize(AppUtils.dpToPx(6, context));
        rowOptions.setLayoutParams(optionsParams);


        // Both click targets share this one row object. Adding it here keeps menuItems
        // index-aligned with riskFields.
        OptionRow buttonLine = new OptionRow(this, field, rowOptions, rowBtn);
        menuItems.add(buttonLine);
        rowBtnDesc.setOnClickListener(new EditRowClickListener(this, buttonLine));
        rowBtn.setOnClickListener(new ButtonRowClickListener(this, buttonLine));
        container.addView(row);
    }



    /*----- HIDE VIEWS  ----*/
    public void hideEmailLayout() {
        if(emailLayout != null) {
            emailLayout.setVisibility(View.GONE);
        }
    }

    public void hideSaveContainer() {
        if(saveContainer != null) {
            saveContainer.setVisibility(View.GONE);
        }
    }


    /*----- SELECTED OPTION HANDLER  ----*/
    public void showOptionPicker(OptionRow candidateRow) {
        OptionRow buttonLine = candidateRow;
        // The dialog receives the row's choices and its current selection list. The handler writes
        // the new choice back and refreshes the text.
        FeedbackDialog tempPicker = new FeedbackDialog(context, buttonLine.field.subModules,
                buttonLine.selectedOptions, new OptionSelectionHandler(this, buttonLine));
        tempPicker.setRange(1, 0);
        tempPicker.show();
    }

    void refreshOptionText(OptionRow candidateRow) {
        int optionCount = candidateRow.selectedOptions.size();
        // With nothing selected, the row shows the configured unselected text and stops here.
        if (optionCount == 0 || candidateRow.selectedOptions.isEmpty()) {
            String unselectText = AppConfig.getInstance(context).getAppString(AppLog.code587);
            candidateRow.valueText.setText(unselectText);
            return;
        }
        StringBuilder optionTexts = new StringBuilder();
        // Each index picks a subModule whose text is appended, with the platform line separator
        // between entries but not after the last. For selections [2, 0], the result is the third
        // choice's text, a line break, then the first choice's text.
        for (int i = 0; i < optionCount; i++) {
            // An index outside subModules throws IndexOutOfBoundsException.
            Module optionField = candidateRow.field.subModules.get(candidateRow.selectedOptions.get(i));
            String optionText = stringSource.getModuleStringValue(optionField, 1);
            optionTexts.append(optionText);
            // ..... build separators
            if (i < optionCount - 1) {
                optionTexts.append(System.getProperty("line.separator"));
            }
        }
        candidateRow.valueText.setText(optionTexts);
    }

}

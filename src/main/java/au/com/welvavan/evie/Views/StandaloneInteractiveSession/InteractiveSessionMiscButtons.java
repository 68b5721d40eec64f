/*
 * Row of three tinted buttons whose taps go to a SessionCardListener as primary, secondary and
 * dismiss actions. Module queries decide how many buttons count, which picks the layout, and the
 * second button is hidden when hasLinkedContent is false. Colours start from built-in defaults,
 * overridden by the same three configuration keys the interactive session card reads.
 */
package au.com.welvavan.evie.Views.StandaloneInteractiveSession;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import au.com.welvavan.evie.Core.Page.SectionListPage;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.modules.Module;
import au.com.welvavan.evie.Models.modules.ModuleQueries;
import au.com.welvavan.kings0615.R;

import java.util.List;

/**
 * Row of three tinted buttons; the second one is hidden when no session list is available.
 */
public class InteractiveSessionMiscButtons extends LinearLayout {
    ConstraintLayout firstButton;
    private ImageView firstIcon;
    private int firstColor;

    ConstraintLayout secondButton;
    private ImageView secondIcon;
    private int secondColor;

    ConstraintLayout thirdButton;
    private ImageView thirdIcon;
    private int thirdColor;

    private SessionCardListener clickActions;

    public InteractiveSessionMiscButtons(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // One flag per button. The first needs at least one module for parent 0 and template 30,
        // and the second at least one for template 330; in edit mode both are true.
        boolean[] MiscButton = new boolean[3];
        MiscButton[0] = isInEditMode() || ModuleQueries.getModulesByParentAndTemplate(getContext(), 0, 30).size() > 0;
        MiscButton[1] = isInEditMode() || ModuleQueries.getModulesByParentAndTemplate(getContext(), 0, 330).size() > 0;
        MiscButton[2] = true;  // the third button is always counted

        int numButtonEnabled = 0;
        for (int i = 0; i < 3; i++) {
            numButtonEnabled += (MiscButton[i] ? 1 : 0);
        }
        // The count drops by one when no linked content is available. E.g. all three flags true
        // but hasLinkedContent false gives 3 - 1 = 2, which selects the horizontal-content layout.
        boolean includeLinkedContent = hasLinkedContent();
        numButtonEnabled = (includeLinkedContent ? numButtonEnabled : numButtonEnabled - 1);
        // Only a count of exactly 3 selects the standard layout.
        int layout = numButtonEnabled == 3 ? R.layout.standalone_is_misc_buttons : R.layout.standalone_is_misc_buttons_horizontal_content;
        View view = inflater.inflate(layout, this);
        firstButton = view.findViewById(R.id.item1);
        secondButton = view.findViewById(R.id.item2);
        thirdButton = view.findViewById(R.id.item3);

        firstIcon = view.findViewById(R.id.imageView);
        secondIcon = view.findViewById(R.id.imageView1);
        thirdIcon = view.findViewById(R.id.imageView2);

        AppConfig appConfig = AppConfig.getInstance(getContext());
        TextView tvChatbot = view.findViewById(R.id.textView);
        tvChatbot.setText(appConfig.getAppString(27));
        TextView tvSpeaker = view.findViewById(R.id.textView1);
        tvSpeaker.setText(appConfig.getAppString(3));
        TextView tvLinkedContent = view.findViewById(R.id.textView2);
        tvLinkedContent.setText(appConfig.getAppString(14));
        // GONE rather than invisible, so the hidden button takes no space in the row.
        if (!includeLinkedContent) {
            secondButton.setVisibility(GONE);
        }

        // Built-in defaults, kept in edit mode and whenever an override is empty or fails
        // Color.parseColor.
        firstColor = Color.parseColor("#00ACCD");
        secondColor = Color.parseColor("#0072BC");
        thirdColor = Color.parseColor("#7D55C7");

        if (!isInEditMode()) {
            // Optional colour overrides from the configuration
            String chatbotColorText = appConfig.getStringValue(2, 1, 3016);
            String speakerColorText = appConfig.getStringValue(2, 1, 3017);
            String linkedContentColorText = appConfig.getStringValue(2, 1, 3018);
            if (!TextUtils.isEmpty(chatbotColorText)) {
                try {
                    firstColor = Color.parseColor(chatbotColorText);
                } catch (Exception ignore) {

                }
            }
            if (!TextUtils.isEmpty(speakerColorText)) {
                try {
                    secondColor = Color.parseColor(speakerColorText);
                } catch (Exception ignore) {

                }
            }
            if (!TextUtils.isEmpty(linkedContentColorText)) {
                try {
                    thirdColor = Color.parseColor(linkedContentColorText);
                } catch (Exception ignore) {

                }
            }
        }

        // mutate() gives each drawable its own state, so these filters do not recolour other views
        // that share the same resource. Backgrounds turn white and icons take their button's
        // colour.
        firstButton.getBackground().mutate().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        secondButton.getBackground().mutate().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        thirdButton.getBackground().mutate().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        firstIcon.getDrawable().mutate().setColorFilter(firstColor, PorterDuff.Mode.SRC_IN);
        secondIcon.getDrawable().mutate().setColorFilter(secondColor, PorterDuff.Mode.SRC_IN);
        thirdIcon.getDrawable().mutate().setColorFilter(thirdColor, PorterDuff.Mode.SRC_IN);

        firstButton.setOnClickListener(this::onFirstClicked);
        secondButton.setOnClickListener(this::onSecondClicked);
        thirdButton.setOnClickListener(this::onThirdClicked);
        if (!isInEditMode()) {
            final int finalNumButton = numButtonEnabled;
            // Added only outside edit mode, with the inflated view, the final count and the
            // per-button flags.
            view.getViewTreeObserver().addOnPreDrawListener(new MiscButtonsPreDrawListener(this, view, finalNumButton, MiscButton));
        }
    }

    /**
     * Each tap is forwarded only if a listener is set: the first button goes to onPrimaryAction,
     * the second to onSecondaryAction and the third to onDismissAction.
     */
    private void onFirstClicked(View view) {
        if (clickActions != null) {
            clickActions.onPrimaryAction();
        }
    }

    private void onSecondClicked(View view) {
        if (clickActions != null) {
            clickActions.onSecondaryAction();
        }
    }

    private void onThirdClicked(View view) {
        if (clickActions != null) {
            clickActions.onDismissAction();
        }
    }

    /**
     * Linked content needs at least one template 330 module under parent 0; an empty list gives
     * false. Otherwise SectionListPage decides availability from the first such module's template
     * and module ids.
     */
    private boolean hasLinkedContent() {
        List<Module> sessions = ModuleQueries.getModulesByParentAndTemplate(getContext(), 0, 330);
        if (sessions.size() == 0) {
            return false;
        }
        SectionListPage sessionListPage = new SectionListPage();
        return  sessionListPage.isSessionAvailable(getContext(), sessions.get(0).getTemplateId(), sessions.get(0).getModuleId());
    }

    public void setClickActions(SessionCardListener clickActions) {
        this.clickActions = clickActions;
    }
}

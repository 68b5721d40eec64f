package au.com.welvavan.evie.Views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.welvavan.evie.Core.ContentBuilder;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.FragmentHost;
import au.com.welvavan.evie.Models.modules.Module;
import au.com.welvavan.evie.Models.modules.ModuleIdentity;
import au.com.welvavan.evie.Models.modules.ModuleQueries;
import au.com.welvavan.kings0615.R;

import java.util.List;

/**
 * Popup showing a module's body text, followed by a wrapping row of capsules, one per child
 * module.
 */
public class ScheduleCapsuleView extends PopupDialog implements ModuleIdentity {

    private int moduleId;
    public ScheduleCapsuleView(Context context, FragmentHost host, int moduleId) {
        super(context, host);
        this.moduleId = moduleId;
    }

    @Override
    public void show() {
        // Content is rebuilt on each show, before the dialog appears.
        setupCancelButton();
        super.show();
    }

    @Override
    protected void setupCancelButton() {

        super.setupCancelButton();

        ContentBuilder builder = new ContentBuilder(content.getContext(), getScrollHolder());
        AppConfig settings = AppConfig.getInstance(content.getContext());
        List<Module> childModules = ModuleQueries.loadChildModules(getContext(), getTemplateId(), getModuleId(), 5);
        builder.reset();

        builder.addBodyText(settings.getModuleStringValue(this, 1), true, true);

        // With no children, only the body text is added.
        if (childModules.size() > 0) {

            int sideMargin = AppUtils.dpToPx(16, getContext());
            int smallMargin = AppUtils.dpToPx(8, getContext());

            // FlowLayout wraps capsules onto a new line when a row is full.
            org.apmem.tools.layouts.FlowLayout layout = new org.apmem.tools.layouts.FlowLayout(getContext());
            layout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams layoutParams =  new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(sideMargin, 0, sideMargin, smallMargin);
            layout.setLayoutParams(layoutParams);

            for (Module child: childModules) {

                RelativeLayout capsule = new RelativeLayout(getContext());
                org.apmem.tools.layouts.FlowLayout.LayoutParams capsuleParams =  new org.apmem.tools.layouts.FlowLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // 16 dp to the right and 8 dp above each capsule spaces them both across and
                // between wrapped lines.
                capsuleParams.rightMargin = sideMargin;
                capsuleParams.topMargin = smallMargin;
                capsule.setLayoutParams(capsuleParams);
                capsule.setBackgroundResource(R.drawable.schedule_stream_capsule);
                try {
                    // mutate gives this capsule its own drawable state, so changes do not reach
                    // other views that share the resource. A background that is not a
                    // GradientDrawable is only logged.
                    GradientDrawable capsuleDrawable = (GradientDrawable) capsule.getBackground().mutate();
                    capsuleDrawable.invalidateSelf();
                }
                catch (Exception e) {
                    AppLog.logMessage(e.getMessage());
                }

                TextView textView = new TextView(getContext());
                textView.setText(settings.getModuleStringValue(child, 1));
                textView.setTextColor(Color.WHITE);
                RelativeLayout.LayoutParams textParams =  new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                int smallPadding = AppUtils.dpToPx(2, getContext());
                // 8 dp each side and 2 dp top and bottom inside the capsule.
                textParams.setMargins(smallMargin, smallPadding, smallMargin, smallPadding);
                textView.setLayoutParams(textParams);
                capsule.addView(textView);

                layout.addView(capsule);

            }
            builder.addViewToContent(layout);

        }
        // Called once after every view has been added to the builder.
        builder.flushViews();

        setHeaderImage(settings.getModuleImageUrl(this, 1));
        setupOkButton(getTemplateId(), moduleId);

    }

    @Override
    public int getModuleId() {
        return moduleId;
    }

    @Override
    public int getTemplateId() {
        // Fixed template id. getTemplateId, the child query and setupOkButton all use it.
        return 86;
    }

}

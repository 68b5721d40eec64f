/*
 * Base popup dialog: a titleless window on the popup background, with a cancel button, an optional
 * header image and an optional OK button. Each show() installs the layout, so setHeaderImage,
 * getScrollHolder and setupOkButton find their views only after show or setupCancelButton has run.
 * OK opens a module page through PageLauncher in the host's context, then dismisses the popup.
 */
package au.com.welvavan.evie.Views;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import au.com.welvavan.evie.Core.PageLauncher;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Models.FragmentHost;
import au.com.welvavan.evie.Models.ScalableImageView;
import au.com.welvavan.evie.Models.modules.Module;
import au.com.welvavan.kings0615.R;

import com.squareup.picasso.Picasso;

public class PopupDialog extends Dialog {
	/**
	 * The hosting fragment; its context and itself are handed to PageLauncher when OK is pressed.
	 */
	protected FragmentHost content;

	public PopupDialog(Context context, FragmentHost content){
		super(context);
		this.content   = content;
		// Removing the title must happen before any content view is set, which is why it is done
		// in the constructor.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);	
		this.getWindow().setBackgroundDrawable(this.getContext().getResources().getDrawable(R.drawable.popup_background));
	}

	@Override
	public void show(){
		// Each show reloads the layout and cancel button before the window appears, replacing
		// views set up by an earlier show.
		setupCancelButton();
		super.show();

	}

	protected void setupCancelButton(){
		this.setContentView(R.layout.generic_popup_material);
		int color = AppConfig.getInstance(this.getContext()).getColor(11);
		Button button = (Button) this.findViewById(R.id.popup_cancel);
		button.setBackgroundResource(R.drawable.list_selector);
		button.setText(AppConfig.getInstance(this.getContext()).getAppString(AppLog.code330));
		button.setTextColor(color);
		button.setOnClickListener(new CancelClickListener(this));
	}

	protected LinearLayout getScrollHolder(){
		LinearLayout scrollHolder = (LinearLayout) this.findViewById(R.id.popup_scroll_holder);
		return scrollHolder;
	}

	protected void setHeaderImage(String imageName){
		// A null or empty name hides the header view instead of loading an image.
		if(TextUtils.isEmpty(imageName)){
			this.findViewById(R.id.popup_header).setVisibility(View.GONE);
		}else{
			ScalableImageView iv = (ScalableImageView) this.findViewById(R.id.popup_header);
			iv.aspectRatio = AppConfig.getInstance(this.getContext()).getAspectRatio();
			// The URL is the configured images base plus the name, and the generic header shows
			// until the image loads.
			Picasso.get().load(ApiUrls.imagesUrl + imageName).placeholder(R.drawable.header_generic).into(iv);
		}
	}
	
	protected void setupOkButton(int pageId, int moduleId){
		int color = AppConfig.getInstance(this.getContext()).getColor(11);
		Button button = (Button) this.findViewById(R.id.popup_ok);
		button.setText(AppConfig.getInstance(this.getContext()).getAppString(AppLog.code315));
		button.setVisibility(View.VISIBLE);
		button.setBackgroundResource(R.drawable.list_selector);
		button.setTextColor(color);
		button.setOnClickListener(new OkClickListener(this, pageId, moduleId));

	}

	protected void submitChoice(int pageId, int moduleId){
		// Opens the page for the given ids with a new Module(0, 0) and the fixed arguments 1000
		// and 0, then closes the popup.
		PageLauncher.openModulePage(content.getContext(), content, pageId, moduleId, null, new Module(0, 0), 1000, 0);
		this.dismiss();
	}

}

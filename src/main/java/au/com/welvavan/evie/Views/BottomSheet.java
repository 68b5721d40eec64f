/*
 * Builds a full-width dialog pinned to the bottom of the screen and fills it with tappable rows,
 * each with a title and an icon that Picasso fetches. Callers get an instance from create(), chain
 * addButton or addImageButton calls to append rows in order, then call show(). A tap on a row runs
 * the caller's listener and then dismisses the dialog. Lifting a finger anywhere on the sheet
 * layout dismisses it too.
 */
package au.com.welvavan.evie.Views;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Views.TableCells.ForegroundLinearLayout;
import au.com.welvavan.kings0615.R;

import com.squareup.picasso.Picasso;

public class BottomSheet {
    private LinearLayout sheetLayout;
    private Context context;
    Dialog dialog;

    public static BottomSheet create(Context context){
        return new BottomSheet(context);
    }

    /**
     * Private, so instances come only from create(). setUp runs here so the dialog exists before
     * any row is added.
     */
    private BottomSheet(Context context) {
        this.context = context;
        setUp();
    }

    private void setUp() {
        sheetLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.bottom_sheet, null);
        dialog = new Dialog(context, R.style.MaterialDialogSheet);
        dialog.setContentView(sheetLayout);
        dialog.setCancelable(true);
        // The layout is set on the window after setContentView, which stretches the sheet to
        // screen width while its height follows the rows.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        sheetLayout.setOnTouchListener(new SheetTouchDismissListener(this));
    }

    public BottomSheet addButton(String text, String image, View.OnClickListener clickListener) {
        return addImageButton(text, "", image, clickListener);
    }

    /**
     * A null or empty title adds nothing and returns null instead of this, so a chained call after
     * it has no sheet to act on. The message argument is not read here.
     */
    public BottomSheet addImageButton(String title, String message, String image, View.OnClickListener clickListener) {
        if (title == null || title.length() == 0 )
            return null;

        final ForegroundLinearLayout buttonView = (ForegroundLinearLayout) LayoutInflater.from(context).inflate(R.layout.generic_button, null);
        buttonView.setForegroundSelector(context.getResources().getDrawable(R.drawable.list_selector));


        TextView titleView = buttonView.findViewById(R.id.generic_button_text);
        titleView.setTextColor(context.getResources().getColor(R.color.textDefault));
        titleView.setText(title);
        titleView.setTag(200);

        ImageView imageView = buttonView.findViewById(R.id.generic_button_image);
        // The icon URL is the configured prefix with the image name appended. Picasso loads it
        // asynchronously into the row's image view.
        Picasso
                .get()
                .load(ApiUrls.buttonIconUrl + image)
                .into(imageView);



        // The sheet's dialog is passed in so the wrapper can dismiss the sheet after the caller's
        // listener runs.
        buttonView.setOnClickListener(new SheetClickListener(this, dialog, clickListener));
        sheetLayout.addView(buttonView);
        return this;
    }


    public void show() {
        dialog.show();
    }
}

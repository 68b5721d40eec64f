/*
 * Builds a vertical page of Android views inside one supplied LinearLayout, mostly by interpreting
 * a line-based markup text. Most add methods do not touch the container: they append a view to the
 * pending list and usually set hasContent, and flushViews later copies that list into the
 * container only if hasContent is set, so a group holding only dividers or unflagged headings is
 * dropped. Callers must call reset before the first method that uses the pending list, since it
 * starts null, and again before each new group. renderMarkup splits markup into lines, tracks
 * #if/#endif skipping, joins plain lines into paragraphs and passes each prefixed line to a
 * heading, divider, list, link, image, plugin, inline or HTML helper. Spacers, addView,
 * addViewDirect and clearViews act on the container at once.
 */
package au.com.welvavan.evie.Core;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import au.com.welvavan.evie.Core.callbacks.CoreLayoutFragment;
import au.com.welvavan.evie.Core.contacts.InlinePluginView;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.DisplayItem;
import au.com.welvavan.evie.Models.conditions.ConditionResult;
import au.com.welvavan.evie.Models.links.ExternalLinkOpener;
import au.com.welvavan.evie.Models.modules.CellStateFactory;
import au.com.welvavan.evie.Models.modules.Module;
import au.com.welvavan.evie.Models.sync.ModuleStateStore;
import au.com.welvavan.evie.Views.TableCells.ForegroundLinearLayout;
import au.com.welvavan.evie.Views.TableCells.ForegroundRelativeLayout;
import au.com.welvavan.evie.Views.TableCells.TableCellFactory;
import au.com.welvavan.evie.Views.ListBadgeView;
import au.com.welvavan.evie.Views.AchievementAdapter;
import au.com.welvavan.kings0615.R;

import com.github.lguipeng.library.animcheckbox.AnimCheckBox;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ContentBuilder
{
    /**
     * Used to create every view here and to resolve resources; also passed to AppConfig,
     * ModuleStateStore, CellStateFactory and TableCellFactory.
     */
    Context context = null;
    /**
     * Target layout; flushViews and the direct methods (addView, addViewDirect, the spacers) are
     * the only places that add children to it.
     */
    private LinearLayout container = null;
    /**
     * Horizontal inset in pixels, from 16dp; used as left and right padding or margin for nearly
     * every view and as the cell inset passed to TableCellFactory.
     */
    private int sidePadding = 0;
    /**
     * Vertical gap in pixels, from 8dp; used as top and bottom padding and as the height of
     * addSpacer.
     */
    private int verticalPadding = 0;
    /**
     * Divider thickness in pixels, from 1dp; addDividerWithOptions also adds it to its top margin.
     */
    private int dividerHeight = 0;
    private static int textSize;
    private static int mutedColor;
    /**
     * Pending views of the current group, in display order. It is null until reset runs, so any
     * add, divider or trackView call made before reset throws a NullPointerException.
     */
    private ArrayList<View> views = null;
    /**
     * Running number for "*#*" list items in renderMarkup. Nothing in this class sets it back to
     * zero, so numbering continues across groups and across renderMarkup calls on the same
     * instance.
     */
    private int itemCounter = 0;
    /**
     * Set by content-bearing add methods and markHasContent, cleared by reset; flushViews adds the
     * pending views only while it is true.
     */
    private boolean hasContent = false;
    /**
     * True until a flush actually adds views, and again after clearViews; the divider methods read
     * it so that a divider is queued only once something has been shown or is already pending.
     */
    public boolean empty = true;
    /**
     * Non-null only while renderMarkup is between an "<html>" line and a "</html>" line; the
     * collected lines are rendered together as one HTML text view. Because it is a field, an
     * unclosed block keeps collecting in the next renderMarkup call.
     */
    private String htmlBuffer;
    /**
     * Default text, accent and secondary text colours, resolved once in the constructor: the first
     * and last from colour resources, the accent from colour slot 11 of AppConfig.
     */
    private int textColor;
    private int accentColor;
    private int subTextColor;
    /**
     * Starts false; when true, addBodyText and addStyledText hand off to addUpperHeading, and
     * addTitleText renders bold.
     */
    private boolean useHeaderStyle = false;
    private ArrayList<String> pendingLines = new ArrayList<String>();

    //---------------------------------------------------------------------------

    public ContentBuilder(Context context, LinearLayout container)
    {
        this.context = context;

        // Single shared config instance, read here for the accent colour.
        AppConfig appConfig = AppConfig.getInstance(context);
        textColor = context.getResources().getColor(R.color.textDefault);
        accentColor = appConfig.getColor(11);
        subTextColor = context.getResources().getColor(R.color.textSubDefault);

        this.container = container;

        // All spacing is converted from dp to pixels once through AppUtils.dpToPx, so layout
        // params built later can use the values directly.
        this.sidePadding = AppUtils.dpToPx(16, this.context);
        this.verticalPadding = AppUtils.dpToPx(8, this.context);
        this.dividerHeight = AppUtils.dpToPx(1, this.context);
        this.textSize = appConfig.getColor(11);
        this.mutedColor = Color.parseColor("#979797");
    }

    //---------------------------------------------------------------------------

    public void clearViews()
    {
        // Empties the container and sets empty again, so dividers once more need pending views
        // before they are queued; the pending list and hasContent are left as they are, so a later
        // flushViews can still add the old group.
        this.empty = true;
        this.container.removeAllViews();
    }

    //---------------------------------------------------------------------------

    public void removeView(View view)
    {
        // Acts on the container directly, for example to take away a spacer returned by
        // addTallSpacer.
        this.container.removeView(view);
    }

    //---------------------------------------------------------------------------

    public void addView(View view)
    {
        // Bypasses the pending list and the hasContent check; the view appears at once, ahead of
        // any group not yet flushed.
        this.container.addView(view);
    }

    //---------------------------------------------------------------------------

    public void trackView(View view)
    {
        // Queues a view without setting hasContent, so it is shown only if something else in the
        // same group marks content before flushViews.
        this.views.add(view);
    }

    //---------------------------------------------------------------------------

    public void addSpacer()
    {
        // Goes straight into the container, so its position depends on when it is called relative
        // to flushViews, not on the pending group. Its height is verticalPadding (8dp).
        View spacer = new View(context);
        spacer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.verticalPadding));
        container.addView(spacer);
    }

    //---------------------------------------------------------------------------

    public View addTallSpacer()
    {
        // A 250dp-high blank view added directly to the container; it is returned so the caller
        // can later remove it with removeView.
        View spacer = new View(context);
        spacer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(250, context)));
        container.addView(spacer);
        return spacer;
    }

    //---------------------------------------------------------------------------

    public void reset(){
        // Starts a new group with a fresh list, which also drops views queued but never flushed.
        // empty is left untouched, so dividers in the new group still see whether earlier groups
        // were shown.
        this.views = new ArrayList<View>();
        this.hasContent = false;
    }

    //---------------------------------------------------------------------------

    public void flushViews()
    {
        // A group with nothing flagged as content is discarded silently, for example a divider
        // followed by a heading added with flushView false.
        if (this.hasContent)
        {
            // switch off empty again
            //
            this.empty = false;

            // now actually add once we know there is content with something in it
            //
            for(View view : this.views)
            {
                this.container.addView(view);
            }
        }
    }

    //---------------------------------------------------------------------------

    public void addDivider(){

        // Uses the ordinary guard, so no divider is queued at the very top of a page.
        this.addDividerLine(false);
    }

    //---------------------------------------------------------------------------

    public void addDividerLine(boolean noContentRequired){

        // Queues a divider when earlier content was flushed, when the current group already holds
        // views, or when the caller forces it. The divider does not set hasContent, so a group
        // holding only dividers is dropped at flush.
        if (this.empty == false || this.views.size() > 0 || noContentRequired == true) {

            View divider = new View(context);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.dividerHeight);
            // Side margins match the text insets; the 8dp above and below separate the line from
            // neighbouring text.
            layoutParams.setMargins(sidePadding, verticalPadding, sidePadding, verticalPadding);

            divider.setLayoutParams(layoutParams);

            divider.setBackgroundColor(this.context.getResources().getColor(R.color.divider));
            this.views.add(divider);
        }
    }

    //---------------------------------------------------------------------------

    public void addDividerWithOptions(int options)
    {
        // Same guard as addDividerLine, but with no way to force it.
        if (this.empty == true && this.views.size() == 0) {
            return;
        }

        // preset values
        //
        int deltaTop = (this.dividerHeight + AppUtils.dpToPx(5, context));
        int height = AppUtils.dpToPx(1, context);
        // options is a bit set: 1 indents, 2 thickens, 4 uses the accent colour, and higher bits
        // are ignored. For example 6 gives a 4dp accent line at the normal side margin, and 1
        // gives a 1dp default-coloured line starting 100dp further right.
        int deltaSize = sidePadding;

        // bit 2: thick line
        if ((options & 2) > 0) {
            height = AppUtils.dpToPx(4, context);
        }

        // bit 1: indented line
        if ((options & 1) > 0) {
            deltaSize += AppUtils.dpToPx(100, this.context);
        }

        View divider = new View(context);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        // The bottom margin equals the line height, so a thick 4dp line also gets 4dp below it
        // while a thin one gets 1dp.
        layoutParams.setMargins(deltaSize, deltaTop, sidePadding, height);

        divider.setLayoutParams(layoutParams);

        // The default colour is set first; bit 4 below overrides it.
        divider.setBackgroundColor(this.context.getResources().getColor(R.color.divider));

        // bit 4: accent coloured line
        if ((options & 4) > 0) {
            divider.setBackgroundColor(this.accentColor);
        }

        this.views.add(divider);
    }

    //---------------------------------------------------------------------------

    public void addSpacedDivider(){

        // Same guard as addDivider; the spacing comes only from the top margin, taken from a
        // medium feedback spacing dimension, with no bottom margin.
        if (this.empty == false || this.views.size() > 0) {

            View divider = new View(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.dividerHeight);
            layoutParams.setMargins(sidePadding, context.getResources().getDimensionPixelSize(R.dimen.feedback_spacing_medium), sidePadding, 0);
            divider.setLayoutParams(layoutParams);
            divider.setBackgroundColor(this.context.getResources().getColor(R.color.divider));
            this.views.add(divider);

        }
    }

    //---------------------------------------------------------------------------

    public void addIndentedDivider(){

        // Same guard as addDivider; this line starts 92dp from the left edge, keeps the normal
        // right margin and has no vertical margin.
        if (this.empty == false || this.views.size() > 0) {

            View divider = new View(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.dividerHeight);
            divider.setLayoutParams(layoutParams);
            layoutParams.setMargins(AppUtils.dpToPx(92, context), 0, sidePadding, 0);
            divider.setBackgroundColor(this.context.getResources().getColor(R.color.divider));
            this.views.add(divider);

        }
    }

    //---------------------------------------------------------------------------

    public void markHasContent() {
        // For groups whose views were queued without the flag, such as dividers, headings added
        // with flushView false, trackView views or addHorizontalList, so that flushViews will show
        // them.
        this.hasContent = true;
    }

    //---------------------------------------------------------------------------

    public void addPaddedText(String value, int[] paddingInsets, boolean bigText)
    {
        // Null or empty text queues nothing and leaves hasContent unchanged. paddingInsets needs
        // at least four entries, read as left, top, right, bottom.
        if (value != null && value.length() != 0){

            TextView view = new TextView(context);
            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            view.setPadding(paddingInsets[0], paddingInsets[1], paddingInsets[2], paddingInsets[3]);
            view.setText(value);
            view.setTextColor(this.textColor);

            // Only bigText changes the size, to the bodyTextTitle dimension in pixels; otherwise
            // the TextView default size applies.
            if (bigText){
                view.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.bodyTextTitle));
            }
            // Turns web addresses in the text into tappable links.
            Linkify.addLinks(view, Linkify.WEB_URLS);
            this.views.add(view);
            this.hasContent = true;
        }
    }

    //---------------------------------------------------------------------------

    public void addPaddedStyledText(String value, int[] paddingInsets, int textstyle, int textbgcolor)
    {
        // Same as addPaddedText, except that textstyle is applied as a text size in pixels and
        // textbgcolor as the background colour.
        if (value != null && value.length() != 0){
            TextView view = new TextView(context);
            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            view.setPadding(paddingInsets[0], paddingInsets[1], paddingInsets[2], paddingInsets[3]);
            view.setText(value);
            view.setTextColor(this.textColor);
            view.setBackgroundColor(textbgcolor);

            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textstyle);

            Linkify.addLinks(view, Linkify.WEB_URLS);
            this.views.add(view);
            this.hasContent = true;
        }
    }

    //---------------------------------------------------------------------------

    public void addText(String value){
        // Standard insets: 16dp left and right, 8dp top and bottom. renderMarkup sends every
        // finished paragraph through here.
        int[] padding = new int[4];
        padding[0] = this.sidePadding;
        padding[1] = this.verticalPadding;
        padding[2] = this.sidePadding;
        padding[3] = this.verticalPadding;
        this.addPaddedText(value,padding,false);
    }

    //---------------------------------------------------------------------------

    public TextView addHtmlText(String value)
    {
        // Returns the queued view, or null for null or empty input, so callers must check before
        // styling the result.
        if (value != null && value.length() != 0){
            TextView view = new TextView(this.context);

            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // No vertical padding and no Linkify here; any links come only from the HTML parse.
            view.setPadding(this.sidePadding, 0, this.sidePadding, 0);
            // Html.fromHtml turns the tags into styled spans within a single TextView.
            view.setText(Html.fromHtml(value));
            view.setTextColor(this.textColor);
            this.views.add(view);
            this.hasContent = true;
            return view;
        }
        return null;
    }

    //---------------------------------------------------------------------------

    public void addBoldText(String value)
    {
        // Null or empty text queues nothing; bold is combined with the view's current typeface,
        // and web addresses become links.
        if (value != null && value.length() != 0){
            TextView view = new TextView(this.context);

            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            view.setPadding(this.sidePadding, this.verticalPadding, this.sidePadding, this.verticalPadding);
            view.setText(value);
            view.setTypeface(view.getTypeface(), Typeface.BOLD);
            view.setTextColor(this.textColor);

            Linkify.addLinks(view, Linkify.WEB_URLS);
            this.views.add(view);
            this.hasContent = true;
        }
    }

    //---------------------------------------------------------------------------

    public void addItalicText(String value)
    {
        // Null or empty text queues nothing; italic is combined with the view's current typeface,
        // and web addresses become links.
        if (value != null && value.length() != 0){
            TextView view = new TextView(this.context);

            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            view.setPadding(this.sidePadding, this.verticalPadding, this.sidePadding, this.verticalPadding);
            view.setText(value);
            view.setTypeface(view.getTypeface(), Typeface.ITALIC);
            view.setTextColor(this.textColor);

            Linkify.addLinks(view, Linkify.WEB_URLS);
            this.views.add(view);
            this.hasContent = true;
        }
    }

    //---------------------------------------------------------------------------

    public void addCheckboxRow(Module module, boolean markAsRead, boolean markAsBookmark){
        // Builds a row with the title on the left and a 32dp animated checkbox pinned to the
        // right, inside a RelativeLayout with 16dp side margins and 4dp vertical margins.
        RelativeLayout rel =  new RelativeLayout(this.context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(AppUtils.dpToPx(16, context), AppUtils.dpToPx(4, context), AppUtils.dpToPx(16, context), AppUtils.dpToPx(4, context));
        rel.setLayoutParams(layoutParams);

        AnimCheckBox cbView = new AnimCheckBox(context);
        RelativeLayout.LayoutParams cbLayout = new RelativeLayout.LayoutParams(AppUtils.dpToPx(32, context), AppUtils.dpToPx(32, context));
        cbLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        cbView.setLayoutParams(cbLayout);
        // The stroke uses the accent colour for bookmark rows and a fixed colour otherwise.
        cbView.setStrokeColor(markAsBookmark ? this.accentColor : 0xFF565656);
        // The initial tick comes from ModuleStateStore.isEnabled when markAsRead is set, otherwise
        // from the visited flag that CellStateFactory loads for the module.
        cbView.setChecked(markAsRead ? ModuleStateStore.isEnabled(context, module) : CellStateFactory.loadStatus(context, module).visited);

        TextView title = new TextView(context);
        RelativeLayout.LayoutParams titleLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The 48dp right margin keeps the title from running under the 32dp checkbox.
        titleLayout.setMargins(0, 0, AppUtils.dpToPx(48, context), 0);
        titleLayout.addRule(RelativeLayout.CENTER_VERTICAL);
        title.setLayoutParams(titleLayout);
        // The title is module string value 1 from AppConfig.
        title.setText(AppConfig.getInstance(context).getModuleStringValue(module, 1));
        title.setGravity(Gravity.CENTER_VERTICAL);

        // The whole row is the click target; the listener receives this builder, both flags, the
        // module and the checkbox.
        rel.setOnClickListener(new BookmarkClickListener(this, markAsBookmark, markAsRead, module, cbView));

        rel.addView(title);
        rel.addView(cbView);

        this.views.add(rel);
        // Because the row was just queued, the divider guard passes, so a divider always follows
        // the row.
        this.addDivider();
        this.hasContent = true;
    }

    //---------------------------------------------------------------------------

    public void addInputField(LayoutInflater inflater, String labelValue, String inputValue, String hint, View.OnFocusChangeListener focusChangeListener)
    {

        AppConfig.getInstance(context);
        // Inflated with a null parent, so the layout params are set by hand below instead of
        // coming from the layout's root.
        View view = inflater.inflate(R.layout.risk_input_layout, null);
        TextView label = (TextView) view.findViewById(R.id.inputTitle);
        EditText input = (EditText) view.findViewById(R.id.inputValue);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(this.sidePadding, this.verticalPadding, this.sidePadding, this.verticalPadding);
        view.setLayoutParams(layoutParams);

        label.setText(labelValue);
        input.setHint(hint);
        input.setText(inputValue);

        // A null listener leaves the field without focus handling.
        if (focusChangeListener != null) {
            input.setOnFocusChangeListener(focusChangeListener);
        }

        this.views.add(view);
        this.hasContent = true;
    }

    //---------------------------------------------------------------------------

    public View addClickableRow(String value, View.OnClickListener listener){
        // Returns null for null or empty text; otherwise returns the queued row.
        if (value != null && value.length() != 0){
            LinearLayout row = new LinearLayout(this.context);

            TextView view = new TextView(this.context);


            // The margins sit on the row; the text view itself has only vertical padding.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(this.sidePadding, this.verticalPadding, this.sidePadding, this.verticalPadding);

            view.setText(value);
            view.setPadding(0, this.verticalPadding, 0, this.verticalPadding);
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.bodyTextTitle));
            // White text, drawn over whatever background the row ends up with.
            view.setTextColor(Color.WHITE);

            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER);
            row.setLayoutParams(layoutParams);
            // A pre-draw listener, created with this builder and the row, is registered on the
            // row's view tree observer so it runs before the row is drawn.
            row.getViewTreeObserver().addOnPreDrawListener(new PreDrawBackgroundListener(this, row));

            // A null listener leaves the row without a click handler.
            if (listener != null){
                row.setOnClickListener(listener);
            }
            row.addView(view);
            this.views.add(row);
            this.hasContent = true;
            return row;
        }
        return null;
    }

    //---------------------------------------------------------------------------

    public void addListItem(String bullet, String text){
        // The first argument becomes the main text through setText and the second the marker
        // through setListText; renderMarkup passes the item content first and the marker second. A
        // null or empty first argument queues nothing, and a null second argument leaves the
        // marker unset.
        if (bullet != null && bullet.length() != 0){
            ListBadgeView view = new ListBadgeView(this.context);

            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Left padding is four side insets (64dp), which indents items beneath body text.
            view.setPadding(this.sidePadding * 4, 0, this.sidePadding, 0);
            view.setText(bullet);
            if (text != null){
                view.setListText(text);
            }

            view.setTextColor(this.textColor);

            this.views.add(view);
            this.hasContent = true;
        }
    }

    //---------------------------------------------------------------------------

    public void addLargeText(String value, boolean flushView)
    {
        // Counts as content only when flushView is true; with false it is shown only if something
        // else flags the group.
        if (value != null && value.length() != 0){
            TextView view = new TextView(this.context);
            // Wraps its width instead of filling the row; the 18f size below is in
            // scale-independent pixels.
            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            view.setPadding(this.sidePadding, this.verticalPadding, this.sidePadding, this.verticalPadding);
            view.setText(value);
            view.setTextSize(18f);
            view.setTextColor(this.subTextColor);
            this.views.add(view);

            if (flushView){
                this.hasContent = true;
            }
        }
    }

    //---------------------------------------------------------------------------

    public ViewGroup addBookmarkRow(String value, boolean fromFlushView, Module module, boolean markAsRead, LayoutInflater inflater, View.OnClickListener listener)
    {
        // A bookmarked module gets a row even when value is null or empty.
        boolean bookmarkRow = ModuleStateStore.isEnabled(context, module);

        if ((value != null && value.length() != 0) || bookmarkRow == true){

            RelativeLayout view = new RelativeLayout(this.context);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(this.sidePadding, this.verticalPadding, this.sidePadding, this.verticalPadding);
            view.setLayoutParams(layoutParams);

            TextView label = new TextView(this.context);
            label.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            label.setText(value);
            label.setTextSize(18f);
            label.setTextColor(this.subTextColor);

            // Only modules with template id 24 get the bookmark icon and are queued; for any other
            // template the row is built and returned but never added to the pending list.
            if (module.getTemplateId() == 24){

                // insert image
                //
                final ImageView image = new ImageView(this.context);
                int bookmarkSize = AppUtils.dpToPx(24, this.context);

                // The 24dp bookmark icon is pinned to the right edge and forwards taps to the
                // caller's listener.
                image.setImageResource(R.drawable.icon_bookmark);
                RelativeLayout.LayoutParams imageViewLayout = new RelativeLayout.LayoutParams(bookmarkSize,bookmarkSize);
                imageViewLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                image.setLayoutParams(imageViewLayout);
                image.setOnClickListener(listener);

                view.addView(label);
                view.addView(image);

                this.views.add(view);

                // hasContent is set only when fromFlushView is true.
                if (fromFlushView){
                    this.hasContent = true;
                }
            }

            // Returned for every template id, so a caller can place the row elsewhere when it was
            // not queued.
            return view;
        }
        // Null when there is no text and the module is not bookmarked.
        return null;
    }

    //---------------------------------------------------------------------------

    public void addWeatherCard(LayoutInflater inflater, String leftIndex, String rightIndex, int drawable)
    {
        // The inputs are not checked: a card is queued and marks content even when both texts are
        // empty.
        View view = inflater.inflate(R.layout.weather_card, null);

        // The left column uses the secondary colour, the right column the default colour, and the
        // icon comes from a drawable resource id.
        TextView textView = (TextView) view.findViewById(R.id.weather_left_col);
        textView.setTextColor(this.subTextColor);
        textView.setText(leftIndex);

        textView = (TextView) view.findViewById(R.id.weather_right_col);
        textView.setTextColor(this.textColor);
        textView.setText(rightIndex);

        ImageView imageView = (ImageView) view.findViewById(R.id.weather_icon);
        imageView.setImageResource(drawable);

        this.views.add(view);
        this.hasContent = true;
    }

    //---------------------------------------------------------------------------

    public View addGenericButton(LayoutInflater inflater, String labelValue, Object tagValue, String drawable, int backgroundColor, View.OnClickListener listener)
    {
        // Returns null for a null or empty label; otherwise returns the queued button.
        if (labelValue != null && labelValue.length() != 0) {

            ForegroundLinearLayout view = (ForegroundLinearLayout) inflater.inflate(R.layout.generic_button, null);
            // The foreground selector draws pressed-state feedback over the button's content.
            view.setForegroundSelector(this.context.getResources().getDrawable(R.drawable.list_selector));

            TextView label = (TextView) view.findViewById(R.id.generic_button_text);
            label.setTextColor(this.textColor);
            label.setText(labelValue);

            label.setTag(200);

            ImageView icon = (ImageView) view.findViewById(R.id.generic_button_image);
            // Picasso loads the icon asynchronously from buttonIconUrl plus the given name, so the
            // image can appear after the view is queued.
            Picasso.get().load(ApiUrls.buttonIconUrl + drawable).into(icon);

            icon.setTag(201);

            // The tag is read back below for the accessibility text and stays on the view
            // afterwards.
            view.setTag(tagValue);

            if (listener != null) {
                view.setOnClickListener(listener);
            }

            // Only Integer tags 110 to 116 get a content description: most join an app string, a
            // space and the label, while 114 and 116 use the app string alone. Other Integer
            // values and non-Integer tags get none.
            if ((tagValue instanceof Integer)) {
                int numericTag = (int)tagValue;
                AppConfig appConfig = AppConfig.getInstance(this.context);

                switch (numericTag) {

                    case 110: {
                        view.setContentDescription(appConfig.getAppString(AppLog.code680) + " " + labelValue);
                        break;
                    }

                    case 111: {
                        view.setContentDescription(appConfig.getAppString(AppLog.code681) + " " + labelValue);
                        break;
                    }

                    case 112: {
                        view.setContentDescription(appConfig.getAppString(AppLog.code682) + " " + labelValue);
                        break;
                    }

                    case 113: {
                        view.setContentDescription(appConfig.getAppString(AppLog.code762) + " " + labelValue);
                        break;
                    }

                    case 114: {
                        view.setContentDescription(appConfig.getAppString(AppLog.code685));
                        break;
                    }

                    case 115: {
                        view.setContentDescription(appConfig.getAppString(AppLog.code686) + " " + labelValue);
                        break;
                    }

                    case 116: {
                        view.setContentDescription(appConfig.getAppString(AppLog.code687));
                        break;
                    }
                }

            }

            // Zero means keep the layout's background; since zero is also the fully transparent
            // colour, a transparent background cannot be requested this way.
            if(backgroundColor != 0)
            {
                view.setBackgroundColor(backgroundColor);
                label.setBackgroundColor(backgroundColor);
            }

            this.views.add(view);
            this.hasContent = true;
            return view;
        }
        return null;
    }

    //---------------------------------------------------------------------------

    public View addGenericButtonDefault(LayoutInflater inflater, String labelValue, Object tagValue, String drawable, View.OnClickListener listener)
    {
        // Passes 0 as the colour, so the layout's own background is kept.
        return this.addGenericButton(inflater, labelValue, tagValue, drawable, 0, listener);
    }

    //---------------------------------------------------------------------------

    public View addImageButton(LayoutInflater inflater, String labelValue, String imageName, int moduleAction, View.OnClickListener listener, String description)
    {

        // Returns null for a null or empty label; otherwise returns the queued button.
        if (labelValue != null && labelValue.length() != 0){

            ForegroundLinearLayout v = (ForegroundLinearLayout) inflater.inflate(R.layout.generic_button, null);

            TextView text = (TextView) v.findViewById(R.id.generic_button_text);
            text.setTextColor(textColor);
            text.setText(labelValue);

            text.setTag(200);

            ImageView image = (ImageView) v.findViewById(R.id.generic_button_image);

            // The accessibility text here is the optional description argument rather than one
            // derived from a tag.
            if(description != null)
            {
                v.setContentDescription(description);
            }

            v.setForegroundSelector(this.context.getResources().getDrawable(R.drawable.list_selector));

            Picasso.get().load(ApiUrls.buttonIconUrl + imageName).into(image);
            // The tag is the moduleAction number; addLinkView passes 0.
            v.setTag(moduleAction);
            if (listener != null){
                v.setOnClickListener(listener);
            }
            this.views.add(v);
            this.hasContent = true;
            return v;
        }
        return null;
    }

    //---------------------------------------------------------------------------

    public RecyclerView addHorizontalList(List<DisplayItem> dataSet)
    {

        // A horizontal list 220dp high, backed by an AchievementAdapter over dataSet.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL,false);

        RecyclerView gridView = new RecyclerView(this.context);
        gridView.setLayoutManager(layoutManager);
        gridView.setBackgroundColor(this.container.getResources().getColor(R.color.actionBarBackground));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(220, this.context));
        gridView.setLayoutParams(layoutParams);

        AchievementAdapter circleAdapter = new AchievementAdapter(dataSet, this.context);
        gridView.setAdapter(circleAdapter);

        // Queued without setting hasContent, so another call must mark content before flushViews
        // shows it. The list is returned for the caller to keep.
        this.views.add(gridView);
        return gridView;
    }

    //---------------------------------------------------------------------------

    public View addListRow(LayoutInflater inflater, String titleValue, String strikeOut, View.OnClickListener listener, Object cellStyle)
    {

        // Returns null for a null or empty title; otherwise returns the queued row.
        if (titleValue != null && titleValue.length() != 0){

            ForegroundRelativeLayout rel = (ForegroundRelativeLayout) inflater.inflate(R.layout.list_t2l, null);

            rel.setClickable(true);
            // The list selector is set both as background and as foreground.
            rel.setBackgroundResource(R.drawable.list_selector);

            rel.setForegroundSelector(this.container.getResources().getDrawable(R.drawable.list_selector));

            TextView textView = ((TextView) rel.findViewById(R.id.list_title));
            textView.setText(titleValue);

            textView.setTag(200);

            ((TextView) rel.findViewById(R.id.list_subtitle)).setText(strikeOut);

            // cellStyle is kept as the row's tag.
            rel.setTag(cellStyle);

            if (listener != null){
                rel.setOnClickListener(listener);
            }
            this.views.add(rel);
            this.hasContent = true;

            return rel;
        }
        return null;

    }

    //---------------------------------------------------------------------------

    public View addThreeLineRow(LayoutInflater inflater, String titleValue, String strikeOut, String badge, int variant, View.OnClickListener listener, Object cellStyle)
    {

        // Returns null for a null or empty title; otherwise returns the queued row.
        if (titleValue != null && titleValue.length() != 0){

            ForegroundRelativeLayout rel = (ForegroundRelativeLayout) inflater.inflate(R.layout.list_t3l, null);

            rel.setClickable(true);
            rel.setBackgroundResource(R.drawable.list_selector);

            rel.setForegroundSelector(this.container.getResources().getDrawable(R.drawable.list_selector));

            TextView textView = ((TextView) rel.findViewById(R.id.list_title));

            // variant picks one line to draw in colour slot 11 of AppConfig: 1 the title, 2 the
            // subtitle, 3 the second subtitle; any other value leaves all three in their layout
            // colours.
            if (variant == 1){
                textView.setTextColor(AppConfig.getInstance(this.context).getColor(11));
            }
            textView.setText(titleValue);

            textView.setTag(200);

            textView = ((TextView) rel.findViewById(R.id.list_subtitle));
            textView.setText(strikeOut);
            if (variant == 2){
                textView.setTextColor(AppConfig.getInstance(this.context).getColor(11));
            }

            textView = ((TextView) rel.findViewById(R.id.list_subtitle2));
            textView.setText(badge);
            if (variant == 3){
                textView.setTextColor(AppConfig.getInstance(this.context).getColor(11));
            }

            rel.setTag(cellStyle);

            if (listener != null){
                rel.setOnClickListener(listener);
            }
            this.views.add(rel);
            this.hasContent = true;

            return rel;
        }
        return null;
    }

    //---------------------------------------------------------------------------

    public void renderMarkup(CoreLayoutFragment fragment, String markup)
    {

        // Nesting depth of #if blocks being skipped; lines are interpreted only while it is 0.
        int skipping = 0;

        // Null or empty markup adds nothing.
        if (markup != null && markup.length() != 0)
        {
            // Collects consecutive plain lines into one paragraph; it is flushed through addText
            // before any structural line and once more at the end.
            String pendingText = "";

            // Splitting on "\n" alone leaves a trailing "\r" on lines from CRLF text; the link and
            // plugin parsers strip it from their last field.
            for (String markupLine : markup.split("\n"))
            {
                // While an HTML block is open, every line, directives included, is appended raw
                // until one starts with "</html>".
                if (this.htmlBuffer != null) {

                    if (markupLine.startsWith("</html>")) {

                        this.addHtmlText(this.htmlBuffer);
                        this.htmlBuffer = null;

                    } else  {

                        // Lines are joined with no separator, so the line breaks of the block are
                        // lost before Html.fromHtml runs.
                        this.htmlBuffer += markupLine;
                    }
                }
                else
                {

                    // While skipping, only #if and #endif are counted, so an inner #endif does not
                    // end the outer skip. For example a false #if, a nested #if, then two #endif
                    // lines move the depth 1, 2, 1, 0.
                    if (skipping > 0) {

                        // we are in a block of skipped text, keep looking for the matching #endif

                        if (markupLine.length() > 0 && markupLine.startsWith("#if"))
                        {
                            skipping++;
                        }

                        if (markupLine.length() > 0 && markupLine.startsWith("#endif"))
                        {
                            skipping--;
                        }
                    }
                    else
                    {
                        // Non-empty lines are interpreted; an empty line falls to the else branch
                        // and becomes a line break in the paragraph.
                        if (markupLine != null && markupLine.length() > 0)
                        {

                            // At depth 0 an #endif is ignored; this is how the end of an #if block
                            // whose condition held is passed over.
                            if (markupLine.startsWith("#endif"))
                            {
                                // nothing
                            }
                            else
                            {
                                if (markupLine.startsWith("#if"))
                                {

                                    // Text gathered so far is emitted before the condition,
                                    // keeping it above the conditional block.
                                    if (pendingText.length() > 0)
                                    {
                                        this.addText(pendingText);
                                        pendingText = "";
                                    }

                                    // Everything after "#if" goes to ExternalLinkOpener.evaluate;
                                    // only a NOTEQUALIF result starts skipping, and any other
                                    // result lets the block render.
                                    if (ExternalLinkOpener.evaluate(this.context, markupLine.substring(3), null) == ConditionResult.NOTEQUALIF)
                                    {
                                        skipping++; // skip block if not eq
                                    }
                                }
                                else
                                {
                                    // Lines beginning with "=" are headings, decoded by
                                    // addHeadingLine.
                                    if (markupLine.startsWith("="))
                                    {

                                        if (pendingText.length() > 0)
                                        {
                                            this.addText(pendingText);
                                            pendingText = "";
                                        }

                                        this.addHeadingLine(markupLine);
                                    }
                                    else
                                    {

                                        // A line beginning with "----" ends the paragraph and adds
                                        // one or two dividers.
                                        if (markupLine.startsWith("----")) {

                                            if (pendingText.length() > 0) {
                                                this.addText(pendingText);
                                                pendingText = "";
                                            }

                                            // Any "s" in the line adds an indented divider in
                                            // addition to the divider chosen below, so "----s"
                                            // queues an indented line followed by a plain one.
                                            if (markupLine.contains("s")) {
                                                this.addIndentedDivider();
                                            }

                                            // Digits are collected from anywhere in the line, so
                                            // "----6" gives options 6 and "--12--" gives 12. More
                                            // digits than an int holds make Integer.parseInt
                                            // throw, and nothing here catches it.
                                            String digits = "";
                                            for (char c : markupLine.toCharArray()) {
                                                if (Character.isDigit(c)) {
                                                    digits += c;
                                                }
                                            }

                                            // With no digits in the line, a plain divider is
                                            // added.
                                            if (digits.equals("") && digits.length() <= 0) {
                                                this.addDivider();
                                            } else {
                                                int options = Integer.parseInt(digits);
                                                this.addDividerWithOptions(options);
                                            }

                                        } else {


                                            // Lines beginning with "*" are list items and end the
                                            // current paragraph.
                                            if (markupLine.startsWith("*"))
                                            {
                                                if (pendingText.length() > 0)
                                                {
                                                    this.addText(pendingText);
                                                    pendingText = "";
                                                }

                                                // "*#*text" is numbered from itemCounter, "*x*text"
                                                // uses the single character x as its marker, and
                                                // anything else, including a line of exactly three
                                                // characters such as "*#*", becomes an item without
                                                // a marker built from everything after the first
                                                // "*".
                                                if (markupLine.length() > 3 && markupLine.charAt(2) == '*')
                                                {
                                                    if (markupLine.charAt(1) == '#')
                                                    {
                                                        this.itemCounter++;
                                                        this.addListItem(markupLine.substring(3), Integer.toString(this.itemCounter));
                                                    }
                                                    else
                                                    {
                                                        this.addListItem(markupLine.substring(3), markupLine.substring(1, 2));
                                                    }
                                                }
                                                else
                                                {
                                                    this.addListItem(markupLine.substring(1), null);
                                                }
                                            }
                                            else
                                            {
                                                // "~link" lines drop a six-character prefix
                                                // ("~link~") before parsing.
                                                if (markupLine.startsWith("~link"))
                                                {

                                                    if (pendingText.length() > 0)
                                                    {
                                                        this.addText(pendingText);
                                                        pendingText = "";
                                                    }

                                                    this.addLinkView(fragment, markupLine, 6);
                                                }
                                                else
                                                {
                                                    // "~venue" lines are parsed like links but drop a
                                                    // seven-character prefix ("~venue~").
                                                    if (markupLine.startsWith("~venue"))
                                                    {

                                                        if (pendingText.length() > 0)
                                                        {
                                                            this.addText(pendingText);
                                                            pendingText = "";
                                                        }

                                                        this.addLinkView(fragment, markupLine, 7);
                                                    }
                                                    else
                                                    {
                                                        // "~img" lines add a remote header image.
                                                        if (markupLine.startsWith("~img"))
                                                        {

                                                            if (pendingText.length() > 0)
                                                            {
                                                                this.addText(pendingText);
                                                                pendingText = "";
                                                            }

                                                            this.addImageHeader(markupLine);
                                                        }
                                                        else
                                                        {
                                                            // "~mlink" lines add a list cell that opens another
                                                            // module.
                                                            if (markupLine.startsWith("~mlink"))
                                                            {

                                                                if (pendingText.length() > 0)
                                                                {
                                                                    this.addText(pendingText);
                                                                    pendingText = "";
                                                                }

                                                                this.addMultiLinkView(fragment, markupLine);
                                                            }
                                                            else
                                                            {
                                                                // Plugin
                                                                //
                                                                // ~plugin~<cell template>~<n,m>~{json args object}

                                                                if (markupLine.startsWith("~plugin") || markupLine.startsWith("~contentarg"))
                                                                {
                                                                    if (pendingText.length() > 0)
                                                                    {
                                                                        this.addText(pendingText);
                                                                        pendingText = "";
                                                                    }

                                                                    // Handles both "~plugin" and "~contentarg";
                                                                    // addPluginView works out which prefix to drop.
                                                                    this.addPluginView(fragment, markupLine);
                                                                }
                                                                else
                                                                {
                                                                    // Inline plugin

                                                                    if (markupLine.startsWith("~inline"))
                                                                    {
                                                                        if (pendingText.length() > 0)
                                                                        {
                                                                            this.addText(pendingText);
                                                                            pendingText = "";
                                                                        }

                                                                        // Parsing of "~inline" lines is left entirely to
                                                                        // InlinePluginView.
                                                                        this.addInlineView(fragment, markupLine);
                                                                    }
                                                                    else
                                                                    {
                                                                        // HTML fragment, collected until a line starting with </html>

                                                                        if (markupLine.startsWith("<html>"))
                                                                        {
                                                                            // Opens an HTML block; any text after "<html>" on
                                                                            // the same line is not kept.
                                                                            this.htmlBuffer = "";
                                                                        }
                                                                        else
                                                                        {
                                                                            // This is where Text gets added.

                                                                            if (pendingText.length() > 0)
                                                                            {
                                                                                // Plain lines after the first in a paragraph are
                                                                                // joined with a newline, so they stay on separate
                                                                                // lines in one TextView.
                                                                                pendingText += "\n" + markupLine;
                                                                            }
                                                                            else
                                                                            {
                                                                                pendingText += markupLine;
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        else
                        {
                            // An empty line adds a newline. For example "a", "", "b" gives
                            // "a\n\nb", a blank line between two lines in one view.
                            pendingText += "\n";
                        }
                    }
                }
            }

            // The final paragraph has no following structural line, so it is emitted here.
            if (pendingText.length() > 0) {
                this.addText(pendingText);
            }
        }
    }

    //---------------------------------------------------------------------------

    private void addHeadingLine(String markupLine){

        // Lines shorter than three characters, such as "=" or "=x", add nothing.
        if (markupLine.length() < 3){
            return;
        }

        // Coded form: a third character "=" with a one-character code in second place, for example
        // "=b=Title" for bold or "=q=Note" for boxed text. An unknown code falls through to the
        // counted form below.
        if (markupLine.charAt(2) == '='){
            String title = markupLine.substring(3);
            // Lower-casing makes "=B=" behave like "=b=".
            char markerType = markupLine.toLowerCase().charAt(1);
            if (markerType == 'b'){
                this.addBoldText(title);
                return;
            }
            else if (markerType == 'i'){
                this.addItalicText(title);
                return;
            }
            else if (markerType == '5'){
                // Code 5 gives a label in white on the accent colour that counts as content.
                this.addLabel(title, true);
                return;
            }
            else if (markerType == '3'){
                this.addLargeText(title, true);
                return;
            }
            else if (markerType == 'h'){
                this.addHtmlText(title);
                return;
            }
            else if (markerType == 'q'){
                this.addBoxedText(title);
                return;
            }
            else if (markerType == '4'){
                this.addCenteredText(title, true);
                return;
            }
            else if (markerType == '1')
            {
                this.addBodyText(title, false, true);
                return;
            }
            else if (markerType == '2')
            {
                this.addTitleText(title, false, true);
                return;
            }
        }

        // Counted form, longest prefix first: "====T" big title, "===T" normal title, "==T" large
        // text, "=T" body text. "===T" reaches here because its code character is "=", which
        // matches none of the coded cases.
        if (markupLine.startsWith("====")){
            String title = markupLine.substring(4);
            this.addTitleText(title, true, true);
        }
        else if (markupLine.startsWith("===")){
            String title = markupLine.substring(3);
            this.addTitleText(title, false, true);
        }
        else if (markupLine.startsWith("==")){
            String title = markupLine.substring(2);
            this.addLargeText(title, true);
        }
        else if (markupLine.startsWith("=")){
            String title = markupLine.substring(1);
            this.addBodyText(title, false, true);
        }
    }

    //---------------------------------------------------------------------------

    public void addPluginView(CoreLayoutFragment moduleFragment, String line){

        // Any exception from parsing or cell creation is swallowed, so a malformed line adds
        // nothing and shows no warning.
        try
        {
            String value = line;
            if (value.startsWith("~plugin"))
            {
                // Drops "~plugin~" (eight characters); the other branch drops "~contentarg~"
                // (twelve).
                value = value.substring(8);
            }
            else
            {
                value = value.substring(12);
            }

            // Example "~plugin~5~12,3" splits into "5" and "12,3" with no parameters. Because of
            // this split, a "~" inside the JSON produces extra fields and the line is ignored.
            String[] vars = value.split("~");
            // Fewer than two or more than three fields ends the method without adding anything.
            if (vars.length < 2 || vars.length > 3){
                return;
            }

            // The first field is the cell template passed to TableCellFactory, not the target
            // module's template.
            int templateId = Integer.parseInt(vars[0]);
            String linkPair = vars[1];
            String parameters = "";
            if (vars.length == 3){
                parameters = vars[2];
            }

            // The link pair is the last field when no JSON follows, so a trailing "\r" from CRLF
            // text is removed.
            if (linkPair.endsWith("\r")){
                linkPair = linkPair.substring(0, linkPair.length() - 1);
            }

            // A default PageHeader is used when there are no parameters.
            PageHeader call = new PageHeader();
            try {
                if (!TextUtils.isEmpty(parameters)) {
                    // JSON parameters are read into PageHeader with Gson.
                    call = new Gson().fromJson(parameters, PageHeader.class);
                }
            }
            catch(JsonSyntaxException ex){
                // On malformed JSON a short toast with an app string appears and the default
                // PageHeader is kept, so the cell is still added.
                Toast.makeText(moduleFragment.getActivity(), AppConfig.getInstance(this.context).getAppString(AppLog.code688), Toast.LENGTH_SHORT).show();
            }

            // The fragment's own template and module ids are added to the query values carried
            // with the click.
            call.additionalQueryString.put("currentTemplateId", String.valueOf(moduleFragment.getTemplateId()));
            call.additionalQueryString.put("currentModuleId", String.valueOf(moduleFragment.getModuleId()));

            // The pair must be "moduleId,templateId"; any other count of parts ends the method.
            vars = linkPair.split(",");
            if (vars.length != 2){
                return;
            }

            int moduleId = Integer.parseInt(vars[0]);
            int moduleTemplateId = Integer.parseInt(vars[1]);

            // Module takes the template id first, so "12,3" yields new Module(3, 12).
            Module nestedModule = new Module(moduleTemplateId, moduleId);

            // The cell is built from the nested module, drawn with the cell template from the
            // first field, and inset by sidePadding.
            View cell = TableCellFactory.createListCell(this.context, nestedModule, templateId, this.sidePadding, false, false, null, null);

            // The listener receives this builder, the fragment, both ids and the PageHeader.
            cell.setOnClickListener(new ItemClickListener(this, moduleFragment, moduleId, moduleTemplateId, call));

            // selectable attribute
            //
            if (AppUtils.isLollipopOrLater() && (cell instanceof ForegroundRelativeLayout || cell instanceof ForegroundLinearLayout)) {
                if (cell instanceof ForegroundRelativeLayout) {
                    ((ForegroundRelativeLayout) cell).setForegroundSelector(this.context.getDrawable(R.drawable.list_selector));
                } else {
                    ((ForegroundLinearLayout) cell).setForegroundSelector(this.context.getDrawable(R.drawable.list_selector));
                }
            }
            else {
                cell.setBackgroundResource(R.drawable.list_selector);
            }

            // The cell counts as content, so its group is shown on flush.
            this.views.add(cell);
            this.hasContent = true;
        }
        catch (Exception ex){
            // do nothing
        }
        return;
    }

    //---------------------------------------------------------------------------

    public void addInlineView(CoreLayoutFragment moduleFragment, String line)
    {
        try
        {
            // On success the container of the created inline view is queued and marks content.
            InlinePluginView view = InlinePluginView.create(this.context, moduleFragment, line);

            this.views.add(view.getContainer());
            this.hasContent = true;
        }
        catch(Exception e)
        {
            // On failure only the exception message is logged and nothing is added.
            AppLog.logMessage(e.getMessage());
        }
    }

    //---------------------------------------------------------------------------

    public void addMultiLinkView(CoreLayoutFragment containingFragment, String actionLine){
        try {
            // Drops "~mlink~" (seven characters). Example "~mlink~5~12,3": cell template 5, module
            // 12, module template 3.
            int prefixLength = 7;

            actionLine = actionLine.substring(prefixLength);
            String[] vars = actionLine.split("~");
            // Exactly two fields are accepted, so unlike plugin lines there are no JSON
            // parameters.
            if (vars.length != 2){
                return;
            }

            int templateId = Integer.parseInt(vars[0]);
            String linkPair = vars[1];

            // The trailing "\r" is removed before the pair is split.
            if (linkPair.endsWith("\r")){
                linkPair = linkPair.substring(0, linkPair.length() - 1);
            }

            vars = linkPair.split(",");
            if (vars.length != 2){
                return;
            }

            int moduleId = Integer.parseInt(vars[0]);
            int moduleTemplateId = Integer.parseInt(vars[1]);

            // Module takes the template id first, as in addPluginView.
            Module nestedModule = new Module(moduleTemplateId, moduleId);

            View cell = TableCellFactory.createListCell(this.context, nestedModule, templateId, this.sidePadding, false, false, null, null);

            // Taps go to an ActionClickListener with the fragment and both ids instead of an
            // ItemClickListener.
            cell.setOnClickListener(new ActionClickListener(this, containingFragment, moduleId, moduleTemplateId));

            // selectable attribute
            //
            if (AppUtils.isLollipopOrLater() && (cell instanceof ForegroundRelativeLayout || cell instanceof ForegroundLinearLayout)) {
                if (cell instanceof ForegroundRelativeLayout) {
                    ((ForegroundRelativeLayout) cell).setForegroundSelector(this.context.getDrawable(R.drawable.list_selector));
                } else {
                    ((ForegroundLinearLayout) cell).setForegroundSelector(this.context.getDrawable(R.drawable.list_selector));
                }
            }
            else {
                cell.setBackgroundResource(R.drawable.list_selector);
            }

            this.views.add(cell);
            this.hasContent = true;
        }
        catch (Exception ex){
            // Parse failures show the line as warning text; failures after the substring show the
            // remainder without the prefix.
            this.addWarningText(actionLine);
        }
    }

    //---------------------------------------------------------------------------

    public void addLinkView(CoreLayoutFragment containingFragment, String actionLine, int prefixLength){
        try {
            // prefixLength is 6 for "~link~" and 7 for "~venue~".
            actionLine = actionLine.substring(prefixLength);
            String[] vars = actionLine.split("~");
            // Exactly four fields, label~icon~action~payload; any other count returns silently
            // with no warning.
            if (vars.length != 4){
                return;
            }

            String labelText = vars[0];
            // The icon file name is built from the second field, so "map" becomes "bi_map.png".
            String imageName = String.format(Locale.ENGLISH, "bi_%s.png", vars[1]);
            int actionValue = Integer.parseInt(vars[2]);
            String actionPayload = vars[3];

            // The payload is the last field, so a trailing "\r" is removed.
            if (actionPayload.endsWith("\r")){
                actionPayload = actionPayload.substring(0, actionPayload.length() - 1);
            }

            // Builds a standard image button with moduleAction 0. If the fragment has no activity,
            // the resulting exception is caught below and the line is shown as warning text.
            this.addImageButton(containingFragment.getActivity().getLayoutInflater(), labelText, imageName, 0, new LinkActionClickListener(containingFragment, actionValue,actionPayload), null);
        }
        catch (Exception ex){
            // Failures such as a non-numeric action field show the remaining line as warning text.
            this.addWarningText(actionLine);
        }
    }

    //---------------------------------------------------------------------------

    private void addImageHeader(String actionLine){
        try {
            // Drops "~img~" (five characters). Example "~img~0.5~1~0~head.jpg" gives ratio 0.5,
            // width 1, layout rule 0 and file head.jpg.
            int prefixLength = 5;

            actionLine = actionLine.substring(prefixLength);
            String[] vars = actionLine.split("~");
            // Four or five fields; any other count returns silently.
            if (vars.length != 4 && vars.length != 5){
                return;
            }

            FormatImageView imageView = new FormatImageView(this.context);
            // A non-numeric ratio, width or rule throws, and the catch below shows the line as
            // warning text.
            imageView.setFormatRatio(Float.parseFloat(vars[0]));
            imageView.setFormatWidth(Float.parseFloat(vars[1]));
            imageView.setLayoutRule(Integer.parseInt(vars[2]));
            imageView.setPaddingSize(this.sidePadding);

            // An optional fifth field becomes the image's content description.
            if(vars.length == 5) {
                imageView.setContentDescription(vars[4]);
            }

            // Queued and marked as content before loading starts, so the image keeps its place in
            // the group.
            this.addViewToContent(imageView);

            // Picasso loads from imagesUrl plus the file field and shows a placeholder until the
            // image arrives.
            String url = ApiUrls.imagesUrl + vars[3];
            Picasso.get()
                    .load(url)
                    .placeholder(R.drawable.header_generic_2)
                    .into(imageView);

        }
        catch (Exception ex){
            this.addWarningText(actionLine);
        }
    }

    //---------------------------------------------------------------------------

    public void addViewDirect(View v){
        // Same as addView: straight into the container, bypassing the group and the flush check.
        this.container.addView(v);
    }

    //---------------------------------------------------------------------------

    public void addViewToContent(View v) {
        // Queues any prepared view and marks the group as content.
        this.views.add(v);
        this.hasContent = true;
    }

    //---------------------------------------------------------------------------

    public void addWarningText(String label)
    {
        // Used for link, multi-link and image lines that fail to parse. It shows the text in bold
        // in a fixed colour with no bottom padding, and empty text adds nothing.
        if (label != null && label.length() != 0){
            TextView view = new TextView(this.context);
            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            view.setPadding(this.sidePadding, this.verticalPadding, this.sidePadding, 0);
            view.setText(label);
            view.setTypeface(null, Typeface.BOLD);
            view.setTextColor(0xffd34836);
            this.views.add(view);
            this.hasContent = true;
        }
    }

    //---------------------------------------------------------------------------

    public void addBoxedText(String value)
    {
        if (value != null && value.length() != 0)
        {
            TextView view = new TextView(this.context);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(this.sidePadding, this.verticalPadding, this.sidePadding, 0);
            view.setLayoutParams(layoutParams);

            // A rounded box with a 5dp corner radius filled with colour slot 30 of AppConfig.
            GradientDrawable boxDraw = new GradientDrawable();
            boxDraw.setCornerRadius(AppUtils.dpToPx(5, this.context));
            boxDraw.setColor(AppConfig.getInstance(this.context).getColor(30));

            // setBackground is used on Jelly Bean or later; older versions use
            // setBackgroundDrawable.
            if (AppUtils.isJellyBeanOrLater())
            {
                view.setBackground(boxDraw);
            }
            else
            {
                view.setBackgroundDrawable(boxDraw);
            }

            // Inner padding of 16dp on all sides keeps the text off the box edge.
            view.setPadding(this.sidePadding, this.sidePadding, this.sidePadding, this.sidePadding);
            view.setText(value);
            // Size comes from the coreFontBreakOut dimension, in pixels.
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.coreFontBreakOut));
            view.setTextColor(this.textColor);
            this.views.add(view);
            this.hasContent = true;
        }
    }

    //---------------------------------------------------------------------------

    public void addSectionHeader(String value, boolean flushView)
    {
        // Null or empty text queues nothing; the header counts as content only when flushView is
        // true.
        if (value != null && value.length() != 0)
        {
            TextView view = new TextView(this.context);
            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            view.setText(value);
            // 16dp left and 24dp top padding, with none on the right or bottom.
            view.setPadding(AppUtils.dpToPx(16, this.context), AppUtils.dpToPx(24, this.context), 0, 0);
            // default color
            //

            view.setTextColor(Color.BLACK);

            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.bodyTextTitle));
            view.setBackgroundColor(this.context.getResources().getColor(R.color.actionBarBackground));
            this.views.add(view);

            if (flushView) {
                this.hasContent = true;
            }
        }
    }

    //---------------------------------------------------------------------------

    public void addUpperHeading(String value, boolean big, boolean flushView)
    {
        // Null or empty text queues nothing; big only adds bottom padding.
        if (value != null && value.length() != 0)
        {
            TextView view = new TextView(this.context);
            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            if (big)
            {
                view.setPadding(this.sidePadding, this.verticalPadding, this.sidePadding, this.verticalPadding);

            }
            else
            {
                view.setPadding(this.sidePadding, this.verticalPadding, this.sidePadding, 0);
            }
            // toUpperCase() without arguments uses the device's default locale.
            view.setText(value.toUpperCase());
            view.setTypeface(null, Typeface.BOLD);
            view.setTextSize(18f);
            view.setTextColor(this.accentColor);
            this.views.add(view);

            if (flushView)
            {
                this.hasContent = true;
            }
        }
    }

    //---------------------------------------------------------------------------

    public void addBodyText(String value, boolean big, boolean flushView)
    {
        if (value != null && value.length() != 0)
        {

            // With header style on, the text is passed to addUpperHeading with the same flags
            // instead.
            if (this.useHeaderStyle){

                this.addUpperHeading(value, big, flushView);
            }
            else
            {

                TextView view = new TextView(this.context);
                view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                if (big)
                {
                    view.setPadding(this.sidePadding, this.verticalPadding, this.sidePadding, this.verticalPadding);
                }
                else
                {
                    view.setPadding(this.sidePadding, this.verticalPadding, this.sidePadding, 0);
                }
                view.setText(value);
                // Size is the bodyTextTitle dimension in pixels, in the accent colour; counts as
                // content only when flushView is true.
                view.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.bodyTextTitle));
                view.setTextColor(this.accentColor);
                this.views.add(view);

                if (flushView)
                {
                    this.hasContent = true;
                }
            }
        }
    }

    //---------------------------------------------------------------------------

    public void addStyledText(String value, boolean big, boolean flushView,int textstyle,int textbgcolor)
    {
        if (value != null && value.length() != 0)
        {

            // With header style on, the text goes to addUpperHeading and textstyle and textbgcolor
            // are not used.
            if (this.useHeaderStyle){

                this.addUpperHeading(value, big, flushView);
            }
            else
            {

                TextView view = new TextView(this.context);
                view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                if (big)
                {
                    view.setPadding(this.sidePadding, this.verticalPadding, this.sidePadding, this.verticalPadding);
                }
                else
                {
                    view.setPadding(this.sidePadding, this.verticalPadding, this.sidePadding, 0);
                }
                view.setText(value);
                // textstyle is applied as a text size in pixels.
                view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textstyle);
                view.setTextColor(this.accentColor);
                view.setBackgroundColor(textbgcolor);
                this.views.add(view);


                if (flushView)
                {
                    this.hasContent = true;
                }
            }
        }
    }

    //---------------------------------------------------------------------------

    public void addTitleText(String value, boolean big, boolean flushView)
    {
        if (value != null && value.length() != 0)
        {

            TextView view = new TextView(this.context);
            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            if (big)
            {
                view.setPadding(this.sidePadding, this.verticalPadding, this.sidePadding, this.verticalPadding);
            }
            else
            {
                view.setPadding(this.sidePadding, this.verticalPadding, this.sidePadding, 0);
            }
            view.setText(value);
            // Bold only in header style; otherwise the default typeface.
            if (this.useHeaderStyle)
            {
                view.setTypeface(null, Typeface.BOLD);
            }
            // 18sp text in the accent colour; big only adds bottom padding.
            view.setTextSize(18f);
            view.setTextColor(this.accentColor);
            this.views.add(view);

            if (flushView)
            {
                this.hasContent = true;
            }
        }
    }

    //---------------------------------------------------------------------------

    public void addCenteredText(String value, boolean flushView){
        if (value != null && value.length() != 0){

            TextView view = new TextView(this.context);

            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Full-width view with centred gravity, so the text sits in the middle of the row.
            view.setPadding(this.sidePadding, this.verticalPadding, this.sidePadding, this.verticalPadding);

            view.setText(value);
            view.setTextSize(18f);
            view.setGravity(Gravity.CENTER);
            view.setTextColor(this.subTextColor);
            this.views.add(view);

            if (flushView){
                this.hasContent = true;
            }
        }
    }

    //---------------------------------------------------------------------------

    public void addLabel(String value, boolean fromFlush)
    {

        if (value != null && value.length() != 0){
            TextView view = new TextView(this.context);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The top margin is a full side inset (16dp) and there is no bottom margin.
            layoutParams.setMargins(this.sidePadding, this.sidePadding, this.sidePadding, 0);
            view.setLayoutParams(layoutParams);
            view.setPadding(this.sidePadding, this.verticalPadding, this.sidePadding, this.verticalPadding);
            view.setText(value);
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.bodyTextTitle));

            // White text on the accent colour; counts as content only when fromFlush is true.
            view.setTextColor(Color.WHITE);


            view.setBackgroundColor(this.accentColor);
            this.views.add(view);

            if (fromFlush){
                this.hasContent = true;
            }
        }
    }
}

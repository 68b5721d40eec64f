/*
 * Builds and fills list-row views for content modules. createListCell picks a layout and binds
 * text and images by a numeric template id, reusing the caller's convertView when one is passed.
 * createSessionCell picks one of four schedule layouts, reuses a convertView only when its Integer
 * tag matches, and hands the view to bindSessionCell, which runs the private apply and load
 * helpers in a fixed order. Text comes from AppConfig lookups keyed by template id, module id and
 * field number, and remote images load through Picasso from ApiUrls.imagesUrl. Tinted icon bitmaps
 * are shared through a static cache keyed by name, while module status is cached in a map owned by
 * the caller.
 */
package au.com.welvavan.evie.Views.TableCells;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import au.com.welvavan.evie.Core.Page.ScheduleFilterFragment;
import au.com.welvavan.evie.Core.Page.SortOrder;
import au.com.welvavan.evie.Models.ScalableImageView;
import au.com.welvavan.evie.Models.CircleTransform;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.Formatting;
import au.com.welvavan.evie.Models.ImageLoader;
import au.com.welvavan.evie.Models.modules.Module;
import au.com.welvavan.evie.Models.modules.ModuleQueries;
import au.com.welvavan.evie.Models.modules.ModuleStatus;
import au.com.welvavan.evie.Models.modules.CellStateFactory;
import au.com.welvavan.evie.Models.sync.ModuleStateStore;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.ImageLoadCallback;
import au.com.welvavan.evie.Models.EventDate;
import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.kings0615.R;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Has only static members, so callers use it without an instance, and the static icon cache below
 * lives as long as the class stays loaded.
 */
public class TableCellFactory {
    static public int cellPaddingA;
    static public int cellPaddingB;

    /**
     * Maps a caller-chosen key to a bitmap built once by getCachedIcon. Only the key decides a
     * hit, so the first bitmap stored under a key is returned for every later request with that
     * key, whatever tint or resource is passed. Nothing in this class removes entries.
     */
    private static HashMap<String,Bitmap> bitmapCache = new HashMap<>();

    /**
     * Returns a filled row for the given template id. Each branch inflates its own layout only
     * when convertView is null, and otherwise rebinds the passed view, so the caller must pass
     * back a view that was built by the same branch. The templateId argument only picks the
     * branch; field lookups use module.getTemplateId(), which may differ. Ids with no branch fall
     * through to the two-line layout at the end.
     */
    static public View createListCell(Context context, Module module, int templateId, int padding, boolean canTrackItem, boolean isTracked, View convertView, ViewGroup parent) {
        // Fetched once per call and shared by every branch below.
        AppConfig config = AppConfig.getInstance(context);

        // -- 1LIST --
        if (templateId == 199) {
            // The layout root is cast straight to TextView below, so list_1l's root must be a
            // TextView. Only field 1 is shown.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.list_1l, parent, false);
            }
            ((TextView)convertView).setText(config.getStringValue(module.getTemplateId(),module.getModuleId(),1));
            return convertView;
        }

        // -- 3LIST RIGHT --
        if (templateId == 205) {
            // Field 1 fills the title and field 2 the subtitle. Field 115, run through
            // Formatting.formatDate with true, fills the right-hand label.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.list_3lr, parent, false);
            }
            ((TextView)convertView.findViewById(R.id.list_title)).setText(config.getStringValue(module.getTemplateId(),module.getModuleId(),1));
            ((TextView)convertView.findViewById(R.id.list_subtitle)).setText(config.getStringValue(module.getTemplateId(),module.getModuleId(),2));

            TextView rightText = (TextView)convertView.findViewById(R.id.list_right);
            rightText.setText(Formatting.formatDate(config.getStringValue(module.getTemplateId(),module.getModuleId(),115), true));

            // Visibility is decided from the formatted text, not the raw field, so a value that
            // formats to an empty string also hides the label. Both branches set padding and
            // visibility because a recycled row may still carry the previous module's state.
            if (rightText.getText().length() == 0) {
                convertView.setPadding(padding, padding, padding, padding);
                rightText.setVisibility(View.GONE);
            } else {
                convertView.setPadding(padding, padding, padding, padding);
                rightText.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        // -- LARGE IMAGE WITH DATE --
        if (templateId == 206) {
            // Shares list_large_image with 250 and 251, but the subtitle shows the formatted
            // field-115 date and the aspect ratio is always 0.55.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.list_large_image, parent, false);
            }
            ((TextView)convertView.findViewById(R.id.list_title)).setText(config.getStringValue(module.getTemplateId(),module.getModuleId(),1));
            ((TextView)convertView.findViewById(R.id.list_subtitle)).setText(Formatting.formatDate(config.getStringValue(module.getTemplateId(),module.getModuleId(),115), true));

            String imageName = config.getImageUrl(module.getTemplateId(),module.getModuleId(),1);
            ScalableImageView imageView = (ScalableImageView)convertView.findViewById(R.id.list_image);
            // The default header is set before any load, so a recycled row never keeps the
            // previous row's picture while loading or when this module has no image name.
            imageView.setImageResource(R.drawable.header_generic);
            // aspectRatio is a public field, set on every bind because rows recycled from template
            // 250 share this layout with 0.35.
            imageView.aspectRatio = 0.55f;
            // A null or empty name skips the request, leaving the default header in place.
            if (imageName != null && imageName.length() > 0) {
                Picasso.get()
                        .load(ApiUrls.imagesUrl + imageName)
                        .placeholder(R.drawable.header_generic)
                        .into(imageView);
            }
            return convertView;
        }

        // -- 2LIST RIGHT --
        if (templateId == 207) {
            // Field 114, formatted with formatDate and false, fills the subtitle. The subtitle is
            // hidden when the formatted text is empty, as in template 205.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.list_2lr, parent, false);
            }
            ((TextView)convertView.findViewById(R.id.list_title)).setText(config.getStringValue(module.getTemplateId(),module.getModuleId(),1));

            TextView detailsTextView = (TextView)convertView.findViewById(R.id.list_subtitle);
            detailsTextView.setText(Formatting.formatDate(config.getStringValue(module.getTemplateId(),module.getModuleId(),114), false));

            if (detailsTextView.getText().length() == 0) {
                convertView.setPadding(padding, padding, padding, padding);
                detailsTextView.setVisibility(View.GONE);
            } else {
                convertView.setPadding(padding, padding, padding, padding);
                detailsTextView.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        // -- TABLE T2L --
        if (templateId == 100 || templateId == 102 || templateId == 103 || templateId == 104) {
            // Tracking-capable rows use a layout with an extra list_tracking icon. The choice is
            // made only at first inflation, so a recycled view keeps whichever variant it was
            // created as.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if (canTrackItem) {
                    convertView = inflater.inflate(R.layout.list_t2l_tracking, parent, false);
                } else {
                    convertView = inflater.inflate(R.layout.list_t2l, parent, false);
                }
            }
            ((TextView)convertView.findViewById(R.id.list_title)).setText(config.getStringValue(module.getTemplateId(),module.getModuleId(),1));

            TextView detailsTextView = (TextView)convertView.findViewById(R.id.list_subtitle);
            // Made visible first so that a row hidden for an earlier module shows again. It is
            // hidden below when empty or for template 104.
            detailsTextView.setVisibility(View.VISIBLE);
            // Template 103 reads field 3 for the subtitle, where 100, 102 and 104 read field 2.
            if (templateId == 103) {
                detailsTextView.setText(config.getStringValue(module.getTemplateId(), module.getModuleId(),3));
            } else {
                detailsTextView.setText(config.getStringValue(module.getTemplateId(), module.getModuleId(),2));
            }

            // TextUtils.isEmpty covers both null and zero-length text. Template 104 hides the
            // subtitle even after setting it: a 104 module whose field 2 holds "Room A" shows only
            // its title.
            if (TextUtils.isEmpty(detailsTextView.getText()) || templateId == 104) {
                detailsTextView.setVisibility(View.GONE);
            }

            // The request below prefixes the stored name with "t_" after ApiUrls.imagesUrl, so the
            // name "abc.jpg" loads imagesUrl + "t_abc.jpg".
            String imageName = config.getImageUrl(module.getTemplateId(),module.getModuleId(),1);
            ImageView imageView = (ImageView)convertView.findViewById(R.id.list_image);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            // The placeholder is reset before the conditional load, for the same recycled-row
            // reason as the header images.
            imageView.setImageResource(R.drawable.blank_thumbnail);

            // Load thumbnail
            if (imageName != null && imageName.length() > 0) {
                Picasso.get()
                        .load(ApiUrls.imagesUrl + "t_" + imageName)
                        .placeholder(R.drawable.blank_thumbnail)
                        .into(imageView);
            }

            // The tracking icon is touched only for rows built with canTrackItem. isTracked picks
            // the filled icon or the off icon.
            if (canTrackItem) {
                if (isTracked) {
                    ((ImageView)convertView.findViewById(R.id.list_tracking)).setImageResource(R.drawable.icon_tracking);
                } else {
                    ((ImageView)convertView.findViewById(R.id.list_tracking)).setImageResource(R.drawable.icon_tracking_off);
                }
            }
            return convertView;
        }

        // -- TABLE T2L YOUTUBE --
        if (templateId == 110) {
            // Field 1 gives the title and field 2 the details. Field 110 supplies the key that is
            // inserted into the YouTube image URL built below.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.list_t2l_youtube, parent, false);
            }
            TextView textView1 = (TextView)convertView.findViewById(R.id.list_title);
            TextView textView2 = (TextView)convertView.findViewById(R.id.list_details);
            ImageView imageView = (ImageView)convertView.findViewById(R.id.list_image);
            // Shown by default so a recycled row can reuse the view; it is hidden below when field
            // 2 is empty.
            textView2.setVisibility(View.VISIBLE);

            String title = config.getModuleStringValue(module, 1);
            String story = config.getModuleStringValue(module, 2);
            String youtubeKey = config.getModuleStringValue(module, 110);

            // Youtube image url
            String imageUrl = String.format(Locale.ENGLISH,"https://img.youtube.com/vi/%s/2.jpg",youtubeKey);

            // Picasso replaces any request pending on the same ImageView, so a thumbnail requested
            // for the row's previous module does not land here.
            Picasso.get()
                .load(imageUrl)
                .placeholder(R.drawable.blank_thumbnail)
                .into(imageView);

            textView1.setText(title);
            // With details present, the title is pinned to the parent top and the details get a
            // 16dp bottom margin. Without details, they are hidden, the title is centred
            // vertically, and the image gets the 16dp bottom margin instead, so the row keeps
            // bottom spacing either way. The length check expects getModuleStringValue to return a
            // non-null string.
            if (story.length() > 0) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) textView1.getLayoutParams();
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                textView1.setLayoutParams(layoutParams);

                textView2.setText(story);
                layoutParams = (RelativeLayout.LayoutParams) textView2.getLayoutParams();
                // setMargins keeps the existing left, top and right margins and replaces only the
                // bottom one, converted from dp to pixels by AppUtils.dpToPx.
                layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, AppUtils.dpToPx(16,context));
                textView2.setLayoutParams(layoutParams);
            } else {
                // Hide
                textView2.setVisibility(View.GONE);

                // Title only
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) textView1.getLayoutParams();
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                textView1.setLayoutParams(layoutParams);

                layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, AppUtils.dpToPx(16,context));
                imageView.setLayoutParams(layoutParams);
            }
            return convertView;
        }

        // -- LARGE IMAGE --
        if (templateId == 251 || templateId == 250) {
            // Templates 251 and 250 share list_large_image and differ only in the aspect ratio set
            // further down.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.list_large_image, parent, false);
            }
            TextView titleText = ((TextView)convertView.findViewById(R.id.list_title));
            titleText.setText(config.getStringValue(module.getTemplateId(),module.getModuleId(),1));

            TextView subText = ((TextView)convertView.findViewById(R.id.list_subtitle));
            subText.setText(config.getStringValue(module.getTemplateId(),module.getModuleId(),2));

            // Hide subtext if empty
            if (subText.getText().length() == 0) {
                // Without a subtitle, ABOVE is cleared by passing 0 and the title anchors to the
                // parent bottom; the else branch does the reverse. Each branch clears the opposite
                // rule because RelativeLayout.LayoutParams keep their rules when a row is
                // recycled, and having both set at once would conflict.
                subText.setVisibility(View.GONE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)titleText.getLayoutParams();
                layoutParams.addRule(RelativeLayout.ABOVE,0);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                titleText.setLayoutParams(layoutParams);
            } else {
                subText.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)titleText.getLayoutParams();
                layoutParams.addRule(RelativeLayout.ABOVE, subText.getId());
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                titleText.setLayoutParams(layoutParams);
            }

            // Load header image
            String imageName = config.getImageUrl(module.getTemplateId(),module.getModuleId(),1);
            ScalableImageView imageView = (ScalableImageView)convertView.findViewById(R.id.list_image);
            imageView.setImageResource(R.drawable.header_generic);

            // 251 uses 0.55 and 250 uses 0.35 as the ScalableImageView aspectRatio. The ratio is
            // set on every bind because both templates share the view.
            if (templateId == 251) {
                imageView.aspectRatio = 0.55f;
            } else {
                imageView.aspectRatio = 0.35f;
            }
            if (imageName != null && imageName.length() > 0) {
                Picasso.get()
                        .load(ApiUrls.imagesUrl + imageName)
                        .placeholder(R.drawable.header_generic)
                        .into(imageView);
            }
            return convertView;
        }

        // -- SCHEDULE T2L --
        if (templateId == 300) {
            // Builds a schedule row. The subtitle stacks the name of an optional field-26 link,
            // then field 2, then the hours from Formatting.formatHours.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if (canTrackItem) {
                    convertView = inflater.inflate(R.layout.list_t2l_tracking, parent, false);
                } else {
                    convertView = inflater.inflate(R.layout.list_t2l, parent, false);
                }
            }
            ImageView imageView = (ImageView)convertView.findViewById(R.id.list_image);
            // The image load below is conditional. Without this cancel, a request still pending
            // from the row's previous module could finish after the placeholder is set and show
            // the wrong picture.
            Picasso.get().cancelRequest(imageView);
            imageView.setImageResource(R.drawable.blank_schedule);

            String title = config.getStringValue(module.getTemplateId(), module.getModuleId(), 1);
            String story = config.getStringValue(module.getTemplateId(), module.getModuleId(), 2);
            String time = Formatting.formatHours(module.getTemplateId(), module.getModuleId(), config);
            // Field 26 holds an int link id. Zero or less means no linked record, so neither a
            // linked name nor a linked image is used.
            int chair = config.getIntValue(module.getTemplateId(), module.getModuleId(), 26);

            ((TextView)convertView.findViewById(R.id.list_title)).setText(title);
            TextView textView2 = (TextView)convertView.findViewById(R.id.list_subtitle);
            String subtitle = "";
            if (chair > 0) {
                // The linked record is read with template id 26 and the link as its module id. Its
                // field 1 becomes the first subtitle line, ended by a newline.
                subtitle = config.getStringValue(26, chair, 1) + "\n";

                String imageName = config.getImageUrl(26, chair, 1);
                // The prefix is added before the check, so the length test against 2 asks whether
                // anything follows "t_". For example "abc.jpg" becomes "t_abc.jpg" (9 characters)
                // and loads, while an empty name gives "t_" (2) and leaves blank_schedule showing.
                imageName = "t_" + imageName;
                if (imageName.length() > 2) {
                    Picasso.get()
                            .load(ApiUrls.imagesUrl + imageName)
                            .placeholder(R.drawable.blank_schedule)
                            .into(imageView);
                }
            }
            if (story != null && story.length() > 0) {
                subtitle += story + "\n";
            }
            // Only the accessibility text replaces every "-" in the hours with "Until". A screen
            // reader hears "9:00 Until 10:00" while the label still shows "9:00 - 10:00".
            String detailTitle = time.replace("-", "Until");
            textView2.setContentDescription(subtitle + detailTitle);
            // Each earlier part ends with a newline. A linked name "Name" and story "Intro" give
            // three lines: "Name", "Intro", then the hours.
            textView2.setText(subtitle + time);

            if (canTrackItem) {
                if (isTracked) {
                    ((ImageView)convertView.findViewById(R.id.list_tracking)).setImageResource(R.drawable.icon_tracking);
                } else {
                    ((ImageView)convertView.findViewById(R.id.list_tracking)).setImageResource(R.drawable.icon_tracking_off);
                }
            }
            return convertView;
        }

        // -- LINKED SCHEDULE T2L --
        if (templateId == 310) {
            // This template always shows blank_schedule and never loads a remote image. The
            // subtitle joins field 1 of the parent module from ModuleQueries.getParentModule with
            // the formatted hours on a second line.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if (canTrackItem) {
                    convertView = inflater.inflate(R.layout.list_t2l_tracking, parent, false);
                } else {
                    convertView = inflater.inflate(R.layout.list_t2l, parent, false);
                }
            }
            ((ImageView)convertView.findViewById(R.id.list_image)).setImageResource(R.drawable.blank_schedule);
            ((TextView)convertView.findViewById(R.id.list_title)).setText(config.getStringValue(module.getTemplateId(),module.getModuleId(),1));
            ((TextView)convertView.findViewById(R.id.list_subtitle)).setText(config.getModuleStringValue(ModuleQueries.getParentModule(context, module), 1) + "\n" + Formatting.formatHours(module.getTemplateId(), module.getModuleId(), config));

            if (canTrackItem) {
                if (isTracked) {
                    ((ImageView)convertView.findViewById(R.id.list_tracking)).setImageResource(R.drawable.icon_tracking);
                } else {
                    ((ImageView)convertView.findViewById(R.id.list_tracking)).setImageResource(R.drawable.icon_tracking_off);
                }
            }
            return convertView;
        }

        // -- EVENT T2L --
        if (templateId == 301) {
            // Always uses the plain layout, whatever canTrackItem is, and shows no tracking icon.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.list_t2l, parent, false);
            }

            String title = config.getStringValue(module.getTemplateId(), module.getModuleId(), 1);
            ((TextView)convertView.findViewById(R.id.list_title)).setText(title);

            TextView textView2 = (TextView)convertView.findViewById(R.id.list_subtitle);
            String subtitle = "";
            subtitle += config.getStringValue(module.getTemplateId(), module.getModuleId(), 2);
            // The newline is added only after a non-empty field 2, so a module without that field
            // shows just the date range built by EventDate.formatDateRange from fields 102 and
            // 103.
            if (subtitle.length() > 0) subtitle += "\n";
            subtitle += EventDate.formatDateRange(config.getStringValue(module.getTemplateId(), module.getModuleId(), 102), config.getStringValue(module.getTemplateId(), module.getModuleId(), 103));
            textView2.setText(subtitle);

            String imageName = config.getImageUrl(module.getTemplateId(),module.getModuleId(),1);
            ImageView imageView = (ImageView)convertView.findViewById(R.id.list_image);
            // Pending loads are cancelled before the placeholder is reset, as in template 300,
            // because the load below is also conditional.
            Picasso.get().cancelRequest(imageView);
            imageView.setImageResource(R.drawable.blank_schedule);

            if (imageName != null && imageName.length() > 0) {
                Picasso.get()
                        .load(ApiUrls.imagesUrl + "t_" + imageName)
                        .placeholder(R.drawable.blank_schedule)
                        .into(imageView);
            }
            return convertView;
        }

        // These two ids bind nothing and return convertView as passed, which is null when the
        // adapter had no view to recycle.
        if (templateId == 302 || templateId == 303) {
            return convertView;
        }

        // -- COMMENT BULLETPOINT --
        if (templateId == 400) {
            // Field 1 goes on the right. The left side always shows "Q", coloured with
            // config.getColor(11).
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.generic_bulletpoint, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.generic_bulletpoint_right)).setText(config.getStringValue(module.getTemplateId(),module.getModuleId(),1));

            TextView leftTextView = (TextView) convertView.findViewById(R.id.generic_bulletpoint_left);
            leftTextView.setText("Q");
            leftTextView.setTextColor(config.getColor(11));
            return convertView;
        }

        // -- 2LIST (default) --
        if (convertView == null) {
            // Fallback for every template id not matched above, including 203, using the list_2l
            // layout.
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_2l, parent, false);
        }
        ((TextView)convertView.findViewById(R.id.list_title)).setText(config.getStringValue(module.getTemplateId(),module.getModuleId(),1));
        TextView detailsTextView;
        // Template 203 reads field 3 for the details line; every other id that reaches here reads
        // field 2.
        if (templateId == 203) {
            detailsTextView = (TextView)convertView.findViewById(R.id.list_subtitle);
            detailsTextView.setText(config.getStringValue(module.getTemplateId(),module.getModuleId(),3));
        } else {
            detailsTextView = (TextView)convertView.findViewById(R.id.list_subtitle);
            detailsTextView.setText(config.getStringValue(module.getTemplateId(),module.getModuleId(),2));
        }
        // The details line is hidden when its text is empty and restored otherwise, so recycled
        // rows do not carry the previous module's visibility.
        if (detailsTextView.getText().length() == 0) {
            convertView.setPadding(padding, padding, padding, padding);
            detailsTextView.setVisibility(View.GONE);
        } else {
            convertView.setPadding(padding, padding, padding, padding);
            detailsTextView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Maps templateId 2, 3 and 4 to their own layouts and every other value to the default one.
     * expandCell, expanded and the callback are passed through unchanged to bindSessionCell.
     */
    static public View createSessionCell(Context context, LayoutInflater inflater, ScheduleFilterFragment page, Module module, HashMap<Integer, ModuleStatus> statusCache, ViewGroup parent, View convertView, int templateId, boolean expandCell, boolean expanded, ImageLoadCallback bookmarkCallback) {
        // Cell layout
        int layoutId;
        switch(templateId) {
            case 2: {
                layoutId = R.layout.schedule_session_key_time;
                break;
            }
            case 3: {
                layoutId = R.layout.schedule_cell_break;
                break;
            }
            case 4: {
                layoutId = R.layout.schedule_session_group;
                break;
            }
            default: {
                layoutId = R.layout.schedule_session_default;
                break;
            }
        }
        // Reuse cell if available
        try {
            // A recycled view whose tag is null or not an Integer throws here. The empty catch
            // lets control fall through to inflating a fresh cell instead of failing.
            if (convertView != null && ((Integer) convertView.getTag()).intValue() == layoutId) {
                View view = convertView;
                return bindSessionCell(context, view, module, statusCache, page, bookmarkCallback, templateId, expandCell, expanded);
            }
        } catch (Exception e) {
        }

        // Create new cell
        View view = inflater.inflate(layoutId, parent, false);
        // The layout-id tag is what lets the check above recognise this view when the list hands
        // it back later.
        view.setTag(Integer.valueOf(layoutId));
        return bindSessionCell(context, view, module, statusCache, page, bookmarkCallback, templateId, expandCell, expanded);
    }

    /**
     * Binds one session row in a fixed order. It looks up or loads the module status, runs the
     * title, image, hours, bookmark, scan, timeline, room and speaker helpers, and sets the fixed
     * icons. It then sizes and colours the row for the expand mode and shows or hides the room and
     * speaker rows from the link ids the helpers returned. A view can be missing from a given
     * layout, so many steps check for null first.
     */
    static private View bindSessionCell(Context context, View view, Module module, HashMap<Integer, ModuleStatus> statusCache, ScheduleFilterFragment page, ImageLoadCallback bookmarkCallback, int templateId, boolean expandCell, boolean expanded) {
        // Bind cell views
        TextView title = (TextView) view.findViewById(R.id.session_cell_title);
        TextView subTitle = (TextView) view.findViewById(R.id.session_cell_subtitle);
        RelativeLayout parentLayout = (RelativeLayout) view.findViewById(R.id.session_parent);
        TextView textViewLocation = (TextView) view.findViewById(R.id.session_cell_room);
        TextView textViewSpeaker = (TextView) view.findViewById(R.id.session_cell_speaker);
        TextView textViewTime = (TextView) view.findViewById(R.id.session_cell_time);
        ImageView imageView = (ImageView) view.findViewById(R.id.session_cell_icon);
        ImageView imageView1 = (ImageView) view.findViewById(R.id.session_cell_icon_background);
        ImageView imageViewLocation = (ImageView) view.findViewById(R.id.session_cell_room_image);
        ImageView imageViewTime = (ImageView) view.findViewById(R.id.session_cell_time_image);
        ImageView imageViewSpeaker = (ImageView) view.findViewById(R.id.session_cell_speaker_image);
        ImageView imageViewBookmark = (ImageView) view.findViewById(R.id.session_cell_bookmark);
        View bookmarkDivider = (View) view.findViewById(R.id.session_cell_bookmark_view);
        ImageView imageViewScan = (ImageView) view.findViewById(R.id.session_cell_scanned);
        ImageView imageViewExpand = (ImageView) view.findViewById(R.id.session_cell_expand);
        RelativeLayout layoutTimeline = (RelativeLayout) view.findViewById(R.id.session_cell_stream_background);
        TextView textVieTimeline = (TextView) view.findViewById(R.id.session_cell_stream);

        // Module status, cached per module id
        ModuleStatus status;
        // Status is loaded through CellStateFactory only the first time a module id is bound, then
        // stored in the caller's map. Later binds reuse the stored value, so the caller must clear
        // or replace the map before a changed status can show.
        if (statusCache.containsKey(module.getModuleId())) {
            status = statusCache.get(module.getModuleId());
        } else {
            status = CellStateFactory.loadStatus(context, module);
            statusCache.put(module.getModuleId(), status);
        }

        // Bind properties
        applySessionTitle(context, page, module, title, subTitle);
        // True means getDisplayName produced no image name; the fallback further down then draws a
        // tinted icon into the same view.
        boolean noImage = loadSessionImage(context, page, imageView, module);
        applySessionSubtitle(page.textProvider, textViewTime, module);
        applySessionBookmarkIcon(context, page, imageViewBookmark, bookmarkDivider, module, bookmarkCallback);
        applySessionScanIcon(context, page, imageViewScan, status);
        // The returned stream link id is non-zero whenever the module has one, even when the strip
        // stays hidden. It later decides whether the fallback icon is white or tinted.
        int lineReference = applySessionTimelineIcon(page, page.textProvider, module, layoutTimeline, textVieTimeline);
        // The room link id comes back as 0 unless page.hasChanges is set; 0 hides the room row
        // further down.
        int reference = applySessionRoomIcon(page, textViewLocation, module);
        int someReference = applySessionSpeakerIcon(page, textViewSpeaker, module);

        if (imageViewTime != null) {
            // Tests the module's own template id, not the templateId parameter. Template-22
            // modules get the grey-tinted time icon, and all others get the variant cached as
            // "timeIcon".
            if (module.getTemplateId() == 22) {
                imageViewTime.setImageBitmap(getCachedIcon(context, "timeIconTint", context.getResources().getColor(R.color.schedule_dark_grey), R.drawable.icon_time));
            } else {
                // -1 is passed as the colour for this variant. It needs its own key because the
                // cache ignores the colour argument.
                imageViewTime.setImageBitmap(getCachedIcon(context, "timeIcon", -1, R.drawable.icon_time));
            }
        }
        if (imageViewLocation != null) {
            imageViewLocation.setImageBitmap(getCachedIcon(context, "roomIconTint", context.getResources().getColor(R.color.schedule_dark_grey), R.drawable.icon_location));
        }
        if (imageViewSpeaker != null) {
            imageViewSpeaker.setImageBitmap(getCachedIcon(context, "speakerIconTint", context.getResources().getColor(R.color.schedule_dark_grey), R.drawable.icon_speaker));
        }
        if (imageViewExpand != null) {
            imageViewExpand.setImageBitmap(getCachedIcon(context, "expandIconTint", -1, R.drawable.icon_expand));
        }
        // Template-22 modules in cells that are not expanded get blank_schedule; everything else
        // gets icon_concurrent. The cache key joins the resource id with "_white" or "_tint", so
        // both colourings of one resource are stored apart.
        if (noImage) {
            int imageRes = 0;

            if (module.getTemplateId() == 22 && !expandCell) {
                imageRes = R.drawable.blank_schedule;
            } else {
                imageRes = R.drawable.icon_concurrent;
            }

            // Apply image icon colour
            if (lineReference != 0 && templateId != 2 && templateId != 3) {
                // White is used when a stream link exists and the layout is not 2 or 3. For
                // example, stream link 5 under templateId 4 gives the white icon, while the same
                // module under templateId 2 gets the schedule_unselected_icon tint.
                imageView.setImageBitmap(getCachedIcon(context, String.valueOf(imageRes)+"_white", -1, imageRes));
            } else {
                imageView.setImageBitmap(getCachedIcon(context,String.valueOf(imageRes)+"_tint", context.getResources().getColor(R.color.schedule_unselected_icon), imageRes));
            }
        }
        if (parentLayout != null) {
            // Expanded cells are indented 8dp, use a 36dp icon with no left margin, and take a
            // layered background whose strip layer is painted page.headerColor. Normal cells have
            // no indent, use a 48dp icon with a 16dp left margin, and drop the
            // concurrent_session_strip view.
            if (expandCell) {
                // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height. A new params object
                // replaces whatever a recycled row had.
                LayoutParams relativeParams = new LayoutParams(-1, -2);
                relativeParams.setMargins(AppUtils.dpToPx(8, context), 0, 0, 0);
                parentLayout.setLayoutParams(relativeParams);

                if (imageView != null) {
                    LayoutParams imageParams = (LayoutParams) imageView.getLayoutParams();
                    imageParams.width = AppUtils.dpToPx(36, context);
                    imageParams.height = AppUtils.dpToPx(36, context);
                    imageParams.setMargins(0, imageParams.topMargin, imageParams.rightMargin, imageParams.bottomMargin);
                    imageView.setLayoutParams(imageParams);
                    // The background image view gets the same params object, so it keeps the
                    // icon's size and position.
                    imageView1.setLayoutParams(imageParams);
                }
                view.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.session_cell_background));

                try {
                    LayerDrawable layerDrawable = (LayerDrawable) view.getBackground();
                    // mutate gives this view its own drawable state, so recolouring the strip does
                    // not change the shared resource drawable that other rows use.
                    layerDrawable.mutate();
                    Drawable drawable = (Drawable) layerDrawable.findDrawableByLayerId(R.id.session_cell_strip);
                    GradientDrawable gradientDrawable = (GradientDrawable) drawable;
                    gradientDrawable.setColor(page.headerColor);
                    gradientDrawable.invalidateSelf();
                    drawable.invalidateSelf();
                } catch (Exception e) {
                    // A background without a GradientDrawable strip layer is logged and left as
                    // inflated.
                    AppLog.error(e.getMessage());
                }
            } else {
                LayoutParams relativeParams = new LayoutParams(-1, -2);
                relativeParams.setMargins(0, 0, 0, 0);
                parentLayout.setLayoutParams(relativeParams);

                if (imageView != null) {
                    LayoutParams imageParams = (LayoutParams) imageView.getLayoutParams();
                    imageParams.width = AppUtils.dpToPx(48, context);
                    imageParams.height = AppUtils.dpToPx(48, context);
                    imageParams.setMargins(AppUtils.dpToPx(16, context), imageParams.topMargin, imageParams.rightMargin, imageParams.bottomMargin);
                    imageView.setLayoutParams(imageParams);
                    imageView1.setLayoutParams(imageParams);
                }

                // Once removed from the hierarchy, later findViewById calls on this view return
                // null for the strip.
                View findViewById = view.findViewById(R.id.concurrent_session_strip);
                if (findViewById != null) {
                    ((ViewGroup) view).removeView(findViewById);
                }
            }
            // Runs in both modes, after sizing, with the layout-selecting templateId rather than
            // the module's own id.
            applySessionColors(page, parentLayout, imageView1, module, templateId);
        }
        // The room name is read from field 1 of template 97, using the link id from
        // applySessionRoomIcon. The speaker text was already set by applySessionSpeakerIcon, so
        // the speaker block below only changes visibility.
        if (imageViewLocation != null && textViewLocation != null) {
            if (reference != 0) {
                imageViewLocation.setVisibility(View.VISIBLE);
                textViewLocation.setVisibility(View.VISIBLE);
                textViewLocation.setText(page.textProvider.getStringValue(97, reference, 1));
            } else {
                textViewLocation.setVisibility(View.GONE);
                imageViewLocation.setVisibility(View.GONE);
            }
        }
        if (imageViewSpeaker != null && textViewSpeaker != null) {
            if (someReference != 0) {
                imageViewSpeaker.setVisibility(View.VISIBLE);
                textViewSpeaker.setVisibility(View.VISIBLE);
            } else {
                textViewSpeaker.setVisibility(View.GONE);
                imageViewSpeaker.setVisibility(View.GONE);
            }
        }

        // The pre-draw listener is registered only for expand cells, and a new one is added to the
        // tree observer on each such bind.
        if (expandCell) {
            ViewTreeObserver treeObserver = view.getViewTreeObserver();
            treeObserver.addOnPreDrawListener(new FadeInOnPreDrawListener(view, page));
        }
        // Only template-23 modules rotate the expand arrow: to 180 degrees around the X axis when
        // expanded, back to 0 otherwise, animated over 300 ms.
        if (module.getTemplateId() == 23 && imageViewExpand != null) {
            if (expanded) {
                imageViewExpand.animate().rotationX(180f).setDuration(300).start();
            } else {
                imageViewExpand.animate().rotationX(0f).setDuration(300).start();
            }
        }
        return view;
    }

    /**
     * Field 1 fills the title. Field 7 shows as a subtitle only when it is non-empty and
     * page.showDates is set. The title's existing params are edited in place: bottom margin 0 with
     * a subtitle, 8dp without one.
     */
    static private void applySessionTitle(Context context, ScheduleFilterFragment page, Module module, TextView title, TextView subTitle) {
        // Title
        String string = page.textProvider.getModuleStringValue(module, 1);
        title.setText(string);

        // Subtitle
        if (subTitle != null) {
            String date = page.textProvider.getModuleStringValue(module, 7);
            if (!TextUtils.isEmpty(date) && page.showDates) {
                subTitle.setVisibility(View.VISIBLE);
                subTitle.setText(date);
                ((LayoutParams) title.getLayoutParams()).bottomMargin = 0;
            } else {
                subTitle.setVisibility(View.GONE);
                ((LayoutParams) title.getLayoutParams()).bottomMargin = AppUtils.dpToPx(8, context);
            }
        }
    }

    /**
     * Loads the name from getDisplayName through Picasso. With page.showEmpty the image is fit,
     * centre-cropped and cut to a circle by CircleTransform; otherwise it loads as is. Returns
     * true when the name is null or empty so the caller draws a tinted icon, and false when
     * imageView is null.
     */
    static private boolean loadSessionImage(Context context, ScheduleFilterFragment page, ImageView imageView, Module module) {
        boolean dontShowImage = false;
        if (imageView != null) {
            // Load image
            String imageUrl = getDisplayName(module, page.textProvider, page.displayMode, page.headerText, page.subHeaderText);
            if (page.showEmpty) {
                Picasso.get()
                        .load(ApiUrls.imagesUrl + imageUrl)
                        .transform(new CircleTransform())
                        .placeholder(R.drawable.blank_schedule)
                        .fit()
                        .centerCrop()
                        .into(imageView);
            } else {
                Picasso.get()
                        .load(ApiUrls.imagesUrl + imageUrl)
                        .placeholder(R.drawable.blank_schedule)
                        .into(imageView);
            }
            if (imageUrl == null || imageUrl.length() == 0) {
                dontShowImage = true;
            }
        }
        return dontShowImage;
    }

    /**
     * Returns an image name by first match. The order is: subHeaderText for template-23 modules;
     * the linked template-26 image when module flag 6 is set; the module's own image field 2;
     * then, by sortType, the linked 506, 505 or 26 image, each falling back to headerText;
     * headerText for template 22; otherwise subHeaderText. Example: a template-22 module with no
     * flag, no own image, sortType STREAM, stream link 0 and headerText "" reaches the template-22
     * check and returns "".
     */
    static public String getDisplayName(Module module, AppConfig config, SortOrder sortType, String headerText, String subHeaderText) {
        String imageUrl = config.getModuleImageUrl(module,2);

        if (module.getTemplateId() == 23) {
            return subHeaderText;
        }

        // Configuration has key to speakers, show feature speaker image
        if (config.isModuleFlagSet(module, 6)) {
            // Flag 6 lets the linked template-26 image beat the module's own image, but an empty
            // linked name lets the search go on.
            String imageName = config.getImageUrl(26,config.getModuleLinkValue(module,26), 1);
            if (!TextUtils.isEmpty(imageName)) {
                return imageName;
            }
        }

        // Session image exists--use it
        if (imageUrl != null && imageUrl.length() > 0 && !TextUtils.isEmpty(imageUrl)) {
            return imageUrl;
        }

        // Show group image by topic
        if (sortType == SortOrder.TYPE) {
            int topicId = config.getModuleLinkValue(module, 506);
            // imageName is assigned inside its own initialiser. When topicId is 0, or the linked
            // 506 image is null or empty, the result is headerText; otherwise it is the linked
            // name. If the result is empty too, control moves on to the later checks.
            String imageName = (topicId == 0 || (imageName = config.getImageUrl(506, topicId, 1)) == null || imageName.length() == 0) ? headerText : imageName;
            if (!TextUtils.isEmpty(imageName)) {
                return imageName;
            }
        }

        // Show group image by stream
        if (sortType == SortOrder.STREAM) {
            int moduleLinkValue = config.getModuleLinkValue(module, 505);
            // Same fallback as the topic case, using the 505 link and its image.
            String imageName = (moduleLinkValue == 0 || (imageName = config.getImageUrl(505, moduleLinkValue, 1)) == null || imageName.length() == 0) ? headerText : imageName;
            if (!TextUtils.isEmpty(imageName)) {
                return imageName;
            }
        }

        // Feature speaker
        if (sortType == SortOrder.FEATURESPEAKER) {
            int val = config.getModuleLinkValue(module, 26);
            // Same fallback again, using the 26 link and its image.
            String imageName = (val == 0 || (imageName = config.getImageUrl(26, val, 1)) == null || imageName.length() == 0) ? headerText : imageName;
            if (!TextUtils.isEmpty(imageName)) {
                return imageName;
            }
        }

        // Show header text
        if (module.getTemplateId() == 22) {
            // Template-22 modules get headerText here; every other module that reaches this point
            // gets subHeaderText.
            return headerText;
        }

        return subHeaderText;
    }

    static private void applySessionSubtitle(AppConfig config, TextView textView, Module module) {
        if (textView != null) {
            // The text comes from Formatting.formatModuleHours. The step is skipped when the
            // layout has no time view.
            String hours = Formatting.formatModuleHours(module, config);
            textView.setText(hours);
        }
    }

    /**
     * Only template-22 modules get real colours: field 2 of the 506 link gives the icon colour,
     * and field 2 of the 505 link gives both the strip and the text colour. Every other module
     * keeps -1 for all four values.
     */
    static private void applySessionColors(ScheduleFilterFragment page, View parentView, ImageView imageView, Module module, int templateId) {
        // Prepare colors
        int topicLinkValue = page.textProvider.getModuleLinkValue(module, 506);
        int streamLinkValue = page.textProvider.getModuleLinkValue(module, 505);
        int textBackgroundColor = -1;
        int iconColor = -1;
        int strip = -1;
        int textColor = -1;
        try {
            if (module.getTemplateId() == 22) {
                if (topicLinkValue != 0) {
                    String topicColorString = page.textProvider.getStringValue(506, topicLinkValue, 2);
                    iconColor = Color.parseColor(Formatting.withHash(topicColorString));
                }

                int streamColor = -1;
                if (streamLinkValue != 0) {
                    String streamColorString = page.textProvider.getStringValue(505, streamLinkValue, 2);
                    streamColor = Color.parseColor(Formatting.withHash(streamColorString));
                }

                strip = streamColor;
                textColor = streamColor;
            }
        } catch (Exception e) {
            AppLog.error(e.getMessage());
            // Color.parseColor throws on a bad string. strip is assigned only after both parses
            // succeed, so here it still holds -1 and textColor is reset to it.
            textColor = strip;
        }
        if (module.getTemplateId() == 23) {
            // Template-23 modules take page.headerColor as the row background, checked on the
            // module's own id.
            parentView.setBackgroundColor(page.headerColor);
        }
        // For layouts other than 2 and 3, the icon background takes the text colour. For 2 and 3,
        // the whole row takes the icon colour and the icon background stays -1. Example: a
        // template-22 module with a parsed topic colour under templateId 3 gets a row background
        // in the topic colour.
        if (templateId != 2 && templateId != 3) {
            textBackgroundColor = textColor;
        } else {
            parentView.setBackgroundColor(iconColor);
        }

        try {
            // mutate keeps the recolouring on this row's drawable. A missing or non-gradient
            // background throws, and the catch leaves the icon background as inflated. The
            // resource's rounded corners are kept only when page.showEmpty is set, the same flag
            // that makes loadSessionImage crop to a circle.
            GradientDrawable gradientDrawable = (GradientDrawable)imageView.getBackground().mutate();
            gradientDrawable.setColor(textBackgroundColor);

            // Square corners
            if (!page.showEmpty) {
                gradientDrawable.setCornerRadius(0);
            }
            gradientDrawable.invalidateSelf();
        } catch (Exception e) {}
    }

    /**
     * The module's own enabled state in ModuleStateStore gives the accent-tinted icon. Otherwise
     * the icon is grey, upgraded to a half-transparent tinted one as soon as a child from
     * getVisibleChildModules is enabled. The loop stops at the first enabled child; children
     * before it reset the grey icon at full opacity. With bookmarks off, both the icon and its
     * divider are hidden.
     */
    static private void applySessionBookmarkIcon(Context context, ScheduleFilterFragment page, ImageView imageView, View divider, Module module, ImageLoadCallback bookmarkCallback) {
        if (imageView != null && divider != null) {
            if (page.bookmarksEnabled) {
                if (ModuleStateStore.isEnabled(context, module)) {
                    imageView.setImageBitmap(getCachedIcon(context, "bookmarkIconTint", page.accentColor, R.drawable.icon_bookmark));
                } else {
                    imageView.setImageBitmap(getCachedIcon(context, "bookmarkIcon", context.getResources().getColor(R.color.schedule_dark_grey), R.drawable.icon_bookmark));

                    // Bookmarked children
                    ArrayList<Module> children = ModuleQueries.getVisibleChildModules(context, module.getTemplateId(), module.getModuleId(), 24);
                    if (children.size() > 0) {
                        for(Module child : children) {
                            if (ModuleStateStore.isEnabled(context, child)) {
                                imageView.setImageBitmap(getCachedIcon(context, "bookmarkIconTint", page.accentColor, R.drawable.icon_bookmark));
                                imageView.setImageAlpha(128);
                                return;
                            } else {
                                imageView.setImageBitmap(getCachedIcon(context, "bookmarkIcon", context.getResources().getColor(R.color.schedule_dark_grey), R.drawable.icon_bookmark));
                                imageView.setImageAlpha(255);
                            }
                        }
                    } else {
                        imageView.setImageBitmap(getCachedIcon(context, "bookmarkIcon", context.getResources().getColor(R.color.schedule_dark_grey), R.drawable.icon_bookmark));
                        imageView.setImageAlpha(255);
                    }
                }
                // The click listener goes on the divider view, not the icon, and is constructed
                // with both the callback and the icon.
                divider.setOnClickListener(new CellImageClickListener(bookmarkCallback, imageView));
            } else {
                imageView.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
            }
        }
    }

    static private void applySessionScanIcon(Context context, ScheduleFilterFragment page, ImageView imageView, ModuleStatus status) {
        if (imageView != null) {
            // Shown only when page.attendedEnabled is set and the config reports a project key.
            // status.visited picks the accent tint or the grey variant, each under its own cache
            // key.
            if (page.attendedEnabled && page.textProvider.hasProjectKey()) {
                if (status.visited) {
                    imageView.setImageBitmap(getCachedIcon(context, "scanIconTint", page.accentColor, R.drawable.icon_attended));
                } else {
                    imageView.setImageBitmap(getCachedIcon(context, "scanIcon", context.getResources().getColor(R.color.schedule_dark_grey), R.drawable.icon_attended));
                }
            } else {
                imageView.setVisibility(View.GONE);
            }
        }
    }

    static private int applySessionRoomIcon(ScheduleFilterFragment page, TextView textView, Module module) {
        // Returns the room link id, or 0 when the view is missing or page.hasChanges is false. The
        // caller hides the room row on 0.
        if (textView == null || !page.hasChanges) {
            return 0;
        } else {
            int moduleLinkValue = page.textProvider.getModuleLinkValue(module, 97);
            if (moduleLinkValue != 0) {
                return moduleLinkValue;
            }

            return 0;
        }
    }

    static private int applySessionSpeakerIcon(ScheduleFilterFragment page, TextView textView, Module module) {
        // Sets the speaker name from field 1 of the template-26 record and returns the link id. It
        // returns 0 when the view is missing, when page.showCounts is false, or when the module
        // has no link.
        if (textView == null || !page.showCounts) {
            return 0;
        } else {
            int moduleLinkValue = page.textProvider.getModuleLinkValue(module, 26);
            if (moduleLinkValue != 0) {
                textView.setText(page.textProvider.getStringValue(26, moduleLinkValue, 1));
            }
            return moduleLinkValue;
        }
    }

    /**
     * The strip shows only when a stream link exists, both views are present and page.showTimes is
     * set. Its background is recoloured with the stream's field-2 colour, and it is labelled with
     * the stream's field-1 name. The link id is returned whether or not the strip was shown.
     */
    static private int applySessionTimelineIcon(ScheduleFilterFragment page, AppConfig config, Module module, RelativeLayout layoutTimeline, TextView textViewTimeline) {
        int moduleLinkValue = config.getModuleLinkValue(module, 505);
        if (moduleLinkValue != 0 && layoutTimeline != null && textViewTimeline != null && page.showTimes) {
            // -16777216 is 0xFF000000, opaque black. It stays in place when the stream colour is
            // missing or cannot be parsed.
            int textColor = -16777216;
            try {
                String streamColorString = config.getStringValue(505, moduleLinkValue, 2);
                textColor = Color.parseColor(Formatting.withHash(streamColorString));
            } catch (Exception e1) {}

            layoutTimeline.setVisibility(View.VISIBLE);
            try {
                GradientDrawable gradDrawable = (GradientDrawable)layoutTimeline.getBackground().mutate();
                gradDrawable.setColor(textColor);
                gradDrawable.invalidateSelf();
            } catch (Exception e) {
                AppLog.error(e.getMessage());
            }
            textViewTimeline.setText(config.getStringValue(505, moduleLinkValue, 1));
        } else if (layoutTimeline != null) {
            layoutTimeline.setVisibility(View.GONE);
        }
        return moduleLinkValue;
    }

    /**
     * Builds a centred vertical layout of the given height on a white (-1) background, holding an
     * image and an app string. emptyText picks welvavan_no_data_schedule with app string 133;
     * otherwise it picks welvavan_unable_to_load_schedule with app string 6.
     */
    static public View createEmptyState(Context context, int color, int height, boolean emptyText) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new LinearLayout.LayoutParams(-1, height));
        layout.setBackgroundColor(-1);
        // 17 is Gravity.CENTER, the OR of CENTER_VERTICAL (16) and CENTER_HORIZONTAL (1).
        layout.setGravity(17);
        layout.setClickable(false);

        ImageView imageView = new ImageView(context);
        if (emptyText) {
            imageView.setImageResource(R.drawable.welvavan_no_data_schedule);
        } else {
            imageView.setImageResource(R.drawable.welvavan_unable_to_load_schedule);
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
        layoutParams.gravity = Gravity.CENTER;
        imageView.setLayoutParams(layoutParams);
        // Scaling is handed to ImageLoader.scaleOnPreDraw with factor 0.65, and the color and
        // height arguments are packed into an int array.
        ImageLoader.scaleOnPreDraw(imageView, 0.65f, new int[]{color, height});

        TextView textView = new TextView(context);
        layoutParams = new LinearLayout.LayoutParams(-2, -2);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams.bottomMargin = AppUtils.dpToPx(16, context);
        textView.setLayoutParams(layoutParams);
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX. getDimension already returns pixels, so passing px
        // keeps the size from being scaled a second time.
        textView.setTextSize(0, context.getResources().getDimension(R.dimen.bodyTextTitle));
        if (emptyText) {
            textView.setText(AppConfig.getInstance(context).getAppString(133));
        } else {
            textView.setText(AppConfig.getInstance(context).getAppString(6));
        }
        layout.addView(imageView);
        layout.addView(textView);
        return layout;
    }

    /**
     * Returns the bitmap stored for the key, or builds it with ImageLoader.loadTintedResource on
     * first use and stores it. Every call in this class passes a colour, or -1, as the third
     * argument. Only the key is checked, so each resource and colour pairing needs its own key.
     */
    static private Bitmap getCachedIcon(Context context, String string, int height, int icon) {
        if (bitmapCache.containsKey(string)) {
            return bitmapCache.get(string);
        } else {
            Bitmap tintedIcon = ImageLoader.loadTintedResource(context, icon, height);
            bitmapCache.put(string, tintedIcon);
            return tintedIcon;
        }
    }
}

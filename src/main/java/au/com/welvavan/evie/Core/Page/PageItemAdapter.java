/*
 * List adapter over DatedListFragment's items. Each bind fills a recycled or newly inflated row
 * with title, subtitle, date and optional thumbnail, reading the fragment's showImages,
 * showSubtitle, showDate and dateFormat at that time.
 */
package au.com.welvavan.evie.Core.Page;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.kings0615.R;

import com.telsavio.feed.FeedItem;

import java.util.Date;

class PageItemAdapter extends BaseAdapter {

        final DatedListFragment fragment;

        PageItemAdapter(DatedListFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public int getCount() {
            return fragment.items.size();
        }

        @Override
        public Object getItem(int position) {
            return fragment.items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FeedItem item = fragment.items.get(position);
            View view = convertView;
            // A row is inflated only when none is recycled. showImages picks the layout with or
            // without an image.
            if(view == null) {
                LayoutInflater inflater = (LayoutInflater)fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if(fragment.showImages) {
                    view = inflater.inflate(R.layout.list_t3lr, parent, false);
                } else {
                    view = inflater.inflate(R.layout.list_3lr, parent, false);
                }
            }

            TextView textView = (TextView) view.findViewById(R.id.list_title);
            textView.setText(item.getTitle());

            TextView subtitle = (TextView) view.findViewById(R.id.list_subtitle);
            subtitle.setEllipsize(TextUtils.TruncateAt.END);
            // With showSubtitle, the subtitle has three lines: "By " plus the creator, then the
            // description rendered from HTML. Otherwise it has two lines of the description with
            // image tags stripped.
            if(fragment.showSubtitle) {
                subtitle.setLines(3);
                subtitle.setMaxLines(3);
                subtitle.setText("By " + item.getCreator() + "\n" + Html.fromHtml(item.getDescription()));
            } else {
                subtitle.setLines(2);
                subtitle.setMaxLines(2);
                // The regex removes an anchor tag followed directly by an img tag, and any
                // "</img>". For example, "<a href=x><img src=y>text" becomes "text".
                String clean = item.getDescription().toString().replaceAll("<a.+?><img.+?>|(<(/)img>)", "");
                subtitle.setText(Html.fromHtml(clean));
            }

            TextView dateView = (TextView) view.findViewById(R.id.list_right);

            if(fragment.showDate) {

                try {
                    // Any exception while building or formatting the date is ignored, and the date
                    // text is left unchanged.
                    Date feedDate = new Date(item.getPubDate());
                    dateView.setText(fragment.dateFormat.format(feedDate));
                } catch(Exception e) {}
            } else {
                // When dates are off, the date view is removed from the layout entirely with GONE.
                dateView.setVisibility(View.GONE);
            }

            if(fragment.showImages) {

                ImageView img = (ImageView)view.findViewById(R.id.list_image);
                // The blank thumbnail goes in first so a recycled row does not keep the previous
                // image. A null image throws before Picasso runs, and the exception is ignored, so
                // the blank stays.
                img.setImageResource(R.drawable.blank_thumbnail);
                try {
                    AppLog.logMessage(item.getImage().toString());
                    com.squareup.picasso.Picasso.get().load(item.getImage().toString()).into(img);
                } catch(Exception e) {}
            }

            return view;
        }
    }

/*
 * Shows one feed item as a web page. buildContent reads three config flags and creates the date
 * format before calling the base build. addDefaultSubheader shows the title with optional author
 * and date lines, loadHeaderImage uses the item's image when allowed, and loadContent wraps the
 * item's encoded content in a small HTML shell. Each of these reads item, so setItem has to supply
 * it before they run.
 */
package au.com.welvavan.evie.Core.Page;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import au.com.welvavan.evie.Core.callbacks.WebPage;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.LinkOpener;
import au.com.welvavan.evie.Models.ScalableImageView;
import au.com.welvavan.kings0615.R;

import com.telsavio.feed.FeedItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class HtmlPage extends WebPage {

    protected FeedItem item;
    protected boolean showThumbnail;
    protected boolean showAuthor;
    protected boolean showDate;
    protected SimpleDateFormat dateFormat;

    @Override
    protected View buildContent(LayoutInflater inflater) {
        AppConfig config = au.com.welvavan.evie.Models.AppConfig.getInstance(getActivity());

        // Flags 11, 12 and 13 for this template and module turn on the thumbnail, author and date.
        // All three are set before super.buildContent is called.
        showThumbnail = config.isFlagSet(layoutInfo.templateId, moduleId, 11);
        showAuthor = config.isFlagSet(layoutInfo.templateId, moduleId, 12);
        showDate = config.isFlagSet(layoutInfo.templateId, moduleId, 13);

        // The pattern gives day, full English month name, year, and 12-hour time with the am/pm
        // marker appended with no space.
        dateFormat = new SimpleDateFormat("d MMMM yyyy h:mmaaa", Locale.ENGLISH);
        return super.buildContent(inflater);
    }

    @Override
    protected void addDefaultSubheader() {

        String lines [];
        String author = null;
        String date = null;

        if(showAuthor) {
            author = "By " + item.getCreator();
        }
        if(showDate) {
            // If building or formatting the Date throws, the exception is ignored. date stays null
            // and the date line is left out.
            try {
                Date feedDate = new Date(item.getPubDate());
                date = dateFormat.format(feedDate);
            } catch (Exception e) {
            }
        }

        // Up to two lines appear under the title: the author first, then the date. For example,
        // showAuthor with a valid date gives "By " plus the creator, then the formatted date. With
        // neither, addSubheader shows the title alone.
        if(author != null && date != null) {
            lines = new String[2];
            lines[0] = author;
            lines[1] = date;
            addSubheaderLines(item.getTitle(), lines);
        } else if(author != null) {
            lines = new String[1];
            lines[0] = author;
            addSubheaderLines(item.getTitle(), lines);
        } else if(date != null) {
            lines = new String[1];
            lines[0] = date;
            addSubheaderLines(item.getTitle(), lines);
        } else {
            addSubheader(item.getTitle());
        }

    }

    @Override
    protected void loadHeaderImage(RelativeLayout headerLayout, ScalableImageView imageView, int drawableId) {
        // The base header image is used when thumbnails are off, the item has no image, or the
        // image's string form is empty.
        if(!showThumbnail || item.getImage() == null || TextUtils.isEmpty(item.getImage().toString())) {
            super.loadHeaderImage(headerLayout, imageView, drawableId);
            return;
        }

        imageView.aspectRatio = au.com.welvavan.evie.Models.AppConfig.getInstance(getActivity()).getAspectRatio();
        com.squareup.picasso.Picasso.get().load(item.getImage().toString()).placeholder(R.drawable.header_generic_2).into(imageView);
    }

    public void setItem(FeedItem item) {
        this.item = item;
    }

    @Override
    public boolean shouldOverrideUrl(String url) {

        // Only URLs starting with "http" or "www" go to LinkOpener and return true. Anything else
        // returns false so the caller handles it.
        if(!(url.startsWith("http") || url.startsWith("www"))) {
            return false;
        }
        LinkOpener.openFile((Context) getActivity(), url);
        return true;
    }

    @Override
    public void loadContent() {

        // Nothing is loaded when the item has no encoded content.
        if(!TextUtils.isEmpty(item.getContentEncoded())) {
            // The shell sets UTF-8, a device-width viewport, Arial at medium size, and a wrapper
            // 94% wide with 3% padding. It also defines applyPadding(ratio), which sets the body's
            // top padding to window width times ratio, so a width of 400 and a ratio of 0.5 give
            // 200px.
            String html = "<html><head><meta http-equiv=Content-Type content='text/html; charset=utf-8'/><meta name=viewport content='width=device-width, initial-scale=1, maximum-scale=1 user-scalable=no'>" +
                    "<title></title><style>body,html{font-family:Arial,Helvetica,sans-serif;font-size:medium;margin:0}" +
                    ".main-wrapper{width:94%;min-height:94%;margin:0 auto;padding:3%}</style></head><body><div class='main-wrapper'>" +
                    item.getContentEncoded() +
                    "</div>" +
                    "</body><script type='text/javascript'>function applyPadding(ratio){ document.getElementsByTagName('body')[0].style.paddingTop = (window.innerWidth * ratio) + 'px'; }</script></html>";
            // With a null base URL, WebView treats the page as coming from about:blank.
            webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        }
    }

}

/*
 * Embeds server-loaded markup in a vertical LinearLayout shown inside a CoreLayoutFragment. The
 * config string is parsed once into a page URL, a cache key and fallback markup. When the
 * container attaches to a window, AttachStateListener calls reload, which shows a spinner and
 * starts a ReloadTask; that task hands the fetched text to refresh. refresh renders and caches
 * fetched text, or, when the fetch yields null, renders the cached text or else the fallback
 * markup.
 */
package au.com.welvavan.evie.Core.contacts;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import au.com.welvavan.evie.Core.ContentBuilder;
import au.com.welvavan.evie.Core.PageHeader;
import au.com.welvavan.evie.Core.callbacks.CoreLayoutFragment;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.kings0615.R;

import com.google.gson.Gson;

import java.util.Locale;

public class InlinePluginView
{
    private CoreLayoutFragment fragment;
    private LinearLayout container;

    /**
     * Fallback markup from the third ~-separated section of the config string; empty when that
     * section is absent.
     */
    private String config;
    /**
     * Holds the page URL built by parseConfig, which reload fetches.
     */
    private String html;
    /**
     * Preference key under which the last fetched page is stored.
     */
    private String cacheKey;

    public static InlinePluginView create(Context context, CoreLayoutFragment parentFragment, String configString)
    {
        return new InlinePluginView(context, parentFragment, configString);
    }

    private InlinePluginView(Context context, CoreLayoutFragment parentFragment, String configString)
    {
        fragment = parentFragment;
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams vertParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        vertParams.leftMargin = AppUtils.dpToPx(8, context);
        vertParams.rightMargin = AppUtils.dpToPx(8, context);
        container.setLayoutParams(vertParams);
        // If parsing fails, the attach listener is never added, so the container is never loaded
        // and stays empty.
        if (!parseConfig(context, configString)) {
            return;
        }
        container.addOnAttachStateChangeListener(new AttachStateListener(this));
    }

    private boolean parseConfig(Context context, String configString)
    {
        try {
            // After the first 8 characters, the rest is split on ~ into coordinates, optional
            // header JSON and optional fallback markup. For example, coordinates "3,7" give page 3
            // and item 7.
            configString = configString.substring(8);
            String[] arguments = configString.split("~");
            if (arguments.length < 1 || arguments.length > 3) {
                return false;
            }
            String coordinates = arguments[0];
            String headerJson = "";
            if (arguments.length >= 2)
                headerJson = arguments[1];
            this.config = "";
            if (arguments.length >= 3)
                this.config = arguments[2];
            if (coordinates.endsWith("\r")) {
                // strip a trailing carriage return
                coordinates = coordinates.substring(0, coordinates.length() - 1);
            }
            PageHeader pageHeader;
            // start from a default header; replace it only if the header JSON parses
            pageHeader = new PageHeader();
            try {
                if (!TextUtils.isEmpty(headerJson)) {
                    Gson gson = new Gson();
                    pageHeader = gson.fromJson(headerJson, PageHeader.class);
                }
            } catch (com.google.gson.JsonSyntaxException ex) {
                // A malformed header only triggers a toast; parsing goes on with the default
                // header.
                Toast.makeText(context, AppConfig.getInstance(context).getAppString(AppLog.code688), Toast.LENGTH_SHORT).show();
            }
            String[] components = coordinates.split(",");
            // Coordinates must be exactly two comma-separated integers. Any other count returns
            // false, and a non-integer throws and is logged.
            if (components.length == 2) {
                int page = Integer.parseInt(components[0]);
                int item = Integer.parseInt(components[1]);
                // The host fragment's template and module ids are sent as extra query parameters
                // with the page request.
                pageHeader.additionalQueryString.put("currentTemplateId", String.valueOf(fragment.getTemplateId()));
                pageHeader.additionalQueryString.put("currentModuleId", String.valueOf(fragment.getModuleId()));
                html = AppUtils.buildPageUrl(context, fragment, page, item, pageHeader);
                cacheKey = String.format(Locale.ENGLISH, "Inline-%s-%s,%s-%s,%s", AppConfig.getInstance(context).projectId, fragment.getTemplateId(), fragment.getTemplateId(), page, item);
                return true;
            }
        } catch (Exception e) {
            AppLog.logMessage(e.getMessage());
        }
        return false;
    }

    public LinearLayout getContainer()
    {
        return container;
    }

    /**
     * Replaces whatever the container holds with a 72dp centred ProgressBar until refresh clears
     * it.
     */
    private void showLoader()
    {
        container.removeAllViews();
        ProgressBar loader = new ProgressBar(container.getContext());
        loader.setId(R.id.core_view_builder_plugin_loader);
        LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(AppUtils.dpToPx(72, container.getContext()), AppUtils.dpToPx(72, container.getContext()));
        layout.gravity = Gravity.CENTER;
        loader.setLayoutParams(layout);
        container.addView(loader);
    }

    final void reload()
    {
        AppLog.logMessage("Reloading View");
        showLoader();
        new ReloadTask(this, html).execute();
    }

    /**
     * A null page makes it render the cached copy if there is one, and otherwise the fallback
     * config markup. A non-null page is stored under cacheKey before rendering, so later null
     * results can fall back to it.
     */
    final void refresh(String page)
    {
        container.removeAllViews();
        ContentBuilder viewBuilder = new ContentBuilder(container.getContext(), container);
        viewBuilder.reset();
        if (page == null) {
            if (!TextUtils.isEmpty(AppUtils.getStringPref(container.getContext(), cacheKey))) {
                viewBuilder.renderMarkup(fragment, AppUtils.getStringPref(container.getContext(), cacheKey));
            }
            else {
                viewBuilder.renderMarkup(fragment, config);
            }
        }
        else {
            AppUtils.putStringPref(container.getContext(), cacheKey, page);
            viewBuilder.renderMarkup(fragment, page);
        }
        viewBuilder.flushViews();
    }

    @Override
    protected void finalize() throws Throwable
    {
        AppLog.logMessage("Killing Plugin Class");
        super.finalize();
    }
}

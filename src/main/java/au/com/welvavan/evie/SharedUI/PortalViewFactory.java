/*
 * Builds the root view for each kind of portal screen, either by inflating a layout or by creating
 * a ScalableImageView, and fills it with images loaded against the build's base URL. Each builder
 * makes its root a 500 dp column when tabletSpecificLayout is set and matches the parent's width
 * otherwise. Most builders attach a layout animation so children animate in. Image heights are set
 * by aspect ratio: JSON portals use a 640 reference width and ScreenConfig tiles use 720.
 * Clickable items share the single listener passed in and carry a tag, a project id string or a
 * TileConfig, so that listener can tell them apart.
 */
package au.com.welvavan.evie.SharedUI;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.ImageLoader;
import au.com.welvavan.evie.Models.ScalableImageView;
import au.com.welvavan.kings0615.R;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import au.com.welvavan.evie.Models.screens.ScreenConfig;
import au.com.welvavan.evie.Models.screens.TileConfig;

/**
 * Deprecation warnings are suppressed for the whole class, which covers the
 * WindowManager.getDefaultDisplay and Display.getSize calls in createAppPortalView.
 */
@SuppressWarnings("deprecation")
public class PortalViewFactory {

  /**
   * Wires the three loader buttons to clickListener and optionally replaces their images and the
   * logo's. Each image key in appConfig is optional: a null appConfig, a missing key, an
   * unreadable value or an empty string leaves that view as the layout inflated it. Unlike the
   * other JSON builders, this one never lets a JSONException escape.
   */
  public static View createDefaultPortalView(Context context, View.OnClickListener clickListener, JSONObject appConfig, boolean tabletSpecificLayout) {

    LayoutInflater inflater = LayoutInflater.from(context);
    // Inflating with a null root drops the XML root's layout attributes, which is why layout
    // params are set explicitly just below.
    ViewGroup layout = (ViewGroup)inflater.inflate(R.layout.portal_ui_default, null);

    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
        tabletSpecificLayout ? AppUtils.dpToPx(500, context) : ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT);
    params.addRule(RelativeLayout.CENTER_IN_PARENT);
    layout.setLayoutParams(params);

    layout.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(context, R.anim.table_layout));

    String url;
    String imageUrl;

    ImageView qrButton = (ImageView)layout.findViewById(R.id.loader_button_qr);
    qrButton.setOnClickListener(clickListener);
    // imageUrl is reset before each key so that a value read for an earlier button is never reused
    // for a later one.
    imageUrl = null;
    if (appConfig != null && appConfig.has("imageScanQr")) {
      try {
        imageUrl = appConfig.getString("imageScanQr");
      } catch (JSONException e) {
        imageUrl = null;
      }
    }
    if (!TextUtils.isEmpty(imageUrl)) {
      // The base URL is the buildsUrl format filled with this app's buildId. It is the same for
      // every image in this method.
      url = String.format(Locale.ENGLISH, ApiUrls.buildsUrl, context.getString(R.string.buildId));
      ImageLoader.displayImage(context, qrButton, imageUrl, url);
    }
    ImageView codeButton = (ImageView)layout.findViewById(R.id.loader_button_code);
    codeButton.setOnClickListener(clickListener);
    imageUrl = null;
    if (appConfig != null && appConfig.has("imageEnterCode")) {
      try {
        imageUrl = appConfig.getString("imageEnterCode");
      } catch (JSONException e) {
        imageUrl = null;
      }
    }
    if (!TextUtils.isEmpty(imageUrl)) {
      url = String.format(Locale.ENGLISH, ApiUrls.buildsUrl, context.getString(R.string.buildId));
      ImageLoader.displayImage(context, codeButton, imageUrl, url);
    }
    ImageView allButton = (ImageView)layout.findViewById(R.id.loader_button_all);
    allButton.setOnClickListener(clickListener);
    imageUrl = null; 
    if (appConfig != null && appConfig.has("imageViewAll")) {
      try {
        imageUrl = appConfig.getString("imageViewAll");
      } catch (JSONException e) {
        imageUrl = null;
      }
    }
    if (!TextUtils.isEmpty(imageUrl)) {
      url = String.format(Locale.ENGLISH, ApiUrls.buildsUrl, context.getString(R.string.buildId));
      ImageLoader.displayImage(context, allButton, imageUrl, url);
    }
    
    imageUrl = null;
    if (appConfig != null && appConfig.has("imageLogo")) {
      try {
        imageUrl = appConfig.getString("imageLogo");
      } catch (JSONException e) {
        imageUrl = null;
      }
    }

    if (!TextUtils.isEmpty(imageUrl)) {
      url = String.format(Locale.ENGLISH, ApiUrls.buildsUrl, context.getString(R.string.buildId));
      ImageView logo = (ImageView)layout.findViewById(R.id.loader_logo);
      ImageLoader.displayImage(context, logo, imageUrl, url);
      // appConfig cannot be null here, because imageUrl is only non-empty when it was read from
      // appConfig.
      if (appConfig.has("logoClickProject")) {
        try {
          // The project id travels in the logo's tag. If it can't be read as a string, the logo
          // gets no click listener at all.
          logo.setTag(appConfig.getString("logoClickProject"));
          logo.setOnClickListener(clickListener);
        } catch (JSONException e) {
        }
      }
    }

    return layout;
  }

  /**
   * Builds a header image followed by one tile per entry in the projects array, in array order.
   * projects, imageHeader and each project's projectId are required, and a missing one throws
   * JSONException.
   */
  public static View createPredefinedPortalView(Context context, View.OnClickListener clickListener, JSONObject portalJson, boolean tabletSpecificLayout) throws JSONException {

    LayoutInflater inflater = LayoutInflater.from(context);
    ViewGroup layout = (ViewGroup)inflater.inflate(R.layout.portal_ui_predefined, null);
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
        tabletSpecificLayout ? AppUtils.dpToPx(500, context) : ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT);
    // On tablets the column is centred horizontally only. On phones no rule is needed because the
    // view spans the full width.
    if (tabletSpecificLayout) {
      params.addRule(RelativeLayout.CENTER_HORIZONTAL);
    }
    layout.setLayoutParams(params);

    String baseUrl = String.format(Locale.ENGLISH, ApiUrls.buildsUrl, context.getString(R.string.buildId));

    JSONArray projects = portalJson.getJSONArray("projects");
    // These defaults apply when dimenHeader or dimenTile is absent. With the default header height
    // of 300, the ratio is 300/640 = 0.46875.
    float headerHeight = 300;
    float tileHeight = 200;

    LinearLayout holder = (LinearLayout)layout.findViewById(R.id.portal_predefined_app_holder);

    RelativeLayout.LayoutParams headerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    ScalableImageView header = new ScalableImageView(context);
    header.setScaleType(ImageView.ScaleType.FIT_XY);
    if (portalJson.has("dimenHeader")) {
      headerHeight = (float)portalJson.getInt("dimenHeader");
    }
    if (portalJson.has("dimenTile")) {
      tileHeight = (float)portalJson.getInt("dimenTile");
    }

    header.aspectRatio = headerHeight / 640; // height relative to a 640 pixel reference width
    header.useRatio = true;
    ImageLoader.displayImage(context, header, portalJson.getString("imageHeader"), baseUrl);
    header.setLayoutParams(headerParams);
    holder.addView(header);

    // On KitKat and later the holder is padded down by the status bar height, so its first child
    // starts below the bar.
    if (AppUtils.isKitKatOrLater()) {
      holder.setPadding(0, AppUtils.getStatusBarHeight(context), 0, 0);
    }

    // The holder's children animate in using table_layout when it is first laid out.
    holder.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(context, R.anim.table_layout));

    for (int i = 0; i < projects.length(); i++) {
      JSONObject project = projects.getJSONObject(i);
      // A missing imageName becomes an empty string, whereas a missing projectId throws
      // JSONException further down.
      String projectImage = project.has("imageName") ? project.getString("imageName") : "";

      RelativeLayout.LayoutParams itemParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      ScalableImageView menuItem = new ScalableImageView(context);
      menuItem.setScaleType(ImageView.ScaleType.FIT_XY);
      menuItem.aspectRatio = tileHeight / 640; // height relative to a 640 pixel reference width
      ImageLoader.displayImage(context, menuItem, projectImage, baseUrl);
      menuItem.setLayoutParams(itemParams);
      menuItem.useRatio = true;
      // The click listener receives the project id as a String tag.
      menuItem.setTag(project.getString("projectId"));
      menuItem.setClickable(true);
      menuItem.setOnClickListener(clickListener);
      menuItem.setBackgroundResource(R.drawable.list_selector);

      holder.addView(menuItem);
    }

    return layout;
  }

  /**
   * Configures only the list layout's header image and root sizing. No click listener is taken or
   * attached here. imageHeader is required, and dimenHeader defaults to 300.
   */
  public static View createListPortalView(Context context, JSONObject portalJson, boolean tabletSpecificLayout) throws JSONException {
    LayoutInflater inflater = LayoutInflater.from(context);
    ViewGroup layout = (ViewGroup)inflater.inflate(R.layout.portal_ui_list, null);
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
        tabletSpecificLayout ? AppUtils.dpToPx(500, context) : ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT);
    if (tabletSpecificLayout) {
      params.addRule(RelativeLayout.CENTER_HORIZONTAL);
    }
    layout.setLayoutParams(params);

    if (AppUtils.isKitKatOrLater()) {
      // Here the status bar padding goes on the root layout itself rather than on an inner holder.
      layout.setPadding(0, AppUtils.getStatusBarHeight(context), 0, 0);
    }

    float headerHeight = 300;
    if (portalJson.has("dimenHeader")) {
      headerHeight = (float) portalJson.getInt("dimenHeader");
    }

    String url = String.format(Locale.ENGLISH, ApiUrls.buildsUrl, context.getString(R.string.buildId));
    ScalableImageView header = (ScalableImageView)layout.findViewById(R.id.portal_list_header);
    header.aspectRatio = headerHeight / 640;
    header.useRatio = true;
    ImageLoader.displayImage(context, header, portalJson.getString("imageHeader"), url);

    layout.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(context, R.anim.table_layout));

    return layout;
  }

  /**
   * The root view is the image itself, centred in its parent, so the whole image is one click
   * target with no tag. dimenMain and imageMain are required.
   */
  public static View createSingleImagePortalView(Context context, View.OnClickListener clickListener, JSONObject portalJson, boolean tabletSpecificLayout) throws JSONException {
    ScalableImageView layout = new ScalableImageView(context);

    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
        tabletSpecificLayout ? AppUtils.dpToPx(500, context) : ViewGroup.LayoutParams.MATCH_PARENT,
        RelativeLayout.LayoutParams.WRAP_CONTENT);
    params.addRule(RelativeLayout.CENTER_IN_PARENT);
    layout.setLayoutParams(params);

    String url = String.format(Locale.ENGLISH, ApiUrls.buildsUrl, context.getString(R.string.buildId));

    // Storing the int as a float makes the division below floating point. For example, 480 gives
    // 480/640 = 0.75 rather than the 0 an int division would give.
    float dimenMain = portalJson.getInt("dimenMain");
    String imageMain = portalJson.getString("imageMain");
    layout.setScaleType(ImageView.ScaleType.FIT_XY);
    layout.aspectRatio = dimenMain / 640; // height relative to a 640 pixel reference width
    ImageLoader.displayImage(context, layout, imageMain, url);
    layout.setClickable(true);
    layout.setOnClickListener(clickListener);

    // A single-view animation is used because this root has no children for a layout animation to
    // run on.
    Animation anim = AnimationUtils.loadAnimation(context, R.anim.layout_in);
    layout.startAnimation(anim);

    return layout;
  }

  /**
   * Builds the tiled screen from a ScreenConfig instead of JSON, so no exception is declared.
   * Tiles are added in list order, each optionally preceded by a spacer.
   */
  public static View createAppPortalView(Context context, View.OnClickListener clickListener, ScreenConfig screenConfig, boolean tabletSpecificLayout) {
    LayoutInflater inflater = LayoutInflater.from(context);
    ViewGroup layout = (ViewGroup)inflater.inflate(R.layout.portal_ui_predefined, null);

    int screenWidthPx;

    // screenWidthPx is 500 dp in pixels on tablets and the full display width in pixels on phones.
    // It is the base that tile margins are scaled against.
    if (tabletSpecificLayout) {
      screenWidthPx = AppUtils.dpToPx(500, context);
    } else {
      WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
      Display display = wm.getDefaultDisplay();
      Point size = new Point();
      display.getSize(size);
      screenWidthPx = size.x;
    }

    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
        tabletSpecificLayout ? screenWidthPx : ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT);
    if (tabletSpecificLayout) {
      params.addRule(RelativeLayout.CENTER_HORIZONTAL);
    }
    layout.setLayoutParams(params);

    String baseUrl = String.format(Locale.ENGLISH, ApiUrls.buildsUrl, context.getString(R.string.buildId));

    LinearLayout holder = (LinearLayout)layout.findViewById(R.id.portal_predefined_app_holder);

    holder.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(context, R.anim.table_layout));

    if (AppUtils.isKitKatOrLater()) {
      holder.setPadding(0, AppUtils.getStatusBarHeight(context), 0, 0);
    }

    for (TileConfig tile : screenConfig.tiles) {
      // Tiles that are not visible, or that have no image, are skipped entirely, including their
      // spacer.
      if (tile.visible && !TextUtils.isEmpty(tile.image)) {
        RelativeLayout.LayoutParams itemParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ScalableImageView menuItem;
        if (tile.marginTop > 0) {
          // spacing is given relative to a 720 pixel reference width
          int h = tabletSpecificLayout ? AppUtils.dpToPx((int)(tile.marginTop * 0.6944444F), context) : ((int)((float)tile.marginTop * ((float) screenWidthPx / 720f)));
          View spacer = new View(context);
          spacer.setLayoutParams(new RelativeLayout.LayoutParams(
              tabletSpecificLayout ? AppUtils.dpToPx(500, context) : ViewGroup.LayoutParams.MATCH_PARENT,
              h));
          holder.addView(spacer);
        }
        menuItem = new ScalableImageView(context);
        menuItem.setScaleType(ImageView.ScaleType.FIT_XY);
        // A tile whose height is 360 gets a ratio of 360/720 = 0.5.
        menuItem.aspectRatio = (float)tile.height / 720f; // height relative to a 720 pixel reference width
        ImageLoader.displayImage(context, menuItem, tile.image, baseUrl);
        menuItem.setLayoutParams(itemParams);
        menuItem.useRatio = true;
        // The tag is the whole TileConfig, so the listener gets the tile's full settings rather
        // than just an id.
        menuItem.setTag(tile);
        menuItem.setClickable(true);
        menuItem.setOnClickListener(clickListener);
        menuItem.setBackgroundResource(R.drawable.list_selector);
        // Each tile's own alpha is applied to its image view, so tiles can be drawn partly
        // transparent.
        menuItem.setAlpha(tile.alpha);
        holder.addView(menuItem);
      }
    }

    return layout;
  }

}

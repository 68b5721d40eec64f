/*
 * Sends content references, coordinates and social media handles to a suitable viewer. PDFs go to
 * PdfDownloadTask and mp4 or m4v addresses go to VideoPlayerActivity. Other attachments open in an
 * in-app MappingWebFragment, and everything else goes to an ACTION_VIEW intent that the system
 * resolves. Several entry points first pass the reference through AppConfig.getLocalizedString and
 * an http-scheme helper. LinkedIn handles that cannot be turned into a profile ID or URL locally
 * are sent to a server by LinkedInLookupTask, which calls back into openLinkedInProfile or openUrl
 * with the answer.
 */
package au.com.welvavan.evie.Models;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import au.com.welvavan.evie.SharedUI.VideoPlayerActivity;
import au.com.welvavan.evie.screens.MappingWebFragment;
import au.com.welvavan.kings0615.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class LinkOpener {

  public static void openItem(
    final FragmentHost fragmentHost,
    final int pageId,
    final int contentType,
    final String contentValue,
    final String label) {

    // The scheme helper runs before dispatch, so attachments, PDFs and videos also receive the
    // adjusted address; a type other than 1, 2, 5, 6 or 7 does nothing.
    String address = AppUtils.ensureHttpScheme(contentValue);

    // content types: 1 attachment, 2 and 7 web link, 5 PDF, 6 video
    switch (contentType) {

      case 1:
        LinkOpener.openAttachment(
          fragmentHost,
          label,
          address,
          pageId);
        break;

      case 2:
        LinkOpener.openUrl(fragmentHost.getContext(), address);
        break;

      case 5:
        new PdfDownloadTask(fragmentHost.getContext()).execute(address);
        break;

      case 7:

        LinkOpener.openUrl(
          fragmentHost.getContext(),
          address);

        break;

      case 6:
        LinkOpener.playVideo(
          fragmentHost.getContext(),
          address);
        break;

    }

  }

  public static void openAttachment(
	    final FragmentHost fragmentHost,
	    final String attachmentName,
	    final String attachmentFile,
	    final int pageId) {

	    // A null or empty file name does nothing. The viewer is chosen from the lower-cased,
	    // unlocalised name, but the localised name is what gets opened.
	    if (attachmentFile != null && attachmentFile.length() != 0) {

	      String checkAttachment = attachmentFile.toLowerCase();

	      String localisedAttachment =
	        AppConfig.getLocalizedString(
	          fragmentHost.getContext(),
	          attachmentFile);

	      // The ending is matched without a dot, so any name ending in those letters qualifies.
	      if (checkAttachment.endsWith("pdf")) {

	        new PdfDownloadTask(fragmentHost.getContext()).execute(localisedAttachment);
	        return;

	      }
	      else if (checkAttachment.endsWith("mp4")
	        || checkAttachment.endsWith("m4v")) {

	        LinkOpener.playVideo(
	          fragmentHost.getContext(),
	          localisedAttachment);
	        return;

	      }
	      else {

	        String address =
	          AppUtils.ensureHttpScheme(
	            localisedAttachment);

	        // Other attachments open inside the app as a page one deeper than pageId, handed to
	        // the host with pageId and true.
	        MappingWebFragment fragment = new MappingWebFragment();
	        fragment.setNameAndUrl(attachmentName, address);
	        fragment.setPageId(pageId + 1);
	        fragmentHost.addFragment(fragment,
	          pageId,
	          true);

	        return;

	      }

	    }

	  }

  public static void openFile(
    final Context context,
    final String reference) {

    // With no explicit extension, only the address's own ending decides the viewer.
    LinkOpener.openFileWithType(
      context,
      reference,
      null);

  }

  public static void openFileWithType(
    final Context context,
    final String reference,
    final String extension) {

    if (reference == null || reference.length() == 0) {
      return;
    }

    String localisedReference =
      AppConfig.getLocalizedString(
        context,
        reference);

    String address = Formatting.withHttpScheme(localisedReference);
    String check = address.toLowerCase();

    String extensionClean = "";

    // The extension is lower-cased and stripped of dots, so ".PDF" becomes "pdf" and can force the
    // PDF or video path even when the address ends differently.
    if (extension != null) {
      extensionClean = extension.toLowerCase().replace(".", "");
    }

    if (check.endsWith("pdf") || extensionClean.equals("pdf")) {

      new PdfDownloadTask(context).execute(address);

    }
    else if (check.endsWith("mp4") || check.endsWith("m4v")
      || extensionClean.equals("mp4") || extensionClean.equals("m4v")) {

      LinkOpener.playVideo(
        context,
        address);

    }
    else {

      // Anything else, including a null or unknown extension, goes to the system as a plain
      // ACTION_VIEW of the address.
      Intent intent =
        new Intent(
          Intent.ACTION_VIEW,
          Uri.parse(address));

      context.startActivity(intent);

    }

  }

  public static void openUrl(
    final Context context,
    final String reference) {

    // Null or empty references are ignored. Otherwise startActivity throws
    // ActivityNotFoundException if no app handles the address.
    if (reference == null || reference.length() == 0) {
      return;
    }

    String localisedAddress =
      AppConfig.getLocalizedString(
        context,
        reference);

    String address = AppUtils.ensureHttpScheme(localisedAddress);

    Intent intent =
      new Intent(
        Intent.ACTION_VIEW,
        Uri.parse(address));

    context.startActivity(intent);

  }

  public static void playVideo(
    final Context context,
    final String videoAddress) {

    // The address is passed in the "videoAddress" extra exactly as given, without localising or
    // adding a scheme.
    Intent intent =
      new Intent(
          context,
          VideoPlayerActivity.class);

    intent.putExtra(
      "videoAddress",
      videoAddress);

    context.startActivity(intent);

  }

  public static void sendEmail(final Context context,
                               final String address) {

    // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle email addresses.
    Intent emailIntent = new Intent(
      Intent.ACTION_SENDTO,
      Uri.fromParts(
        "mailto",
        address,
        null));

    context.startActivity(Intent.createChooser(emailIntent, "Send email..."));

  }

  public static void openGeo(
    final Context context,
    final String latitude,
    final String longitude,
    final String label) {

    // Spaces become + and parentheses are removed because the label sits inside parentheses in the
    // query. For example, "Main Hall (North)" becomes "Main+Hall+North"; a null label throws.
    String safeLabel =
      label
        .replace(" ", "+")
        .replace("(", "")
        .replace(")", "");

    // For 1.5 and 2.5 this gives geo:1.5,2.5?q=1.5,2.5(Main+Hall+North), which centres the map and
    // drops a labelled pin there.
    String geo = "geo:" + latitude + "," + longitude
      + "?q=" + latitude + "," + longitude
      + "(" + safeLabel + ")";

    Log.i("GEO", geo);
    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(geo)));

  }

  public static void openRoute(
    final Context context,
    final String startLatitude,
    final String startLongitude,
    final String endLatitude,
    final String endLongitude) {

    // The coordinates are inserted as given into saddr and daddr of a maps web URL, and the system
    // chooses the app that opens it.
    String uri =
      String.format(
        "http://maps.google.com/maps?saddr=%s,%s&daddr=%s,%s",
        startLatitude,
        startLongitude,
        endLatitude,
        endLongitude);

    context.startActivity(
      new Intent(
        android.content.Intent.ACTION_VIEW,
        Uri.parse(uri)));

  }

  public static void openMaps(
    final Context context,
    final String latitude,
    final String longitude) {

    String uri =
      "http://maps.google.com/maps?q="
        + latitude + "," + longitude;

    context.startActivity(
      new Intent(
        android.content.Intent.ACTION_VIEW,
        Uri.parse(uri)));

  }

  public static void openDirections(
    final Context context,
    final String latitude,
    final String longitude) {

    // Only a destination is set here; no saddr is passed.
    String uri =
      "http://maps.google.com/maps?daddr="
        + latitude + "," + longitude;

    Log.i("WELVAVAN", uri);

    Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));

    context.startActivity(intent);

  }

  public static void openEncodedDirections(
    final Context context,
    final String endLocation) {

    try {

      // A free-text destination is URL-encoded in ISO-8859-1 so that spaces and punctuation
      // survive in the query.
      String uri =
        "http://maps.google.com/maps?daddr="
          + URLEncoder.encode(endLocation, "ISO-8859-1");

      context.startActivity(
        new Intent(
          android.content.Intent.ACTION_VIEW, Uri.parse(uri)));

    }
    catch (UnsupportedEncodingException e) {

      Toast.makeText(
        context,
        AppConfig.getInstance(context).getAppString(AppLog.code581),
        Toast.LENGTH_LONG).show();

    }

  }

  public static void openTwitter(
    final Context context,
    final String account) {

    String userScreenName = account;

    try {

      // Null handles or handles shorter than three characters are ignored.
      if (account == null
        || account.length() < 3) {

        return;

      }

      String startChar = userScreenName.substring(0, 1);

      if (startChar.equals("@")) {
        userScreenName = userScreenName.substring(1);
      }

      Intent intent =
        new Intent(
          Intent.ACTION_VIEW,
          Uri.parse(
            "twitter://user?screen_name="
              + userScreenName));

      context.startActivity(intent);

    }
    catch (Exception e) {

      Intent intent =
        new Intent(
            Intent.ACTION_VIEW,
            Uri.parse(
                "https://twitter.com/#!/"
                    + userScreenName));

      context.startActivity(intent);

    }

  }

  /**
   * Package-private and also called from LinkedInLookupTask. It opens a numeric profile in the
   * LinkedIn app when isAppInstalled is set, and in the browser through openUrl otherwise.
   */
  static void openLinkedInProfile(
    final Context context,
    final boolean isAppInstalled,
    final int profileId) {

    if (isAppInstalled) {

      Intent intent =
        new Intent(
            Intent.ACTION_VIEW,
            Uri.parse(
                "linkedin://profile/" + profileId));

      context.startActivity(intent);

    }
    else {

      String queryString = "http://www.linkedin.com/profile/view?id=" + profileId;
      LinkOpener.openUrl(context, queryString);

    }

  }

  public static void openLinkedIn(
    final Context context,
    final String linkedInHandle) {

    // We can link to a profile by LinkedIn ID (i.e. numbers only).
    // If we just have a handle, we need to make a request to the server.

    if (TextUtils.isEmpty(linkedInHandle)) {
      return;
    }

    try {

      // Checked once up front and reused by every branch below and by the lookup task.
      boolean isAppInstalled =
        AppUtils.isPackageInstalled(
          context,
          "com.linkedin.android");

      // An all-digit handle is a profile ID. A value too large for int makes parseInt throw, which
      // ends in the error toast below.
      if (linkedInHandle.matches("\\d+")) {

        int profileId = Integer.parseInt(linkedInHandle);

        LinkOpener.openLinkedInProfile(
          context,
          isAppInstalled,
          profileId);

        return;

      }

      // Lower-casing makes the prefix and id= checks case-insensitive, and the lower-cased value
      // is also what gets opened or sent.
      String checkHandle = linkedInHandle.toLowerCase();

      // Full URLs open in the browser only when the app is absent. With the app installed they
      // fall through to the id= check or the server lookup.
      if (!isAppInstalled
        && checkHandle.startsWith("http")) {

        openUrl(
          context,
          checkHandle);

        return;

      }

      if (checkHandle.startsWith("ln.")
        || checkHandle.startsWith("www.")
        || checkHandle.startsWith("au.")) {

        openUrl(
          context,
          "http://" + checkHandle);

        return;

      }

      // In "...view?id=12345&trk=x" the digits between id= and the next & are used; without a
      // later &, the rest of the string is used. Non-digits there throw and reach the error toast.
      final String search = "id=";
      int start = checkHandle.indexOf(search);

      if (start >= 0) {

        int end = checkHandle.indexOf("&", start);

        int profileId;

        if (end > 0) {

          profileId =
            Integer.parseInt(
              checkHandle.substring(start + search.length(), end));

        }
        else {

          profileId =
            Integer.parseInt(
              checkHandle.substring(start + search.length()));

        }

        LinkOpener.openLinkedInProfile(
          context,
          isAppInstalled,
          profileId);

        return;

      }

      // Any other handle shows a toast and posts the handle under "supplied", along with
      // AppConfig's default JSON fields, to the LinkedIn ID endpoint; the task opens the result
      // asynchronously.
      Toast toast =
        Toast.makeText(context,
          AppConfig.getInstance(context).getAppString(8),
          Toast.LENGTH_SHORT);

      toast.show();

      JSONObject jData = AppConfig.createDefaultJson(context);
      jData.put("supplied", checkHandle);

      // LinkedIn link could not be opened - we will send the handle to the server
      // so it can determine which profile is being referred to.

      LinkedInLookupTask task =
        new LinkedInLookupTask(
          ApiUrls.getLinkedInIdUrl(),
          isAppInstalled,
          context);

      task.execute(jData);

      return;

    }
    catch (Exception e) {

      // JSON errors, parse errors and failures to start an activity all end here.
      Toast toast =
        Toast.makeText(
          context,
          AppConfig.getInstance(context).getAppString(AppLog.code578),
          Toast.LENGTH_SHORT);

      toast.show();

    }

  }

  public static void openFacebook(
    final Context context,
    final String facebookHandle) {

    String check = facebookHandle.toLowerCase();

    if (check.startsWith("http")) {

      openUrl(
        context,
        check);

    }
    else if (check.startsWith("facebook.com")
      || check.startsWith("www.facebook")
      || check.startsWith("m.facebook")) {

      openUrl(
        context,
        "https://" + check);

    }
    else if (check.startsWith("/")) {

      openUrl(
        context,
        "https://www.facebook.com" + check);

    }
    else {

      openUrl(
        context,
        "https://www.facebook.com/" + check);

    }

  }

  public static void openInstagram(
    final Context context,
    final String instagramHandle) {

    // Links can be provided in various formats, as follows:

    // 1. https://www.instagram.com/handle
    // 2. instagram.com/handle or www.instagram.com/handle
    // 3. /handle
    // 4. @handle
    // 5. handle

    // We need to determine the correct way to open the social
    // link depending on the format provided.

    if (instagramHandle.startsWith("http")) /* 1 */ {

      openUrl(
        context,
        instagramHandle);

    }
    else if (instagramHandle.startsWith("instagram.com")
      || instagramHandle.startsWith("www.instagram")) /* 2 */ {

      openUrl(
        context,
        "https://" + instagramHandle);

    }
    else if (instagramHandle.startsWith("/")) /* 3 */ {

      openUrl(
        context,
        "https://www.instagram.com" + instagramHandle);

    }
    else if (instagramHandle.startsWith("@")) /* 4 */ {

      // replace removes every @ in the handle, not only the leading one.
      openUrl(
        context,
        "https://www.instagram.com/"
          + instagramHandle.replace("@", ""));

    }
    else /* 5 */ {

      openUrl(
        context,
        "https://www.instagram.com/" + instagramHandle);

    }

  }

  public static void showExternalLinkDialog(
    final Activity context,
    final String contentUrl) {

    // Dialog texts come from AppConfig app strings. The positive button hands contentUrl to
    // DialClickListener, and the negative button has no listener, so it only closes the dialog.
    new AlertDialog.Builder(context)
      .setIcon(android.R.drawable.ic_dialog_alert)
      .setTitle(AppConfig.getInstance(context).getAppString(AppLog.code579))
      .setMessage(AppConfig.getInstance(context).getAppString(AppLog.code580))
      .setPositiveButton(
        AppConfig.getInstance(context).getAppString(AppLog.code308),
        new DialClickListener(context, contentUrl))
      .setNegativeButton(
        R.string.no,
        null)
      .show();

  }

}

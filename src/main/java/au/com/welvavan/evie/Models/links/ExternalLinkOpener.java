/*
 * Expands {placeholder} tokens in configured strings, and uses the result to build URLs, check
 * whether a link can be opened, open it with an ACTION_VIEW intent and evaluate simple equality
 * conditions. replacePlaceholders is the shared core. It fills in project, build, device, profile
 * and language values from AppConfig and Project, then lets caller-supplied values add to them or
 * override them. Token names are matched without regard to case. Unknown tokens are left in place,
 * braces included.
 */
package au.com.welvavan.evie.Models.links;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import au.com.welvavan.evie.Core.StepCallback;
import au.com.welvavan.evie.Models.ApiUrls;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.Project;
import au.com.welvavan.evie.Models.conditions.ConditionResult;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ExternalLinkOpener {

    public static String getLocalizedString(Context context, String value) {
        return replacePlaceholders(context, value, null);
    }

    public static String resolveUrl(Context context, String value) {
        String url = getLocalizedString(context, value);
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        if (url.contains("://")) {
            return url;
        }
        if (url.startsWith("www.") || url.contains("/")) {
            return AppUtils.ensureHttpScheme(url);
        }
        return ApiUrls.imagesUrl + url;
    }

    public static String encodeUrl(Context context, String value) {
        String url = getLocalizedString(context, value);
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        // The second argument lists the characters Uri.encode leaves alone, so URL structure such
        // as :/?&=# and existing % escapes survive while spaces and other characters are
        // percent-encoded.
        return Uri.encode(url, ":/?&=#%@+,;~!$'()*[]");
    }

    public static boolean canOpen(Context context, String value, HashMap<String, String> values) {
        // An empty value counts as openable.
        if (TextUtils.isEmpty(value)) {
            return true;
        }
        String url = replacePlaceholders(context, value, values);
        String scheme = Uri.parse(url).getScheme();
        // Web links and strings with no scheme count as openable without asking the package
        // manager. Any other scheme passes only if an installed activity resolves ACTION_VIEW for
        // it.
        if (scheme == null || scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https")) {
            return true;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    public static void open(Context context, String value, StepCallback callback) {
        String url = getLocalizedString(context, value);
        if (!TextUtils.isEmpty(url)) {
            try {
                // A value with no scheme gets one from AppUtils.ensureHttpScheme before the intent
                // is built.
                if (Uri.parse(url).getScheme() == null) {
                    url = AppUtils.ensureHttpScheme(url);
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // Starting an activity from a context that isn't an Activity needs
                // FLAG_ACTIVITY_NEW_TASK.
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            } catch (Exception ex) {
                // Failures, such as no activity handling the URL, are only logged.
                Log.i("WELVAVAN", "ExternalLinkOpener.open: " + ex.getMessage());
            }
        }
        // The callback hears onStepSkipped whether the link opened, failed or was empty.
        if (callback != null) {
            callback.onStepSkipped();
        }
    }

    public static ConditionResult evaluate(Context context, String condition, HashMap<String, String> values) {
        String text = replacePlaceholders(context, condition, values).trim();
        boolean holds;
        // "!=" is checked first because indexOf('=') would also find the '=' inside it. "a != B"
        // holds when the trimmed sides differ, ignoring case.
        int notEqual = text.indexOf("!=");
        int equal = text.indexOf('=');
        if (notEqual >= 0) {
            holds = !text.substring(0, notEqual).trim().equalsIgnoreCase(text.substring(notEqual + 2).trim());
        } else if (equal >= 0) {
            String right = text.substring(equal + 1);
            // One extra '=' is dropped, so "a == b" and "a = b" compare the same way.
            if (right.startsWith("=")) {
                right = right.substring(1);
            }
            holds = text.substring(0, equal).trim().equalsIgnoreCase(right.trim());
        } else {
            // With no operator, the text holds unless it is empty, "0" or "false" in any case; for
            // example, "{lang}" expanding to "en" holds.
            holds = text.length() > 0 && !text.equals("0") && !text.equalsIgnoreCase("false");
        }
        return holds ? ConditionResult.EQUALIF : ConditionResult.NOTEQUALIF;
    }

    private static String replacePlaceholders(Context context, String value, HashMap<String, String> values) {
        // Values with no '{' return without loading the Project, and null becomes the empty
        // string.
        if (TextUtils.isEmpty(value) || value.indexOf('{') < 0) {
            return value == null ? "" : value;
        }
        AppConfig config = AppConfig.getInstance(context);
        Project project = new Project();
        project.loadProject(context, config.projectId);
        HashMap<String, String> map = new HashMap<>();
        map.put("projectid", config.projectId);
        map.put("buildid", config.buildId);
        map.put("deviceid", AppUtils.getDeviceId(context));
        map.put("profileid", project.delegateId);
        map.put("language", project.languageCode);
        map.put("lang", project.languageCode);
        if (values != null) {
            for (Map.Entry<String, String> entry : values.entrySet()) {
                // Caller keys are lowercased to match the lowercased token names, and they are
                // added after the built-ins so they override them.
                map.put(entry.getKey().toLowerCase(Locale.ENGLISH), entry.getValue());
            }
        }
        StringBuilder result = new StringBuilder();
        int index = 0;
        while (index < value.length()) {
            int open = value.indexOf('{', index);
            // The search for '}' starts at the '{', so "{a}{b}" yields the tokens a and b, while
            // an unclosed '{' copies the rest of the string unchanged.
            int close = open < 0 ? -1 : value.indexOf('}', open);
            if (open < 0 || close < 0) {
                result.append(value.substring(index));
                break;
            }
            String key = value.substring(open + 1, close).toLowerCase(Locale.ENGLISH);
            result.append(value, index, open);
            if (map.containsKey(key)) {
                String replacement = map.get(key);
                result.append(replacement == null ? "" : replacement);
            } else {
                // Unknown tokens are copied back with their braces, and a known key mapped to null
                // becomes empty.
                result.append(value, open, close + 1);
            }
            index = close + 1;
        }
        return result.toString();
    }
}

package au.com.welvavan.evie.Models.modules;

import java.util.Locale;

/**
 * Builds the shared-preference keys under which ContentUpdateTask saves content hashes, kept
 * separate for each project and each piece of content.
 */
public class PrefKeys {
    /**
     * For example, eelKey("p1", "abc") returns "KEY_EEL_p1_abc". It holds the hash of the last
     * applied content file.
     */
    static public String eelKey(String projectId, String contentName) {
        return String.format(Locale.ENGLISH, "KEY_EEL_%s_%s", projectId, contentName);
    }

    /**
     * Same pattern with the "KEY_ED" prefix. It holds the hash of the last applied edited content.
     */
    static public String edKey(String projectId, String contentName) {
        return String.format(Locale.ENGLISH, "KEY_ED_%s_%s", projectId, contentName);
    }
}

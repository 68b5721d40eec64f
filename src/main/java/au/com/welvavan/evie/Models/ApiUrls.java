/*
 * Builds every server address the app uses from one base URL. The base comes from the
 * evie.api.base system property or a built-in default, always with a trailing slash, and
 * setApiBase can replace it at run time. Asset locations are cached in public static fields that
 * computeFields rewrites whenever the base changes, while the endpoint getters assemble their
 * address from the current base on each call. Addresses containing %s are format strings, and
 * those ending in ? expect the caller to append a query string.
 */
package au.com.welvavan.evie.Models;

public final class ApiUrls {

    /**
     * Fallback base used when the property is missing or blank; it already ends with a slash.
     */
    private static final String DEFAULT_API = "https://127.0.0.1:8734/";

    /**
     * Declared above the static block so it is assigned before computeFields reads it; placed
     * below, the derived fields would be built from a null base.
     */
    private static String apiBase = getDefaultApi();

    /**
     * These asset fields hold derived values only; any direct assignment is overwritten the next
     * time setApiBase runs computeFields.
     */
    public static String assetsBase;
    public static String imagesUrl;
    public static String achievementIconsUrl;
    public static String buttonIconUrl;
    public static String menuIconsUrl;
    public static String projectIconsRootUrl;
    public static String layoutsUrl;
    public static String librariesUrl;
    public static String projectIconsUrl;
    public static String delegatesUrl;
    public static String commentMediaUrl;
    public static String buildsUrl;
    public static String buildAssetsUrlFormat;
    public static String assetHashUrl;

    static {
        computeFields();
    }

    private ApiUrls() {
    }

    /**
     * Reads the property on each call, so a property set later is picked up by the next setApiBase
     * with a blank argument. A whitespace-only value counts as unset.
     */
    public static String getDefaultApi() {
        String base = System.getProperty("evie.api.base");
        return base == null || base.trim().isEmpty() ? DEFAULT_API : normalise(base);
    }

    public static String getApiBase() {
        return apiBase;
    }

    /**
     * A null or blank argument falls back to getDefaultApi. Every derived field is recomputed
     * right after the base changes; endpoint getters need no refresh because they read apiBase per
     * call.
     */
    public static synchronized void setApiBase(String base) {
        apiBase = normalise(base == null || base.trim().isEmpty() ? getDefaultApi() : base);
        computeFields();
    }

    /**
     * Reports whether the base points at a local or test server: its host must be a loopback name
     * or address, the emulator's alias for the host machine, or contain "mock". A base that fails
     * to parse or has no host, such as a bare path, gives false. Lower-casing first makes every
     * comparison case-insensitive, and the IPv6 loopback is matched with and without brackets
     * because URI.getHost keeps them.
     */
    public static boolean isMockMode() {
        String host;
        try {
            host = new java.net.URI(apiBase).getHost();
        } catch (java.net.URISyntaxException ex) {
            return false;
        }
        if (host == null) {
            return false;
        }
        host = host.toLowerCase();
        return host.equals("localhost") || host.equals("127.0.0.1") || host.equals("10.0.2.2")
                || host.equals("::1") || host.equals("[::1]") || host.contains("mock");
    }

    /**
     * Trims and adds one trailing slash if missing, so " host/api " becomes "host/api/" while
     * "host/api/" is kept as is.
     */
    private static String normalise(String base) {
        String b = base.trim();
        return b.endsWith("/") ? b : b + "/";
    }

    /**
     * All asset addresses hang off assetsBase under the base's assets/ folder; with base B/ the
     * images address is B/assets/images/. The five project and build addresses take one %s, filled
     * by String.format. The asset hash endpoint is the exception and lives under api/.
     */
    private static void computeFields() {
        assetsBase = apiBase + "assets/";
        imagesUrl = assetsBase + "images/";
        achievementIconsUrl = assetsBase + "achievements/";
        buttonIconUrl = assetsBase + "buttonicons/";
        menuIconsUrl = assetsBase + "menuicons/";
        projectIconsRootUrl = assetsBase + "projecticons/";
        layoutsUrl = assetsBase + "layouts/";
        librariesUrl = assetsBase + "libraries/";
        projectIconsUrl = assetsBase + "projects/%s/icons/";
        delegatesUrl = assetsBase + "projects/%s/delegates/";
        commentMediaUrl = assetsBase + "projects/%s/comments/";
        buildsUrl = assetsBase + "builds/%s/";
        buildAssetsUrlFormat = assetsBase + "builds/%s/assets/";
        assetHashUrl = apiBase + "api/asset/hash";
    }

    /**
     * Both helpers rely on apiBase ending with a slash, which normalise guarantees, and expect
     * paths without a leading slash.
     */
    private static String api(String path) {
        return apiBase + "api/" + path;
    }

    private static String web(String path) {
        return apiBase + "web/" + path;
    }

    public static String getBuildDetailsUrl() { return api("build/details"); }
    public static String getApiAddressLegacyUrl() { return api("project/api-address"); }
    public static String getLanguageAllUrl() { return api("language/all"); }
    public static String getUpdateMajorUrl() { return api("update/major"); }
    public static String getSyncUrl() { return api("sync"); }
    // %s,%s = latitude, longitude
    public static String getForecastUrl() { return api("forecast/%s,%s?units=si&exclude=[minutely,hourly,flags]"); }
    public static String getLogoutUrl() { return api("logout"); }
    public static String getDeviceReportUrl() { return api("device/report"); }

    public static String getPageDetailsUrl() { return api("page/details"); }
    /**
     * The trailing ? means the caller appends query parameters directly.
     */
    public static String getPageContentUrl() { return web("page/content?"); }
    public static String moduleAccessUrl() { return api("module/access"); }
    public static String accessCodeUrl() { return api("module/access-code"); }
    public static String kioskRegistrationUrl() { return api("kiosk/registration"); }
    public static String badgeLookupUrl() { return api("profile/badge-lookup"); }
    public static String getQuestionAddUrl() { return api("question/add"); }
    public static String getSubmissionFormAddUrl() { return api("submission/form-add"); }

    public static String exportDocumentUrl() { return api("document/export"); }
    // token from exportDocumentUrl
    public static String getDocumentFileUrl() { return api("document/file?token="); }
    public static String getEmailDocumentUrl() { return api("document/email"); }
    public static String getEmailNotesUrl() { return api("notes/email"); }
    public static String getEmailRiskReportUrl() { return api("risk/email-report"); }

    public static String getCommentThreadUrl() { return api("comment/thread"); }
    public static String getCommentAddUrl() { return api("comment/add"); }
    public static String getCommentAddImageUrl() { return api("comment/add-image"); }
    public static String getCommentDeleteUrl() { return api("comment/delete"); }
    public static String getCommentReportUrl() { return api("comment/report"); }
    public static String getCommentGalleryUrl() { return api("comment/gallery"); }

    public static String getInteractiveAllUrl() { return api("interactive/all"); }
    public static String getInteractiveUpdateUrl() { return api("interactive/update"); }
    public static String getInteractiveAddAnswerUrl() { return api("interactive/add-answer"); }
    public static String getInteractiveAddCommentUrl() { return api("interactive/add-comment"); }
    public static String getInteractiveSetVoteUrl() { return api("interactive/set-vote"); }
    public static String getInteractiveAnswerDetailsUrl() { return api("interactive/answer-details"); }
    /**
     * The first %s is the session id; the second sits after & for further query parameters, so
     * callers format with two arguments.
     */
    public static String getInteractiveResultsUrl() { return web("interactive/results?sessionId=%s&%s"); }
    public static String getPollingClientSessionsUrl() { return api("polling/client-sessions"); }
    public static String getPollingCurrentQuestionUrl() { return api("polling/current-question"); }
    public static String getVoteSubmitUrl() { return api("vote/submit"); }

    public static String getNotificationAllUrl() { return api("notification/all"); }
    public static String getNotificationLegacyUrl() { return api("notification/legacy"); }
    public static String getNotificationRecordViewUrl() { return api("notification/record-view"); }
    public static String getNotificationRegisterUrl() { return api("notification/register"); }
    public static String getNotificationUnregisterUrl() { return api("notification/unregister"); }
    public static String notificationAckUrl() { return api("notification/ack"); }

    public static String getMessageConversationsUrl() { return web("message/conversations?"); }
    public static String getMessagingConversationsUrl() { return web("messaging/conversations?"); }
    public static String getMessageAllUrl() { return web("message/all?conversationId=%s&%s"); }
    /**
     * Formatted with three arguments: action, topic id, then further query parameters.
     */
    public static String getTopicUrl() { return web("topic?action=%s&topicId=%s&%s"); }

    public static String getPhoneLoginUrl() { return api("profile/phone-login"); }
    public static String getProfileLogoutUrl() { return api("profile/logout"); }
    public static String getProfileIsValidUrl() { return api("profile/is-valid"); }
    public static String getProfileAllUrl() { return api("profile/all"); }
    public static String getProfileFilterUrl() { return api("profile/filter"); }
    public static String getProfileDetailsUrl() { return api("profile/details"); }
    public static String getProfilePageUrl() { return api("profile/page"); }
    public static String getProfileImageUrl() { return api("profile/image"); }
    public static String getProfileRecoverAccessCodeUrl() { return api("profile/recover-access-code"); }
    public static String getProfileStorageSyncUrl() { return api("profile/storage-sync"); }
    public static String getLinkedInIdUrl() { return api("profile/linkedin-id"); }
    public static String getLeaderboardAllByPointsUrl() { return api("leaderboard/all-by-points"); }
    public static String getTrackingProfileScansUrl() { return api("tracking/profile-scans"); }
    public static String getTrackingProfileScansForTemplateUrl() { return api("tracking/profile-scans-for-template"); }
    public static String getProfileLoginFormUrl() { return web("profile/login-form?"); }
    public static String getProfileEditUrl() { return web("profile/edit?"); }
    public static String getProfileEditPrivacyUrl() { return web("profile/edit-privacy?"); }
    public static String getProfileEditNotificationCategoriesUrl() { return web("profile/edit-notification-categories?"); }
    public static String getProfileEulaUrl() { return web("profile/eula?"); }
    public static String getProfileUnfilledUrl() { return web("profile/unfilled?"); }
}

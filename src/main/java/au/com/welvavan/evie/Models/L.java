package au.com.welvavan.evie.Models;

// Ids of AppConfig language strings (AppConfig.getAppString)
public final class L {

    public static final int LogoutTitle = 900;
    public static final int LogoutMessage = 901;
    public static final int NoPreviousNotifications = 902;
    public static final int OpenNotificationSettings = 903;

    private L() {
    }
}

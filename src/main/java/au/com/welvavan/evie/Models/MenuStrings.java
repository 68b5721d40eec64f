package au.com.welvavan.evie.Models;

public final class MenuStrings {

    public static final int LogoutTitle = 900;
    public static final int LogoutMessage = 901;
    public static final int NoPreviousNotifications = 902;
    public static final int OpenNotificationSettings = 903;

    private MenuStrings() {
    }
}

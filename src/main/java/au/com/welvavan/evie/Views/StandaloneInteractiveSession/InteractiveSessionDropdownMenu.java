/*
 * Dropdown menu with profile, about, update and change-event items plus a notification dot. Item
 * taps go to a MiscButtonsListener only while menuOpen is true. toggleMenu picks its direction
 * from menuOpen. Opening scales the menu up and then runs DropdownMenuShowTask. Closing slides and
 * fades the items out in turn, then scales the menu down and runs DropdownMenuHideTask. toggleMenu
 * does not set menuOpen itself.
 */
package au.com.welvavan.evie.Views.StandaloneInteractiveSession;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppLog;
import au.com.welvavan.kings0615.R;

public class InteractiveSessionDropdownMenu extends LinearLayout {
    View profileItem;
    View aboutItem;
    View updateItem;
    View changeEventItem;

    /**
     * Starts transparent. setNotificationVisible changes only its alpha, so it keeps its layout
     * space either way.
     */
    View notificationIcon;

    /**
     * Gates item taps and chooses toggleMenu's direction; this class never assigns it after its
     * initial false.
     */
    boolean menuOpen = false;

    private MiscButtonsListener clickActions;

    public InteractiveSessionDropdownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.standalone_is_dropdown_menu, this);
        profileItem = view.findViewById(R.id.is_menu_dropdown_profile);
        aboutItem = view.findViewById(R.id.is_menu_dropdown_about);
        updateItem = view.findViewById(R.id.is_menu_dropdown_update);
        changeEventItem = view.findViewById(R.id.is_menu_dropdown_change_event);
        notificationIcon = view.findViewById(R.id.is_menu_notification_icon);
        notificationIcon.setAlpha(0f);

        AppConfig appConfig = AppConfig.getInstance(getContext());
        TextView nNotification = view.findViewById(R.id.is_menu_dropdown_notifications_text);
        nNotification.setText(appConfig.getAppString(AppLog.code708));
        // These ids are read as TextViews here, so the about, update and change-event items must
        // be TextViews in the layout.
        TextView tvAbout = view.findViewById(R.id.is_menu_dropdown_about);
        tvAbout.setText(appConfig.getAppString(27));
        TextView tvUpdate = view.findViewById(R.id.is_menu_dropdown_update);
        tvUpdate.setText(appConfig.getAppString(AppLog.code527));
        TextView tvEvent = view.findViewById(R.id.is_menu_dropdown_change_event);
        tvEvent.setText(appConfig.getAppString(28));

        if (!isInEditMode()) {
            // Registered only outside edit mode, on the profile item's observer.
            profileItem.getViewTreeObserver().addOnPreDrawListener(new DropdownMenuPreDrawListener(this));
        }

        profileItem.setOnClickListener(this::onProfileClicked);
        aboutItem.setOnClickListener(this::onAboutClicked);
        updateItem.setOnClickListener(this::onUpdateClicked);
        changeEventItem.setOnClickListener(this::onChangeEventClicked);
    }

    private void onProfileClicked(View view) {
        // Taps are ignored unless the menu is marked open and a listener is set. Each item maps,
        // in order, to one listener method.
        if (menuOpen && clickActions != null) {
            clickActions.onFirstButtonTap();
        }
    }

    private void onAboutClicked(View view) {
        if (menuOpen && clickActions != null) {
            clickActions.onSecondButtonTap();
        }
    }


    private void onUpdateClicked(View view) {
        if (menuOpen && clickActions != null) {
            clickActions.onThirdButtonTap();
        }
    }

    private void onChangeEventClicked(View view) {
        if (menuOpen && clickActions != null) {
            clickActions.onFourthButtonTap();
        }
    }

    public void setNotificationVisible(boolean visible) {
        notificationIcon.animate().alpha(visible ? 1f : 0).setDuration(300).start();
    }

    public void setClickActions(MiscButtonsListener listener) {
        this.clickActions = listener;
    }

    /**
     * Closes the menu if it is already open
     */
    public void closeIfOpen() {
        // Does nothing while closed; otherwise closes through toggleMenu.
        if (menuOpen) {
            toggleMenu();
        }
    }

    /**
     * Opens this menu if it is closed, closes it if it's open.
     */
    public void toggleMenu() {
        if (!menuOpen) {
            // Opening grows the menu to full scale in 150 ms, then the show task runs.
            animate().scaleX(1).scaleY(1).setDuration(150).withEndAction(new DropdownMenuShowTask(this)).start();
        } else {
            // Each item slides to x = -itemWidth / 2 while fading out; integer division means
            // width 301 gives -150. The bottom item goes first, with starts at 100, 200, 300 and
            // 400 ms, each lasting 100 ms.
            int itemWidth = profileItem.getWidth();

            changeEventItem.animate().x(-itemWidth / 2).alpha(0).setDuration(100).setStartDelay(100).start();
            updateItem.animate().x(-itemWidth / 2).alpha(0).setDuration(100).setStartDelay(200).start();
            aboutItem.animate().x(-itemWidth / 2).alpha(0).setDuration(100).setStartDelay(300).start();
            profileItem.animate().x(-itemWidth / 2).alpha(0).setDuration(100).setStartDelay(400).start();
            // The menu shrinks to zero starting at 500 ms, once the last item has finished, and
            // ends at 650 ms before the hide task runs.
            animate().scaleY(0).scaleX(0).setDuration(150).setStartDelay(500)
                    .withEndAction(new DropdownMenuHideTask(this)).start();
        }
    }


}

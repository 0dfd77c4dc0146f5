/*
 * Wires the main screen's left menu through a lazily created shared instance. createdHandler
 * stores the MainActivity, creates a click listener and a LeftMainMenuFragment, places the
 * fragment into the fragment_left_main_menu container, and picks up a share view held by the
 * application. Menu clicks reach the listener as category numbers, which it maps to activity
 * launches from the stored activity or to a share dialog. createdHandler must run before any
 * click, because every branch uses the activity it stores.
 */
package com.vallelor.ms.handler;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.vallelor.ms.R;
import com.vallelor.ms.TieXueAndroidApplication;
import com.vallelor.ms.assistant.UserManager;
import com.vallelor.ms.dialog.ShareAppDialog;
import com.vallelor.ms.model.userEntity.User;
import com.vallelor.ms.ui.CommonToolsActivity;
import com.vallelor.ms.ui.MainActivity;
import com.vallelor.ms.ui.MyCollectNewActivity;
import com.vallelor.ms.ui.MyConsultListActivity;
import com.vallelor.ms.ui.MyHistyoyActivity;
import com.vallelor.ms.ui.SettingActivity;
import com.vallelor.ms.ui.UserCenterActivity;
import com.vallelor.ms.ui.UserLoginActivity;
import com.vallelor.ms.ui.base.LeftMainMenuFragment;
import com.vallelor.ms.utils.CommonUtil;

public class MainMenuHandler {

    private static MainMenuHandler mmHandler;
    /**
     * Static, so getOnLeftMenuClickListener returns whichever listener the latest createdHandler
     * call created, and null until the first call.
     */
    private static OnLeftMenuClick onLeftMainMenuClickListener = null;
    private MainActivity main;
    private LeftMainMenuFragment left;

    /**
     * Reused by every share dialog; it is inflated only when the application supplied none, and it
     * is detached from its old parent before reuse.
     */
    FrameLayout pop_window_share_view = null;

    public static OnLeftMenuClick getOnLeftMenuClickListener() {
        return onLeftMainMenuClickListener;
    }

    public static MainMenuHandler getHandler() {
        if (mmHandler == null)
            mmHandler = new MainMenuHandler();
        return mmHandler;
    }

    /**
     * A null activity leaves everything unchanged; an exception during setup is printed and
     * swallowed, so fields assigned before it keep their new values.
     */
    public void createdHandler(MainActivity mainActivity) {
        if (mainActivity != null) {
            try {
                onLeftMainMenuClickListener = new OnLeftMenuClick();
                main = mainActivity;
                left = new LeftMainMenuFragment();
                left.setOnLeftMainMenuClickListener(onLeftMainMenuClickListener);
                switchComent(R.id.fragment_left_main_menu, left);

                pop_window_share_view = TieXueAndroidApplication.pop_window_share_view;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void switchComent(int id, Fragment fragment) {

        // The transaction is begun before the id check, so an id of -1 returns with it never
        // committed and the container left as it was.
        FragmentTransaction ft = main.getSupportFragmentManager().beginTransaction();
        if (id == -1)
            return;
        ft.replace(id, fragment).commit();

    }

    private void initPopupWindow_Share() {
        Dialog dialog = new ShareAppDialog(main);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = new WindowManager.LayoutParams();
        // x is 0 and y is the second value from getDeviceWH, e.g. 1920 for a result of {1080,
        // 1920}.
        int[] screenPixels = CommonUtil.getDeviceWH(main);
        wl.x = 0;
        wl.y = screenPixels[1];
        window.setAttributes(wl);

        if (pop_window_share_view == null) {
            pop_window_share_view = (FrameLayout) LayoutInflater.from(main).inflate(R.layout.pop_window_news_share_action, null);
        } else if (pop_window_share_view.getParent() != null) {
            // The view is still held by the previous share dialog.
            ((ViewGroup) pop_window_share_view.getParent()).removeView(pop_window_share_view);
        }
        dialog.setContentView(pop_window_share_view);
        // Runs after setAttributes so the fresh attributes do not replace this size: full width,
        // and only as tall as the content.
        dialog.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    /**
     * An inner class, so it reads main and calls initPopupWindow_Share on the enclosing handler.
     */
    public class OnLeftMenuClick implements LeftMainMenuFragment.OnLeftMainMenuClickListener {
        @Override
        public void onClick(int categoryType) {
            Log.d("OnLeftMenuClick", "OnLeftMenuClick");
            // Numbers not listed here, such as 1 or 7, fall to default and do nothing.
            switch (categoryType) {
                case 2://历史记录
                    Intent historyintent = new Intent(main, MyHistyoyActivity.class);
                    main.startActivity(historyintent);
                    break;
                case 3://我的收藏
                    Intent collectintent = new Intent(main, MyCollectNewActivity.class);
                    main.startActivity(collectintent);
                    break;
                case 4://常用工具
                    main.startActivity(new Intent(main, CommonToolsActivity.class));
                    break;
                case 5://设置
                    Intent intent = new Intent(main, SettingActivity.class);
                    main.startActivity(intent);
                    break;
                case 6://登录注册
                    Intent loginintent = new Intent(main, UserLoginActivity.class);
                    main.startActivity(loginintent);
                    break;
                case 8://应用推荐
                    initPopupWindow_Share();
                    break;
                case 9://个人中心
                    Intent centerintent = new Intent(main, UserCenterActivity.class);
                    main.startActivity(centerintent);
                    break;
                case 14://我的咨询
                    User user = UserManager.getUserManager(main).getUser();
                    // A missing user and an empty token both send the user to login instead of the
                    // consult list.
                    if (user == null || TextUtils.isEmpty(user.getUsertoken())) {
                        Intent loginintent1 = new Intent(main, UserLoginActivity.class);
                        main.startActivity(loginintent1);
                    } else {
                        Intent consultIntent = new Intent(main, MyConsultListActivity.class);
                        main.startActivity(consultIntent);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}

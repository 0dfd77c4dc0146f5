/*
 * Shows a push notification as a full-screen overlay window and later removes it. onCreate adds
 * the overlay once. Each onStartCommand reads the JPush extras, fills in the text and button
 * label, and restarts a one-second timer. The timer's ticks reach a main-thread Handler, which
 * stops the service at tick 10. A touch outside the content panel also stops it, and a tap on the
 * panel clears the notification and opens login or the post detail, depending on a stored token.
 * Stopping the service runs onDestroy, which removes the overlay.
 */
package com.vallelor.ms.jpush;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.vallelor.ms.R;
import com.vallelor.ms.commontools.FalvZixunDetailActivity;
import com.vallelor.ms.ui.UserLoginActivity;
import com.vallelor.ms.utils.SharedPreferencesHelper;

import java.util.Timer;
import java.util.TimerTask;

public class FloatWindowService extends Service {
    private static final String TAG = "FloatWindowService";
    private Button mFloatView;
    private RelativeLayout mFloatLayout;
    private RelativeLayout rl_floatwindow;

    private WindowManager.LayoutParams wmParams;
    private WindowManager mWindowManager;

    private int notifactionId;  /**通知栏消息ID**/
    private String nTitle;      /**通知标题**/
    private String nContent;    /**通知内容**/
    private String extras;        /**extras字段信息**/
    private String zxContent;    /**咨询类型**/
    private String threadid;    /**帖子ID**/
    private TextView tv;
    /**
     * Each start makes a new Timer; the true argument runs its thread as a daemon.
     */
    private Timer timer;
    /**
     * Tick count since the last start; each tick sends it as the message's what value.
     */
    private int sec;
    private TimerTask timetask;

    @Override
    public void onCreate() {
        super.onCreate();
        createFloatView();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle bundle = intent.getExtras();

        nTitle = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
        nContent = bundle.getString(JPushInterface.EXTRA_ALERT);
        notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
        // extras is expected to hold a single JSON pair whose key and value are both quoted.
        extras = bundle.getString(JPushInterface.EXTRA_EXTRA);

        Log.v(TAG, "NotifactionId : " + notifactionId + "  Title : "
                    + nTitle + "  Content : " + nContent + " Extras : " + extras);

        // E.g. {"123":"1"} gives pair "123":"1", the split gives "\"123\"" and "\"1\"", and
        // stripping the quotes yields threadid 123 and zxContent 1.
        String pair = extras.substring(1, extras.length() - 1);
        String[] parts = pair.split(":");
        threadid = parts[0].substring(1, parts[0].length() - 1);
        zxContent = parts[1].substring(1, parts[1].length() - 1);

        Log.v(TAG, "threadid : " + threadid + "  zxContent : " + zxContent);

        tv.setText(nContent);
        // zxContent "1" selects the first label; any other value selects the second.
        if ("1".equals(zxContent)) {
            mFloatView.setText("查看详情");
        } else {
            mFloatView.setText("抢单解答");
        }

        // 每次启动service，如果之前计时就取消
        if (timetask != null) timetask.cancel();

        // Reset so that a new push restarts the countdown instead of continuing it.
        sec = 0;
        timer = new Timer(true);

        timetask = new TimerTask() {
            @Override
            public void run() {
                sec++;
                handler.sendEmptyMessage(sec);
            }
        };

        // No delay and a 1000 ms period: the first run sets sec to 1 at once, so sec reaches 10 on
        // the run at about 9000 ms.
        timer.schedule(timetask, 0, 1000);

        // Not sticky: a push's window does not outlive its process, so the system never restarts
        // the service with a null intent.
        return START_NOT_STICKY;
    }

    /**
     * Created during field initialisation on the service's main thread, so ticks sent from the
     * timer's background thread are handled there, where window and service calls belong.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.i(TAG, "==========" + msg.what);

            // Only tick 10 acts; earlier ticks are only logged.
            switch (msg.what) {
                case 10://计时到10s自动销毁
                    sec = 0;
                    try {
                        if (timetask != null) timetask.cancel();
                        // Stopping the service leads to onDestroy, which removes the overlay.
                        stopService(
                                new Intent(getApplication(), FloatWindowService.class));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void createFloatView() {
        wmParams = new WindowManager.LayoutParams();
        mWindowManager = (WindowManager) getApplication().getSystemService(getApplication().WINDOW_SERVICE);
        // A system alert window is drawn above other apps and needs the overlay permission.
        wmParams.type = LayoutParams.TYPE_SYSTEM_ALERT;  //设置window type
        wmParams.format = PixelFormat.TRANSLUCENT;
        //设置Window flag
        wmParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE;

        wmParams.gravity = Gravity.LEFT | Gravity.TOP;   //调整悬浮窗显示的停靠位置为左侧置顶
        // 以屏幕左上角为原点，设置x、y初始值，相对于gravity
        wmParams.x = 0;
        wmParams.y = 0;

        //设置悬浮窗口长宽数据

        wmParams.width = WindowManager.LayoutParams.MATCH_PARENT;

        // Both dimensions fill the screen, so the outer layout receives touches anywhere and the
        // listener below can detect touches outside the panel.
        wmParams.height = WindowManager.LayoutParams.MATCH_PARENT;     // 设置悬浮窗口长宽数据

        // 自定义浮动窗口的布局
        LayoutInflater inflater = LayoutInflater.from(getApplication());
        //获取浮动窗口视图所在布局
        mFloatLayout = (RelativeLayout) inflater.inflate(R.layout.fw_qiangdan1, null);
        //添加mFloatLayout
        mWindowManager.addView(mFloatLayout, wmParams);
        mFloatView = (Button) mFloatLayout.findViewById(R.id.button1);

        tv = (TextView) mFloatLayout.findViewById(R.id.textView1);
        rl_floatwindow = (RelativeLayout) mFloatLayout.findViewById(R.id.rl_floatwindow);

        mFloatLayout.setOnTouchListener(new OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                //获取相对屏幕的坐标，即以屏幕左上角为原点
                int x = (int) event.getX();
                int y = (int) event.getY();
                // 点击落在内容区域之外时关闭悬浮窗
                Rect rc = new Rect();
                // The panel's visible bounds in screen coordinates, compared with the event's
                // coordinates inside the full-screen layout anchored at 0,0.
                rl_floatwindow.getGlobalVisibleRect(rc);

                // Any touch action outside the panel, not only a completed tap, cancels the
                // countdown and stops the service.
                if (!rc.contains(x, y)) {
                    if (timetask != null) timetask.cancel();
                    FloatWindowService.this.stopService(
                            new Intent(getApplication(), FloatWindowService.class));
                }

                return false;
            }
        });

        //主动计算出当前View的宽高信息。
        mFloatLayout.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        rl_floatwindow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击的时候取消计时
                if (timetask != null) timetask.cancel();
                // Uses the notification id stored by the latest onStartCommand.
                JPushInterface.clearNotificationById(getApplication(), notifactionId);
                FloatWindowService.this.stopService(
                        new Intent(getApplication(), FloatWindowService.class));

                String user_token = SharedPreferencesHelper.getInstance(getApplication()).getString("user_token", "");
                // An empty stored token, including a missing one read as the empty default, leads
                // to login; otherwise the post detail opens with the threadid from the latest
                // push.
                if (TextUtils.isEmpty(user_token)) {
                    Intent intent = new Intent(getApplication(), UserLoginActivity.class);
                    // NEW_TASK is needed because the activity is started from a service context
                    // rather than from an activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getApplication(), FalvZixunDetailActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("postID", threadid);
                    intent.putExtra("isDoc", false);
                    intent.putExtra("viewCount", "0");
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    public void onDestroy() {
        super.onDestroy();
        // mFloatLayout is set in onCreate, so the overlay added there is removed here.
        if (mFloatLayout != null) {
            //移除悬浮窗口
            mWindowManager.removeView(mFloatLayout);
        }
    }

}

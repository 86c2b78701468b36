/*
 * Login reward popup. It opens with a zoom transition and shows a falling-coin animation that is
 * removed after two seconds. If a message is stored under SharedPreferences "haveMessage", it
 * shows that text, plays a coin sound once and clears the message. It writes "activityIsClosing"
 * through PreferenceUtils: "false" on opening, and "true" when the close button or any key-down
 * ends it. On systems newer than KitKat the status bar becomes translucent with a tint.
 */
package com.ixletra.yihuiqianbao.activity.features;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixletra.yihuiqianbao.R;
import com.ixletra.yihuiqianbao.activity.base.BaseActivity;
import com.ixletra.yihuiqianbao.utils.prefs.PreferenceUtils;
import com.ixletra.yihuiqianbao.view.falling.RewardAnimationView;
import com.readystatesoftware.systembartint.SystemBarTintManager;

/**
 * 登录获得金币Activity
 */
public class JinBi extends BaseActivity {

    TextView messageView;
    /**
     * Built in initData. onResume and onPause dereference it, so it must exist before the first
     * onResume.
     */
    private RewardAnimationView rewardAnimView;//动画


    @Override
    public int getLayoutId() {
        return R.layout.view_login_reward;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
        PreferenceUtils.putString(context, "activityIsClosing", "false");
        messageView = (TextView) findViewById(R.id.tv_message);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        rewardAnimView = new RewardAnimationView(this);
        final LinearLayout donghuaLayout = (LinearLayout) findViewById(R.id.ll_donghua);
        donghuaLayout.addView(rewardAnimView);
        // The animation view is set to show eight falling items.
        rewardAnimView.setItemCount(8);
        rewardAnimView.setLayerType(View.LAYER_TYPE_NONE, null);

        // A background thread waits 2000 ms, then removes the animation on the UI thread, since
        // views may only be changed there.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2000);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            donghuaLayout.removeAllViews();
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();

        findViewById(R.id.im_close).setOnClickListener(this);

        // Runs only when the stored message is non-empty and shouldPlayReward is still true.
        // shouldPlayReward is set by its field initializer before initData runs.
        if (!"".equals(getSharedPreferences("haveMessage", Context.MODE_PRIVATE).getString("haveMessage", "")) && shouldPlayReward) {
            messageView.setText(getSharedPreferences("haveMessage", Context.MODE_PRIVATE).getString("haveMessage", ""));
            MediaPlayer mp = MediaPlayer.create(JinBi.this, R.raw.dropgold);//要播放的音频
            mp.start();//开始播放
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    // Releases the player once the sound ends so its resources are freed.
                    player.release();
                }
            });
            // commit writes the empty string synchronously, so a later launch finds no message and
            // shows no reward.
            getSharedPreferences("haveMessage", Context.MODE_PRIVATE).edit().putString("haveMessage", "").commit();
            shouldPlayReward = false;
        }

        // Build.VERSION.SDK is parsed from a string. Greater than KITKAT means API level 20 and
        // above.
        if (Integer.parseInt(android.os.Build.VERSION.SDK) > Build.VERSION_CODES.KITKAT) {
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            // OR-ing keeps the window's existing flags and adds translucent status.
            winParams.flags |= bits;
            win.setAttributes(winParams);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            // 修改显示的颜色
            tintManager.setStatusBarTintResource(R.color.mengbanYS);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_close:
                finish();
                PreferenceUtils.putString(context, "activityIsClosing", "true");
                break;

            default:
                break;
        }
    }

    /**
     * Guards against showing the reward twice within one instance; cleared after the first
     * display.
     */
    boolean shouldPlayReward = true;

    @Override
    protected void onResume() {
        super.onResume();
        rewardAnimView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        rewardAnimView.pause();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key-down, not only back, marks the popup as closing and finishes it. The key is then
        // still passed to super.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            PreferenceUtils.putString(context, "activityIsClosing", "true");
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        super.finish();
        // Calling this after super.finish() makes the closing transition use the same zoom
        // animations as the opening one.
        overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
    }
}

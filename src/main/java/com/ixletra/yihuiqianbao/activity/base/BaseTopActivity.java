/*
 * Adds a shared top bar to BaseActivity. initData, which BaseActivity calls after initView, binds
 * the bar's views and sizes the bar to a tenth of the screen height. It also routes the back
 * button, right button and right image to this activity's onClick and sets the title from
 * getTitleText. Subclasses that override initData must call super first so these fields are set.
 */
package com.ixletra.yihuiqianbao.activity.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixletra.yihuiqianbao.R;
import com.ixletra.yihuiqianbao.utils.screen.ScreenUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public abstract class BaseTopActivity extends BaseActivity {

    protected TextView titleText;
	protected ImageView rightImage;
    protected RelativeLayout topBar;
    protected ImageButton backButton;
    protected Button rightButton;

    public abstract String getTitleText();

    @Override
    public void initData(Bundle savedInstanceState) {
        topBar = (RelativeLayout) findViewById(R.id.rl_top_root);
        // The cast requires rl_top_root to sit inside a LinearLayout; any other parent type makes
        // it throw ClassCastException.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) topBar.getLayoutParams();
        ScreenUtils.getScreenHeight(context);
        // Integer division: a 1920 pixel tall screen gives a 192 pixel bar.
        params.height = ScreenUtils.getScreenHeight(context)/10;
        topBar.setLayoutParams(params);
        backButton = (ImageButton) findViewById(R.id.img_top_left);
        titleText = (TextView) findViewById(R.id.text_top);
        backButton.setOnClickListener(this);
        rightButton = (Button) findViewById(R.id.btn_right);
        rightButton.setOnClickListener(this);
        rightImage = (ImageView) findViewById(R.id.iv_right);
        rightImage.setOnClickListener(this);

        titleText.setText(getTitleText());

        // VERSION.SDK is a string parsed to an int; only API levels above 19 get the translucent
        // status bar and the MIUI dark mode attempt.
        if(Integer.parseInt(android.os.Build.VERSION.SDK) > android.os.Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            setMiuiDarkStatusBar(true, this);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled; clicks on rightButton and rightImage also arrive here
        // and do nothing unless a subclass overrides onClick.
        switch (v.getId()) {
            case R.id.img_top_left:
                finish();
                break;
        }
    }

    // MIUI-specific dark status bar mode, set via reflection
    public void setMiuiDarkStatusBar(boolean dark, Activity activity) {
        Class windowClass = activity.getWindow().getClass();

        try {
            int noFlags = 0;
            // Where this class does not exist, Class.forName throws, the catch below prints the
            // stack trace, and the window is left unchanged.
            Class layoutParamsClass = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field darkModeField = layoutParamsClass.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = darkModeField.getInt(layoutParamsClass);
            Method setExtraFlags = windowClass.getMethod("setExtraFlags", new Class[]{Integer.TYPE, Integer.TYPE});
            Window window = activity.getWindow();
            // The second argument is the mask, so only the dark-mode bit changes: it is set when
            // dark is true and cleared otherwise.
            Object[] args = new Object[]{Integer.valueOf(dark?darkModeFlag:noFlags), Integer.valueOf(darkModeFlag)};
            setExtraFlags.invoke(window, args);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    protected void setTranslucentStatus(boolean on) {
        Window win = this.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if(on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }

        win.setAttributes(winParams);
    }

}

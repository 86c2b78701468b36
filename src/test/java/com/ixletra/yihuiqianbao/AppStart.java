package com.ixletra.yihuiqianbao;

import android.content.Context;

import com.ixletra.yihuiqianbao.activity.splash.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start command (README): the backend stand-in, then APP and the launcher activity under
 * Robolectric; prints the screen it reaches on the first run and on a later one.
 */
public class AppStart extends AppTestBase {

    @Test
    public void start() {
        System.out.println("backend stand-in: " + backend.baseUrl());
        System.out.println("first run: SplashActivity -> " + launch());
        Robolectric.setupActivity(SplashActivity.class).getSharedPreferences("first_pref", Context.MODE_PRIVATE)
                .edit().putBoolean("isFirstIn", false).commit();
        System.out.println("later run: SplashActivity -> " + launch());
    }
}

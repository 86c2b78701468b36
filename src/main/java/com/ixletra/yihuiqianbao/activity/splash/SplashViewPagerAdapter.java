/*
 * Feeds the guide's page views to the ViewPager and gives each page its picture from pageIds by
 * position. The last page also gets an animated start button. The button writes isFirstIn false to
 * first_pref, which makes SplashActivity skip the guide on later launches, then opens the target
 * activity and finishes the host.
 */
package com.ixletra.yihuiqianbao.activity.splash;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixletra.yihuiqianbao.R;

import java.util.List;

/**
 * 创建启动页适配器
 */
public class SplashViewPagerAdapter extends PagerAdapter {
	private List<View> pageViews;
	private Activity hostActivity;
	private Class targetActivity;
	private int[] pageIds;
	private ImageView btn_start_activity,iv_background;
	public SplashViewPagerAdapter(List<View> pageViews,Activity hostActivity,Class targetActivity,int[] pageIds) {
		super();
		this.pageViews = pageViews;
		this.hostActivity = hostActivity;
		this.targetActivity = targetActivity;
		this.pageIds = pageIds;
		// A size mismatch is only logged with a stack trace; construction goes on.
		if(this.pageViews.size()!=pageIds.length){
			Log.e("THROW", "Exception:lList", new RuntimeException());
		}
	}
  
    @Override  
    public void destroyItem(ViewGroup container, int position, Object object) {  
        container.removeView(pageViews.get(position));  
    }  
  
    @Override  
    public Object instantiateItem(ViewGroup container, int position) {
    	// Inserting at index 0 makes this page the first child that container.findViewById
    	// searches, so the lookups below hit this page's views rather than those of a page added
    	// earlier.
    	container.addView(pageViews.get(position), 0);
		iv_background = (ImageView)container.findViewById(R.id.iv_background);
		iv_background.setBackgroundResource(pageIds[position]);
		if(position == pageViews.size() - 1){
			btn_start_activity = (ImageView)container.findViewById(R.id.btn_start_activity);
			btn_start_activity.setVisibility(View.VISIBLE);
			// The animation drawable is started explicitly after it is set as the background.
			btn_start_activity.setBackgroundResource(R.drawable.animation_start);
			((AnimationDrawable) btn_start_activity.getBackground()).start();
			btn_start_activity.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View paramView) {
					markFirstLaunchDone();
					startTargetActivity();
				}
			});
		}
        return pageViews.get(position);  
    }  
    
	private void markFirstLaunchDone() {
		SharedPreferences mSharedPreferences = hostActivity
				.getSharedPreferences("first_pref", hostActivity.MODE_PRIVATE);
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putBoolean("isFirstIn", false);
		// commit writes synchronously, so the flag is stored before the target activity starts.
		editor.commit();
	}
	
	public void startTargetActivity(){
		Intent intent=new Intent(hostActivity,targetActivity);  
		hostActivity.startActivity(intent);
		hostActivity.finish();
	}
    
    @Override  
    public int getCount() {  
        return pageViews != null ? pageViews.size() : 0;  
    }
    
    @Override  
    public boolean isViewFromObject(View arg0, Object arg1) {  
       // instantiateItem returns the page view itself, so identity is the match.
       return arg0 == arg1;  
    }
}

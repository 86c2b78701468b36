/*
 * Shows the first-launch guide: a ViewPager with one page per entry in pageIds, and a row of dots
 * below it that marks the current page. onCreate must run initModels, initView, initData and
 * resetData in that order, because the dot resource ids, the dot views and the page list are each
 * created before the next step uses them. Paging moves the highlighted dot through onPageSelected.
 * The adapter's button on the last page records that the guide was seen and opens LoginActivity.
 */
package com.ixletra.yihuiqianbao.activity.splash;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixletra.yihuiqianbao.R;
import com.ixletra.yihuiqianbao.activity.login.LoginActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 启动引导页
 */
public class GuideActivity extends Activity implements ViewPager.OnPageChangeListener {
	// 定义ViewPager
    private ViewPager viewPager;
    // 定义ViewPager适配器
    private SplashViewPagerAdapter vpAdapter;
    // 定义一个ArrayList来存放View
    private List<View> views;
    private RelativeLayout viewpager_parent;
  
    // 引导图片资源
    private int[] pageIds = {
    		R.drawable.splsh_01, 
    		R.drawable.splsh_02,
    		R.drawable.splsh_03
    };
	
  
    // 引导圆点资源
    private int NORMAL;// 普通

    private int SELECTED;// 选中
    
    /**
     * Fills the dot drawables; until it runs both ids are 0, so it must come before resetData.
     */
    public void initModels(){
    	NORMAL = R.mipmap.spl_no_xuan;// 普通
        SELECTED = R.mipmap.spl_xuan;// 选中
    }
    
    private TextView textinitSkip;
    
    private ImageView imageViews[];  
    private LinearLayout spotsLL,rootLL;
  
    // 记录当前选中位置  
    private int currentIndex;  
      
    /**
     * Converts density-independent pixels to whole pixels by truncation; 45 dp at density 1.5
     * gives 67.5, returned as 67.
     */
    public static int dpToPx(Context aContext, int aDP) {
		return (int) (TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 
				aDP, 
				aContext.getResources().getDisplayMetrics()));
	}
	
    @Override  
    protected void onCreate(Bundle savedInstanceState) {  
       super.onCreate(savedInstanceState);  
  
       rootLL = new LinearLayout(this);
       setContentView(rootLL);
       // initView later calls setContentView with its own container, which replaces this layout as
       // the content.
       rootLL.setBackgroundResource(pageIds[0]);
       initModels();
      
       initView(); 
       // 将要分页显示的View装入数组中  
       initData();
       resetData();
    }
  
	private void initView() {
		viewpager_parent = new RelativeLayout(this);
		setContentView(viewpager_parent);
		  // 实例化ViewPager  
        viewPager = new ViewPager(this);
        spotsLL = new LinearLayout(this);;
        textinitSkip = new TextView(this);
        
        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Keeps the dot row 45 dp above the bottom edge, centred horizontally over the pager.
        rp.bottomMargin = dpToPx(this, 45);
        spotsLL.setLayoutParams(rp);
        
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        viewPager.setLayoutParams(layoutParams);
		// One dot per guide image, so dots and pages keep the same count.
		imageViews = new ImageView[pageIds.length];  
		  
	    // 底部小点的布局参数
	    LinearLayout.LayoutParams spotsLP = new LinearLayout.LayoutParams(  
	            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);  
	    spotsLP.weight = 1;  
	    for (int i = 0; i < imageViews.length; i++) {  
	        imageViews[i] = new ImageView(this);  
	        imageViews[i].setLayoutParams(spotsLP);  
	        spotsLL.addView(imageViews[i]);  
	        // All dots share the single spotsLP object, so this margin ends up on every dot, the
	        // first one included.
	        spotsLP.rightMargin = dpToPx(this, 8);  
	    }  
	    viewpager_parent.addView(viewPager);
	    viewpager_parent.addView(spotsLL);
	    
	    
	}

	/**
     * 初始化数据
     */
    private void initData() {
		// 实例化ArrayList对象
        views = new ArrayList<View>();

        // 实例化LayoutInflater对象
        LayoutInflater inflater = LayoutInflater.from(this);
        
        // Each page is a fresh copy of the same item layout; the adapter sets the picture for each
        // position from pageIds.
        for(int i=0;i<pageIds.length;i++){
            views.add(inflater.inflate(R.layout.splash_viewpager_item, null));
        }
        // 实例化ViewPager适配器
        vpAdapter = new SplashViewPagerAdapter(views,this,LoginActivity.class,pageIds);
		// 绑定适配器
		viewPager.setAdapter(vpAdapter);
		// 绑定回调
		viewPager.setOnPageChangeListener(this);
        
    }

     
    /**
     * 恢复原始状态
     */
    private void resetData() {
    	//清除所有引导点的选中状态
		for(ImageView imgView:imageViews){
			imgView.setBackgroundResource(NORMAL);
		}
		// 设置默认显示的为第一页
		currentIndex = 0; // 第一个界面的index是0
		imageViews[currentIndex].setBackgroundResource(SELECTED);//设置第一个图标为选中状态
    }
  
    /**
     * 这只当前引导小点的选中
     * @param position
     */
    private void setCurrentDot(int position) {
    	// Ignores positions outside the page list and repeats of the current one; moving from 0 to
    	// 2 clears dot 0 and highlights dot 2.
    	if (position < 0 || position > views.size() - 1 || currentIndex == position) {
            return;
        }
    	
    	//修改图标变成未选中
		imageViews[currentIndex].setBackgroundResource(NORMAL);
		currentIndex = position;
		//修改图标变成被选中
		imageViews[currentIndex].setBackgroundResource(SELECTED);
    }
   
    /**
     * Required by the listener; only onPageSelected is used to move the dot.
     */
    @Override  
    public void onPageScrollStateChanged(int arg0) {  
   
    }  
   
    @Override  
    public void onPageScrolled(int position, float arg1, int arg2) {  
  
    }

    @Override
    public void onPageSelected(int position) {
    	setCurrentDot(position);
    }

	
}

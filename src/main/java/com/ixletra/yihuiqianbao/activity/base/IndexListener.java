/*
 * Lets fragments ask their host activity to switch to a tab by index.
 */
package com.ixletra.yihuiqianbao.activity.base;

public interface IndexListener {

	public void switchTab(int index);
	
}

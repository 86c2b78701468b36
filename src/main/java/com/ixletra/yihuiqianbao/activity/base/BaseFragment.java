/*
 * Base fragment that builds its content view once and reuses it. onCreateView caches the result of
 * createContentView, runs initView then initData only on that first build, and detaches the cached
 * view from any old parent before returning it. The host is kept as an IndexListener from onAttach
 * and as the activity used for the inflater and the login redirect.
 */
package com.ixletra.yihuiqianbao.activity.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.ixletra.yihuiqianbao.AppManager;
import com.ixletra.yihuiqianbao.activity.login.LoginActivity;
import com.ixletra.yihuiqianbao.models.User;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {
	private LayoutInflater inflater;
	protected IndexListener listener;
	protected Activity activity;
	private View rootView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement IndexListener, or this cast throws ClassCastException.
		listener = (IndexListener) activity;
	}
	protected abstract View createContentView();

	protected abstract void initView(Bundle savedInstanceState);

	protected abstract void initData(Bundle savedInstanceState);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = createContentView();
			initView(savedInstanceState);
			initData(savedInstanceState);
		}
		// A view can belong to only one parent, so a cached view still attached from an earlier
		// onCreateView is removed before it is returned again.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	public LayoutInflater getInflater() {
		if (null == inflater) {
			inflater = LayoutInflater.from(activity);
		}
		return inflater;
	}

	public View findViewById(int resids) {
		// Ids of zero or below give null; otherwise the lookup needs rootView, which is set before
		// initView runs.
		return resids <= 0 ? null : rootView.findViewById(resids);
	}

	public User getLoggedInUser() {
		User user = User.getInstance();
		if(TextUtils.isEmpty(user.getJsessionid())) {
			AppManager.getInstance().finishAllActivity();
			startActivity(new Intent(activity, LoginActivity.class));
		}
		return user;
	}
}

package com.ixletra.yihuiqianbao.view.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixletra.yihuiqianbao.R;
import com.ixletra.yihuiqianbao.view.wheel.WheelView;
import com.ixletra.yihuiqianbao.view.wheel.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 可搜索的滚轮选择框. The wheel holds the given options; in search mode an input above it narrows
 * them to those containing the typed text. Confirm reports the chosen value and its position in
 * the full list, then closes.
 */
public class SearchWheelPopup extends PopupWindow implements View.OnClickListener {
	private Context context;
	private List<String> entities;
	private List<String> shown = new ArrayList<String>();
	private OptionPopupHelper.AddressSelectListener listener;
	private View contentView;
	private EditText searchEdit;
	private WheelView wheel;

	public SearchWheelPopup(Context context, List<String> entities, String title,
			OptionPopupHelper.AddressSelectListener listener) {
		super(context);
		this.context = context;
		this.entities = entities;
		this.listener = listener;
		contentView = LayoutInflater.from(context).inflate(R.layout.popup_search_wheel, null);
		((TextView) contentView.findViewById(R.id.tv_popup_title)).setText(title);
		searchEdit = (EditText) contentView.findViewById(R.id.edt_search);
		wheel = (WheelView) contentView.findViewById(R.id.wheel_options);
		((Button) contentView.findViewById(R.id.btn_confirm)).setOnClickListener(this);
		((Button) contentView.findViewById(R.id.btn_cancel)).setOnClickListener(this);
		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				filter(s.toString().trim());
			}
		});
		setSearchMode(false);
		setContentView(contentView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setAnimationStyle(R.style.AnimBottom);
		setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
	}

	/**
	 * 搜索模式: shows the search input.
	 */
	public void setSearchMode(boolean searchMode) {
		searchEdit.setVisibility(searchMode ? View.VISIBLE : View.GONE);
		if (!searchMode) {
			searchEdit.setText("");
		}
	}

	private void filter(String text) {
		shown.clear();
		for (String entity : entities) {
			if (entity != null && entity.contains(text)) {
				shown.add(entity);
			}
		}
		wheel.setViewAdapter(new ArrayWheelAdapter<String>(context, shown.toArray(new String[0])));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_confirm:
			if (!shown.isEmpty()) {
				String value = shown.get(wheel.getCurrentItem());
				listener.onValueSelected(value);
				listener.onPositionSelected(entities.indexOf(value));
			}
			dismiss();
			break;
		case R.id.btn_cancel:
			dismiss();
			break;
		}
	}
}

/*
 * Shows a dialog at the bottom of the screen, built only through ActionSheetBuilder. addItem
 * collects names and listeners in two parallel lists. build turns them into text rows below an
 * optional grey title and adds a final cancel row. An item row runs its listener and then
 * dismisses the dialog; the cancel row only dismisses it. build also pins the window to the bottom
 * at full width.
 */
package com.ixletra.yihuiqianbao.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixletra.yihuiqianbao.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹出的操作列表（标题、若干选项、取消）
 */
public class ActionSheetDialog extends Dialog {

	/**
	 * The constructor is private, so instances come only from the builder, always with the
	 * ActionSheetDialogStyle theme.
	 */
	private ActionSheetDialog(Context context) {
		super(context, R.style.ActionSheetDialogStyle);
	}

	public static class ActionSheetBuilder {
		private Context context;
		private String title;
		/**
		 * itemNames and itemListeners always grow together, so index i in one matches index i in
		 * the other.
		 */
		private List<String> itemNames = new ArrayList<String>();
		private List<View.OnClickListener> itemListeners = new ArrayList<View.OnClickListener>();

		public ActionSheetBuilder(Context context) {
			this.context = context;
		}

		public ActionSheetBuilder setTitle(String title) {
			this.title = title;
			return this;
		}

		/**
		 * 添加一个选项；点击时先调用 listener，再关闭弹框
		 */
		public ActionSheetBuilder addItem(String name, View.OnClickListener listener) {
			itemNames.add(name);
			itemListeners.add(listener);
			return this;
		}

		public ActionSheetDialog build() {
			final ActionSheetDialog dialog = new ActionSheetDialog(context);
			LinearLayout root = new LinearLayout(context);
			root.setOrientation(LinearLayout.VERTICAL);
			root.setBackgroundColor(Color.WHITE);
			// A null or empty title adds no title row.
			if (title != null && title.length() > 0) {
				TextView titleView = createRow(title);
				titleView.setTextColor(Color.GRAY);
				titleView.setTextSize(14);
				root.addView(titleView);
			}
			for (int i = 0; i < itemNames.size(); i++) {
				final View.OnClickListener listener = itemListeners.get(i);
				TextView item = createRow(itemNames.get(i));
				item.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A null listener is allowed; the row then only dismisses the dialog.
						if (listener != null) {
							listener.onClick(v);
						}
						dialog.dismiss();
					}
				});
				root.addView(item);
			}
			TextView cancel = createRow("取消");
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			root.addView(cancel);

			dialog.setContentView(root);
			Window window = dialog.getWindow();
			if (window != null) {
				// With x and y at zero and MATCH_PARENT width, the sheet spans the bottom edge of
				// the screen.
				window.setGravity(Gravity.BOTTOM | Gravity.LEFT);
				WindowManager.LayoutParams params = window.getAttributes();
				params.width = WindowManager.LayoutParams.MATCH_PARENT;
				params.x = 0;
				params.y = 0;
				window.setAttributes(params);
			}
			return dialog;
		}

		private TextView createRow(String text) {
			TextView row = new TextView(context);
			row.setText(text);
			row.setTextColor(Color.BLACK);
			row.setTextSize(17);
			row.setGravity(Gravity.CENTER);
			// This is 14 dp converted to pixels: at density 2.0 it gives 28 px above and below
			// each row.
			int padding = (int) (14 * context.getResources().getDisplayMetrics().density);
			row.setPadding(0, padding, 0, padding);
			row.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			return row;
		}
	}
}

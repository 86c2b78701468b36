/*
 * A popup numeric keypad for entering a card password, plus an expiry-date input. The digit labels
 * are shuffled each time the popup is built. Before Honeycomb the date input is a pair of
 * spinners; on later versions it is a clickable text view. Most fields are package-private so that
 * the listener classes can read and change them. show() keeps one shared instance, and dismiss()
 * clears it.
 */
package com.brinetec.android.plugin.popup;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.brinetec.android.plugin.BrinetecPluginLoadingActivity;
import com.brinetec.android.plugin.util.ResourceHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

@SuppressLint("ViewConstructor")
public final class KeyboardPopup extends PopupWindow {
	private View contentView;
	private int orientation;
	private static KeyboardPopup instance;
	private LinearLayout spinnerLayout;
	private List yearList = new ArrayList();
	List allMonths = new ArrayList();
	List monthsFromCurrent = new ArrayList();
	EditText passwordField;
	private Button confirmButton;
	BrinetecPluginLoadingActivity activity;
	LinearLayout editLayout;
	LinearLayout validBackground;
	TextView validTextView;
	/**
	 * Upper limit on password length, checked by KeyboardKeyListener before each digit is
	 * appended.
	 */
	int maxLength = 0;
	int minLength = 0;
	boolean editBgActive;
	KeyboardDialogListener dialogListener;
	KeyboardCallback callback;
	String keyboardTitle;
	String keyboardSubtitle;
	Calendar calendar;
	/**
	 * A single listener instance is shared by all ten digit buttons.
	 */
	private View.OnClickListener digitClickListener = new KeyboardKeyListener(this);
	/**
	 * Orientation 1 selects the portrait layout; any other value selects the landscape one. If a
	 * popup already exists, the freshly inflated view and the arguments are discarded and the
	 * existing popup is returned.
	 */
	public static KeyboardPopup show(BrinetecPluginLoadingActivity activity, View parent, int minLength,
			int maxLength, int orientation, KeyboardCallback listener) {
		View vkeyborad;
		if (orientation == 1) {
			vkeyborad = ResourceHelper.inflateLayout(activity, "brinetec_plugin_credit_keyboard");
		} else {
			vkeyborad = ResourceHelper.inflateLayout(activity, "brinetec_plugin_credit_keyboard_land");
		}
		if (instance == null) {
			instance = new KeyboardPopup(activity, vkeyborad, minLength, maxLength, orientation, listener);
			instance.setBackgroundDrawable(new BitmapDrawable());
			instance.update();
			instance.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			instance.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			instance.callback = listener;
		}
		return instance;
	}
	private KeyboardPopup(BrinetecPluginLoadingActivity activity, View view, int minLength, int maxLength,
			int orientation, KeyboardCallback listener) {
		super(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, false);
		this.activity = activity;
		this.contentView = view;
		this.orientation = orientation;
		this.maxLength = maxLength;
		this.minLength = minLength;
		this.callback = listener;
		initViews();
	}
	private View findViewByName(String name) {
		return ResourceHelper.findViewByName(this.contentView, this.activity, name);
	}
	private void initViews() {
		LinearLayout clearLayout = (LinearLayout)findViewByName("brinetec_digit_clear");
		clearLayout.setOnClickListener(new KeyboardClearListener(this));
		// Partial shuffle: step i picks a random slot among the 10 - i unused entries, copies it
		// out, and moves the last unused entry into that slot. For example, if step 0 picks index
		// 3, then numArray[0] = 3 and baseArray[3] becomes 9. The result is a random order of 0 to
		// 9 with each digit once.
		int[] numArray = new int[10];
		int[] baseArray = new int[]{0,1,2,3,4,5,6,7,8,9};
		Random nRd = new Random();
		for (int i = 0; i < baseArray.length; i++) {
			int index = nRd.nextInt(baseArray.length - i);
			numArray[i] = baseArray[index];
			baseArray[index] = baseArray[baseArray.length - 1 - i];
		}
        // Button brinetec_digit_i shows numArray[i]. The typed digit comes from the button's
        // label, not from its id.
        for (int i = 0; i <= 9; i++) {
            Button button = (Button)findViewByName("brinetec_digit_" + i);
            button.setOnClickListener(digitClickListener);
            button.setText(String.valueOf(numArray[i]));
        }
        int id = ResourceHelper.getResourceId(activity, "brinetec_keyboard_editText", "id");
        int validBgId = ResourceHelper.getResourceId(activity, "brinetec_ckb_vailbg", "id");
        editLayout = (LinearLayout)contentView.findViewById(id);
        validBackground = (LinearLayout)contentView.findViewById(validBgId);
        id = ResourceHelper.getResourceId(activity, "brinetec_keyborad_cancel", "id");
        if (id != 0){//not every keyboard layout has a cancel key
	        contentView.findViewById(id).setOnClickListener(new KeyboardCancelListener(this));
        }
        spinnerLayout = (LinearLayout)contentView.findViewById(ResourceHelper.getResourceId(activity, "brinetec_plugin_ckb_spinnerlayout", "id"));
        validTextView = (TextView)contentView.findViewById(ResourceHelper.getResourceId(activity, "brinetec_ckb_vail", "id"));
        // Build.VERSION.SDK is a string, so it is parsed before being compared with the Honeycomb
        // level.
        if (Integer.valueOf(Build.VERSION.SDK).intValue() < Build.VERSION_CODES.HONEYCOMB) {
            spinnerLayout.setVisibility(android.view.View.VISIBLE);
            validTextView.setVisibility(android.view.View.GONE);
            Spinner monthSpinner = (Spinner)contentView.findViewById(ResourceHelper.getResourceId(activity, "brinetec_cqpAuth_month_edit", "id"));
            Spinner yearSpinner = (Spinner)contentView.findViewById(ResourceHelper.getResourceId(activity, "brinetec_cqpAuth_year_edit", "id"));
            calendar = Calendar.getInstance();
            // Calendar.MONTH counts from zero, so 1 is added to get the months 1 to 12.
            int thisMonth = calendar.get(Calendar.MONTH) + 1;
            int thisYear = calendar.get(Calendar.YEAR);
            // If the current year is Y, the list holds 21 labels from Y to Y + 20, each with a
            // leading space and a suffix.
            for (int i = thisYear; i <= thisYear + 20; i++) {
                this.yearList.add(" " + i + "年");
            }
            // For example, if the current month is 10, this list holds 10, 11 and 12, while
            // allMonths always holds 1 to 12.
            for (int i = thisMonth; i <= 12; i++) {
                this.monthsFromCurrent.add(" " + i + "月");
            }
            for (int i = 1; i <= 12; i++) {
                this.allMonths.add(" " + i + "月");
            }
            ArrayAdapter<String> yearAdapter = new ArrayAdapter(activity, android.R.layout.simple_spinner_item, this.yearList);
            yearAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            yearSpinner.setAdapter(yearAdapter);
            // Only the year spinner gets an adapter here. The month spinner is handed to
            // YearSelectedListener instead.
            yearSpinner.setOnItemSelectedListener(new YearSelectedListener(this, yearAdapter, monthSpinner));
        } else {
            spinnerLayout.setVisibility(android.view.View.GONE);
            validTextView.setVisibility(android.view.View.VISIBLE);
            ValidDateListener clickListener = new ValidDateListener(this);
            validTextView.setOnClickListener(new ValidDateClickListener(this, clickListener));
        }
        passwordField = (EditText)findViewByName("brinetec_keyboard_password");
        passwordField.setTextColor(Color.BLACK);
        passwordField.setOnClickListener(new PasswordFieldClickListener(this));
        confirmButton = (Button)findViewByName("brinetec_confirm_keyboard");
        confirmButton.setOnClickListener(new KeyboardConfirmListener(this));
    }
	/**
	 * The drawable named resName is applied to the input area only when a positive id is found and
	 * the area exists. The toast is shown in every case.
	 */
	public final void showMessage(String message, String resName) {
		int resId = ResourceHelper.getResourceId(activity, resName, "drawable");
		if (resId > 0) {
			if (editLayout != null)
				editLayout.setBackgroundResource(resId);
		}
		Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
	}
    
    /**
     * Clearing the instance lets the next show() build a new keypad with freshly shuffled digits.
     */
    @Override
    public final void dismiss() {
    	super.dismiss();
    	instance = null;
    }
        
}

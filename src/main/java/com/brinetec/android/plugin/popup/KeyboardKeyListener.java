/*
 * Handles clicks on every digit key of KeyboardPopup. If the input area is flagged with an
 * alternate background, it first restores the normal one, then appends the pressed key's label to
 * the password field.
 */
package com.brinetec.android.plugin.popup;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.brinetec.android.plugin.util.ResourceHelper;

final class KeyboardKeyListener implements View.OnClickListener {
    final KeyboardPopup keyboard;
    KeyboardKeyListener(KeyboardPopup keyboard) {
        this.keyboard = keyboard;
    }
    @Override
	public final void onClick(View view) {
        if (keyboard.editBgActive) {
            int id = ResourceHelper.getResourceId(keyboard.activity, "brinetec_plugin_editbg", "drawable");
            keyboard.editLayout.setBackgroundResource(id);
            keyboard.editBgActive = false;
        }
        Button button = (Button) view;
        view.setPressed(true);
		CharSequence str = keyboard.passwordField.getText();
		// An empty field always accepts a digit. For example, with maxLength 6, "12345" becomes
		// "123456" and a further press is ignored. With maxLength 0 only the first digit gets in.
		if (TextUtils.isEmpty(str) || str.length() < keyboard.maxLength) {
			str = new StringBuilder(keyboard.passwordField.getText()).append(button.getText()).toString();
			keyboard.passwordField.setText(str);
		}
    }
}

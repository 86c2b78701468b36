package com.brinetec.android.plugin.popup;

/**
 * 密码键盘弹框的监听者标记接口
 */
public interface KeyboardDialogListener {
}

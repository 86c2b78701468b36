/*
 * One parsed TLV item with hex-string fields; children is set only when the item is constructed.
 */
package com.ixletra.yihuiqianbao.utils;

import java.util.List;

public class TlvNode {
	public String tag;
	public String length;
	public String value;
	public boolean constructed;
	public List<TlvNode> children;
}

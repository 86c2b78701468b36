/*
 * Parses TLV bytes into a TlvNode tree and finds a tag by depth-first search. findTagValue runs
 * parseTlv, which recurses into constructed values. findValue then returns the first match's value
 * as upper-case hex, or an empty string.
 */
package com.ixletra.yihuiqianbao.utils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class TlvParser {
	private static List<TlvNode> parseTlv(byte[] buffer) {
		List<TlvNode> nodes = new ArrayList<TlvNode>();
		try {
			int offset = 0;
			while (offset < buffer.length) {
				// Bit 0x20 of the first tag byte marks a constructed item, whose value is parsed
				// again as nested TLV.
				boolean constructed = ((buffer[offset] & 0x20) == 32);

				// Tag
				byte[] tagBuffer;
				// When the low five bits are all set, more tag bytes follow for as long as their
				// high bit is set. For 9F 02 the loop stops at 02, giving the tag "9f02".
				if ((buffer[offset] & 0x1f) == 0x1f) {
					int tagLen = 1;
					while ((buffer[offset + tagLen] & (byte) ~0x7f) == (byte) 0x80) {
						tagLen++;
					}
					tagBuffer = new byte[tagLen + 1];
					System.arraycopy(buffer, offset, tagBuffer, 0, tagBuffer.length);
					offset += tagBuffer.length;
				} else {
					tagBuffer = new byte[] { buffer[offset] };
					offset++;

					if (tagBuffer[0] == 0) { // 填充字符结束。
						break;
					}
				}

				// Length
				byte[] lenBuffer;
				// If the high bit is set, the low seven bits count the length bytes that follow,
				// so 81 A0 means a length of 160.
				if ((buffer[offset] & (byte) ~0x7f) == (byte) 0x80) {
					lenBuffer = new byte[(buffer[offset] & 0x7f) + 1];
					System.arraycopy(buffer, offset, lenBuffer, 0, lenBuffer.length);
					offset += lenBuffer.length;
				} else {
					lenBuffer = new byte[] { buffer[offset] };
					offset++;
				}

				// The value is cut off at the end of the buffer. A truncated tag or length raises
				// an index error that the empty catch swallows, so the nodes parsed so far are
				// returned.
				byte[] valueBuffer = new byte[Math.min(parseLength(lenBuffer), buffer.length - offset)];
				System.arraycopy(buffer, offset, valueBuffer, 0, valueBuffer.length);
				offset += valueBuffer.length;

				TlvNode node = new TlvNode();
				node.tag = bytesToHex(tagBuffer);
				node.length = bytesToHex(lenBuffer);
				node.value = bytesToHex(valueBuffer);
				node.constructed = constructed;
				if (constructed) {
					node.children = parseTlv(valueBuffer);
				}
				nodes.add(node);
			}
		} catch (Exception e) {
		}

		return nodes;
	}

	private static int parseLength(byte[] buffer) {
		int nBufferLen = 0;
		if ((buffer[0] & (byte) ~0x7f) == (byte) 0x80) {
			int k = buffer[0] & 0x7f;
			for (int i = 1; i < k + 1; i++) {
				nBufferLen = (nBufferLen << 8) | (buffer[i] & 0xff);
			}
		} else {
			nBufferLen = buffer[0] & 0xff;
		}
		return nBufferLen;
	}

	public static byte[] hexToBytes(String hex) {
		if (hex == null) hex = "";
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		// Reads two digits at a time and drops a trailing odd digit, so "ABC" gives {0xAB}.
		for (int i = 0; i < hex.length() - 1; i += 2) {
			bout.write(Integer.parseInt(hex.substring(i, (i + 2)), 16));
		}
		return bout.toByteArray();
	}

	public static String bytesToHex(byte[] b) {
		String rs = "";
		for (int i = 0; i < b.length; i++) {
			// Adding 0x100 forces three hex digits, so 0x0A becomes "10a" and then "0a". The
			// output is lower case.
			rs += Integer.toString((b[i] & 0xFF) + 0x100, 16).substring(1);
		}
		return rs;
	}

	public static TlvNode findNode(List<TlvNode> nodes, String tag) {
		for (int i = 0; i < nodes.size(); i++) {
			TlvNode node = nodes.get(i);
			if (node.tag.equalsIgnoreCase(tag)) {
				return node;
			}
			if (node.constructed) {
				node = findNode(node.children, tag);
				if (node != null) {
					return node;
				}
			}
		}
		return null;
	}

	public static String findValue(List<TlvNode> nodes, String tag) {
		if(nodes == null) return "";
		TlvNode node = findNode(nodes, tag);
		return node != null ? node.value.toUpperCase() : "";
	}
	
	public static String findTagValue(byte[] data, String tag) {
		List<TlvNode> nodes = parseTlv(data);
		if(nodes == null) return null;
		return findValue(nodes, tag);
	}
}

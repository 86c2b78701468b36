/*
 * The plain HTTP and text helpers of the backend stand-in (see Backend): form and multipart parsing,
 * sending, digests, and the bodies of the outside pages it serves (carrier lookup, HTML pages, a PNG).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses request bodies into a map the caller supplies, either URL-encoded pairs or multipart,
 * where only the first file part is kept, Base64-encoded under keys that start with a NUL. Replies
 * go out through send, which skips the body for HEAD requests or empty data. The canned carrier
 * reply names the operator from the number's first three digits but always gives Beijing and the
 * same ids, and page echoes the path under a title chosen from it.
 */
final class Http {

    static String sha1Hex(String text) {
        return hex(digest("SHA-1", text.getBytes(StandardCharsets.UTF_8)));
    }

    static byte[] digest(String alg, byte[] data) {
        try {
            return MessageDigest.getInstance(alg).digest(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b & 0xff));
        return sb.toString();
    }

    static void form(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    /** Plain fields go into the form; the (first) file's bytes go under "\0file" (Base64), its name "\0name". */
    static void multipart(byte[] body, String boundary, Map<String, String> into) {
        byte[] delim = ("--" + boundary.split(";")[0].trim()).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0 && pos + delim.length + 2 <= body.length && body[pos + delim.length] != '-') {
            int head = pos + delim.length + 2, data = indexOf(body, "\r\n\r\n".getBytes(), head) + 4;
            int next = indexOf(body, delim, data);
            if (data < 4 || next < 0) return;
            String headers = new String(body, head, data - 4 - head, StandardCharsets.UTF_8);
            byte[] value = Arrays.copyOfRange(body, data, next - 2);
            String field = attr(headers, "name"), file = attr(headers, "filename");
            if (file != null && !into.containsKey("\0file")) {
                into.put("\0file", Base64.getEncoder().encodeToString(value));
                into.put("\0name", file);
            } else if (field != null && file == null) {
                into.put(field, new String(value, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    static String attr(String headers, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head || data.length == 0 ? -1 : data.length);
        if (!head && data.length > 0) try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    /** The carrier lookup's reply: "__GetZoneResult_ = {...}" with unquoted keys, GBK-encoded. */
    static String carrier(String tel) {
        String t = tel.length() >= 3 ? tel.substring(0, 3) : "";
        String cat = "134 135 136 137 138 139 147 150 151 152 157 158 159 172 178 182 183 184 187 188 198".contains(t) ? "中国移动"
                : "130 131 132 145 155 156 166 171 175 176 185 186".contains(t) ? "中国联通"
                : "133 149 153 173 174 177 180 181 189 199".contains(t) ? "中国电信" : "未知";
        if (t.length() < 3) cat = "未知";
        return "__GetZoneResult_ = {\n    mts:'" + (tel.length() >= 7 ? tel.substring(0, 7) : tel) + "',\n    province:'北京',\n"
                + "    catName:'" + cat + "',\n    telString:'" + tel + "',\n    areaVid:'29400',\n    ispVid:'3236139',\n"
                + "    carrier:'北京" + cat.substring(2) + "'\n}\n";
    }

    static String page(String path) {
        String title = path.contains("contact") ? "联系我们" : path.contains("aboutUs") ? "关于我们"
                : path.contains("upgrade_view") ? "账户升级" : path.contains("quickment_intro") ? "到账说明"
                : path.contains("mlm_agent") ? "我的代理" : path.contains("mlm_bill_board") ? "收益排行"
                : path.contains("download") ? "下载应用" : path.contains("/pay/") ? "待支付订单" : path;
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>"
                + "<body><h1>" + title + "</h1><p>" + path + "</p></body></html>";
    }

    /** CRC-64/ECMA-182 as OSS reports it (x-oss-hash-crc64ecma). */
    static long crc64(byte[] data) {
        long crc = ~0L;
        for (byte b : data) {
            crc ^= b & 0xff;
            for (int k = 0; k < 8; k++) crc = (crc >>> 1) ^ ((crc & 1) != 0 ? 0xC96C5795D7870F42L : 0);
        }
        return ~crc;
    }

    /** A 1x1 PNG, for every image the code names (banner covers, icons, photos). */
    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");}

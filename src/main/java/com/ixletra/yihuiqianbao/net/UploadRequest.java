/*
 * Sends one file, plus optional text fields, as a multipart POST through Volley and returns the
 * raw response text. getBody writes each text part, then the file part, then the closing boundary.
 * getBodyContentType names the same BOUNDARY, so the server can split the parts. Each request
 * carries a JSESSIONID cookie taken from User.getInstance().
 */
package com.ixletra.yihuiqianbao.net;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.ixletra.yihuiqianbao.models.User;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 文件上传：multipart/form-data 的 POST，文件放在 fileField 字段，params 为其余文本字段（可为 null）。
 * 返回体按 UTF-8 原样交给 listener。
 */
public class UploadRequest extends Request<String> {

    /**
     * This string must not occur inside any field value or in the file bytes, or the body would
     * split at that point.
     */
    private static final String BOUNDARY = "----YihuiqianbaoUploadBoundary";
    private static final String LINE_END = "\r\n";

    private final Response.Listener<String> listener;
    private final String fileField;
    private final File file;
    private final Map<String, String> params;

    public UploadRequest(String url, Response.ErrorListener errorListener, Response.Listener<String> listener,
                         String fileField, File file, Map<String, String> params) {
        super(Method.POST, url, errorListener);
        this.listener = listener;
        this.fileField = fileField;
        this.file = file;
        this.params = params;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + BOUNDARY;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<String, String>();
        // The session id is read when Volley asks for headers, not when the request is built.
        headers.put("Cookie", "JSESSIONID=" + User.getInstance().getJsessionid());
        return headers;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            // When params is null, no text parts are written and the body holds only the file part
            // and the closing boundary.
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    bos.write(("--" + BOUNDARY + LINE_END).getBytes("UTF-8"));
                    // Each text part is a boundary line, a disposition header, a blank line, then
                    // the value ended by CRLF.
                    bos.write(("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END
                            + LINE_END).getBytes("UTF-8"));
                    bos.write((entry.getValue() + LINE_END).getBytes("UTF-8"));
                }
            }
            if (file != null) {
                bos.write(("--" + BOUNDARY + LINE_END).getBytes("UTF-8"));
                bos.write(("Content-Disposition: form-data; name=\"" + fileField + "\"; filename=\""
                        + file.getName() + "\"" + LINE_END).getBytes("UTF-8"));
                bos.write(("Content-Type: application/octet-stream" + LINE_END + LINE_END).getBytes("UTF-8"));
                // The whole file is copied into memory in 4096-byte chunks before anything is
                // sent.
                InputStream in = new FileInputStream(file);
                try {
                    byte[] buffer = new byte[4096];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        bos.write(buffer, 0, len);
                    }
                } finally {
                    in.close();
                }
                // This CRLF ends the file part before the next boundary line.
                bos.write(LINE_END.getBytes("UTF-8"));
            }
            bos.write(("--" + BOUNDARY + "--" + LINE_END).getBytes("UTF-8"));
        } catch (IOException e) {
            // IOException is wrapped in AuthFailureError, the only checked exception getBody may
            // throw.
            throw new AuthFailureError("上传文件读取失败", e);
        }
        return bos.toByteArray();
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            // The body is always decoded as UTF-8, whatever charset the response headers name.
            String parsed = new String(response.data, "UTF-8");
            return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(String response) {
        listener.onResponse(response);
    }
}

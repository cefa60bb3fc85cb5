package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * HTTP POST through HttpURLConnection (so the JVM/system proxy settings apply). Only a 200 reply
 * counts; any other status is thrown as an IOException. The reply body is read in the given
 * charset.
 */
public class HttpUtils {

    public static final String CHARSET_UTF8 = "UTF-8";

    public static final int CONNECT_TIMEOUT = 20000;

    public static final int READ_TIMEOUT = 60000;

    /**
     * Posts the map as an application/x-www-form-urlencoded form, keys and values encoded in
     * charset (UTF-8 when null). A null value is sent as an empty field.
     */
    public static String postForm(String url, Map<?, ?> form, String charset) throws IOException {
        String cs = charset == null ? CHARSET_UTF8 : charset;
        StringBuilder body = new StringBuilder();
        if (form != null) {
            for (Map.Entry<?, ?> entry : form.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(String.valueOf(entry.getKey()), cs));
                body.append('=');
                Object value = entry.getValue();
                body.append(URLEncoder.encode(value == null ? "" : String.valueOf(value), cs));
            }
        }
        return post(url, "application/x-www-form-urlencoded; charset=" + cs, null,
                body.toString().getBytes(cs), cs);
    }

    /**
     * Posts body with the given content type and extra request headers (may be null), and returns
     * the reply text.
     */
    public static String post(String url, String contentType, Map<String, String> headers, byte[] body,
                              String charset) throws IOException {
        String cs = charset == null ? CHARSET_UTF8 : charset;
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setUseCaches(false);
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", contentType);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            connection.setFixedLengthStreamingMode(body.length);
            OutputStream out = connection.getOutputStream();
            try {
                out.write(body);
                out.flush();
            } finally {
                out.close();
            }
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + ": " + url);
            }
            InputStream in = connection.getInputStream();
            try {
                return readText(in, cs);
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }

    private static String readText(InputStream in, String charset) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, n);
        }
        String text = buffer.toString(charset);
        // A byte order mark at the start is not part of the reply text.
        if (text.length() > 0 && text.charAt(0) == '\uFEFF') {
            text = text.substring(1);
        }
        return text;
    }
}

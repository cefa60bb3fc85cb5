/*
 * Wraps HttpURLConnection behind HttpConnectionInterface. The constructor opens the connection,
 * directly or through a proxy, and sets caching, input/output and the timeouts. The other methods
 * forward to the wrapped connection, except getHeaders, which flattens the header map into Header
 * objects. HttpURLConnection accepts request settings only before it connects, so callers set the
 * method, headers and fixed length before calling getOutputStream, getInputStream or
 * getResponseCode, and call disconnect when they are done.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class HttpConnection implements HttpConnectionInterface {
    /**
     * This field is public, so callers can also reach the raw connection directly.
     */
    public HttpURLConnection connection;

    public HttpConnection(Proxy proxy, String url, int timeout)
            throws IOException {
        // openConnection only creates the connection object. Nothing is sent to the server until a
        // stream or the response is requested.
        this.connection = ((proxy == null) ? (HttpURLConnection) new URL(url).openConnection()
                : (HttpURLConnection) new URL(url).openConnection(proxy));
        this.connection.setUseCaches(false);
        // Allows a request body to be written through getOutputStream.
        this.connection.setDoOutput(true);
        this.connection.setDoInput(true);
        // The same value, in milliseconds, limits the connect and each read. Zero means wait
        // without limit.
        this.connection.setConnectTimeout(timeout);
        this.connection.setReadTimeout(timeout);
    }

    @Override
    public List getHeaders() throws IOException {
        List headers = new LinkedList();
        Map hdrMap = this.connection.getHeaderFields();
        if (hdrMap != null) {
            Iterator iterator = hdrMap.keySet().iterator();
            while (iterator.hasNext()) {
                String hdrKey = (String) iterator.next();
                List list = (List) hdrMap.get(hdrKey);
                // Each value under a header name becomes its own Header, so a name with two values
                // yields two entries.
                for (int i = 0; i < list.size(); ++i)
                    headers.add(new Header(hdrKey, (String) list.get(i)));
            }
        }
        return headers;
    }

    @Override
    public void setFixedLengthMode(int contentLength) {
        // Must be called before the connection is made. The body written must then be exactly
        // contentLength bytes.
        this.connection.setFixedLengthStreamingMode(contentLength);
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return this.connection.getInputStream();
    }

    @Override
    public void setRequestHeader(String key, String value) {
        this.connection.setRequestProperty(key, value);
    }

    @Override
    public void disconnect() {
        this.connection.disconnect();
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        return this.connection.getOutputStream();
    }

    @Override
    public void setRequestMethod(String method) throws IOException {
        this.connection.setRequestMethod(method);
    }

    @Override
    public InputStream getErrorStream() {
        // Returns null when the server sent no error body.
        return this.connection.getErrorStream();
    }

    @Override
    public int getResponseCode() throws IOException {
        return this.connection.getResponseCode();
    }
}

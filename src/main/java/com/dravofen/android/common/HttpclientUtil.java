/*
 * Sends form-style HTTP GET and POST requests and returns the response body as a string. A static
 * initializer builds one parameter set, a pooled thread-safe connection manager and a shared
 * DefaultHttpClient. get and the two-map post take a client from getDefaultHttpClient, build
 * name/value pairs from a map with getParamsList, run the request through responseHandler, abort
 * the request in finally, and map each failure to an AppException. The post path also goes through
 * getResponse for a delayed extra attempt. The keystore post builds a one-off client with its own
 * SSL registry, shuts it down afterwards and reports failures as RuntimeException rather than
 * AppException.
 */
package com.dravofen.android.common;

import com.dravofen.android.base.AppException;
import com.dravofen.android.base.AppLog;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * Static wrapper around one pooled Apache HttpClient. Every request uses the parameters built in
 * the static block, and all but the keystore-based post use its connection manager.
 */
public class HttpclientUtil {

	private static final String TAG = HttpclientUtil.class.getSimpleName();
	
	private static final String SSL_DEFAULT_SCHEME = "https";
	private static final int SSL_DEFAULT_PORT = 443;
	private static String charset;
    public static final String CHARSET_UTF8 = "UTF-8";
    public static final String CHARSET_GBK = "GBK";
    /**
     * Pool limits used in the static block: 800 connections over all routes, 400 per route by
     * default, and 50 for the single route given its own limit there.
     */
    public static final int MAX_TOTAL_CONNECTIONS = 800;
    /**
     * Milliseconds to wait for a free pooled connection before ConnManagerParams gives up.
     */
    public static final int WAIT_TIMEOUT = 30000;
    public static final int MAX_ROUTE_CONNECTIONS = 400;
    public static final int MAX_FOR_ROUTE = 50;
    /**
     * Connect timeout and socket read timeout, in milliseconds: 20 s to open a connection, 60 s of
     * silence while reading.
     */
    public static final int CONNECT_TIMEOUT = 20000;
    public static final int READ_TIMEOUT = 60000;
    /**
     * Switch read by getDefaultHttpClient: true hands out the shared client, false makes a new
     * client per call over the same pool and parameters.
     */
    protected static boolean userDefaultHttpClient = true;
	  
	  /**
	   * Decides whether the library re-sends a failed request. The checks run in order, so the
	   * count limit wins over everything: executions 1 and 2 may be retried, a failure on the 3rd
	   * never is. A dropped response is retried even for a POST, a failed TLS handshake never is,
	   * and other I/O errors are retried only for requests without a body.
	   */
	  private static HttpRequestRetryHandler requestRetryHandler = new HttpRequestRetryHandler() {
	        public boolean retryRequest(IOException exception, int executionCount, HttpContext context) {
	            // Do not retry if over max retry count
	            if (executionCount >= 3)
	                return false;
	            // Retry if the server dropped connection on us
	            if (exception instanceof NoHttpResponseException)
	                return true;
	            // Do not retry on SSL handshake exception
	            if (exception instanceof SSLHandshakeException)
	                return false;
	            HttpRequest request = (HttpRequest) context.getAttribute(ExecutionContext.HTTP_REQUEST);
	            // HttpPost carries an entity, so it counts as non-idempotent here, while HttpGet
	            // does not. For example, a GET failing with SocketException on execution 1 is
	            // re-sent, while the same failure on a POST is not.
	            boolean idempotent = !(request instanceof HttpEntityEnclosingRequest);
	            // Retry if the request is considered idempotent
	            if (idempotent) {
	                return true;
	            }

	            return false;
	        }
	    };

	   /**
	    * Turns a response into its body text. Only 200 counts as success. Any other status,
	    * including other 2xx codes and redirects, is thrown as a RuntimeException whose message is
	    * just the code, e.g. "404"; get and post turn that into AppException.http. Returns null
	    * when a 200 response has no entity or reading it fails with anything but an I/O error.
	    */
	   private static ResponseHandler<String> responseHandler = new ResponseHandler<String>() {

	        @Override
	        public String handleResponse(HttpResponse response) throws ClientProtocolException,
	                IOException {
	        	String responseContent=null;
	            int statusCode = response.getStatusLine().getStatusCode();
	            if (statusCode == HttpStatus.SC_OK) {

	                HttpEntity entity = response.getEntity();
	                if (entity != null) {
	                    // The charset comes from the entity's Content-Type, falling back to UTF-8;
	                    // "text/html; charset=GBK" is decoded as GBK, and a bare "text/html" as
	                    // UTF-8.
	                    String charset = EntityUtils.getContentCharSet(entity) == null ? CHARSET_UTF8
	                            : EntityUtils.getContentCharSet(entity);
	                    try {
	                    	responseContent = EntityUtils.toString(entity, charset);
	                    } catch (IOException e) {
	                        // I/O failure in the middle of download,
	                        // leave it to caller
	                        throw e;
	                    } catch (Exception e) {
	                    	// An I/O failure is rethrown so the caller reports it as such.
	                    	// Any other read failure is only logged, and the method returns null.
	                    	AppLog.error(TAG,e);
	                        System.gc();
	                    }
	                }
	                return responseContent;
	            } else {
	                // Thrown as an unchecked exception so it escapes execute unchanged and lands
	                // in the callers' RuntimeException branch with the code as message.
	                throw new RuntimeException("" + statusCode);
	            }
	        }
	    };
	    
	    /**
	     * These three are built once in the static block and shared by every call; the keystore
	     * post reuses httpParams but not the manager.
	     */
	    private static ClientConnectionManager connManager;
	    private static HttpParams httpParams = new BasicHttpParams();
	    private static DefaultHttpClient defaultHttpClient;
	    
	    static {
	    	
	        // 设置连接参数
	        httpParams.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
	        // The charset field is read here before any code could set it, so the content charset
	        // is fixed when the class loads.
	        httpParams.setParameter(CoreProtocolPNames.HTTP_CONTENT_CHARSET, charset == null ? "UTF-8" : charset);
	        // With Expect: 100-continue off, a POST body is sent together with its headers instead
	        // of waiting for the server's go-ahead.
	        httpParams.setParameter(CoreProtocolPNames.USE_EXPECT_CONTINUE,
	                Boolean.valueOf(false));
	        httpParams.setParameter(CoreProtocolPNames.USER_AGENT,
	                "Mozilla/4.0 (compatible; MSIE 7.0; Windows NT 5.1)");
	        // Redirects are not followed, so a 301 or 302 reaches responseHandler and becomes an
	        // error with that code.
	        HttpClientParams.setRedirecting(httpParams, false);
	        HttpConnectionParams.setTcpNoDelay(httpParams, true);
	        // Pooled connections are reused without a liveness check; one the server has closed
	        // shows up as an I/O error, which requestRetryHandler may retry.
	        HttpConnectionParams.setStaleCheckingEnabled(httpParams, false);
	        HttpConnectionParams.setConnectionTimeout(httpParams, CONNECT_TIMEOUT);
	        HttpConnectionParams.setSoTimeout(httpParams, READ_TIMEOUT);

	        // 设置连接池参数
	        // Waiting more than 30 s for a free pooled connection throws
	        // ConnectionPoolTimeoutException, a ConnectTimeoutException, which get and post report
	        // as a request timeout.
	        ConnManagerParams.setTimeout(httpParams, WAIT_TIMEOUT);
	        ConnManagerParams.setMaxTotalConnections(httpParams, MAX_TOTAL_CONNECTIONS);
	        // 设置每个HOST的最大连接数
	        ConnPerRouteBean connPerRoute = new ConnPerRouteBean(MAX_ROUTE_CONNECTIONS);

	        // Only this host on port 80 gets the 50-connection limit; every other route falls back
	        // to the 400 default, all within the 800 total.
	        HttpHost httpHost = new HttpHost("api.example", 80);// only one 路由
	        connPerRoute.setMaxForRoute(new HttpRoute(httpHost), MAX_FOR_ROUTE);
	        ConnManagerParams.setMaxConnectionsPerRoute(httpParams, connPerRoute);
	        
	        SchemeRegistry schemeRegistry = new SchemeRegistry();
	        // Maps each URL scheme to its socket factory and default port, so a URL without a port
	        // uses 80 for http and 443 for https.
	        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
	        schemeRegistry.register(new Scheme(SSL_DEFAULT_SCHEME, SSLSocketFactory.getSocketFactory(), SSL_DEFAULT_PORT));
	        // The thread-safe manager lets callers on several threads lease connections from the
	        // same pool at once.
	        connManager = new ThreadSafeClientConnManager(httpParams, schemeRegistry);

	        defaultHttpClient = new DefaultHttpClient(connManager, httpParams);
	        // Set on the shared client; getDefaultHttpClient and the keystore post set it again on
	        // the clients they create.
	        defaultHttpClient.setHttpRequestRetryHandler(requestRetryHandler);
	    }

	    
	    /**
	     * HttpGet请求，参数已拼接到URL串中
	     * 
	     * @param url
	     * @return
	     * @throws AppException
	     */
	    public static String get(String url) throws AppException{
	        return get(url, null,null);
	    }

	    public static String get(String url, Map<String,String> paramsMap) throws AppException{
	        return get(url, paramsMap,null);
	    }
	    
	    /**
	     * HttpGet请求，参数已拼接到URL串中
	     * 
	     * @param url
	     * @return
	     * @throws AppException
	     */
	    public static String get(String url, Map<String,String> paramsMap, String charset) throws AppException {
	            String responseStr = null;
	            // A null or blank URL, including the literal "null", returns null without sending
	            // anything.
	            if (url == null || (url != null && isBlank(url))) {
	                return responseStr;
	            }

	            List<NameValuePair> params = getParamsList(paramsMap);
	            if (params != null && params.size() > 0) {
	                if (charset == null) {
	                    charset = CHARSET_UTF8;
	                }
	                String formatParams = URLEncodedUtils.format(params, charset);
	                if (url.indexOf("?") < 0)
	                    url += ("?" + formatParams);
	                else {
	                    url = url.substring(0, url.indexOf("?") + 1) + formatParams;
	                }
	            }

	            // The charset chosen above only shapes the query string; the client and its
	            // parameters are the same for every charset.
	            DefaultHttpClient client = getDefaultHttpClient(charset);
	            HttpGet hg = new HttpGet(url);
	            try {
	                // The handler turns a 200 into the body text and any other status into a
	                // RuntimeException, so the returned string is the body or null.
	                responseStr = client.execute(hg, responseHandler);
	            } catch (ClientProtocolException e) {
	                    throw AppException.http("客户端连接协议错误", e);
	            } catch (ConnectTimeoutException e) {
	                throw AppException.http("请求超时，请稍后再试", e);
	            } catch (SocketException e) {
	                throw AppException.http("与服务器连接失败，请稍后再试", e);
	            } catch (SocketTimeoutException e) {
	                throw AppException.network("与服务器连接超时，请稍后再试",e);
	            } catch (UnknownHostException e) {
	                throw AppException.network("请检查网络是否开启", e);
	            } catch (IOException e) {
	                throw AppException.network("与服务器进行数据交互时发生错误，请稍后再试", e);
	            }catch(RuntimeException e){
	                // Reached by the handler's status error, e.g. a 500 becomes
	                // AppException.http("500"), and by any other unchecked exception from the
	                // library.
	                throw AppException.http(e.getMessage());
	            }catch(Exception e){
	                throw AppException.run(e);
	            } finally {
	                // Runs after success and failure alike, so the request gives up any connection
	                // it still holds before the method returns.
	                abortConnection(hg, client);
	            }
	        return responseStr;
	    }
	    
	    public static String post(String url, Map<String,String> paramsMap) throws AppException{
	        return post(url, paramsMap, null);
	    }
	    

	    /**
	     * HttpPost请求
	     * 
	     * @param url
	     * @param paramsMap
	     * @param charset
	     * @return
	     */
	    public static String post(String url, Map<String,String> paramsMap, String charset) throws AppException{
	        String responseStr = null;
	        // Same blank-URL rule as get: null comes back and no request is made.
	        if (url == null || (url != null && isBlank(url))) {
	            return responseStr;
	        }

	        DefaultHttpClient client = getDefaultHttpClient(charset);

	        UrlEncodedFormEntity postEntity = null;
	        try {
	            // Without a charset, the form is encoded as UTF-8, matching the Content-Type
	            // header.
	            if (charset == null || isBlank(charset)) {
	                // An empty or null map gives an empty form, so the POST goes out with an empty
	                // body.
	                postEntity = new UrlEncodedFormEntity(getParamsList(paramsMap), CHARSET_UTF8);
	            } else {
	                postEntity = new UrlEncodedFormEntity(getParamsList(paramsMap), charset);
	            }
	        } catch (UnsupportedEncodingException e) {
	            // Thrown before the request's try block, so an unknown charset reaches the caller
	            // as this RuntimeException, not as an AppException.
	            throw new RuntimeException("不支持的字符编码集", e);
	        }
	        HttpPost hp = new HttpPost(url);
	        // The header charset is chosen by the same test as the entity's, so the declared and
	        // actual encodings always match.
	        hp.setHeader("Content-Type",
	                "application/x-www-form-urlencoded; charset=" + (charset == null || isBlank(charset) ? CHARSET_UTF8 : charset));
	        hp.setEntity(postEntity);
	        try {
	        	// One extra attempt, made 3 s after a failure other than a read timeout, on top of
	        	// the retries the retry handler already makes.
	            responseStr = getResponse(client, hp, 1);
	        } catch (ClientProtocolException e) {
	                throw  AppException.http("客户端连接协议错误", e);
	        } catch (ConnectTimeoutException e) {
	            throw AppException.http("请求超时，请稍后再试", e);
	        } catch (SocketException e) {
	            throw AppException.http("与服务器连接失败，请稍后再试", e);
	        } catch (SocketTimeoutException e) {
	            throw AppException.network("与服务器连接超时，请稍后再试",e);
	        } catch (UnknownHostException e) {
	            throw AppException.network("请检查网络是否开启", e);
	        } catch (IOException e) {
	            throw AppException.network("与服务器进行数据交互时发生错误，请稍后再试", e);
	        }catch(RuntimeException e){
	            // As in get, a non-200 status arrives here and becomes AppException.http with the
	            // code as message.
	            throw AppException.http(e.getMessage());
	        }catch(Exception e){
	            throw AppException.run(e);
	        }finally {
	            // Aborted only after getResponse has finished every attempt, since all attempts
	            // reuse this one HttpPost.
	            abortConnection(hp, client);
	        }
	        return responseStr;
	    }
	    
	    /**
	     * 连接后获取数据，如果出现异常，则等待3秒后按times指定的次数重试。
	     * @param client
	     * @param hp
	     * @param times
	     * @return
	     * @throws Exception
	     */
	    public static String getResponse(DefaultHttpClient client, HttpPost hp, Integer times) throws Exception{
			// times counts attempts after the first: 1 means up to two executes with a 3 s pause
			// between them. A read timeout is not retried, since the server may already have acted
			// on the post. An interrupted pause ends the retry with the interrupt status kept, and
			// only the last failure reaches the caller.
			String res = null;
			try {
				res = client.execute(hp, responseHandler);
			} catch (Exception e) {
				if(times != null && times != 0 && !(e instanceof SocketTimeoutException)){
					try {
						Thread.sleep(3000);
					} catch (Exception e2) {
						Thread.currentThread().interrupt();
						throw e;
					}
					try {
						// Each level executes the same HttpPost again; at the last level times is
						// 0, so its failure is thrown and passes back up unchanged.
						res = getResponse(client, hp, times - 1);
					} catch (Exception e2) {
						throw e2;
					}
				}else{
					throw e;
				}
			}
			return res;
	    }
	    

	    /**
	     * 安全的HttpPost:提交的URL为https格式
	     * 
	     * @param url
	     * @param paramsMap
	     * @param charset
	     * @param keystoreUrl
	     * @param keystorePassword
	     * @param truststoreUrl
	     * @param truststorePassword
	     * @return
	     */
	    public static String post(String url, Map<String,String> paramsMap, String charset, URL keystoreUrl,
	            String keystorePassword, URL truststoreUrl, String truststorePassword) {
	        String responseStr = null;
	        if (url == null || (url != null && isBlank(url))) {
	            return responseStr;
	        }
	        DefaultHttpClient client = getDefaultHttpClient(charset);

	        UrlEncodedFormEntity postEntity = null;
	        try {
	            // Unlike the other post, no charset here leaves encoding to the library's default,
	            // and no Content-Type header is set by hand.
	            if (charset == null || isBlank(charset)) {
	                postEntity = new UrlEncodedFormEntity(getParamsList(paramsMap));
	            } else {
	                postEntity = new UrlEncodedFormEntity(getParamsList(paramsMap), charset);
	            }
	        } catch (UnsupportedEncodingException e) {
	            throw new RuntimeException("不支持的编码集", e);
	        }

	        HttpPost hp = null;
	        DefaultHttpClient secureClient = null;
	        try {
	            // The key store supplies the client certificate and key, opened with
	            // keystorePassword; the trust store decides which server certificates are
	            // accepted.
	            KeyStore keyStore = createKeyStore(keystoreUrl, keystorePassword);
	            KeyStore trustStore = createKeyStore(truststoreUrl, truststorePassword);
	            SSLSocketFactory socketFactory = new SSLSocketFactory(keyStore, keystorePassword, trustStore);
	            Scheme scheme = new Scheme(SSL_DEFAULT_SCHEME, socketFactory, SSL_DEFAULT_PORT);
	            // This registers the scheme on a connection manager made for this call only, so
	            // other https requests made through this class keep the default factory.
	            SchemeRegistry secureRegistry = new SchemeRegistry();
	            secureRegistry.register(scheme);
	            // This registry holds only https, so the secure client can route https URLs only;
	            // it shares httpParams and with them the timeouts and pool limits.
	            secureClient = new DefaultHttpClient(new ThreadSafeClientConnManager(httpParams, secureRegistry), httpParams);
	            secureClient.setHttpRequestRetryHandler(requestRetryHandler);
	            hp = new HttpPost(url);
	            hp.setEntity(postEntity);
	            // A non-200 status is thrown by the handler as RuntimeException and is not caught
	            // below, so it reaches the caller with the code as message.
	            responseStr = secureClient.execute(hp, responseHandler);
	        } catch (NoSuchAlgorithmException e) {
	            throw new RuntimeException("指定的加密算法不可用", e);
	        } catch (KeyStoreException e) {
	            throw new RuntimeException("keytore解析异常", e);
	        } catch (CertificateException e) {
	            throw new RuntimeException("信任证书过期或解析异常", e);
	        } catch (FileNotFoundException e) {
	            // FileNotFoundException is an IOException, so it has to be caught first to get its
	            // own message; every other I/O failure, timeouts included, falls to the next
	            // branch.
	            throw new RuntimeException("keystore文件不存在", e);
	        } catch (IOException e) {
	            throw new RuntimeException("I/O操作失败或中断 ", e);
	        } catch (UnrecoverableKeyException e) {
	            throw new RuntimeException("keystore中的密钥无法恢复异常", e);
	        } catch (KeyManagementException e) {
	            throw new RuntimeException("处理密钥管理的操作异常", e);
	        } finally {
	            // hp is still null when loading a store failed, which abortConnection tolerates.
	            abortConnection(hp, client);
	            if (secureClient != null) {
	                // Shutting down the per-call manager closes its connections; without it each
	                // call would leave a pool open.
	                secureClient.getConnectionManager().shutdown();
	            }
	        }

	        return responseStr;
	    }

	    /**
	     * Null-safe, since the keystore post can reach its finally block before creating the
	     * request.
	     */
	    private static void abortConnection(final HttpRequestBase hrb, final HttpClient httpClient) {
	        if (hrb != null) {
	            hrb.abort();
	        }
	    }

	    /**
	     * The returned client always uses connManager and httpParams, so pool limits and timeouts
	     * hold either way.
	     */
	    private static DefaultHttpClient getDefaultHttpClient(String charset) {
	        DefaultHttpClient client = null;
	        if (userDefaultHttpClient) {
	            client = defaultHttpClient;
	        } else {
	            client = new DefaultHttpClient(connManager, httpParams);
	            client.setHttpRequestRetryHandler(requestRetryHandler);
	        }
	        return client;
	    }

	    private static KeyStore createKeyStore(final URL url, final String password)
	            throws KeyStoreException, NoSuchAlgorithmException, CertificateException, IOException {
	        // Thrown outside the keystore post's catch list, so it reaches that method's caller
	        // unwrapped.
	        if (url == null) {
	            throw new IllegalArgumentException("Keystore url may not be null");
	        }
	        KeyStore keystore = KeyStore.getInstance(KeyStore.getDefaultType());
	        InputStream is = null;
	        try {
	            is = url.openStream();
	            // A null password loads the store without checking its integrity.
	            keystore.load(is, password != null ? password.toCharArray() : null);
	        } finally {
	            // Closed in finally so the stream is released even when load throws.
	            if (is != null) {
	                is.close();
	            }
	        }
	        return keystore;
	    }
	    
	    /**
	     * map 转换为list
	     * 
	     * @param paramsMap
	     * @return
	     */
	    private static List<NameValuePair> getParamsList(Map<String,String> paramsMap) {
	        // Returns an empty list for a null or empty map. Entries keep the map's
	        // iteration order.
	        List<NameValuePair> params = null;
	        if (paramsMap == null || paramsMap.isEmpty()) {
	            return new ArrayList<NameValuePair>();
	        }

	        params = new ArrayList<NameValuePair>();
	        Set<Entry<String, String>> set = paramsMap.entrySet();
	        // Each map entry becomes one pair; a Map key appears once, so no name repeats.
	        for(Map.Entry<String, String> entry : set){
	        	System.out.println(entry.getKey() + "----->***");
	        	params.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
	        }
	        
	        return params;
	    }

	        private static boolean isBlank(String str) {
	            // Counts null, whitespace-only and the exact string "null" as blank; "NULL" is not
	            // blank because equals is case-sensitive.
	            return str == null || str.trim().length() == 0 || "null".equals(str);
	        }

}

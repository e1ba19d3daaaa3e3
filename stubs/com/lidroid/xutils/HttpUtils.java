// Stand-in for xUtils 2's HttpUtils: sends each request through an Apache DefaultHttpClient on a
// small background pool and reports to the RequestCallBack on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeLayeredSocketFactory;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class HttpUtils {

    private final DefaultHttpClient httpClient;
    private final ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "HttpUtils");
            thread.setDaemon(true);
            return thread;
        }
    });
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String responseTextCharset = "UTF-8";

    public HttpUtils() {
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", 80, PlainSocketFactory.getSocketFactory()));
        // android-all ships an older org.apache.http.conn.ssl.SSLSocketFactory that hides
        // httpclient's, so https gets its own socket factory.
        schemeRegistry.register(new Scheme("https", 443, new TlsSocketFactory()));
        // Unlike xUtils, whose HttpUtils constructor sets connect and socket timeouts and asks for
        // gzip responses, this client keeps Apache's defaults: until configSoTimeout is called,
        // reads wait with no time limit, and connects always do, because connectSocket falls back
        // to 0. No Accept-Encoding header is added.
        httpClient = new DefaultHttpClient(new PoolingClientConnectionManager(schemeRegistry));
    }

    public void configSoTimeout(int timeout) {
        httpClient.getParams().setIntParameter(CoreConnectionPNames.SO_TIMEOUT, timeout);
    }

    public void configCurrentHttpCacheExpiry(long expiry) {
        // This stand-in keeps no response cache, so there is nothing to expire.
    }

    public void configUserAgent(String userAgent) {
        httpClient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, userAgent);
    }

    public void configResponseTextCharset(String charset) {
        responseTextCharset = charset;
    }

    public void configCookieStore(CookieStore cookieStore) {
        httpClient.setCookieStore(cookieStore);
    }

    public HttpClient getHttpClient() {
        return httpClient;
    }

    public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params,
            final RequestCallBack<T> callBack) {
        String query = URLEncodedUtils.format(params.getQueryStringParams(), "UTF-8");
        if (query.length() > 0) {
            url += (url.contains("?") ? "&" : "?") + query;
        }
        final HttpRequestBase request;
        if (method == HttpRequest.HttpMethod.POST) {
            HttpPost post = new HttpPost(url);
            post.setEntity(params.getEntity());
            request = post;
        } else {
            request = new HttpGet(url);
        }
        final String charset = responseTextCharset;
        // onStart runs here at once, on the thread that calls send, before the request is queued.
        // xUtils instead reports it from its request task through the main thread.
        callBack.onStart();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpResponse response = httpClient.execute(request);
                    HttpEntity entity = response.getEntity();
                    String body = entity == null ? "" : EntityUtils.toString(entity, charset);
                    int statusCode = response.getStatusLine().getStatusCode();
                    if (statusCode >= 300) {
                        String reason = response.getStatusLine().getReasonPhrase();
                        postFailure(callBack, new HttpException(statusCode + " " + reason));
                    } else {
                        postSuccess(callBack, body);
                    }
                } catch (Exception e) {
                    postFailure(callBack, new HttpException(e));
                }
            }
        });
        return new HttpHandler<T>(request);
    }

    private <T> void postSuccess(final RequestCallBack<T> callBack, final String body) {
        mainHandler.post(new Runnable() {
            @Override
            @SuppressWarnings("unchecked")
            public void run() {
                callBack.onSuccess(new ResponseInfo<T>((T) body));
            }
        });
    }

    private <T> void postFailure(final RequestCallBack<T> callBack, final HttpException error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(error, error.getMessage());
            }
        });
    }

    /** Opens TLS sockets with the JVM's default SSL factory and checks the host name. */
    private static class TlsSocketFactory implements SchemeLayeredSocketFactory {

        @Override
        public Socket createSocket(HttpParams params) {
            return new Socket();
        }

        @Override
        public Socket connectSocket(Socket socket, InetSocketAddress remoteAddress,
                InetSocketAddress localAddress, HttpParams params) throws IOException {
            Socket plain = socket != null ? socket : new Socket();
            if (localAddress != null) {
                plain.bind(localAddress);
            }
            plain.connect(remoteAddress, params.getIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 0));
            plain.setSoTimeout(params.getIntParameter(CoreConnectionPNames.SO_TIMEOUT, 0));
            return createLayeredSocket(plain, remoteAddress.getHostString(), remoteAddress.getPort(), params);
        }

        @Override
        public boolean isSecure(Socket socket) {
            return socket instanceof SSLSocket;
        }

        @Override
        public Socket createLayeredSocket(Socket socket, String target, int port, HttpParams params)
                throws IOException {
            SSLSocket sslSocket = (SSLSocket) ((javax.net.ssl.SSLSocketFactory) javax.net.ssl.SSLSocketFactory
                    .getDefault()).createSocket(socket, target, port, true);
            SSLParameters sslParameters = sslSocket.getSSLParameters();
            sslParameters.setEndpointIdentificationAlgorithm("HTTPS");
            sslSocket.setSSLParameters(sslParameters);
            sslSocket.startHandshake();
            return sslSocket;
        }
    }
}

/*
 * Stand-in for the app's own API servers (the hosts that HttpClientUtils, HttpCollectXutilsClientUtils,
 * HttpWxXutilsClientUtils and HttpH5ClientUtils return from getAPPHOST()): a small HTTP server on
 * 127.0.0.1 that answers a request for /A/B with the file <folder>/A/B.json as is, answers 404 when no
 * such file is stored, and keeps the requests it got so a run can read what the app sent.
 */
package apistub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiStubServer {

    /** One request as received: method, path and its parameters (query string and body). */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params;

        Request(String method, String path, Map<String, String> params) {
            this.method = method;
            this.path = path;
            this.params = params;
        }

        @Override
        public String toString() {
            return method + " " + path + " " + params;
        }
    }

    private final File folder;
    private final HttpServer server;
    private final List<Request> requests = new ArrayList<Request>();

    /** Starts serving folder on 127.0.0.1; port 0 picks a free port. */
    public ApiStubServer(File folder, int port) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
    }

    /** The address to put in the clients' APP_HOST, e.g. "http://127.0.0.1:40123/". */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public synchronized List<Request> getRequests() {
        return new ArrayList<Request>(requests);
    }

    public synchronized void clearRequests() {
        requests.clear();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = new LinkedHashMap<String, String>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), params);
        } else if (body.length > 0 && (type == null || type.contains("x-www-form-urlencoded"))) {
            parseForm(new String(body, "UTF-8"), params);
        }
        Request request = new Request(exchange.getRequestMethod(), path, params);
        synchronized (this) {
            requests.add(request);
        }
        File reply = new File(folder, path + ".json");
        byte[] out = reply.isFile() ? Files.readAllBytes(reply.toPath()) : ("no stored reply for " + path).getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", reply.isFile() ? "application/json; charset=utf-8" : "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(reply.isFile() ? 200 : 404, out.length);
        exchange.getResponseBody().write(out);
        exchange.close();
    }

    private static void parseForm(String form, Map<String, String> params) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            params.put(URLDecoder.decode(name, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** Plain fields give their value, file fields the file name. */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> params) throws UnsupportedEncodingException {
        Pattern name = Pattern.compile("name=\"([^\"]*)\"");
        Pattern fileName = Pattern.compile("filename=\"([^\"]*)\"");
        for (String part : new String(body, "ISO-8859-1").split("--" + Pattern.quote(boundary))) {
            int end = part.indexOf("\r\n\r\n");
            if (end < 0) {
                continue;
            }
            String headers = part.substring(0, end);
            Matcher n = name.matcher(headers);
            if (!n.find()) {
                continue;
            }
            Matcher f = fileName.matcher(headers);
            String value = part.substring(end + 4).replaceAll("\r\n$", "");
            params.put(n.group(1), f.find() ? f.group(1) : new String(value.getBytes("ISO-8859-1"), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}

/*
 * Stand-in for the app's backend: a small working replacement of the API server the app calls
 * (api/ApiService.kt), and of WeChat's sign-in service, on the JDK's own HTTP server at 127.0.0.1.
 * State lives in memory (Store), seeded at start from seed.json on the class path. Answers use the
 * envelope the app reads (HttpResult / BaseBean): {"Data": ..., "msg": ..., "success": ...}.
 * Run on its own: java -cp <classes>:gson-2.8.6.jar stubserver.StubApiServer [port] (8080 if none);
 * it prints its base URL, and each verification code it "sends".
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the JDK HTTP server on the loopback host and turns each request into a lookup of "METHOD
 * path" (leading slashes dropped) in one of two route tables whose handlers call into Store. Query
 * strings, url-encoded bodies and multipart fields are merged into one name-to-value map, while
 * multipart files are kept apart as Parts. A GET first tries the picture, upload and QR-code
 * paths; after that, WeChat routes answer with bare JSON and API routes with the Data/msg/success
 * envelope, where a Store.ApiError becomes success false at status 200 and an unknown route gives
 * 404. Each Store access holds the Store's monitor, so the pool's request threads take turns on
 * it.
 */
public final class StubApiServer {
    private static final String HOST = "127.0.0.1";

    private interface Call {
        Object run(Map<String, String> params, Map<String, Part> parts);
    }

    /** One part of a multipart/form-data body. */
    private static final class Part {
        final String fileName;
        final String contentType;
        final byte[] bytes;

        Part(String fileName, String contentType, byte[] bytes) {
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    private final Gson mGson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final CodeSender mCodes = new CodeSender();
    private final Map<String, Call> mApi = new HashMap<String, Call>();
    private final Map<String, Call> mWeixin = new HashMap<String, Call>();
    private final HttpServer mServer;
    private final ExecutorService mExecutor;
    private final String mBaseUrl;
    private final Store mStore;

    private StubApiServer(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName(HOST), port), 0);
        mBaseUrl = "http://" + HOST + ":" + mServer.getAddress().getPort() + "/";
        mStore = new Store(mGson, readSeed(), mCodes, mBaseUrl, HOST);
        routes();
        mExecutor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-api");
            t.setDaemon(true);
            return t;
        });
        mServer.setExecutor(mExecutor);
        mServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        mServer.start();
    }

    /** Starts a server on the port (0 = a free one). */
    public static StubApiServer start(int port) {
        try {
            return new StubApiServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** "http://127.0.0.1:PORT/" */
    public String baseUrl() {
        return mBaseUrl;
    }

    public void stop() {
        mServer.stop(0);
        mExecutor.shutdownNow();
    }

    /** The last verification code the SMS / e-mail stand-in sent to this phone or address, or null. */
    public String lastCode(String phoneOrEmail) {
        return mCodes.lastCode(phoneOrEmail);
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubApiServer server = start(port);
        System.out.println(server.baseUrl());
        Thread.currentThread().join();
    }

    private Seed readSeed() throws IOException {
        InputStream in = StubApiServer.class.getResourceAsStream("seed.json");
        if (in == null) {
            throw new IOException("seed.json is not on the class path next to stubserver.StubApiServer");
        }
        try {
            return mGson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class);
        } finally {
            in.close();
        }
    }

    private void api(String method, String path, Call call) {
        mApi.put(method + " " + path, call);
    }

    private void routes() {
        final Store s = mStore;
        api("GET", "api/home/images", (p, f) -> s.homeImages(p));
        api("GET", "api/home/banner", (p, f) -> s.homeBanner(p));
        api("GET", "api/products/search", (p, f) -> s.search(p));
        api("GET", "api/products/hotSearch", (p, f) -> s.hotSearch(p));
        api("GET", "api/products/firstClassChange", (p, f) -> s.secondClasses(p));
        api("GET", "api/products/secondClassChange", (p, f) -> s.thirdClasses(p));
        api("GET", "api/products/getFirstTypeList", (p, f) -> s.firstClasses(p));
        api("GET", "api/products/proList", (p, f) -> s.classProducts(p));
        api("GET", "api/products/getCertificat", (p, f) -> s.certificates(p));
        api("GET", "api/products/detail", (p, f) -> s.productDetails(p));
        api("GET", "api/news/types", (p, f) -> s.newsTypes(p));
        api("GET", "api/news/list", (p, f) -> s.newsList(p));
        api("GET", "api/news/details", (p, f) -> s.newsDetails(p));
        api("GET", "api/exibitions/list", (p, f) -> s.exhibitions(p));
        api("GET", "api/exibitions/details", (p, f) -> s.exhibitionDetails(p));
        api("GET", "api/exibitions/bussinesser", (p, f) -> s.salesmen(p));
        api("GET", "api/exibitions/order", (p, f) -> s.myExhibitions(p));
        api("GET", "api/exibitions/orderdetail", (p, f) -> s.myExhibitionDetails(p));
        api("POST", "api/exibitions/join", (p, f) -> s.signUp(p));
        api("PATCH", "api/exibitions/KXOrder", (p, f) -> s.verifySignUp(p));
        api("GET", "api/user/ViewUsers", (p, f) -> s.profile(p));
        api("GET", "api/user/message", (p, f) -> s.letters(p));
        api("PATCH", "api/user/messageRead", (p, f) -> s.readLetter(p));
        api("POST", "api/user/login", (p, f) -> s.login(p));
        api("POST", "api/user/phoneRegister", (p, f) -> s.register(p, false));
        api("POST", "api/user/emailRegister", (p, f) -> s.register(p, true));
        api("PATCH", "api/user/phoneRefundPwd", (p, f) -> s.resetByPhone(p));
        api("PATCH", "api/user/emailRefundPwd", (p, f) -> s.resetByEmail(p));
        api("PATCH", "api/user/editPwd", (p, f) -> s.changePassword(p));
        api("PATCH", "api/user/edit", (p, f) -> s.editProfile(p));
        api("POST", "api/user/wxLoginWithUserInfo", (p, f) -> s.wxLogin(p));
        api("GET", "api/common/sendMessage", (p, f) -> s.sendSmsCode(p));
        api("GET", "api/common/mailMessage", (p, f) -> s.sendMailCode(p));
        api("POST", "api/common/upload", (p, f) -> {
            Part file = f.get("imgFile");
            if (file == null) {
                throw new Store.ApiError("Please choose a picture");
            }
            return s.upload(file.fileName, file.contentType, file.bytes);
        });
        api("POST", "api/feedback/add", (p, f) -> s.feedback(p));
        api("GET", "api/live/getList", (p, f) -> s.liveRooms(p));
        api("POST", "api/live/create", (p, f) -> s.createRoom(p));
        api("POST", "api/exib/CardAdd", (p, f) -> s.businessCard(p));

        api("GET", "api/want/get", (p, f) -> s.getCart(false, p));
        api("POST", "api/want/add", (p, f) -> s.addToCart(false, p));
        api("PATCH", "api/want/edit", (p, f) -> s.editCart(false, p, "Id"));
        api("PATCH", "api/want/OrderDEL", (p, f) -> s.deleteFromCart(false, p));
        api("GET", "api/want/del", (p, f) -> s.clearCart(false, p));
        api("POST", "api/want/order/add", (p, f) -> s.submitOrder(false, p));
        api("GET", "api/want/order/list", (p, f) -> s.orders(false, p));

        api("GET", "api/exib/get", (p, f) -> s.getCart(true, p));
        api("POST", "api/exib/add", (p, f) -> s.addToCart(true, p));
        api("PATCH", "api/exib/edit", (p, f) -> s.editCart(true, p, "ColorId"));
        api("PATCH", "api/exib/OrderDEL", (p, f) -> s.deleteFromCart(true, p));
        api("GET", "api/exib/del", (p, f) -> s.clearCart(true, p));
        api("POST", "api/exib/order/add", (p, f) -> s.submitOrder(true, p));
        api("GET", "api/exib/order/list", (p, f) -> s.orders(true, p));

        // These two WeChat calls are answered over plain HTTP on the loopback host, whereas WeChat
        // serves them over HTTPS on its own host; like WeChat's own JSON, their answers carry no
        // Data/msg/success envelope.
        mWeixin.put("GET sns/oauth2/access_token", (p, f) -> s.wxAccessToken(p));
        mWeixin.put("GET sns/userinfo", (p, f) -> s.wxUserInfo(p));
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod().toUpperCase(Locale.ROOT);
            String path = exchange.getRequestURI().getPath();
            while (path.startsWith("/")) {
                path = path.substring(1);
            }
            Map<String, String> params = new HashMap<String, String>();
            parseQuery(exchange.getRequestURI().getRawQuery(), params);
            Map<String, Part> parts = new HashMap<String, Part>();
            byte[] body = readAll(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.toLowerCase(Locale.ROOT).startsWith("application/x-www-form-urlencoded")) {
                parseQuery(new String(body, StandardCharsets.ISO_8859_1), params);
            } else if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) {
                parseMultipart(type, body, params, parts);
            }
            String key = method + " " + path;
            if (method.equals("GET") && serveFile(exchange, path)) {
                return;
            }
            Call weixin = mWeixin.get(key);
            if (weixin != null) {
                Object answer;
                synchronized (mStore) {
                    answer = weixin.run(params, parts);
                }
                json(exchange, 200, answer);
                return;
            }
            Call call = mApi.get(key);
            if (call == null) {
                json(exchange, 404, envelope(null, "No such call: " + key, false));
                return;
            }
            Object data;
            try {
                synchronized (mStore) {
                    data = call.run(params, parts);
                }
            } catch (Store.ApiError e) {
                json(exchange, 200, envelope(null, e.getMessage(), false));
                return;
            }
            json(exchange, 200, envelope(data, "", true));
        } catch (RuntimeException e) {
            e.printStackTrace();
            json(exchange, 500, envelope(null, "Server error: " + e, false));
        } finally {
            exchange.close();
        }
    }

    private static Map<String, Object> envelope(Object data, String msg, boolean success) {
        Map<String, Object> m = new java.util.LinkedHashMap<String, Object>();
        m.put("Data", data);
        m.put("msg", msg);
        m.put("success", success);
        return m;
    }

    private boolean serveFile(HttpExchange exchange, String path) throws IOException {
        byte[] bytes = null;
        String type = "image/png";
        if (path.startsWith("img/") && path.endsWith(".png") && path.length() > 8) {
            synchronized (mStore) {
                bytes = mStore.picture(path.substring(4, path.length() - 4));
            }
        } else if (path.startsWith("upload/")) {
            Store.Upload upload;
            synchronized (mStore) {
                upload = mStore.uploaded(path.substring(7));
            }
            if (upload != null) {
                bytes = upload.bytes;
                type = upload.contentType;
            }
        } else if (path.startsWith("qr/") && path.endsWith(".png")) {
            String text;
            synchronized (mStore) {
                text = mStore.qrText(path.substring(3, path.length() - 4));
            }
            if (text != null) {
                bytes = Png.matrix(QrCode.encode(text), 8);
            }
        } else {
            return false;
        }
        if (bytes == null) {
            exchange.sendResponseHeaders(404, -1);
            return true;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
        return true;
    }

    private void json(HttpExchange exchange, int status, Object answer) throws IOException {
        byte[] bytes = mGson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseQuery(String query, Map<String, String> params) throws UnsupportedEncodingException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            params.put(name, value);
        }
    }

    /** Splits a multipart/form-data body at its boundary; file parts go to parts, fields to params. */
    private static void parseMultipart(String contentType, byte[] body, Map<String, String> params,
            Map<String, Part> parts) throws UnsupportedEncodingException {
        String boundary = null;
        for (String piece : contentType.split(";")) {
            String t = piece.trim();
            if (t.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
                boundary = t.substring(9);
                if (boundary.startsWith("\"") && boundary.endsWith("\"") && boundary.length() > 1) {
                    boundary = boundary.substring(1, boundary.length() - 1);
                }
            }
        }
        if (boundary == null) {
            return;
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start = skipLineEnd(body, start);
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int end = next;
            if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') {
                end -= 2;
            } else if (end >= 1 && body[end - 1] == '\n') {
                end -= 1;
            }
            readPart(body, start, end, params, parts);
            pos = next;
        }
    }

    private static void readPart(byte[] body, int start, int end, Map<String, String> params,
            Map<String, Part> parts) throws UnsupportedEncodingException {
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int split = indexOf(body, headerEnd, start);
        if (split < 0 || split > end) {
            return;
        }
        String headers = new String(body, start, split - start, StandardCharsets.UTF_8);
        int dataStart = split + headerEnd.length;
        byte[] data = new byte[Math.max(0, end - dataStart)];
        System.arraycopy(body, dataStart, data, 0, data.length);
        String name = null;
        String fileName = null;
        String type = null;
        for (String line : headers.split("\r\n")) {
            String lower = line.toLowerCase(Locale.ROOT);
            if (lower.startsWith("content-disposition:")) {
                name = headerValue(line, "name");
                fileName = headerValue(line, "filename");
            } else if (lower.startsWith("content-type:")) {
                type = line.substring(13).trim();
            }
        }
        if (name == null) {
            return;
        }
        if (fileName != null) {
            parts.put(name, new Part(fileName, type, data));
        } else {
            params.put(name, new String(data, StandardCharsets.UTF_8));
        }
    }

    /** The value of name="..." in a Content-Disposition line. */
    private static String headerValue(String line, String key) {
        for (String piece : line.split(";")) {
            String t = piece.trim();
            if (t.startsWith(key + "=")) {
                String v = t.substring(key.length() + 1);
                if (v.startsWith("\"") && v.endsWith("\"") && v.length() > 1) {
                    v = v.substring(1, v.length() - 1);
                }
                return v;
            }
        }
        return null;
    }

    private static int skipLineEnd(byte[] body, int i) {
        if (i < body.length && body[i] == '\r') {
            i++;
        }
        if (i < body.length && body[i] == '\n') {
            i++;
        }
        return i;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}

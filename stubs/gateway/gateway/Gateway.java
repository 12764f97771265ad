// Stand-in for the CRM gateway server that the app talks to (RestClient, DXIService, HttpUtils.getRequest).
package gateway;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A small HTTP server on 127.0.0.1:
 * <ul>
 * <li>POST /gateway/service/mobile.act, header transCode, body the JSON of the app's Request; the
 * handler registered for the transCode answers {"status": ..., "content": {...}}.</li>
 * <li>POST /gateway/service/file/upload/image.fs and file.fs (multipart), GET /gateway/files/ID.TYPE.</li>
 * </ul>
 * Records live in a {@link Store} seeded from data.json. Each request is kept in {@link #requests()}
 * for tests. An area adds its codes with a class like {@link SystemHandlers}: a static register(Gateway)
 * that calls {@link #register(String, Handler)}, listed in {@link #registerAreas()}.
 */
public class Gateway {

    public static final String MOBILE = "/gateway/service/mobile.act";
    public static final String IMAGE_UPLOAD = "/gateway/service/file/upload/image.fs";
    public static final String FILE_UPLOAD = "/gateway/service/file/upload/file.fs";
    public static final String PROPERTIES = "src/main/assets/http.properties";
    public static final String JSON_UTF8 = "application/json;charset=UTF-8";

    /** Answers one transCode. */
    public interface Handler {
        JsonObject handle(Call call) throws Exception;
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final Map<String, Handler> mHandlers = new ConcurrentHashMap<String, Handler>();
    private final List<JsonObject> mRequests = Collections.synchronizedList(new ArrayList<JsonObject>());
    private final HttpServer mServer;
    private final ExecutorService mPool;
    private volatile Store mStore;

    private Gateway(int port) throws IOException {
        mStore = Store.load();
        registerAreas();
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mPool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "gateway");
            t.setDaemon(true);
            return t;
        });
        mServer.setExecutor(mPool);
        mServer.createContext(MOBILE, this::serveMobile);
        mServer.createContext(IMAGE_UPLOAD, exchange -> serveUpload(exchange, "image"));
        mServer.createContext(FILE_UPLOAD, exchange -> serveUpload(exchange, "file"));
        mServer.createContext(Uploads.FILES, this::serveFile);
    }

    /** Every area's codes. A new area: write XxxHandlers.register(Gateway) and add it here. */
    private void registerAreas() {
        SystemHandlers.register(this);
        BaseDataHandlers.register(this);
        StartHandlers.register(this);
        CustomerHandlers.register(this);
        ContactHandlers.register(this);
        SalesHandlers.register(this);
        OrderHandlers.register(this);
        VisitHandlers.register(this);
        HomeHandlers.register(this);
        ScheduleHandlers.register(this);
        FollowUpHandlers.register(this);
    }

    /** Starts a gateway on 127.0.0.1:port (0 picks a free port; see {@link #port()}). */
    public static Gateway start(int port) {
        try {
            Gateway gateway = new Gateway(port);
            gateway.mServer.start();
            return gateway;
        } catch (IOException e) {
            throw new IllegalStateException("gateway can't listen on port " + port, e);
        }
    }

    private static Gateway sShared;

    /** The gateway the tests share: started once per JVM on the port of http.properties. */
    public static synchronized Gateway shared() {
        if (sShared == null) {
            sShared = start(configuredPort());
        }
        return sShared;
    }

    static int configuredPort() {
        Properties p = new Properties();
        try (InputStream in = Files.newInputStream(new File(PROPERTIES).toPath())) {
            p.load(in);
        } catch (IOException e) {
            throw new IllegalStateException("can't read " + PROPERTIES, e);
        }
        return Integer.parseInt(p.getProperty("server.port").trim());
    }

    public void stop() {
        mServer.stop(0);
        mPool.shutdownNow();
    }

    public int port() {
        return mServer.getAddress().getPort();
    }

    /** e.g. http://127.0.0.1:18080/ (with the trailing slash, like RestClient.BASE_URL). */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public Store store() {
        return mStore;
    }

    public void register(String transCode, Handler handler) {
        mHandlers.put(transCode, handler);
    }

    /** Back to the seed records, with no requests kept. */
    public void reset() {
        mStore = Store.load();
        mRequests.clear();
    }

    /** Every request so far, oldest first: {"transCode": ..., "request": the parsed JSON}. Uploads are
     *  kept as transCode "upload/image" or "upload/file" with their form fields, fileName and size. */
    public List<JsonObject> requests() {
        synchronized (mRequests) {
            return new ArrayList<JsonObject>(mRequests);
        }
    }

    /** The parsed JSON of the latest request with that transCode, or null. */
    public JsonObject lastRequest(String transCode) {
        List<JsonObject> all = requests();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (transCode.equals(Store.text(all.get(i).get("transCode")))) {
                return all.get(i).getAsJsonObject("request");
            }
        }
        return null;
    }

    public void clearRequests() {
        mRequests.clear();
    }

    void record(String transCode, JsonObject request) {
        JsonObject entry = new JsonObject();
        entry.addProperty("transCode", transCode);
        entry.add("request", request);
        mRequests.add(entry);
    }

    /** Answers one mobile.act request: status and content from the handler of its transCode. */
    JsonObject dispatch(String transCode, JsonObject request) {
        if (transCode == null || transCode.isEmpty()) {
            return Call.answer(Call.NO_TRANSCODE, null);
        }
        Handler handler = mHandlers.get(transCode);
        if (handler == null) {
            return Call.answer(Call.EXCEPTION, null);
        }
        try {
            return handler.handle(new Call(this, transCode, request));
        } catch (Exception e) {
            e.printStackTrace();
            return Call.answer(Call.EXCEPTION, null);
        }
    }

    private void serveMobile(HttpExchange exchange) throws IOException {
        JsonObject answer;
        String transCode = exchange.getRequestHeaders().getFirst("transCode");
        JsonObject request;
        try {
            JsonElement body = JsonParser.parseString(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
            request = body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            request = null;
        }
        if (request == null) {
            record(transCode, new JsonObject());
            answer = Call.answer(Call.JSON_EXCEPTION, null);
        } else {
            if (transCode == null && request.has("transCode")) {
                transCode = Store.text(request.get("transCode"));
            }
            record(transCode, request);
            answer = dispatch(transCode, request);
        }
        send(exchange, 200, JSON_UTF8, GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private void serveUpload(HttpExchange exchange, String kind) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        JsonObject answer = Uploads.upload(this, kind, exchange.getRequestHeaders().getFirst("Content-Type"), body);
        send(exchange, 200, JSON_UTF8, GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private void serveFile(HttpExchange exchange) throws IOException {
        JsonObject file = Uploads.fileAt(mStore, exchange.getRequestURI().getPath());
        byte[] bytes = file == null ? null : mStore.fileBytes(file.get("id").getAsInt());
        if (bytes == null) {
            send(exchange, 404, "text/plain;charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, file.get("contentType").getAsString(), bytes);
        }
    }

    private static void send(HttpExchange exchange, int code, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(code, head ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (!head) {
                out.write(bytes);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Runs the gateway alone: port from args[0], else server.port of src/main/assets/http.properties. */
    public static void main(String[] args) throws Exception {
        final Gateway gateway = start(args.length > 0 ? Integer.parseInt(args[0]) : configuredPort());
        Runtime.getRuntime().addShutdownHook(new Thread(gateway::stop));
        System.out.println("gateway listening on " + gateway.baseUrl());
        new CountDownLatch(1).await();
    }
}

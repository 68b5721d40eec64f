// Replacement for the event's server: a small HTTPS server for the app's endpoints (ApiUrls and
// <apiAddress>Device/Register), serving one sample event from stubs/server/data.
//
//   EventServer server = EventServer.start();   // 127.0.0.1, free port
//   System.setProperty("evie.api.base", server.baseUrl());
//   ...
//   server.stop();
//
// By hand: java -cp <classes>:<gson.jar> eventserver.EventServer [port]   (default port 8734)
package eventserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class EventServer {

    public static final int DEFAULT_PORT = 8734;
    // the self-signed certificate for localhost and 127.0.0.1 (data/eventserver.p12), which the tests trust
    private static final String KEY_STORE = "eventserver.p12";
    private static final char[] KEY_STORE_PASSWORD = "eventserver".toCharArray();

    private final HttpsServer http;
    private final ExecutorService executor;
    private final SampleData data;
    private final ServerState state = new ServerState();
    private final ApiHandlers api;
    private final WebPages web;
    private boolean verbose;

    private EventServer(int port) throws IOException, GeneralSecurityException {
        data = new SampleData(SampleData.locate());
        api = new ApiHandlers(data, state);
        web = new WebPages(data, state, api);
        seed();
        http = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setHttpsConfigurator(new HttpsConfigurator(sslContext(data.root.resolve(KEY_STORE))));
        executor = Executors.newFixedThreadPool(8, runnable -> {
            Thread thread = new Thread(runnable, "event-server");
            thread.setDaemon(true);
            return thread;
        });
        http.setExecutor(executor);
        http.createContext("/", this::serve);
        http.start();
    }

    // starts the server on 127.0.0.1 and a free port
    public static EventServer start() {
        return start(0);
    }

    public static EventServer start(int port) {
        try {
            return new EventServer(port);
        } catch (IOException | GeneralSecurityException ex) {
            throw new IllegalStateException("Event server could not start: " + ex.getMessage(), ex);
        }
    }

    private static SSLContext sslContext(Path keyStoreFile) throws IOException, GeneralSecurityException {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keyStoreFile)) {
            keyStore.load(in, KEY_STORE_PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, KEY_STORE_PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    // "https://127.0.0.1:<port>/"
    public String baseUrl() {
        return "https://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    // what the app has posted so far
    public ServerState state() {
        return state;
    }

    // a content update: changes a module string and raises the data version
    public void updateString(int templateId, int moduleId, int stringId, String value) {
        synchronized (state) {
            data.module(templateId, moduleId).getAsJsonObject("s").addProperty(String.valueOf(stringId), value);
            data.content.addProperty("dataVersion", data.dataVersion() + 1);
        }
    }

    // a layout update: changes a field of the layout of a template (before the app downloads it)
    public void updateLayout(int templateId, String field, int value) {
        synchronized (state) {
            data.updateLayout(templateId, field, value);
        }
    }

    // the event asks its attendees to accept its terms of use
    public void requireEula() {
        synchronized (state) {
            data.project().addProperty("requireEula", true);
        }
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        EventServer server = start(port);
        server.verbose = true;
        System.out.println("Event server for build " + server.data.buildId() + " at " + server.baseUrl());
        System.out.println("Data: " + server.data.root.toAbsolutePath());
    }

    // comments and messages of the sample data become the first entries of the server's state
    private void seed() {
        for (JsonObject source : ServerState.list(data.array("comments"))) {
            JsonObject comment = new JsonObject();
            comment.addProperty("commentId", source.get("commentId").getAsString());
            comment.addProperty("refTemplateId", source.get("refTemplateId").getAsInt());
            comment.addProperty("refModuleId", source.get("refModuleId").getAsInt());
            comment.addProperty("parentId", "");
            comment.addProperty("publicId", source.get("publicId").getAsString());
            comment.addProperty("text", source.get("text").getAsString());
            comment.addProperty("created", source.get("created").getAsString());
            comment.addProperty("mediaLocation", source.get("mediaLocation").getAsString());
            comment.addProperty("deleted", false);
            state.comments.add(comment);
        }
        for (JsonObject source : ServerState.list(data.array("messages"))) {
            JsonObject message = source.deepCopy();
            message.addProperty("messageId", state.nextId("m-"));
            message.addProperty("read", false);
            state.messages.add(message);
        }
    }

    // ---------------------------------------------------------------- dispatch

    private void serve(HttpExchange exchange) {
        try {
            Call call = new Call(exchange);
            Call.Reply reply;
            synchronized (state) {
                reply = route(call);
            }
            if (verbose) {
                System.out.println(call.method + " /" + call.path + " -> " + reply.status());
            }
            send(exchange, call, reply);
        } catch (Exception ex) {
            try {
                JsonObject error = Call.envelope(500, String.valueOf(ex.getMessage()));
                byte[] body = error.toString().getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(500, body.length);
                exchange.getResponseBody().write(body);
            } catch (IOException ignored) {
                // the client went away
            }
            if (verbose) {
                ex.printStackTrace();
            }
        } finally {
            exchange.close();
        }
    }

    private Call.Reply route(Call c) throws IOException {
        Call.Reply reply = api.handle(c);
        if (reply == null) {
            reply = web.handle(c);
        }
        if (reply == null) {
            reply = staticFile(c);
        }
        return reply == null ? Call.notFound() : reply;
    }

    private void send(HttpExchange exchange, Call c, Call.Reply reply) throws IOException {
        byte[] body = reply.body();
        if (c.path.endsWith(".gz") && c.acceptsGzip && reply.status() == 200) {
            ByteArrayOutputStream packed = new ByteArrayOutputStream();
            try (GZIPOutputStream gzip = new GZIPOutputStream(packed)) {
                gzip.write(body);
            }
            body = packed.toByteArray();
            exchange.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type());
        exchange.getResponseHeaders().set("Cache-Control", "no-cache");
        exchange.sendResponseHeaders(reply.status(), body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    // ---------------------------------------------------------------- files

    // assets (layouts, libraries, bundles, images, uploads, files) and feeds
    private Call.Reply staticFile(Call c) throws IOException {
        String path = c.path;
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (path.startsWith("feeds/")) {
            byte[] feed = data.file("feeds", name);
            return feed == null ? null : Call.bytes("application/rss+xml; charset=utf-8", feed);
        }
        if (!path.startsWith("assets/")) {
            return null;
        }
        if (path.startsWith("assets/layouts/")) {
            byte[] layout = data.layout(name);
            return layout == null ? null : Call.bytes("application/json; charset=utf-8", layout);
        }
        if (path.startsWith("assets/libraries/")) {
            String file = name.endsWith(".gz") ? name.substring(0, name.length() - 3) : name;
            return file.equals(data.libraryFileName()) ? Call.bytes("application/json; charset=utf-8", data.libraryFile(c.base)) : null;
        }
        if (path.startsWith("assets/bundles/") && name.endsWith(".zip")) {
            byte[] zip = data.bundleZip(name.substring(0, name.length() - 4));
            return zip == null ? null : Call.bytes("application/zip", zip);
        }
        if (path.startsWith("assets/projects/") && (path.contains("/comments/") || path.contains("/delegates/"))) {
            byte[] upload = state.uploads.get(name.startsWith("t_") ? name.substring(2) : name);
            if (upload != null) {
                return Call.bytes(contentType(name), upload);
            }
        }
        if (path.startsWith("assets/files/")) {
            byte[] file = data.file("files", name);
            return file == null ? null : Call.bytes("application/pdf", file);
        }
        if (path.startsWith("assets/projects/") && path.contains("/wayfinding/")) {
            byte[] map = data.file("wayfinding", name);
            return map == null ? null : Call.bytes("application/javascript; charset=utf-8", map);
        }
        if (isImage(name)) {
            byte[] file = data.file("images", name);
            if (file == null && name.startsWith("t_")) {
                // a thumbnail is its image, which the app scales
                file = data.file("images", name.substring(2));
            }
            return file != null ? Call.bytes(contentType(name), file) : Call.bytes("image/png", placeholder(path));
        }
        return null;
    }

    // a blank PNG for an image the data does not have
    private byte[] placeholder(String path) {
        String lower = path.toLowerCase(Locale.ROOT);
        if (lower.contains("header")) {
            return data.file("images", "header.png");
        }
        if (lower.contains("icon") || lower.contains("tile_") || lower.contains("achievement") || lower.contains("logo")) {
            return data.file("images", "icon.png");
        }
        return data.file("images", "blank.png");
    }

    private static boolean isImage(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        return lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".gif");
    }

    private static String contentType(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        if (lower.endsWith(".gif")) {
            return "image/gif";
        }
        return "image/png";
    }
}

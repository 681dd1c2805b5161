package com.norbevan.seastorm;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

/**
 * Test helper: serves the sample NHC files of stubs/nhc at the base URL that the tests'
 * seastorm.baseUrl setting names (the samples name http://127.0.0.1:8765; another port is written
 * into the text files as they are served), answers If-Modified-Since, and waits for the app's
 * background work while running the main looper.
 */
public final class NhcServer {

    /**
     * The base written in the sample files; serve() swaps in the configured base for text files.
     */
    static final String SAMPLE_BASE = "http://127.0.0.1:8765";
    private static HttpServer server;
    /** Request paths served from another sample file, until the server stops. */
    private static final Map<String, String> aliases = new ConcurrentHashMap<>();

    public static synchronized void start() throws IOException {
        // A second start() while running does nothing, so every setUp can call it without a bind
        // error.
        if (server != null) {
            return;
        }
        String base = System.getProperty("seastorm.baseUrl");
        // seastorm.baseUrl must be set and include a port. Only its port is used; the server
        // always binds 127.0.0.1.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(base).getPort()), 0);
        server.createContext("/", exchange -> serve(exchange, base));
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        // Cleared even when no server ran, so no alias carries over to the next test.
        aliases.clear();
    }

    /** Serves the sample file at samplePath for requests of path. */
    public static void alias(String path, String samplePath) {
        aliases.put(path, samplePath);
    }

    private static void serve(HttpExchange exchange, String base) throws IOException {
        String path = exchange.getRequestURI().getPath();
        // Request paths without an alias map to the same path under stubs/nhc.
        File file = new File("stubs/nhc", aliases.getOrDefault(path, path));
        if (file.isDirectory()) {
            file = new File(file, "index.html");
        }
        // A new formatter per request, since SimpleDateFormat is not thread-safe. HTTP dates are
        // always in GMT.
        SimpleDateFormat httpDate = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        httpDate.setTimeZone(TimeZone.getTimeZone("GMT"));
        // Times are compared in whole seconds, as HTTP dates hold no milliseconds. A file changed
        // within the same second as If-Modified-Since therefore gets 304.
        String since = exchange.getRequestHeaders().getFirst("If-Modified-Since");
        try {
            if (!file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
            } else if (since != null && file.lastModified() / 1000 <= httpDate.parse(since).getTime() / 1000) {
                exchange.sendResponseHeaders(304, -1);
            } else {
                byte[] body = Files.readAllBytes(file.toPath());
                // Only xml, html and txt files have the base URL rewritten; other files go out
                // byte for byte.
                if (file.getName().matches(".*\\.(xml|html|txt)")) {
                    body = new String(body, StandardCharsets.UTF_8).replace(SAMPLE_BASE, base).getBytes(StandardCharsets.UTF_8);
                }
                exchange.getResponseHeaders().set("Last-Modified", httpDate.format(file.lastModified()));
                // Uses the length after the rewrite, since a port of different length changes the
                // byte count.
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        } catch (java.text.ParseException e) {
            // An unparseable If-Modified-Since gives 400.
            exchange.sendResponseHeaders(400, -1);
        } finally {
            // Closing ends every response, including the bodyless ones sent with length -1.
            exchange.close();
        }
    }

    /** Runs the main looper until the condition holds, for at most 30 seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 600 rounds of 50 ms give the 30 s limit. Time spent in the condition and the looper adds
        // to it.
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // One more idle runs work posted by the step that made the condition true. It also runs
        // after a timeout.
        ShadowLooper.idleMainLooper();
    }

    /** Clears the static state of a screen class, which outlives one test in Robolectric's sandbox. */
    public static void resetStatics(Class<?> type) throws IllegalAccessException {
        for (Field field : type.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            // Static finals are skipped, as reflection cannot set them.
            if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers)) {
                field.setAccessible(true);
                // Only boolean and reference statics can be reset, because set() rejects null for
                // other primitive types.
                field.set(null, field.getType() == boolean.class ? (Object) false : null);
            }
        }
    }
}

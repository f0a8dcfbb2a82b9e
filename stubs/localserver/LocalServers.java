package localserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stands in for the two servers the app calls: the word-definition service that DictionaryManager
 * reaches through DictionaryApi, and the cross-promo content host of CrossPromoManager.BASE_URL.
 * One HTTP server on 127.0.0.1 answers both from the data files under stubs/localserver/data
 * (read from the working directory, the project's root):
 * <ul>
 * <li>{@code GET /v4/word.json/{word}/definitions?limit=N&...} answers a JSON array of
 * {@code {"partOfSpeech", "text"}} from data/dictionary.txt, at most N of them, or 404 for a word
 * the file lacks;</li>
 * <li>{@code GET /crosspromo/<file>} answers the file data/crosspromo/&lt;file&gt; (crosspromo.json
 * and the media under images/), or 404.</li>
 * </ul>
 * {@link #start()} starts it and sets the system properties that DictionaryManager and
 * CrossPromoManager read for their base URLs; call it before either class is first used.
 */
public final class LocalServers {

    public static final String DICTIONARY_BASE_URL_PROPERTY = "dictionary.base.url";
    public static final String CROSSPROMO_BASE_URL_PROPERTY = "crosspromo.base.url";

    private static final String DATA_DIR = "stubs/localserver/data";
    private static final String DICTIONARY_PATH = "/v4/";
    private static final String CROSSPROMO_PATH = "/crosspromo/";

    private final HttpServer server;

    /** Word (lower case) to its definitions, each a map of partOfSpeech and text, in file order. */
    private final Map<String, List<Map<String, String>>> definitions;
    private final File contentDir;

    private LocalServers() throws IOException {
        File dataDir = new File(DATA_DIR);
        definitions = readDictionary(new File(dataDir, "dictionary.txt"));
        contentDir = new File(dataDir, "crosspromo");

        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        server = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        server.createContext(DICTIONARY_PATH, this::handleDictionary);
        server.createContext(CROSSPROMO_PATH, this::handleContent);
        ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "local-server");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.start();
    }

    /** Starts the server on a free port and points both base URL properties at it. */
    public static LocalServers start() throws IOException {
        LocalServers servers = new LocalServers();
        String base = "http://127.0.0.1:" + servers.server.getAddress().getPort();
        System.setProperty(DICTIONARY_BASE_URL_PROPERTY, base + DICTIONARY_PATH);
        System.setProperty(CROSSPROMO_BASE_URL_PROPERTY, base + CROSSPROMO_PATH);
        return servers;
    }

    /**
     * Lines read "word|part of speech|text"; a word may have several lines. Blank lines and lines
     * starting with # are skipped.
     */
    private static Map<String, List<Map<String, String>>> readDictionary(File file) throws IOException {
        Map<String, List<Map<String, String>>> result = new HashMap<>();
        try (BufferedReader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.trim().isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] parts = line.split("\\|", 3);
                if (parts.length < 3) {
                    throw new IOException("Wrong line in " + file + ": \"" + line + "\"");
                }
                Map<String, String> definition = new LinkedHashMap<>();
                definition.put("partOfSpeech", parts[1].trim());
                definition.put("text", parts[2].trim());
                result.computeIfAbsent(parts[0].trim().toLowerCase(Locale.ROOT), k -> new ArrayList<>())
                        .add(definition);
            }
        }
        return result;
    }

    private void handleDictionary(HttpExchange exchange) throws IOException {
        // The path below the context reads "word.json/<word>/definitions".
        String word = exchange.getRequestURI().getPath().substring(DICTIONARY_PATH.length()).split("/")[1];
        List<Map<String, String>> found = definitions.get(word.toLowerCase(Locale.ROOT));
        if (found == null) {
            send(exchange, 404, "application/json",
                    new Gson().toJson(Collections.singletonMap("message", "No definitions for \"" + word + "\"")));
            return;
        }
        String limit = queryParameter(exchange.getRequestURI().getRawQuery(), "limit");
        int count = Math.min(found.size(), Integer.parseInt(limit));
        send(exchange, 200, "application/json", new Gson().toJson(found.subList(0, count)));
    }

    private void handleContent(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(CROSSPROMO_PATH.length());
        File file = new File(contentDir, name);
        if (!file.isFile()) {
            send(exchange, 404, "text/plain", "Not found");
            return;
        }
        byte[] body = Files.readAllBytes(file.toPath());
        String type = URLConnection.guessContentTypeFromName(file.getName());
        if (name.endsWith(".json")) {
            type = "application/json";
        }
        send(exchange, 200, type != null ? type : "application/octet-stream", body);
    }

    private static String queryParameter(String rawQuery, String name) throws UnsupportedEncodingException {
        for (String pair : rawQuery.split("&")) {
            String[] keyAndValue = pair.split("=", 2);
            if (URLDecoder.decode(keyAndValue[0], "UTF-8").equals(name)) {
                return URLDecoder.decode(keyAndValue[1], "UTF-8");
            }
        }
        return null;
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        send(exchange, status, type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

/*
 * Stand-in for the card OCR cloud service (https://cloudapi.cardocr.example), which can't be had
 * here. It does no OCR: an HTTPS server on 127.0.0.1:443 that checks the multipart upload as the
 * service would and answers with the JSON record that the test sets for the path. stubs/hosts
 * points the service's name at this machine; stubs/cardocr.p12 is its key and the tests' trust store.
 */
package cn.welvarex.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class CardOcrServer {

    private final String appId;
    private final String appSecret;
    private final Map<String, String> answers = new HashMap<>();
    private final HttpsServer server;
    /** The form fields of the last request. */
    private volatile Map<String, byte[]> fields = new HashMap<>();

    public CardOcrServer(String appId, String appSecret) throws Exception {
        this.appId = appId;
        this.appSecret = appSecret;
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::handle);
        server.start();
    }

    public void answer(String path, String json) {
        answers.put(path, json);
    }

    public byte[] field(String name) {
        return fields.get(name);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        fields = parseForm(exchange);
        int status = 200;
        String body = answers.get(exchange.getRequestURI().getPath());
        if (!appId.equals(text("api_id")) || !appSecret.equals(text("api_secret"))) {
            status = 401;
            body = "{\"status\":\"UNAUTHORIZED\"}";
        } else if (field("file") == null || field("file").length == 0) {
            status = 400;
            body = "{\"status\":\"INVALID_ARGUMENT\"}";
        }
        byte[] response = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, response.length);
        exchange.getResponseBody().write(response);
        exchange.close();
    }

    private String text(String name) {
        byte[] value = field(name);
        return value == null ? null : new String(value, StandardCharsets.UTF_8);
    }

    private static Map<String, byte[]> parseForm(HttpExchange exchange) throws IOException {
        String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + "boundary=".length());
        // ISO-8859-1 keeps each byte as one char, so the file's bytes come back unchanged.
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        Map<String, byte[]> form = new HashMap<>();
        for (String part : body.split(Pattern.quote("\r\n" + boundary))) {
            int name = part.indexOf("name=\"");
            int value = part.indexOf("\r\n\r\n");
            if (name >= 0 && value > name) {
                String key = part.substring(name + 6, part.indexOf('"', name + 6));
                form.put(key, part.substring(value + 4).getBytes(StandardCharsets.ISO_8859_1));
            }
        }
        return form;
    }
}

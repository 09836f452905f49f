/*
 * Stand-in for the app's server, which cannot be had here: a small HTTP server on a loopback port
 * that speaks the app's protocol (multipart POST of the AES-encrypted "php" controller name and
 * "vars" parameters, optional file parts; the reply body is the AES-encrypted JSON envelope) and
 * serves uploaded and seeded pictures under /storage/ and articles under /app/articles/. The data
 * lives in memory (Api), seeded from stubs/data/seed.json.
 *
 * Start it alone with: mvn -q exec:java -Dexec.classpathScope=test -Dexec.mainClass=stubserver.StubServer -Dexec.args=8080
 */
package stubserver;

import apps.yeslink.hkcmi.api.AES;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.commons.fileupload.FileItemIterator;
import org.apache.commons.fileupload.FileItemStream;
import org.apache.commons.fileupload.FileUpload;
import org.apache.commons.fileupload.RequestContext;
import org.apache.commons.fileupload.util.Streams;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs an HTTP server on the loopback address, handled by a four-thread pool, with three routes.
 * /api/ reads a multipart body, where form fields become strings and file parts are saved under
 * random .jpg names in a temporary directory. It AES-decrypts the "php" and "vars" fields, passes
 * them to Api.handle, and AES-encrypts the answer's toString as the reply; any exception gives a
 * 400 with no body. /storage/ serves an uploaded file when the path has no "..", and otherwise
 * looks for it under the classpath "storage/". /app/articles/ serves Api.articleHtml, or a 404
 * when that returns null.
 */
public class StubServer {
    private final HttpServer server;
    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    private final File uploadDir;
    public final Api api;

    /** Starts on the loopback address; port 0 picks a free one. */
    public StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        uploadDir = Files.createTempDirectory("stub-server-storage").toFile();
        api = new Api(this, uploadDir);
        server.createContext("/api/", this::handleApi);
        server.createContext("/storage/", this::handleStorage);
        server.createContext("/app/articles/", this::handleArticle);
        server.setExecutor(executor);
        server.start();
    }

    /** The base address, such as http://127.0.0.1:8080/; the app's links are this plus api/, storage/ and app/articles/. */
    public String baseUrl() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void handleApi(HttpExchange exchange) throws IOException {
        String reply;
        try {
            Map<String, String> fields = new HashMap<>();
            Map<String, File> files = new HashMap<>();
            parseMultipart(exchange, fields, files);
            AES aes = new AES();
            String controller = aes.decrypt(fields.get("php"));
            Map<String, String> params = parseVars(aes.decrypt(fields.get("vars")));
            Object answer = api.handle(controller, params, files);
            reply = aes.encrypt(answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
            return;
        }
        send(exchange, 200, "text/plain; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
    }

    private void parseMultipart(final HttpExchange exchange, Map<String, String> fields, Map<String, File> files) throws Exception {
        FileItemIterator items = new FileUpload().getItemIterator(new RequestContext() {
            @Override
            public String getCharacterEncoding() {
                return "UTF-8";
            }

            @Override
            public String getContentType() {
                return exchange.getRequestHeaders().getFirst("Content-Type");
            }

            @Override
            @Deprecated
            public int getContentLength() {
                String length = exchange.getRequestHeaders().getFirst("Content-Length");
                return length == null ? -1 : Integer.parseInt(length);
            }

            @Override
            public InputStream getInputStream() {
                return exchange.getRequestBody();
            }
        });
        while (items.hasNext()) {
            FileItemStream item = items.next();
            try (InputStream in = item.openStream()) {
                if (item.isFormField()) {
                    fields.put(item.getFieldName(), Streams.asString(in, "UTF-8"));
                } else {
                    File saved = new File(uploadDir, "upload-" + UUID.randomUUID() + ".jpg");
                    Files.copy(in, saved.toPath());
                    files.put(item.getFieldName(), saved);
                }
            }
        }
    }

    /** vars is the URL-encoded form of "name=value&...", each value URL-encoded once more. */
    static Map<String, String> parseVars(String vars) throws Exception {
        Map<String, String> params = new HashMap<>();
        String plain = URLDecoder.decode(vars, "UTF-8");
        for (String pair : plain.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private void handleStorage(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/storage/".length());
        byte[] data = null;
        File uploaded = new File(uploadDir, path);
        if (!path.contains("..") && uploaded.isFile()) {
            data = Files.readAllBytes(uploaded.toPath());
        } else {
            InputStream in = StubServer.class.getClassLoader().getResourceAsStream("storage/" + path);
            if (in != null) {
                data = in.readAllBytes();
                in.close();
            }
        }
        if (data == null) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", data);
        }
    }

    private void handleArticle(HttpExchange exchange) throws IOException {
        String hash = exchange.getRequestURI().getPath().substring("/app/articles/".length());
        String html = api.articleHtml(hash);
        if (html == null) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer stub = new StubServer(port);
        System.out.println("Server stand-in listening at " + stub.baseUrl());
        Thread.currentThread().join();
    }
}

/*
 * Stand-in for the FE2 alarm server, for trying the CSV import here: it is not FE2, it serves only
 * the three calls that HttpService makes, and keeps everything in memory and in an upload folder.
 *
 *   POST /rest/login                              LoginRequest JSON -> {"token": ...}, 401 for a wrong login
 *   POST /rest/objektTool/sync?convertCoords=...  JSON array of objects -> counts of created, updated, deleted
 *   POST /rest/objektTool/upload                  multipart file, id, name, lastModified -> <folder>/<id>/<file>
 *
 * Start with the project's classpath, for Jackson (the README has the whole command):
 *   java -cp "$(cat target/classpath.txt)" stubs/Fe2ServerStub.java PORT USERNAME PASSWORD UPLOAD_FOLDER
 */

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class Fe2ServerStub {

    private static final ObjectMapper JSON = new ObjectMapper();

    private final String username;
    private final String password;
    private final Path uploadFolder;
    private final Set<String> tokens = new HashSet<>();
    private final Map<String, JsonNode> objects = new HashMap<>();

    Fe2ServerStub(String username, String password, Path uploadFolder) {
        this.username = username;
        this.password = password;
        this.uploadFolder = uploadFolder;
    }

    public static void main(String[] args) throws IOException {
        Fe2ServerStub stub = new Fe2ServerStub(args[1], args[2], Path.of(args[3]));
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
        server.createContext("/rest/login", exchange -> stub.handle(exchange, false, stub::login));
        server.createContext("/rest/objektTool/sync", exchange -> stub.handle(exchange, true, stub::sync));
        server.createContext("/rest/objektTool/upload", exchange -> stub.handle(exchange, true, stub::upload));
        server.start();
        System.out.println("FE2 stand-in on http://localhost:" + args[0] + ", uploads in " + args[3]);
    }

    private interface Handler {
        Reply handle(HttpExchange exchange, byte[] body) throws IOException;
    }

    private record Reply(int status, Object json) {
    }

    private synchronized void handle(HttpExchange exchange, boolean needsToken, Handler handler) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        String authorization = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization"));
        Reply reply;
        if (!"POST".equals(exchange.getRequestMethod())) {
            reply = new Reply(405, null);
        } else if (needsToken && !tokens.contains(authorization.replaceFirst("^JWT ", ""))) {
            reply = new Reply(401, null);
        } else {
            reply = handler.handle(exchange, body);
        }
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + reply.status());
        byte[] answer = reply.json() == null ? new byte[0] : JSON.writeValueAsBytes(reply.json());
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(reply.status(), answer.length == 0 ? -1 : answer.length);
        exchange.getResponseBody().write(answer);
        exchange.close();
    }

    private Reply login(HttpExchange exchange, byte[] body) throws IOException {
        JsonNode login = JSON.readTree(body);
        if (!username.equals(login.path("username").asText()) || !password.equals(login.path("password").asText())) {
            return new Reply(401, null);
        }
        String token = UUID.randomUUID().toString();
        tokens.add(token);
        return new Reply(200, Map.of("token", token));
    }

    private Reply sync(HttpExchange exchange, byte[] body) throws IOException {
        Map<String, JsonNode> synced = new HashMap<>();
        JSON.readTree(body).forEach(object -> synced.put(object.path("ident").asText(), object));
        long updated = synced.keySet().stream().filter(objects::containsKey).count();
        long deleted = objects.keySet().stream().filter(ident -> !synced.containsKey(ident)).count();
        objects.clear();
        objects.putAll(synced);
        return new Reply(200, Map.of("created", synced.size() - updated, "updated", updated, "deleted", deleted));
    }

    private Reply upload(HttpExchange exchange, byte[] body) throws IOException {
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
        // ISO-8859-1 keeps every byte as one char, so the file's bytes come back unchanged.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        Map<String, String> fields = new HashMap<>();
        String fileName = null;
        byte[] content = null;
        for (String part : text.split(boundary)) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = new String(part.substring(0, headerEnd).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            String value = part.substring(headerEnd + 4, part.length() - 2);
            String name = attribute(headers, "name");
            if ("file".equals(name)) {
                fileName = attribute(headers, "filename");
                content = value.getBytes(StandardCharsets.ISO_8859_1);
            } else {
                fields.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        String ident = fields.get("id");
        if (ident == null || fileName == null) {
            return new Reply(400, null);
        }
        if (!objects.containsKey(ident)) {
            return new Reply(404, null);
        }
        Path target = uploadFolder.resolve(ident).resolve(Path.of(fileName).getFileName());
        Files.createDirectories(target.getParent());
        Files.write(target, content);
        return new Reply(200, null);
    }

    private static String attribute(String headers, String attribute) {
        int start = headers.indexOf(" " + attribute + "=\"");
        if (start < 0) {
            return null;
        }
        start += attribute.length() + 3;
        return headers.substring(start, headers.indexOf('"', start));
    }
}

/*
 * Stand-in for the fence-device server, which can't be had here. One file, no dependencies:
 *   java stubs/server/DeviceServer.java [port] [data file]
 * (defaults: 8089, stubs/server/accounts.txt). The data file is read on every request, so a change
 * shows at the app's next load. Its lines, fields separated by ';':
 *   user;<username>;<password>
 *   device;<username>;<name>;<battery level>;<ON|OFF>;<last seen, ms since 1970>
 * POST /login {"username":..,"password":..} answers "Bearer <token>" (a fresh token), or 401.
 * GET /devices with "Authorization: Bearer <token>" answers the token owner's devices as JSON, or 401.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceServer {

    private final Path data;
    private final Map<String, String> tokens = new ConcurrentHashMap<>();

    private DeviceServer(Path data) {
        this.data = data;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/server/accounts.txt");
        start(port, data);
        System.out.println("Device server on http://localhost:" + port + "/ with " + data);
    }

    public static HttpServer start(int port, Path data) throws IOException {
        DeviceServer server = new DeviceServer(data);
        HttpServer http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        http.createContext("/login", server::login);
        http.createContext("/devices", server::devices);
        http.start();
        return http;
    }

    private void login(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String username = field(body, "username");
        String password = field(body, "password");
        boolean known = "POST".equals(exchange.getRequestMethod()) && username != null
                && lines("user").stream().anyMatch(u -> u[1].equals(username) && u[2].equals(password));
        if (!known) {
            answer(exchange, 401, "text/plain", "");
            return;
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, username);
        answer(exchange, 200, "text/plain", "Bearer " + token);
    }

    private void devices(HttpExchange exchange) throws IOException {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        String owner = authorization != null && authorization.startsWith("Bearer ")
                ? tokens.get(authorization.substring("Bearer ".length())) : null;
        if (owner == null) {
            answer(exchange, 401, "text/plain", "");
            return;
        }
        StringBuilder json = new StringBuilder("[");
        for (String[] device : lines("device")) {
            if (!device[1].equals(owner)) continue;
            if (json.length() > 1) json.append(',');
            json.append("{\"name\":\"").append(escape(device[2]))
                    .append("\",\"batteryLevel\":").append(Integer.parseInt(device[3].trim()))
                    .append(",\"fenceStatus\":\"").append(escape(device[4].trim()))
                    .append("\",\"lastSeen\":").append(Long.parseLong(device[5].trim())).append('}');
        }
        answer(exchange, 200, "application/json", json.append(']').toString());
    }

    /** The data file's lines of one kind, split into their fields. */
    private List<String[]> lines(String kind) throws IOException {
        List<String[]> found = new ArrayList<>();
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            String[] fields = line.split(";", -1);
            if (fields[0].trim().equals(kind)) found.add(fields);
        }
        return found;
    }

    /** A string field of a flat JSON object, unescaped; null when absent. */
    private static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        return m.find() ? m.group(1).replaceAll("\\\\(.)", "$1") : null;
    }

    private static String escape(String text) {
        return text.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    private static void answer(HttpExchange exchange, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

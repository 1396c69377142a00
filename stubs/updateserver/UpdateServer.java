/*
 * Stand-in for the maker's update server, which can't be had here. It answers the update check from
 * releases.tsv in its folder (one release a line: key, version_code, is_force, file, note; tab
 * separated) and serves the files of that folder. Start: java stubs/updateserver/UpdateServer.java [port] [folder]
 */
package updateserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class UpdateServer {

    public static HttpServer start(int port, final File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            File file = new File(folder, path.substring(1));
            byte[] body;
            if (path.equals("/checkUpdate")) {
                body = check(folder, exchange).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            } else if (!path.contains("..") && file.isFile()) {
                body = Files.readAllBytes(file.toPath());
            } else {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
        return server;
    }

    /**
     * errorCode "1" with the newest release for the key sent, or "0" when the key has none.
     */
    static String check(File folder, HttpExchange exchange) throws IOException {
        String key = null;
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("key=")) {
                key = URLDecoder.decode(pair.substring(4), "UTF-8");
            }
        }
        String[] newest = null;
        for (String line : Files.readAllLines(new File(folder, "releases.tsv").toPath(), StandardCharsets.UTF_8)) {
            String[] release = line.split("\t");
            if (release.length == 5 && release[0].equals(key)
                    && (newest == null || Integer.parseInt(release[1]) > Integer.parseInt(newest[1]))) {
                newest = release;
            }
        }
        if (newest == null) {
            return "{\"errorCode\":\"0\",\"result\":null}";
        }
        String url = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/" + newest[3];
        return "{\"errorCode\":\"1\",\"result\":{\"version_code\":" + json(newest[1]) + ",\"is_force\":" + json(newest[2])
                + ",\"note\":" + json(newest[4]) + ",\"upgrade_url\":" + json(url) + "}}";
    }

    private static String json(String value) {
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        File folder = new File(args.length > 1 ? args[1] : "stubs/updateserver");
        start(port, folder);
        System.out.println("update server on port " + port + ", serving " + folder);
    }
}

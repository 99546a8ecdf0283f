/*
 * Replacement for the wallpaper API: java stubs/WallpaperServer.java DIR [PORT]
 * GET /wallpapers?offset=N lists up to 15 of DIR's files, by name, from the N-th (400 past the end);
 * GET /images/NAME answers that file.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.StringJoiner;

public class WallpaperServer {

    public static void main(String[] args) throws IOException {
        File dir = new File(args[0]);
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/wallpapers", exchange -> {
            String[] names = dir.list();
            Arrays.sort(names);
            int offset = Integer.parseInt(exchange.getRequestURI().getQuery().replaceAll(".*offset=(\\d+).*", "$1"));
            StringJoiner page = new StringJoiner(",", "{\"status\":[", "]}");
            for (int i = offset; i < Math.min(offset + 15, names.length); i++) {
                page.add("{\"image\":\"http://localhost:" + port + "/images/" + names[i] + "\"}");
            }
            send(exchange, offset < names.length ? 200 : 400, page.toString().getBytes());
        });
        server.createContext("/images/", exchange -> {
            File file = new File(dir, new File(exchange.getRequestURI().getPath()).getName());
            send(exchange, file.isFile() ? 200 : 404, file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0]);
        });
        server.start();
    }

    static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}

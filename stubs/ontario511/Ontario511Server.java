// Stand-in for the Ontario 511 web server (https://511on.ca, not reachable here): a plain JDK HTTP server on
// 127.0.0.1 that serves the cameras and events APIs and the camera images from the data files beside this file.
package ontario511;

import com.evtaren.app.trafficcam.ontario.OntarioCamUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public final class Ontario511Server {

    public final HttpServer server;
    public final File dataDir;

    /** Serves the files of dataDir on a free port of 127.0.0.1. */
    public Ontario511Server(File dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/api/v2/get/cameras", exchange -> sendJson(exchange, "cameras.json"));
        server.createContext("/api/v2/get/event", exchange -> sendJson(exchange, "events.json"));
        server.createContext("/map/Cctv/", this::sendImage);
        server.start();
    }

    /** Starts a server on the data files in stubs/ontario511 and points the app at it. */
    public static Ontario511Server startForApp() throws IOException {
        Ontario511Server s = new Ontario511Server(new File(System.getProperty("user.dir"), "stubs/ontario511"));
        System.setProperty(OntarioCamUtil.HOST_PROPERTY, s.baseUrl());
        return s;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void sendJson(HttpExchange exchange, String fileName) throws IOException {
        send(exchange, 200, "application/json", Files.readAllBytes(new File(dataDir, fileName).toPath()));
    }

    /** Every camera shares the one placeholder image. */
    private void sendImage(HttpExchange exchange) throws IOException {
        send(exchange, 200, "image/png", Files.readAllBytes(new File(dataDir, "camera.png").toPath()));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }
}

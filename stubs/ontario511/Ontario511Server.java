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
        server.createContext("/api/v2/get/cameras", exchange -> send(exchange, "application/json", "cameras.json"));
        server.createContext("/api/v2/get/event", exchange -> send(exchange, "application/json", "events.json"));
        // Every camera shares the one placeholder image.
        server.createContext("/map/Cctv/", exchange -> send(exchange, "image/png", "camera.png"));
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

    private void send(HttpExchange exchange, String type, String fileName) throws IOException {
        byte[] body = Files.readAllBytes(new File(dataDir, fileName).toPath());
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }
}

// Stand-in for the outside HTTP servers the services call (delivery platforms, takeaway platforms, payments,
// printer clouds, maps): one JDK HTTP server on 127.0.0.1, each outside API under its own path, answered by one
// handler class of this package per API.
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;

public final class StandInServer {

    private static HttpServer server;

    private StandInServer() {
    }

    /** Starts the server on the port of the setting {@code standin.port} (default 18980) once per JVM. */
    public static synchronized int ensureStarted() throws IOException {
        int port = Integer.parseInt(System.getProperty("standin.port", "18980"));
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            register(server);
            server.start();
        }
        return port;
    }

    private static void register(HttpServer server) {
    }

    public static void main(String[] args) throws IOException {
        System.out.println("stand-in server on 127.0.0.1:" + ensureStarted());
    }
}

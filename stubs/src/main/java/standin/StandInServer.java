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
        server.createContext("/feie/", new FeieHandler());
        server.createContext("/gp/", new GpHandler());
        server.createContext("/yly/", new YlyHandler());
        server.createContext("/zt/", new ZtHandler());
        server.createContext("/fengniaoka/", new FengniaoKaHandler());
        server.createContext("/meituan/", new MeituanPeisongHandler());
        server.createContext("/owndispatcher/", new OwnDispatcherHandler());
        server.createContext("/ipaotui/", new IPaoTuiHandler());
        server.createContext("/laiqu/", new LaiquHandler());
        server.createContext("/pinbida/", new PinbidaHandler());
        server.createContext("/threesixfive/", new ThreeSixFiveHandler());
        server.createContext("/sf/", new SfHandler());
        server.createContext("/uu/", new UuHandler());
        server.createContext("/shansong/", new ShansongHandler());
        server.createContext("/dianwoda/", new DianwodaHandler());
        server.createContext("/fengniao/", new FengniaoHandler());
        server.createContext("/map/", new MapApiHandler());
        server.createContext("/anypay/", new AnyPayHandler());
        server.createContext("/dada/", new DadaHandler());
        server.createContext("/jushita/", new JuShiTaHandler());
        server.createContext("/meituan-cater/", new MeituanCaterHandler());
        server.createContext("/panda/", new PandaHandler());
        server.createContext("/partner/", new PartnerHandler());
        server.createContext("/jpush/", new JPushHandler());
    }

    public static void main(String[] args) throws IOException {
        System.out.println("stand-in server on 127.0.0.1:" + ensureStarted());
    }
}

// Stand-in for the box set-up websocket server, for the host: pushes a bound box its account on 127.0.0.1.
package ihi.renbevel.com.ihi.host;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The box connects to socket_sver (ws://127.0.0.1:PORT/) and sends heartbeats
 * {"dev_id":ID,"action":"heartbeat","role":"C9","dev":"android_box"}. The first heartbeat of a connection whose ID
 * box_devices.properties binds (ID=account,password) gets the init XML with that account and password; the box then
 * logs in with them. Unbound IDs get nothing; heartbeats get no answer.
 */
public class BoxSocketServer {
    public static final int PORT = 18081;

    private static Server server;

    public static synchronized void start(int port) throws IOException, InterruptedException {
        stop();
        Properties devices = new Properties();
        InputStream in = BoxSocketServer.class.getResourceAsStream("box_devices.properties");
        try {
            devices.load(in);
        } finally {
            in.close();
        }
        server = new Server(port, devices);
        server.start();
        if (!server.started.await(5, TimeUnit.SECONDS)) {
            throw new IOException("box socket server did not start on " + port);
        }
    }

    public static synchronized void stop() throws InterruptedException {
        if (server != null) {
            server.stop(1000);
            server = null;
        }
    }

    /** Pushes any text to every connected box. */
    public static synchronized void send(String text) {
        server.broadcast(text);
    }

    /** The init XML the box reads (parse/InitInfoParse): user/user_account and user_password. */
    static String initXml(String devId, String account, String password) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<init><code>0</code><dev_id>" + esc(devId) + "</dev_id>"
                + "<user><user_account>" + esc(account) + "</user_account><user_name>" + esc(account)
                + "</user_name></user><user_password>" + esc(password) + "</user_password></init>";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static class Server extends WebSocketServer {
        private final Properties devices;
        private final CountDownLatch started = new CountDownLatch(1);

        Server(int port, Properties devices) {
            super(new InetSocketAddress("127.0.0.1", port));
            setReuseAddr(true);
            this.devices = devices;
        }

        @Override
        public void onStart() {
            started.countDown();
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
            System.out.println("box socket: open " + handshake.getResourceDescriptor());
        }

        @Override
        public void onMessage(WebSocket conn, String message) {
            JSONObject beat;
            try {
                beat = new JSONObject(message);
            } catch (Exception e) {
                return;
            }
            String devId = beat.optString("dev_id");
            if (!"heartbeat".equals(beat.optString("action")) || devId.equals(conn.getAttachment())) {
                return;
            }
            conn.setAttachment(devId);
            String bound = devices.getProperty(devId);
            System.out.println("box socket: heartbeat from " + devId + (bound == null ? ", not bound" : ", bound"));
            if (bound != null) {
                int comma = bound.indexOf(',');
                conn.send(initXml(devId, bound.substring(0, comma).trim(), bound.substring(comma + 1).trim()));
            }
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
            ex.printStackTrace();
        }
    }

    /** Argument: [port], default 18081. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        start(port);
        System.out.println("box socket server on ws://127.0.0.1:" + port + "/");
    }
}

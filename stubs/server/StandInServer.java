// Stand-in for the real RDYS server, which runs T-SQL on the SQL Server databases of an ERP and posts
// documents into the ERP. This one listens on 127.0.0.1 only, keeps the databases in an in-memory H2
// database and answers the app's requests in the app's wire format (server.md §0).
package server;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.Base64;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.java_websocket.WebSocket;
import org.java_websocket.WebSocketImpl;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

public final class StandInServer extends WebSocketServer {

    private static final Charset WIRE = Charset.forName("ISO-8859-9");

    private final Databases databases;
    private final SqlBatch sql;
    private final DocumentStatus documents;
    private final Login login;
    private final PrintJobs printJobs;
    private final CountDownLatch started = new CountDownLatch(1);
    /**
     * Java-WebSocket's selector thread sets a connection back to read-only when it ends a write, and so can drop
     * a write demand that a reply makes at that moment, leaving the reply queued; this asks again for such replies.
     */
    private final Timer writeDemand = new Timer("stand-in write demand", true);
    private volatile Exception startError;

    private StandInServer(int port, Databases databases) throws Exception {
        super(new InetSocketAddress("127.0.0.1", port));
        this.databases = databases;
        sql = new SqlBatch(databases.connection, new TsqlRewriter(databases.columns()));
        documents = new DocumentStatus(databases.connection);
        login = new Login(databases.connection);
        printJobs = new PrintJobs(databases.connection);
        setReuseAddr(true);
    }

    /** Starts a server with fresh databases on 127.0.0.1:port (0 = a free port) and waits until it listens. */
    public static StandInServer start(int port) throws Exception {
        final StandInServer server = new StandInServer(port, new Databases());
        server.start();
        server.writeDemand.schedule(new TimerTask() {
            @Override
            public void run() {
                for (WebSocket conn : server.getConnections()) {
                    if (!conn.isClosed() && !((WebSocketImpl) conn).outQueue.isEmpty()) server.onWriteDemand(conn);
                }
            }
        }, 50, 50);
        if (!server.started.await(10, TimeUnit.SECONDS) || server.startError != null) {
            server.stop();
            throw new IllegalStateException("stand-in server did not start", server.startError);
        }
        return server;
    }

    @Override
    public void stop() {
        writeDemand.cancel();
        try {
            stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        databases.close();
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 7788);
        System.out.println("listening on ws://127.0.0.1:" + server.getPort());
    }

    /** Answers one request text OPERATION<>#<>json<>#<><>#<>DATA with the reply text. */
    synchronized String handle(String request) {
        String[] parts = request.split("<>#<>", 4);
        String operation = parts[0];
        String data = parts.length == 4 ? parts[3] : "";
        try {
            if (operation.equals("Sqlquery")) {
                return data.trim().startsWith("{") ? printJobs.insert(data) : sql.run(data);
            }
            if (operation.equals("RdysMobil_Giris")) {
                return login.check(data);
            }
            if (operation.startsWith("RdysMobilFis_")) {
                return documents.apply(operation, data);
            }
            return "Error: Bilinmeyen i\u015flem " + operation;
        } catch (Exception e) {
            return "Error: " + e.getMessage();
        }
    }

    @Override
    public void onMessage(WebSocket conn, ByteBuffer message) {
        byte[] payload = new byte[message.remaining()];
        message.get(payload);
        onMessage(conn, new String(payload, WIRE));
    }

    @Override
    public void onMessage(WebSocket conn, String base64) {
        String reply = handle(new String(Base64.getMimeDecoder().decode(base64), WIRE));
        conn.send(Base64.getEncoder().encode(reply.getBytes(WIRE)));
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        if (conn == null) {
            startError = ex;
            started.countDown();
        }
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }
}

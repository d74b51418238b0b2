/*
 * Stand-in for the Android WebSocket client library the app is written against (tech.gusavila92
 * java-android-websocket-client, not served here). It hands on to org.java-websocket's client; its callbacks run on
 * that client's thread, and the close callback fires only when the server closes the connection.
 */
package tech.gusavila92.websocketclient;

import java.net.URI;
import java.nio.ByteBuffer;

import org.java_websocket.handshake.ServerHandshake;

public abstract class WebSocketClient {
    private final org.java_websocket.client.WebSocketClient client;
    /** Set by close(): Java-WebSocket can flag the close that the client started as remote. */
    private volatile boolean closing;

    public WebSocketClient(URI uri) {
        client = new org.java_websocket.client.WebSocketClient(uri) {
            @Override
            public void onOpen(ServerHandshake handshake) {
                WebSocketClient.this.onOpen();
            }

            @Override
            public void onMessage(String message) {
                onTextReceived(message);
            }

            @Override
            public void onMessage(ByteBuffer bytes) {
                byte[] data = new byte[bytes.remaining()];
                bytes.get(data);
                onBinaryReceived(data);
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                if (remote && !closing) onCloseReceived();
            }

            @Override
            public void onError(Exception ex) {
                onException(ex);
            }
        };
    }

    public abstract void onOpen();

    public abstract void onTextReceived(String message);

    public abstract void onBinaryReceived(byte[] data);

    public abstract void onPingReceived(byte[] data);

    public abstract void onPongReceived(byte[] data);

    public abstract void onException(Exception e);

    public abstract void onCloseReceived();

    public void connect() {
        client.connect();
    }

    public void send(byte[] data) {
        client.send(data);
    }

    public void close() {
        closing = true;
        client.close();
    }
}

/*
 * Wraps a byte array for the send queue; it is stored and returned unchanged.
 */
package app.net.buffer;

public class Packet {
    public byte[] data;

    public Packet(byte[] data, boolean encryptMode) {
        this.data = data;
    }

    public boolean isEncrypted() {
        return false;
    }

    public byte[] getData() {
        return data;
    }
}

/*
 * A shared first-in first-out queue of packets, reached through a lazily created singleton.
 * Producers add byte arrays through push or enqueue, which wrap them in a Packet and append them.
 * Take blocks until an element exists, then removes the head. Every queue change is synchronized,
 * so wait and notify share one lock.
 */
package app.net.buffer;

import java.util.Vector;

public class PacketQueue {
    public Vector packets = new Vector();
    public static PacketQueue instance = null;

    public static PacketQueue getInstance() {
        if (instance == null) {
            instance = new PacketQueue();
        }
        return (instance);
    }

    public synchronized Packet take() {
        // This loops rather than checking once, because wait can return while the queue is still
        // empty.
        while (packets.isEmpty())
        try {
            wait();
        } catch (InterruptedException e) {
            // The InterruptedException itself is rethrown unchecked, so a caller's catch for it
            // still matches.
            throw sneakyThrow(e);
        }
        Packet p = (Packet) packets.firstElement();
        packets.removeElementAt(0);
        return p;
    }

    public synchronized void put(Packet p) {
        p.isEncrypted();
        packets.addElement(p);
        notify();
    }

    public synchronized void clear() {
        packets.removeAllElements();
    }

    public synchronized boolean isEmpty() {
        return packets.isEmpty();
    }

    public void push(byte[] data){
        enqueue(data, true);
    }

    public void enqueue(byte[] data, boolean encrypt) {
        Packet p = new Packet(data, encrypt);
        put(p);
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

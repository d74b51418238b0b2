/*
 * Runs on its own thread, writing queued packets to the stream held by StreamHolder. That stream
 * must be set before the thread starts. A one-byte zero keep-alive is sent first, followed by a
 * 600 ms pause. After that, each taken packet is written and flushed. Interruption clears the
 * queue and ends the thread; any other exception is printed and also ends it.
 */
package app.net.sender;

import app.net.buffer.PacketQueue;
import app.net.stream.StreamHolder;

import java.io.IOException;
import java.io.OutputStream;

public class PacketSender implements Runnable {
    public PacketQueue queue;

    public OutputStream output;

    public PacketSender() {
        queue = PacketQueue.getInstance();
        // The queue is a shared singleton, so this clears packets left over from before this
        // sender was created.
        queue.clear();
    }


    public final void writeAndFlush(byte[] bl) {
        try {
            output.write(bl);
            output.flush();
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    public void run() {
        byte[] keepAlive = new byte[1];
        long lastTime = System.currentTimeMillis();

        try {
            output = StreamHolder.getInstance().getStream();
            writeAndFlush(keepAlive);
            Thread.sleep(600);
            for (;;) {
                if (Thread.currentThread().isInterrupted()) {
                    return;
                }
                byte[] data = queue.take().getData();
                // Example: if the last write was at 0 ms and a packet is taken at 60000 ms, then
                // 60000 > 59000. The keep-alive and its pause therefore go out before the packet.
                if ((System.currentTimeMillis() - lastTime) > 59000) {
                    writeAndFlush(keepAlive);
                    lastTime = System.currentTimeMillis();
                    Thread.sleep(600);
                }
                writeAndFlush(data);
                lastTime = System.currentTimeMillis();
            }
        } catch (InterruptedException e) {
            queue.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

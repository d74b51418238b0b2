/*
 * Encodes the buffered text in the configured charset and pushes the bytes onto the shared packet
 * queue. Each flush runs the base flush first and resets the buffer afterwards.
 */
package app.net.encode;

import app.net.base.BasePacketWriter;
import app.net.buffer.PacketQueue;

import java.io.UnsupportedEncodingException;

public class TextPacketWriter extends BasePacketWriter
{
    public TextPacketWriter(String charset) {
        this.charset = charset;
        queue = PacketQueue.getInstance();
        CharsetSupport.init();
    }

    @Override
    public void flush() throws UnsupportedEncodingException {
        super.flush();
        byte[] data = getBuffer().toString().getBytes(charset);
        queue.push(data);
        reset();
    }
}

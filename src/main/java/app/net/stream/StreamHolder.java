/*
 * A lazily created singleton that holds one output stream. One part of the program sets it, and
 * the packet sender reads it when its thread starts. handleInput ignores its argument.
 */
package app.net.stream;

import java.io.InputStream;
import java.io.OutputStream;

public class StreamHolder {
    public OutputStream stream;
    public static StreamHolder instance = null;
    public static StreamHolder getInstance() {
        if (instance == null) {
            instance = new StreamHolder();
        }
        return (instance);
    }

    public void handleInput(InputStream inputStream) {}

    public void setStream(OutputStream sockstream){
        this.stream = sockstream;
    }

    public OutputStream getStream() {
        return stream;
    }
}

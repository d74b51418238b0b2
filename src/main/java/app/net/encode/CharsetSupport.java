package app.net.encode;

public class CharsetSupport {
    /**
     * Nothing to register: the platform supplies the charsets (e.g. windows-1254). An unsupported
     * name fails in TextPacketWriter.flush.
     */
    public static void init() {
    }
}

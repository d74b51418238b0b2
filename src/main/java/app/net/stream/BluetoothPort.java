package app.net.stream;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.util.UUID;

public class BluetoothPort {
    // Serial Port Profile
    public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    public static BluetoothPort instance = null;
    public BluetoothSocket socket;
    public boolean macFilter;

    public static BluetoothPort getInstance() {
        if (instance == null) {
            instance = new BluetoothPort();
        }
        return (instance);
    }

    // Only kept; isValidAddress checks the address format whatever this is.
    public void SetMacFilter(boolean macFilter) {
        this.macFilter = macFilter;
    }

    public boolean isValidAddress(String address) {
        return BluetoothAdapter.checkBluetoothAddress(address);
    }

    /**
     * Opens an RFCOMM socket to the device and gives its output stream to StreamHolder, where
     * PacketSender reads it.
     */
    public void connect(BluetoothDevice device) throws IOException {
        if (socket != null) {
            socket.close();
            socket = null;
        }
        BluetoothSocket s = device.createRfcommSocketToServiceRecord(SPP_UUID);
        try {
            s.connect();
        } catch (IOException e) {
            s.close();
            throw e;
        }
        socket = s;
        StreamHolder.getInstance().setStream(s.getOutputStream());
    }

    // InterruptedException is declared for callers that catch it; closing does not wait.
    public void disconnect() throws IOException, InterruptedException {
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }
}

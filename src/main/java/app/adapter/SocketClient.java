package app.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;

import tech.gusavila92.websocketclient.WebSocketClient;

public class SocketClient {

    public WebSocketClient session;
    public URI serverUri;
    public ProgressDialog progressDialog;
    /**
     * The same array is reused by every call and handed to the callbacks. A caller that keeps it
     * past the callback will see it overwritten by the next connect.
     */
    public String[] resultBuffer = new String[2];


    // Callback
    public interface SocketCallback {
        void onSuccess(String[] postResult);
        void onError(String[] postResult);
    }

    public void connect(final Activity activity, final String IslemTuru, final String Senddata, final SocketCallback callback) {
        // Cleared first so no result from a previous exchange carries into this one.
        resultBuffer[0] = "";
        resultBuffer[1] = "";

        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Lütfen Bekleyiniz...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false); // Kullanıcı iptal edemesin
        progressDialog.setIndeterminate(true);
        progressDialog.show();

        try {
            try {
                serverUri = new URI("ws://" + PrintSettings.getInstance().serverHost + ":" + PrintSettings.getInstance().serverPort);
            } catch (URISyntaxException e) {
                resultBuffer[0] = "error";
                resultBuffer[1] = e.getMessage();
                progressDialog.dismiss();
                callback.onError(resultBuffer);
                PrintSettings.getInstance().showAlert( activity, "Socket Error 100", resultBuffer[1], false);
                return;
            }

            // On the first call session is still null, so close() throws and the empty catch
            // ignores it. Later calls close the previous connection before it is replaced.
            try {
                session.close();
            } catch (Exception ex) {}

            session = new SocketSession(serverUri, IslemTuru, Senddata, callback, activity);
        } catch (Exception e) {
            resultBuffer[0] = "error";
            resultBuffer[1] = e.toString();
            progressDialog.dismiss();
            callback.onError(resultBuffer);
            PrintSettings.getInstance().showAlert( activity, "Socket Error 104", resultBuffer[1], false);

            try {
                session.close();
            } catch (Exception ex) {}
            return;
        }

        // WebSocket bağlantısını aç
        session.connect();
    }

    public void disconnect() {

    }

    private class SocketSession extends WebSocketClient {
        private final String operation;
        private final String sendData;
        private final SocketCallback callback;
        private final Activity activity;

        public SocketSession(URI serverUri, String operation, String sendData, SocketCallback callback, Activity activity) {
            super(serverUri);
            this.operation = operation;
            this.sendData = sendData;
            this.callback = callback;
            this.activity = activity;
        }

        @Override
        public void onOpen() {
            String returnstr = "";
            // Builds the request as four fields joined by "<>#<>": the operation, the literal
            // "json", an empty field and the payload. For example, operation "A" with data "{}"
            // gives "A<>#<>json<>#<><>#<>{}".
            returnstr += operation + "<>#<>";
            returnstr += "json<>#<>";
            returnstr += "<>#<>";
            returnstr += sendData;

            try {
                String SendStr_base64 = "";
                try {
                    // The text is encoded to ISO-8859-9 bytes, then to Base64 with the DEFAULT
                    // flag, which inserts line breaks. That Base64 text is sent as bytes in a
                    // binary frame. If the encoding step throws, the string stays empty and an
                    // empty frame is sent.
                    byte[] data = returnstr.getBytes("ISO-8859-9");
                    SendStr_base64 = Base64.encodeToString(data, Base64.DEFAULT);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                // Mesaj gönder
                getSession(SocketClient.this).send(SendStr_base64.getBytes("ISO-8859-9"));
            } catch (final Exception e) {
                // Posted to the UI thread because dismissing the dialog and showing the alert are
                // UI work.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        resultBuffer[0] = "error";
                        resultBuffer[1] = e.toString();
                        callback.onError(resultBuffer);
                        PrintSettings.getInstance().showAlert( activity, "Socket Error 101", resultBuffer[1], false);
                        try {
                            getSession(SocketClient.this).close();
                        } catch (Exception ex) {}
                    }
                });
            }
        }



        /**
         * Text frames are ignored. Only a binary frame, an exception or a close ends the wait and
         * dismisses the spinner.
         */
        @Override
        public void onTextReceived(String message) {

        }


        @Override
        public void onBinaryReceived(byte[] bytes) {
            activity.runOnUiThread(new DataReceiver(bytes));
        }


        private class DataReceiver implements Runnable {
            private final byte[] data;

            public DataReceiver(byte[] data) {
                this.data = data;
            }

            @Override
            public void run() {
                // Progress Dialog'u kapatıyoruz
                progressDialog.dismiss();

                resultBuffer[0] = "ok";
                try {
                    // Reverses the request encoding: Base64-decode the frame, then read the bytes
                    // as ISO-8859-9. If that charset step throws, slot 1 keeps its earlier value
                    // while slot 0 still says "ok".
                    byte[] getBytesdata = Base64.decode(data, Base64.DEFAULT);
                    resultBuffer[1] = new String(getBytesdata, "ISO-8859-9");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                // Veriyi geri callback ile dönderdik
                callback.onSuccess(resultBuffer);

                // WebSocket bağlantını temizle ve kapat
                try {
                    getSession(SocketClient.this).close();
                } catch (Exception ex) {}

            }
        }

        @Override
        public void onException(Exception ex) {
            activity.runOnUiThread(new ErrorReceiver(ex));
        }

        private class ErrorReceiver implements Runnable {
            private final Exception ex;

            public ErrorReceiver(Exception ex) {
                this.ex = ex;
            }

            @Override
            public void run() {
                // Progress Dialog'u kapattık
                progressDialog.dismiss();

                resultBuffer[0] = "error";
                // Starts with the raw message, then replaces it when one of the known phrases
                // appears, compared case-insensitively. Every check runs, so a later match
                // overrides an earlier one. For example, "connect failed: ECONNREFUSED (Connection
                // refused)" matches the first two and becomes "Servis bağlantısı başarısız". A
                // null message stays null in slot 1, since String.valueOf only guards the
                // comparisons.
                resultBuffer[1] = ex.getMessage();

                if (String.valueOf(ex.getMessage()).toLowerCase().contains("connect failed".toLowerCase())) {
                    resultBuffer[1] = "Servis bağlantısı başarısız";
                }

                if (String.valueOf(ex.getMessage()).toLowerCase().contains("Connection refused".toLowerCase())) {
                    resultBuffer[1] = "Servis bağlantısı başarısız";
                }

                if (String.valueOf(ex.getMessage()).toLowerCase().contains("recvfrom failed".toLowerCase())) {
                    resultBuffer[1] = "Servis bağlantısı başarısız";
                }

                if (String.valueOf(ex.getMessage()).toLowerCase().contains("Network is unreachable".toLowerCase())) {
                    resultBuffer[1] = "Ağ bağlantısına erişilemiyor";
                }

                if (String.valueOf(ex.getMessage()).toLowerCase().contains("Unexpected end of stream".toLowerCase())) {
                    resultBuffer[1] = "Servis bağlantısı veri akışı durdu";
                }

                // Veriyi geri callback ile döndür
                callback.onError(resultBuffer);
                PrintSettings.getInstance().showAlert( activity, "Socket Error 102", resultBuffer[1], false);

                // WebSocket bağlantısını temizle ve kapat
                try {
                    getSession(SocketClient.this).close();
                } catch (Exception exx) {}

            }
        }


        @Override
        public void onCloseReceived()
        {
            activity.runOnUiThread(new CloseReceiver());
        }

        private class CloseReceiver implements Runnable {

            @Override
            public void run() {
                // Progress Dialog'u kapattık
                progressDialog.dismiss();

                // A close from the server is reported as an error with a fixed message, even after
                // a reply has been delivered.
                resultBuffer[0] = "error";
                resultBuffer[1] = "Bağlantı Kapandı";

                // Veriyi geri callback ile döndür
                callback.onError(resultBuffer);
                PrintSettings.getInstance().showAlert( activity, "Socket Error 103", resultBuffer[1], false);

                // WebSocket bağlantısını temizle ve kapat
                try {
                    getSession(SocketClient.this).close();
                } catch (Exception exx) {}

            }
        }


        @Override
        public void onPingReceived(byte[] bytes) {

        }

        @Override
        public void onPongReceived(byte[] bytes) {

        }
    }

    /**
     * The inner classes reach the outer field through this, so they close whichever session the
     * client holds at that moment.
     */
    public static WebSocketClient getSession(SocketClient socketClient) {
        return socketClient.session;
    }


}

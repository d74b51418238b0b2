/*
 * Stand-in for the dm7 camera barcode scanner view (me.dm7.barcodescanner, a camera device): it shows a plain frame
 * and never scans by itself; a scan reaches the app only through its ResultHandler.
 */
package me.dm7.barcodescanner.zxing;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.google.zxing.Result;

public class ZXingScannerView extends TextView {

    public interface ResultHandler {
        void handleResult(Result result);
    }

    public ZXingScannerView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setText("Kamera");
    }

    public void setResultHandler(ResultHandler handler) {
    }

    public void startCamera() {
    }

    public void stopCamera() {
    }

    public void setFlash(boolean flash) {
    }

    public void resumeCameraPreview(ResultHandler handler) {
    }
}

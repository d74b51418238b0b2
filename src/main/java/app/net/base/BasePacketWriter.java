package app.net.base;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import app.net.buffer.PacketQueue;

import java.io.UnsupportedEncodingException;

/**
 * Builds a CPCL label as text in a buffer. Each command is one line ending in \r\n.
 * Subclasses send the buffer in flush().
 */
public class BasePacketWriter {
    protected String charset;
    protected PacketQueue queue;
    protected StringBuilder buffer;

    public BasePacketWriter() {
        buffer = new StringBuilder();
    }

    public StringBuilder getBuffer() {
        return buffer;
    }

    public void reset() {
        buffer.setLength(0);
    }

    // Hook for subclasses; the base only keeps the text in the buffer.
    public void flush() throws UnsupportedEncodingException {
    }

    private void line(String command) {
        buffer.append(command).append("\r\n");
    }

    // "! offset hRes vRes height qty" header, then the page width.
    public void setForm(int offset, int hRes, int vRes, int height, int width, int qty) {
        line("! " + offset + " " + hRes + " " + vRes + " " + height + " " + qty);
        line("PAGE-WIDTH " + width);
    }

    // 0 left, 1 center, 2 right.
    public void setJustification(int justification) {
        if (justification == 1) {
            line("CENTER");
        } else if (justification == 2) {
            line("RIGHT");
        } else {
            line("LEFT");
        }
    }

    // 0 gap labels, 1 black mark labels, 2 continuous paper.
    public void setMedia(int media) {
        if (media == 1) {
            line("BAR-SENSE");
        } else if (media == 2) {
            line("JOURNAL");
        } else {
            line("GAP-SENSE");
        }
    }

    // Printer code page, e.g. "WINDOWS-1254".
    public void setCountry(String country) {
        line("COUNTRY " + country);
    }

    public void setMagnify(int width, int height) {
        line("SETMAG " + width + " " + height);
    }

    // rotation in degrees (0, 90, 180, 270); a non-zero count adds COUNT to step the number on each copy.
    public void printCPCLText(int rotation, int font, int size, int x, int y, String data, int count) {
        String command = rotation == 0 ? "TEXT" : "TEXT" + rotation;
        line(command + " " + font + " " + size + " " + x + " " + y + " " + data);
        if (count != 0) {
            line("COUNT " + count);
        }
    }

    // Draws the text with an Android font and prints it as a bitmap; align 0 left, 1 center, 2 right
    // within width dots.
    public void printAndroidFont(String data, int width, int textSize, int y, int align) {
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setTextSize(textSize);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        int height = (int) Math.ceil(metrics.descent - metrics.ascent);

        float textX = 0;
        float textWidth = paint.measureText(data);
        if (align == 1) {
            textX = (width - textWidth) / 2;
        } else if (align == 2) {
            textX = width - textWidth;
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawText(data, textX, -metrics.ascent, paint);
        printBitmap(bitmap, 0, y);
    }

    // EG command: one bit per dot (1 = black), rows in hex, width rounded up to whole bytes.
    public void printBitmap(Bitmap bitmap, int x, int y) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int widthBytes = (width + 7) / 8;
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        StringBuilder hex = new StringBuilder();
        for (int row = 0; row < height; row++) {
            for (int b = 0; b < widthBytes; b++) {
                int value = 0;
                for (int bit = 0; bit < 8; bit++) {
                    int col = b * 8 + bit;
                    if (col < width && isDark(pixels[row * width + col])) {
                        value |= 0x80 >> bit;
                    }
                }
                hex.append(String.format("%02X", value));
            }
        }
        line("EG " + widthBytes + " " + height + " " + x + " " + y + " " + hex);
    }

    // Opaque pixels darker than mid grey print black.
    private static boolean isDark(int pixel) {
        if (Color.alpha(pixel) < 128) {
            return false;
        }
        int luminance = (Color.red(pixel) * 299 + Color.green(pixel) * 587 + Color.blue(pixel) * 114) / 1000;
        return luminance < 128;
    }

    // Human-readable text under the 1-D barcodes that follow.
    public void setCPCLBarcode(int font, int size, int offset) {
        line("BARCODE-TEXT " + font + " " + size + " " + offset);
    }

    public void resetCPCLBarcode() {
        line("BARCODE-TEXT OFF");
    }

    // rotation 0 horizontal, otherwise vertical; a non-zero count adds COUNT as for text.
    public void printCPCLBarcode(int rotation, String type, int narrow, int ratio, int height, int x, int y,
                                 String data, int count) {
        String command = rotation == 0 ? "BARCODE" : "VBARCODE";
        line(command + " " + type + " " + narrow + " " + ratio + " " + height + " " + x + " " + y + " " + data);
        if (count != 0) {
            line("COUNT " + count);
        }
    }

    // Only "QRCODE": model 2, error correction M, automatic input mode. The three ints after unit
    // are not used.
    public void printCPCL2DBarCode(int rotation, String type, int x, int y, int unit, int option1, int option2,
                                   int option3, String data) {
        if (!type.equals("QRCODE")) {
            throw new IllegalArgumentException("Unsupported 2D barcode: " + type);
        }
        String command = rotation == 0 ? "B" : "VB";
        line(command + " QR " + x + " " + y + " M 2 U " + unit);
        line("MA," + data);
        line("ENDQR");
    }

    // Ends the label and hands the buffer on.
    public void printForm() throws UnsupportedEncodingException {
        line("FORM");
        line("PRINT");
        flush();
    }
}

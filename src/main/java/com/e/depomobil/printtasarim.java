/*
 * Loads the label design from its JSON file into nineteen parallel string lists and loads the
 * printer settings from the ini file into the form fields. It then lets the user add, edit, delete
 * and reorder lines through the list's row buttons and an edit dialog, and writes both files back
 * on save. Entry i of every list belongs to line i, so every operation changes all lists together
 * to keep their lengths equal. The columns list must exist before loadDesign fills it, and the
 * adapter must exist before any list operation notifies it.
 */
package com.e.depomobil;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import org.ini4j.Wini;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.adapter.PrintListAdapter;
import app.adapter.PrintSettings;

/**
 * Label design screen, opened from ayarform. Edits RdysMobil/PrintLabel.Json (the design lines that
 * stokkartlar.printLabel prints) and the printer settings in RdysMobil/Ayar.ini
 * ([Printername] name, [Printerwidth] name, [Printerheight] name, [Printerpaper] value).
 *
 * Every JSON value is a "raw#display" pair, as stokkartlar splits it: numbers (TOP, LEFT, WIDTH,
 * HEIGHT in mm, BARH in dots, BARMODUL) are "n#n"; the spinner choices (TIP, HIZA, FONT,
 * BARKODTYPE) are "index#text"; VALUE is "text#text"; BARVALTIP is "true#true" / "false#false".
 * Nothing is written until "Kaydet" is pressed.
 */
public class printtasarim extends AppCompatActivity {

    /**
     * The raw half of a TIP value stores the index into this array and the display half stores its
     * text. editLine maps a stored line back by the text through indexOf, so a text that is not
     * found selects index 0, "Tex".
     */
    public static final String[] TIPLER = {"Tex", "Boş Satır", "Stok Kodu", "Stok Açıklaması", "Birim", "Fiyat",
            "Fiyat(Lira)", "Fiyat(Kuruş)", "F.D.Tarihi", "Yerli Üretim Logo", "Mensei", "Barkod"};
    public static final String[] HIZALAR = {"Sol", "Orta", "Sağ"};
    public static final String[] FONTLAR = {"Font(1)", "Font(2)", "Font(3)", "Font(4)", "Font(5)", "Font(6)", "Font(7)",
            "FontB(1)", "FontB(2)", "FontB(3)", "FontB(4)"};
    public static final String[] BARKODTIPLERI = {"EAN-AUTO", "EAN8", "EAN13", "Codabar", "Code39", "Code93",
            "Code128", "QRCode"};
    /**
     * The ini file stores the chosen text itself, not its index, and loadPrinterSettings matches
     * it back by text.
     */
    public static final String[] KAGITLAR = {"Aralıklı Etiket", "Düz Kagıt"};

    // stokkartlar never reads these four font flags, BARW or KONUM beyond splitting them; the list
    // adapter shows their display half, so they get a fixed pair. stokkartlar always prints
    // barcodes with a narrow bar of 2 dots, hence BARW "2#2".
    public static final String BOS_SECENEK = "false#-";
    public static final String BARW_SABIT = "2#2";
    public static final String KONUM_SABIT = "0#0";

    /**
     * The size of this list is the line count that save and moveLine use. renumber overwrites it
     * with 1-based positions, so any numbers read from the file are replaced.
     */
    public final List<String> SIRANO = new ArrayList<String>();
    public final List<String> TIP = new ArrayList<String>();
    public final List<String> KONUM = new ArrayList<String>();
    public final List<String> VALUE = new ArrayList<String>();
    public final List<String> HIZA = new ArrayList<String>();
    public final List<String> FONT = new ArrayList<String>();
    public final List<String> FONT_BOLD = new ArrayList<String>();
    public final List<String> FONT_UNDER = new ArrayList<String>();
    public final List<String> FONT_TERS = new ArrayList<String>();
    public final List<String> FONT_B = new ArrayList<String>();
    public final List<String> BARKODTYPE = new ArrayList<String>();
    public final List<String> BARH = new ArrayList<String>();
    public final List<String> BARW = new ArrayList<String>();
    public final List<String> BARMODUL = new ArrayList<String>();
    public final List<String> BARVALTIP = new ArrayList<String>();
    public final List<String> ETK_TOP = new ArrayList<String>();
    public final List<String> ETK_WIDTH = new ArrayList<String>();
    public final List<String> ETK_LEFT = new ArrayList<String>();
    public final List<String> ETK_HEIGHT = new ArrayList<String>();

    // Same order as the JSON keys below and as PrintListAdapter's constructor.
    public List<List<String>> columns;
    /**
     * Index k names the list at index k of columns and the slot row[k] in editLine. The order here
     * is TOP, WIDTH, LEFT, HEIGHT, so row[16] is WIDTH and row[17] is LEFT.
     */
    public static final String[] KEYS = {"SIRANO", "TIP", "KONUM", "VALUE", "HIZA", "FONT", "FONT_BOLD",
            "FONT_UNDER", "FONT_TERS", "FONT_B", "BARKODTYPE", "BARH", "BARW", "BARMODUL", "BARVALTIP", "TOP",
            "WIDTH", "LEFT", "HEIGHT"};

    public PrintListAdapter adapter;
    public ListView printlist;
    public EditText printernametex;
    public EditText printerwidthtex;
    public EditText printerheighttex;
    public Spinner printerpaperspin;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow behaves like Back, so unsaved edits are dropped.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_printtasarim);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        getSupportActionBar().setTitle("RDYS");
        getSupportActionBar().setSubtitle("Etiket Tasarım");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // This must run before loadDesign, which adds every value through columns.get(k); the
        // argument order must match KEYS.
        columns = new ArrayList<List<String>>();
        Collections.addAll(columns, SIRANO, TIP, KONUM, VALUE, HIZA, FONT, FONT_BOLD, FONT_UNDER, FONT_TERS,
                FONT_B, BARKODTYPE, BARH, BARW, BARMODUL, BARVALTIP, ETK_TOP, ETK_WIDTH, ETK_LEFT, ETK_HEIGHT);

        printernametex = (EditText) findViewById(R.id.printernametex);
        printerwidthtex = (EditText) findViewById(R.id.printerwidthtex);
        printerheighttex = (EditText) findViewById(R.id.printerheighttex);
        printerpaperspin = (Spinner) findViewById(R.id.printerpaperspin);
        printerpaperspin.setAdapter(spinnerAdapter(KAGITLAR));
        printlist = (ListView) findViewById(R.id.printlist);

        // The printer width is loaded here, before any dialog opens, because a new line's default
        // width is copied from this field.
        loadPrinterSettings();
        loadDesign();

        // The adapter is built after loadDesign, so its first display already shows the loaded
        // lines.
        adapter = new PrintListAdapter(this, SIRANO, TIP, KONUM, VALUE, HIZA, FONT, FONT_BOLD, FONT_UNDER,
                FONT_TERS, FONT_B, BARKODTYPE, BARH, BARW, BARMODUL, BARVALTIP, ETK_TOP, ETK_WIDTH, ETK_LEFT,
                ETK_HEIGHT);
        printlist.setAdapter(adapter);

        // The row buttons report themselves through performItemClick(button, position, 0).
        printlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's buttons are told apart by the id of the view passed in; a click whose
                // view has another id does nothing. For the top row "up" asks for position -1,
                // which moveLine rejects.
                int viewId = view.getId();
                if (viewId == R.id.printdegistirbutton) {
                    editLine(position);
                } else if (viewId == R.id.printsilbutton) {
                    deleteLine(position);
                } else if (viewId == R.id.yukaributton) {
                    moveLine(position, position - 1);
                } else if (viewId == R.id.asagibutton) {
                    moveLine(position, position + 1);
                }
            }
        });

        Button eklebutton = (Button) findViewById(R.id.printeklebutton);
        eklebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A position of -1 makes editLine append a new line instead of replacing one.
                editLine(-1);
            }
        });

        Button kaydetbutton = (Button) findViewById(R.id.printkaydetbutton);
        kaydetbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    /**
     * Items appear in array order, so a spinner's selected position is also the index into the
     * array; editLine and save rely on this.
     */
    public ArrayAdapter<String> spinnerAdapter(String[] items) {
        ArrayAdapter<String> a = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, items);
        a.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return a;
    }

    public File designFile() {
        return new File(getExternalFilesDir(null).getAbsolutePath(), "RdysMobil/PrintLabel.Json");
    }

    public File iniFile() {
        return new File(getExternalFilesDir(null).getAbsolutePath(), "RdysMobil/Ayar.ini");
    }

    /** Half i of a "raw#display" pair, or "" when it is missing. */
    public static String part(String pair, int i) {
        if (pair == null) return "";
        String[] s = pair.split("#");
        return i < s.length ? s[i] : "";
    }

    /**
     * For example, pair("12") gives "12#12", the form the numeric keys are stored in.
     */
    public static String pair(String s) {
        return s + "#" + s;
    }

    /**
     * Falls back to 0 instead of -1, so a missing or unknown text still yields a usable selection.
     * For example, indexOf(HIZALAR, "Sağ") is 2 and indexOf(HIZALAR, "") is 0.
     */
    public static int indexOf(String[] items, String value) {
        for (int i = 0; i < items.length; i++) {
            if (items[i].equals(value)) return i;
        }
        return 0;
    }

    /** Whole number typed into a numeric field; empty or unreadable text gives the default. */
    public static String number(EditText e, String def) {
        try {
            return String.valueOf(Integer.parseInt(e.getText().toString().trim()));
        } catch (NumberFormatException ex) {
            return def;
        }
    }

    // ---------------------------------------------------------------- load

    public void loadPrinterSettings() {
        // Without the file, the fields stay empty and the paper spinner stays on its first item.
        File f = iniFile();
        if (!f.exists()) return;
        try {
            Wini ini = new Wini(f);
            // When a section or key is missing, get returns null and String.valueOf turns it into
            // "null". The replace removes that, so the field shows empty.
            printernametex.setText(String.valueOf(ini.get("Printername", "name")).replace("null", ""));
            printerwidthtex.setText(String.valueOf(ini.get("Printerwidth", "name")).replace("null", ""));
            printerheighttex.setText(String.valueOf(ini.get("Printerheight", "name")).replace("null", ""));
            String paper = String.valueOf(ini.get("Printerpaper", "value")).replace("null", "");
            // A paper text that is not in KAGITLAR selects index 0.
            printerpaperspin.setSelection(indexOf(KAGITLAR, paper));
        } catch (IOException e) {
            PrintSettings.showAlert(this, "Hata", "Ayar.ini okunamadı\n" + e.getMessage(), false);
        }
    }

    public void loadDesign() {
        File f = designFile();
        if (!f.exists()) return;
        String json;
        try {
            StringBuilder sb = new StringBuilder();
            // The file is read as UTF-8 so the Turkish texts survive. read returns -1 at the end,
            // which stops the loop.
            Reader r = new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8);
            try {
                char[] buf = new char[4096];
                int n;
                while ((n = r.read(buf)) > 0) sb.append(buf, 0, n);
            } finally {
                r.close();
            }
            json = sb.toString().trim();
        } catch (IOException e) {
            PrintSettings.showAlert(this, "Hata", "PrintLabel.Json okunamadı\n" + e.getMessage(), false);
            return;
        }
        // A file that is empty or only whitespace means no lines; this is also what save writes
        // for an empty design.
        if (json.equals("")) return;
        try {
            JSONArray arr = new JSONArray(json);
            for (int i = 0; i < arr.length(); i++) {
                JSONObject o = arr.getJSONObject(i);
                for (int k = 0; k < KEYS.length; k++) {
                    // optString with a default of "" gives "" for a missing key and the text form
                    // of a non-string value. Every object therefore adds exactly one entry to each
                    // of the nineteen lists.
                    columns.get(k).add(o.optString(KEYS[k], ""));
                }
            }
        } catch (JSONException e) {
            // Objects before the failing one have already been added, for example two lines before
            // a non-object third element. Clearing every list drops those partial lines and keeps
            // the lengths equal.
            for (List<String> c : columns) c.clear();
            PrintSettings.showAlert(this, "Hata", "Etiket tasarımı okunamadı\n" + e.getMessage(), false);
        }
        renumber();
    }

    // ---------------------------------------------------------------- list operations

    public void renumber() {
        // For example, after deleting the second of three lines, the old third line becomes "2".
        for (int i = 0; i < SIRANO.size(); i++) {
            SIRANO.set(i, String.valueOf(i + 1));
        }
    }

    public void moveLine(int from, int to) {
        // Only the target is checked, because the source is always the clicked row. "Up" on the
        // first row or "down" on the last row changes nothing.
        if (to < 0 || to >= SIRANO.size()) return;
        // The same pair is swapped in every list so that each line moves whole.
        for (List<String> c : columns) Collections.swap(c, from, to);
        renumber();
        adapter.notifyDataSetChanged();
    }

    public void deleteLine(final int position) {
        new AlertDialog.Builder(this)
                .setTitle("Dikkat")
                .setMessage(position + 1 + ". satır (" + part(TIP.get(position), 1) + ") silinsin mi?")
                .setPositiveButton("Tamam", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Removal happens only when "Tamam" is pressed, using the position
                        // captured when the dialog was opened.
                        for (List<String> c : columns) c.remove(position);
                        renumber();
                        adapter.notifyDataSetChanged();
                    }
                })
                .setNegativeButton("Vazgeç", null)
                .show();
    }

    /** Edit dialog for line {@code position}; -1 adds a new line at the end. */
    public void editLine(final int position) {
        View v = LayoutInflater.from(this).inflate(R.layout.printtasarim_dialog, null);
        final Spinner tipspin = (Spinner) v.findViewById(R.id.tasarim_tipspin);
        final EditText valuetex = (EditText) v.findViewById(R.id.tasarim_valuetex);
        final CheckBox barvaltipcheck = (CheckBox) v.findViewById(R.id.tasarim_barvaltipcheck);
        final Spinner hizaspin = (Spinner) v.findViewById(R.id.tasarim_hizaspin);
        final Spinner fontspin = (Spinner) v.findViewById(R.id.tasarim_fontspin);
        final Spinner barkodtypespin = (Spinner) v.findViewById(R.id.tasarim_barkodtypespin);
        final EditText barhtex = (EditText) v.findViewById(R.id.tasarim_barhtex);
        final EditText barmodultex = (EditText) v.findViewById(R.id.tasarim_barmodultex);
        final EditText toptex = (EditText) v.findViewById(R.id.tasarim_toptex);
        final EditText lefttex = (EditText) v.findViewById(R.id.tasarim_lefttex);
        final EditText widthtex = (EditText) v.findViewById(R.id.tasarim_widthtex);
        final EditText heighttex = (EditText) v.findViewById(R.id.tasarim_heighttex);

        tipspin.setAdapter(spinnerAdapter(TIPLER));
        hizaspin.setAdapter(spinnerAdapter(HIZALAR));
        fontspin.setAdapter(spinnerAdapter(FONTLAR));
        barkodtypespin.setAdapter(spinnerAdapter(BARKODTIPLERI));

        // Spinners are chosen by the stored display text and the fields are filled from the raw
        // half. BARH alone is read from its display half, and this screen writes both halves
        // equal.
        if (position >= 0) {
            tipspin.setSelection(indexOf(TIPLER, part(TIP.get(position), 1)));
            valuetex.setText(part(VALUE.get(position), 0).trim());
            barvaltipcheck.setChecked(part(BARVALTIP.get(position), 0).equals("true"));
            hizaspin.setSelection(indexOf(HIZALAR, part(HIZA.get(position), 1)));
            fontspin.setSelection(indexOf(FONTLAR, part(FONT.get(position), 1)));
            barkodtypespin.setSelection(indexOf(BARKODTIPLERI, part(BARKODTYPE.get(position), 1)));
            barhtex.setText(part(BARH.get(position), 1));
            barmodultex.setText(part(BARMODUL.get(position), 0));
            toptex.setText(part(ETK_TOP.get(position), 0));
            lefttex.setText(part(ETK_LEFT.get(position), 0));
            widthtex.setText(part(ETK_WIDTH.get(position), 0));
            heighttex.setText(part(ETK_HEIGHT.get(position), 0));
        } else {
            // Defaults for a new line: a 30-dot bar height, a module of 4, position 0/0 and a
            // height of 5 mm. The width is whatever the label-width field holds now, even if it
            // has not been saved.
            barhtex.setText("30");
            barmodultex.setText("4");
            toptex.setText("0");
            lefttex.setText("0");
            widthtex.setText(printerwidthtex.getText().toString());
            heighttex.setText("5");
        }

        new AlertDialog.Builder(this)
                .setTitle(position >= 0 ? position + 1 + ". Satır" : "Yeni Satır")
                .setView(v)
                .setPositiveButton("Tamam", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // "#" separates the two halves, so it cannot appear in the text; an
                        // empty text is stored as a blank so that both halves exist.
                        String value = valuetex.getText().toString().replace("#", "");
                        if (value.trim().equals("")) value = " ";
                        // Each spinner's position is the index into its array, and that index
                        // becomes the raw half of the pair, for example 11 and "11#Barkod".
                        int tip = tipspin.getSelectedItemPosition();
                        int hiza = hizaspin.getSelectedItemPosition();
                        int font = fontspin.getSelectedItemPosition();
                        int bartip = barkodtypespin.getSelectedItemPosition();

                        String[] row = new String[KEYS.length];
                        // Left blank here because renumber fills in the line number below.
                        row[0] = "";
                        row[1] = tip + "#" + TIPLER[tip];
                        row[2] = KONUM_SABIT;
                        row[3] = pair(value);
                        row[4] = hiza + "#" + HIZALAR[hiza];
                        row[5] = font + "#" + FONTLAR[font];
                        row[6] = BOS_SECENEK;
                        row[7] = BOS_SECENEK;
                        row[8] = BOS_SECENEK;
                        row[9] = BOS_SECENEK;
                        row[10] = bartip + "#" + BARKODTIPLERI[bartip];
                        // Unreadable input falls back to 30 for BARH, 4 for BARMODUL and 0 for the
                        // four positions. A height typed as "abc" is therefore stored as "0#0",
                        // not as the dialog's default of 5.
                        row[11] = pair(number(barhtex, "30"));
                        row[12] = BARW_SABIT;
                        row[13] = pair(number(barmodultex, "4"));
                        // Stored as "true#true" or "false#false"; an edited line is re-checked by
                        // comparing the raw half with "true".
                        row[14] = pair(String.valueOf(barvaltipcheck.isChecked()));
                        row[15] = pair(number(toptex, "0"));
                        row[16] = pair(number(widthtex, "0"));
                        row[17] = pair(number(lefttex, "0"));
                        row[18] = pair(number(heighttex, "0"));

                        // An edit replaces index position in every list and an add appends to
                        // every list, so all lists stay the same length.
                        for (int k = 0; k < KEYS.length; k++) {
                            if (position >= 0) {
                                columns.get(k).set(position, row[k]);
                            } else {
                                columns.get(k).add(row[k]);
                            }
                        }
                        renumber();
                        adapter.notifyDataSetChanged();
                    }
                })
                .setNegativeButton("Vazgeç", null)
                .show();
    }

    // ---------------------------------------------------------------- save

    public void save() {
        // An empty default lets a blank or non-numeric size be caught below; "40mm" gives "",
        // while " 40 " gives "40".
        String width = number(printerwidthtex, "");
        String height = number(printerheighttex, "");
        // stokkartlar parses both with Integer.valueOf, outside its IOException catch.
        if (width.equals("") || height.equals("")) {
            PrintSettings.showAlert(this, "Dikkat", "Etiket genişliği ve yüksekliği (mm) girilmelidir.", false);
            return;
        }
        try {
            JSONArray arr = new JSONArray();
            // One object is built per line, with each KEYS name mapped to the string held for that
            // line.
            for (int i = 0; i < SIRANO.size(); i++) {
                JSONObject o = new JSONObject();
                for (int k = 0; k < KEYS.length; k++) {
                    o.put(KEYS[k], columns.get(k).get(i));
                }
                arr.put(o);
            }

            File f = designFile();
            // Creates the RdysMobil folder on the first save.
            f.getParentFile().mkdirs();
            // FileOutputStream replaces the previous contents of the design file.
            Writer w = new OutputStreamWriter(new FileOutputStream(f), StandardCharsets.UTF_8);
            try {
                // No lines leave the file empty, which stokkartlar reports as no design.
                w.write(arr.length() == 0 ? "" : arr.toString());
            } finally {
                w.close();
            }

            File ini = iniFile();
            // An empty file is created first so that Wini has a file to load on a first save.
            if (!ini.exists()) ini.createNewFile();
            // The whole file is loaded, and only the four keys below are changed before store, so
            // other sections such as the connection settings are written back as they were.
            Wini settings = new Wini(ini);
            settings.put("Printername", "name", printernametex.getText().toString().trim());
            settings.put("Printerwidth", "name", width);
            settings.put("Printerheight", "name", height);
            // The paper's text is saved rather than its index, matching how loadPrinterSettings
            // reads it back.
            settings.put("Printerpaper", "value", KAGITLAR[printerpaperspin.getSelectedItemPosition()]);
            settings.store();
        } catch (Exception e) {
            PrintSettings.showAlert(this, "Hata", "Kaydedilemedi\n" + e.getMessage(), false);
            return;
        }
        // This message appears only after both files have been written without an exception.
        PrintSettings.showAlert(this, "Bilgi", "Etiket tasarımı kaydedildi.", true);
    }
}

/*
 * These tests send queries and procedure calls through the app after a login and check the JSON it
 * gets back. A batch of several statements returns one array per result set, named Table, Table1
 * and so on in order. A query on a table the server cannot find comes back as text that starts
 * with "Error:". A second test runs a document operation and its undo, and reads the status column
 * after each to check the change.
 */
package com.e.depomobil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.json.JSONObject;
import org.junit.Test;

/** The stand-in server as the app calls it, through SocketClient. */
public class ServerTest extends AppTest {

    @Test
    public void batchAnswersEachResultSetInOrderAndErrorsAsError() throws Exception {
        Activity menu = login();
        // The DECLARE and SET statements return no rows, so the second SELECT becomes Table1
        // rather than Table2.
        JSONObject data = new JSONObject(query(menu,
                "SELECT CODE, UNITSETREF FROM LOGODB..LG_001_ITEMS WHERE LOGICALREF=1; DECLARE @NR INT; SET @NR=2; "
                        + "SELECT NAME, NR FROM LOGODB..L_CAPIWHOUSE WHERE NR=@NR")).getJSONObject("DATA");
        assertEquals("STK-001", data.getJSONArray("Table").getJSONObject(0).getString("CODE"));
        assertEquals("1", data.getJSONArray("Table").getJSONObject(0).getString("UNITSETREF"));
        assertEquals("ŞUBE DEPO", data.getJSONArray("Table1").getJSONObject(0).getString("NAME"));

        assertTrue(query(menu, "SELECT * FROM RDYSMOBIL..YOKTABLO").startsWith("Error:"));
        assertTrue(query(menu, "SELECT * FROM LOGODB..KMKFIS").startsWith("Error:"));
    }

    @Test
    public void documentOperationSetsAndResetsItsStatus() throws Exception {
        Activity menu = login();
        // Takes the ID of a document whose status is 0, so the operation below has one it can
        // post.
        String id = new JSONObject(query(menu, "SELECT ID FROM RDYSMOBIL..KMKFIS WHERE DRM=0"))
                .getJSONObject("DATA").getJSONArray("Table").getJSONObject(0).getString("ID");
        // The '#'-separated parameter string is sent unchanged. The document ID is appended as the
        // last field.
        String params = "LOGODB..#RDYSMOBIL#LG_001#LG_001_01#LV_001_01#";
        String status = "SELECT DRM FROM RDYSMOBIL..KMKFIS WHERE ID=" + id;

        call(menu, "RdysMobilFis_MaiGiris_isle", params + id + "#");
        assertTrue(query(menu, status).contains("\"DRM\":1"));
        call(menu, "RdysMobilFis_MaiGiris_GeriAl", params + id + "#");
        assertTrue(query(menu, status).contains("\"DRM\":0"));
        // An ID that matches no document makes the call fail with an error string instead of
        // succeeding.
        assertTrue(call(menu, "RdysMobilFis_MaiGiris_isle", params + "99999#").startsWith("Error:"));
    }
}

// Stand-in for the real server's print queue: a "Sqlquery" whose DATA is {"Data":[{...},...]} puts one
// REPORTMOBILPRINT row per element into the app database; the printing itself is not rebuilt.
package server;

import java.sql.Connection;
import java.sql.PreparedStatement;
import org.json.JSONArray;
import org.json.JSONObject;

final class PrintJobs {

    private static final String[] KEYS = {"TYPE", "TERMNO", "REPID", "FISID", "TRANSID", "MIKTAR", "SESREF"};
    private static final String SQL = "INSERT INTO RDYSMOBIL.REPORTMOBILPRINT (" + String.join(", ", KEYS)
            + ") VALUES (?, ?, ?, ?, ?, ?, ?)";

    private final Connection connection;

    PrintJobs(Connection connection) {
        this.connection = connection;
    }

    String insert(String data) throws Exception {
        JSONArray jobs = new JSONObject(data).getJSONArray("Data");
        try (PreparedStatement insert = connection.prepareStatement(SQL)) {
            for (int i = 0; i < jobs.length(); i++) {
                JSONObject job = jobs.getJSONObject(i);
                for (int k = 0; k < KEYS.length; k++) {
                    insert.setString(k + 1, job.optString(KEYS[k]));
                }
                insert.executeUpdate();
            }
        }
        return "{\"DATA\":{}}";
    }
}

// Stand-in for the real server's login operation RdysMobil_Giris: checks user and password against
// the stand-in's own user table and answers the session values and the settings rows.
package server;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import org.json.JSONArray;
import org.json.JSONObject;

final class Login {

    private static final String USER_SQL = "SELECT F.ERPDB, F.APPDB, F.URETIMDB, F.FIRMPREFIX, F.FIRMNR, F.PERIODPREFIX,"
            + " F.STOCKPREFIX, K.ID AS USERREF, K.KOD AS USERNAME, K.YETKI, K.ONAYYETKI, K.KAYNAK, K.HEDEF"
            + " FROM RDYSMOBIL.KULLANICI K JOIN RDYSMOBIL.FIRMA F ON F.ID = K.FIRMAREF WHERE K.KOD = ? AND K.SIFRE = ?";
    private static final String SETTINGS_SQL = "SELECT NAME, \"VALUE\" FROM RDYSMOBIL.AYARLAR ORDER BY ID";

    private final Connection connection;

    Login(Connection connection) {
        this.connection = connection;
    }

    /** data = user#password# */
    String check(String data) throws Exception {
        String[] fields = data.split("#", -1);
        JSONArray user;
        try (PreparedStatement find = connection.prepareStatement(USER_SQL)) {
            find.setString(1, fields[0]);
            find.setString(2, fields.length > 1 ? fields[1] : "");
            try (ResultSet rs = find.executeQuery()) {
                user = SqlBatch.rows(rs);
            }
        }
        if (user.length() != 1) {
            return "Error: Kullan\u0131c\u0131 Ad\u0131 veya \u015eifre Hatal\u0131";
        }
        JSONObject tables = new JSONObject().put("Table", user);
        try (Statement s = connection.createStatement(); ResultSet rs = s.executeQuery(SETTINGS_SQL)) {
            tables.put("Table1", SqlBatch.rows(rs));
        }
        return new JSONObject().put("DATA", tables).toString();
    }
}

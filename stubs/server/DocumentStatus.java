// Stand-in for the real server's RdysMobilFis_<Doc>_isle / _GeriAl operations: the real server posts
// the document into the ERP (not rebuilt here); the stand-in only sets or resets the document's status.
package server;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Map;

final class DocumentStatus {

    /** Document name in the operation -> {table, status column, value after isle, value after GeriAl}. */
    private static final Map<String, String[]> DOCUMENTS = Map.of(
            "Depo", new String[] {"DEPOTRANSFIS", "ONAY", "5", "4"},
            "MaiGiris", new String[] {"KMKFIS", "DRM", "1", "0"},
            "MalCikis", new String[] {"KMCFIS", "DRM", "1", "0"},
            "Say\u0131m", new String[] {"SAYIMFIS", "DRM", "1", "0"},
            "Talep", new String[] {"TALEPFIS", "DRM", "1", "0"},
            "Sevkiyat", new String[] {"SEVKIYATFIS", "DRM", "3", "0"});

    private final Connection connection;

    DocumentStatus(Connection connection) {
        this.connection = connection;
    }

    /** operation = RdysMobilFis_<Doc>_isle|_GeriAl; data = ERPDB..#APPDB#FIRMPREFIX#PERIODPREFIX#STOCKPREFIX#ID# */
    String apply(String operation, String data) throws Exception {
        String[] op = operation.split("_");
        String[] document = op.length == 3 ? DOCUMENTS.get(op[1]) : null;
        String[] fields = data.split("#");
        if (document == null || !(op[2].equals("isle") || op[2].equals("GeriAl")) || fields.length < 6) {
            return "Error: Bilinmeyen i\u015flem " + operation;
        }
        String table = "\"" + fields[1].replace("\"", "\"\"") + "\"." + document[0];
        String sql = "UPDATE " + table + " SET " + document[1] + " = ? WHERE ID = ?";
        try (PreparedStatement update = connection.prepareStatement(sql)) {
            update.setInt(1, Integer.parseInt(document[op[2].equals("isle") ? 2 : 3]));
            update.setString(2, fields[5]);
            if (update.executeUpdate() == 0) {
                return "Error: Belge bulunamad\u0131 (" + document[0] + " ID " + fields[5] + ")";
            }
        }
        return "{\"DATA\":{}}";
    }
}

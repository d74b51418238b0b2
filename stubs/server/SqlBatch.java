// Stand-in for the real server's "Sqlquery" operation: runs a T-SQL batch one statement at a time
// on one H2 connection and answers {"DATA":{"Table":[...],"Table1":[...]}} like a .NET DataSet, or {} when no
// statement returned a row (the app reads a reply without DATA as "nothing found").
package server;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.text.SimpleDateFormat;
import org.json.JSONArray;
import org.json.JSONObject;

final class SqlBatch {

    private final Connection connection;
    private final TsqlRewriter rewriter;

    SqlBatch(Connection connection, TsqlRewriter rewriter) {
        this.connection = connection;
        this.rewriter = rewriter;
    }

    /** The reply text: the tables of the statements that return rows, or "Error: ..." at the first failure. */
    String run(String batch) throws Exception {
        JSONObject data = new JSONObject();
        int tables = 0;
        boolean found = false;
        try (Statement statement = connection.createStatement()) {
            for (String sql : rewriter.rewrite(batch)) {
                if (!statement.execute(sql)) {
                    continue;
                }
                try (ResultSet rs = statement.getResultSet()) {
                    JSONArray rows = rows(rs);
                    found |= rows.length() > 0;
                    data.put(tables == 0 ? "Table" : "Table" + tables, rows);
                }
                tables++;
            }
        } catch (SQLException e) {
            return "Error: " + e.getMessage();
        }
        return found ? new JSONObject().put("DATA", data).toString() : "{}";
    }

    /** The rows as JSON objects keyed by column label; NULL stays as null with the key present. */
    static JSONArray rows(ResultSet rs) throws Exception {
        ResultSetMetaData md = rs.getMetaData();
        JSONArray rows = new JSONArray();
        while (rs.next()) {
            JSONObject row = new JSONObject();
            for (int i = 1; i <= md.getColumnCount(); i++) {
                row.put(md.getColumnLabel(i), value(rs, i, md.getColumnType(i)));
            }
            rows.put(row);
        }
        return rows;
    }

    /** Whole numbers without a fraction, other numbers as numbers, dates as yyyy-MM-dd'T'HH:mm:ss, the rest as text. */
    private static Object value(ResultSet rs, int i, int type) throws SQLException {
        Object value = rs.getObject(i);
        if (value == null) {
            return JSONObject.NULL;
        }
        if (type == Types.INTEGER || type == Types.SMALLINT || type == Types.TINYINT || type == Types.BIGINT) {
            return rs.getLong(i);
        }
        if (value instanceof BigDecimal && ((BigDecimal) value).stripTrailingZeros().scale() <= 0) {
            return ((BigDecimal) value).longValue();
        }
        if (value instanceof Number) {
            return rs.getDouble(i);
        }
        if (type == Types.DATE || type == Types.TIMESTAMP) {
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(rs.getTimestamp(i));
        }
        return value instanceof Boolean ? value : rs.getString(i);
    }
}

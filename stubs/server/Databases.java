// Stand-in for the real server's SQL Server databases: one fresh in-memory H2 database in which
// each database the app names (ERP, app, production) is a schema, loaded from the .sql files here; text
// compares without regard to case, as under the real server's collation.
package server;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import org.h2.tools.RunScript;

final class Databases {

    /** Base names of the schema and seed files: <name>-schema.sql, then <name>-seed.sql. */
    private static final String[] FILES = {"logodb", "rdysmobil", "uretimdb"};
    private static final AtomicInteger COUNT = new AtomicInteger();

    final Connection connection;

    Databases() throws Exception {
        connection = DriverManager.getConnection("jdbc:h2:mem:standin" + COUNT.incrementAndGet() + "_" + System.nanoTime()
                + ";MODE=MSSQLServer;DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE;IGNORECASE=TRUE");
        for (String name : FILES) {
            run(name + "-schema.sql");
            run(name + "-seed.sql");
        }
        try (Statement s = connection.createStatement()) {
            s.execute("SET SCHEMA PUBLIC");
        }
    }

    private void run(String file) throws Exception {
        try (InputStream in = StandInServer.class.getResourceAsStream(file)) {
            if (in == null) {
                throw new IllegalStateException("missing resource server/" + file);
            }
            RunScript.execute(connection, new InputStreamReader(in, StandardCharsets.UTF_8));
        }
    }

    /** Columns of every table, keyed "SCHEMA.TABLE", in table order. */
    Map<String, List<TsqlRewriter.Column>> columns() throws SQLException {
        Map<String, List<TsqlRewriter.Column>> tables = new HashMap<>();
        String sql = "SELECT TABLE_SCHEMA, TABLE_NAME, COLUMN_NAME, DATA_TYPE, IS_IDENTITY FROM INFORMATION_SCHEMA.COLUMNS"
                + " WHERE TABLE_SCHEMA <> 'INFORMATION_SCHEMA' ORDER BY TABLE_SCHEMA, TABLE_NAME, ORDINAL_POSITION";
        try (Statement s = connection.createStatement(); ResultSet rs = s.executeQuery(sql)) {
            while (rs.next()) {
                String type = rs.getString(4);
                TsqlRewriter.Kind kind = type.contains("CHAR") || type.contains("CLOB") ? TsqlRewriter.Kind.TEXT
                        : type.contains("DATE") || type.contains("TIME") ? TsqlRewriter.Kind.DATE : TsqlRewriter.Kind.NUMBER;
                tables.computeIfAbsent(rs.getString(1) + "." + rs.getString(2), k -> new ArrayList<>())
                        .add(new TsqlRewriter.Column(rs.getString(3), kind, "YES".equals(rs.getString(5))));
            }
        }
        return tables;
    }

    void close() {
        try {
            connection.close();
        } catch (SQLException ignored) {
            // the in-memory database goes with the connection
        }
    }
}

// Stand-in for the real server (which runs T-SQL on SQL Server): splits a T-SQL batch into
// statements and rewrites the few T-SQL forms the app sends that H2 (MODE=MSSQLServer) does not take.
package server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Rewrites a T-SQL batch into H2 statements, one statement at a time. It changes only the forms
 * its methods match; anything else reaches H2 as sent, even where SQL Server would accept it as
 * T-SQL.
 */
final class TsqlRewriter {

    /** Column kinds the rewrites care about. */
    enum Kind { NUMBER, DATE, TEXT }

    /** One table column: name, kind and whether it is the identity column. */
    static final class Column {
        final String name;
        final Kind kind;
        final boolean identity;

        Column(String name, Kind kind, boolean identity) {
            this.name = name;
            this.kind = kind;
            this.identity = identity;
        }
    }

    private static final Pattern DOT_DATE = Pattern.compile("(\\d{2})\\.(\\d{2})\\.(\\d{4})(?: (\\d{2}):(\\d{2})(?::(\\d{2}))?)?");
    private static final String ZERO_DATE = "'1900-01-01 00:00:00'";

    /** Columns per "SCHEMA.TABLE", in table order. */
    private final Map<String, List<Column>> tables;
    /** The @variables of the batch being rewritten that are declared with a number type. */
    private final Set<String> numberVariables = new HashSet<>();

    TsqlRewriter(Map<String, List<Column>> tables) {
        this.tables = tables;
    }

    /** The batch as H2 statements, in order. */
    List<String> rewrite(String batch) {
        numberVariables.clear();
        List<String> out = new ArrayList<>();
        for (List<String> statement : split(tokenize(batch))) {
            out.add(join(rewriteStatement(statement)));
        }
        return out;
    }

    // ---- tokens ----

    private static List<String> tokenize(String sql) {
        List<String> tokens = new ArrayList<>();
        int i = 0;
        int n = sql.length();
        while (i < n) {
            char c = sql.charAt(i);
            int start = i;
            if (Character.isWhitespace(c)) {
                i++;
                continue;
            }
            if (c == '\'') {
                i++;
                while (i < n) {
                    if (sql.charAt(i) == '\'') {
                        if (i + 1 < n && sql.charAt(i + 1) == '\'') {
                            i += 2;
                            continue;
                        }
                        break;
                    }
                    i++;
                }
                i = Math.min(i + 1, n);
            } else if (Character.isLetter(c) || c == '_' || c == '@') {
                while (i < n && (Character.isLetterOrDigit(sql.charAt(i)) || "_@".indexOf(sql.charAt(i)) >= 0)) {
                    i++;
                }
                if (sql.startsWith("..", i)) {
                    // DB..TABLE becomes DB.TABLE: each database is an H2 schema. An empty DB stays as sent.
                    tokens.add(sql.substring(start, i));
                    i++;
                    continue;
                }
            } else if (Character.isDigit(c)) {
                while (i < n && Character.isDigit(sql.charAt(i))) {
                    i++;
                }
                if (i + 1 < n && sql.charAt(i) == '.' && Character.isDigit(sql.charAt(i + 1))) {
                    i++;
                    while (i < n && Character.isDigit(sql.charAt(i))) {
                        i++;
                    }
                }
            } else if (i + 1 < n && (sql.startsWith("<>", i) || sql.startsWith("!=", i)
                    || sql.startsWith("<=", i) || sql.startsWith(">=", i))) {
                i += 2;
            } else {
                i++;
            }
            tokens.add(sql.substring(start, i));
        }
        return tokens;
    }

    private static String join(List<String> tokens) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < tokens.size(); i++) {
            String t = tokens.get(i);
            if (i > 0 && !t.equals(".") && !tokens.get(i - 1).equals(".")) {
                sb.append(' ');
            }
            sb.append(t);
        }
        return sb.toString();
    }

    private static boolean is(String token, String word) {
        return token.equalsIgnoreCase(word);
    }

    private static boolean isName(String token) {
        char c = token.charAt(0);
        return Character.isLetter(c) || c == '_';
    }

    private static boolean isString(String token) {
        return token.charAt(0) == '\'';
    }

    /** Index of the ')' that closes the '(' at index open. */
    private static int closing(List<String> t, int open) {
        int depth = 0;
        for (int i = open; i < t.size(); i++) {
            if (t.get(i).equals("(")) {
                depth++;
            } else if (t.get(i).equals(")") && --depth == 0) {
                return i;
            }
        }
        return t.size();
    }

    /** Top-level comma-separated ranges [from, to) between index from and index to. */
    private static List<int[]> items(List<String> t, int from, int to) {
        List<int[]> ranges = new ArrayList<>();
        int depth = 0;
        int start = from;
        for (int i = from; i < to; i++) {
            String s = t.get(i);
            if (s.equals("(")) {
                depth++;
            } else if (s.equals(")")) {
                depth--;
            } else if (s.equals(",") && depth == 0) {
                ranges.add(new int[] {start, i});
                start = i + 1;
            }
        }
        ranges.add(new int[] {start, to});
        return ranges;
    }

    // ---- batch level ----

    /** Splits on ';' and on a statement keyword at depth 0 (the SET of an UPDATE excepted). */
    private static List<List<String>> split(List<String> t) {
        List<List<String>> statements = new ArrayList<>();
        List<String> current = new ArrayList<>();
        int depth = 0;
        for (String s : t) {
            if (s.equals("(")) {
                depth++;
            } else if (s.equals(")")) {
                depth--;
            }
            // A SELECT at depth 0 always starts a new statement, even after INSERT or UNION. So
            // INSERT ... SELECT runs here as two statements, where SQL Server runs it as one.
            boolean starts = depth == 0 && !current.isEmpty()
                    && (is(s, "DECLARE") || is(s, "SELECT") || is(s, "INSERT") || is(s, "UPDATE") || is(s, "DELETE")
                    || (is(s, "SET") && !is(current.get(0), "UPDATE")));
            if (s.equals(";") || starts) {
                if (!current.isEmpty()) {
                    statements.add(current);
                }
                current = new ArrayList<>();
                if (s.equals(";")) {
                    continue;
                }
            }
            current.add(s);
        }
        if (!current.isEmpty()) {
            statements.add(current);
        }
        return statements;
    }

    // ---- statement level ----

    private List<String> rewriteStatement(List<String> t) {
        if (is(t.get(0), "DECLARE")) {
            return declare(t);
        }
        t = selectAliases(t);
        t = functions(t);
        t = dotDates(t);
        if (is(t.get(0), "INSERT")) {
            t = insert(t);
        }
        if (is(t.get(0), "SET")) {
            setVariable(t);
        }
        return emptyComparisons(t);
    }

    /** DECLARE @x type [= v]  becomes  SET @x = v (or NULL); the type is remembered. */
    private List<String> declare(List<String> t) {
        // Only the first variable is read. DECLARE @a INT, @b INT declares both in SQL Server, but
        // here it becomes SET @a = NULL and the rest is dropped.
        String name = t.get(1);
        int eq = t.indexOf("=");
        String type = t.size() > 2 ? t.get(2).toUpperCase() : "";
        if (type.contains("INT") || type.equals("FLOAT") || type.equals("DECIMAL") || type.equals("NUMERIC")) {
            numberVariables.add(name.toUpperCase());
        }
        List<String> out = new ArrayList<>(List.of("SET", name, "="));
        if (eq < 0) {
            out.add("NULL");
        } else {
            out.addAll(t.subList(eq + 1, t.size()));
        }
        return out;
    }

    /** SET @num = ISNULL(..., '') : the '' becomes 0, as SQL Server converts it. */
    private void setVariable(List<String> t) {
        // SQL Server turns '' into 0 in any assignment to a number variable. Here only a '' that
        // is the last argument of a call, as in ISNULL(@x, ''), is changed.
        if (t.size() < 3 || !numberVariables.contains(t.get(1).toUpperCase())) {
            return;
        }
        for (int i = 1; i + 1 < t.size(); i++) {
            if (t.get(i).equals("''") && t.get(i - 1).equals(",") && t.get(i + 1).equals(")")) {
                t.set(i, "0");
            }
        }
    }

    /** Select items written  ALIAS = expr  become  (expr) AS ALIAS, at every SELECT level. */
    private static List<String> selectAliases(List<String> t) {
        Map<Integer, String> opens = new HashMap<>();
        Map<Integer, List<String>> closes = new HashMap<>();
        for (int i = 0; i < t.size(); i++) {
            if (!is(t.get(i), "SELECT")) {
                continue;
            }
            int start = i + 1;
            if (start < t.size() && is(t.get(start), "DISTINCT")) {
                start++;
            }
            if (start < t.size() && is(t.get(start), "TOP")) {
                start += 2;
            }
            int end = start;
            int depth = 0;
            for (; end < t.size(); end++) {
                String s = t.get(end);
                if (s.equals("(")) {
                    depth++;
                } else if (s.equals(")") && --depth < 0) {
                    break;
                } else if (depth == 0 && (is(s, "FROM") || is(s, "WHERE") || is(s, "ORDER") || is(s, "GROUP"))) {
                    break;
                }
            }
            for (int[] item : items(t, start, end)) {
                int a = item[0];
                if (item[1] - a > 2 && isName(t.get(a)) && t.get(a + 1).equals("=")) {
                    opens.put(a, t.get(a));
                    closes.computeIfAbsent(item[1], k -> new ArrayList<>()).add(t.get(a));
                }
            }
        }
        if (opens.isEmpty()) {
            return t;
        }
        List<String> out = new ArrayList<>();
        for (int i = 0; i <= t.size(); i++) {
            for (String alias : closes.getOrDefault(i, List.of())) {
                out.addAll(List.of(")", "AS", alias));
            }
            if (i == t.size()) {
                break;
            }
            if (opens.containsKey(i)) {
                out.add("(");
                i++;
                continue;
            }
            out.add(t.get(i));
        }
        return out;
    }

    /** FORMAT(x,'p') and CONVERT(varchar, x, 3) become FORMATDATETIME. */
    private static List<String> functions(List<String> t) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < t.size(); i++) {
            String s = t.get(i);
            boolean call = i + 1 < t.size() && t.get(i + 1).equals("(");
            // SQL Server's FORMAT also takes numbers and .NET format strings, but here the call is
            // only renamed and its arguments are kept.
            if (call && is(s, "FORMAT")) {
                out.add("FORMATDATETIME");
                continue;
            }
            if (call && is(s, "CONVERT")) {
                int close = closing(t, i + 1);
                List<int[]> args = items(t, i + 2, close);
                if (args.size() == 3 && args.get(2)[1] - args.get(2)[0] == 1 && t.get(args.get(2)[0]).equals("3")) {
                    out.add("FORMATDATETIME");
                    out.add("(");
                    out.addAll(functions(t.subList(args.get(1)[0], args.get(1)[1])));
                    out.addAll(List.of(",", "'dd/MM/yy'", ")"));
                    i = close;
                    continue;
                }
            }
            out.add(s);
        }
        return out;
    }

    /** 'dd.MM.yyyy[ HH:mm[:ss]]' literals become 'yyyy-MM-dd HH:mm:ss'. */
    private static List<String> dotDates(List<String> t) {
        List<String> out = new ArrayList<>();
        for (String s : t) {
            // Every string literal in dd.MM.yyyy form is rewritten, including one meant as text,
            // which SQL Server would keep as written.
            Matcher m = isString(s) ? DOT_DATE.matcher(s.substring(1, s.length() - 1)) : null;
            if (m != null && m.matches()) {
                s = "'" + m.group(3) + "-" + m.group(2) + "-" + m.group(1) + " "
                        + (m.group(4) == null ? "00" : m.group(4)) + ":" + (m.group(5) == null ? "00" : m.group(5)) + ":"
                        + (m.group(6) == null ? "00" : m.group(6)) + "'";
            }
            out.add(s);
        }
        return out;
    }

    /**
     * INSERT INTO S.T VALUES(...) without a column list gets the list of the non-identity columns;
     * a '' value for a number or date column becomes 0 or 1900-01-01, as SQL Server converts it.
     */
    private List<String> insert(List<String> t) {
        int values = -1;
        for (int i = 0; i < t.size(); i++) {
            if (is(t.get(i), "VALUES")) {
                values = i;
                break;
            }
        }
        // INSERT S.T without INTO, INSERT ... SELECT and table names without a schema come back
        // unchanged, so their '' values are not converted as SQL Server would convert them.
        if (values < 5 || values + 1 >= t.size() || !t.get(3).equals(".") || !t.get(values + 1).equals("(")) {
            return t;
        }
        List<Column> all = tables.get(t.get(2) + "." + t.get(4));
        if (all == null) {
            return t;
        }
        List<Column> targets = new ArrayList<>();
        List<String> out = new ArrayList<>(t.subList(0, values));
        if (values == 5) {
            List<String> names = new ArrayList<>();
            for (Column c : all) {
                if (!c.identity) {
                    targets.add(c);
                    names.add(c.name);
                }
            }
            out.add("(");
            out.add(String.join(" , ", names));
            out.add(")");
        } else {
            for (int[] r : items(t, 6, values - 1)) {
                targets.add(find(all, t.get(r[0])));
            }
        }
        int close = closing(t, values + 1);
        List<int[]> vals = items(t, values + 2, close);
        if (vals.size() != targets.size()) {
            return t;
        }
        out.addAll(List.of("VALUES", "("));
        for (int k = 0; k < vals.size(); k++) {
            if (k > 0) {
                out.add(",");
            }
            int[] r = vals.get(k);
            boolean empty = r[1] - r[0] == 1 && t.get(r[0]).equals("''");
            out.add(empty ? emptyValue(targets.get(k)) : String.join(" ", t.subList(r[0], r[1])));
        }
        out.addAll(t.subList(close, t.size()));
        return out;
    }

    private static Column find(List<Column> columns, String name) {
        for (Column c : columns) {
            if (c.name.equalsIgnoreCase(name)) {
                return c;
            }
        }
        return null;
    }

    private static String emptyValue(Column c) {
        if (c == null || c.kind == Kind.TEXT) {
            return "''";
        }
        return c.kind == Kind.NUMBER ? "0" : ZERO_DATE;
    }

    /** col = '' where col is a number or date column of a table the statement names: '' becomes 0 / 1900-01-01. */
    private List<String> emptyComparisons(List<String> t) {
        List<Column> columns = new ArrayList<>();
        for (int i = 0; i + 2 < t.size(); i++) {
            // Only '' on the right of = is converted, and only for columns of tables written
            // SCHEMA.TABLE in this statement. SQL Server converts '' for any number or date column
            // and with any comparison.
            if (t.get(i + 1).equals(".") && tables.containsKey(t.get(i) + "." + t.get(i + 2))) {
                columns.addAll(tables.get(t.get(i) + "." + t.get(i + 2)));
            }
        }
        for (int i = 2; i < t.size(); i++) {
            if (t.get(i).equals("''") && t.get(i - 1).equals("=") && isName(t.get(i - 2))) {
                t.set(i, emptyValue(find(columns, t.get(i - 2))));
            }
        }
        return t;
    }
}

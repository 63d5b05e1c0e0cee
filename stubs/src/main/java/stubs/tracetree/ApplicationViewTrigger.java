package stubs.tracetree;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.h2.api.Trigger;

/**
 * Part of the TRACETREE stand-in (stubs/sql/tracetree.sql): the per-application row security the
 * Oracle schema gives each application login. Every application table X is a view over the table
 * X_T showing only the rows of the caller's application; this INSTEAD OF trigger writes the
 * inserts, updates and deletes made on the view into X_T (rows matched on the primary key, or on
 * all columns when X_T has none; null values of an insert take the column defaults of X_T).
 */
public class ApplicationViewTrigger implements Trigger {

    private String table;
    private final List<String> columns = new ArrayList<>();
    private final List<Integer> keys = new ArrayList<>();

    @Override
    public void init(Connection conn, String schemaName, String triggerName, String tableName, boolean before, int type)
            throws SQLException {
        table = schemaName + "." + tableName + "_T";
        try (ResultSet rs = conn.getMetaData().getColumns(null, schemaName, tableName + "_T", null)) {
            while (rs.next())
                columns.add(rs.getString("COLUMN_NAME"));
        }
        try (ResultSet rs = conn.getMetaData().getPrimaryKeys(null, schemaName, tableName + "_T")) {
            while (rs.next())
                keys.add(columns.indexOf(rs.getString("COLUMN_NAME")));
        }
        if (keys.isEmpty())
            for (int i = 0; i < columns.size(); i++)
                keys.add(i);
    }

    @Override
    public void fire(Connection conn, Object[] oldRow, Object[] newRow) throws SQLException {
        StringBuilder sql = new StringBuilder();
        List<Object> args = new ArrayList<>();
        if (oldRow == null) {
            // Columns left null take the column default of X_T (a view has no defaults of its own).
            List<String> names = new ArrayList<>();
            for (int i = 0; i < columns.size(); i++)
                if (newRow[i] != null) {
                    names.add(columns.get(i));
                    args.add(newRow[i]);
                }
            sql.append("INSERT INTO ").append(table).append(" (").append(String.join(", ", names)).append(") VALUES (")
               .append(String.join(", ", java.util.Collections.nCopies(names.size(), "?"))).append(')');
        } else {
            if (newRow == null) {
                sql.append("DELETE FROM ").append(table);
            } else {
                sql.append("UPDATE ").append(table).append(" SET ");
                for (int i = 0; i < columns.size(); i++) {
                    sql.append(i == 0 ? "" : ", ").append(columns.get(i)).append(" = ?");
                    args.add(newRow[i]);
                }
            }
            sql.append(" WHERE ");
            for (int k = 0; k < keys.size(); k++) {
                sql.append(k == 0 ? "" : " AND ").append(columns.get(keys.get(k))).append(" IS NOT DISTINCT FROM ?");
                args.add(oldRow[keys.get(k)]);
            }
        }
        try (PreparedStatement ps = conn.prepareStatement(sql.toString())) {
            for (int i = 0; i < args.size(); i++)
                ps.setObject(i + 1, args.get(i));
            ps.executeUpdate();
        }
    }

    @Override
    public void close() {
    }

    @Override
    public void remove() {
    }
}

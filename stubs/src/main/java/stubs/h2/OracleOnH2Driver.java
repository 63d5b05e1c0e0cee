package stubs.h2;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the Oracle JDBC driver: the Oracle databases run as H2 in Oracle mode here.
 * URL {@code jdbc:h2oracle:<rest>} connects to {@code jdbc:h2:<rest>;MODE=Oracle} with the login and
 * password given (H2 users, created by the stubs/sql scripts). As in Oracle, unqualified names
 * resolve in the schema named after the login when such a schema exists.
 * The only SQL rewritten is the stored-procedure call H2 can't run as written:
 * {@code BEGIN a.b.c(?, ?); END;} and {@code {call a.b.c(?, ?)}} become {@code CALL PUBLIC.A_B_C(?, ?)},
 * i.e. the called name with dots replaced by '_' is an H2 alias (CREATE ALIAS) in schema PUBLIC.
 * Oracle's {@code SELECT UNIQUE} becomes {@code SELECT DISTINCT}; VALUE is no keyword (NON_KEYWORDS=VALUE), and, as
 * Oracle's driver does, closing a connection with auto-commit off commits.
 */
public class OracleOnH2Driver implements Driver {
    public static final String PREFIX = "jdbc:h2oracle:";
    private static final Pattern UNIQUE = Pattern.compile("\\bSELECT\\s+UNIQUE\\b", Pattern.CASE_INSENSITIVE);
    private static final Pattern CALL = Pattern.compile(
        "\\s*(?:BEGIN\\s+([\\w.$#]+)\\s*(\\(.*\\))?\\s*;\\s*END\\s*;?|\\{\\s*call\\s+([\\w.$#]+)\\s*(\\(.*\\))?\\s*\\})\\s*",
        Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    static {
        try {
            DriverManager.registerDriver(new OracleOnH2Driver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /** Returns the SQL H2 runs for the given Oracle SQL (unchanged unless it is a procedure call). */
    public static String translate(String sql) {
        Matcher m = CALL.matcher(sql);
        if (!m.matches()) {
            return UNIQUE.matcher(sql).replaceAll("SELECT DISTINCT");
        }
        boolean block = m.group(1) != null;
        String name = block ? m.group(1) : m.group(3);
        String args = block ? m.group(2) : m.group(4);
        return "CALL PUBLIC." + name.replace('.', '_').toUpperCase() + (args == null ? "()" : args);
    }

    @Override
    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }
        String h2Url = "jdbc:h2:" + url.substring(PREFIX.length());
        if (!h2Url.toUpperCase().contains(";MODE=")) {
            h2Url += ";MODE=Oracle";
        }
        if (!h2Url.toUpperCase().contains(";NON_KEYWORDS=")) {
            h2Url += ";NON_KEYWORDS=VALUE";
        }
        Connection connection = new org.h2.Driver().connect(h2Url, info);
        String user = info == null ? null : info.getProperty("user");
        if (user != null && !user.isEmpty()) {
            try (ResultSet rs = connection.getMetaData().getSchemas()) {
                while (rs.next()) {
                    if (rs.getString(1).equals(user.toUpperCase())) {
                        connection.setSchema(rs.getString(1));
                    }
                }
            }
        }
        return (Connection) wrap(connection, Connection.class);
    }

    /** Proxies a Connection or Statement so that every SQL string passed in goes through translate. */
    private static Object wrap(Object target, Class<?> type) {
        InvocationHandler handler = (proxy, method, args) -> {
            if (args != null && args.length > 0 && args[0] instanceof String && isSqlMethod(method)) {
                args[0] = translate((String) args[0]);
            }
            try {
                if (method.getName().equals("close") && target instanceof Connection
                        && !((Connection) target).isClosed() && !((Connection) target).getAutoCommit()) {
                    ((Connection) target).commit();
                }
                Object result = method.invoke(target, args);
                if (method.getName().equals("createStatement")) {
                    return wrap(result, Statement.class);
                }
                return result;
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        };
        return Proxy.newProxyInstance(OracleOnH2Driver.class.getClassLoader(), new Class<?>[] { type }, handler);
    }

    private static boolean isSqlMethod(Method method) {
        String n = method.getName();
        return n.startsWith("prepare") || n.startsWith("execute") || n.equals("addBatch") || n.equals("nativeSQL");
    }

    @Override
    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(PREFIX);
    }

    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    @Override
    public int getMajorVersion() {
        return 1;
    }

    @Override
    public int getMinorVersion() {
        return 0;
    }

    @Override
    public boolean jdbcCompliant() {
        return false;
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}

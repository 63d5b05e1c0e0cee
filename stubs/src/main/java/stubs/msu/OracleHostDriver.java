package stubs.msu;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import stubs.h2.OracleOnH2Driver;

/**
 * Stand-in for the Oracle thin driver's network address: an Oracle thin URL
 * {@code jdbc:oracle:thin:@<host>:...} whose host has the setting {@code -Doracle.host.<host>=<jdbc url>}
 * connects to that URL instead (e.g. the H2 stand-in {@code jdbc:h2oracle:...}), with the login and
 * password given. Used for fixed database hosts in code (rept_util.DatabaseTestConnection).
 * The rest of the Driver interface is OracleOnH2Driver's.
 */
public class OracleHostDriver extends OracleOnH2Driver {
	private static final String PREFIX = "jdbc:oracle:thin:@";

	static {
		try {
			DriverManager.registerDriver(new OracleHostDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	/** Returns the URL the setting gives for the host of an Oracle thin URL, or null. */
	static String mapped(String url) {
		if (url == null || !url.startsWith(PREFIX)) {
			return null;
		}
		String host = url.substring(PREFIX.length()).replaceFirst("^//", "").split("[:/]")[0];
		return System.getProperty("oracle.host." + host);
	}

	@Override
	public Connection connect(String url, Properties info) throws SQLException {
		String target = mapped(url);
		return target == null ? null : DriverManager.getConnection(target, info);
	}

	@Override
	public boolean acceptsURL(String url) {
		return mapped(url) != null;
	}
}

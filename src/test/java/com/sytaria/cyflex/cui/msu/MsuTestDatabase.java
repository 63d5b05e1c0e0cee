package com.sytaria.cyflex.cui.msu;

import com.sytaria.cyflex.utilities.CyflexLib;

import java.io.FileReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.h2.tools.Server;

import stubs.msu.MaximoRestServer;

/**
 * Test fixture of the MSU tests: the CellUtil and Maximo databases (stubs/sql scripts on an in-memory
 * H2 served over TCP on a free port), the Maximo REST stand-in and the settings that point at them.
 */
public class MsuTestDatabase {
	public static String url;
	public static MaximoRestServer rest;
	private static Connection admin;

	/** Starts everything once; every call puts the settings back (other tests replace them). */
	public static synchronized Properties start() throws Exception {
		if (url == null) {
			// The stand-in drivers register themselves when loaded (also listed in META-INF/services).
			Class.forName("stubs.h2.OracleOnH2Driver");
			Class.forName("stubs.msu.OracleHostDriver");
			admin = DriverManager.getConnection("jdbc:h2:mem:msutest;MODE=Oracle;DB_CLOSE_DELAY=-1", "sa", "sa");
			for (String script : new String[] { "stubs/sql/cellutil.sql", "stubs/sql/maximo.sql" }) {
				admin.createStatement().execute("RUNSCRIPT FROM '" + script + "'");
			}
			Server tcp = Server.createTcpServer("-tcpPort", "0").start();
			url = "jdbc:h2oracle:tcp://localhost:" + tcp.getPort() + "/mem:msutest;NON_KEYWORDS=VALUE";
			rest = new MaximoRestServer(0, url, "maximo_reader", "maximo");
			System.setProperty("databaseServer", url);
			System.setProperty("oracle.host.db1.example", url);
			System.setProperty("SKIP_MSU_LOADING_CHECK", "true");
		}
		Properties p = new Properties();
		p.load(new FileReader("cyflex_home/cyflex.properties"));
		p.setProperty("com.sytaria.cyflex.cui.msu.maximoServer", url);
		p.setProperty("com.sytaria.cyflex.cui.msu.maximo.createTokenUri", "http://localhost:" + rest.getPort() + "/token");
		p.setProperty("com.sytaria.cyflex.cui.msu.maximo.createWorkOrderUri", "http://localhost:" + rest.getPort() + "/workorders");
		CyflexLib.setProperties(p);
		return p;
	}

	/** Column 1 of every row of the query, as text. */
	public static List<String> query(String sql) throws Exception {
		List<String> values = new ArrayList<>();
		try (Statement s = admin.createStatement(); ResultSet rs = s.executeQuery(sql)) {
			while (rs.next()) {
				values.add(rs.getString(1));
			}
		}
		return values;
	}

	/** Sub-state names active now for the entity. */
	public static List<String> present(String entity) throws Exception {
		return query("SELECT D.SUBSTATENAME FROM CELLUTIL.PRESENTSUBSTATESTATUSDATA P JOIN CELLUTIL.SUBSTATEDICTNRY D"
				+ " ON D.SUBSTATEID = P.SUBSTATEID WHERE P.ENTNAME = '" + entity + "' ORDER BY 1");
	}
}

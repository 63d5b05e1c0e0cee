package stubs.msu;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the Maximo work order REST service (cui.msu.maximo.MaximoApi), on the JDK HttpServer at
 * localhost. POST /token takes {client_id, client_secret, resource} and answers {token_type, access_token};
 * POST /workorders (headers Authorization {"value": token}, targetSystem Maximo) takes {workOrders:[...]}:
 * an order without workOrderNumber is created (WO2001, WO2002, ...), one with a number gets the given
 * status. Orders are kept in memory and, when a JDBC URL is given, in table maximo.workorder.
 * Start: java stubs.msu.MaximoRestServer [port [jdbcUrl user password]] (port default 8099).
 */
public class MaximoRestServer {
	private final ObjectMapper json = new ObjectMapper();
	private final Set<String> tokens = ConcurrentHashMap.newKeySet();
	/** Work orders by number: site, status, description. */
	public final Map<String, String[]> workOrders = new LinkedHashMap<>();
	private final String jdbcUrl, user, password;
	private final HttpServer server;
	private int next = 2001;

	public MaximoRestServer(int port, String jdbcUrl, String user, String password) throws IOException {
		this.jdbcUrl = jdbcUrl;
		this.user = user;
		this.password = password;
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/token", this::token);
		server.createContext("/workorders", this::workOrders);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void token(HttpExchange x) throws IOException {
		ObjectNode request = (ObjectNode) json.readTree(x.getRequestBody());
		// The client_id, client_secret and resource here only have to be present and non-null, and
		// any such request gets a new token, whereas an OAuth 2.0 token endpoint checks the
		// client's credentials and answers invalid_client when they do not authenticate.
		if (!request.hasNonNull("client_id") || !request.hasNonNull("client_secret") || !request.hasNonNull("resource")) {
			send(x, 401, "{\"error\":\"invalid_client\"}");
			return;
		}
		String token = UUID.randomUUID().toString();
		tokens.add(token);
		send(x, 200, "{\"token_type\":\"Bearer\",\"access_token\":\"" + token + "\"}");
	}

	private void workOrders(HttpExchange x) throws IOException {
		String auth = x.getRequestHeaders().getFirst("Authorization");
		String token = auth == null ? null : auth.replaceAll("^\\{\"value\": *\"?|\"?\\}$", "");
		if (token == null || !tokens.contains(token) || !"Maximo".equals(x.getRequestHeaders().getFirst("targetSystem"))) {
			send(x, 401, "not authorized");
			return;
		}
		ArrayNode list = (ArrayNode) json.readTree(x.getRequestBody()).get("workOrders");
		ObjectNode order = (ObjectNode) list.get(0);
		ObjectNode answer = json.createObjectNode();
		String site = order.path("siteId").asText(null);
		String number = order.path("workOrderNumber").asText(null);
		synchronized (this) {
			if (site == null || (number == null && !order.hasNonNull("description"))) {
				answer.put("MessageIdentifier", "BMXAA4195E").put("Message", "A value is required for the site and description.");
				send(x, 500, answer.toString());
				return;
			}
			if (number != null && !workOrders.containsKey(number)) {
				answer.put("MessageIdentifier", "BMXAA4214E").put("Message", "Work order " + number + " does not exist.");
				send(x, 500, answer.toString());
				return;
			}
			try {
				if (number == null) {
					number = "WO" + next++;
					workOrders.put(number, new String[] { site, "WAPPR", order.get("description").asText() });
					store("INSERT INTO MAXIMO.WORKORDER VALUES (?, ?, ?, ?, ?, 'WAPPR', ?, ?)", number,
							order.get("description").asText(), site, order.path("location").asText(null),
							order.path("assetNumber").asText(null), order.path("workType").asText(null), order.path("personGroup").asText(null));
				} else {
					workOrders.get(number)[1] = order.path("status").asText();
					store("UPDATE MAXIMO.WORKORDER SET STATUS = ? WHERE WONUM = ?", order.path("status").asText(), number);
				}
			} catch (SQLException e) {
				answer.put("MessageIdentifier", "BMXAA0000E").put("Message", e.getMessage());
				send(x, 500, answer.toString());
				return;
			}
		}
		answer.put("Status", "Success").put("ReturnCode", 0).put("workOrderNumber", number).put("siteId", site);
		send(x, 200, answer.toString());
	}

	private void store(String sql, String... values) throws SQLException {
		if (jdbcUrl == null) {
			return;
		}
		try (Connection c = DriverManager.getConnection(jdbcUrl, user, password); PreparedStatement s = c.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++) {
				s.setString(i + 1, values[i]);
			}
			s.executeUpdate();
		}
	}

	private static void send(HttpExchange x, int code, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		x.getResponseHeaders().set("Content-Type", "application/json");
		x.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = x.getResponseBody()) {
			out.write(bytes);
		}
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8099;
		MaximoRestServer s = new MaximoRestServer(port, args.length > 1 ? args[1] : null,
				args.length > 2 ? args[2] : null, args.length > 3 ? args[3] : null);
		System.out.println("Maximo REST stand-in on http://localhost:" + s.getPort() + "/token and /workorders");
	}
}

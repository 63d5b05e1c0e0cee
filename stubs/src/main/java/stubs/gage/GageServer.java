package stubs.gage;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the M&TE gage service that ELogEntry's IndysoftApi calls, on the JDK HttpServer at
 * localhost. POST /auth takes {username, password} and answers {authValue} (401 with
 * {error: {code, message}} for other credentials); GET /gages?$filter=ISACTIVE eq '1' AND
 * GAGE_OWNER eq 'X'&$orderby=GAGE_SN with header Authorization: authValue answers
 * {value: [{GAGE_SN}, ...]}: the active gages of owner X, by serial number. Gages are lines
 * "OWNER SERIAL ACTIVE(1/0)" of a text file.
 * Start: java stubs.gage.GageServer [port [gageFile [user password]]] (defaults 8098,
 * stubs/gage/gages.txt, mte_user, mte_password).
 */
public class GageServer {
	private final ObjectMapper json = new ObjectMapper();
	private final Set<String> tokens = ConcurrentHashMap.newKeySet();
	private final List<String[]> gages = new ArrayList<>();
	private final String user, password;
	private final HttpServer server;

	public GageServer(int port, String gageFile, String user, String password) throws IOException {
		this.user = user;
		this.password = password;
		for (String line : Files.readAllLines(Paths.get(gageFile))) {
			String[] f = line.trim().split("\\s+");
			if (f.length == 3 && !line.trim().startsWith("#")) gages.add(f);
		}
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/auth", this::auth);
		server.createContext("/gages", this::query);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void auth(HttpExchange exchange) throws IOException {
		JsonNode request = json.readTree(exchange.getRequestBody());
		if (!"POST".equals(exchange.getRequestMethod()) || !user.equals(request.path("username").asText())
				|| !password.equals(request.path("password").asText())) {
			error(exchange, 401, "Invalid user name or password");
			return;
		}
		String token = UUID.randomUUID().toString();
		tokens.add(token);
		ObjectNode answer = json.createObjectNode();
		answer.put("authValue", token);
		send(exchange, 200, answer);
	}

	private void query(HttpExchange exchange) throws IOException {
		if (!tokens.contains(String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")))) {
			error(exchange, 401, "Not signed in");
			return;
		}
		String query = URLDecoder.decode(String.valueOf(exchange.getRequestURI().getRawQuery()), StandardCharsets.UTF_8);
		Matcher owner = Pattern.compile("GAGE_OWNER eq '((?:[^']|'')*)'").matcher(query);
		if (!owner.find()) {
			error(exchange, 400, "No GAGE_OWNER in filter");
			return;
		}
		String name = owner.group(1).replace("''", "'");
		// Only the owner clause and the literal text "ISACTIVE eq '1'" are read from $filter, and
		// any other clause is ignored here, whereas OData evaluates the whole filter expression.
		boolean activeOnly = query.contains("ISACTIVE eq '1'");
		List<String> serials = new ArrayList<>();
		for (String[] g : gages)
			if (g[0].equals(name) && (!activeOnly || g[2].equals("1"))) serials.add(g[1]);
		// Serials are always sorted ascending in String natural order here, whatever $orderby
		// says, whereas under OData $orderby picks the sort key and direction.
		serials.sort(null);
		ObjectNode answer = json.createObjectNode();
		ArrayNode value = answer.putArray("value");
		for (String s : serials) value.addObject().put("GAGE_SN", s);
		send(exchange, 200, answer);
	}

	private void error(HttpExchange exchange, int status, String message) throws IOException {
		ObjectNode answer = json.createObjectNode();
		ObjectNode error = answer.putObject("error");
		error.put("code", Integer.toString(status));
		error.put("message", message);
		send(exchange, status, answer);
	}

	private void send(HttpExchange exchange, int status, JsonNode body) throws IOException {
		byte[] bytes = json.writeValueAsBytes(body);
		exchange.getResponseHeaders().add("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	public static void main(String[] args) throws IOException {
		GageServer server = new GageServer(args.length > 0 ? Integer.parseInt(args[0]) : 8098,
				args.length > 1 ? args[1] : "stubs/gage/gages.txt", args.length > 2 ? args[2] : "mte_user",
				args.length > 3 ? args[3] : "mte_password");
		System.out.println("Gage service running: http://localhost:" + server.getPort() + "/auth and /gages");
	}
}

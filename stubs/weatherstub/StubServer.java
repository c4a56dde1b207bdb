/*
 * Stand-in for the two servers the app calls and this machine can't reach: the weather server
 * (GET /ig/api?...&weather=NAME, read by WeatherPlusUtil.getWeather and WeatherListHandler) and the
 * cell-tower location server (POST /loc/json, read by WeatherPlusUtil.getStationLocation). Both
 * answer on 127.0.0.1:80 from the cities in cities.txt beside this file; stubs/hosts points the
 * app's host names at this machine.
 */
package weatherstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

	public static final String DATA_FILE = "stubs/weatherstub/cities.txt";
	/** Spelled as WeatherPlusUtil.getWeather's sixth-day rule expects, Monday first. */
	private static final String[] DAYS = { "Mon", "Tues", "Wed", "Thurs", "Fri", "Sat", "Sun" };

	/**
	 * Starts both servers once for this JVM; later calls do nothing. A system property marks the
	 * start, since each Robolectric sandbox loads this class anew.
	 */
	public static synchronized void start() throws IOException {
		if (System.getProperty("weatherstub.started") != null) {
			return;
		}
		List<String[]> cities = new ArrayList<String[]>();
		for (String line : Files.readAllLines(Paths.get(DATA_FILE), StandardCharsets.UTF_8)) {
			if (!line.isBlank() && !line.startsWith("#")) {
				cities.add(line.split("\\|"));
			}
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/ig/api", exchange -> weather(exchange, cities));
		server.createContext("/loc/json", exchange -> location(exchange, cities));
		server.start();
		System.setProperty("weatherstub.started", "true");
	}

	private static void weather(HttpExchange exchange, List<String[]> cities) throws IOException {
		String name = "";
		String query = exchange.getRequestURI().getRawQuery();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			if (pair.startsWith("weather=")) {
				name = URLDecoder.decode(pair.substring(8), StandardCharsets.UTF_8).trim();
			}
		}
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\"?><xml_api_reply version=\"1\"><weather>");
		String[] city = null;
		for (String[] c : cities) {
			if (c[0].equalsIgnoreCase(name)) {
				city = c;
			}
		}
		if (city == null) {
			xml.append("<problem_cause data=\"\"/>");
		} else {
			xml.append("<forecast_information>").append(data("city", city[0] + ", " + city[1]))
					.append("</forecast_information>");
			xml.append("<current_conditions>").append(data("condition", city[3])).append(data("temp_f", city[4]))
					.append(data("humidity", city[5])).append(data("wind_condition", city[6]))
					.append("</current_conditions>");
			int today = LocalDate.now().getDayOfWeek().getValue() - 1;
			String[] days = city[7].split(";");
			for (int i = 0; i < days.length; i++) {
				String[] day = days[i].split("/");
				xml.append("<forecast_conditions>").append(data("day_of_week", DAYS[(today + i) % 7]))
						.append(data("low", day[0])).append(data("high", day[1])).append(data("condition", day[2]))
						.append("</forecast_conditions>");
			}
		}
		xml.append("</weather></xml_api_reply>");
		send(exchange, 200, "text/xml; charset=GBK", xml.toString().getBytes(Charset.forName("GBK")));
	}

	private static String data(String element, String value) {
		return "<" + element + " data=\"" + value.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;")
				+ "\"/>";
	}

	private static void location(HttpExchange exchange, List<String[]> cities) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String tower = number(body, "cell_id") + ":" + number(body, "location_area_code") + ":"
				+ number(body, "mobile_country_code") + ":" + number(body, "mobile_network_code");
		for (String[] c : cities) {
			if ((" " + c[2] + " ").contains(" " + tower + " ")) {
				String json = "{\"location\":{\"address\":{\"city\":\"" + c[0] + "\",\"region\":\"" + c[1] + "\"}}}\n";
				send(exchange, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
				return;
			}
		}
		send(exchange, 404, "text/plain", new byte[0]);
	}

	/** The first number given to key in the request's JSON, or "?" when there is none. */
	private static String number(String json, String key) {
		Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*(-?\\d+)").matcher(json);
		return m.find() ? String.valueOf(Long.parseLong(m.group(1))) : "?";
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}

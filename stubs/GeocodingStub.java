/*
 * Stand-in for Google's geocoding server, for trying --api here: it is not Google's service. It
 * serves only GET /maps/api/geocode/json?address=...&key=... in the JSON shape that the
 * google-maps-services library reads, from an address table (address;latitude;longitude, e.g.
 * stubs/geocoding-addresses.csv): status OK with the table's location for an address in it,
 * ZERO_RESULTS for any other.
 *
 * Start: java stubs/GeocodingStub.java PORT stubs/geocoding-addresses.csv
 * and point the tool at it with -Dgoogle.maps.base-url=http://localhost:PORT
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class GeocodingStub {

    public static void main(String[] args) throws IOException {
        Map<String, double[]> addresses = new HashMap<>();
        for (String line : Files.readAllLines(Path.of(args[1]), StandardCharsets.UTF_8)) {
            String[] columns = line.split(";");
            if (columns.length == 3 && !line.startsWith("#")) {
                addresses.put(columns[0].trim(), new double[]{Double.parseDouble(columns[1]), Double.parseDouble(columns[2])});
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
        server.createContext("/maps/api/geocode/json", exchange -> answer(exchange, addresses));
        server.start();
        System.out.println("Geocoding stand-in on http://localhost:" + args[0] + " with " + addresses.size() + " addresses");
    }

    private static void answer(HttpExchange exchange, Map<String, double[]> addresses) throws IOException {
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String parameter : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] pair = parameter.split("=", 2);
            query.put(pair[0], pair.length < 2 ? "" : URLDecoder.decode(pair[1], StandardCharsets.UTF_8));
        }
        // The key parameter is ignored, unlike Google's service, which answers REQUEST_DENIED
        // without a valid key; an address matches only exactly as written in the table, with no
        // free-form geocoding.
        String address = query.getOrDefault("address", "").trim();
        double[] location = addresses.get(address);
        String json = location == null
                ? "{\"status\":\"ZERO_RESULTS\",\"results\":[]}"
                : String.format(Locale.ROOT, "{\"status\":\"OK\",\"results\":[{\"formatted_address\":\"%s\","
                        + "\"geometry\":{\"location\":{\"lat\":%s,\"lng\":%s},\"location_type\":\"ROOFTOP\"}}]}",
                        address.replace("\"", "\\\""), location[0], location[1]);
        System.out.println("geocode '" + address + "' -> " + (location == null ? "ZERO_RESULTS" : "OK"));
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}

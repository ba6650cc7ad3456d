// Stand-in for the family app's backend REST API (the calls in rest/APIInterface.java),
// plus one provider-side call to change an appointment's status. Data comes from a JSON file.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Serves the REST calls from a JSON file read once by start, keeping each appointment in memory
 * keyed by its AppointmentId. Every request goes through handle, which builds a route from method
 * and path and, holding this object's lock, asks answer for a body: null gives 404, "" gives 200
 * with no body, and any runtime error gives 400. Routes after the first switch need an
 * appointmentId query parameter naming a known appointment. The start, decline and setstatus calls
 * change that appointment's Details in place, so later detail requests see the new status, but
 * nothing is written back to the file.
 */
public class BackendServer {

    private static final int STATUS_TRANSFERRED = 4;
    private static final int FAMILY_STARTED_ID = 3;
    private static final String FAMILY_STARTED = "Started";
    private static final int FAMILY_DECLINED_ID = 7;
    private static final String FAMILY_DECLINED = "Declined";

    private final Gson gson = new Gson();
    private final JsonObject data;
    private final Map<Integer, JsonObject> appointments = new HashMap<>();
    private final Map<Integer, String> deviceTokens = new HashMap<>();
    private HttpServer server;
    private ExecutorService executor;

    private BackendServer(JsonObject data) {
        this.data = data;
        for (JsonElement element : data.getAsJsonArray("Appointments")) {
            JsonObject appointment = element.getAsJsonObject();
            appointments.put(appointment.get("AppointmentId").getAsInt(), appointment);
        }
    }

    public static BackendServer start(int port, String dataFile) throws IOException {
        JsonObject data;
        try (Reader reader = Files.newBufferedReader(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            data = new Gson().fromJson(reader, JsonObject.class);
        }
        BackendServer backend = new BackendServer(data);
        backend.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        backend.server.createContext("/", backend::handle);
        backend.executor = Executors.newCachedThreadPool();
        backend.server.setExecutor(backend.executor);
        backend.server.start();
        return backend;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public synchronized String deviceToken(int appointmentId) {
        return deviceTokens.get(appointmentId);
    }

    private void setStatus(int appointmentId, int statusId) {
        JsonObject details = details(appointmentId);
        if (details == null) {
            throw new IllegalArgumentException("Unknown appointment " + appointmentId);
        }
        JsonElement name = data.getAsJsonObject("StatusNames").get(String.valueOf(statusId));
        details.addProperty("LastStatusId", statusId);
        details.addProperty("LastStatus", name == null ? "" : name.getAsString());
        if (statusId == STATUS_TRANSFERRED) {
            details.addProperty("IsAppointmentTransferred", true);
            details.add("TransferredProviderName", appointments.get(appointmentId).get("TransferTo"));
        }
    }

    private JsonObject details(int appointmentId) {
        JsonObject appointment = appointments.get(appointmentId);
        return appointment == null ? null : appointment.getAsJsonObject("Details");
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String route = exchange.getRequestMethod() + " " + path;
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            String body = null;
            synchronized (this) {
                Object answer = answer(route, query, exchange);
                if (answer != null) {
                    body = answer instanceof String ? (String) answer : gson.toJson(answer);
                }
            }
            send(exchange, body == null ? 404 : 200, body);
        } catch (RuntimeException e) {
            send(exchange, 400, null);
        } finally {
            exchange.close();
        }
    }

    // Returns the JSON to send (a JsonElement, or "" for an empty body), or null for 404.
    private Object answer(String route, Map<String, String> query, HttpExchange exchange) throws IOException {
        switch (route) {
            case "GET /masterdata/getmobileapppagelinks":
                return data.get("Links");
            case "GET /appointment/getcurrentandroidversionforfamilyapp": {
                JsonObject version = new JsonObject();
                version.add("Version", data.get("Version"));
                return version;
            }
            case "GET /appointment/getappointmentid":
                for (Map.Entry<Integer, JsonObject> entry : appointments.entrySet()) {
                    if (entry.getValue().get("RandomMeetingId").getAsString().equals(query.get("randommeetingid"))) {
                        JsonObject result = new JsonObject();
                        result.addProperty("AppointmentId", entry.getKey());
                        return result;
                    }
                }
                return null;
            case "POST /appointment/registerdevicetokenforfamily": {
                JsonObject body;
                try (Reader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
                    body = gson.fromJson(reader, JsonObject.class);
                }
                int appointmentId = body.get("AppointmentId").getAsInt();
                if (details(appointmentId) == null) {
                    return null;
                }
                deviceTokens.put(appointmentId, body.get("DeviceToken").getAsString());
                return "";
            }
            default:
                break;
        }
        Integer appointmentId = appointmentId(query);
        JsonObject details = appointmentId == null ? null : details(appointmentId);
        if (details == null) {
            return null;
        }
        switch (route) {
            case "GET /appointment/appointmentdetailsforfamily":
                return details;
            case "GET /appointment/getsessioninfoforfamily": {
                String sessionId = appointments.get(appointmentId).get("SessionId").getAsString();
                JsonObject session = new JsonObject();
                session.addProperty("SessionId", sessionId);
                session.addProperty("Token", "T-" + sessionId + "-" + UUID.randomUUID());
                return session;
            }
            case "GET /appointment/appointmentstartedbyfamily":
                details.addProperty("FamilyMemberLastStatus", FAMILY_STARTED);
                details.addProperty("FamilyMemberLastStatusId", FAMILY_STARTED_ID);
                return new JsonPrimitive(true);
            case "GET /appointment/appointmentdeclinedbyfamily":
                details.addProperty("FamilyMemberLastStatus", FAMILY_DECLINED);
                details.addProperty("FamilyMemberLastStatusId", FAMILY_DECLINED_ID);
                return new JsonPrimitive(true);
            case "GET /provider/setstatus":
                setStatus(appointmentId, Integer.parseInt(query.get("statusId")));
                return new JsonPrimitive(true);
            default:
                return null;
        }
    }

    private static Integer appointmentId(Map<String, String> query) {
        try {
            return Integer.valueOf(query.get("appointmentId"));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Map<String, String> query(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> result = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int equals = pair.indexOf('=');
                String key = equals < 0 ? pair : pair.substring(0, equals);
                String value = equals < 0 ? "" : pair.substring(equals + 1);
                result.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        return result;
    }

    private static void send(HttpExchange exchange, int code, String body) throws IOException {
        if (body == null || body.isEmpty()) {
            exchange.sendResponseHeaders(code, -1);
            return;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

/*
 * Stand-in for the games portal (a server that cannot be had here), used by the tests and by the
 * README's start command. It is not shipped in the app.
 */
package portal;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers the portal's paths under /appdata/ from seed.json plus what was stored since the last
 * reset. All state is guarded by the class lock.
 */
public final class Portal {
    private static final List<String> RATINGS = Arrays.asList("BreakfastFeedback", "LunchFeedback",
            "SnacksFeedback", "DinnerFeedback", "TeamReachVenueFeedback", "TeamReachHotelFeedback", "Comment");
    private static final List<String> FLAGS = Arrays.asList("Breakfast", "Lunch", "Snacks", "Dinner",
            "TeamReachVenue", "TeamReachHotel");

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private static String url;
    private static JsonObject seed;
    private static final List<String> requests = new ArrayList<>();
    // Keyed by profileId + "/" + date.
    private static final Map<String, JsonObject> attendance = new HashMap<>();
    // Keyed by CDM id.
    private static final Map<String, JsonObject> feedback = new HashMap<>();
    private static final Map<String, JsonObject> kits = new HashMap<>();

    private Portal() {
    }

    /** Starts the server once per JVM, sets the "portal.url" property and returns the base URL. */
    public static synchronized String start() {
        if (url != null) {
            return url;
        }
        try {
            seed = JsonParser.parseReader(new InputStreamReader(
                    Portal.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    respond(exchange);
                }
            });
            server.setExecutor(null);
            server.start();
            url = "http://127.0.0.1:" + server.getAddress().getPort() + "/appdata/";
        } catch (IOException e) {
            throw new IllegalStateException("Portal stand-in did not start", e);
        }
        System.setProperty("portal.url", url);
        return url;
    }

    /** Drops everything stored or recorded since the seed was loaded. */
    public static synchronized void reset() {
        requests.clear();
        attendance.clear();
        feedback.clear();
        kits.clear();
    }

    /** The request paths after "/appdata/" (decoded) since the last reset. */
    public static synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    private static void respond(HttpExchange exchange) throws IOException {
        String raw = exchange.getRequestURI().getRawPath();
        JsonObject reply = null;
        if (raw.startsWith("/appdata/")) {
            String[] parts = raw.substring("/appdata/".length()).split("/", -1);
            for (int i = 0; i < parts.length; i++) {
                // '+' is literal in a path, so keep it from turning into a space.
                parts[i] = URLDecoder.decode(parts[i].replace("+", "%2B"), "UTF-8");
            }
            JsonElement body = parts[0].equals("saveFeedback") ? JsonParser.parseReader(
                    new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) : null;
            reply = answer(parts, body);
        }
        int code = 200;
        if (reply == null) {
            code = 404;
            reply = reply("Not found", null);
        }
        byte[] out = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, out.length);
        OutputStream stream = exchange.getResponseBody();
        stream.write(out);
        stream.close();
    }

    /** The reply to one request, or null for an unknown path. */
    private static synchronized JsonObject answer(String[] p, JsonElement body) {
        requests.add(String.join("/", p));
        switch (p[0]) {
            case "sportslist":
                return ok(seed.get("sports"));
            case "venuelist":
                return ok(seed.get("venues"));
            case "HotelList":
                return ok(seed.get("hotels"));
            case "CotactList":
                return ok(seed.get("contacts"));
            case "FunctionalAreaList":
                return ok(seed.get("areas"));
            case "ScheduleList":
                return ok(filter("schedule", arg(p, 1), arg(p, 2), arg(p, 3)));
            case "Result":
                return ok(filter("results", arg(p, 1), arg(p, 2), arg(p, 3)));
            case "ResponsibilityList":
                JsonArray duties = new JsonArray();
                for (JsonElement e : seed.getAsJsonArray("responsibilities")) {
                    if (str(e, "AreaID").equals(arg(p, 1))) {
                        duties.add(e);
                    }
                }
                return ok(duties);
            case "PlayerLogin":
            case "CdmLogin":
                JsonObject user = find(p[0].equals("PlayerLogin") ? "players" : "cdms", "EmailID", arg(p, 1));
                if (user == null || !str(user, "Password").equals(arg(p, 2))) {
                    return reply("Invalid email or password", new JsonObject());
                }
                JsonObject login = new JsonObject();
                login.add("ID", user.get("ID"));
                login.add("EmailID", user.get("EmailID"));
                return ok(login);
            case "VolunteerLogin":
                JsonObject volunteer = find("volunteers", "ProfileMobileNo", arg(p, 1));
                JsonObject sent = new JsonObject();
                sent.addProperty("status", volunteer == null ? "404" : "200");
                sent.addProperty("message", volunteer == null ? "User/Volunteer not found" : "OTP Sent");
                if (volunteer != null) {
                    JsonObject otp = new JsonObject();
                    otp.addProperty("OTP", arg(p, 2));
                    otp.add("ProfileID", volunteer.get("ProfileID"));
                    sent.add("result", otp);
                }
                return sent;
            case "getProfile":
                JsonObject profile = find("volunteers", "ProfileID", arg(p, 1));
                boolean sameType = profile != null && str(profile, "ProfileType").equalsIgnoreCase(arg(p, 2));
                return ok(sameType ? profile : new JsonObject());
            case "GetAttendance":
                return ok(attendance(arg(p, 1), null));
            case "Attendance":
                return ok(attendance(arg(p, 1), arg(p, 2)));
            case "getfeedback":
                JsonObject saved = feedback.get(arg(p, 1));
                return ok(saved == null ? new JsonObject() : saved);
            case "saveFeedback":
                if (body == null || !body.isJsonObject() || !body.getAsJsonObject().has("Cdm_ID")) {
                    return reply("Invalid request", null);
                }
                JsonObject posted = body.getAsJsonObject();
                JsonObject record = feedback(str(posted, "Cdm_ID"));
                for (String key : RATINGS) {
                    if (posted.has(key)) {
                        record.addProperty(key, str(posted, key));
                    }
                }
                return ok(record);
            case "FoodTravelStatus":
                if (!FLAGS.contains(arg(p, 1))) {
                    return reply("Invalid key", null);
                }
                JsonObject flags = feedback(arg(p, 3));
                flags.addProperty(arg(p, 1), arg(p, 2));
                return ok(flags);
            case "KitList":
                return ok(kit(arg(p, 1)));
            case "Kit1":
            case "Kit2":
                JsonObject kit = kit(arg(p, 1));
                if (kit.has(p[0])) {
                    kit.addProperty(p[0], "Y");
                }
                return ok(kit);
            default:
                return null;
        }
    }

    /** Seed rows whose sport, venue and date match; "All" matches any. */
    private static JsonArray filter(String list, String sport, String venue, String date) {
        JsonArray rows = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray(list)) {
            if (matches(sport, e, "SportsID") && matches(venue, e, "VenueID") && matches(date, e, "ScheduleDate")) {
                rows.add(e);
            }
        }
        return rows;
    }

    private static boolean matches(String wanted, JsonElement row, String key) {
        return wanted.equals("All") || wanted.equals(str(row, key));
    }

    /** Today's in/out times; a non-null location marks in, then out. */
    private static JsonArray attendance(String profileId, String location) {
        String key = profileId + "/" + LocalDate.now();
        JsonObject day = attendance.get(key);
        if (location != null) {
            String now = LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm"));
            if (day == null) {
                day = new JsonObject();
                day.addProperty("InTime", now);
                day.addProperty("OutTime", "-");
                attendance.put(key, day);
            } else {
                day.addProperty("OutTime", now);
            }
            day.addProperty("Location", location);
        }
        if (day == null) {
            day = new JsonObject();
            day.addProperty("InTime", "-");
            day.addProperty("OutTime", "-");
        }
        JsonArray days = new JsonArray();
        days.add(day);
        return days;
    }

    /** The stored feedback record of a CDM, created with defaults on first use. */
    private static JsonObject feedback(String cdmId) {
        JsonObject record = feedback.get(cdmId);
        if (record == null) {
            record = new JsonObject();
            for (String key : RATINGS) {
                record.addProperty(key, "");
            }
            for (String key : FLAGS) {
                record.addProperty(key, "N");
            }
            feedback.put(cdmId, record);
        }
        return record;
    }

    /** The kit record of a CDM's team, or an empty object for an unknown CDM. */
    private static JsonObject kit(String cdmId) {
        JsonObject cdm = find("cdms", "ID", cdmId);
        if (cdm == null) {
            return new JsonObject();
        }
        JsonObject kit = kits.get(cdmId);
        if (kit == null) {
            kit = new JsonObject();
            kit.add("TeamName", cdm.get("TeamName"));
            kit.addProperty("Kit1", "N");
            kit.addProperty("Kit2", "N");
            kits.put(cdmId, kit);
        }
        return kit;
    }

    private static JsonObject find(String list, String key, String value) {
        for (JsonElement e : seed.getAsJsonArray(list)) {
            if (str(e, key).equalsIgnoreCase(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String str(JsonElement row, String key) {
        JsonElement value = row.getAsJsonObject().get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static String arg(String[] parts, int index) {
        return index < parts.length ? parts[index] : "";
    }

    private static JsonObject ok(JsonElement result) {
        return reply("success", result);
    }

    private static JsonObject reply(String message, JsonElement result) {
        JsonObject reply = new JsonObject();
        reply.addProperty("message", message);
        if (result != null) {
            reply.add("result", result);
        }
        return reply;
    }
}

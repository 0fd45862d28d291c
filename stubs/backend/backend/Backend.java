/*
 * Stand-in for the app's backend, which cannot be had here: a small HTTP server that answers every
 * path the app calls from the buildings of buildings.json and from what is posted to it. The app's
 * host names reach it through http.proxyHost/http.proxyPort. Verification codes are 'sent' by
 * printing them.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import javax.imageio.ImageIO;

public class Backend {
    private static HttpServer server;

    private static final Map<String, JsonObject> buildings = new HashMap<>();
    private static final JsonArray order = new JsonArray();
    private static final Map<String, String> codes = new HashMap<>();
    private static final Map<String, Integer> views = new HashMap<>();
    private static final List<Map<String, String>> bookings = new ArrayList<>();
    private static final SecureRandom random = new SecureRandom();

    /** Starts the server once, on the port of the backend.port property. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        try (InputStream in = Backend.class.getResourceAsStream("/buildings.json")) {
            for (JsonElement building : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonArray()) {
                buildings.put(building.getAsJsonObject().get("id").getAsString(), building.getAsJsonObject());
                order.add(building);
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("backend.port", 18080)), 0);
        server.createContext("/", Backend::handle);
        server.start();
    }

    public static synchronized String codeSentTo(String phone) {
        return codes.get(phone);
    }

    public static synchronized int views(String buildingId) {
        return views.containsKey(buildingId) ? views.get(buildingId) : 0;
    }

    public static synchronized List<Map<String, String>> bookings() {
        return new ArrayList<>(bookings);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String[] parts = path.split("/");
        String last = parts[parts.length - 1];
        byte[] body;
        String type = "application/json; charset=UTF-8";
        synchronized (Backend.class) {
            if (path.startsWith("/images/")) {
                body = png(last);
                type = "image/png";
            } else if (path.equals("/buildings")) {
                body = reply("200", "ok", buildingList());
            } else if (path.equals("/browse")) {
                body = browse(form(exchange));
            } else if (path.equals("/consultation")) {
                body = consult(form(exchange));
            } else if (path.startsWith("/verify/phone/")) {
                String code = String.format("%04d", random.nextInt(10000));
                codes.put(last, code);
                System.out.println("verify code for " + last + ": " + code);
                body = reply("200", "验证码已发送", null);
            } else if (buildings.containsKey(last) && parts.length == 4 && parts[2].equals("building")) {
                JsonObject data = buildingData(parts[1], buildings.get(last));
                body = data == null ? null : reply("200", "ok", data);
            } else {
                body = null;
            }
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static JsonObject buildingList() {
        JsonArray list = new JsonArray();
        for (JsonElement element : order) {
            JsonObject building = element.getAsJsonObject();
            JsonObject item = new JsonObject();
            for (String key : new String[]{"id", "name", "keyword", "hot"}) {
                item.add(key, building.get(key));
            }
            item.addProperty("thumb", image(building));
            item.addProperty("building_ads", "/ads/building/" + building.get("id").getAsString());
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("more", "0");
        return data;
    }

    /** The data of one building for /ads, /house, /buildingInfo and /map. */
    private static JsonObject buildingData(String kind, JsonObject building) {
        String id = building.get("id").getAsString();
        JsonObject data = new JsonObject();
        for (String key : new String[]{"id", "name", "lng", "lat"}) {
            data.add(key, building.get(key));
        }
        if (kind.equals("ads")) {
            data.addProperty("url", "/house/building/" + id);
            data.add("thumbs", images(building.getAsJsonArray("ads")));
        } else if (kind.equals("house")) {
            data.addProperty("thumb", image(building));
            data.add("address", building.get("address"));
            for (Map.Entry<String, JsonElement> field : building.getAsJsonObject("info").entrySet()) {
                data.add(field.getKey(), field.getValue());
            }
            // A building with no unit types published yet gets no list.
            if (building.has("units")) {
                JsonArray list = new JsonArray();
                for (JsonElement element : building.getAsJsonArray("units")) {
                    JsonObject unit = element.getAsJsonObject().deepCopy();
                    double total = unit.get("area").getAsDouble() * unit.get("yf_price").getAsDouble() / 10000;
                    unit.addProperty("total_price", String.valueOf(Math.round(total)));
                    unit.addProperty("unit_map", "/images/unit_" + unit.get("id").getAsString() + ".png");
                    list.add(unit);
                }
                data.add("list", list);
            }
            data.add("detail", images(building.getAsJsonArray("detail")));
        } else if (kind.equals("buildingInfo")) {
            data.add("address", building.get("address"));
            data.add("add_at", building.get("add_at"));
            data.addProperty("thumb", image(building));
        } else if (kind.equals("map")) {
            for (Map.Entry<String, JsonElement> field : building.getAsJsonObject("map").entrySet()) {
                data.add(field.getKey(), field.getValue());
            }
        } else {
            return null;
        }
        return data;
    }

    private static byte[] browse(Map<String, String> form) {
        String id = form.get("building_id");
        if (!buildings.containsKey(id)) {
            return reply("404", "楼盘不存在", null);
        }
        if (!md5(id + form.get("time")).equals(form.get("sign"))) {
            return reply("403", "签名错误", null);
        }
        views.put(id, views(id) + 1);
        return reply("200", "ok", null);
    }

    private static byte[] consult(Map<String, String> form) {
        String id = form.get("building_id");
        String phone = form.get("phone");
        if (!buildings.containsKey(id)) {
            return reply("404", "楼盘不存在", null);
        }
        if (!md5(id + form.get("time") + phone).equals(form.get("sign"))) {
            return reply("403", "签名错误", null);
        }
        if (codes.get(phone) == null || !codes.get(phone).equals(form.get("verify"))) {
            return reply("400", "验证码错误", null);
        }
        codes.remove(phone);
        bookings.add(form);
        return reply("200", "预约成功", null);
    }

    private static byte[] reply(String code, String message, JsonObject data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("message", message);
        if (data != null) {
            reply.add("data", data);
        }
        return new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8);
    }

    private static JsonArray images(JsonArray names) {
        JsonArray paths = new JsonArray();
        for (JsonElement name : names) {
            paths.add("/images/" + name.getAsString());
        }
        return paths;
    }

    /** The building's photo: its first ad, or one named after it when it has none. */
    private static String image(JsonObject building) {
        JsonArray names = building.getAsJsonArray("ads");
        return "/images/" + (names.size() > 0 ? names.get(0).getAsString() : "b" + building.get("id").getAsString() + ".png");
    }

    /** A small picture of one colour, chosen by its name. */
    private static byte[] png(String name) throws IOException {
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        int colour = name.hashCode() & 0xffffff;
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 48; y++) {
                image.setRGB(x, y, colour);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        Scanner scanner = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
        String body = scanner.hasNext() ? scanner.next() : "";
        for (String pair : body.split("&")) {
            String[] nameValue = pair.split("=", 2);
            if (nameValue.length == 2 && !form.containsKey(nameValue[0])) {
                form.put(URLDecoder.decode(nameValue[0], "UTF-8"), URLDecoder.decode(nameValue[1], "UTF-8"));
            }
        }
        return form;
    }

    private static String md5(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, hash));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

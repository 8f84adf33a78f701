/*
 * Stand-in for the app's PHP webservice (webservice/probid_*.php on CONST.ROOT_ADDRESS), which
 * can't be had here: a small HTTP server on the JDK's com.sun.net.httpserver. Its data lives in
 * memory, starting from stubs/seed/seed.json and the images beside it; every answer is computed
 * from that data and from what the app posts. It reads url-encoded and multipart forms, a
 * repeated field counting by its last value, and answers with the keys the app reads. Pages hold
 * 10 rows, "var" counting from 1.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AuctionWebservice {

    public static final Path SEED = Paths.get("stubs", "seed", "seed.json");
    private static final int PAGE = 10;
    private static final int DAY = 86400;

    private HttpServer server;
    private final List<JsonObject> categories = new ArrayList<>();
    private final List<JsonObject> users = new ArrayList<>();
    private final List<JsonObject> auctions = new ArrayList<>();
    private final List<JsonObject> wantedAds = new ArrayList<>();
    private final Map<String, byte[]> images = new HashMap<>();

    /** Loads the seed and listens on the given port of every address. */
    public AuctionWebservice start(int port) throws IOException {
        reset();
        server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** Drops everything posted since the start: the data is the seed's again. */
    public synchronized void reset() throws IOException {
        JsonObject seed = new JsonParser().parse(new String(Files.readAllBytes(SEED), StandardCharsets.UTF_8)).getAsJsonObject();
        categories.clear();
        users.clear();
        auctions.clear();
        wantedAds.clear();
        images.clear();
        seed.getAsJsonArray("categories").forEach(e -> categories.add(e.getAsJsonObject()));
        seed.getAsJsonArray("users").forEach(e -> users.add(e.getAsJsonObject()));
        seed.getAsJsonArray("auctions").forEach(e -> auctions.add(e.getAsJsonObject()));
        seed.getAsJsonArray("wanted_ads").forEach(e -> wantedAds.add(e.getAsJsonObject()));
        try (var files = Files.list(SEED.resolveSibling("images"))) {
            for (Path file : (Iterable<Path>) files::iterator)
                images.put("images/" + file.getFileName(), Files.readAllBytes(file));
        }
    }

    /** The auction as the server holds it, or null; for checking what a job did. */
    public synchronized JsonObject auction(String auctionId) {
        return find(auctions, "auction_id", auctionId);
    }

    /** Every auction, newest first. */
    public synchronized List<JsonObject> auctions() {
        List<JsonObject> all = new ArrayList<>(auctions);
        all.sort((a, b) -> Integer.parseInt(b.get("auction_id").getAsString()) - Integer.parseInt(a.get("auction_id").getAsString()));
        return all;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(1);
            byte[] image;
            synchronized (this) {
                image = images.get(path);
            }
            if (image != null) {
                send(exchange, 200, image, path.endsWith(".png") ? "image/png" : "image/jpeg");
                return;
            }
            Form form = new Form(exchange);
            JsonObject answer;
            synchronized (this) {
                answer = answer(path, form);
            }
            if (answer == null)
                send(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8), "text/plain");
            else
                send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
        }
    }

    private JsonObject answer(String path, Form form) throws IOException {
        switch (path) {
            case "webservice/probid_auctions.php":
                return rows("probid_auctions", form, a -> approved(a)
                        && (form.get("category_id").isEmpty() || form.get("category_id").equals(str(a, "category_id"))));
            case "webservice/probid_auctions_search.php":
                return rows("probid_auctions", form, a -> approved(a) && (form.has("id")
                        ? form.get("id").trim().equals(str(a, "auction_id"))
                        : str(a, "name").toLowerCase().contains(form.get("name").trim().toLowerCase())));
            case "webservice/probid_auctions_user.php":
                return rows("probid_auctions", form, a -> form.get("user_id").equals(str(a, "user_id")));
            case "webservice/probid_auctions_add.php":
                return code("probid_auctions_add", save(form, null));
            case "webservice/probid_auctions_edit.php":
                return code("probid_auctions_edit", save(form, find(auctions, "auction_id", form.get("auction_id"))));
            case "webservice/probid_auction_delete.php":
                return code("probid_auction_delete", auctions.remove(find(auctions, "auction_id", form.get("auction_id")))
                        ? "DELETED_SUCCESSFULL" : "AUCTION_NOT_FOUND");
            case "webservice/probid_categories.php":
                JsonObject tree = new JsonObject();
                tree.add("probid_categories", children("0"));
                return tree;
            case "webservice/probid_users_register.php":
                return code("probid_users_register", register(form));
            case "webservice/probid_users.php":
                JsonObject user = find(users, "username", form.get("username"));
                if (user == null || !str(user, "password").equals(form.get("password")))
                    return code("probid_users", "INVALID_USERNAME_OR_PASSWORD");
                JsonObject login = code("probid_users", "LOGIN_SUCCESSFULL");
                login.addProperty("user_id", str(user, "user_id"));
                return login;
            case "webservice/probid_users_preview.php":
                JsonObject found = find(users, "username", form.get("username"));
                if (found == null)
                    return code("probid_users_preview", "USER_NOT_FOUND");
                JsonObject preview = new JsonObject();
                for (String key : new String[]{"first_name", "last_name", "email", "city", "phone", "username"})
                    preview.addProperty(key, str(found, key));
                JsonObject answer = new JsonObject();
                answer.add("probid_users_preview", preview);
                return answer;
            case "webservice/probid_wanted_ads.php":
                if (find(users, "user_id", form.get("user_id")) == null)
                    return code("probid_wanted_ads", "INVALID_USER");
                if (form.get("name").isEmpty())
                    return code("probid_wanted_ads", "EMPTY_FIELDS");
                JsonObject ad = new JsonObject();
                for (String key : new String[]{"name", "description", "phone", "user_id"})
                    ad.addProperty(key, form.get(key));
                wantedAds.add(ad);
                return code("probid_wanted_ads", "INSERTED_SUCCESSFULL");
            case "webservice/probid_wanted_ads_preview.php":
                JsonArray list = new JsonArray();
                for (int i = wantedAds.size() - 1; i >= 0; i--) {
                    JsonObject row = wantedAds.get(i).deepCopy();
                    row.addProperty("username", str(find(users, "user_id", str(row, "user_id")), "username"));
                    row.remove("user_id");
                    list.add(row);
                }
                JsonObject ads = new JsonObject();
                ads.add("probid_wanted_ads_preview", list);
                return ads;
            default:
                return null;
        }
    }

    /** One page of the auctions that pass, newest first, as the rows the app reads. */
    private JsonObject rows(String key, Form form, java.util.function.Predicate<JsonObject> filter) {
        int page = Math.max(1, parseInt(form.get("var"), 1));
        JsonArray rows = new JsonArray();
        List<JsonObject> passing = new ArrayList<>();
        for (JsonObject a : auctions())
            if (filter.test(a))
                passing.add(a);
        for (int i = (page - 1) * PAGE; i < Math.min(passing.size(), page * PAGE); i++)
            rows.add(row(passing.get(i)));
        JsonObject answer = new JsonObject();
        answer.add(key, rows);
        return answer;
    }

    private JsonObject row(JsonObject a) {
        JsonObject row = a.deepCopy();
        row.remove("images");
        row.addProperty("username", str(find(users, "user_id", str(a, "user_id")), "username"));
        JsonArray picpath = new JsonArray();
        if (a.getAsJsonArray("images").size() > 0) {
            JsonObject img = new JsonObject();
            img.add("img", a.getAsJsonArray("images").deepCopy());
            picpath.add(img);
        } else {
            picpath.add(new JsonArray());
        }
        row.add("picpath", picpath);
        return row;
    }

    /** Adds an auction (target null) or edits the owner's target from the form EditAuctionActivity sends. */
    private String save(Form form, JsonObject target) throws IOException {
        JsonObject user = find(users, "user_id", form.get("user_id"));
        if (user == null)
            return "INVALID_USER";
        JsonObject category = find(categories, "category_id", form.get("categorie"));
        if (form.get("name").isEmpty() || form.get("description").isEmpty() || parseInt(form.get("price"), -1) < 0)
            return "EMPTY_FIELDS";
        if (category == null || children(str(category, "category_id")).size() > 0)
            return "INVALID_CATEGORY";
        int duration = parseInt(form.get("duration"), -1);
        if (duration <= 0)
            return "INVALID_DURATION";
        boolean adding = target == null;
        if (!adding && !str(target, "user_id").equals(str(user, "user_id")))
            return "NOT_YOUR_AUCTION";
        if (adding) {
            target = new JsonObject();
            int id = auctions.isEmpty() ? 1 : Integer.parseInt(str(auctions().get(0), "auction_id")) + 1;
            target.addProperty("auction_id", String.valueOf(id));
            target.addProperty("country", "ایران");
            target.addProperty("start_time", System.currentTimeMillis() / 1000);
            target.addProperty("user_id", str(user, "user_id"));
            target.addProperty("approved", "NOT_APPROVED_YET");
            auctions.add(target);
        }
        target.addProperty("name", form.get("name"));
        target.addProperty("description", form.get("description"));
        target.addProperty("phone", form.get("phone"));
        target.addProperty("seller_details", form.get("details"));
        target.addProperty("category_id", str(category, "category_id"));
        target.addProperty("duration", String.valueOf(duration));
        target.addProperty("end_time", target.get("start_time").getAsLong() + (long) duration * DAY);
        target.addProperty("start_price", form.get("price"));
        target.addProperty("price", form.get("price"));
        // The files sent are the auction's images: EditAuctionActivity sends the kept ones again.
        JsonArray stored = new JsonArray();
        for (int i = 1; i <= 3; i++) {
            byte[] file = form.files.get("pic" + i);
            if (file != null) {
                String name = "images/" + str(target, "auction_id") + "_" + i + "_" + System.nanoTime() + ".jpg";
                images.put(name, file);
                stored.add(name);
            }
        }
        target.add("images", stored);
        return adding ? "INSERTED_SUCCESSFULL" : "UPDATED_SUCCESSFULL";
    }

    private String register(Form form) {
        String username = form.get("username");
        String password = form.get("password");
        if (!form.get("phone").matches("09[0-9]{9}"))
            return "INVALID_PHONE_NUMBER";
        if (username.length() < 4 || username.length() > 20)
            return "USERNAME_TOOSHORT_OR_TOOLONG";
        if (find(users, "username", username) != null)
            return "THIS_USERNAME_IS_CREATED";
        if (password.length() < 6 || password.length() > 20)
            return "PASSWORD_TOOSHORT_OR_TOOLONG";
        JsonObject user = new JsonObject();
        user.addProperty("user_id", String.valueOf(users.size() + 1));
        user.addProperty("username", username);
        user.addProperty("password", password);
        user.addProperty("first_name", form.get("firstname"));
        user.addProperty("last_name", form.get("lastname"));
        user.addProperty("email", form.get("email"));
        user.addProperty("city", form.get("city"));
        user.addProperty("phone", form.get("phone"));
        users.add(user);
        return "REGISTERED_SUCCESSFULL";
    }

    /** The categories under parentId; each with children carries them as JSON text. */
    private JsonArray children(String parentId) {
        JsonArray list = new JsonArray();
        for (JsonObject c : categories) {
            if (!str(c, "parent_id").equals(parentId))
                continue;
            JsonObject item = c.deepCopy();
            JsonArray sub = children(str(c, "category_id"));
            if (sub.size() > 0)
                item.addProperty("sub_categories", sub.toString());
            list.add(item);
        }
        return list;
    }

    private static boolean approved(JsonObject a) {
        return str(a, "approved").equals("IS_APPROVED");
    }

    private static JsonObject find(List<JsonObject> list, String key, String value) {
        for (JsonObject o : list)
            if (str(o, key).equals(value))
                return o;
        return null;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null ? "" : e.getAsString();
    }

    private static int parseInt(String text, int otherwise) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static JsonObject code(String key, String value) {
        JsonObject answer = new JsonObject();
        answer.addProperty(key, value);
        return answer;
    }

    private static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The query and body fields of a request (the last of a repeated name wins) and its files. */
    static class Form {

        final Map<String, String> fields = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();

        Form(HttpExchange exchange) throws IOException {
            String query = exchange.getRequestURI().getRawQuery();
            if (query != null)
                parseUrlEncoded(query);
            byte[] body = readAll(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type == null)
                return;
            Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
            if (type.startsWith("multipart/form-data") && boundary.find())
                parseMultipart(body, boundary.group(1));
            else if (type.startsWith("application/x-www-form-urlencoded"))
                parseUrlEncoded(new String(body, StandardCharsets.ISO_8859_1));
        }

        boolean has(String name) {
            return fields.containsKey(name);
        }

        String get(String name) {
            String value = fields.get(name);
            return value == null ? "" : value;
        }

        private void parseUrlEncoded(String text) {
            for (String pair : text.split("&")) {
                if (pair.isEmpty())
                    continue;
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                fields.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }

        /** Bytes travel as ISO-8859-1 text so that the parts can be cut without changing them. */
        private void parseMultipart(byte[] body, String boundary) {
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split("--" + Pattern.quote(boundary))) {
                int headerEnd = part.indexOf("\r\n\r\n");
                if (headerEnd < 0)
                    continue;
                String headers = part.substring(0, headerEnd);
                String content = part.substring(headerEnd + 4);
                if (content.endsWith("\r\n"))
                    content = content.substring(0, content.length() - 2);
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
                if (!name.find())
                    continue;
                byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
                if (headers.contains("filename="))
                    files.put(name.group(1), bytes);
                else
                    fields.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; )
                out.write(buffer, 0, n);
            return out.toByteArray();
        }
    }
}

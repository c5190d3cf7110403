/*
 * Stand-in for the app's backend server. The README's start command and the tests run it. It
 * keeps the data of seed.json in memory and answers the calls of RetrofitService. It listens on
 * loopback (127.0.0.1) only.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String[] PROFILE_FIELDS = {"client_name", "title", "company", "email", "phone",
            "city", "state", "postal", "country", "lat", "lng"};

    private final int port;
    private final Path imagesDir;
    private final JsonObject data;
    // Uploaded profile images by file name, served under images/.
    private final Map<String, byte[]> uploads = new HashMap<>();
    private HttpServer server;
    private ExecutorService executor;

    public BackendServer(int port, Path seedFile) {
        this.port = port;
        this.imagesDir = seedFile.toAbsolutePath().getParent().resolve("images");
        try {
            data = new JsonParser().parse(new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        Path seed = Paths.get(args.length > 1 ? args[1] : "stubs/backend/seed.json");
        new BackendServer(port, seed).start();
        System.out.println("Backend stand-in listening on http://127.0.0.1:" + port + "/");
    }

    public void start() {
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public JsonObject data() {
        return data;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String raw = ex.getRequestURI().getRawPath().replaceFirst("^/+", "");
            String[] s = raw.split("/", -1);
            for (int i = 0; i < s.length; i++) {
                s[i] = URLDecoder.decode(s[i].replace("+", "%2B"), "UTF-8");
            }
            String base = "http://" + (ex.getRequestHeaders().getFirst("Host") != null
                    ? ex.getRequestHeaders().getFirst("Host") : "127.0.0.1:" + port);
            boolean get = ex.getRequestMethod().equals("GET");
            boolean post = ex.getRequestMethod().equals("POST");
            if (get && s[0].equals("images") && s.length == 2) {
                serveImage(ex, s[1]);
                return;
            }
            JsonObject body = post ? readBody(ex) : null;
            synchronized (this) {
                if (get && s[0].equals("client_login") && s.length == 4) {
                    login(ex, s[1], s[2], s[3], base);
                } else if (get && s[0].equals("client_template") && (s.length == 3 || s.length == 4 && s[3].isEmpty())
                        && !s[1].equals("client_template_items")) {
                    templates(ex, s[1], s[2], base);
                } else if (get && s[0].equals("client_template") && (s.length == 5 || s.length == 6 && s[5].isEmpty())
                        && s[1].equals("client_template_items")) {
                    templateItems(ex, s[2], s[3], s[4], base);
                } else if (get && s[0].equals("client_hint") && s.length == 5 && s[1].equals("get_client_hint")) {
                    hint(ex, s[2], s[3], s[4]);
                } else if (post && s.length == 1) {
                    switch (s[0]) {
                        case "postclienttemplate": postTemplate(ex, body); break;
                        case "client_rating": rating(ex, body); break;
                        case "client_forgot_password": forgotPassword(ex, body); break;
                        case "client_change_password": changePassword(ex, body); break;
                        case "editclientregistration": editProfile(ex, body, base); break;
                        case "client_registration": register(ex, body, base); break;
                        case "clienttoken": token(ex, body); break;
                        default: send(ex, 404, obj("error", "not found"));
                    }
                } else {
                    send(ex, 404, obj("error", "not found"));
                }
            }
        } catch (RuntimeException e) {
            send(ex, 500, obj("error", String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    // GET endpoints

    private void login(HttpExchange ex, String user, String password, String parent, String base) throws IOException {
        JsonObject account = account(user, password);
        if (account == null || !str(account, "parent").equals(parent)) {
            send(ex, 404, obj("error", "wrong username or password"));
            return;
        }
        boolean valid = !LocalDate.parse(str(account, "expire_date")).isBefore(LocalDate.now());
        JsonObject out = obj("id", str(account, "id"));
        out.addProperty("expire", valid ? "0" : "1");
        copy(out, account, base, "expire_date", "client_name", "company", "email", "phone", "street_address1",
                "city", "state", "postal", "country", "image", "title", "lat", "lng");
        out.addProperty("valid", valid ? "1" : "0");
        JsonObject res = new JsonObject();
        res.add("login", new JsonArray());
        res.getAsJsonArray("login").add(out);
        send(ex, 200, res);
    }

    private void templates(HttpExchange ex, String user, String password, String base) throws IOException {
        JsonObject account = account(user, password);
        if (account == null) {
            send(ex, 401, obj("error", "wrong username or password"));
            return;
        }
        JsonArray list = new JsonArray();
        for (JsonElement id : account.getAsJsonArray("templates")) {
            JsonObject t = template(id.getAsString());
            if (t == null) continue;
            list.add(copy(new JsonObject(), t, base, "id", "template_name", "template_notes", "icon",
                    "is_have_category", "is_have_product"));
        }
        JsonObject res = new JsonObject();
        res.add("template", list);
        send(ex, 200, res);
    }

    private void templateItems(HttpExchange ex, String user, String password, String id, String base) throws IOException {
        JsonObject account = account(user, password);
        if (account == null) {
            send(ex, 401, obj("error", "wrong username or password"));
            return;
        }
        JsonObject t = hasTemplate(account, id) ? template(id) : null;
        if (t == null) {
            send(ex, 404, obj("error", "no such template"));
            return;
        }
        JsonArray items = new JsonArray(), combos = new JsonArray(), products = new JsonArray(),
                images = new JsonArray(), categories = new JsonArray();
        for (JsonElement e : t.getAsJsonArray("items")) {
            JsonObject item = e.getAsJsonObject();
            String itemId = str(item, "id");
            JsonObject out = copy(new JsonObject(), item, base, "id", "tool_id", "label", "hint", "mand");
            out.addProperty("category", item.has("category") ? str(item, "category") : "0");
            items.add(out);
            if (item.has("options")) {
                for (JsonElement o : item.getAsJsonArray("options")) {
                    combos.add(copy(obj("parent", itemId), o.getAsJsonObject(), base, "text", "value"));
                }
            }
            if (item.has("product")) {
                products.add(copy(obj("parent", itemId), item.getAsJsonObject("product"), base,
                        "name", "image", "notes", "cost"));
            }
            if (item.has("image")) {
                JsonObject c = obj("parent", itemId);
                c.addProperty("value", url(base, str(item, "image")));
                images.add(c);
            }
        }
        for (JsonElement e : t.getAsJsonArray("categories")) {
            categories.add(copy(new JsonObject(), e.getAsJsonObject(), base, "id", "category_name", "desc", "image"));
        }
        JsonObject res = new JsonObject();
        res.add("template_item", items);
        res.add("template_combobox", combos);
        res.add("template_productbox", products);
        res.add("template_imagebox", images);
        res.add("template_category", categories);
        send(ex, 200, res);
    }

    private void hint(HttpExchange ex, String user, String password, String id) throws IOException {
        if (account(user, password) == null) {
            send(ex, 401, obj("error", "wrong username or password"));
            return;
        }
        for (JsonElement t : data.getAsJsonArray("templates")) {
            for (JsonElement e : t.getAsJsonObject().getAsJsonArray("items")) {
                if (str(e.getAsJsonObject(), "id").equals(id)) {
                    send(ex, 200, obj("hint", str(e.getAsJsonObject(), "hint_text")));
                    return;
                }
            }
        }
        send(ex, 404, obj("hint", ""));
    }

    private void serveImage(HttpExchange ex, String name) throws IOException {
        byte[] bytes;
        synchronized (this) {
            bytes = uploads.get(name);
        }
        Path file = imagesDir.resolve(name).normalize();
        if (bytes == null && !name.isEmpty() && file.getParent().equals(imagesDir.normalize()) && Files.isRegularFile(file)) {
            bytes = Files.readAllBytes(file);
        }
        if (bytes == null) {
            send(ex, 404, obj("error", "not found"));
            return;
        }
        ex.getResponseHeaders().set("Content-Type", name.endsWith(".png") ? "image/png" : "image/jpeg");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    // POST endpoints

    private void postTemplate(HttpExchange ex, JsonObject body) throws IOException {
        JsonObject account = account(str(body, "user_name"), str(body, "password"));
        String templateId = str(body, "temp_id");
        if (account == null || !hasTemplate(account, templateId) || template(templateId) == null) {
            JsonObject res = obj("template", "false");
            res.addProperty("order_id", "");
            send(ex, 200, res);
            return;
        }
        int next = data.get("next_order_id").getAsInt();
        data.addProperty("next_order_id", next + 1);
        JsonObject order = obj("id", String.valueOf(next));
        order.addProperty("account_id", str(account, "id"));
        order.addProperty("user_name", str(account, "user_name"));
        order.addProperty("template_id", templateId);
        for (String f : new String[]{"client_id", "lat", "lng", "data"}) order.addProperty(f, str(body, f));
        order.addProperty("date", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        data.getAsJsonArray("orders").add(order);
        JsonObject res = obj("template", "true");
        res.addProperty("order_id", String.valueOf(next));
        send(ex, 200, res);
    }

    private void rating(HttpExchange ex, JsonObject body) throws IOException {
        JsonObject account = account(str(body, "user_name"), str(body, "password"));
        if (account != null) {
            for (JsonElement e : data.getAsJsonArray("orders")) {
                JsonObject order = e.getAsJsonObject();
                if (str(order, "id").equals(str(body, "order_id")) && str(order, "account_id").equals(str(account, "id"))) {
                    order.addProperty("rating", str(body, "rating"));
                    order.addProperty("comment", str(body, "comment"));
                    send(ex, 200, obj("status", "true"));
                    return;
                }
            }
        }
        send(ex, 200, obj("status", "false"));
    }

    private void forgotPassword(HttpExchange ex, JsonObject body) throws IOException {
        String email = str(body, "email").trim();
        boolean found = false;
        for (JsonElement e : data.getAsJsonArray("accounts")) {
            found |= !email.isEmpty() && str(e.getAsJsonObject(), "email").equalsIgnoreCase(email);
        }
        send(ex, 200, obj("password", String.valueOf(found)));
    }

    private void changePassword(HttpExchange ex, JsonObject body) throws IOException {
        JsonObject account = account(str(body, "user_name"), str(body, "old_password"));
        boolean ok = account != null && !str(body, "new_password").isEmpty();
        if (ok) account.addProperty("password", str(body, "new_password"));
        send(ex, 200, obj("password", String.valueOf(ok)));
    }

    private void editProfile(HttpExchange ex, JsonObject body, String base) throws IOException {
        JsonObject account = account(str(body, "user_name"), str(body, "password"));
        String image = account == null ? null : applyProfile(account, body, base);
        if (account == null || image == null) {
            send(ex, 200, obj("Data", "false"));
            return;
        }
        JsonObject res = obj("Data", "true");
        if (!image.isEmpty()) res.addProperty("image", image);
        send(ex, 200, res);
    }

    private void register(HttpExchange ex, JsonObject body, String base) throws IOException {
        String user = str(body, "user_name");
        boolean taken = false;
        int maxId = 0;
        for (JsonElement e : data.getAsJsonArray("accounts")) {
            taken |= str(e.getAsJsonObject(), "user_name").equals(user);
            maxId = Math.max(maxId, Integer.parseInt(str(e.getAsJsonObject(), "id")));
        }
        if (taken || user.isEmpty() || str(body, "password").isEmpty()) {
            send(ex, 200, obj("Data", "false"));
            return;
        }
        JsonObject account = obj("id", String.valueOf(maxId + 1));
        account.addProperty("user_name", user);
        account.addProperty("password", str(body, "password"));
        account.addProperty("parent", str(body, "parent"));
        account.addProperty("expire_date",
                LocalDate.now().plusDays(data.get("registration_term_days").getAsLong()).toString());
        account.addProperty("street_address1", "");
        account.addProperty("image", "");
        account.add("templates", data.getAsJsonArray("default_templates").deepCopy());
        if (applyProfile(account, body, base) == null) {
            send(ex, 200, obj("Data", "false"));
            return;
        }
        data.getAsJsonArray("accounts").add(account);
        send(ex, 200, obj("Data", "true"));
    }

    private void token(HttpExchange ex, JsonObject body) throws IOException {
        JsonObject account = account(str(body, "user_name"), str(body, "password"));
        if (account != null) account.add("token", body.has("token") ? body.get("token") : JsonNull.INSTANCE);
        send(ex, 200, obj("status", String.valueOf(account != null)));
    }

    /**
     * Copies the UserPost profile fields into the account. A non-empty base64 image is kept and
     * served as images/profile_ID.jpg. Returns that image URL, "" when no image came, or null when
     * the image is not valid base64.
     */
    private String applyProfile(JsonObject account, JsonObject body, String base) {
        String image = str(body, "image");
        byte[] bytes = null;
        if (!image.isEmpty()) {
            try {
                bytes = Base64.getMimeDecoder().decode(image);
            } catch (IllegalArgumentException e) {
                return null;
            }
        }
        for (String f : PROFILE_FIELDS) {
            if (body.has(f) && !body.get(f).isJsonNull()) account.addProperty(f, str(body, f));
        }
        if (body.has("street_address") && !body.get("street_address").isJsonNull()) {
            account.addProperty("street_address1", str(body, "street_address"));
        }
        if (bytes == null) return "";
        String name = "profile_" + str(account, "id") + ".jpg";
        uploads.put(name, bytes);
        account.addProperty("image", name);
        return url(base, name);
    }

    // Helpers

    private JsonObject account(String user, String password) {
        for (JsonElement e : data.getAsJsonArray("accounts")) {
            JsonObject a = e.getAsJsonObject();
            if (!user.isEmpty() && str(a, "user_name").equals(user) && str(a, "password").equals(password)) return a;
        }
        return null;
    }

    private JsonObject template(String id) {
        for (JsonElement e : data.getAsJsonArray("templates")) {
            if (str(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    private static boolean hasTemplate(JsonObject account, String id) {
        for (JsonElement e : account.getAsJsonArray("templates")) {
            if (e.getAsString().equals(id)) return true;
        }
        return false;
    }

    // Image names in the data are files under images/; they become URLs on the request's host.
    private static String url(String base, String name) {
        return name.isEmpty() || name.startsWith("http") ? name : base + "/images/" + name;
    }

    // Copies the fields as strings; "image" and "icon" become URLs.
    private static JsonObject copy(JsonObject to, JsonObject from, String base, String... fields) {
        for (String f : fields) {
            to.addProperty(f, f.equals("image") || f.equals("icon") ? url(base, str(from, f)) : str(from, f));
        }
        return to;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static JsonObject obj(String key, String value) {
        JsonObject o = new JsonObject();
        o.addProperty(key, value);
        return o;
    }

    private static JsonObject readBody(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            JsonElement e = new JsonParser().parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static void send(HttpExchange ex, int status, JsonObject body) throws IOException {
        byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}

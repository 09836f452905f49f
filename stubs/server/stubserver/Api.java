/*
 * The data and the controllers of the server stand-in (see StubServer). Every reply is computed
 * from the in-memory store and the request; the store is seeded from seed.json.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class Api {
    /** How many items one page of articles, products, options or messages holds. */
    public static final int PAGE_SIZE = 5;
    /** A page of chat messages: the app asks for older ones only after a full page. */
    public static final int MESSAGE_PAGE_SIZE = 20;
    static final String STAFF = "2";

    private final StubServer server;
    private final File uploadDir;
    public final JSONObject seed;
    public final List<JSONObject> users = new ArrayList<>();
    public final List<JSONObject> addresses = new ArrayList<>();
    public final List<JSONObject> articles = new ArrayList<>();
    public final List<JSONObject> categories = new ArrayList<>();
    public final List<JSONObject> products = new ArrayList<>();
    public final List<JSONObject> chatrooms = new ArrayList<>();
    public final List<JSONObject> messages = new ArrayList<>();
    public final List<JSONObject> orders = new ArrayList<>();
    public final List<JSONObject> invoices = new ArrayList<>();
    /** Session token to {uuid, user_info_id}; user_info_id 0 is a guest. */
    public final Map<String, JSONObject> sessions = new HashMap<>();
    /** user_info_id + "/" + chatroom_id to the last message id that the user has read. */
    private final Map<String, Integer> readUpTo = new HashMap<>();
    private int nextId = 1000;

    Api(StubServer server, File uploadDir) {
        this.server = server;
        this.uploadDir = uploadDir;
        try (InputStream in = Api.class.getClassLoader().getResourceAsStream("seed.json")) {
            seed = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            add(users, seed.getJSONArray("users"));
            add(addresses, seed.getJSONArray("usual_addresses"));
            add(articles, seed.getJSONArray("articles"));
            add(categories, seed.getJSONArray("product_categories"));
            add(products, seed.getJSONArray("products"));
            add(chatrooms, seed.getJSONArray("chatrooms"));
            add(messages, seed.getJSONArray("messages"));
            add(orders, seed.getJSONArray("orders"));
            add(invoices, seed.getJSONArray("invoices"));
            for (JSONObject order : orders) {
                for (JSONObject line : list(order.getJSONArray("products"))) {
                    line.put("unit_price", (int) option(line.getInt("product_option_id")).getDouble("price"));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read seed.json", e);
        }
    }

    private static void add(List<JSONObject> to, JSONArray from) throws JSONException {
        to.addAll(list(from));
    }

    static List<JSONObject> list(JSONArray array) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            out.add(array.getJSONObject(i));
        }
        return out;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    private String storageUrl(String path) {
        return server.baseUrl() + "storage/" + path;
    }

    // ---- replies

    static JSONObject ok(JSONObject data) throws JSONException {
        return new JSONObject().put("result", 0).put("result_message", "success").put("display_message", "").put("data", data);
    }

    static JSONObject error(int result, String message) throws JSONException {
        return new JSONObject().put("result", result).put("result_message", message).put("display_message", message).put("data", new JSONObject());
    }

    /** Thrown by a controller to answer with an error envelope. */
    static class Refusal extends Exception {
        final int result;

        Refusal(int result, String message) {
            super(message);
            this.result = result;
        }
    }

    synchronized Object handle(String controller, Map<String, String> p, Map<String, File> files) throws Exception {
        try {
            switch (controller) {
                case "appChecking": return appChecking();
                case "loginByToken": return loginByToken(p);
                case "login": return login(p);
                case "facebookLogin": throw new Refusal(1, "Facebook sign-in is not available");
                case "register": return register(p);
                case "sendVerification": return ok(new JSONObject());
                case "forgotPassword": return forgotPassword(p);
                case "updateProfile": return updateProfile(p, files.get("profile_pic"));
                case "changePassword": return changePassword(p);
                case "logout": return logout(p);
                case "articleList": return articleList(p);
                case "articleDetail": return articleDetail(p);
                case "productCategories": return productCategories();
                case "products": return products(p, false);
                case "searchProduct": return products(p, true);
                case "productOptions": return productOptions(p);
                case "checkout": return checkout(p);
                case "orderHistories": return orderHistories(p);
                case "orderDetail": return ok(new JSONObject().put("order", orderJson(ownOrder(p), "product_option_id")));
                case "updateOrderStatus": return updateOrderStatus(p);
                case "updateOrder": return updateOrder(p);
                case "getInvoice": return getInvoice(p);
                case "updateInvoice": return updateInvoice(p);
                case "orderedUsers": return orderedUsers(p);
                case "getUsualAddress": return usualAddresses(user(p));
                case "setUsualAddress": return setUsualAddress(p);
                case "addUsualAddress": return addUsualAddress(p);
                case "deleteUsualAddress": return deleteUsualAddress(p);
                case "calendars": return calendars();
                case "getChatrooms": return getChatrooms(p);
                case "users": return usersList(p);
                case "openChatroom": return openChatroom(p);
                case "getChatroomMessages": return getChatroomMessages(p);
                case "sendChatroomMessage": return sendChatroomMessage(p, files.get("content"));
                default: throw new Refusal(404, "Unknown request " + controller);
            }
        } catch (Refusal r) {
            return error(r.result, r.getMessage());
        }
    }

    // ---- users and sessions

    public JSONObject userById(int id) throws JSONException {
        for (JSONObject user : users) {
            if (user.getInt("user_info_id") == id) {
                return user;
            }
        }
        return null;
    }

    private JSONObject userByEmail(String email) throws JSONException {
        for (JSONObject user : users) {
            if (user.getString("email").equalsIgnoreCase(email.trim())) {
                return user;
            }
        }
        return null;
    }

    /** The session of the request's token and uuid, or null. */
    private JSONObject session(Map<String, String> p) throws JSONException {
        JSONObject session = sessions.get(p.getOrDefault("token", ""));
        if (session == null || !session.getString("uuid").equals(p.getOrDefault("uuid", ""))) {
            return null;
        }
        return session;
    }

    /** The logged-in user of the request; refuses guests and unknown sessions. */
    JSONObject user(Map<String, String> p) throws Exception {
        JSONObject session = session(p);
        JSONObject user = session == null ? null : userById(session.getInt("user_info_id"));
        if (user == null) {
            throw new Refusal(401, "Please log in first");
        }
        return user;
    }

    private JSONObject staff(Map<String, String> p) throws Exception {
        JSONObject user = user(p);
        if (!isStaff(user)) {
            throw new Refusal(403, "Only staff can do this");
        }
        return user;
    }

    static boolean isStaff(JSONObject user) throws JSONException {
        return String.valueOf(user.getInt("membership_type_id")).equals(STAFF);
    }

    private String newSession(String uuid, int userId) throws JSONException {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, new JSONObject().put("uuid", uuid).put("user_info_id", userId));
        return token;
    }

    private static String uuidOf(Map<String, String> p) {
        String uuid = p.getOrDefault("uuid", "");
        return uuid.isEmpty() ? UUID.randomUUID().toString() : uuid;
    }

    /** user_info as the app stores it, with the session that goes with it. */
    private JSONObject userInfo(JSONObject user, String token, String uuid) throws JSONException {
        return listedUser(user)
                .put("register_membership_type_id", user.getInt("membership_type_id"))
                .put("library_card_no", user.optString("library_card_no"))
                .put("uuid", uuid)
                .put("token", token);
    }

    /** A user as the user lists (users, orderedUsers) give it. */
    private static JSONObject listedUser(JSONObject user) throws JSONException {
        return new JSONObject()
                .put("user_info_id", user.getInt("user_info_id"))
                .put("membership_type_id", user.getInt("membership_type_id"))
                .put("profile_pic", user.optString("profile_pic"))
                .put("name", user.getString("name"))
                .put("first_name", user.optString("first_name"))
                .put("last_name", user.optString("last_name"))
                .put("email", user.getString("email"))
                .put("status", user.optString("status", "active"))
                .put("phone", user.optString("phone"))
                .put("country_code", user.optString("country_code"))
                .put("lang", user.optString("lang", "en"))
                .put("created_at", user.optString("created_at", "2026-01-01 00:00:00"))
                .put("updated_at", user.optString("updated_at", "2026-01-01 00:00:00"));
    }

    private JSONObject appChecking() throws JSONException {
        JSONObject startup = new JSONObject(seed.getJSONObject("startup_message").toString())
                .put("created_at", "2026-01-01 00:00:00").put("updated_at", "2026-01-01 00:00:00").put("deleted_at", "");
        JSONArray payment = new JSONArray();
        for (JSONObject method : list(seed.getJSONArray("payment_methods"))) {
            payment.put(new JSONObject(method.toString()).put("created_at", "2026-01-01 00:00:00").put("updated_at", "2026-01-01 00:00:00"));
        }
        JSONArray membership = new JSONArray();
        for (JSONObject type : list(seed.getJSONArray("membership_types"))) {
            membership.put(new JSONObject(type.toString()).put("created_at", "2026-01-01 00:00:00").put("updated_at", "2026-01-01 00:00:00"));
        }
        return ok(new JSONObject()
                .put("startup_message", startup)
                .put("delivery_delta_day", seed.getInt("delivery_delta_day"))
                .put("payment_methods", payment)
                .put("membership_types", membership)
                .put("menus", seed.getJSONArray("menus")));
    }

    /** Keeps a valid session of the named user; anyone else gets a new guest session. */
    private JSONObject loginByToken(Map<String, String> p) throws JSONException {
        JSONObject session = session(p);
        JSONObject user = session == null ? null : userById(session.getInt("user_info_id"));
        String username = p.getOrDefault("username", "");
        JSONObject data = new JSONObject();
        if (user != null && user.getString("email").equalsIgnoreCase(username)) {
            String token = p.get("token");
            data.put("app_user_info", new JSONObject().put("token", token).put("uuid", session.getString("uuid")));
            data.put("user_info", userInfo(user, token, session.getString("uuid")));
            data.put("usual_address", addressArray(user.getInt("user_info_id")));
        } else {
            String uuid = uuidOf(p);
            data.put("app_user_info", new JSONObject().put("token", newSession(uuid, 0)).put("uuid", uuid));
        }
        return ok(data);
    }

    private JSONObject signedIn(JSONObject user, Map<String, String> p) throws JSONException {
        String uuid = uuidOf(p);
        String token = newSession(uuid, user.getInt("user_info_id"));
        user.put("push_key", p.getOrDefault("push_key", ""));
        return new JSONObject()
                .put("user_info", userInfo(user, token, uuid))
                .put("usual_address", addressArray(user.getInt("user_info_id")));
    }

    private JSONObject login(Map<String, String> p) throws Exception {
        JSONObject user = userByEmail(p.getOrDefault("email", ""));
        if (user == null || !user.getString("password").equals(p.getOrDefault("password", ""))) {
            throw new Refusal(1, "Incorrect email or password");
        }
        return ok(signedIn(user, p));
    }

    private JSONObject register(Map<String, String> p) throws Exception {
        String email = p.getOrDefault("email", "").trim();
        if (email.isEmpty() || p.getOrDefault("password", "").isEmpty() || p.getOrDefault("name", "").isEmpty()) {
            throw new Refusal(1, "Please fill in name, email and password");
        }
        if (userByEmail(email) != null) {
            throw new Refusal(2, "This email is already registered");
        }
        JSONObject user = new JSONObject()
                .put("user_info_id", ++nextId)
                .put("membership_type_id", Integer.parseInt(p.getOrDefault("membership_type_id", "1")))
                .put("email", email)
                .put("password", p.get("password"))
                .put("name", p.get("name"))
                .put("phone", p.getOrDefault("phone", ""))
                .put("country_code", p.getOrDefault("country_code", "").replace("+", ""))
                .put("library_card_no", "")
                .put("profile_pic", "")
                .put("status", "active")
                .put("created_at", now())
                .put("updated_at", now());
        users.add(user);
        if (p.containsKey("order_id")) {
            // The guest order of this device becomes the new user's.
            JSONObject order = orderById(Integer.parseInt(p.get("order_id")));
            if (order != null && order.getInt("user_info_id") == 0) {
                order.put("user_info_id", user.getInt("user_info_id"));
            }
        }
        return ok(signedIn(user, p));
    }

    private JSONObject forgotPassword(Map<String, String> p) throws Exception {
        if (userByEmail(p.getOrDefault("email", "")) == null) {
            throw new Refusal(1, "This email is not registered");
        }
        return ok(new JSONObject());
    }

    private JSONObject updateProfile(Map<String, String> p, File picture) throws Exception {
        JSONObject user = user(p);
        if (p.containsKey("name")) {
            user.put("name", p.get("name"));
        }
        if (p.containsKey("phone")) {
            user.put("phone", p.get("phone"));
        }
        if (p.containsKey("country_code")) {
            user.put("country_code", p.get("country_code").replace("+", ""));
        }
        if (p.containsKey("library_card_no")) {
            user.put("library_card_no", p.get("library_card_no"));
        }
        if ("yes".equals(p.get("remove_profile_pic"))) {
            user.put("profile_pic", "");
        }
        if (picture != null) {
            user.put("profile_pic", picture.getName());
        }
        user.put("updated_at", now());
        JSONObject session = session(p);
        return ok(new JSONObject().put("user_info", userInfo(user, p.get("token"), session.getString("uuid"))));
    }

    private JSONObject changePassword(Map<String, String> p) throws Exception {
        JSONObject user = user(p);
        if (!user.getString("password").equals(p.getOrDefault("old_password", ""))) {
            throw new Refusal(1, "The current password is not correct");
        }
        if (p.getOrDefault("new_password", "").isEmpty()) {
            throw new Refusal(1, "Please enter a new password");
        }
        user.put("password", p.get("new_password"));
        return ok(new JSONObject());
    }

    private JSONObject logout(Map<String, String> p) throws Exception {
        user(p);
        sessions.remove(p.get("token"));
        return ok(new JSONObject());
    }

    // ---- addresses

    private JSONArray addressArray(int userId) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject address : addresses) {
            if (address.getInt("user_info_id") == userId) {
                out.put(new JSONObject()
                        .put("user_usual_address_id", String.valueOf(address.getInt("user_usual_address_id")))
                        .put("user_info_id", String.valueOf(userId))
                        .put("address", address.getString("address"))
                        .put("recipient_name", address.getString("recipient_name"))
                        .put("contact", address.getString("contact"))
                        .put("created_at", address.optString("created_at", "2026-01-01 00:00:00"))
                        .put("updated_at", address.optString("updated_at", "2026-01-01 00:00:00")));
            }
        }
        return out;
    }

    private JSONObject usualAddresses(JSONObject user) throws JSONException {
        return ok(new JSONObject().put("usual_address", addressArray(user.getInt("user_info_id"))));
    }

    private JSONObject ownAddress(Map<String, String> p, JSONObject user) throws Exception {
        for (JSONObject address : addresses) {
            if (String.valueOf(address.getInt("user_usual_address_id")).equals(p.get("user_usual_address_id"))
                    && address.getInt("user_info_id") == user.getInt("user_info_id")) {
                return address;
            }
        }
        throw new Refusal(1, "No such address");
    }

    /** The address itself is required; recipient and contact may be left empty. */
    private static void fillAddress(JSONObject address, Map<String, String> p) throws Exception {
        if (p.getOrDefault("address", "").trim().isEmpty()) {
            throw new Refusal(1, "Please fill in the address");
        }
        for (String key : new String[]{"address", "recipient_name", "contact"}) {
            address.put(key, p.getOrDefault(key, ""));
        }
        address.put("updated_at", now());
    }

    private JSONObject setUsualAddress(Map<String, String> p) throws Exception {
        JSONObject user = user(p);
        fillAddress(ownAddress(p, user), p);
        return usualAddresses(user);
    }

    private JSONObject addUsualAddress(Map<String, String> p) throws Exception {
        JSONObject user = user(p);
        JSONObject address = new JSONObject().put("user_usual_address_id", ++nextId)
                .put("user_info_id", user.getInt("user_info_id")).put("created_at", now());
        fillAddress(address, p);
        addresses.add(address);
        return usualAddresses(user);
    }

    private JSONObject deleteUsualAddress(Map<String, String> p) throws Exception {
        JSONObject user = user(p);
        addresses.remove(ownAddress(p, user));
        return usualAddresses(user);
    }

    // ---- articles

    /** Parses the app's list text, such as "[3, 8]" or "[]". */
    static Set<Integer> ids(String text) throws JSONException {
        Set<Integer> out = new HashSet<>();
        if (text != null && !text.trim().isEmpty()) {
            JSONArray array = new JSONArray(text);
            for (int i = 0; i < array.length(); i++) {
                out.add(array.getInt(i));
            }
        }
        return out;
    }

    private JSONObject articleJson(JSONObject article) throws JSONException {
        JSONArray images = new JSONArray();
        JSONArray paths = article.getJSONArray("images");
        for (int i = 0; i < paths.length(); i++) {
            images.put(new JSONObject().put("image_id", article.getInt("article_id") * 100 + i)
                    .put("imageable_id", article.getInt("article_id")).put("path", paths.getString(i))
                    .put("created_at", "2026-01-01 00:00:00").put("updated_at", "2026-01-01 00:00:00"));
        }
        return new JSONObject()
                .put("article_id", article.getInt("article_id"))
                .put("article_hash_id", article.getString("article_hash_id"))
                .put("title", article.getString("title"))
                .put("content", article.getString("content"))
                .put("images", images)
                .put("created_at", "2026-01-01 00:00:00")
                .put("updated_at", "2026-01-01 00:00:00");
    }

    /** The articles under every keyword asked for, less those held, one page at a time. */
    private JSONObject articleList(Map<String, String> p) throws JSONException {
        Set<Integer> keywords = ids(p.get("keyword_ids"));
        Set<Integer> held = ids(p.get("article_ids"));
        JSONArray out = new JSONArray();
        for (JSONObject article : articles) {
            if (out.length() < PAGE_SIZE && ids(article.getJSONArray("keyword_ids").toString()).containsAll(keywords)
                    && !held.contains(article.getInt("article_id"))) {
                out.put(articleJson(article));
            }
        }
        return ok(new JSONObject().put("articles", out));
    }

    private JSONObject articleByHash(String hash) throws JSONException {
        for (JSONObject article : articles) {
            if (article.getString("article_hash_id").equals(hash)) {
                return article;
            }
        }
        return null;
    }

    synchronized String articleHtml(String hash) {
        try {
            JSONObject article = articleByHash(hash);
            return article == null ? null : "<html><head><title>" + article.getString("title") + "</title></head><body>"
                    + article.getString("content") + "</body></html>";
        } catch (JSONException e) {
            return null;
        }
    }

    /** The article page itself, not a JSON envelope. */
    private Object articleDetail(Map<String, String> p) throws Exception {
        String html = articleHtml(p.getOrDefault("article_hash_id", ""));
        if (html == null) {
            throw new Refusal(1, "No such article");
        }
        return html;
    }

    // ---- shop

    private JSONObject productCategories() throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject category : categories) {
            out.put(new JSONObject().put("product_category_id", category.getInt("product_category_id")).put("app_id", 1)
                    .put("image", storageUrl(category.getString("image"))).put("name", category.getString("name"))
                    .put("created_at", "2026-01-01 00:00:00").put("updated_at", "2026-01-01 00:00:00"));
        }
        return ok(new JSONObject().put("product_categories", out));
    }

    public JSONObject option(int optionId) throws JSONException {
        JSONObject product = productOf(optionId);
        return product == null ? null : optionIn(product, optionId);
    }

    private static JSONObject optionIn(JSONObject product, int optionId) throws JSONException {
        for (JSONObject option : list(product.getJSONArray("product_options"))) {
            if (option.getInt("product_option_id") == optionId) {
                return option;
            }
        }
        return null;
    }

    private JSONObject productOf(int optionId) throws JSONException {
        for (JSONObject product : products) {
            if (optionIn(product, optionId) != null) {
                return product;
            }
        }
        return null;
    }

    private JSONObject optionJson(JSONObject product, JSONObject option) throws JSONException {
        JSONArray medias = new JSONArray();
        JSONArray images = option.getJSONArray("images");
        for (int i = 0; i < images.length(); i++) {
            medias.put(new JSONObject().put("product_option_media_id", option.getInt("product_option_id") * 10 + i)
                    .put("product_option_id", option.getInt("product_option_id")).put("type", "image")
                    .put("image", storageUrl(images.getString(i)))
                    .put("created_at", "2026-01-01 00:00:00").put("updated_at", "2026-01-01 00:00:00"));
        }
        return new JSONObject()
                .put("product_option_id", option.getInt("product_option_id"))
                .put("product_id", product.getInt("product_id"))
                .put("app_id", 1)
                .put("sku", option.getString("sku"))
                .put("name", option.getString("name"))
                .put("price", option.getDouble("price"))
                .put("inventory", option.getInt("inventory"))
                .put("medias", medias)
                .put("created_at", "2026-01-01 00:00:00")
                .put("updated_at", "2026-01-01 00:00:00");
    }

    /** A product with the given options (all of them when null). */
    private JSONObject productJson(JSONObject product, List<JSONObject> onlyOptions) throws JSONException {
        JSONArray images = new JSONArray();
        JSONArray paths = product.getJSONArray("images");
        for (int i = 0; i < paths.length(); i++) {
            images.put(new JSONObject().put("product_media_id", product.getInt("product_id") * 10 + i)
                    .put("product_id", product.getInt("product_id")).put("type", "image")
                    .put("image", storageUrl(paths.getString(i)))
                    .put("created_at", "2026-01-01 00:00:00").put("updated_at", "2026-01-01 00:00:00"));
        }
        JSONArray videos = new JSONArray();
        JSONArray codes = product.getJSONArray("videos");
        for (int i = 0; i < codes.length(); i++) {
            videos.put(new JSONObject().put("product_media_id", product.getInt("product_id") * 10 + 5 + i)
                    .put("product_id", product.getInt("product_id")).put("type", "video").put("video_code", codes.getString(i))
                    .put("created_at", "2026-01-01 00:00:00").put("updated_at", "2026-01-01 00:00:00"));
        }
        JSONArray options = new JSONArray();
        for (JSONObject option : onlyOptions == null ? list(product.getJSONArray("product_options")) : onlyOptions) {
            options.put(optionJson(product, option));
        }
        return new JSONObject()
                .put("product_id", product.getInt("product_id"))
                .put("app_id", 1)
                .put("product_category_id", product.getInt("product_category_id"))
                .put("name", product.getString("name"))
                .put("description", product.getString("description"))
                .put("price", product.getDouble("price"))
                .put("medias", new JSONObject().put("images", images).put("videos", videos))
                .put("product_options", options)
                .put("created_at", "2026-01-01 00:00:00")
                .put("updated_at", "2026-01-01 00:00:00");
    }

    /** A category's products, or the products whose name holds the search text, less those held. */
    private JSONObject products(Map<String, String> p, boolean search) throws JSONException {
        Set<Integer> held = ids(p.get("product_ids"));
        String text = p.getOrDefault("search_text", "").toLowerCase(Locale.ROOT);
        JSONArray out = new JSONArray();
        for (JSONObject product : products) {
            boolean match = search ? product.getString("name").toLowerCase(Locale.ROOT).contains(text)
                    : String.valueOf(product.getInt("product_category_id")).equals(p.get("product_category_id"));
            if (match && out.length() < PAGE_SIZE && !held.contains(product.getInt("product_id"))) {
                out.put(productJson(product, null));
            }
        }
        return ok(new JSONObject().put("products", out));
    }

    /** Every option as one row, for the staff's order editor; by search text, less those held. */
    private JSONObject productOptions(Map<String, String> p) throws JSONException {
        Set<Integer> held = ids(p.get("product_option_ids"));
        String text = p.getOrDefault("search_text", "").toLowerCase(Locale.ROOT);
        JSONArray out = new JSONArray();
        for (JSONObject product : products) {
            int ordering = 0;
            for (JSONObject option : list(product.getJSONArray("product_options"))) {
                ordering++;
                String name = (product.getString("name") + " " + option.getString("name")).toLowerCase(Locale.ROOT);
                if (out.length() < PAGE_SIZE && name.contains(text) && !held.contains(option.getInt("product_option_id"))) {
                    out.put(new JSONObject()
                            .put("product_id", product.getInt("product_id"))
                            .put("product_option_id", option.getInt("product_option_id"))
                            .put("app_id", 1)
                            .put("product_category_id", product.getInt("product_category_id"))
                            .put("image", storageUrl(option.getJSONArray("images").getString(0)))
                            .put("ordering", ordering)
                            .put("product_name", product.getString("name"))
                            .put("option_name", option.getString("name"))
                            .put("sku", option.getString("sku"))
                            .put("price", (int) option.getDouble("price"))
                            .put("inventory", option.getInt("inventory"))
                            .put("created_at", "2026-01-01 00:00:00")
                            .put("updated_at", "2026-01-01 00:00:00"));
                }
            }
        }
        return ok(new JSONObject().put("product_options", out));
    }

    // ---- orders

    public JSONObject orderById(int orderId) throws JSONException {
        for (JSONObject order : orders) {
            if (order.getInt("order_id") == orderId) {
                return order;
            }
        }
        return null;
    }

    /** An order with its lines; idKey names the line's option id ("product_id" or "product_option_id"). */
    JSONObject orderJson(JSONObject order, String idKey) throws JSONException {
        JSONArray lines = new JSONArray();
        int amount = 0;
        for (JSONObject line : list(order.getJSONArray("products"))) {
            JSONObject option = option(line.getInt("product_option_id"));
            JSONObject product = productOf(line.getInt("product_option_id"));
            int lineAmount = line.getInt("unit_price") * line.getInt("qty");
            amount += lineAmount;
            lines.put(new JSONObject()
                    .put(idKey, line.getInt("product_option_id"))
                    .put("name", product.getString("name"))
                    .put("option_name", option.getString("name"))
                    .put("sku", option.getString("sku"))
                    .put("unit_price", line.getInt("unit_price"))
                    .put("qty", line.getInt("qty"))
                    .put("amount", lineAmount)
                    .put("image", storageUrl(option.getJSONArray("images").getString(0)))
                    .put("created_at", order.getString("created_at"))
                    .put("updated_at", order.optString("updated_at", order.getString("created_at"))));
        }
        return new JSONObject()
                .put("order_id", order.getInt("order_id"))
                .put("user_info_id", order.getInt("user_info_id"))
                .put("order_number", order.getString("order_number"))
                .put("amount", amount)
                .put("delivery_cost", order.optInt("delivery_cost"))
                .put("total", amount + order.optInt("delivery_cost"))
                .put("recipient_name", order.getString("recipient_name"))
                .put("contact", order.getString("contact"))
                .put("delivery_address", order.getString("delivery_address"))
                .put("delivery_date", order.getString("delivery_date"))
                .put("remark", order.optString("remark"))
                .put("email", order.optString("email"))
                .put("status", order.getString("status"))
                .put("products", lines)
                .put("created_at", order.getString("created_at"))
                .put("updated_at", order.optString("updated_at", order.getString("created_at")));
    }

    /** The order of the request's order_id, if the caller owns it or is staff. */
    private JSONObject ownOrder(Map<String, String> p) throws Exception {
        JSONObject user = user(p);
        JSONObject order = orderById(Integer.parseInt(p.getOrDefault("order_id", "0")));
        if (order == null || (!isStaff(user) && order.getInt("user_info_id") != user.getInt("user_info_id"))) {
            throw new Refusal(1, "No such order");
        }
        return order;
    }

    /** Reads order_products; refuses with 424 and the products short of stock when an option lacks it. */
    private List<JSONObject> orderLines(Map<String, String> p, JSONObject replaced) throws Exception {
        JSONArray wanted = new JSONArray(p.getOrDefault("order_products", "[]"));
        if (wanted.length() == 0) {
            throw new Refusal(1, "The order has no products");
        }
        List<JSONObject> lines = new ArrayList<>();
        JSONArray shortOf = new JSONArray();
        for (JSONObject item : list(wanted)) {
            JSONObject option = option(item.getInt("product_option_id"));
            if (option == null || item.getInt("qty") <= 0) {
                throw new Refusal(1, "Unknown product");
            }
            int available = option.getInt("inventory");
            if (replaced != null) {
                for (JSONObject old : list(replaced.getJSONArray("products"))) {
                    if (old.getInt("product_option_id") == item.getInt("product_option_id")) {
                        available += old.getInt("qty");
                    }
                }
            }
            if (item.getInt("qty") > available) {
                JSONObject product = productOf(item.getInt("product_option_id"));
                List<JSONObject> only = new ArrayList<>();
                only.add(new JSONObject(option.toString()).put("inventory", available));
                shortOf.put(productJson(product, only));
            }
            int unitPrice = (int) option.getDouble("price");
            lines.add(new JSONObject().put("product_option_id", item.getInt("product_option_id")).put("qty", item.getInt("qty")).put("unit_price", unitPrice));
        }
        if (shortOf.length() > 0) {
            JSONObject refusal = error(424, "Product quantity out of stock");
            refusal.put("data", new JSONObject().put("products", shortOf));
            throw new StockRefusal(refusal);
        }
        return lines;
    }

    /** A 424 reply, which carries the products short of stock. */
    static class StockRefusal extends Refusal {
        final JSONObject reply;

        StockRefusal(JSONObject reply) {
            super(424, "Product quantity out of stock");
            this.reply = reply;
        }
    }

    private void changeStock(JSONArray lines, int sign) throws JSONException {
        for (JSONObject line : list(lines)) {
            JSONObject option = option(line.getInt("product_option_id"));
            option.put("inventory", option.getInt("inventory") + sign * line.getInt("qty"));
        }
    }

    private JSONObject checkout(Map<String, String> p) throws Exception {
        JSONObject session = session(p);
        if (session == null) {
            throw new Refusal(401, "Please start the app again");
        }
        JSONObject caller = userById(session.getInt("user_info_id"));
        JSONObject owner = caller;
        String forUser = p.getOrDefault("user_info_id", "0");
        if (caller != null && isStaff(caller) && !forUser.equals("0") && !forUser.isEmpty()) {
            owner = userById(Integer.parseInt(forUser));
            if (owner == null) {
                throw new Refusal(1, "No such user");
            }
        }
        if (owner == null && (p.getOrDefault("email", "").isEmpty() || p.getOrDefault("customer_name", "").isEmpty())) {
            throw new Refusal(1, "Please give your name and email");
        }
        for (String key : new String[]{"recipient_name", "contact", "delivery_address", "delivery_date"}) {
            if (p.getOrDefault(key, "").trim().isEmpty()) {
                throw new Refusal(1, "Please fill in the delivery details");
            }
        }
        List<JSONObject> lines;
        try {
            lines = orderLines(p, null);
        } catch (StockRefusal refusal) {
            return refusal.reply;
        }
        int orderId = ++nextId;
        JSONObject order = new JSONObject()
                .put("order_id", orderId)
                .put("user_info_id", owner == null ? 0 : owner.getInt("user_info_id"))
                .put("order_number", String.format(Locale.US, "HK%06d", orderId))
                .put("recipient_name", p.get("recipient_name"))
                .put("contact", p.get("contact"))
                .put("delivery_address", p.get("delivery_address"))
                .put("delivery_date", p.get("delivery_date"))
                .put("remark", p.getOrDefault("remark", ""))
                .put("email", owner == null ? p.get("email") : owner.getString("email"))
                .put("customer_name", owner == null ? p.get("customer_name") : owner.getString("name"))
                .put("status", "pending")
                .put("delivery_cost", 0)
                .put("products", new JSONArray(lines))
                .put("created_at", now());
        changeStock(order.getJSONArray("products"), -1);
        orders.add(order);
        JSONObject json = orderJson(order, "product_id");
        invoices.add(new JSONObject()
                .put("invoice_id", ++nextId).put("order_id", orderId).put("payment_method_id", 1).put("payment_method_other", "")
                .put("invoice_number", String.format(Locale.US, "INV%06d", orderId)).put("status", "pending").put("discount", 0)
                .put("payment_item", "Order " + order.getString("order_number")).put("amount", json.getInt("total"))
                .put("remark", "").put("created_at", now()));
        if ("yes".equals(p.get("add_chatroom_invoice")) && owner != caller) {
            // The order is posted into the staff member's chat with that user.
            JSONObject room = roomOf(caller.getInt("user_info_id"), owner.getInt("user_info_id"));
            addMessage(room.getInt("chatroom_id"), caller.getInt("user_info_id"), "order", String.valueOf(orderId));
        }
        return ok(new JSONObject().put("order", json));
    }

    private JSONObject orderHistories(Map<String, String> p) throws Exception {
        JSONObject user = user(p);
        String forUser = p.get("user_info_id");
        JSONArray out = new JSONArray();
        for (JSONObject order : orders) {
            boolean mine = order.getInt("user_info_id") == user.getInt("user_info_id");
            boolean shown = isStaff(user) ? (forUser == null || String.valueOf(order.getInt("user_info_id")).equals(forUser)) : mine;
            if (shown) {
                out.put(orderJson(order, "product_option_id"));
            }
        }
        return ok(new JSONObject().put("orders", out));
    }

    private JSONObject updateOrderStatus(Map<String, String> p) throws Exception {
        staff(p);
        JSONObject order = ownOrder(p);
        String status = p.getOrDefault("status", "");
        if (!status.matches("pending|delivered|completed|rejected")) {
            throw new Refusal(1, "Unknown status");
        }
        if (status.equals("rejected") && !order.getString("status").equals("rejected")) {
            changeStock(order.getJSONArray("products"), 1);
        } else if (!status.equals("rejected") && order.getString("status").equals("rejected")) {
            changeStock(order.getJSONArray("products"), -1);
        }
        order.put("status", status).put("updated_at", now());
        return ok(new JSONObject().put("order", orderJson(order, "product_option_id")));
    }

    private JSONObject updateOrder(Map<String, String> p) throws Exception {
        staff(p);
        JSONObject order = ownOrder(p);
        List<JSONObject> lines;
        try {
            lines = orderLines(p, order);
        } catch (StockRefusal refusal) {
            return refusal.reply;
        }
        changeStock(order.getJSONArray("products"), 1);
        order.put("products", new JSONArray(lines));
        changeStock(order.getJSONArray("products"), -1);
        for (String key : new String[]{"recipient_name", "contact", "delivery_address", "delivery_date", "remark"}) {
            if (p.containsKey(key)) {
                order.put(key, p.get(key));
            }
        }
        order.put("updated_at", now());
        return ok(new JSONObject().put("order", orderJson(order, "product_option_id")));
    }

    // ---- invoices

    private JSONObject invoiceJson(JSONObject invoice) throws JSONException {
        return new JSONObject(invoice.toString()).put("updated_at", invoice.optString("updated_at", invoice.getString("created_at")));
    }

    private JSONObject getInvoice(Map<String, String> p) throws Exception {
        JSONObject order = ownOrder(p);
        JSONArray out = new JSONArray();
        for (JSONObject invoice : invoices) {
            if (invoice.getInt("order_id") == order.getInt("order_id")) {
                out.put(invoiceJson(invoice));
            }
        }
        return ok(new JSONObject().put("invoice", out));
    }

    private JSONObject updateInvoice(Map<String, String> p) throws Exception {
        staff(p);
        JSONObject invoice = null;
        for (JSONObject candidate : invoices) {
            if (String.valueOf(candidate.getInt("invoice_id")).equals(p.get("invoice_id"))) {
                invoice = candidate;
            }
        }
        if (invoice == null) {
            throw new Refusal(1, "No such invoice");
        }
        String status = p.getOrDefault("status", "");
        if (!status.matches("pending|cancelled|paid")) {
            throw new Refusal(1, "Unknown status");
        }
        int amount;
        try {
            amount = Integer.parseInt(p.getOrDefault("amount", "").trim());
        } catch (NumberFormatException e) {
            throw new Refusal(1, "Please enter the amount as a whole number");
        }
        int method = Integer.parseInt(p.getOrDefault("payment_method_id", "1"));
        invoice.put("status", status).put("amount", amount).put("payment_method_id", method)
                .put("payment_method_other", method == 3 ? p.getOrDefault("payment_method_other", "") : "")
                .put("remark", p.getOrDefault("remark", "")).put("updated_at", now());
        return ok(new JSONObject().put("invoice", invoiceJson(invoice)));
    }

    private JSONObject orderedUsers(Map<String, String> p) throws Exception {
        staff(p);
        Set<Integer> ordered = new HashSet<>();
        for (JSONObject order : orders) {
            ordered.add(order.getInt("user_info_id"));
        }
        JSONArray out = new JSONArray();
        for (JSONObject user : users) {
            if (ordered.contains(user.getInt("user_info_id"))) {
                out.put(listedUser(user));
            }
        }
        return ok(new JSONObject().put("users", out));
    }

    // ---- calendar

    private JSONObject calendars() throws JSONException {
        JSONArray calendarsOut = new JSONArray();
        for (JSONObject entry : list(seed.getJSONArray("calendars"))) {
            calendarsOut.put(new JSONObject(entry.toString()).put("event_id", -1).put("joined_at", "")
                    .put("created_at", "2026-01-01 00:00:00").put("updated_at", "2026-01-01 00:00:00"));
        }
        JSONArray eventsOut = new JSONArray();
        for (JSONObject entry : list(seed.getJSONArray("events"))) {
            eventsOut.put(new JSONObject(entry.toString()).put("calendar_id", -1).put("joined_at", "")
                    .put("created_at", "2026-01-01 00:00:00").put("updated_at", "2026-01-01 00:00:00"));
        }
        return ok(new JSONObject().put("calendars", calendarsOut).put("events", eventsOut));
    }

    // ---- chat

    private static boolean inRoom(JSONObject room, int userId) throws JSONException {
        JSONArray ids = room.getJSONArray("user_info_ids");
        for (int i = 0; i < ids.length(); i++) {
            if (ids.getInt(i) == userId) {
                return true;
            }
        }
        return false;
    }

    /** The chat room of exactly these two users, made when there is none. */
    JSONObject roomOf(int a, int b) throws JSONException {
        for (JSONObject room : chatrooms) {
            if (room.getJSONArray("user_info_ids").length() == 2 && inRoom(room, a) && inRoom(room, b)) {
                return room;
            }
        }
        JSONObject room = new JSONObject().put("chatroom_id", ++nextId).put("user_info_ids", new JSONArray().put(a).put(b));
        chatrooms.add(room);
        return room;
    }

    private JSONObject room(Map<String, String> p, JSONObject user) throws Exception {
        for (JSONObject room : chatrooms) {
            if (String.valueOf(room.getInt("chatroom_id")).equals(p.get("chatroom_id"))
                    && (inRoom(room, user.getInt("user_info_id")) || isStaff(user))) {
                return room;
            }
        }
        throw new Refusal(1, "No such chat room");
    }

    private JSONObject addMessage(int roomId, int userId, String type, String content) throws JSONException {
        JSONObject message = new JSONObject().put("message_id", ++nextId).put("chatroom_id", roomId)
                .put("user_info_id", userId).put("type", type).put("content", content).put("created_at", now());
        messages.add(message);
        return message;
    }

    private JSONObject messageJson(JSONObject message) throws JSONException {
        JSONObject sender = userById(message.getInt("user_info_id"));
        return new JSONObject()
                .put("message_id", message.getInt("message_id"))
                .put("inbox_id", message.getInt("chatroom_id"))
                .put("chatroom_id", message.getInt("chatroom_id"))
                .put("user_info_id", message.getInt("user_info_id"))
                .put("name", sender == null ? "" : sender.getString("name"))
                .put("profile_pic", sender == null ? "" : sender.optString("profile_pic"))
                .put("content", message.getString("content"))
                .put("type", message.getString("type"))
                .put("created_at", message.getString("created_at"));
    }

    private JSONObject other(JSONObject room, int me) throws JSONException {
        JSONArray ids = room.getJSONArray("user_info_ids");
        for (int i = 0; i < ids.length(); i++) {
            if (ids.getInt(i) != me) {
                return userById(ids.getInt(i));
            }
        }
        return userById(me);
    }

    private JSONObject getChatrooms(Map<String, String> p) throws Exception {
        JSONObject user = user(p);
        int me = user.getInt("user_info_id");
        JSONArray out = new JSONArray();
        for (JSONObject room : chatrooms) {
            if (!inRoom(room, me)) {
                continue;
            }
            JSONObject last = null;
            for (JSONObject message : messages) {
                if (message.getInt("chatroom_id") == room.getInt("chatroom_id")) {
                    last = message;
                }
            }
            JSONObject other = other(room, me);
            int read = readUpTo.getOrDefault(me + "/" + room.getInt("chatroom_id"), 0);
            boolean isNew = last != null && last.getInt("user_info_id") != me && last.getInt("message_id") > read;
            out.put(new JSONObject()
                    .put("message_id", last == null ? 0 : last.getInt("message_id"))
                    .put("chatroom_id", room.getInt("chatroom_id"))
                    .put("user_info_id", other.getInt("user_info_id"))
                    .put("profile_pic", other.optString("profile_pic"))
                    .put("name", other.getString("name"))
                    .put("type", last == null ? "text" : last.getString("type"))
                    .put("content", last == null ? "" : last.getString("content"))
                    .put("participant_number", room.getJSONArray("user_info_ids").length())
                    .put("is_new", isNew ? "yes" : "no")
                    .put("created_at", last == null ? "" : last.getString("created_at")));
        }
        return ok(new JSONObject().put("chatrooms", out));
    }

    private JSONObject usersList(Map<String, String> p) throws Exception {
        JSONObject me = staff(p);
        JSONArray out = new JSONArray();
        for (JSONObject user : users) {
            if (user.getInt("user_info_id") != me.getInt("user_info_id")) {
                out.put(listedUser(user));
            }
        }
        return ok(new JSONObject().put("users", out));
    }

    /** The room with the given user, or, without one, with a staff member. */
    private JSONObject openChatroom(Map<String, String> p) throws Exception {
        JSONObject me = user(p);
        JSONObject with = null;
        if (p.containsKey("user_info_id")) {
            with = userById(Integer.parseInt(p.get("user_info_id")));
        } else {
            for (JSONObject user : users) {
                if (with == null && isStaff(user) && user != me) {
                    with = user;
                }
            }
        }
        if (with == null) {
            throw new Refusal(1, "No such user");
        }
        JSONObject room = roomOf(me.getInt("user_info_id"), with.getInt("user_info_id"));
        return ok(new JSONObject().put("chatroom", new JSONObject().put("chatroom_id", room.getInt("chatroom_id"))));
    }

    /** The newest page of the room's messages not held yet, oldest first. */
    private JSONObject getChatroomMessages(Map<String, String> p) throws Exception {
        JSONObject user = user(p);
        JSONObject room = room(p, user);
        Set<Integer> held = ids(p.get("message_ids"));
        List<JSONObject> left = new ArrayList<>();
        int newest = 0;
        for (JSONObject message : messages) {
            if (message.getInt("chatroom_id") == room.getInt("chatroom_id")) {
                newest = Math.max(newest, message.getInt("message_id"));
                if (!held.contains(message.getInt("message_id"))) {
                    left.add(message);
                }
            }
        }
        readUpTo.put(user.getInt("user_info_id") + "/" + room.getInt("chatroom_id"), newest);
        JSONArray out = new JSONArray();
        for (JSONObject message : left.subList(Math.max(0, left.size() - MESSAGE_PAGE_SIZE), left.size())) {
            out.put(messageJson(message));
        }
        JSONObject data = new JSONObject().put("messages", out);
        if (isStaff(user)) {
            JSONObject other = other(room, user.getInt("user_info_id"));
            data.put("addresses", addressArray(other.getInt("user_info_id")));
        }
        return ok(data);
    }

    private JSONObject sendChatroomMessage(Map<String, String> p, File picture) throws Exception {
        JSONObject user = user(p);
        JSONObject room = room(p, user);
        String type = p.getOrDefault("type", "text");
        String content;
        if (type.equals("image")) {
            if (picture == null) {
                throw new Refusal(1, "No picture was sent");
            }
            content = picture.getName();
        } else {
            content = p.getOrDefault("content", "");
            if (content.trim().isEmpty()) {
                throw new Refusal(1, "The message is empty");
            }
        }
        JSONObject message = addMessage(room.getInt("chatroom_id"), user.getInt("user_info_id"), type, content);
        readUpTo.put(user.getInt("user_info_id") + "/" + room.getInt("chatroom_id"), message.getInt("message_id"));
        return ok(new JSONObject().put("message", messageJson(message)));
    }
}

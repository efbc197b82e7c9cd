// Stands in for the app's shop backend, which can't be had here: a small in-memory replacement serving the same endpoints.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

/**
 * Replacement shop backend. Every endpoint is a POST to /&lt;Name&gt; with a form body holding
 * jsonData (the request fields as JSON), serialCode (ignored) and optionally token. Replies use the
 * envelope {"code":200,"msg":"ok","data":...} or {"code":4xx,"msg":"..."}; HTTP status is always 200.
 * Data comes from /backend/backend-data.json on the classpath, loaded afresh by each start().
 */
public final class BackendServer {

    static final int PAGE_SIZE = 10;

    /** One parsed request: the jsonData fields and the token form field. */
    public record Request(JSONObject json, String token) {
        String str(String key) {
            String v = json.getString(key);
            if (v == null) throw new Fail(400, "缺少参数：" + key);
            return v;
        }

        String str(String key, String def) {
            String v = json.getString(key);
            return v == null ? def : v;
        }

        long lng(String key) {
            try {
                return Long.parseLong(str(key).trim());
            } catch (NumberFormatException e) {
                throw new Fail(400, "参数格式错误：" + key);
            }
        }

        int integer(String key, int def) {
            String v = json.getString(key);
            if (v == null || v.isBlank()) return def;
            try {
                return Integer.parseInt(v.trim());
            } catch (NumberFormatException e) {
                throw new Fail(400, "参数格式错误：" + key);
            }
        }
    }

    /** Thrown by handlers to answer with a failure envelope. */
    public static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Fail(int code, String msg) {
            super(msg, null, false, false);
            this.code = code;
        }
    }

    private final HttpServer server;
    private final ExecutorService executor;
    private final Map<String, Function<Request, Object>> routes = new HashMap<>();

    // In-memory state, fresh for every start().
    private final JSONObject community;
    private final int version;
    private final List<JSONObject> stores;
    private final Map<Integer, List<JSONObject>> categoriesByType = new HashMap<>();
    private final Map<Long, List<JSONObject>> productsByStore = new HashMap<>();
    private final JSONObject express;
    private final List<JSONObject> users;
    private final List<JSONObject> vouchers;
    private final List<JSONObject> deliveryFees;
    private final List<JSONObject> orders;
    private final Map<String, Long> tokens = new ConcurrentHashMap<>();

    private BackendServer(int port) throws IOException {
        JSONObject data = loadData();
        community = data.getJSONObject("community");
        version = data.getIntValue("version");
        stores = objects(data.getJSONArray("stores"));
        data.getJSONObject("categories").forEach((type, list) ->
                categoriesByType.put(Integer.valueOf(type), objects((JSONArray) list)));
        data.getJSONObject("products").forEach((store, list) ->
                productsByStore.put(Long.valueOf(store), objects((JSONArray) list)));
        express = data.getJSONObject("express");
        users = objects(data.getJSONArray("users"));
        vouchers = Collections.synchronizedList(objects(data.getJSONArray("vouchers")));
        deliveryFees = objects(data.getJSONArray("deliveryFees"));
        orders = Collections.synchronizedList(objects(data.getJSONArray("orders")));

        on("GetCommunity", r -> communityView());
        on("GetStoreList", this::getStoreList);
        on("GetVersion", r -> Map.of("versionCode", version));
        on("ShopCommodityType", r -> categoriesByType.getOrDefault(r.integer("storeTypeId", -1), List.of()));
        on("GetStairAllCommondity", this::getStairAllCommondity);
        on("GetCollectInfo", this::getCollectInfo);
        on("getProductForId", this::getProductForId);
        on("SearchCommondity", this::searchCommondity);
        on("ExParcelType", this::exParcelType);
        on("Login", this::login);
        on("GetOrders", this::getOrders);
        on("GetOrderDetail", this::getOrderDetail);
        on("UpdateNickName", this::updateNickName);
        on("AmendPswd", this::amendPswd);
        on("GetServerTime", r -> LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        on("GetVouchers", this::getVouchers);
        on("GetDeliveryFee", r -> deliveryFees.stream().filter(f -> List.of(r.str("storeIds").split(",")).contains(f.getString("storeId"))).toList());
        on("SubmitOrder", this::submitOrder);

        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread t = new Thread(runnable, "backend-stub");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    /** Binds 127.0.0.1:port (0 picks a free port) and starts serving. */
    public static BackendServer start(int port) {
        try {
            BackendServer s = new BackendServer(port);
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public static void main(String[] args) {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18089);
        System.out.println("Backend stub listening on http://127.0.0.1:" + s.port() + "/");
    }

    /** Registers an endpoint; the name is the path after BASE. */
    private void on(String name, Function<Request, Object> handler) {
        routes.put(name, handler);
    }

    // ---------------------------------------------------------------- endpoints

    private Object getStoreList(Request r) {
        return r.lng("communityId") == community.getLongValue("id") ? stores.stream().map(this::storeView).toList() : List.of();
    }

    private Object getStairAllCommondity(Request r) {
        Set<Long> ids = categoryWithChildren(r.lng("categoryId"));
        return storeProducts(r.lng("storeId")).stream()
                .filter(p -> ids.contains(p.getLong("categoryId"))).map(this::productView).toList();
    }

    private Object getCollectInfo(Request r) {
        Set<Long> ids = new HashSet<>();
        for (String s : r.str("productIds").split(",")) {
            try {
                ids.add(Long.parseLong(s.trim()));
            } catch (NumberFormatException ignored) {
                // blank or malformed ids are skipped
            }
        }
        return storeProducts(r.lng("storeId")).stream()
                .filter(p -> ids.contains(p.getLong("id"))).map(this::productView).toList();
    }

    private Object getProductForId(Request r) {
        long id = r.lng("productId");
        return List.of(storeProducts(r.lng("storeId")).stream().filter(p -> p.getLongValue("id") == id)
                .findFirst().map(this::productView).orElseThrow(() -> new Fail(404, "商品不存在")));
    }

    private Object searchCommondity(Request r) {
        String text = r.str("productName", "").trim();
        int type = r.integer("storeTypeId", -1);
        return stores.stream().filter(s -> s.getIntValue("storeTypeId") == type)
                .flatMap(s -> productsByStore.getOrDefault(s.getLong("id"), List.of()).stream())
                .filter(p -> p.getString("name").contains(text)).map(this::productView).toList();
    }

    private Object exParcelType(Request r) {
        if (r.lng("communityId") != community.getLongValue("id")) throw new Fail(404, "小区不存在");
        long pickup = express.getLongValue("pickupStoreId");
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("expressInsureList", express.getJSONArray("insureTypes"));
        out.put("expressPriceList", express.getJSONArray("prices"));
        out.put("storeView", stores.stream().filter(s -> s.getLongValue("id") == pickup).findFirst().map(this::storeView).orElse(null));
        return out;
    }

    private Object login(Request r) {
        String name = r.str("userName", ""), password = r.str("password", "");
        JSONObject user = users.stream()
                .filter(u -> u.getString("userName").equals(name) && u.getString("password").equals(password))
                .findFirst().orElseThrow(() -> new Fail(401, "用户名或密码错误"));
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.getLong("id"));
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("token", token);
        out.put("user", userView(user));
        return out;
    }

    private Object getOrders(Request r) {
        long userId = requireUser(r);
        List<JSONObject> mine;
        synchronized (orders) {
            mine = orders.stream().filter(o -> o.getLongValue("userId") == userId)
                    .sorted(Comparator.comparing((JSONObject o) -> o.getString("sendTime"))
                            .thenComparing(o -> o.getString("orderNo")).reversed())
                    .toList();
        }
        int pageNo = Math.max(1, r.integer("pageNo", 1));
        List<Map<String, Object>> result = mine.stream().skip((long) (pageNo - 1) * PAGE_SIZE).limit(PAGE_SIZE)
                .map(o -> pick(o, "orderNo", "storeName", "status", "total", "sendTime")).toList();
        Map<String, Object> pager = new LinkedHashMap<>();
        pager.put("result", result);
        pager.put("totalPage", (mine.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        return pager;
    }

    /** The user's order with its items as products: name, price (proprice while on promotion), quantity. */
    private Object getOrderDetail(Request r) {
        long userId = requireUser(r);
        String no = r.str("orderNo");
        JSONObject o;
        synchronized (orders) {
            o = orders.stream().filter(x -> x.getLongValue("userId") == userId && no.equals(x.getString("orderNo")))
                    .findFirst().orElseThrow(() -> new Fail(404, "订单不存在"));
        }
        Map<String, Object> out = pick(o, "orderNo", "storeName", "status", "total", "sendTime");
        out.put("productList", objects(o.getJSONArray("items")).stream().map(i -> {
            JSONObject p = storeProducts(o.getLongValue("storeId")).stream()
                    .filter(x -> x.getLongValue("id") == i.getLongValue("productId")).findFirst().orElseThrow();
            Map<String, Object> v = pick(p, "id", "name", "price");
            if (p.getIntValue("status") == 4) v.put("price", p.get("proprice"));
            v.put("quantity", i.get("quantity"));
            return v;
        }).toList());
        return out;
    }

    private Object updateNickName(Request r) {
        JSONObject user = userById(requireUser(r));
        user.put("nickName", r.str("nickName").trim());
        return userView(user);
    }

    private Object amendPswd(Request r) {
        JSONObject user = userById(requireUser(r));
        if (!user.getString("password").equals(r.str("oldPassword"))) throw new Fail(400, "原密码错误");
        user.put("password", r.str("newPassword"));
        return null;
    }

    /** The user's vouchers, of the given status when one is sent. */
    private Object getVouchers(Request r) {
        long userId = requireUser(r);
        int status = r.integer("status", 0);
        synchronized (vouchers) {
            return vouchers.stream().filter(v -> v.getLongValue("userId") == userId && (status == 0 || v.getIntValue("status") == status))
                    .map(v -> pick(v, "id", "storeTypeId", "storeTypeName", "storeName", "remark", "money", "limitMoney", "status")).toList();
        }
    }

    /**
     * Makes one order per store {storeId, sendTime, sendType, items [{productId, quantity}]}: its items
     * priced by status (proprice while on promotion), less the chosen vouchers of its store type, which
     * must be the user's and are then marked used. Answers the new order numbers.
     */
    private Object submitOrder(Request r) {
        long userId = requireUser(r);
        List<JSONObject> list = objects(r.json().getJSONArray("stores")), made = new ArrayList<>(), used = new ArrayList<>();
        List<Long> voucherIds = r.json().containsKey("voucherIds") ? r.json().getJSONArray("voucherIds").toJavaList(Long.class) : List.of();
        if (list.isEmpty()) throw new Fail(400, "请选择商品");
        synchronized (orders) {
            for (JSONObject s : list) {
                long storeId = s.getLongValue("storeId");
                JSONObject store = stores.stream().filter(x -> x.getLongValue("id") == storeId).findFirst().orElseThrow(() -> new Fail(404, "店铺不存在"));
                double total = 0;
                for (JSONObject i : objects(s.getJSONArray("items"))) {
                    JSONObject p = storeProducts(storeId).stream().filter(x -> x.getLongValue("id") == i.getLongValue("productId"))
                            .findFirst().orElseThrow(() -> new Fail(404, "商品不存在"));
                    total += p.getDoubleValue(p.getIntValue("status") == 4 ? "proprice" : "price") * i.getIntValue("quantity");
                }
                for (JSONObject v : vouchers) {
                    if (voucherIds.contains(v.getLong("id")) && v.getIntValue("storeTypeId") == store.getIntValue("storeTypeId")) {
                        if (v.getLongValue("userId") != userId) throw new Fail(400, "折价券不可用");
                        total -= v.getDoubleValue("money");
                        used.add(v);
                    }
                }
                if (s.getString("sendTime") == null) throw new Fail(400, "请选择送达时间");
                JSONObject o = new JSONObject(new LinkedHashMap<>());
                o.put("orderNo", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmm")) + String.format("%04d", orders.size() + made.size() + 1));
                o.putAll(Map.of("userId", userId, "storeId", storeId, "storeName", store.getString("name"), "status", 1, "total", Math.round(total * 100) / 100.0));
                o.putAll(pick(s, "sendTime", "sendType", "items"));
                made.add(o);
            }
            if (used.size() != voucherIds.size()) throw new Fail(400, "折价券不可用");
            used.forEach(v -> v.put("status", 3));
            orders.addAll(0, made);
        }
        return made.stream().map(o -> o.getString("orderNo")).toList();
    }

    // ---------------------------------------------------------------- data helpers

    /** The user id behind the request's token, or failure 401. */
    long requireUser(Request r) {
        Long id = r.token() == null ? null : tokens.get(r.token());
        if (id == null) throw new Fail(401, "请先登录");
        return id;
    }

    JSONObject userById(long id) {
        return users.stream().filter(u -> u.getLongValue("id") == id).findFirst().orElseThrow(() -> new Fail(404, "用户不存在"));
    }

    List<JSONObject> storeProducts(long storeId) {
        List<JSONObject> list = productsByStore.get(storeId);
        if (list == null) throw new Fail(404, "店铺不存在");
        return list;
    }

    /** The category's id plus the ids of all its sub-categories; empty when unknown. */
    Set<Long> categoryWithChildren(long id) {
        Set<Long> out = new HashSet<>();
        for (List<JSONObject> tops : categoriesByType.values()) collectCategory(tops, id, false, out);
        return out;
    }

    private static void collectCategory(List<?> list, long id, boolean inside, Set<Long> out) {
        if (list == null) return;
        for (Object o : list) {
            JSONObject c = (JSONObject) o;
            boolean hit = inside || c.getLongValue("id") == id;
            if (hit) out.add(c.getLong("id"));
            collectCategory(c.getJSONArray("categoryList"), id, hit, out);
        }
    }

    Map<String, Object> communityView() {
        return pick(community, "id", "name", "city", "area", "provinceCode");
    }

    Map<String, Object> storeView(JSONObject s) {
        return pick(s, "id", "storeTypeId", "name", "openTime", "closeTime", "advert");
    }

    Map<String, Object> productView(JSONObject p) {
        return pick(p, "id", "name", "categoryId", "price", "proprice", "status",
                "specVal", "specWeight", "specMeasure", "imgUrl", "bigImgUrl");
    }

    Map<String, Object> userView(JSONObject u) {
        return pick(u, "id", "userName", "nickName", "photoUrl");
    }

    static Map<String, Object> pick(JSONObject o, String... keys) {
        Map<String, Object> v = new LinkedHashMap<>();
        for (String k : keys) v.put(k, o.get(k));
        return v;
    }

    static List<JSONObject> objects(JSONArray a) {
        List<JSONObject> out = new ArrayList<>();
        if (a != null) for (int i = 0; i < a.size(); i++) out.add(a.getJSONObject(i));
        return out;
    }

    private static JSONObject loadData() throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("/backend/backend-data.json")) {
            if (in == null) throw new IOException("/backend/backend-data.json not found on the classpath");
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8), Feature.OrderedField);
        }
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            if (path.startsWith("img/")) {
                send(ex, "image/png", placeholderPng(path.substring(4)));
                return;
            }
            Map<String, Object> env = new LinkedHashMap<>();
            try {
                Function<Request, Object> handler = routes.get(path);
                if (handler == null) throw new Fail(404, "接口不存在：" + path);
                Object data = handler.apply(parseRequest(ex));
                env.put("code", 200);
                env.put("msg", "ok");
                env.put("data", data);
            } catch (Fail f) {
                env.put("code", f.code);
                env.put("msg", f.getMessage());
            } catch (RuntimeException e) {
                env.put("code", 500);
                env.put("msg", "服务器内部错误");
            }
            send(ex, "application/json; charset=utf-8",
                    JSON.toJSONString(env, SerializerFeature.WriteMapNullValue, SerializerFeature.DisableCircularReferenceDetect)
                            .getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Request parseRequest(HttpExchange ex) throws IOException {
        Map<String, String> form = new HashMap<>();
        parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), form);
        JSONObject json;
        try {
            String raw = form.get("jsonData");
            json = raw == null || raw.isBlank() ? new JSONObject() : JSON.parseObject(raw);
        } catch (RuntimeException e) {
            throw new Fail(400, "请求数据格式错误");
        }
        if (json == null) json = new JSONObject();
        String token = form.get("token");
        return new Request(json, token == null || token.isBlank() ? null : token);
    }

    private static void parseForm(String body, Map<String, String> into) {
        if (body == null || body.isEmpty()) return;
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** A 64x64 solid square whose colour is derived from the image name. */
    static byte[] placeholderPng(String name) throws IOException {
        int h = name.hashCode();
        int rgb = ((64 + (h & 0x7f)) << 16) | ((64 + ((h >> 8) & 0x7f)) << 8) | (64 + ((h >> 16) & 0x7f));
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}

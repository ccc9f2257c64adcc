// Stand-in for the app's API server and its two address pages, on loopback: accounts, codes, lines,
// goods, payment methods, orders, feedback and redeem codes, all kept in memory. Tests and the start
// command run it; main() runs it alone. Payments stay unpaid unless the caller's own Java call says so.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.tms.pandavpn.helper.Decryptor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public class ApiServer {
    private static final String[][] LINES = {{"free", "us", "United States"}, {"free", "jp", "Japan"},
            {"vip", "sg", "Singapore"}, {"vip", "de", "Germany"}, {"vip", "gb", "United Kingdom"}};
    // goods_id, goods_name, goods_name_cn, goods_price, promotion_price, goods_price_usd, promotion_price_usd
    private static final String[][] GOODS = {
            {"1", "1 Month VIP", "1\u4e2a\u6708VIP", "30.00", "0", "4.99", "0"},
            {"2", "3 Months VIP", "3\u4e2a\u6708VIP", "80.00", "68.00", "12.99", "9.99"},
            {"3", "1 Year VIP", "1\u5e74VIP", "288.00", "0", "39.99", "0"}};
    private static final String[] PAYMENTS = {"alipay", "google", "paypal"};

    private final HttpServer http;
    private final String base;
    private final Random random = new Random();
    private final SimpleDateFormat dates = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private final Map<String, JSONObject> accounts = new LinkedHashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, JSONObject> orders = new LinkedHashMap<>();
    private final Set<String> googleTokens = new HashSet<>();
    private final Set<String> redeemCodes = new HashSet<>();
    private final StringBuilder log = new StringBuilder();

    /** A refusal: answered as {"code":1,"msg":message}. */
    private static class Refused extends RuntimeException {
        Refused(String message) {
            super(message);
        }
    }

    private ApiServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        http.start();
    }

    /** Starts on the port (0 = any free one). */
    public static ApiServer start(int port) throws IOException {
        return new ApiServer(port);
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("API server stand-in on " + server.base);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized String log() {
        return log.toString();
    }

    public synchronized void markPaid(String orderNum) {
        JSONObject order = orders.get(orderNum);
        if (order == null) throw new IllegalArgumentException("no order " + orderNum);
        put(order, "paid", true);
        makeVip(accounts.get(order.optString("uuid")));
        log("paid " + orderNum);
    }

    public synchronized void acceptGoogleToken(String token) {
        googleTokens.add(token);
    }

    public synchronized void addRedeemCode(String code) {
        redeemCodes.add(code);
    }

    public synchronized void setUserType(String uuid, String type) {
        put(known(uuid), "user_type", type);
    }

    public synchronized void setExpiry(String uuid, String date) {
        put(known(uuid), "vip_expired_date", date);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String type = "application/json; charset=utf-8";
        int status = 200;
        byte[] out;
        try {
            synchronized (this) {
                log(exchange.getRequestMethod() + " " + path);
                if (path.startsWith("/api/")) {
                    String text = new String(read(exchange.getRequestBody()), "UTF-8").trim();
                    Object data = api(path.substring(5), text.isEmpty() ? new JSONObject() : new JSONObject(text));
                    out = envelope(0, "ok", data);
                } else if (path.equals("/sina.html")) {
                    type = "text/html; charset=utf-8";
                    out = ("<html><head><title>notice</title></head><body>\n<p>\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7#######"
                            + encrypt("198.51.100.1", "198.51.100.2", "198.51.100.3")
                            + "#######.......</p>\n</body></html>\n").getBytes("UTF-8");
                } else if (path.equals("/ip.txt")) {
                    type = "text/plain; charset=utf-8";
                    out = encrypt("198.51.100.4").getBytes("UTF-8");
                } else if (path.endsWith(".png") && (path.startsWith("/flag/") || path.startsWith("/pay/"))) {
                    type = "image/png";
                    out = png(path);
                } else if (path.startsWith("/pay/") && orders.containsKey(path.substring(5))) {
                    type = "text/html; charset=utf-8";
                    String state = orders.get(path.substring(5)).optBoolean("paid") ? "paid" : "unpaid";
                    out = ("<html><body><h1>Order " + path.substring(5) + "</h1><p>" + state + "</p></body></html>").getBytes("UTF-8");
                } else {
                    status = 404;
                    out = envelope(1, "Not found", null);
                }
            }
        } catch (Refused e) {
            out = envelope(1, e.getMessage(), null);
        } catch (JSONException e) {
            status = 400;
            out = envelope(1, "Bad request", null);
        } catch (Exception e) {
            status = 500;
            out = envelope(1, "Server error: " + e, null);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, out.length);
        OutputStream body = exchange.getResponseBody();
        body.write(out);
        body.close();
    }

    private Object api(String name, JSONObject in) throws Exception {
        JSONObject account;
        switch (name) {
            case "check":
                return new JSONObject();
            case "user":
                account = accounts.get(in.optString("uuid"));
                return user(account != null ? account : newAccount(in.optString("uuid")));
            case "login":
                account = byEmail(in.optString("email"));
                if (account == null || !account.optString("password").equals(in.optString("password"))) {
                    throw new Refused("Wrong email or password");
                }
                return user(account);
            case "code":
                String email = in.optString("email");
                if (!email.contains("@")) throw new Refused("Invalid email");
                String code = String.valueOf(100000 + random.nextInt(900000));
                codes.put(email, code);
                log("code " + email + " " + code);
                return new JSONObject();
            case "bind":
                account = account(in);
                checkCode(in);
                JSONObject owner = byEmail(in.optString("email"));
                if (owner != null && owner != account) throw new Refused("This email is already bound");
                if (in.optString("password").isEmpty()) throw new Refused("Password required");
                put(account, "email", in.optString("email"));
                put(account, "password", in.optString("password"));
                codes.remove(in.optString("email"));
                return user(account);
            case "reset":
                checkCode(in);
                account = byEmail(in.optString("email"));
                if (account == null) throw new Refused("Unknown email");
                if (in.optString("password").isEmpty()) throw new Refused("Password required");
                put(account, "password", in.optString("password"));
                codes.remove(in.optString("email"));
                return new JSONObject();
            case "password":
                account = account(in);
                if (!account.optString("password").equals(in.optString("old_password"))) throw new Refused("Wrong password");
                if (in.optString("new_password").isEmpty()) throw new Refused("Password required");
                put(account, "password", in.optString("new_password"));
                return new JSONObject();
            case "lines":
                JSONArray lines = new JSONArray();
                for (String[] line : LINES) {
                    lines.put(new JSONObject().put("type", line[0]).put("area_code", line[1]).put("area_name", line[2])
                            .put("flag", base + "/flag/" + line[1] + ".png"));
                }
                return lines;
            case "line":
                account = account(in);
                for (int i = 0; i < LINES.length; i++) {
                    if (!LINES[i][0].equals(in.optString("type")) || !LINES[i][1].equals(in.optString("area_code"))) continue;
                    if (LINES[i][0].equals("vip") && !"vip".equals(account.optString("user_type"))) {
                        throw new Refused("This line is for VIP users");
                    }
                    return new JSONObject().put("type", LINES[i][0]).put("area_code", LINES[i][1]).put("area_name", LINES[i][2])
                            .put("host", "198.51.100." + (20 + i)).put("port", 8388).put("method", "aes-256-cfb")
                            .put("password", UUID.randomUUID().toString().substring(0, 8));
                }
                throw new Refused("Unknown line");
            case "goods":
                JSONArray goods = new JSONArray();
                String[] keys = {"goods_id", "goods_name", "goods_name_cn", "goods_price", "promotion_price", "goods_price_usd", "promotion_price_usd"};
                for (String[] good : GOODS) {
                    JSONObject object = new JSONObject();
                    for (int i = 0; i < keys.length; i++) object.put(keys[i], good[i]);
                    goods.put(object);
                }
                return goods;
            case "payments":
                JSONArray images = new JSONArray();
                for (String payment : PAYMENTS) images.put(base + "/pay/" + payment + ".png");
                return new JSONObject().put("images", images).put("payments", new JSONArray(PAYMENTS));
            case "order":
                account = account(in);
                String orderNum = order(account, in.optString("goods_name"), false);
                orders.get(orderNum).put("payments", in.optString("payments")).put("price", in.optString("price"));
                return new JSONObject().put("order_num", orderNum).put("url", base + "/pay/" + orderNum);
            case "token":
                account(in);
                return new JSONObject().put("token", UUID.randomUUID().toString());
            case "googlepay":
                account = account(in);
                if (!googleTokens.contains(in.optString("purchase_token"))) throw new Refused("Purchase not verified");
                order(account, goodsName(in.optString("goods_id")), true);
                makeVip(account);
                return user(account);
            case "orders":
                account = account(in);
                JSONArray paid = new JSONArray();
                for (JSONObject order : orders.values()) {
                    if (order.optBoolean("paid") && order.optString("uuid").equals(account.optString("uuid"))) {
                        paid.put(new JSONObject().put("order_num", order.optString("order_num"))
                                .put("goods_name", order.optString("goods_name")).put("create_time", order.optString("create_time")));
                    }
                }
                return paid;
            case "feedback":
                account = account(in);
                if (in.optString("content").trim().isEmpty()) throw new Refused("Please write something");
                log("feedback " + account.optString("uuid") + " " + in.optString("content"));
                return new JSONObject();
            case "redeem":
                account = account(in);
                if (!redeemCodes.remove(in.optString("code"))) throw new Refused("Invalid code");
                makeVip(account);
                return user(account);
            default:
                throw new Refused("Unknown call");
        }
    }

    private JSONObject newAccount(String uuid) {
        JSONObject account = new JSONObject();
        put(account, "uuid", uuid.isEmpty() ? UUID.randomUUID().toString() : uuid);
        put(account, "user_name", "user" + (10000 + random.nextInt(90000)));
        put(account, "email", "");
        put(account, "password", "");
        put(account, "user_type", "free");
        put(account, "version", "1.0.0");
        put(account, "vip_expired_date", "");
        accounts.put(account.optString("uuid"), account);
        log("account " + account.optString("uuid"));
        return account;
    }

    private static JSONObject user(JSONObject account) throws JSONException {
        JSONObject user = new JSONObject();
        for (String key : new String[]{"uuid", "user_name", "email", "user_type", "version", "vip_expired_date"}) {
            user.put(key, account.optString(key));
        }
        return user;
    }

    private JSONObject account(JSONObject in) {
        JSONObject account = accounts.get(in.optString("uuid"));
        if (account == null) throw new Refused("Unknown user");
        return account;
    }

    private JSONObject known(String uuid) {
        JSONObject account = accounts.get(uuid);
        if (account == null) throw new IllegalArgumentException("no account " + uuid);
        return account;
    }

    private JSONObject byEmail(String email) {
        for (JSONObject account : accounts.values()) {
            if (!email.isEmpty() && email.equals(account.optString("email"))) return account;
        }
        return null;
    }

    private void checkCode(JSONObject in) {
        String code = codes.get(in.optString("email"));
        if (code == null || !code.equals(in.optString("code"))) throw new Refused("Wrong verification code");
    }

    private String order(JSONObject account, String goodsName, boolean paid) throws JSONException {
        String orderNum = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (1000 + random.nextInt(9000));
        orders.put(orderNum, new JSONObject().put("order_num", orderNum).put("uuid", account.optString("uuid"))
                .put("goods_name", goodsName).put("create_time", dates.format(new Date())).put("paid", paid));
        log("order " + orderNum + (paid ? " paid" : " unpaid"));
        return orderNum;
    }

    private static String goodsName(String goodsId) {
        for (String[] good : GOODS) if (good[0].equals(goodsId)) return good[1];
        return "VIP";
    }

    /** VIP for 30 more days, counted from the current expiry when that is still ahead. */
    private void makeVip(JSONObject account) {
        long from = System.currentTimeMillis();
        try {
            from = Math.max(from, dates.parse(account.optString("vip_expired_date")).getTime());
        } catch (ParseException ignored) {
            // no expiry yet
        }
        put(account, "user_type", "vip");
        put(account, "vip_expired_date", dates.format(new Date(from + 30L * 24 * 60 * 60 * 1000)));
    }

    private static void put(JSONObject object, String key, Object value) {
        try {
            object.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private void log(String line) {
        log.append(line).append('\n');
        System.out.println(line);
    }

    private static byte[] envelope(int code, String msg, Object data) {
        try {
            return new JSONObject().put("code", code).put("msg", msg).put("data", data == null ? JSONObject.NULL : data)
                    .toString().getBytes("UTF-8");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Base64 of DES/ECB/PKCS5Padding over the JSON array, the way Decryptor.fromDes reads it. */
    private static String encrypt(String... addresses) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Decryptor.KEY.getBytes("UTF-8"), "DES"));
        return Base64.getEncoder().encodeToString(cipher.doFinal(new JSONArray(addresses).toString().getBytes("UTF-8")));
    }

    /** A small image in a colour taken from the name; a payment method's also bears the method's name. */
    private static byte[] png(String name) throws IOException {
        boolean pay = name.startsWith("/pay/");
        int width = pay ? 144 : 48, height = pay ? 48 : 32;
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int colour = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.6f, 0.9f);
        for (int x = 0; x < width; x++) for (int y = 0; y < height; y++) image.setRGB(x, y, colour);
        if (pay) {
            String method = name.substring(5, name.length() - 4);
            Color block = new Color(colour);
            boolean light = block.getRed() * 299 + block.getGreen() * 587 + block.getBlue() * 114 > 150000;
            Graphics2D graphics = image.createGraphics();
            graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            graphics.setColor(light ? Color.BLACK : Color.WHITE);
            graphics.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 24));
            FontMetrics metrics = graphics.getFontMetrics();
            graphics.drawString(method, (width - metrics.stringWidth(method)) / 2,
                    (height - metrics.getHeight()) / 2 + metrics.getAscent());
            graphics.dispose();
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}

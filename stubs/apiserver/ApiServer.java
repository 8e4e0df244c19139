/*
 * Replacement for the kebab chain's loyalty API, which cannot be had here: a small HTTP server on
 * this machine (the JDK's com.sun.net.httpserver and org.json). Its data lives in memory, seeded
 * at start from stubs/api-seed.json. Every endpoint takes a POST of a JSON object and answers
 * {"isError": 0, "result": ...} or {"isError": 1, "message": ...}; it also serves the specials'
 * banner image. Start: mvn -q compile exec:java -Dapi.port=8080
 */
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiServer {

    public static final String SEED = "stubs/api-seed.json";
    static final DateTimeFormatter API_DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private static final BigDecimal TEN = BigDecimal.TEN;
    private static final BigDecimal MAX_BALANCE = new BigDecimal(15);
    private static final String BANNER = "special.png";

    private final HttpServer http;
    private final JSONArray stores, staff, specials, messages;
    private final List<JSONObject> customers = new ArrayList<>();
    private final List<JSONObject> sales = new ArrayList<>();

    /** A failure that the API answers with isError 1 and this message. */
    static class ApiError extends Exception {
        ApiError(String message) {
            super(message);
        }
    }

    public ApiServer(int port, String seedFile) throws IOException, JSONException {
        JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get(seedFile)), StandardCharsets.UTF_8));
        stores = seed.getJSONArray("stores");
        staff = seed.getJSONArray("staff");
        specials = seed.getJSONArray("specials");
        messages = seed.getJSONArray("messages");
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws Exception {
        ApiServer server = new ApiServer(Integer.parseInt(args[0]), SEED);
        System.out.println("API replacement server on http://127.0.0.1:" + server.port() + "/");
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String endpoint = path.substring(path.lastIndexOf('/') + 1);
        byte[] body;
        String type = "application/json; charset=utf-8";
        if (endpoint.equals(BANNER)) {
            body = banner();
            type = "image/png";
        } else {
            JSONObject answer;
            try {
                JSONObject request = new JSONObject(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
                answer = reply(0, "result", answer(endpoint, request, "http://" + exchange.getRequestHeaders().getFirst("Host") + "/"));
            } catch (ApiError | JSONException | RuntimeException e) {
                answer = reply(1, "message", e.getMessage());
            }
            body = answer.toString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static JSONObject reply(int isError, String key, Object value) {
        Map<String, Object> reply = new HashMap<>();
        reply.put("isError", isError);
        reply.put(key, value);
        return new JSONObject(reply);
    }

    private Object answer(String endpoint, JSONObject in, String base) throws ApiError, JSONException {
        switch (endpoint) {
            case "register":
                return register(in);
            case "customerlogin":
                return login(in.getString("email"), in.getString("password"));
            case "getprofile":
                return new JSONArray().put(profile(customer(in.getString("fkcustomer"))));
            case "update":
                return update(customer(in.getString("fkcustomer")), in);
            case "getqr":
                return customer(in.getString("fkcustomer")).getString("qr");
            case "getbalance":
                return new JSONArray().put(new JSONObject().put("balance", money(balance(customer(in.getString("fkcustomer"))))));
            case "stores":
                return storeList();
            case "getcampains":
                return campaigns(base);
            case "getsalesredeems":
                return history(customer(in.getString("fkcustomer")).getString("id"));
            case "messages":
                return messages;
            case "getqrinfo":
                store(in.getString("fkstore"));
                return qrInfo(customerByQr(in.getString("qr")));
            case "getstoresales":
                return storeSales(store(in.getString("fkstore")).getString("pkStore"));
            case "completetransaction":
                return complete(store(in.getString("fkstore")), customerByQr(in.getString("qr")),
                        amount(in.getString("saleamount")), amount(in.optString("redeemamount")));
            default:
                throw new ApiError("Unknown endpoint " + endpoint);
        }
    }

    private Object register(JSONObject in) throws ApiError, JSONException {
        String email = in.getString("email");
        if (emailTaken(email)) {
            throw new ApiError("This email is already registered.");
        }
        String id = UUID.randomUUID().toString();
        JSONObject customer = new JSONObject().put("id", id).put("email", email)
                .put("qr", "OK-" + UUID.randomUUID().toString().replace("-", "").substring(0, 12).toUpperCase(Locale.ROOT))
                .put("balance", "0.00");
        customers.add(customer);
        update(customer, in);
        return id;
    }

    private boolean emailTaken(String email) throws JSONException {
        for (JSONObject customer : customers) {
            if (customer.getString("email").equalsIgnoreCase(email)) {
                return true;
            }
        }
        for (int i = 0; i < staff.length(); i++) {
            if (staff.getJSONObject(i).getString("email").equalsIgnoreCase(email)) {
                return true;
            }
        }
        return false;
    }

    /** The account as a JSON text: a customer's id and fkstore "", or a store's staff with its store id. */
    private String login(String email, String password) throws ApiError, JSONException {
        for (JSONObject customer : customers) {
            if (customer.getString("email").equalsIgnoreCase(email) && customer.getString("password").equals(password)) {
                return new JSONObject().put("guid", customer.getString("id")).put("fkstore", "").toString();
            }
        }
        for (int i = 0; i < staff.length(); i++) {
            JSONObject account = staff.getJSONObject(i);
            if (account.getString("email").equalsIgnoreCase(email) && account.getString("password").equals(password)) {
                return new JSONObject().put("guid", account.getString("email")).put("fkstore", account.getString("fkstore")).toString();
            }
        }
        throw new ApiError("Wrong email or password.");
    }

    private JSONObject profile(JSONObject customer) throws JSONException {
        return new JSONObject()
                .put("FirstName", customer.getString("firstname"))
                .put("FamilyName", customer.getString("familyname"))
                .put("Email", customer.getString("email"))
                .put("DateOfBirth", customer.get("dateofbirth"))
                .put("Mobile", customer.get("mobile"))
                .put("Gender", customer.getString("gender"));
    }

    private String update(JSONObject customer, JSONObject in) throws JSONException {
        for (String key : new String[]{"firstname", "familyname", "email", "gender", "deviceid"}) {
            customer.put(key, in.optString(key));
        }
        if (in.has("password")) {
            customer.put("password", in.getString("password"));
        }
        String mobile = in.optString("mobile");
        customer.put("mobile", mobile.isEmpty() ? JSONObject.NULL : mobile);
        customer.put("dateofbirth", birthDate(in.optString("dateofbirth")));
        return "ok";
    }

    /** A birth date as registration ("1990-3-15") or the edit screen ("3-15-1990") sends it. */
    static Object birthDate(String text) {
        if (text.isEmpty()) {
            return JSONObject.NULL;
        }
        String[] p = text.trim().split("-");
        LocalDate date = p[0].length() == 4
                ? LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]))
                : LocalDate.of(Integer.parseInt(p[2]), Integer.parseInt(p[0]), Integer.parseInt(p[1]));
        return date.atStartOfDay().format(API_DATE);
    }

    private JSONObject customer(String id) throws ApiError, JSONException {
        return customerWith("id", id, "Unknown customer.");
    }

    private JSONObject customerByQr(String qr) throws ApiError, JSONException {
        return customerWith("qr", qr, "Unknown QR code.");
    }

    private JSONObject customerWith(String key, String value, String unknown) throws ApiError, JSONException {
        for (JSONObject customer : customers) {
            if (customer.getString(key).equals(value)) {
                return customer;
            }
        }
        throw new ApiError(unknown);
    }

    private JSONObject store(String id) throws ApiError, JSONException {
        for (int i = 0; i < stores.length(); i++) {
            if (stores.getJSONObject(i).getString("pkStore").equals(id)) {
                return stores.getJSONObject(i);
            }
        }
        throw new ApiError("Unknown store.");
    }

    private JSONArray storeList() throws JSONException {
        JSONArray list = new JSONArray();
        for (int i = 0; i < stores.length(); i++) {
            JSONObject store = stores.getJSONObject(i);
            list.put(new JSONObject()
                    .put("pkStore", store.getString("pkStore"))
                    .put("StoreName", store.getString("StoreName"))
                    .put("Address", store.getString("Address"))
                    .put("latitude", coordinate(store.getDouble("latitude")))
                    .put("longitude", coordinate(store.getDouble("longitude"))));
        }
        return list;
    }

    /** A coordinate as the app reads it: the degrees, then the six decimals in two groups of three ("-28,016,666"). */
    static String coordinate(double degrees) {
        String text = String.format(Locale.ROOT, "%.6f", degrees);
        int dot = text.indexOf('.');
        return text.substring(0, dot) + "," + text.substring(dot + 1, dot + 4) + "," + text.substring(dot + 4);
    }

    private JSONArray campaigns(String base) throws JSONException {
        JSONArray list = new JSONArray();
        for (int i = 0; i < specials.length(); i++) {
            list.put(new JSONObject(specials.getJSONObject(i).toString()).put("imagelink", base + BANNER));
        }
        return list;
    }

    private JSONArray history(String customerId) throws ApiError, JSONException {
        JSONArray list = new JSONArray();
        for (int i = sales.size() - 1; i >= 0; i--) {
            JSONObject sale = sales.get(i);
            if (sale.getString("customer").equals(customerId)) {
                list.put(new JSONObject()
                        .put("dt", sale.getString("dt"))
                        .put("saleamount", sale.getString("saleamount"))
                        .put("redeemamount", sale.getString("redeemamount"))
                        .put("earnings", sale.getString("earnings"))
                        .put("fkstore", sale.getString("fkstore"))
                        .put("storename", store(sale.getString("fkstore")).getString("StoreName")));
            }
        }
        return list;
    }

    private JSONArray qrInfo(JSONObject customer) throws JSONException {
        return new JSONArray().put(new JSONObject()
                .put("customername", customer.getString("firstname") + " " + customer.getString("familyname"))
                .put("balance", money(balance(customer))));
    }

    private JSONArray storeSales(String storeId) throws JSONException {
        LocalDateTime now = LocalDateTime.now();
        BigDecimal saleToday = BigDecimal.ZERO, redeemToday = BigDecimal.ZERO, sale30 = BigDecimal.ZERO, redeem30 = BigDecimal.ZERO;
        for (JSONObject sale : sales) {
            LocalDateTime dt = LocalDateTime.parse(sale.getString("dt"), API_DATE);
            if (!sale.getString("fkstore").equals(storeId) || dt.isBefore(now.minusDays(30))) {
                continue;
            }
            BigDecimal amount = new BigDecimal(sale.getString("saleamount"));
            BigDecimal redeem = new BigDecimal(sale.getString("redeemamount"));
            sale30 = sale30.add(amount);
            redeem30 = redeem30.add(redeem);
            if (dt.toLocalDate().equals(now.toLocalDate())) {
                saleToday = saleToday.add(amount);
                redeemToday = redeemToday.add(redeem);
            }
        }
        return new JSONArray().put(new JSONObject()
                .put("saletoday", money(saleToday)).put("redeemtoday", money(redeemToday))
                .put("sale30", money(sale30)).put("redeem30", money(redeem30)));
    }

    /**
     * Records a sale: redeeming needs a balance of 10, and no more than the balance; the customer
     * earns 10% of what they pay, up to a balance of 15.
     */
    private String complete(JSONObject store, JSONObject customer, BigDecimal sale, BigDecimal redeem) throws ApiError, JSONException {
        BigDecimal balance = balance(customer);
        if (redeem.signum() > 0 && balance.compareTo(TEN) < 0) {
            return "lt10";
        }
        if (redeem.compareTo(balance) > 0) {
            throw new ApiError("Redeem amount is more than the balance.");
        }
        balance = balance.subtract(redeem);
        String result = "ok";
        BigDecimal earned = BigDecimal.ZERO;
        if (balance.compareTo(MAX_BALANCE) >= 0) {
            result = "ok_gt15";
        } else {
            earned = sale.subtract(redeem).divide(TEN).min(MAX_BALANCE.subtract(balance)).setScale(2, RoundingMode.HALF_UP);
        }
        customer.put("balance", money(balance.add(earned)));
        sales.add(new JSONObject()
                .put("dt", LocalDateTime.now().format(API_DATE))
                .put("customer", customer.getString("id"))
                .put("fkstore", store.getString("pkStore"))
                .put("saleamount", money(sale))
                .put("redeemamount", money(redeem))
                .put("earnings", money(earned)));
        return result;
    }

    private static BigDecimal balance(JSONObject customer) throws JSONException {
        return new BigDecimal(customer.getString("balance"));
    }

    private static BigDecimal amount(String text) throws ApiError {
        try {
            return text.trim().isEmpty() ? BigDecimal.ZERO : new BigDecimal(text.trim());
        } catch (NumberFormatException e) {
            throw new ApiError("Invalid amount: " + text);
        }
    }

    static String money(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static byte[] banner() throws IOException {
        BufferedImage image = new BufferedImage(320, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xCC5500));
        g.fillRect(0, 0, 320, 120);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}

/*
 * Stand-in for the app's back-end server: that server can't be had here, so this is a small
 * working one on the JDK's com.sun.net.httpserver and Gson. It answers every path the app's
 * Retrofit interfaces (com.brivirix.driver.api.*) name, from in-memory state seeded from
 * seed.json (see BackendState), in the envelope {code, message, count, content} the beans read;
 * code 100 is success. Plain query parameters are read (POSTs carry theirs in the query too,
 * pay passwords in a form body, read alike); the app's "data", "X-CB-K", "X-CB-V" and "X-CB-U"
 * parameters are ignored. Multipart parts named "file" are stored and served back by GET at the
 * relative path the answers give.
 *
 * Start:  in-process  BackendServer.start(BackendServer.DEFAULT_PORT) ... stop()
 *         standalone  java -cp target/classes:<gson jar> com.brivirix.backend.BackendServer [port]
 */
package com.brivirix.backend;

import com.brivirix.backend.BackendState.Card;
import com.brivirix.backend.BackendState.Comment;
import com.brivirix.backend.BackendState.Dispute;
import com.brivirix.backend.BackendState.Driver;
import com.brivirix.backend.BackendState.Notice;
import com.brivirix.backend.BackendState.Order;
import com.brivirix.backend.BackendState.Quote;
import com.brivirix.backend.BackendState.Station;
import com.brivirix.backend.BackendState.Suggestion;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.brivirix.backend.BackendState.isPaid;
import static com.brivirix.backend.BackendState.money;
import static com.brivirix.backend.BackendState.now;
import static com.brivirix.backend.BackendState.round2;

public final class BackendServer {

    public static final int DEFAULT_PORT = 18080;

    static final int OK = 100;
    /** A refusal: the message says why. */
    static final int FAIL = 101;
    static final int NO_PAY_PASSWORD = 1014;
    static final int WRONG_PAY_PASSWORD = 1015;
    static final int PAY_PASSWORD_LOCKED = 1020;
    static final int UNKNOWN_PATH = 404;
    /** Wrong pay passwords in a row that lock it (the app's lock dialog speaks of three). */
    static final int PAY_PASSWORD_TRIES = 3;
    /** Stations this close to a sampled point of a route count as along it. */
    static final double ROUTE_RADIUS_KM = 5;

    private final BackendState state;
    private final Map<String, Function<Req, Map<String, Object>>> routes = new HashMap<>();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;

    private BackendServer(BackendState state) {
        this.state = state;
        // log-in, SMS codes, passwords, phone
        routes.put("driverLoginApi/driverSendSms", this::sendSms);
        routes.put("driverLoginApi/driverCheckCodeByTel", this::checkCodeByTel);
        routes.put("driverLoginApi/driverSetOrUpdateLoginPasswod", this::setLoginPassword);
        routes.put("driverLoginApi/checkDriverInfoByTelIdno", this::checkDriverInfoByTelIdno);
        routes.put("driverLoginApi/driverSetOrUpdatePayPasswod", this::setPayPassword);
        routes.put("driverLoginApi/driverUpdateTel", this::updateTel);
        routes.put("driverLoginApi/driverLogin", this::login);
        routes.put("driverLoginApi/driverLoginByTel", this::loginByTel);
        routes.put("driverLoginApi/driverChannelIdUpdate", this::updateChannelId);
        routes.put("driverLoginApi/driverRegister", this::register);
        // profile and uploads
        routes.put("driverCenterApi/queryDriverAccount", this::driverAccount);
        routes.put("driverCenterApi/queryDriverInfoDetailByLoginName", this::driverInfo);
        routes.put("driverCenterApi/queryDriverInfoDetailByTelNo", this::driverInfoByTel);
        routes.put("driverCenterApi/driverInfoInformationUpdate", this::updateDriverInfo);
        routes.put("driverCenterApi/driverInfoInformationUpdateByHeadImg", this::uploadHeadImg);
        routes.put("driverCenterApi/driverInfoInformationUpdateByIDNOImg", this::uploadIdNoImg);
        // cards
        routes.put("driverCenterApi/queryDriverAllCardDetailInfo", this::allCards);
        routes.put("driverCenterApi/driverCardSetSequence", this::setCardSequence);
        routes.put("driverCenterApi/driverCardDistributionDetail", this::distributeCards);
        routes.put("driverCenterApi/queryDriverDistributionDetailByName", this::distributionRecords);
        routes.put("driverCenterApi/queryDriverDistributionDetailByTimeSolt", this::distributionRecordsBySlot);
        // stations
        routes.put("stationApi/queryAllStationInfo", this::queryAllStations);
        routes.put("stationApi/getStationDetailInfoByStationNo", this::stationBasic);
        routes.put("stationApi/getStationAllDetailInfoByStationNo", this::stationDetail);
        routes.put("stationApi/driverSetStationCollectionByLoginName", this::setCollection);
        routes.put("driverCenterApi/getStationCollectionByLoginName", this::collections);
        routes.put("stationApi/getStationAllOrderEvaluateByStationNo", this::stationComments);
        routes.put("stationApi/queryStationGasDetail", this::stationOrders);
        routes.put("stationApi/getStationInformationByList", this::stationsAlongRoute);
        // paying
        routes.put("appPayApi/queryStationFavorInfo", this::favorInfo);
        routes.put("appPayApi/driverPayOrderGenerate", this::generateOrder);
        routes.put("appPayApi/checkDriverAppPayPwd", this::checkPayPassword);
        routes.put("appPayApi/driverOrderPayDetail", this::payOrder);
        // orders, invoices, comments, disputes
        routes.put("driverCenterApi/queryDriverPayOrderByState", this::ordersByState);
        routes.put("driverCenterApi/queryDriverOrderByStationNo", this::ordersByStation);
        routes.put("driverCenterApi/queryDriverOrderByTimeSlot", this::ordersBySlot);
        routes.put("driverCenterApi/queryDriverOrderDetailByUid", this::orderDetail);
        routes.put("appPayApi/orderDetailPushPrint", this::printInvoice);
        routes.put("driverCenterApi/queryOrderEvaluateLebalsDetail", this::evaluateLabels);
        routes.put("driverCenterApi/driverAccountOrderEvaluateByGuid", this::evaluate);
        routes.put("driverCenterApi/driverAccountOrderEvaluateWithOutImg", this::evaluate);
        routes.put("driverCenterApi/driverQuestionReportUpLoad", this::reportQuestion);
        routes.put("driverCenterApi/queryDriverOrderQuestionDetail", this::questionDetail);
        // help, notices, suggestions
        routes.put("driverHelpDoc/driverHelpDocMessage", this::helpDocs);
        routes.put("driverHelpDoc/driverHelpDocMessageByID", this::helpDocsById);
        routes.put("driverCenterApi/sysNoticeDetailByName", this::notices);
        routes.put("driverCenterApi/updateNoticeReadByID", this::noticeRead);
        routes.put("driverCenterApi/updateNoticeReadByLoginName", this::allNoticesRead);
        routes.put("driverLoginApi/driverAppSueggestUpload", this::suggest);
        routes.put("driverLoginApi/driverAppSueggestUploadByImg", this::suggest);
    }

    // ---- starting and stopping

    /** Starts a server with fresh seed state on 127.0.0.1:port (0 = any free port). */
    public static BackendServer start(int port) {
        BackendServer backend = new BackendServer(BackendState.load());
        try {
            backend.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (BindException e) {
            throw new IllegalStateException("Back-end stand-in: port " + port + " is already in use", e);
        } catch (IOException e) {
            throw new UncheckedIOException("Back-end stand-in: can't listen on port " + port, e);
        }
        backend.server.createContext("/", backend::handle);
        backend.server.start();
        return backend;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Stops answering and frees the port. */
    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        BackendServer backend = start(port);
        System.out.println("Back-end stand-in listening on http://127.0.0.1:" + backend.port() + "/");
    }

    // ---- reads for tests

    /** The last SMS code sent to this phone, or null. */
    public synchronized String lastSmsCode(String phone) {
        return state.smsCodes.get(phone);
    }

    /** Card number to balance of the driver's cards, in the order they pay. */
    public synchronized Map<String, Double> cardBalances(String loginName) {
        Map<String, Double> m = new LinkedHashMap<>();
        Driver d = state.driver(loginName);
        if (d != null) {
            state.cardsOf(d).forEach(c -> m.put(c.cardNo, c.cardMoney));
        }
        return m;
    }

    /** The driver's orders, newest first, as the bill detail shows them, plus "invoiceRequested". */
    public synchronized List<Map<String, Object>> orders(String loginName) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Order o : ordersOf(state.driver(loginName))) {
            Map<String, Object> m = orderDetailContent(o);
            m.put("invoiceRequested", o.invoiceRequested);
            list.add(m);
        }
        return list;
    }

    /** Whether the station is among the driver's favourites. */
    public synchronized boolean isFavourite(String loginName, String stationNo) {
        return state.driver(loginName).favourites.contains(stationNo);
    }

    /** The driver's profile as the app reads it, plus "payPwdSet" and "locked"; null when unknown. */
    public synchronized Map<String, Object> driver(String loginName) {
        Driver d = state.driver(loginName);
        if (d == null) {
            return null;
        }
        Map<String, Object> m = userDetail(d);
        m.put("payPwdSet", d.payPwd != null);
        m.put("locked", d.locked);
        return m;
    }

    /** The suggestions the driver sent: "text", "hotLine" and "images" (the stored files' paths, comma-separated). */
    public synchronized List<Map<String, Object>> suggestions(String loginName) {
        List<Map<String, Object>> list = new ArrayList<>();
        state.suggestions.stream().filter(s -> s.loginName.equals(loginName))
                .forEach(s -> list.add(map("text", s.text, "hotLine", s.hotLine, "images", s.images)));
        return list;
    }

    /**
     * A notice the service posts to one driver (empty loginName: to all), as its staff do before
     * the push that announces it.
     */
    public synchronized void postNotice(String loginName, String title, String description) {
        Notice n = new Notice();
        n.id = state.notices.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
        n.loginName = loginName;
        n.title = title;
        n.description = description;
        n.datetime = now();
        state.notices.add(n);
    }

    // ---- HTTP

    /** One request: its plain query and form body parameters and the files of a multipart body. */
    static final class Req {
        final Map<String, String> query;
        final List<Part> files;

        Req(Map<String, String> query, List<Part> files) {
            this.query = query;
            this.files = files;
        }

        String str(String key) {
            return query.getOrDefault(key, "").trim();
        }

        boolean has(String key) {
            return query.containsKey(key);
        }

        int num(String key) {
            return (int) dbl(key);
        }

        double dbl(String key) {
            double d = BackendState.parseDouble(str(key));
            return Double.isNaN(d) ? 0 : d;
        }
    }

    record Part(String name, String fileName, byte[] data) {
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            Function<Req, Map<String, Object>> route = routes.get(path);
            if (route == null) {
                serveFile(ex, path);
                return;
            }
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            byte[] body = ex.getRequestBody().readAllBytes();
            List<Part> files = new ArrayList<>();
            if (type != null && type.startsWith("multipart/")) {
                parseMultipart(type, body).stream().filter(p -> p.name().equals("file")).forEach(files::add);
            }
            Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseQuery(new String(body, StandardCharsets.UTF_8)).forEach(query::putIfAbsent);
            }
            Req req = new Req(query, files);
            Map<String, Object> answer;
            int status = 200;
            try {
                synchronized (this) {
                    answer = route.apply(req);
                }
            } catch (Refusal e) {
                answer = answer(e.code, e.getMessage(), e.count, null);
            } catch (RuntimeException e) {
                e.printStackTrace();
                status = 500;
                answer = answer(500, "Server error: " + e, 0, null);
            }
            sendJson(ex, status, answer);
        } finally {
            ex.close();
        }
    }

    private void serveFile(HttpExchange ex, String path) throws IOException {
        byte[] data;
        synchronized (this) {
            data = state.files.get(path);
        }
        if (data == null || !ex.getRequestMethod().equals("GET")) {
            sendJson(ex, 404, answer(UNKNOWN_PATH, "No such path: " + path, 0, null));
            return;
        }
        String type = URLConnection.guessContentTypeFromName(path);
        send(ex, 200, type != null ? type : "application/octet-stream", data);
    }

    private void sendJson(HttpExchange ex, int status, Map<String, Object> answer) throws IOException {
        send(ex, status, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] out) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) {
            return q;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = urlDecode(eq < 0 ? pair : pair.substring(0, eq));
            q.putIfAbsent(key, eq < 0 ? "" : urlDecode(pair.substring(eq + 1)));
        }
        return q;
    }

    static String urlDecode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static final Pattern PART_NAME = Pattern.compile("\\bname=\"([^\"]*)\"");
    private static final Pattern PART_FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");

    /** The parts of a multipart/form-data body. */
    static List<Part> parseMultipart(String contentType, byte[] body) {
        List<Part> parts = new ArrayList<>();
        int at = contentType.indexOf("boundary=");
        if (at < 0) {
            return parts;
        }
        String boundary = contentType.substring(at + 9).split(";")[0].trim().replace("\"", "");
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] nextDelimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blankLine = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;      // the closing delimiter
            }
            int headersEnd = indexOf(body, blankLine, start);
            int end = headersEnd < 0 ? -1 : indexOf(body, nextDelimiter, headersEnd + 4);
            if (end < 0) {
                break;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            Matcher name = PART_NAME.matcher(headers);
            Matcher fileName = PART_FILE_NAME.matcher(headers);
            parts.add(new Part(name.find() ? name.group(1) : "", fileName.find() ? fileName.group(1) : "",
                    Arrays.copyOfRange(body, headersEnd + 4, end)));
            pos = end + 2;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] target, int from) {
        outer:
        for (int i = from; i <= data.length - target.length; i++) {
            for (int j = 0; j < target.length; j++) {
                if (data[i + j] != target[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---- envelope

    static Map<String, Object> answer(int code, String message, int count, Object content) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("message", message);
        m.put("count", count);
        m.put("content", content);
        return m;
    }

    /** Success; count is the length of a list content (the app loops i < count), else 1 or 0. */
    static Map<String, Object> ok(String message, Object content) {
        int count = content instanceof List<?> list ? list.size() : content == null ? 0 : 1;
        return answer(OK, message, count, content);
    }

    /** A refused request: the answer carries the code, the message and the count. */
    static final class Refusal extends RuntimeException {
        final int code;
        final int count;

        Refusal(int code, String message, int count) {
            super(message, null, false, false);
            this.code = code;
            this.count = count;
        }
    }

    /** Refuses the request with code 101 and the message unless the condition holds. */
    static void check(boolean condition, String message) {
        if (!condition) {
            throw new Refusal(FAIL, message, 0);
        }
    }

    /** A JSON object from key, value pairs, in that order. */
    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    // ---- helpers

    /** Text the app sent Base64-encoded (passwords, PINs); line breaks and other non-alphabet characters are skipped. */
    static String decodeBase64(String s) {
        try {
            return new String(Base64.getMimeDecoder().decode(s.replace(' ', '+')), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    static boolean isMobile(String tel) {
        return tel.matches("1[3-9]\\d{9}");
    }

    static String maskPhone(String tel) {
        return tel.length() == 11 ? tel.substring(0, 3) + "****" + tel.substring(7) : tel;
    }

    /** Great-circle distance in km. */
    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371.0088 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** The items of a comma-separated list; empty items (a trailing comma) are skipped. */
    static List<String> splitList(String s) {
        List<String> list = new ArrayList<>();
        for (String item : s.split(",")) {
            if (!item.trim().isEmpty()) {
                list.add(item.trim());
            }
        }
        return list;
    }

    /** A date the app sends, "yyyy-M-d" with or without zero padding and time; null when empty or malformed. */
    static LocalDate parseDate(String s) {
        try {
            String[] ymd = s.trim().split("[ T]")[0].split("-");
            return LocalDate.of(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2]));
        } catch (RuntimeException e) {
            return null;
        }
    }

    static boolean inSlot(String time, LocalDate from, LocalDate to) {
        LocalDate day = BackendState.dateOf(time);
        return (from == null || !day.isBefore(from)) && (to == null || !day.isAfter(to));
    }

    /** The driver named by the loginName parameter; refuses when there is none. */
    private Driver driverOf(Req r) {
        Driver d = state.driver(r.str("loginName"));
        check(d != null, "Account not found");
        return d;
    }

    /** The driver named by the loginName parameter, or without one the driver with this phone number; refuses when there is none. */
    private Driver driverOf(Req r, String tel) {
        String loginName = r.str("loginName");
        Driver d = loginName.isEmpty() ? state.driverByPhone(tel) : state.driver(loginName);
        check(d != null, "Account not found");
        return d;
    }

    /** The driver with this phone number; refuses when there is none. */
    private Driver driverByPhone(String tel) {
        Driver d = state.driverByPhone(tel);
        check(d != null, "No account uses this phone number");
        return d;
    }

    private Station stationOf(Req r) {
        Station s = state.stations.get(r.str("stationNo"));
        check(s != null, "No such station");
        return s;
    }

    /** The driver's order named by orderGuid, else by orderNo; refuses when it is not the driver's. */
    private Order orderOf(Driver d, Req r) {
        return orderOf(d, r.str("orderGuid"), r.str("orderNo"));
    }

    /** The driver's order by its guid, else (guid empty) by its order number; refuses when it is not the driver's. */
    private Order orderOf(Driver d, String guid, String orderNo) {
        Order o = state.orderOf(d, guid, orderNo);
        check(o != null, "Order not found");
        return o;
    }

    /** The cards of a comma-separated list of card numbers; refuses when one is not the driver's. */
    private List<Card> ownCards(Driver d, String cardNos) {
        List<Card> list = new ArrayList<>();
        for (String no : splitList(cardNos)) {
            Card c = state.cards.get(no);
            check(c != null && c.owner.equals(d.loginName), "Card " + no + " is not yours");
            list.add(c);
        }
        return list;
    }

    private void checkCode(String tel, String code) {
        check(code.equals(state.smsCodes.get(tel)), "Wrong verification code");
        state.smsCodes.remove(tel);
    }

    private String decodePassword(Req r, String key) {
        String password = decodeBase64(r.str(key));
        check(password != null && password.length() >= 6 && password.length() <= 20, "The password must have 6 to 20 characters");
        return password;
    }

    private String storeFiles(Req r, String dir) {
        List<String> paths = new ArrayList<>();
        r.files.forEach(p -> paths.add(state.storeFile(dir, p.fileName(), p.data())));
        return String.join(",", paths);
    }

    private List<Order> ordersOf(Driver d) {
        List<Order> list = new ArrayList<>();
        state.orders.stream().filter(o -> o.loginName.equals(d.loginName)).forEach(list::add);
        list.sort(Comparator.comparing((Order o) -> o.operatorTime).reversed());
        return list;
    }

    // ---- log-in, SMS codes, passwords, phone

    /** "register" and "phoneno" (a new number) need a number no account uses; "loginpass" and "paypass" an account's. */
    private Map<String, Object> sendSms(Req r) {
        String tel = r.str("tel");
        String type = r.str("codeType");
        check(isMobile(tel), "The phone number is not valid");
        boolean newNumber = type.equals("register") || type.equals("phoneno");
        check(newNumber || type.equals("loginpass") || type.equals("paypass"), "Unknown code type: " + type);
        Driver d = state.driverByPhone(tel);
        check(!newNumber || d == null, "This phone number is already registered");
        check(newNumber || d != null, "No account uses this phone number");
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1_000_000));
        state.smsCodes.put(tel, code);
        state.verifiedPhones.remove(tel);
        System.out.println("[backend] SMS code for " + tel + " (" + type + "): " + code);
        return ok("The verification code has been sent", null);
    }

    /** A right code verifies the phone for setting the pay password, which sends no code itself. */
    private Map<String, Object> checkCodeByTel(Req r) {
        String tel = r.str("tel");
        checkCode(tel, r.str("checkCode"));
        state.verifiedPhones.add(tel);
        return ok("Phone number verified", null);
    }

    private Map<String, Object> setLoginPassword(Req r) {
        String tel = r.str("tel");
        Driver d = driverByPhone(tel);
        String password = decodePassword(r, "password");
        checkCode(tel, r.str("checkCode"));
        d.password = password;
        return ok("Password changed", null);
    }

    private Map<String, Object> checkDriverInfoByTelIdno(Req r) {
        String tel = r.str("tel");
        Driver d = driverOf(r, tel);
        check(d.phoneNum.equals(tel), "The phone number does not belong to this account");
        check(!d.iDNo.isEmpty(), "Upload your ID card first");
        check(d.iDNo.equalsIgnoreCase(r.str("driverIdno")), "The ID number does not match this account");
        String driverName = r.str("driverName");
        check(driverName.isEmpty() || driverName.equals(d.driverName), "The name does not match this account");
        return ok("Identity confirmed", null);
    }

    private Map<String, Object> setPayPassword(Req r) {
        String tel = r.str("tel");
        Driver d = driverByPhone(tel);
        check(state.verifiedPhones.contains(tel), "Verify the phone number with an SMS code first");
        String pin = decodeBase64(r.str("payPwd"));
        check(pin != null && pin.matches("\\d{6}"), "The pay password must be six digits");
        d.payPwd = pin;
        d.payFails = 0;
        d.locked = false;
        state.verifiedPhones.remove(tel);
        return ok("Pay password set", null);
    }

    /** The code was sent to the new number; the log-in name stays, the phone number changes. */
    private Map<String, Object> updateTel(Req r) {
        String oldTel = r.str("oldTel");
        String newTel = r.str("newTel");
        Driver d = driverOf(r, oldTel);
        check(d.phoneNum.equals(oldTel), "The old phone number does not belong to this account");
        check(d.password.equals(decodeBase64(r.str("password"))), "Wrong password");
        check(!d.iDNo.isEmpty() && d.iDNo.equalsIgnoreCase(r.str("idno")), "The ID number does not match this account");
        check(isMobile(newTel), "The new phone number is not valid");
        check(state.driverByPhone(newTel) == null, "The new phone number is already registered");
        checkCode(newTel, r.str("checkCode"));
        d.phoneNum = newTel;
        return ok("Phone number changed", null);
    }

    /** loginName may be the log-in name or the phone number; pwd is Base64 of the password. */
    private Map<String, Object> login(Req r) {
        Driver d = state.findDriver(r.str("loginName"));
        check(d != null, "This account does not exist");
        check(d.password.equals(decodeBase64(r.str("pwd"))), "Wrong password");
        return loggedIn(d);
    }

    private Map<String, Object> loginByTel(Req r) {
        String tel = r.str("tel");
        Driver d = driverByPhone(tel);
        checkCode(tel, r.str("checkCode"));
        return loggedIn(d);
    }

    private Map<String, Object> loggedIn(Driver d) {
        d.token = UUID.randomUUID().toString().replace("-", "");
        return ok("Logged in", List.of(loginContent(d)));
    }

    /** The push channel is not kept (nothing reads it); the account must exist. */
    private Map<String, Object> updateChannelId(Req r) {
        driverOf(r);
        return ok("Push channel saved", null);
    }

    private Map<String, Object> register(Req r) {
        String tel = r.str("tel");
        check(isMobile(tel), "The phone number is not valid");
        check(state.findDriver(tel) == null, "This phone number is already registered");
        String password = decodePassword(r, "password");
        checkCode(tel, r.str("checkCode"));
        Driver d = new Driver();
        d.loginName = tel;
        d.phoneNum = tel;
        d.password = password;
        d.userType = 1;
        d.accGrade = "Normal";
        d.operatTime = now();
        state.drivers.put(tel, d);
        // count: the new driver's member number, which the app shows after registering
        return answer(OK, "Registered", state.drivers.size(), null);
    }

    private Map<String, Object> loginContent(Driver d) {
        List<Card> cards = state.cardsOf(d);
        double cardMoney = BackendState.cardMoney(cards);
        return map("loginName", d.loginName, "phoneNum", d.phoneNum, "nickName", d.nickName.isEmpty() ? null : d.nickName,
                "iDNo", d.iDNo, "headImg", d.headImg, "accGrade", d.accGrade, "userType", d.userType,
                "payPwd", d.payPwd == null ? 0 : 1, "lockType", d.locked, "X-CB-KEY", d.token,
                "useBalance", round2(d.useBalance), "cardMoney", cardMoney, "sumMoney", round2(cardMoney + d.useBalance),
                "cardCount", cards.size(), "usableIntegral", d.usableIntegral);
    }

    // ---- profile and uploads

    private Map<String, Object> driverAccount(Req r) {
        return ok("", List.of(loginContent(driverOf(r))));
    }

    private Map<String, Object> driverInfo(Req r) {
        return ok("", List.of(userDetail(driverOf(r))));
    }

    /** Drivers with this phone number: one, or none (the app then says nothing was found). */
    private Map<String, Object> driverInfoByTel(Req r) {
        String telNo = r.str("telNo");
        List<Map<String, Object>> list = new ArrayList<>();
        state.drivers.values().stream().filter(d -> d.phoneNum.equals(telNo)).forEach(d -> list.add(userDetail(d)));
        return ok(list.isEmpty() ? "No driver uses this phone number" : "", list);
    }

    private Map<String, Object> userDetail(Driver d) {
        double consumed = ordersOf(d).stream().filter(BackendState::isPaid).mapToDouble(o -> o.payMoney).sum();
        return map("loginName", d.loginName, "phoneNum", d.phoneNum, "nickName", d.nickName, "driverName", d.driverName,
                "gender", d.gender, "age", d.age, "iDNo", d.iDNo, "iDNoImg", d.iDNoImg, "headImg", d.headImg,
                "carNo", d.carNo, "models", d.models, "line", d.line, "companyName", d.companyName,
                "urgentPerson", d.urgentPerson, "urgentTel", d.urgentTel, "email", d.email, "userType", d.userType,
                "state", 1, "operatTime", d.operatTime, "stationCollection", String.valueOf(d.favourites.size()),
                "consume", money(consumed));
    }

    /** Every field the request names is saved as sent. */
    private Map<String, Object> updateDriverInfo(Req r) {
        Driver d = driverOf(r);
        if (r.has("driverName")) d.driverName = r.str("driverName");
        if (r.has("age")) d.age = r.str("age");
        if (r.has("nickName")) d.nickName = r.str("nickName");
        if (r.has("gender")) d.gender = r.str("gender");
        if (r.has("companyName")) d.companyName = r.str("companyName");
        if (r.has("carNo")) d.carNo = r.str("carNo");
        if (r.has("line")) d.line = r.str("line");
        if (r.has("urgentTel")) d.urgentTel = r.str("urgentTel");
        return ok("Profile saved", null);
    }

    private Map<String, Object> uploadHeadImg(Req r) {
        Driver d = driverOf(r);
        check(!r.files.isEmpty(), "No picture received");
        d.headImg = state.storeFile("upload/head", r.files.get(0).fileName(), r.files.get(0).data());
        return ok("Avatar uploaded", null);
    }

    /** The ID number and its photos verify the driver (userType 2: may pay and receive cards). */
    private Map<String, Object> uploadIdNoImg(Req r) {
        Driver d = driverOf(r);
        String iDNo = r.str("iDNo");
        check(iDNo.matches("\\d{15}|\\d{17}[\\dXx]"), "The ID number is not valid");
        check(!r.files.isEmpty(), "No picture received");
        d.iDNo = iDNo;
        d.iDNoImg = storeFiles(r, "upload/idno");
        d.userType = 2;
        return ok("ID card uploaded", map("imgUrl", d.iDNoImg, "idno", d.iDNo));
    }

    // ---- cards

    private Map<String, Object> allCards(Req r) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Card c : state.cardsOf(driverOf(r))) {
            list.add(map("cardNo", c.cardNo, "cardLogisticsName", c.cardLogisticsName, "cardOperatorTime", c.cardOperatorTime,
                    "cardMoney", money(c.cardMoney), "cardSumMoney", money(c.cardSumMoney), "payOrder", String.valueOf(c.payOrder)));
        }
        return ok("", list);
    }

    /** The listed cards pay first, in the listed order; the driver's other cards follow. */
    private Map<String, Object> setCardSequence(Req r) {
        Driver d = driverOf(r);
        List<Card> listed = ownCards(d, r.str("cardNos"));
        int order = 0;
        for (Card c : listed) {
            c.payOrder = ++order;
        }
        for (Card c : state.cardsOf(d)) {
            if (!listed.contains(c)) {
                c.payOrder = ++order;
            }
        }
        return ok("Card order saved", null);
    }

    /** Moves the cards (cardNos, comma-separated) to newLoginName; one record per card for both drivers. */
    private Map<String, Object> distributeCards(Req r) {
        Driver from = driverOf(r);
        Driver to = state.findDriver(r.str("newLoginName"));
        check(to != null, "The receiver was not found");
        check(to != from, "Cards can't be transferred to yourself");
        check(to.userType == 2, "The receiver has not verified an ID card and can't receive cards");
        List<Card> chosen = ownCards(from, r.str("cardNos"));
        check(!chosen.isEmpty(), "Choose at least one card");
        String batchNo = state.nextNo("T");
        String time = now();
        String remark = r.str("remark");
        int payOrder = state.cardsOf(to).stream().mapToInt(c -> c.payOrder).max().orElse(0);
        for (Card c : chosen) {
            state.transfers.add(0, BackendState.transferRecord(c, from, to, batchNo, remark, time));
            c.owner = to.loginName;
            c.payOrder = ++payOrder;
            c.cardOperatorTime = time;
        }
        return ok(chosen.size() + " card(s) transferred", null);
    }

    /** Transfers the driver made or received, newest first. */
    private List<Map<String, String>> transfersOf(Driver d) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> t : state.transfers) {
            if (t.get("dDBeforeDriverId").equals(d.loginName) || t.get("dDAfterDriverId").equals(d.loginName)) {
                list.add(t);
            }
        }
        list.sort(Comparator.comparing((Map<String, String> t) -> t.get("dDOperatDate")).reversed());
        return list;
    }

    private Map<String, Object> distributionRecords(Req r) {
        return ok("", transfersOf(driverOf(r)));
    }

    /** Transfers between beginDate and endDate (whole days), whose receiver's phone contains recieverPhoneNumber. */
    private Map<String, Object> distributionRecordsBySlot(Req r) {
        Driver d = driverOf(r);
        LocalDate from = parseDate(r.str("beginDate"));
        LocalDate to = parseDate(r.str("endDate"));
        String receiverPhone = r.str("recieverPhoneNumber");
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> t : transfersOf(d)) {
            if (inSlot(t.get("dDOperatDate"), from, to) && t.get("afterDriverPhoneNum").contains(receiverPhone)) {
                list.add(t);
            }
        }
        return ok("", list);
    }

    // ---- stations

    /** The station as every station bean reads it (each takes the keys it has); d, the asking driver, may be null. */
    private Map<String, Object> stationContent(Station s, Driver d) {
        return map("stationNo", s.stationNo, "stationName", s.stationName, "stationAddress", s.stationAddress,
                "stationLatitude", String.valueOf(s.latitude), "stationLongitude", String.valueOf(s.longitude),
                "cooperativeState", s.cooperativeState, "stationFuelType", s.stationFuelType, "stationFuleUnit", s.stationFuleUnit,
                "stationPrice", money(s.stationPrice), "driverPayPrice", money(s.driverPrice()),
                "lowerStationPrice", String.format(Locale.ROOT, "%.4f", s.rate()),
                "gasCount", String.valueOf(state.monthlySales(s)), "avgEvaluateGrade", state.averageGrade(s),
                "stationGunTotal", String.valueOf(s.stationGunTotal), "stationHotline", s.stationHotline,
                "stationHeadImg", s.stationHeadImg, "stationImg", s.stationImg, "serviceContent", s.serviceContent,
                "stationServiceTerm", s.stationServiceTerm, "serviceImgUrl", s.serviceImgUrl, "iSConStore", s.iSConStore,
                "isCollection", d != null && d.favourites.contains(s.stationNo));
    }

    /** Stations whose name or address holds the keyword, within distance km of the point (0 = any distance), nearest first. */
    private Map<String, Object> queryAllStations(Req r) {
        String keyword = r.str("where").toLowerCase(Locale.ROOT);
        int maxKm = r.num("distance");
        double latitude = r.dbl("latitude");
        double longitude = r.dbl("longitude");
        Driver d = state.driver(r.str("loginName"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Station s : state.stations.values()) {
            double km = distanceKm(latitude, longitude, s.latitude, s.longitude);
            boolean matches = s.stationName.toLowerCase(Locale.ROOT).contains(keyword)
                    || s.stationAddress.toLowerCase(Locale.ROOT).contains(keyword);
            if (matches && (maxKm <= 0 || km <= maxKm)) {
                Map<String, Object> m = stationContent(s, d);
                m.put("distance", String.format(Locale.ROOT, "%.2f", km));
                list.add(m);
            }
        }
        list.sort(Comparator.comparingDouble(m -> Double.parseDouble((String) m.get("distance"))));
        return ok("", list);
    }

    /** An unknown station number is an empty list (the scan reads that as a foreign QR code). */
    private Map<String, Object> stationBasic(Req r) {
        Station s = state.stations.get(r.str("stationNo"));
        return s == null ? ok("No such station", List.of()) : ok("", List.of(stationContent(s, null)));
    }

    private Map<String, Object> stationDetail(Req r) {
        Station s = stationOf(r);
        return ok("", List.of(stationContent(s, state.driver(r.str("loginName")))));
    }

    /** typeFlag is the favourite state the app showed: 1 removes the station, 0 adds it. */
    private Map<String, Object> setCollection(Req r) {
        Driver d = state.driver(r.str("loginName"));
        check(d != null, "Log in first");
        Station s = stationOf(r);
        if (r.num("typeFlag") == 1) {
            d.favourites.remove(s.stationNo);
            return ok("Removed from favourites", null);
        }
        if (!d.favourites.contains(s.stationNo)) {
            d.favourites.add(s.stationNo);
        }
        return ok("Added to favourites", null);
    }

    private Map<String, Object> collections(Req r) {
        Driver d = driverOf(r);
        List<Map<String, Object>> list = new ArrayList<>();
        d.favourites.forEach(no -> list.add(stationContent(state.stations.get(no), d)));
        return ok("", list);
    }

    private Map<String, Object> stationComments(Req r) {
        String stationNo = r.str("stationNo");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Comment c : state.comments) {
            if (c.stationNo.equals(stationNo)) {
                Driver d = state.driver(c.loginName);
                list.add(map("gUID", c.gUID, "stationNo", c.stationNo, "stationName", state.stations.get(c.stationNo).stationName,
                        "orderNum", c.orderNum, "evaluatePerson", maskPhone(d.phoneNum), "nickName", d.nickName,
                        "headImg", d.headImg, "evaluateTime", c.evaluateTime, "evaluateGrade", c.evaluateGrade,
                        "evaluateLabel", c.evaluateLabel, "evaluateContent", c.evaluateContent));
            }
        }
        return ok("", list);
    }

    /** The station's latest paid orders (at most 20), with who paid and what they saved. */
    private Map<String, Object> stationOrders(Req r) {
        String stationNo = r.str("stationNo");
        List<Order> paid = new ArrayList<>();
        state.orders.stream().filter(o -> o.stationNo.equals(stationNo) && isPaid(o)).forEach(paid::add);
        paid.sort(Comparator.comparing((Order o) -> o.payTime).reversed());
        List<Map<String, Object>> list = new ArrayList<>();
        for (Order o : paid.subList(0, Math.min(20, paid.size()))) {
            Driver d = state.driver(o.loginName);
            list.add(map("guid", o.orderGuid, "orderSerialNo", o.orderMainNo, "driverNo", maskPhone(d.phoneNum),
                    "nickName", d.nickName, "headImg", d.headImg, "tradeTime", o.payTime,
                    "money", money(o.payMoney), "driverFavorMoney", money(o.favorMoney)));
        }
        return ok("", list);
    }

    /** listStr: a (doubly) URL-encoded JSON list of {stationLatitude, stationLongitude}; stations near any point. */
    private Map<String, Object> stationsAlongRoute(Req r) {
        String listStr = r.str("listStr");
        String text = listStr.startsWith("[") ? listStr : urlDecode(listStr);
        List<double[]> points = new ArrayList<>();
        try {
            for (JsonElement e : JsonParser.parseString(text).getAsJsonArray()) {
                JsonObject p = e.getAsJsonObject();
                points.add(new double[]{p.get("stationLatitude").getAsDouble(), p.get("stationLongitude").getAsDouble()});
            }
        } catch (RuntimeException e) {
            check(false, "listStr is not a list of points");
        }
        Driver d = state.driver(r.str("loginName"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Station s : state.stations.values()) {
            if (points.stream().anyMatch(p -> distanceKm(p[0], p[1], s.latitude, s.longitude) <= ROUTE_RADIUS_KM)) {
                list.add(stationContent(s, d));
            }
        }
        return ok("", list);
    }

    // ---- paying

    private static void checkCooperating(Station s) {
        check("1".equals(s.cooperativeState), "This station does not take payment through the app");
    }

    /** The discount on orderMoney at the station, and the cash still due beyond the driver's cards and account. */
    private Map<String, Object> favorInfo(Req r) {
        Station s = stationOf(r);
        checkCooperating(s);
        double amount = r.dbl("orderMoney");
        check(amount > 0, "Enter an amount");
        Quote q = BackendState.quote(s, amount);
        Driver d = state.driver(r.str("loginName"));
        double available = d == null ? 0 : state.cardMoney(d) + d.useBalance;
        return ok("", List.of(map("stationNo", s.stationNo, "stationName", s.stationName, "stationPrice", money(s.stationPrice),
                "stationComFavorRate", String.valueOf(s.stationComFavorRate), "plamFixFavorRate", String.valueOf(s.plamFixFavorRate),
                "stationPlamFavorRate", String.valueOf(s.stationPlamFavorRate), "stationGasMoney", money(q.quantity()),
                "driverFavorMoney", money(q.favor()), "driverPayMoney", money(q.pay()),
                "cashPayMoney", money(Math.max(0, round2(q.pay() - available))))));
    }

    /** Stores an unpaid order priced by the station from orderMachineMoney (the amounts the app sends are not trusted). */
    private Map<String, Object> generateOrder(Req r) {
        Driver d = driverOf(r);
        Station s = stationOf(r);
        checkCooperating(s);
        int gunNo = r.num("gunNo");
        check(gunNo >= 1 && gunNo <= s.stationGunTotal, "This station has no gun " + r.str("gunNo"));
        double amount = r.dbl("orderMachineMoney");
        check(amount > 0, "Enter an amount");
        List<Card> cards = state.cardsOf(d);
        double cardMoney = BackendState.cardMoney(cards);
        Order o = new Order();
        o.orderGuid = UUID.randomUUID().toString();
        o.orderMainNo = state.nextNo("D");
        o.loginName = d.loginName;
        o.stationNo = s.stationNo;
        o.machineMoney = round2(amount);
        BackendState.price(o, s, amount);
        o.cashPayMoney = Math.max(0, round2(o.payMoney - cardMoney - d.useBalance));
        o.operatorTime = now();
        state.orders.add(0, o);
        return ok("Order created", map("orderGuid", o.orderGuid, "orderMainNo", o.orderMainNo,
                "orderMachineMoney", money(o.machineMoney), "orderPayMoney", money(o.payMoney),
                "driverCashPayMoney", money(o.cashPayMoney), "driverAccountMoney", money(d.useBalance),
                "driverCardsMoney", money(cardMoney), "driverCardCount", cards.size()));
    }

    /**
     * Passes when the PIN (Base64) is right; else refuses: 1014 no pay password, 1020 locked (also on
     * the try that locks it), 1015 wrong with count = tries left.
     */
    private void verifyPayPassword(Driver d, String encoded) {
        if (d.payPwd == null) {
            throw new Refusal(NO_PAY_PASSWORD, "Set a pay password first", 0);
        }
        if (d.locked) {
            throw new Refusal(PAY_PASSWORD_LOCKED, "The pay password is locked; retrieve it to unlock", 0);
        }
        if (d.payPwd.equals(decodeBase64(encoded))) {
            d.payFails = 0;
            return;
        }
        d.payFails++;
        if (d.payFails >= PAY_PASSWORD_TRIES) {
            d.locked = true;
            throw new Refusal(PAY_PASSWORD_LOCKED, "Wrong pay password " + PAY_PASSWORD_TRIES + " times; it is locked", 0);
        }
        int left = PAY_PASSWORD_TRIES - d.payFails;
        throw new Refusal(WRONG_PAY_PASSWORD, "Wrong pay password, " + left + " tries left", left);
    }

    private Map<String, Object> checkPayPassword(Req r) {
        verifyPayPassword(driverOf(r), r.str("payPwd"));
        return ok("Pay password correct", null);
    }

    /** payType 0 cards, 1 account balance, 2 cards then balance; cards pay in their payOrder. */
    private Map<String, Object> payOrder(Req r) {
        Driver d = driverOf(r);
        Order o = orderOf(d, r);
        int type = r.num("payType");
        check(o.orderState == 0, "This order is not waiting for payment");
        check(type >= 0 && type <= 2, "Unknown pay type " + type);
        verifyPayPassword(d, r.str("pwds"));
        double cards = type == 1 ? 0 : state.cardMoney(d);
        double balance = type == 0 ? 0 : d.useBalance;
        check(cards + balance + 0.001 >= o.payMoney, type == 0 ? "Not enough money on your cards"
                : type == 1 ? "Not enough account balance" : "Not enough money on your cards and account");
        double due = o.payMoney;
        String time = now();
        if (type != 1) {
            for (Card c : state.cardsOf(d)) {
                double take = Math.min(c.cardMoney, due);
                if (take > 0) {
                    c.cardMoney = round2(c.cardMoney - take);
                    c.cardOperatorTime = time;
                    due = round2(due - take);
                }
            }
        }
        d.useBalance = round2(d.useBalance - due);
        o.orderState = 1;
        o.payType = String.valueOf(type);
        o.payTime = time;
        o.integral = (int) o.payMoney;
        d.usableIntegral += o.integral;
        return ok("Payment successful", null);
    }

    // ---- orders, invoices, comments, disputes

    private Map<String, Object> orderContent(Order o) {
        Station s = state.stations.get(o.stationNo);
        return map("orderGuid", o.orderGuid, "orderMainNo", o.orderMainNo, "orderState", o.orderState,
                "orderOperatorTime", o.operatorTime, "orderMahineMoney", money(o.machineMoney),
                "orderPayMoney", money(o.payMoney), "cashPayMoney", money(o.cashPayMoney),
                "orderStationNo", s.stationNo, "stationName", s.stationName, "stationAddress", s.stationAddress,
                "stationLatitude", String.valueOf(s.latitude), "stationLongitude", String.valueOf(s.longitude),
                "stationHotline", s.stationHotline, "stationHeadImg", s.stationHeadImg);
    }

    /** orderPayType "0" cards, "1" balance, "2" both; orderPayInteger the points earned. */
    private Map<String, Object> orderDetailContent(Order o) {
        Station s = state.stations.get(o.stationNo);
        return map("orderGuid", o.orderGuid, "orderMainNo", o.orderMainNo, "orderState", String.valueOf(o.orderState),
                "orderType", s.stationFuelType + " fuel purchase", "orderOperatorTime", o.operatorTime,
                "orderPayTime", o.payTime, "orderPayType", o.payType, "orderMachineMoney", money(o.machineMoney),
                "orderFavorMoney", money(o.favorMoney), "orderPayMoney", money(o.payMoney),
                "orderPayInteger", String.valueOf(o.integral), "orderStationNo", s.stationNo,
                "stationName", s.stationName, "stationAddress", s.stationAddress, "stationHeadImg", s.stationHeadImg);
    }

    private Map<String, Object> orderList(List<Order> orders) {
        List<Map<String, Object>> list = new ArrayList<>();
        orders.forEach(o -> list.add(orderContent(o)));
        return ok("", list);
    }

    /** orderState "" all, "0" to pay, "1" done (paid or evaluated), "2" revoked, "3" evaluated, "4" in dispute. */
    private Map<String, Object> ordersByState(Req r) {
        String wanted = r.str("orderState");
        return orderList(ordersOf(driverOf(r)).stream().filter(o -> wanted.isEmpty()
                || wanted.equals(String.valueOf(o.orderState)) || (wanted.equals("1") && o.orderState == 3)).toList());
    }

    private Map<String, Object> ordersByStation(Req r) {
        String stationNo = r.str("stationNo");
        return orderList(ordersOf(driverOf(r)).stream().filter(o -> o.stationNo.equals(stationNo)).toList());
    }

    /** Orders made between startDate and endDate, whole days. */
    private Map<String, Object> ordersBySlot(Req r) {
        LocalDate from = parseDate(r.str("startDate"));
        LocalDate to = parseDate(r.str("endDate"));
        return orderList(ordersOf(driverOf(r)).stream().filter(o -> inSlot(o.operatorTime, from, to)).toList());
    }

    private Map<String, Object> orderDetail(Req r) {
        Order o = orderOf(driverOf(r), r.str("orderGuid"), "");
        return ok("", List.of(orderDetailContent(o)));
    }

    private Map<String, Object> printInvoice(Req r) {
        Order o = orderOf(driverOf(r), r);
        check(o.orderState == 1 || o.orderState == 3, "Only paid orders have an invoice");
        o.invoiceRequested = true;
        return ok("The invoice will be printed at the station", null);
    }

    private Map<String, Object> evaluateLabels(Req r) {
        List<Map<String, Object>> list = new ArrayList<>();
        state.labels.forEach(l -> list.add(map("EvaluateLabel", l)));
        return ok("", list);
    }

    /** A comment on a paid order (photos optional); the order turns "evaluated" and the comment shows with the station. */
    private Map<String, Object> evaluate(Req r) {
        Order o = orderOf(driverOf(r), r);
        check(o.orderState != 3, "This order has a comment already");
        check(o.orderState == 1, "Only paid orders can be commented on");
        String evaluateGrade = r.str("evaluateGrade");
        double grade = BackendState.parseDouble(evaluateGrade);
        check(grade >= 1 && grade <= 5, "Give a grade from 1 to 5");
        Comment c = new Comment();
        c.evaluateGrade = evaluateGrade;
        c.evaluateLabel = r.str("evaluateLabel");
        c.evaluateContent = r.str("evaluateContent");
        c.images = storeFiles(r, "upload/comment");
        state.addComment(c, o, now());
        o.orderState = 3;
        return ok("Thank you for your comment", null);
    }

    /** A dispute about a paid order, stored "processing" (proType 0, 1 = solved); the order turns "in dispute". */
    private Map<String, Object> reportQuestion(Req r) {
        Order o = orderOf(driverOf(r), "", r.str("orderNo"));
        check(o.orderState != 4, "This order is already in dispute");
        check(o.orderState == 1 || o.orderState == 3, "Only paid orders can be disputed");
        String orderReason = r.str("orderReason");
        check(!orderReason.isEmpty(), "Describe the problem");
        Dispute q = new Dispute();
        q.orderGuid = o.orderGuid;
        q.orderReason = orderReason;
        q.reportTime = now();
        q.proofImg = storeFiles(r, "upload/dispute");
        state.disputes.add(q);
        o.orderState = 4;
        return ok("Dispute submitted", null);
    }

    private Map<String, Object> questionDetail(Req r) {
        Order o = orderOf(driverOf(r), "", r.str("orderNo"));
        Station s = state.stations.get(o.stationNo);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Dispute q : state.disputes) {
            if (q.orderGuid.equals(o.orderGuid)) {
                list.add(map("orderMainNo", o.orderMainNo, "orderGuid", o.orderGuid, "orderState", String.valueOf(o.orderState),
                        "orderOperatorTime", o.operatorTime, "orderPayMoney", money(o.payMoney),
                        "orderMahineMoney", money(o.machineMoney), "orderStationNo", s.stationNo,
                        "stationName", s.stationName, "stationAddress", s.stationAddress, "reportTime", q.reportTime,
                        "orderReason", q.orderReason, "proType", q.proType, "proofImg", q.proofImg));
            }
        }
        return ok("", list);
    }

    // ---- help, notices, suggestions

    /** Category 1 holds the hot questions the service page lists first. */
    private Map<String, Object> helpDocs(Req r) {
        return ok("", state.docs.stream().filter(d -> d.dict_Id == 1).toList());
    }

    /** The questions of one category (the service page asks for grid position + 2). */
    private Map<String, Object> helpDocsById(Req r) {
        int id = r.num("id");
        return ok("", state.docs.stream().filter(d -> d.dict_Id == id).toList());
    }

    /** Notices to all drivers and to this one, newest first. */
    private List<Notice> noticesOf(Driver d) {
        List<Notice> list = new ArrayList<>();
        state.notices.stream().filter(n -> n.loginName.isEmpty() || n.loginName.equals(d.loginName)).forEach(list::add);
        list.sort(Comparator.comparing((Notice n) -> n.datetime).reversed());
        return list;
    }

    /** readType "Y" once the driver has read the notice, else "N"; id is what updateNoticeReadByID takes. */
    private Map<String, Object> notices(Req r) {
        Driver d = driverOf(r);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Notice n : noticesOf(d)) {
            list.add(map("id", n.id, "title", n.title, "datetime", n.datetime, "description", n.description,
                    "readType", n.readBy.contains(d.loginName) ? "Y" : "N"));
        }
        return ok("", list);
    }

    private Map<String, Object> noticeRead(Req r) {
        Driver d = driverOf(r);
        int noticeId = r.num("noticeId");
        Notice n = noticesOf(d).stream().filter(x -> x.id == noticeId).findFirst().orElse(null);
        check(n != null, "Notice not found");
        n.readBy.add(d.loginName);
        return ok("Marked as read", null);
    }

    private Map<String, Object> allNoticesRead(Req r) {
        Driver d = driverOf(r);
        noticesOf(d).forEach(n -> n.readBy.add(d.loginName));
        return ok("All notices marked as read", null);
    }

    private Map<String, Object> suggest(Req r) {
        Driver d = driverOf(r);
        String text = r.str("suggestions");
        check(!text.isEmpty(), "Write your suggestion first");
        Suggestion s = new Suggestion();
        s.loginName = d.loginName;
        s.text = text;
        s.hotLine = r.str("hotLine");
        s.images = storeFiles(r, "upload/suggestion");
        state.suggestions.add(s);
        return ok("Thank you for your suggestion", null);
    }
}

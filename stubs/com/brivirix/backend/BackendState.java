/*
 * Stand-in for the data of the app's back-end server: that server can't be had here, so
 * BackendServer keeps its state in memory in this class, seeded from seed.json beside it
 * (loaded from the classpath). Start the server with BackendServer.start(port) in-process or
 * BackendServer.main (see there).
 */
package com.brivirix.backend;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class BackendState {

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static final class Driver {
        String loginName = "", phoneNum = "", password = "", nickName = "", driverName = "", gender = "", age = "";
        String iDNo = "", iDNoImg = "", headImg = "", carNo = "", models = "", line = "", companyName = "";
        String urgentPerson = "", urgentTel = "", email = "", accGrade = "", operatTime = "";
        String payPwd;              // the six-digit PIN, null while none is set
        String token;               // set at log-in
        int userType;               // 1 registered, 2 identity verified (may pay and receive cards)
        double useBalance, usableIntegral;
        int payFails;
        boolean locked;             // pay password locked after too many wrong tries
        List<String> favourites = new ArrayList<>();
    }

    static final class Station {
        String stationNo, stationName, stationAddress, cooperativeState, stationFuelType, stationHotline;
        String stationHeadImg, stationImg, serviceContent, stationServiceTerm, serviceImgUrl, iSConStore;
        double latitude, longitude, stationPrice, stationComFavorRate, plamFixFavorRate, stationPlamFavorRate;
        int stationFuleUnit, stationGunTotal;

        /** The share of the list price the driver saves here, e.g. 0.05. */
        double rate() {
            return stationComFavorRate + plamFixFavorRate + stationPlamFavorRate;
        }

        double driverPrice() {
            return round2(stationPrice * (1 - rate()));
        }
    }

    static final class Card {
        String cardNo, owner, cardLogisticsName, cardCreateDate, cardOperatorTime;
        double cardSumMoney, cardMoney;
        int payOrder;
    }

    static final class Order {
        String orderGuid, orderMainNo, loginName, stationNo, payType, operatorTime, payTime;
        int orderState, integral, daysAgo;
        double machineMoney, favorMoney, payMoney, cashPayMoney;
        boolean invoiceRequested;
    }

    static final class Comment {
        String gUID, orderGuid, stationNo, loginName, orderNum, evaluateGrade, evaluateLabel, evaluateContent;
        String evaluateTime, images = "";
        int daysAgo;
    }

    static final class Dispute {
        String orderGuid, orderReason, reportTime, proofImg = "";
        int proType, daysAgo;
    }

    static final class Doc {
        int id, dict_Id;
        String dictdata_Name, dictdata_Value, dictdata_Name_E, dictdata_Value_E;
    }

    static final class Notice {
        int id, daysAgo;
        String loginName = "", title, description, datetime;
        Set<String> readBy = new HashSet<>();
    }

    static final class Suggestion {
        String loginName, text, hotLine, images;
    }

    /** A transfer in seed.json; its card already belongs to the receiver there. */
    static final class SeedTransfer {
        String cardNo, from, to, remark = "";
        int daysAgo;
    }

    static final class Seed {
        List<Driver> drivers;
        List<Card> cards;
        List<SeedTransfer> transfers;
        List<Station> stations;
        List<Order> orders;
        List<Comment> comments;
        List<Dispute> disputes;
        List<String> labels;
        List<Doc> docs;
        List<Notice> notices;
        Map<String, String> files;
    }

    record Quote(double favor, double pay, double quantity) {
    }

    final Map<String, Driver> drivers = new LinkedHashMap<>();
    final Map<String, Station> stations = new LinkedHashMap<>();
    final Map<String, Card> cards = new LinkedHashMap<>();
    final List<Order> orders = new ArrayList<>();
    final List<Comment> comments = new ArrayList<>();
    final List<Dispute> disputes = new ArrayList<>();
    final List<Map<String, String>> transfers = new ArrayList<>();
    final List<String> labels = new ArrayList<>();
    final List<Doc> docs = new ArrayList<>();
    final List<Notice> notices = new ArrayList<>();
    final List<Suggestion> suggestions = new ArrayList<>();
    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    /** Phones whose SMS code was confirmed by driverCheckCodeByTel, until the pay password is set. */
    final Set<String> verifiedPhones = new HashSet<>();
    private int sequence;

    static BackendState load() {
        try (InputStream in = BackendState.class.getResourceAsStream("seed.json")) {
            if (in == null) {
                throw new IllegalStateException("seed.json is not on the classpath next to BackendState");
            }
            Seed seed = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class);
            return new BackendState(seed);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private BackendState(Seed seed) {
        seed.drivers.forEach(d -> drivers.put(d.loginName, d));
        seed.stations.forEach(s -> stations.put(s.stationNo, s));
        for (Card c : seed.cards) {
            c.cardOperatorTime = c.cardCreateDate + " 00:00:00";
            cards.put(c.cardNo, c);
        }
        for (Order o : seed.orders) {
            price(o, stations.get(o.stationNo), o.machineMoney);
            o.operatorTime = daysAgo(o.daysAgo);
            if (isPaid(o)) {
                o.payTime = o.operatorTime;
                o.integral = (int) o.payMoney;
            }
            orders.add(o);
        }
        for (Comment c : seed.comments) {
            Order o = order(c.orderGuid);
            addComment(c, o, daysAgo(c.daysAgo));
        }
        for (Dispute d : seed.disputes) {
            d.reportTime = daysAgo(d.daysAgo);
            disputes.add(d);
        }
        for (SeedTransfer t : seed.transfers) {
            Card c = cards.get(t.cardNo);
            transfers.add(transferRecord(c, drivers.get(t.from), drivers.get(t.to), nextNo("T"), t.remark, daysAgo(t.daysAgo)));
        }
        labels.addAll(seed.labels);
        docs.addAll(seed.docs);
        for (Notice n : seed.notices) {
            n.datetime = daysAgo(n.daysAgo);
            notices.add(n);
        }
        seed.files.forEach((path, base64) -> files.put(path, Base64.getDecoder().decode(base64)));
    }

    // ---- look-ups

    Driver driver(String loginName) {
        return drivers.get(loginName);
    }

    Driver driverByPhone(String phone) {
        return drivers.values().stream().filter(d -> d.phoneNum.equals(phone)).findFirst().orElse(null);
    }

    /** The driver whose log-in name or phone number this is. */
    Driver findDriver(String name) {
        Driver d = drivers.get(name);
        return d != null ? d : driverByPhone(name);
    }

    Order order(String guid) {
        return orders.stream().filter(o -> o.orderGuid.equals(guid)).findFirst().orElse(null);
    }

    /** The driver's order by its guid, else by its order number; null when it is not the driver's. */
    Order orderOf(Driver d, String guid, String orderNo) {
        for (Order o : orders) {
            boolean match = guid.isEmpty() ? o.orderMainNo.equals(orderNo) : o.orderGuid.equals(guid);
            if (match) {
                return o.loginName.equals(d.loginName) ? o : null;
            }
        }
        return null;
    }

    /** The driver's cards in the order they pay (payOrder). */
    List<Card> cardsOf(Driver d) {
        List<Card> list = new ArrayList<>();
        for (Card c : cards.values()) {
            if (c.owner.equals(d.loginName)) {
                list.add(c);
            }
        }
        list.sort(Comparator.comparingInt(c -> c.payOrder));
        return list;
    }

    double cardMoney(Driver d) {
        return cardMoney(cardsOf(d));
    }

    /** The sum of the cards' balances. */
    static double cardMoney(List<Card> cards) {
        return round2(cards.stream().mapToDouble(c -> c.cardMoney).sum());
    }

    static boolean isPaid(Order o) {
        return o.orderState == 1 || o.orderState == 3 || o.orderState == 4;
    }

    /** Paid orders at the station in the last 30 days: the "monthly sales" the screens show. */
    int monthlySales(Station s) {
        String since = daysAgo(30);
        return (int) orders.stream()
                .filter(o -> o.stationNo.equals(s.stationNo) && isPaid(o) && o.operatorTime.compareTo(since) >= 0)
                .count();
    }

    /** Average grade of the station's comments with one decimal, "0" without comments. */
    String averageGrade(Station s) {
        double sum = 0;
        int n = 0;
        for (Comment c : comments) {
            if (c.stationNo.equals(s.stationNo)) {
                sum += parseDouble(c.evaluateGrade);
                n++;
            }
        }
        return n == 0 ? "0" : String.format(Locale.ROOT, "%.1f", sum / n);
    }

    // ---- changes

    /** The discount on an amount at the station's list price, what the driver pays, and the fuel quantity. */
    static Quote quote(Station s, double amount) {
        double favor = round2(amount * s.rate());
        double quantity = s.stationPrice > 0 ? round2(amount / s.stationPrice) : 0;
        return new Quote(favor, round2(amount - favor), quantity);
    }

    /** Prices the order from the station's quote on the amount: its discount and what the driver pays. */
    static void price(Order o, Station s, double amount) {
        Quote q = quote(s, amount);
        o.favorMoney = q.favor();
        o.payMoney = q.pay();
    }

    void addComment(Comment c, Order o, String time) {
        c.gUID = UUID.randomUUID().toString();
        c.orderGuid = o.orderGuid;
        c.stationNo = o.stationNo;
        c.loginName = o.loginName;
        c.orderNum = o.orderMainNo;
        c.evaluateTime = time;
        comments.add(c);
        comments.sort(Comparator.comparing((Comment x) -> x.evaluateTime).reversed());
    }

    /** One transfer record per card, with both drivers as they are at the time of the transfer. */
    static Map<String, String> transferRecord(Card c, Driver from, Driver to, String batchNo, String remark, String time) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("dDGUID", UUID.randomUUID().toString());
        m.put("dDOrderNo", batchNo);
        m.put("dDOperator", from.loginName);
        m.put("dDOperatDate", time);
        m.put("dDRemark", remark);
        m.put("dDBeforeDriverId", from.loginName);
        m.put("dDBeforeDriverName", from.driverName.isEmpty() ? from.nickName : from.driverName);
        m.put("dDBeforeCarNo", from.carNo);
        m.put("dDAfterDriverId", to.loginName);
        m.put("dDAfterDriverName", to.driverName.isEmpty() ? to.nickName : to.driverName);
        m.put("dDAfterCarNo", to.carNo);
        m.put("afterDriverPhoneNum", to.phoneNum);
        m.put("afterDriverHeadImg", to.headImg);
        m.put("userType", String.valueOf(to.userType));
        m.put("dDCompanyCode", "");
        m.put("dDCompanyName", from.companyName);
        m.put("dDDeposit", "0.00");
        m.put("cardNo", c.cardNo);
        m.put("cardSumMoney", money(c.cardSumMoney));
        m.put("dDCardMoney", money(c.cardMoney));
        m.put("cardLogisticsName", c.cardLogisticsName);
        m.put("cardCreateDate", c.cardCreateDate);
        return m;
    }

    /** Stores an uploaded file and returns the relative path it is served at. */
    String storeFile(String dir, String fileName, byte[] data) {
        String name = (fileName == null || fileName.isEmpty() ? "file" : fileName).replaceAll("[^A-Za-z0-9._-]", "_");
        String path = dir + "/" + (++sequence) + "_" + name;
        files.put(path, data);
        return path;
    }

    /** A new number with a prefix, the time and a running count, e.g. D240131093000007. */
    String nextNo(String prefix) {
        return prefix + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyMMddHHmmss"))
                + String.format(Locale.ROOT, "%03d", ++sequence % 1000);
    }

    // ---- formats

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    static String daysAgo(int days) {
        return LocalDateTime.now().minusDays(days).format(TIME);
    }

    /** The date part of "yyyy-MM-dd HH:mm:ss" text. */
    static LocalDate dateOf(String time) {
        return LocalDate.parse(time.substring(0, 10));
    }

    static double round2(double x) {
        return Math.round(x * 100) / 100.0;
    }

    static String money(double x) {
        return String.format(Locale.ROOT, "%.2f", x);
    }

    static double parseDouble(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return Double.NaN;
        }
    }
}

// Stands in for the app's backend: the in-memory state of the backend stand-in. The catalogue comes
// from seed.json; accounts, codes, sessions, cards, coupons, favourites, cart, addresses, wallet,
// points, orders, till purchases and the device/usage records are made by the requests (and the back
// office's routes) and live until the server stops.
import java.text.SimpleDateFormat;
import java.util.*;

public class Store {
    /** A failure reply: resultCode and desc of the envelope. */
    public static class Fail extends RuntimeException {
        final String code;
        Fail(String code, String desc) { super(desc); this.code = code; }
    }

    public static class Account {
        String id, tel, password, promotionCode, createTime;
        boolean anon;
        int badLogins, logins;
        double balance;
        final Map<String, Object> user = new LinkedHashMap<>(); // USER fields besides accountId/userAccount
        final List<Map<String, Object>> cards = new ArrayList<>(), coupons = new ArrayList<>(), addresses = new ArrayList<>(),
                cart = new ArrayList<>(), trans = new ArrayList<>(), points = new ArrayList<>(), orders = new ArrayList<>(),
                purchases = new ArrayList<>(); // at merchants' tills, recorded by the back office
        final Map<String, String> favActs = new LinkedHashMap<>(), read = new LinkedHashMap<>();
        final Map<String, Map<String, Object>> favGoods = new LinkedHashMap<>(); // goodsId -> {activityId, favorTime}
        final Set<String> recycled = new HashSet<>(); // "1:<activityId>" or "2:<couponCode>"
    }

    static class Code { String code, op; long issued; int attempts; }

    final Map<String, Object> seed;
    final List<Map<String, Object>> orgs, stores, cardTypes, acts, offers, goods, categories, ads, banners, themes, pages,
            ecProfiles, cardProfiles;
    final Map<String, Account> byTel = new LinkedHashMap<>(), byId = new HashMap<>(), sessions = new HashMap<>();
    final Map<String, Code> codes = new HashMap<>();
    final Map<String, Map<String, Object>> devices = new LinkedHashMap<>();
    final Map<String, List<Object>> records = new LinkedHashMap<>(); // device/usage/feedback/share/log records by kind
    final Map<String, Integer> searches = new HashMap<>(), inviteVisits = new HashMap<>(), relays = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>(); // uploaded icons, by relative path
    final Random rnd = new Random();
    private long seq = 1000;

    @SuppressWarnings("unchecked")
    Store(Map<String, Object> seed) {
        this.seed = seed;
        orgs = list("orgs"); stores = list("stores"); cardTypes = list("cards"); acts = list("activities");
        offers = list("coupons"); goods = list("goods"); categories = list("categories"); ads = list("ads");
        banners = list("banners"); themes = list("themes"); pages = list("pages"); ecProfiles = list("ecProfiles");
        cardProfiles = list("cardProfiles");
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> list(String k) {
        Object v = seed.get(k);
        return v == null ? new ArrayList<>() : (List<Map<String, Object>>) v;
    }

    // ---- small helpers ----
    static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

    static String s(Map<String, Object> m, String k) {
        Object v = m == null ? null : m.get(k);
        return v == null ? "" : v.toString();
    }

    static int i(Map<String, Object> m, String k) {
        try { return (int) Double.parseDouble(s(m, k).trim()); } catch (NumberFormatException e) { return 0; }
    }

    static double d(Map<String, Object> m, String k) {
        try { return Double.parseDouble(s(m, k).trim()); } catch (NumberFormatException e) { return 0; }
    }

    static Map<String, Object> M(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int k = 0; k < kv.length; k += 2) m.put((String) kv[k], kv[k + 1]);
        return m;
    }

    static Map<String, Object> copy(Map<String, Object> m, String... drop) {
        Map<String, Object> c = new LinkedHashMap<>(m);
        for (String k : drop) c.remove(k);
        return c;
    }

    static Map<String, Object> find(List<Map<String, Object>> l, String k, String v) {
        if (v == null || v.isEmpty()) return null;
        for (Map<String, Object> m : l) if (v.equals(s(m, k))) return m;
        return null;
    }

    static List<Map<String, Object>> all(List<Map<String, Object>> l, String k, String v) {
        List<Map<String, Object>> r = new ArrayList<>();
        for (Map<String, Object> m : l) if (v.equals(s(m, k))) r.add(m);
        return r;
    }

    String newId() { return Long.toString(++seq); }

    String digits(int n) {
        StringBuilder b = new StringBuilder();
        for (int k = 0; k < n; k++) b.append(rnd.nextInt(10));
        return b.toString();
    }

    void record(String kind, Object what) { records.computeIfAbsent(kind, k -> new ArrayList<>()).add(what); }

    Map<String, Object> device(String id) { return devices.computeIfAbsent(id, k -> M("deviceId", k)); }

    // ---- accounts ----
    Account newAccount(String tel, String password) {
        Account a = new Account();
        a.id = "2" + newId();
        a.tel = tel;
        a.password = password;
        a.createTime = now();
        a.promotionCode = "P" + a.id;
        byTel.put(tel, a);
        byId.put(a.id, a);
        return a;
    }

    /** Part of a paid till purchase back to its owner's wallet as a difference refund (transType 1), at most what is left of it. */
    boolean refund(String orderId, double amount) {
        for (Account a : byId.values()) {
            Map<String, Object> o = find(a.purchases, "orderId", orderId);
            if (o == null || i(o, "status") != 1 || amount <= 0 || amount > d(o, "payPrice") - d(o, "refunded") + 1e-9) continue;
            o.put("refunded", money(d(o, "refunded") + amount));
            a.balance += amount;
            a.trans.add(0, M("transId", newId(), "transType", 1, "transStatus", 1, "amount", money(amount), "amountPayable", s(o, "payPrice"),
                    "quantity", 1, "goodsName", "Difference refund", "orderId", orderId, "orgName", s(org(s(o, "orgId")), "orgName"),
                    "storeName", s(o, "storeName"), "accountId", a.id, "balanceId", "B" + a.id, "createTime", now(), "transBeginTime", now(), "transEndTime", now()));
            return true;
        }
        return false;
    }

    /** A purchase at a store's till: the user's spend there; a member with an active card earns a point per yuan. Its order id, or null. */
    String purchase(Account a, Map<String, Object> store, double amount) {
        if (a == null || store == null || amount <= 0) return null;
        String org = s(store, "orgId"), id = "9" + newId();
        Map<String, Object> c = card(a, org);
        String cid = c == null ? "" : s(c, "userCardId");
        int pts = c != null && i(c, "status") == 1 ? (int) amount : 0;
        a.purchases.add(0, M("orderId", id, "status", 1, "shopId", s(store, "storeId"), "orgId", org, "storeName", s(store, "name"), "consumeTime", now(),
                "consumePrice", money(amount), "payPrice", money(amount), "consumePoint", pts, "userCardId", cid));
        if (pts > 0)
            a.points.add(0, M("pointRecordId", newId(), "storeId", s(store, "storeId"), "storeName", s(store, "name"), "createTime", now(),
                    "pointValue", Integer.toString(pts), "pointType", 0 /* 0 = earned */, "pointDesc", "Purchase " + id, "userCardId", cid));
        return id;
    }

    static String money(double v) { return String.format(Locale.ROOT, "%.2f", v); }

    String login(Account a) {
        sessions.values().removeIf(x -> x == a); // a new login supersedes the old uuid
        String uuid = UUID.randomUUID().toString().replace("-", "");
        sessions.put(uuid, a);
        return uuid;
    }

    /** The account of a uuid; 1112 when the uuid is unknown, logged out or superseded. */
    Account acct(String uuid) {
        Account a = sessions.get(uuid);
        if (a == null) throw new Fail("1112", "Your session has expired, please log in again");
        return a;
    }

    @SuppressWarnings("unchecked")
    Map<String, Object> user(Account a) { // every text field the app reads, empty when unset
        Map<String, Object> u = M("accountId", a.id, "lastName", "", "homeMail", "", "userNo", "", "birthday", "", "iconUrl", "",
                "familyMemberNum", "", "privateSign", "");
        u.putAll(a.user);
        Map<String, Object> ad = M("province", "", "city", "", "area", "", "streetAddress", "", "postcode", "");
        if (a.user.get("address") instanceof Map) ad.putAll((Map<String, Object>) a.user.get("address"));
        u.put("address", ad);
        u.put("userAccount", M("registerTel", a.tel, "isNewAccount", a.logins <= 1 ? 1 : 0, "promotionCode", a.promotionCode));
        return u;
    }

    // ---- catalogue rendering for a user (a may be null) ----
    Map<String, Object> org(String id) { return find(orgs, "orgId", id); }

    Map<String, Object> card(Account a, String orgId) {
        if (a == null) return null;
        for (Map<String, Object> c : a.cards) if (orgId.equals(s(c, "orgId")) && i(c, "status") != -2) return c;
        return null;
    }

    String cardId(Account a, String orgId) {
        Map<String, Object> c = card(a, orgId);
        return c == null ? "" : s(c, "userCardId");
    }

    Map<String, Object> cardOut(Account a, Map<String, Object> c) {
        Map<String, Object> r = copy(c);
        int n = 0, p = 0;
        for (Map<String, Object> u : a.coupons)
            if (s(u, "orgId").equals(s(c, "orgId")) && i(u, "isUsed") == 0 && !s(c, "orgId").isEmpty()) n++;
        for (Map<String, Object> pr : a.points) if (s(pr, "userCardId").equals(s(c, "userCardId"))) p += i(pr, "pointValue");
        r.put("coupon", n);
        r.put("availablePoints", Integer.toString(p));
        return r;
    }

    static long dist(double lat, double lng, Map<String, Object> store) {
        if (store == null || (lat == 0 && lng == 0)) return 0;
        double r = Math.toRadians(1), dl = (d(store, "latitude") - lat) * r, dn = (d(store, "longitude") - lng) * r;
        double h = Math.pow(Math.sin(dl / 2), 2) + Math.cos(lat * r) * Math.cos(d(store, "latitude") * r) * Math.pow(Math.sin(dn / 2), 2);
        return Math.round(12742000 * Math.asin(Math.sqrt(h)));
    }

    Map<String, Object> nearest(String orgId, double lat, double lng) {
        Map<String, Object> best = null;
        for (Map<String, Object> st : all(stores, "orgId", orgId))
            if (best == null || dist(lat, lng, st) < dist(lat, lng, best)) best = st;
        return best;
    }

    Map<String, Object> act(Account a, Map<String, Object> ac) {
        Map<String, Object> r = copy(ac, "newsContent", "contentSrc");
        Map<String, Object> o = org(s(ac, "orgId"));
        r.put("address", s(o, "address"));
        r.put("status", 0);
        r.put("isDeletion", 0);
        r.put("createTime", s(ac, "pushTime"));
        r.put("cycleBeginTime", s(ac, "beginTime"));
        r.put("cycleEndTime", s(ac, "endTime"));
        r.put("isRead", a != null && a.read.containsKey(s(ac, "activityId")) ? 1 : 0);
        r.put("userCardId", cardId(a, s(ac, "orgId")));
        return r;
    }

    Map<String, Object> goods(Account a, Map<String, Object> g, double lat, double lng) {
        Map<String, Object> r = copy(g);
        r.put("isFavor", a != null && a.favGoods.containsKey(s(g, "goodsId")) ? 1 : 0);
        r.put("userCardId", cardId(a, s(g, "orgId")));
        r.put("distance", dist(lat, lng, find(stores, "storeId", s(g, "storeId"))));
        r.put("commendCount", favCount(s(g, "goodsId"), true));
        return r;
    }

    int favCount(String id, boolean isGoods) {
        int n = 0;
        for (Account x : byId.values()) if (isGoods ? x.favGoods.containsKey(id) : x.favActs.containsKey(id)) n++;
        return n;
    }

    /** How many users hold a coupon: its received count (isGetNum, shown as "已领"). */
    int receivers(String couponId) {
        int n = 0;
        for (Account x : byId.values()) if (!held(x, couponId).isEmpty()) n++;
        return n;
    }

    List<Map<String, Object>> held(Account a, String couponId) {
        List<Map<String, Object>> r = new ArrayList<>();
        if (a != null) for (Map<String, Object> u : a.coupons) if (couponId.equals(s(u, "couponId"))) r.add(u);
        return r;
    }

    Map<String, Object> offer(Account a, Map<String, Object> k, double lat, double lng) {
        Map<String, Object> r = copy(k, "stock");
        List<Map<String, Object>> h = held(a, s(k, "couponId"));
        r.put("isGet", h.isEmpty() ? 0 : 1);
        r.put("isGetNum", receivers(s(k, "couponId")));
        r.put("unUsable", i(k, "stock") <= 0 ? 1 : 0);
        if (!h.isEmpty()) {
            Map<String, Object> last = h.get(h.size() - 1);
            r.put("couponCode", s(last, "couponCode"));
            r.put("isUsed", i(last, "isUsed"));
        } else r.put("isUsed", 0);
        r.put("userCardId", cardId(a, s(k, "orgId")));
        r.put("distance", dist(lat, lng, nearest(s(k, "orgId"), lat, lng)));
        return r;
    }

    Map<String, Object> ucoupon(Account a, Map<String, Object> u) {
        Map<String, Object> r = copy(u);
        r.put("isGetNum", receivers(s(u, "couponId")));
        r.put("userCardId", cardId(a, s(u, "orgId")));
        return r;
    }

    Map<String, Object> orgOut(Account a, Map<String, Object> o, double lat, double lng) {
        String id = s(o, "orgId");
        Map<String, Object> r = copy(o, "bizLicenceProvince", "bizLicenceCity", "memberCardType");
        Map<String, Object> near = nearest(id, lat, lng);
        r.put("distance", dist(lat, lng, near));
        r.put("lastNearestShop", s(near, "name"));
        String latest = "";
        int unread = 0, offersLeft = 0;
        for (Map<String, Object> ac : all(acts, "orgId", id)) {
            latest = s(ac, "mainTitle");
            if (a != null && !a.read.containsKey(s(ac, "activityId"))) unread++;
        }
        for (Map<String, Object> k : all(offers, "orgId", id)) if (i(k, "stock") > 0) offersLeft++;
        r.put("newActivity", latest);
        r.put("unreadCount", unread);
        r.put("couponsCount", offersLeft);
        Map<String, Object> c = card(a, id);
        r.put("totalPoint", c == null ? "0" : s(cardOut(a, c), "availablePoints"));
        return r;
    }

    Map<String, Object> addr(Account a, Map<String, Object> ad) {
        Map<String, Object> r = copy(ad);
        double lat = d(ad, "latitude"), lng = d(ad, "longitude");
        r.put("stores", nstores(lat, lng, s(ad, "addressId")));
        return r;
    }

    /** Stores within 10 km of a point, nearest first, as NSTORE. */
    List<Object> nstores(double lat, double lng, String addressId) {
        List<Map<String, Object>> l = new ArrayList<>(stores);
        l.sort(Comparator.comparingLong(st -> dist(lat, lng, st)));
        List<Object> r = new ArrayList<>();
        for (Map<String, Object> st : l) {
            long dd = dist(lat, lng, st);
            if (dd > 10000) continue;
            Map<String, Object> o = org(s(st, "orgId"));
            r.add(M("addressId", addressId, "orgId", s(st, "orgId"), "storeId", s(st, "storeId"), "storeName", s(st, "name"),
                    "distance", Long.toString(dd), "longitude", s(st, "longitude"), "latitude", s(st, "latitude"),
                    "logoImg", s(o, "logoImg"), "orgName", s(o, "orgName")));
        }
        return r;
    }
}

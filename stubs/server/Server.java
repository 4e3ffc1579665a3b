// Stands in for the app's backend (the UAP account, BSS business and RMS file servers, their H5 pages
// and images). One JDK com.sun.net.httpserver program on 127.0.0.1 ports 80, 8080 and 443 (TLS);
// the app reaches it through -Djdk.net.hosts.file and -Djavax.net.ssl.trustStore only. Routes by
// path, ignores Host. Every JSON reply: HTTP 200, {"message":{"resultCode","desc"},"responseBody"},
// written at once with Content-Length.
// Usage: java -cp <classes> Server <keystore.p12> <storepass> <seed.json>
import com.sun.net.httpserver.*;

import javax.imageio.ImageIO;
import javax.net.ssl.*;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.KeyStore;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.zip.*;

import static java.nio.charset.StandardCharsets.UTF_8;

public class Server {
    interface Route { Object run(Req r) throws Exception; }

    static Store st;
    static final Map<String, Route> routes = new HashMap<>();
    static final Map<Integer, byte[]> pngs = new HashMap<>();
    static final Map<String, String> shortUrls = new HashMap<>(); // Sina short-url stand-in: long URL -> code

    /** One JSON request: the body keys, the top-level keys to add to the reply, the caller's location. */
    static class Req {
        Map<String, Object> b;
        final Map<String, Object> top = new LinkedHashMap<>();
        String s(String k) { return Store.s(b, k); }
        int i(String k) { return Store.i(b, k); }
        Store.Account acct() { return st.acct(s("uuid")); }
        Store.Account opt() { return st.sessions.get(s("uuid")); }
        double lat() { return loc("latitude"); }
        double lng() { return loc("longitude"); }
        @SuppressWarnings("unchecked")
        private double loc(String k) {
            if (!s(k).isEmpty()) return Store.d(b, k);
            Object di = b.get("deviceInfo");
            return di instanceof Map ? Store.d((Map<String, Object>) di, k) : 0;
        }
        int offset() { return Math.max(0, i("offset")); }
    }

    static void fail(String code, String desc) { throw new Store.Fail(code, desc); }

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Object o) { return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<>(); }

    @SuppressWarnings("unchecked")
    static List<Object> arr(Object o) { return o instanceof List ? (List<Object>) o : new ArrayList<>(); }

    static <T> List<T> page(List<T> l, int offset) { return new ArrayList<>(l.subList(Math.min(offset, l.size()), Math.min(offset + 10, l.size()))); }

    static Map<String, Object> M(Object... kv) { return Store.M(kv); }

    static String s(Map<String, Object> m, String k) { return Store.s(m, k); }

    static int i(Map<String, Object> m, String k) { return Store.i(m, k); }

    static void on(String path, Route r) { routes.put(path, r); }

    // ================= UAP: accounts =================
    static Store.Code checkCode(String tel, String code, String wrongOp) {
        Store.Code c = st.codes.get(tel);
        if (c == null || c.op.equals(wrongOp)) fail("2141", "Please get a verification code first");
        if (System.currentTimeMillis() - c.issued > 600000 || c.attempts >= 5) fail("2142", "The verification code has expired, please get a new one");
        if (!c.code.equals(code)) { c.attempts++; fail("2141", "Wrong verification code"); }
        return c;
    }

    static void profile(Store.Account a, Map<String, Object> f) {
        String[][] keys = {{"userName", "lastName"}, {"userEmail", "homeMail"}, {"userNo", "userNo"}, {"birthday", "birthday"},
                {"iconUrl", "iconUrl"}, {"familyMemberNum", "familyMemberNum"}, {"privateSign", "privateSign"}};
        for (String[] k : keys) if (f.containsKey(k[0])) a.user.put(k[1], s(f, k[0]));
        if (s(f, "userGender").matches("\\d+")) a.user.put("gender", Integer.parseInt(s(f, "userGender")));
        if (f.get("address") instanceof Map) {
            Map<String, Object> ad = new LinkedHashMap<>(map(a.user.get("address")));
            for (String k : new String[]{"province", "city", "area", "streetAddress", "postcode"})
                if (map(f.get("address")).containsKey(k)) ad.put(k, s(map(f.get("address")), k));
            if (f.containsKey("postcode")) ad.put("postcode", s(f, "postcode"));
            a.user.put("address", ad);
        }
    }

    static List<Object> favActs(Store.Account a) {
        List<Object> l = new ArrayList<>();
        for (Map.Entry<String, String> e : a.favActs.entrySet()) {
            Map<String, Object> ac = Store.find(st.acts, "activityId", e.getKey());
            if (ac != null) { Map<String, Object> o = st.act(a, ac); o.put("favorTime", e.getValue()); l.add(o); }
        }
        return l;
    }

    static List<Object> favGoods(Store.Account a, Req r) {
        List<Object> l = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> e : a.favGoods.entrySet()) {
            Map<String, Object> g = Store.find(st.goods, "goodsId", e.getKey());
            if (g != null) { Map<String, Object> o = st.goods(a, g, r.lat(), r.lng()); o.put("favorTime", s(e.getValue(), "favorTime")); l.add(o); }
        }
        return l;
    }

    static List<Object> cards(Store.Account a) {
        List<Object> l = new ArrayList<>();
        for (Map<String, Object> c : a.cards) if (i(c, "status") != -2) l.add(st.cardOut(a, c));
        return l;
    }

    static List<Object> myCoupons(Store.Account a) {
        List<Object> l = new ArrayList<>();
        for (Map<String, Object> u : a.coupons) if (!a.recycled.contains("2:" + s(u, "couponCode"))) l.add(st.ucoupon(a, u));
        return l;
    }

    static void uap() {
        on("/UAP/security/getVerification.do", r -> {
            String tel = r.s("userTel"), op = r.s("operateType");
            if (!tel.matches("\\d{5,15}")) fail("2621", "Please enter a valid phone number");
            boolean known = st.byTel.containsKey(tel);
            if (op.equals("2") && known) fail("2623", "This phone number is already registered");
            if (op.equals("1") && !known) fail("2621", "No account uses this phone number");
            Store.Code c = new Store.Code();
            c.code = st.digits(6); c.op = op; c.issued = System.currentTimeMillis();
            st.codes.put(tel, c);
            System.out.println("VERIFICATION CODE for " + tel + " (operateType " + op + "): " + c.code);
            r.top.put("verification", c.code);
            r.top.put("newAccount", known ? "0" : "1");
            return null;
        });
        on("/UAP/security/checkVerification.do", r -> {
            checkCode(r.s("userTel"), r.s("verification"), null);
            Store.Account a = st.byTel.get(r.s("userTel"));
            return a == null ? "" : s(a.user, "lastName").isEmpty() ? a.tel : s(a.user, "lastName");
        });
        on("/UAP/userAccount/v2_1/register.do", r -> {
            String tel = r.s("userTel");
            if (st.byTel.containsKey(tel)) fail("3105", "This phone number is already registered");
            checkCode(tel, r.s("verification"), "1");
            if (r.s("password").isEmpty()) fail("2142", "Please enter a password");
            st.codes.remove(tel);
            Store.Account a = st.newAccount(tel, r.s("password"));
            st.device(r.s("deviceId")).put("registered", a.id);
            return null;
        });
        on("/UAP/security/settingPassword.do", r -> {
            Store.Account a = st.byTel.get(r.s("userTel"));
            if (a == null) fail("2621", "No account uses this phone number");
            checkCode(a.tel, r.s("verification"), "2");
            if (r.s("password").isEmpty()) fail("2142", "Please enter a password");
            st.codes.remove(a.tel);
            a.password = r.s("password");
            a.badLogins = 0;
            return null;
        });
        on("/UAP/userAccount/logout.do", r -> { st.sessions.remove(r.s("uuid")); return null; });
        on("/UAP/userAccount/login.do", r -> {
            Map<String, Object> li = map(r.b.get("loginInfo"));
            String tel = s(li, "userTel"), pw = s(li, "password"), dev = s(li, "deviceId").isEmpty() ? r.s("deviceId") : s(li, "deviceId");
            if (tel.isEmpty()) fail("1101", "Login information is missing");
            Store.Account a = st.byTel.get(tel);
            if (a == null && (tel.equals("123456789") || pw.isEmpty())) { // anonymous / device login
                Map<String, Object> d = st.device(dev);
                Store.Account g = (Store.Account) d.get("anon");
                if (g == null) { g = new Store.Account(); g.anon = true; g.id = tel; g.tel = tel; g.createTime = Store.now(); d.put("anon", g); }
                return M("accountId", tel, "uuid", st.login(g));
            }
            if (a == null) fail("2611", "Wrong phone number or password");
            if (!a.password.equals(pw)) {
                if (++a.badLogins >= 3) fail("2612", "Wrong password entered too often. Reset your password?");
                fail("2611", "Wrong phone number or password");
            }
            a.badLogins = 0;
            a.logins++;
            st.device(dev).put("loggedIn", a.id);
            Map<String, Object> fav = map(r.b.get("favorList"));
            for (Object o : arr(fav.get("activityList"))) {
                String id = s(map(o), "activityId");
                if (Store.find(st.acts, "activityId", id) != null)
                    a.favActs.putIfAbsent(id, s(map(o), "favorTime").isEmpty() ? Store.now() : s(map(o), "favorTime"));
            }
            for (Object o : arr(fav.get("productList"))) {
                Map<String, Object> p = map(o);
                if (Store.find(st.goods, "goodsId", s(p, "goodsId")) != null)
                    a.favGoods.putIfAbsent(s(p, "goodsId"), M("activityId", s(p, "activityId"), "favorTime", s(p, "favorTime").isEmpty() ? Store.now() : s(p, "favorTime")));
            }
            for (Object o : arr(map(r.b.get("readList")).get("activityList")))
                a.read.putIfAbsent(s(map(o), "activityId"), s(map(o), "readTime"));
            List<Object> orgList = new ArrayList<>();
            for (Map<String, Object> o : st.orgs) orgList.add(st.orgOut(a, o, r.lat(), r.lng()));
            return M("accountId", a.id, "uuid", st.login(a), "favorList", M("activityList", favActs(a), "productList", favGoods(a, r)),
                    "cardList", cards(a), "couponList", myCoupons(a), "orgList", orgList, "userInfo", st.user(a));
        });
        on("/UAP/user/userInfo/select.do", r -> {
            Store.Account a = r.acct();
            Store.Account b = r.s("accountId").isEmpty() ? st.byTel.get(r.s("registerTel")) : st.byId.get(r.s("accountId"));
            return st.user(b == null ? a : b);
        });
        on("/UAP/user/updateUserInfo.do", r -> {
            Store.Account a = r.acct();
            int type = r.i("type");
            if (type == 1) {
                if (!a.password.equalsIgnoreCase(r.s("userOldPwd"))) fail("2143", "The old password is wrong");
                if (r.s("userPwd").isEmpty()) fail("2142", "Please enter a new password");
                a.password = r.s("userPwd");
            } else if (type == 3 || type == 4) profile(a, r.b);
            else fail("2141", "Unknown update type");
            return null;
        });
    }

    // ================= BSS: config, device, telemetry =================
    static void config() {
        on("/BSS/appConfig/checkFirstLogin.do", r -> {
            Map<String, Object> d = st.device(r.s("deviceId"));
            return d.containsKey("registered") || d.containsKey("loggedIn") ? 2 : 1;
        });
        on("/BSS/appConfig/checkAppConfig.do", r -> M("categoryUpdate", r.s("checkTime").compareTo(s(st.seed, "updateTime")) < 0 ? 2 : 1));
        on("/BSS/userAccount/checkSystemRegister.do", r -> st.device(r.s("deviceId")).containsKey("loggedIn") ? 2 : 0);
        on("/BSS/appConfig/getProductCategory.do", r -> {
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> c : st.categories) {
                Map<String, Object> o = Store.copy(c);
                o.put("iconUrl", "category/" + s(c, "categoryId") + ".png");
                o.put("grayIconUrl", "category/" + s(c, "categoryId") + "_gray.png");
                l.add(o);
            }
            return M("checkTime", s(st.seed, "updateTime"), "categories", l);
        });
        on("/BSS/appConfig/queryECProfile.do", r -> {
            List<Object> l = new ArrayList<>();
            if (r.s("queryTime").compareTo(s(st.seed, "updateTime")) < 0)
                for (Map<String, Object> p : st.ecProfiles) { Map<String, Object> o = Store.copy(p); o.put("updateTime", s(st.seed, "updateTime")); l.add(o); }
            return l;
        });
        on("/BSS/pageProfile/queryProfile.do", r -> {
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> p : st.pages) {
                String mt = p.containsKey("modifyTime") ? s(p, "modifyTime") : s(st.seed, "updateTime");
                if (!r.s("pageId").isEmpty() && !r.s("pageId").equals(s(p, "pageId"))) continue;
                if (!r.s("queryTime").isEmpty() && r.s("queryTime").compareTo(mt) >= 0) continue;
                l.add(M("pageId", s(p, "pageId"), "modifyTime", mt, "pageType", i(p, "pageType"), "profileContent", Json.write(p.get("content"))));
            }
            return l;
        });
        on("/BSS/activityContent/getPromotionContent.do", r -> {
            Store.Account a = r.acct();
            Store.Account star = null;
            for (Store.Account x : st.byId.values())
                if (st.inviteVisits.getOrDefault(x.promotionCode, 0) > (star == null ? 0 : st.inviteVisits.get(star.promotionCode))) star = x;
            return M("promotionCode", a.promotionCode, "ownerCount", Integer.toString(st.inviteVisits.getOrDefault(a.promotionCode, 0)),
                    "starInfo", star == null ? null : M("lastName", s(star.user, "lastName").isEmpty() ? star.tel : s(star.user, "lastName"),
                            "awardCount", Integer.toString(st.inviteVisits.getOrDefault(star.promotionCode, 0))));
        });
        on("/BSS/app/upgrade.do", r -> {
            Map<String, Object> u = map(st.seed.get("upgrade"));
            boolean newer = older(r.s("clientVersion"), s(u, "clientVersion"));
            return M("clientVersion", s(u, "clientVersion"), "upgradeUrl", "http://media.example/" + s(u, "file"), "upgradeLog", s(u, "upgradeLog"),
                    "isUpgrade", newer ? 1 : 0, "versionType", newer ? i(u, "versionType") : 0, "isForceUpgrade", older(r.s("clientVersion"), s(u, "minVersion")) ? 1 : 0, // below the lowest supported version
                    "updateTime", s(u, "updateTime"));
        });
        on("/BSS/app/saveInstallInfo.do", r -> { st.device(r.s("deviceId")).put("install", r.b); return M(); });
        on("/BSS/channel/report.do", r -> { st.record("channel", r.b); return null; });
        on("/BSS/user/addDeviceToken.do", r -> { st.device(r.s("deviceId")).put("deviceToken", r.s("deviceToken")); return null; });
        on("/BSS/user/userPoi/v2_1_1/add.do", r -> { st.record("location", r.b); return null; });
        on("/BSS/using/report.do", r -> { st.record("usage", r.b); return null; });
        on("/BSS/userOpinion/getContent.do", r -> {
            if (r.s("opinionContent").trim().isEmpty()) fail("2161", "Please write your feedback first");
            st.record("feedback", M("uuid", r.s("uuid"), "accountId", r.s("accountId"), "content", r.s("opinionContent"), "time", Store.now()));
            return null;
        });
    }

    /** true when version a is given and lower than b (dotted numbers). */
    static boolean older(String a, String b) {
        if (a.isEmpty()) return false;
        String[] x = a.split("\\D+"), y = b.split("\\D+");
        for (int k = 0; k < Math.max(x.length, y.length); k++) {
            long p = k < x.length && !x[k].isEmpty() ? Long.parseLong(x[k]) : 0, q = k < y.length && !y[k].isEmpty() ? Long.parseLong(y[k]) : 0;
            if (p != q) return p < q;
        }
        return false;
    }

    // ================= BSS: member cards =================
    static Map<String, Object> newCard(Store.Account a, Map<String, Object> t, String code, int status) {
        Map<String, Object> o = st.org(s(t, "orgId"));
        Calendar exp = Calendar.getInstance();
        exp.add(Calendar.MONTH, Math.max(1, i(t, "timeLimit")));
        Map<String, Object> c = M("userCardId", "8" + st.newId(), "cardName", s(t, "cardName"), "cardCode", code, "cardId", s(t, "cardId"),
                "status", status, "barUrl", "barcode/" + code + ".png", "logoUrl", s(o, "logoImg"), "cardImg", s(t, "cardImg"),
                "orgId", s(t, "orgId"), "storeName", s(st.nearest(s(t, "orgId"), 0, 0), "name"), "orgName", s(o, "orgName"),
                "orgShortName", s(o, "shortName"), "createTime", Store.now(),
                "expirationTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(exp.getTime()),
                "availablePoints", "0", "coupon", 0, "memberCardType", i(t, "memberCardType"), "remark", "");
        a.cards.add(c);
        return c;
    }

    static Map<String, Object> liveCard(String code) {
        for (Store.Account x : st.byId.values())
            for (Map<String, Object> c : x.cards) if (code.equals(s(c, "cardCode")) && i(c, "status") != -2) return c;
        return null;
    }

    static Map<String, Object> template(String cardId, String orgId) {
        Map<String, Object> t = Store.find(st.cardTypes, "cardId", cardId);
        if (t == null) { List<Map<String, Object>> l = Store.all(st.cardTypes, "orgId", orgId); t = l.isEmpty() ? null : l.get(0); }
        return t;
    }

    static void cards() {
        on("/BSS/card/cardInfoList/select.do", r -> cards(r.acct()));
        on("/BSS/card/deleteUserCard.do", r -> {
            Store.Account a = r.acct();
            Map<String, Object> c = Store.find(a.cards, "userCardId", r.s("userCardId"));
            if (c == null) c = Store.find(a.cards, "cardCode", r.s("cardCode"));
            if (c == null || i(c, "status") == -2) fail("3611", "This card does not exist or was already deleted");
            c.put("status", -2);
            return null;
        });
        on("/BSS/cardInfo/selectUserCardHome.do", r -> { // a visitor without a card gets the merchant's home with no points and no spend
            Store.Account a = r.opt();
            Map<String, Object> c = a == null ? null : Store.find(a.cards, "userCardId", r.s("userCardId"));
            if (c == null) c = st.card(a, r.s("orgId"));
            String org = c == null ? r.s("orgId") : s(c, "orgId");
            if (c == null && st.org(org) == null) fail("3611", "This merchant does not exist");
            Map<String, Object> near = st.nearest(org, r.lat(), r.lng());
            Map<String, Object> out = c == null ? null : st.cardOut(a, c);
            double consumed = 0;
            if (c != null) // the same total as selectOrderList's totalConsumePrice
                for (Map<String, Object> o : a.purchases) if (org.equals(s(o, "orgId"))) consumed += Store.d(o, "consumePrice");
            List<Map<String, Object>> acts = Store.all(st.acts, "orgId", org);
            return M("consumePrice", Store.money(consumed), "newActivity", acts.isEmpty() ? "" : s(acts.get(acts.size() - 1), "mainTitle"),
                    "currentPoints", c == null ? "0" : s(out, "availablePoints"), "couponsCount", c == null ? 0 : out.get("coupon"), "lastCountTime", Store.now(),
                    "store", near == null ? null : M("name", s(near, "name"), "distance", Long.toString(Store.dist(r.lat(), r.lng(), near)),
                            "orgId", org, "storeId", s(near, "storeId")), "card", out);
        });
        on("/BSS/cardInfo/getProfile.do", r -> { // the page's own blocks (no orgId), then the merchant's
            List<Map<String, Object>> l = Store.all(st.cardProfiles, "orgId", "");
            if (!r.s("orgId").isEmpty()) l.addAll(Store.all(st.cardProfiles, "orgId", r.s("orgId")));
            return l;
        });
        on("/BSS/card/addable.do", r -> {
            Map<String, Object> o = st.org(r.s("orgId"));
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> t : Store.all(st.cardTypes, "orgId", r.s("orgId"))) {
                Map<String, Object> c = Store.copy(t, "audit", "memberCardType");
                List<Object> items = new ArrayList<>();
                for (Object k : arr(t.get("audit"))) items.add(M("auditItemKey", k));
                c.put("cardAuditItem", items);
                l.add(c);
            }
            return M("org", M("orgName", s(o, "orgName"), "shortName", s(o, "shortName")), "cardList", l);
        });
        on("/BSS/org/v2_1/selectRecommendOrg.do", r -> {
            List<Object> yes = new ArrayList<>(), no = new ArrayList<>();
            for (Map<String, Object> o : st.orgs) {
                Map<String, Object> ro = M("address", s(o, "address"), "status", s(o, "status"), "orgId", s(o, "orgId"), "orgName", s(o, "orgName"),
                        "shortName", s(o, "shortName"), "logoImg", s(o, "logoImg"), "bizLicenceProvince", s(o, "bizLicenceProvince"),
                        "bizLicenceCity", s(o, "bizLicenceCity"), "isContract", i(o, "isContract"), "memberCardType", i(o, "memberCardType"));
                (i(o, "isContract") == 1 ? yes : no).add(ro);
            }
            return M("contract", yes, "uncontract", no);
        });
        on("/BSS/card/v2_1/bindingUserCard.do", r -> {
            Store.Account a = r.acct();
            Map<String, Object> t = template(r.s("cardId"), r.s("orgId"));
            if (t == null) fail("3602", "This card type does not exist");
            if (st.card(a, s(t, "orgId")) != null) fail("3102", "You are already a member of this merchant");
            int holders = 0;
            for (Store.Account x : st.byId.values()) for (Map<String, Object> c : x.cards) if (s(c, "cardId").equals(s(t, "cardId")) && i(c, "status") != -2) holders++;
            if (holders >= i(t, "memberNum")) fail("3604", "This card has reached its member limit");
            profile(a, r.b);
            return st.cardOut(a, newCard(a, t, s(st.org(s(t, "orgId")), "orgCode") + st.digits(10), i(t, "isNeedAudit") == 1 ? 2 : 1));
        });
        on("/BSS/cardInfo/addNewCard.do", r -> {
            Store.Account a = r.acct();
            String code = r.s("cardCode");
            if (!code.matches("[0-9A-Za-z]{6,32}")) fail("3106", "Please enter a card number of 6 to 32 letters or digits");
            Map<String, Object> t = template(r.s("cardId"), r.s("orgId"));
            if (t == null) fail("3602", "This merchant has no member card");
            if (st.card(a, s(t, "orgId")) != null) fail("3102", "You are already a member of this merchant");
            if (liveCard(code) != null) fail("3104", "This card is already bound to another account");
            profile(a, r.b);
            return st.cardOut(a, newCard(a, t, code, 1));
        });
        on("/BSS/userCardInfo/saveUserDefinedCard.do", r -> {
            Store.Account a = r.acct();
            if (r.s("cardCode").trim().isEmpty()) fail("3106", "Please enter the card number");
            Map<String, Object> c = M("userCardId", "8" + st.newId(), "cardName", r.s("orgName"), "cardCode", r.s("cardCode"), "cardId", "",
                    "status", 1, "barUrl", "barcode/" + r.s("cardCode") + ".png", "logoUrl", "", "cardImg", "", "orgId", "", "storeName", "",
                    "orgName", r.s("orgName"), "orgShortName", r.s("orgName"), "createTime", Store.now(), "expirationTime", "",
                    "memberCardType", 4, "Member_Card_Type", 4, "remark", r.s("remark"));
            a.cards.add(c);
            return st.cardOut(a, c);
        });
    }

    // ================= BSS: orgs, stores, search =================
    static boolean inCategory(Map<String, Object> g, String cat) {
        if (cat.isEmpty() || cat.equals(s(g, "productCategoryId"))) return true;
        Map<String, Object> c = Store.find(st.categories, "categoryId", s(g, "productCategoryId"));
        return c != null && cat.equals(s(c, "pId"));
    }

    static List<Object> goodsOut(Req r, List<Map<String, Object>> l) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> g : l) out.add(st.goods(r.opt(), g, r.lat(), r.lng()));
        return out;
    }

    static List<Map<String, Object>> search(String kw) {
        List<Map<String, Object>> l = new ArrayList<>();
        String k = kw.toLowerCase(Locale.ROOT).trim();
        for (Map<String, Object> g : st.goods) {
            Map<String, Object> c = Store.find(st.categories, "categoryId", s(g, "productCategoryId"));
            String text = (s(g, "productName") + " " + s(g, "brand") + " " + s(g, "briefDesc") + " " + s(c, "categoryName")).toLowerCase(Locale.ROOT);
            if (text.contains(k)) l.add(g);
        }
        return l;
    }

    static void orgs() {
        on("/BSS/org/getOrgList.do", r -> {
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, Object> o : st.orgs) l.add(st.orgOut(r.opt(), o, r.lat(), r.lng()));
            l.sort(Comparator.comparingLong(o -> Long.parseLong(s(o, "distance"))));
            return l;
        });
        on("/BSS/store/getNearbyStore.do", r -> {
            List<Map<String, Object>> src = Store.all(st.stores, "orgId", r.s("orgId"));
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, Object> x : src.isEmpty() ? st.stores : src) {
                Map<String, Object> o = Store.copy(x, "storeType");
                String latest = "";
                for (Map<String, Object> ac : Store.all(st.acts, "orgId", s(x, "orgId"))) latest = s(ac, "mainTitle");
                o.put("newActivity", M("mainTitle", latest));
                l.add(o);
            }
            l.sort(Comparator.comparingLong(x -> Store.dist(r.lat(), r.lng(), x)));
            return l;
        });
        on("/BSS/store/commonStore.do", r -> {
            Store.Account a = r.acct();
            Set<String> used = new LinkedHashSet<>();
            for (Map<String, Object> o : a.orders) used.add(s(o, "shopId"));
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> x : st.stores)
                if (used.contains(s(x, "storeId")) || st.card(a, s(x, "orgId")) != null)
                    l.add(Store.copy(x, "storeType", "openTime", "closeTime", "label", "description"));
            return l;
        });
        on("/BSS/onlineProduct/queryOrgList.do", r -> {
            List<Object> l = new ArrayList<>();
            if (r.s("time").compareTo(s(st.seed, "updateTime")) < 0)
                for (Map<String, Object> o : st.orgs) {
                    List<Object> ss = new ArrayList<>();
                    for (Map<String, Object> x : Store.all(st.stores, "orgId", s(o, "orgId")))
                        ss.add(M("orgId", s(x, "orgId"), "storeId", s(x, "storeId"), "storeType", i(x, "storeType"), "longitude", s(x, "longitude"), "latitude", s(x, "latitude")));
                    l.add(M("orgId", s(o, "orgId"), "shortName", s(o, "shortName"), "ecType", i(o, "ecType"), "logoImg", s(o, "logoImg"), "stores", ss));
                }
            return l;
        });
        on("/BSS/onlineProduct/queryCategory.do", r -> {
            List<Object> l = new ArrayList<>();
            if (r.s("time").compareTo(s(st.seed, "updateTime")) < 0)
                for (Map<String, Object> x : st.stores) {
                    Set<String> ids = new LinkedHashSet<>();
                    for (Map<String, Object> g : Store.all(st.goods, "storeId", s(x, "storeId"))) {
                        Map<String, Object> c = Store.find(st.categories, "categoryId", s(g, "productCategoryId"));
                        if (c != null) { ids.add(s(c, "pId")); ids.add(s(c, "categoryId")); }
                    }
                    List<Object> cs = new ArrayList<>();
                    for (String id : ids) {
                        Map<String, Object> c = Store.find(st.categories, "categoryId", id);
                        if (c != null) cs.add(M("orgId", s(x, "orgId"), "storeId", s(x, "storeId"), "categoryId", id, "categoryName", s(c, "categoryName"),
                                "iconUrl", "category/" + id + ".png", "status", 1, "weight", i(c, "weight")));
                    }
                    if (!cs.isEmpty()) l.add(M("storeId", s(x, "storeId"), "categorys", cs));
                }
            return l;
        });
        on("/BSS/onlineProduct/queryTheme.do", r -> {
            Map<String, Object> out = M("firstArea", new ArrayList<>(), "secondArea", new ArrayList<>(), "thirdArea", new ArrayList<>());
            for (Map<String, Object> t : st.themes)
                if (s(t, "storeId").equals(r.s("storeId")) || (r.s("storeId").isEmpty() && s(t, "orgId").equals(r.s("orgId")))) {
                    Map<String, Object> o = Store.copy(t, "area");
                    o.put("userCardId", st.cardId(r.opt(), s(t, "orgId")));
                    arr(out.get(s(t, "area"))).add(o);
                }
            return out;
        });
        on("/BSS/onlineProduct/queryProducts.do", r -> {
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, Object> g : st.goods)
                if ((r.s("orgId").isEmpty() || r.s("orgId").equals("0") || r.s("orgId").equals(s(g, "orgId")))
                        && (r.s("storeId").isEmpty() || r.s("storeId").equals(s(g, "storeId"))) && inCategory(g, r.s("categoryId")))
                    l.add(g);
            return goodsOut(r, page(l, r.offset()));
        });
        on("/BSS/userAddress/queryCache.do", r -> { // no position sent: this device's last known one; none known: none answered
            Map<String, Object> at = r.s("latitude").isEmpty() ? map(st.device(r.s("deviceId")).get("position")) : r.b;
            double lat = Store.d(at, "latitude"), lng = Store.d(at, "longitude");
            List<Object> ns = at.isEmpty() ? new ArrayList<>() : st.nstores(lat, lng, "");
            Map<String, Object> out = M("addressLabel", ns.isEmpty() ? "" : "Near " + s(map(ns.get(0)), "storeName"), "stores", ns);
            if (!at.isEmpty()) { out.put("longitude", Double.toString(lng)); out.put("latitude", Double.toString(lat)); }
            return out;
        });
        on("/BSS/search/doSearch.do", r -> {
            String kw = r.s("keyword").trim();
            if (!kw.isEmpty()) st.searches.merge(kw.toLowerCase(Locale.ROOT), 1, Integer::sum);
            return goodsOut(r, page(search(kw), r.offset()));
        });
        on("/BSS/search/v3/wordsfill.do", r -> {
            String k = r.s("keyword").toLowerCase(Locale.ROOT).trim();
            List<Object> l = new ArrayList<>();
            if (k.isEmpty()) return l;
            for (Map<String, Object> c : st.categories)
                if (s(c, "categoryName").toLowerCase(Locale.ROOT).contains(k))
                    l.add(M("result", s(c, "categoryName"), "type", 1, "categoryId", s(c, "categoryId"), "categoryLevel", i(c, "categoryLevel")));
            for (Map<String, Object> g : search(k)) l.add(M("result", s(g, "productName"), "type", 2));
            return l;
        });
        on("/BSS/search/hotwords.do", r -> {
            Map<String, Integer> n = new LinkedHashMap<>();
            for (Object w : arr(st.seed.get("hotWords"))) n.put(w.toString(), 0);
            for (Map.Entry<String, Integer> e : st.searches.entrySet()) n.merge(e.getKey(), e.getValue(), Integer::sum);
            List<Map.Entry<String, Integer>> es = new ArrayList<>(n.entrySet());
            es.sort((p, q) -> q.getValue() - p.getValue());
            List<Object> l = new ArrayList<>();
            for (Map.Entry<String, Integer> e : page(es, 0)) l.add(M("keyword", e.getKey()));
            return l;
        });
    }

    // ================= BSS: activities, ads, share =================
    static Map<String, Object> activity(Req r, String... ids) {
        for (String id : ids) { Map<String, Object> a = Store.find(st.acts, "activityId", id); if (a != null) return a; }
        return null;
    }

    static void activities() {
        on("/BSS/adver/v2/selectAdvertList.do", r -> {
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> ad : Store.all(st.ads, "pageId", r.s("pageId"))) {
                Map<String, Object> o = Store.copy(ad);
                o.put("userCardId", st.cardId(r.opt(), s(ad, "orgId")));
                l.add(o);
            }
            return M("imgSize", s(st.seed, "adImgSize"), "adverts", l);
        });
        on("/BSS/adver/v2/selectActivity.do", r -> {
            List<Object> l = new ArrayList<>();
            for (Object e : arr(r.b.get("activityArray"))) {
                if (!(e instanceof Map)) continue;
                Map<String, Object> ac = activity(r, s(map(e), "activityId"));
                if (ac == null) continue;
                Map<String, Object> o = st.act(r.opt(), ac);
                Map<String, Object> g = Store.find(st.goods, "goodsId", s(map(e), "goodsId"));
                if (g != null) o.put("activityContent", st.goods(r.opt(), g, r.lat(), r.lng()));
                Map<String, Object> k = Store.find(st.offers, "couponId", s(map(e), "couponId"));
                if (k != null) o.put("userCoupon", st.offer(r.opt(), k, r.lat(), r.lng()));
                l.add(o);
            }
            return l;
        });
        on("/BSS/activity/getActivities.do", r -> {
            Store.Account a = r.opt();
            List<Object> list = new ArrayList<>(), del = new ArrayList<>();
            for (Map<String, Object> ac : st.acts) {
                if (!r.s("orgId").isEmpty() && !r.s("orgId").equals(s(ac, "orgId"))) continue;
                if (a != null && a.recycled.contains("1:" + s(ac, "activityId"))) {
                    del.add(M("activityId", s(ac, "activityId"), "userCardId", st.cardId(a, s(ac, "orgId"))));
                    continue;
                }
                Map<String, Object> o = st.act(a, ac);
                o.put("distance", Store.dist(r.lat(), r.lng(), st.nearest(s(ac, "orgId"), r.lat(), r.lng())));
                list.add(o);
            }
            return M("list", list, "deletion", del);
        });
        on("/BSS/activityContent/getContent.do", r -> {
            Map<String, Object> ac = activity(r, r.s("activityId"));
            if (ac == null) fail("4144", "This activity has been deleted");
            Store.Account a = r.opt();
            int type = r.i("activityType");
            if (type == 3) return goodsOut(r, Store.all(st.goods, "activityId", s(ac, "activityId")));
            if (type == 7) {
                List<Object> l = new ArrayList<>();
                for (Map<String, Object> k : Store.all(st.offers, "activityId", s(ac, "activityId"))) l.add(st.offer(a, k, r.lat(), r.lng()));
                return l;
            }
            String id = s(ac, "activityId");
            if (a != null) a.read.put(id, Store.now());
            return M("activityId", id, "newsContent", s(ac, "newsContent"), "commendCount", st.favCount(id, false),
                    "relayCount", st.relays.getOrDefault(id, 0), "isFavor", a != null && a.favActs.containsKey(id) ? 1 : 0, "isRead", 1,
                    "isRelay", st.relays.containsKey(id + "/" + r.s("uuid")) ? 1 : 0, "newsTitle", s(ac, "mainTitle"),
                    "contentSrc", i(ac, "contentSrc"), "newsUrl", "http://bss.example/BSS/activityContent/getNewsDetail.do?activityId=" + id, "userCardId", st.cardId(a, s(ac, "orgId")));
        });
        on("/BSS/activityContent/v3/getPosterContent.do", r -> {
            Map<String, Object> ac = activity(r, r.s("activityId"));
            if (ac == null) fail("4144", "This activity has been deleted");
            return goodsOut(r, page(Store.all(st.goods, "activityId", s(ac, "activityId")), r.offset()));
        });
        on("/BSS/sale/banner.do", r -> {
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> b : st.banners) { Map<String, Object> o = Store.copy(b); o.put("userCardId", st.cardId(r.opt(), s(b, "orgId"))); l.add(o); }
            return M("imgSize", s(st.seed, "adImgSize"), "banners", l);
        });
        on("/BSS/sale/products.do", r -> {
            Store.Account a = r.opt();
            List<Map<String, Object>> l = new ArrayList<>();
            Set<String> orgIds = new LinkedHashSet<>();
            for (Map<String, Object> g : st.goods)
                if (inCategory(g, r.s("categoryId"))) {
                    orgIds.add(s(g, "orgId"));
                    if (r.s("orgId").isEmpty() || r.s("orgId").equals("0") || r.s("orgId").equals(s(g, "orgId"))) l.add(g);
                }
            int ot = r.i("orderType"); // 2 discount amount (most first), 3 nearest, 4 discount ratio (deepest first), 5 newest
            Comparator<Map<String, Object>> c = ot == 2 ? Comparator.comparingDouble(g -> Store.d(g, "salePrice") - Store.d(g, "retailPrice"))
                    : ot == 3 ? Comparator.comparingLong(g -> Store.dist(r.lat(), r.lng(), Store.find(st.stores, "storeId", s(g, "storeId"))))
                    : ot == 4 ? Comparator.comparingDouble(g -> Store.d(g, "salePrice") / Store.d(g, "retailPrice"))
                    : ot == 5 ? Comparator.comparing((Map<String, Object> g) -> s(g, "beginTime")).reversed()
                    : Comparator.comparing(g -> s(g, "goodsId"));
            l.sort(c);
            List<Object> all = new ArrayList<>();
            for (String id : orgIds)
                all.add(M("orgId", id, "shortName", s(st.org(id), "shortName"), "isMemberOrg", st.card(a, id) != null ? 1 : 0));
            return M("allOrg", all, "products", goodsOut(r, page(l, r.offset())));
        });
        on("/BSS/share/v2/saveShare.do", r -> {
            st.record("share", r.b);
            System.out.println("SHARE activity " + r.s("activityId") + " platform " + r.s("sharePlatform") + " account " + r.s("platformAccount"));
            Map<String, Object> ac = activity(r, r.s("activityId"), r.s("orgId")); // callers may swap the two ids
            if (ac != null) {
                String id = s(ac, "activityId");
                st.relays.merge(id, 1, Integer::sum);
                st.relays.put(id + "/" + r.s("uuid"), 1);
            }
            return null;
        });
        on("/BSS/recycle/manageRecycle.do", r -> {
            Store.Account a = r.acct();
            a.recycled.add(r.i("recycleType") + ":" + r.s("recycleItemId"));
            return null;
        });
    }

    // ================= BSS: coupons =================
    static Map<String, Object> offerOf(Req r) {
        Map<String, Object> k = Store.find(st.offers, "couponId", r.s("couponId"));
        if (k == null) {
            Map<String, Object> ac = activity(r, r.s("activityId"), r.s("orgId")); // orgId and activityId may come swapped
            List<Map<String, Object>> l = ac == null ? new ArrayList<>() : Store.all(st.offers, "activityId", s(ac, "activityId"));
            k = l.isEmpty() ? null : l.get(0);
        }
        if (k == null) fail("4144", "This coupon activity has been deleted");
        return k;
    }

    static void coupons() {
        on("/BSS/coupon/selectUserCoupon.do", r -> myCoupons(r.acct()));
        on("/BSS/coupon/v2/getCouponDetail.do", r -> {
            Map<String, Object> k = offerOf(r);
            Store.Account a = r.opt();
            Map<String, Object> o = st.offer(a, k, r.lat(), r.lng());
            int given = 0;
            for (Store.Account x : st.byId.values()) given += st.held(x, s(k, "couponId")).size();
            Map<String, Object> near = st.nearest(s(k, "orgId"), r.lat(), r.lng());
            o.put("stockNum", i(k, "stock"));
            o.put("saleNum", given);
            o.put("storeId", s(near, "storeId"));
            o.put("products", goodsOut(r, Store.all(st.goods, "couponId", s(k, "couponId"))));
            return o;
        });
        on("/BSS/coupon/manageCoupon.do", r -> {
            Store.Account a = r.acct();
            if (r.i("operateType") == 2) { // use a coupon the user holds
                Map<String, Object> u = Store.find(a.coupons, "couponCode", r.s("couponCode"));
                if (u == null) fail("4147", "You do not hold this coupon");
                if (i(u, "isUsed") == 1) fail("4147", "This coupon has already been used");
                u.put("isUsed", 1);
                u.put("useTime", Store.now());
                return st.ucoupon(a, u);
            }
            Map<String, Object> k = offerOf(r);
            Map<String, Object> ac = activity(r, s(k, "activityId"));
            if (ac != null && s(ac, "endTime").compareTo(Store.now()) < 0) fail("4146", "This activity has ended");
            if (!st.held(a, s(k, "couponId")).isEmpty()) fail("4143", "You have already received this coupon");
            if (i(k, "stock") <= 0) fail("4142", "Sorry, this coupon is sold out");
            Map<String, Object> c = st.card(a, s(k, "orgId"));
            if (i(k, "memberCoupon") == 1 && (c == null || i(c, "status") != 1)) fail("4147", "This coupon is for members only");
            k.put("stock", (long) i(k, "stock") - 1);
            String code = st.digits(12);
            Map<String, Object> o = st.org(s(k, "orgId"));
            Map<String, Object> u = Store.copy(k, "stock", "labelSale", "labelSaleLvl");
            u.putAll(M("orgName", s(o, "orgName"), "createTime", Store.now(), "barUrl", "barcode/" + code + ".png", "qrUrl", "qrcode/" + code + ".png",
                    "couponCode", code, "couponSrc", 1, "isUsed", 0, "useTime", "", "labelSale", s(k, "labelSale"), "labelSaleLvl", i(k, "labelSaleLvl"), "distance", "0"));
            a.coupons.add(u);
            return st.ucoupon(a, u);
        });
        on("/BSS/coupon/selectCouponList.do", r -> {
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> k : Store.all(st.offers, "orgId", r.s("orgId"))) {
                Map<String, Object> o = st.offer(r.opt(), k, r.lat(), r.lng());
                Map<String, Object> ac = activity(r, s(k, "activityId"));
                o.put("activityBeginTime", s(ac, "beginTime"));
                o.put("activityEndTime", s(ac, "endTime"));
                l.add(o);
            }
            return l;
        });
        on("/BSS/coupon/useableCoupon.do", r -> {
            // callers pass a type value as uuid, so the user may be unknown here: then count the store's offers
            Store.Account a = r.opt();
            Map<String, Object> store = Store.find(st.stores, "storeId", r.s("storeId"));
            String org = store != null ? s(store, "orgId") : r.s("orgId"), name = store != null ? s(store, "name") : s(st.org(org), "shortName");
            int n = 0;
            if (a != null) { for (Map<String, Object> u : a.coupons) if (org.equals(s(u, "orgId")) && i(u, "isUsed") == 0) n++; }
            else for (Map<String, Object> k : Store.all(st.offers, "orgId", org)) if (i(k, "stock") > 0) n++;
            if (n > 0) fail("4102", n + " coupon(s) can be used at " + name);
            fail("4103", "No coupons can be used at " + name);
            return null;
        });
    }

    // ================= BSS: goods, favourites, cart, addresses =================
    static Map<String, Object> goodsOf(Req r) {
        Map<String, Object> g = Store.find(st.goods, "goodsId", r.s("goodsId"));
        if (g == null) fail("4147", "This item is no longer available");
        return g;
    }

    static void shop() {
        on("/BSS/sale/v3/getProductDetail.do", r -> {
            Map<String, Object> g = goodsOf(r);
            Map<String, Object> o = st.goods(r.opt(), g, r.lat(), r.lng());
            String img = s(g, "productImg");
            o.put("productImgs", Arrays.asList(
                    M("activityId", s(g, "activityId"), "url", img, "description", s(g, "productName"), "isCover", 1, "width", 640, "height", 640),
                    M("activityId", s(g, "activityId"), "url", img.replace(".png", "_2.png"), "description", s(g, "detail"), "isCover", 0, "width", 640, "height", 640)));
            return o;
        });
        on("/BSS/sale/v3/getProductDetailMore.do", r -> {
            Map<String, Object> g = goodsOf(r);
            Store.Account a = r.opt();
            String org = s(g, "orgId");
            List<Map<String, Object>> others = new ArrayList<>();
            for (Map<String, Object> x : Store.all(st.goods, "orgId", org)) if (x != g) others.add(x);
            List<Object> acts = new ArrayList<>(), cps = new ArrayList<>();
            for (Map<String, Object> ac : Store.all(st.acts, "orgId", org)) {
                Map<String, Object> o = st.act(a, ac);
                o.put("labelSale", s(ac, "activityName"));
                o.put("labelSaleLvl", 1);
                acts.add(o);
            }
            for (Map<String, Object> k : Store.all(st.offers, "orgId", org)) cps.add(st.offer(a, k, r.lat(), r.lng()));
            return M("products", goodsOut(r, others), "activitys", acts, "coupons", cps);
        });
        on("/BSS/favor/manageFavor.do", r -> {
            Store.Account a = r.acct();
            boolean add = r.i("operateType") == 1;
            if (r.i("favorType") == 2) {
                Map<String, Object> g = Store.find(st.goods, "goodsId", r.s("favorProductId"));
                if (g == null) fail("4144", "This item no longer exists");
                if (add) a.favGoods.put(s(g, "goodsId"), M("activityId", s(g, "activityId"), "favorTime", Store.now()));
                else a.favGoods.remove(s(g, "goodsId"));
            } else {
                Map<String, Object> ac = activity(r, r.s("favorActivityId"));
                if (ac == null) fail("4144", "This activity has been deleted");
                if (add) a.favActs.put(s(ac, "activityId"), Store.now());
                else a.favActs.remove(s(ac, "activityId"));
            }
            return null;
        });
        on("/BSS/favor/selectFavorList.do", r -> r.i("operateType") == 2 ? favGoods(r.acct(), r) : favActs(r.acct()));
        on("/BSS/favor/v2/getProductList.do", r -> favGoods(r.acct(), r));
        on("/BSS/shoppingCart/addCart.do", r -> {
            Store.Account a = r.acct();
            Map<String, Object> g = goodsOf(r);
            int n = r.i("needQuantity");
            if (n <= 0) fail("4150", "Please choose a quantity");
            String store = r.s("storeId").isEmpty() ? s(g, "storeId") : r.s("storeId");
            Map<String, Object> line = null;
            for (Map<String, Object> l : a.cart) if (s(l, "goodsId").equals(s(g, "goodsId")) && s(l, "storeId").equals(store)) line = l;
            int q = n + (line == null ? 0 : i(line, "quantity"));
            if (q > i(g, "stockNum")) fail("4142", "Only " + i(g, "stockNum") + " left in stock");
            if (line == null) a.cart.add(line = M("storeId", store, "goodsId", s(g, "goodsId"), "orgId", s(g, "orgId")));
            line.put("quantity", q);
            return M("orgId", s(g, "orgId"), "goodsId", s(g, "goodsId"), "storeId", store, "quantity", q);
        });
        on("/BSS/shoppingCart/goodsList.do", r -> {
            Store.Account a = r.acct();
            Set<String> allowed = new HashSet<>();
            for (Object o : arr(map(r.b.get("userAddress")).get("stores"))) allowed.add(s(map(o), "storeId"));
            Map<String, List<Object>> byStore = new LinkedHashMap<>();
            for (Map<String, Object> l : a.cart)
                if (allowed.isEmpty() || allowed.contains(s(l, "storeId")))
                    byStore.computeIfAbsent(s(l, "storeId"), k -> new ArrayList<>()).add(Store.copy(l));
            if (byStore.isEmpty()) fail("4150", "Your shopping cart is empty");
            List<Object> orders = new ArrayList<>();
            for (List<Object> p : byStore.values()) orders.add(M("products", p));
            return M("cartOrders", orders);
        });
        on("/BSS/userAddress/manageAddress.do", r -> {
            Store.Account a = r.acct();
            int op = r.i("operateType");
            if (op == 5) {
                List<Object> l = new ArrayList<>();
                for (Map<String, Object> ad : a.addresses) l.add(st.addr(a, ad));
                return l;
            }
            Map<String, Object> ad = op == 1 ? null : Store.find(a.addresses, "addressId", r.s("addressId"));
            if (op != 1 && ad == null) fail("2161", "This address does not exist");
            if (op == 1 || op == 2) {
                if (r.s("recipient").trim().isEmpty() || r.s("mobilephone").trim().isEmpty() || r.s("streetAddress").trim().isEmpty())
                    fail("2161", "Please fill in the recipient, phone and street address");
                if (ad == null) {
                    boolean first = a.addresses.isEmpty();
                    a.addresses.add(ad = M("addressId", "7" + st.newId(), "isDefault", first ? 1 : 0, "accountId", a.id, "createTime", Store.now(),
                            "longitude", r.lng() == 0 ? "116.404" : Double.toString(r.lng()), "latitude", r.lat() == 0 ? "39.915" : Double.toString(r.lat())));
                } else ad.put("modifyTime", Store.now());
                for (String k : new String[]{"province", "city", "area", "streetAddress", "postcode", "recipient", "mobilephone"}) ad.put(k, r.s(k));
                ad.put("addressLabel", r.s("streetAddress"));
                return st.addr(a, ad);
            }
            if (op == 4) {
                a.addresses.remove(ad);
                if (i(ad, "isDefault") == 1 && !a.addresses.isEmpty()) a.addresses.get(0).put("isDefault", 1);
            } else if (op == 3) {
                for (Map<String, Object> x : a.addresses) x.put("isDefault", x == ad ? 1 : 0);
            } else fail("2161", "Unknown address operation");
            return null;
        });
    }

    // ================= BSS: wallet, points, orders =================
    static List<Object> within(List<Map<String, Object>> l, String key, String from, String to, String userCardId) {
        List<Object> r = new ArrayList<>();
        for (Map<String, Object> x : l) {
            String t = s(x, key);
            if ((from.isEmpty() || t.compareTo(from) >= 0) && (to.isEmpty() || t.substring(0, Math.min(10, t.length())).compareTo(to) <= 0)
                    && (userCardId == null || userCardId.equals(s(x, "userCardId")))) r.add(x);
        }
        return r;
    }

    static void wallet() {
        on("/BSS/balance/queryList.do", r -> {
            Store.Account a = r.acct();
            return M("balance", M("balance", Store.money(a.balance), "updateTime", a.trans.isEmpty() ? a.createTime : s(a.trans.get(0), "createTime"),
                    "balanceId", "B" + a.id, "accountId", a.id), "balanceList", page(a.trans, r.offset()));
        });
        on("/BSS/balance/requestRefund.do", r -> {
            Store.Account a = r.acct();
            double v;
            try { v = Double.parseDouble(r.s("balance").trim()); } catch (NumberFormatException e) { v = 0; }
            if (v <= 0) fail("4148", "Please enter the amount to withdraw");
            if (v > a.balance + 1e-9) fail("4148", "The amount is more than your balance of " + Store.money(a.balance));
            a.balance -= v;
            a.trans.add(0, M("transId", st.newId(), "transType", 4, "transStatus", 1, "amount", Store.money(v), "amountPayable", Store.money(v),
                    "quantity", 1, "goodsName", "Withdrawal", "orgName", "", "storeName", "", "accountId", a.id, "balanceId", "B" + a.id,
                    "payAccount", a.tel, "payAccountType", 1, "createTime", Store.now(), "transBeginTime", Store.now(), "transEndTime", Store.now()));
            return null;
        });
        // billing stand-in (PayRequest, H5 H2N_pay): no payment channel here, every order stays unpaid
        on("/BSS/pay/payOrder.do", r -> {
            r.acct();
            if (r.s("out_trade_no").isEmpty()) fail("4151", "out_trade_no is empty");
            return M("out_trade_no", r.s("out_trade_no"), "total_fee", r.s("total_fee"), "tradeStatus", "WAIT_BUYER_PAY");
        });
        on("/BSS/pointRecord/selectPointList.do", r -> {
            Store.Account a = r.acct();
            Map<String, Object> c = st.card(a, r.s("orgId"));
            String id = c == null ? "" : s(c, "userCardId");
            return M("totalPoint", c == null ? "0" : s(st.cardOut(a, c), "availablePoints"), "lastCountTime", Store.now(), "userCardId", id,
                    "records", within(a.points, "createTime", r.s("startTime"), r.s("endTime"), id));
        });
        on("/BSS/onlineOrder/selectOrderList.do", r -> {
            Store.Account a = r.acct();
            List<Map<String, Object>> mine = r.s("orgId").isEmpty() ? a.purchases : Store.all(a.purchases, "orgId", r.s("orgId"));
            List<Object> l = within(mine, "consumeTime", r.s("startOrderTime"), r.s("endOrderTime"), null);
            double total = 0;
            for (Object o : l) total += Store.d(map(o), "consumePrice");
            return M("totalConsumePrice", Store.money(total), "lastCountTime", Store.now(), "userCardId", st.cardId(a, r.s("orgId")), "records", l);
        });
    }

    /** Turns the cart into one order per store (from the cart H5 page); it awaits payment, which no channel here takes, so it earns nothing. */
    static void checkout(Store.Account a) {
        Map<String, List<Map<String, Object>>> byStore = new LinkedHashMap<>();
        for (Map<String, Object> l : a.cart) byStore.computeIfAbsent(s(l, "storeId"), k -> new ArrayList<>()).add(l);
        for (Map.Entry<String, List<Map<String, Object>>> e : byStore.entrySet()) {
            Map<String, Object> store = Store.find(st.stores, "storeId", e.getKey());
            double price = 0, pay = 0;
            String org = "";
            List<Object> lines = new ArrayList<>();
            for (Map<String, Object> l : e.getValue()) {
                Map<String, Object> g = Store.find(st.goods, "goodsId", s(l, "goodsId"));
                int q = i(l, "quantity");
                price += Store.d(g, "retailPrice") * q;
                pay += Store.d(g, "salePrice") * q;
                org = s(g, "orgId");
                lines.add(M("goodsId", s(g, "goodsId"), "productName", s(g, "productName"), "quantity", q, "salePrice", s(g, "salePrice")));
            }
            a.orders.add(0, M("orderId", "9" + st.newId(), "status", 0 /* 0 = awaiting payment */, "shopId", e.getKey(), "orgId", org, "storeName", s(store, "name"),
                    "consumeTime", Store.now(), "consumePrice", Store.money(price), "payPrice", Store.money(pay), "userCardId", st.cardId(a, org), "lines", lines));
        }
        a.cart.clear();
    }

    // ================= pages, images, files =================
    static String esc(String v) { return v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"); }

    static byte[] html(String title, String body) {
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>" + esc(title)
                + "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>").getBytes(UTF_8);
    }

    static byte[] getPage(String p, Map<String, Object> q) throws IOException {
        Store.Account a = st.sessions.get(s(q, "uuid"));
        String login = "<p>Please log in to the app first.</p>";
        if (p.endsWith("/shoppingcart.html")) {
            if (a == null) return html("Shopping cart", login);
            if ("checkout".equals(s(q, "action")) && !a.cart.isEmpty()) checkout(a);
            StringBuilder b = new StringBuilder("<ul>");
            for (Map<String, Object> l : a.cart)
                b.append("<li>").append(esc(s(Store.find(st.goods, "goodsId", s(l, "goodsId")), "productName"))).append(" x ").append(i(l, "quantity")).append("</li>");
            b.append("</ul>");
            if (a.cart.isEmpty()) b.append("<p>Your cart is empty.</p>");
            else b.append("<form method=\"post\"><input type=\"hidden\" name=\"uuid\" value=\"").append(esc(s(q, "uuid")))
                    .append("\"><input type=\"hidden\" name=\"action\" value=\"checkout\"><button>Place order</button></form>");
            return html("Shopping cart", b.toString());
        }
        if (p.endsWith("/myorder.html")) {
            if (a == null) return html("My orders", login);
            StringBuilder b = new StringBuilder("<ul>");
            for (Map<String, Object> o : a.orders)
                b.append("<li><a href=\"orderDetail.html?orderId=").append(s(o, "orderId")).append("\">Order ").append(s(o, "orderId")).append("</a> ")
                        .append(esc(s(o, "storeName"))).append(" ").append(s(o, "payPrice")).append(" yuan</li>");
            return html("My orders", b.append("</ul>").toString());
        }
        if (p.endsWith("/orderDetail.html")) {
            for (Store.Account acc : st.byId.values()) { // a cart order or a till purchase
                Map<String, Object> o = Store.find(acc.orders, "orderId", s(q, "orderId"));
                if (o == null) o = Store.find(acc.purchases, "orderId", s(q, "orderId"));
                if (o == null) continue;
                StringBuilder b = new StringBuilder("<p>" + esc(s(o, "storeName")) + ", " + s(o, "consumeTime") + "</p><ul>");
                for (Object l : arr(o.get("lines"))) b.append("<li>").append(esc(s(map(l), "productName"))).append(" x ").append(s(map(l), "quantity")).append("</li>");
                b.append("</ul><p>").append(i(o, "status") == 1 ? "Paid: " : "Awaiting payment: ").append(s(o, "payPrice")).append(" yuan</p>");
                if (o.containsKey("refunded")) b.append("<p>Refunded: ").append(s(o, "refunded")).append(" yuan</p>");
                return html("Order " + s(o, "orderId"), b.toString());
            }
            return html("Order", "<p>No such order.</p>");
        }
        if (p.endsWith("/onlineGoods.html")) {
            StringBuilder b = new StringBuilder("<ul>");
            for (Map<String, Object> g : st.goods) b.append("<li>").append(esc(s(g, "productName"))).append(" ").append(s(g, "salePrice")).append(" yuan</li>");
            return html("Online shop", b.append("</ul>").toString());
        }
        if (p.equals("/mobileWeb/wallet/index.do")) {
            if (a == null) return html("Wallet", login);
            StringBuilder b = new StringBuilder("<p>Balance: " + Store.money(a.balance) + " yuan</p><ul>");
            for (Map<String, Object> t : a.trans) b.append("<li>").append(s(t, "createTime")).append(" ").append(esc(s(t, "goodsName"))).append(" ").append(s(t, "amount")).append("</li>");
            return html("Wallet", b.append("</ul>").toString());
        }
        if (p.equals("/RMS/protocol.do")) {
            Map<String, Object> o = st.org(s(q, "orgId")), t = Store.find(st.cardTypes, "cardId", s(q, "cardId"));
            String who = o == null ? "the merchant" : s(o, "orgName"), card = t == null ? "the member card" : s(t, "cardName");
            switch (s(q, "type")) {
                case "A3": return html("User agreement", "<p>By using this app you agree to keep your account details safe and to use coupons only once.</p>");
                case "Z1": return html("Membership rules", "<p>Membership of " + esc(who) + " is free. Points expire after two years.</p>");
                case "C1": return html("Card terms", "<p>" + esc(card) + " of " + esc(who) + " is personal and cannot be transferred.</p>");
                case "C2": return html("Privacy", "<p>" + esc(who) + " uses your details only to run " + esc(card) + ".</p>");
                case "B2": return html("Points rules", "<p>Earn one point for every yuan spent at " + esc(who) + ".</p>");
                default: return html("Agreement", "<p>Unknown agreement.</p>");
            }
        }
        if (p.equals("/BSS/activityContent/getNewsDetail.do")) { // the share link of a news item (newsUrl)
            Map<String, Object> ac = Store.find(st.acts, "activityId", s(q, "activityId"));
            return html(ac == null ? "News" : s(ac, "mainTitle"), ac == null ? "<p>This news is no longer available.</p>" : s(ac, "newsContent"));
        }
        if (p.equals("/BSS/activityContent/getCouponDetail.do")) {
            Map<String, Object> k = Store.find(st.offers, "couponId", s(q, "couponId"));
            return html(k == null ? "Coupon" : s(k, "couponName"), k == null ? "<p>This coupon is no longer available.</p>" : "<p>" + esc(s(k, "couponDesc")) + "</p>");
        }
        if (p.equals("/BSS/activityContent/getProductDetail.do")) {
            Map<String, Object> g = Store.find(st.goods, "goodsId", s(q, "productId"));
            return html(g == null ? "Product" : s(g, "productName"), g == null ? "<p>This item is no longer available.</p>" : "<p>" + esc(s(g, "detail")) + " " + s(g, "salePrice") + " yuan</p>");
        }
        if (p.startsWith("/m/") && p.endsWith(".htm")) {
            String code = p.substring(3, p.length() - 4);
            st.inviteVisits.merge(code, 1, Integer::sum);
            return html("Join the member app", "<p>Your friend invited you with code " + esc(code) + ". Install the app and sign up.</p>");
        }
        return null;
    }

    static byte[] png(int rgb) throws IOException {
        byte[] b = pngs.get(rgb);
        if (b == null) {
            BufferedImage im = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < 16; y++) for (int xx = 0; xx < 16; xx++) im.setRGB(xx, y, rgb);
            ByteArrayOutputStream o = new ByteArrayOutputStream();
            ImageIO.write(im, "png", o);
            pngs.put(rgb, b = o.toByteArray());
        }
        return b;
    }

    static byte[] apk() throws IOException {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(o)) {
            z.putNextEntry(new ZipEntry("README.txt"));
            z.write("Upgrade package served by the backend stand-in.\n".getBytes(UTF_8));
        }
        return o.toByteArray();
    }

    /** Parts of a multipart body: name -> {filename, bytes}. */
    static Map<String, Object[]> multipart(byte[] raw, String type) {
        Map<String, Object[]> parts = new LinkedHashMap<>();
        int bi = type.indexOf("boundary=");
        if (bi < 0) return parts;
        String boundary = "--" + type.substring(bi + 9).replace("\"", "").trim();
        String all = new String(raw, StandardCharsets.ISO_8859_1);
        int pos = all.indexOf(boundary);
        while (pos >= 0) {
            int start = pos + boundary.length();
            if (all.startsWith("--", start)) break;
            int hEnd = all.indexOf("\r\n\r\n", start);
            int next = all.indexOf("\r\n" + boundary, hEnd < 0 ? start : hEnd);
            if (hEnd < 0 || next < 0) break;
            String head = all.substring(start, hEnd);
            String name = head.replaceAll("(?s).*?[; ]name=\"([^\"]*)\".*", "$1"), file = head.contains("filename=\"") ? head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1") : "";
            parts.put(name, new Object[]{file, all.substring(hEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1)});
            pos = next + 2;
        }
        return parts;
    }

    static byte[] upload(String path, HttpExchange x, byte[] raw) {
        Map<String, Object[]> parts = multipart(raw, String.valueOf(x.getRequestHeaders().getFirst("Content-Type")));
        Map<String, Object> reply;
        if (path.equals("/RMS/file/userIcon/upload.do")) {
            String account = String.valueOf(x.getRequestHeaders().getFirst("accountId"));
            Object[] f = parts.get("userfile");
            if (f == null || ((byte[]) f[1]).length == 0 || !st.byId.containsKey(account))
                reply = M("message", M("resultCode", "2161", "desc", "No image or unknown account"), "responseBody", M("iconUrl", ""));
            else {
                String rel = "icon/" + account + "/" + st.newId() + ".jpg";
                st.files.put(rel, (byte[]) f[1]);
                reply = M("message", M("resultCode", "0000", "desc", "Uploaded"), "responseBody", M("iconUrl", rel));
            }
        } else {
            Object[] f = parts.get("logfile");
            if (f == null) reply = M("message", M("resultCode", "2161", "desc", "No log file in the upload"));
            else {
                st.record("logfile", M("name", f[0], "size", ((byte[]) f[1]).length, "data", Base64.getEncoder().encodeToString((byte[]) f[1]), "time", Store.now()));
                reply = M("message", M("resultCode", "0000", "desc", "Received"));
            }
        }
        return Json.write(reply).getBytes(UTF_8);
    }

    static Map<String, Object> form(String q) throws UnsupportedEncodingException {
        Map<String, Object> m = new LinkedHashMap<>();
        if (q == null) return m;
        for (String kv : q.split("&")) {
            if (kv.isEmpty()) continue;
            int e = kv.indexOf('=');
            m.put(URLDecoder.decode(e < 0 ? kv : kv.substring(0, e), "UTF-8"), e < 0 ? "" : URLDecoder.decode(kv.substring(e + 1), "UTF-8"));
        }
        return m;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> body(String text) throws UnsupportedEncodingException {
        String t = text.trim();
        if (t.startsWith("jsonStr=")) t = t.substring(8); // raw JSON after the prefix, never form-decoded
        if (t.startsWith("{")) return (Map<String, Object>) Json.parse(t);
        return form(t);
    }

    static void send(HttpExchange x, int status, String type, byte[] b) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(status, b.length);
        try (OutputStream o = x.getResponseBody()) { o.write(b); }
    }

    static void handle(HttpExchange x) throws IOException {
        try {
            byte[] raw = readAll(x.getRequestBody());
            String path = URLDecoder.decode(x.getRequestURI().getRawPath().replace("+", "%2B"), "UTF-8").replaceAll("/+", "/").trim();
            String ctype = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
            Route route = routes.get(path);
            if (route == null && (path.endsWith("/upload/uploadlog.do") || path.endsWith("/userIcon/upload.do"))) {
                byte[] b;
                synchronized (st) { b = upload(path, x, raw); }
                log(x, path, "upload");
                send(x, 200, "application/json;charset=UTF-8", b);
                return;
            }
            if (route == null) { getResource(x, path, raw, ctype); return; }
            Req r = new Req();
            Map<String, Object> reply;
            try {
                r.b = body(new String(raw, UTF_8));
                r.b.putAll(form(x.getRequestURI().getRawQuery()));
                Map<String, Object> di = map(r.b.get("deviceInfo"));
                Object out;
                synchronized (st) {
                    if (Store.d(di, "latitude") != 0 || Store.d(di, "longitude") != 0) // the device's last position, for queryCache.do
                        st.device(r.s("deviceId")).put("position", M("latitude", Store.d(di, "latitude"), "longitude", Store.d(di, "longitude")));
                    out = route.run(r);
                }
                reply = M("message", M("resultCode", "0000", "desc", "Success"));
                if (out != null) reply.put("responseBody", out);
            } catch (Store.Fail f) {
                reply = M("message", M("resultCode", f.code, "desc", f.getMessage()));
            } catch (IllegalArgumentException e) {
                reply = M("message", M("resultCode", "1101", "desc", "Malformed request: " + e.getMessage()));
            } catch (RuntimeException e) {
                e.printStackTrace();
                reply = M("message", M("resultCode", "1101", "desc", "System error: " + e));
            }
            reply.putAll(r.top);
            log(x, path, s(map(reply.get("message")), "resultCode"));
            send(x, 200, "application/json;charset=UTF-8", Json.write(reply).getBytes(UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(x, 500, "text/plain", ("error: " + e).getBytes(UTF_8));
        }
    }

    static void getResource(HttpExchange x, String path, byte[] raw, String ctype) throws Exception {
        if (path.equals("/standin/audit") && x.getRemoteAddress().getAddress().isLoopbackAddress()) { // the back office audits a card: ?userCardId=&status=
            Map<String, Object> q = form(x.getRequestURI().getRawQuery());
            synchronized (st) {
                for (Store.Account a : st.byId.values()) { Map<String, Object> c = Store.find(a.cards, "userCardId", s(q, "userCardId")); if (c != null) c.put("status", Integer.valueOf(s(q, "status"))); }
            }
            send(x, 200, "text/plain", "ok".getBytes(UTF_8));
            return;
        }
        // the back office swaps a spare tab into the merchants' place (index 1) of M-01: ?tabId=C-15, and back with C-12
        if (path.equals("/standin/tab") && x.getRemoteAddress().getAddress().isLoopbackAddress()) {
            Map<String, Object> q = form(x.getRequestURI().getRawQuery());
            synchronized (st) {
                Map<String, Object> page = Store.find(st.pages, "pageId", "M-01");
                List<Object> tabs = arr(page.get("content")), spare = arr(page.get("spareTabs"));
                for (int k = 0; k < spare.size(); k++)
                    if (s(map(spare.get(k)), "tabId").equals(s(q, "tabId"))) { tabs.set(1, spare.set(k, tabs.get(1))); page.put("modifyTime", Store.now()); }
            }
            send(x, 200, "text/plain", "ok".getBytes(UTF_8));
            return;
        }
        // the back office records a purchase at a merchant's till: ?tel=&storeId=&amount=; answers its order id
        if (path.equals("/standin/purchase") && x.getRemoteAddress().getAddress().isLoopbackAddress()) {
            Map<String, Object> q = form(x.getRequestURI().getRawQuery());
            String id;
            synchronized (st) { id = st.purchase(st.byTel.get(s(q, "tel")), Store.find(st.stores, "storeId", s(q, "storeId")), Store.d(q, "amount")); }
            send(x, id != null ? 200 : 404, "text/plain", (id != null ? id : "no such user or store, or no amount").getBytes(UTF_8));
            return;
        }
        // the back office refunds part of a paid till purchase to its owner's wallet: ?orderId=&amount=
        if (path.equals("/standin/refund") && x.getRemoteAddress().getAddress().isLoopbackAddress()) {
            Map<String, Object> q = form(x.getRequestURI().getRawQuery());
            boolean done;
            synchronized (st) { done = st.refund(s(q, "orderId"), Store.d(q, "amount")); }
            send(x, done ? 200 : 404, "text/plain", (done ? "ok" : "no such paid purchase, or no amount, or more than is left of it").getBytes(UTF_8));
            return;
        }
        if (path.startsWith("/standin/") && x.getRemoteAddress().getAddress().isLoopbackAddress()) { // for run.sh: which build runs, stop it
            boolean stop = path.equals("/standin/stop");
            send(x, 200, "text/plain", (stop ? "stopping" : System.getProperty("standin.id", "")).getBytes(UTF_8));
            if (stop) new Thread(() -> { try { Thread.sleep(200); } catch (InterruptedException e) { } System.exit(0); }).start();
            return;
        }
        Map<String, Object> q = form(x.getRequestURI().getRawQuery());
        if (ctype.contains("x-www-form-urlencoded")) q.putAll(form(new String(raw, UTF_8)));
        byte[] b;
        if (path.equals("/short_url/shorten.json")) { // Sina short-url call (SinaShortUrlRequest): [{"url_short", "url_long", "type"}]
            String lng = s(q, "url_long"), code;
            synchronized (st) { code = shortUrls.computeIfAbsent(lng, k -> Integer.toString(46656 + shortUrls.size(), 36)); }
            log(x, path, "short");
            send(x, 200, "application/json;charset=UTF-8", Json.write(Collections.singletonList(M("url_short", "http://t.cn/" + code, "url_long", lng, "type", 0))).getBytes(UTF_8));
            return;
        }
        synchronized (st) { b = getPage(path, q); }
        if (b != null) { log(x, path, "page"); send(x, 200, "text/html;charset=UTF-8", b); return; }
        Map<String, Object> up = map(st.seed.get("upgrade"));
        if (path.equals("/" + s(up, "file"))) { log(x, path, "apk"); send(x, 200, "application/vnd.android.package-archive", apk()); return; }
        for (String pre : new String[]{"/RMS/", "/res/", "/files/"})
            if (path.startsWith(pre) && path.length() > pre.length()) {
                byte[] f = st.files.get(path.substring(pre.length()));
                if (f == null && path.startsWith("/RMS/")) f = st.files.get(path.substring(5).replaceFirst("^/+", ""));
                if (f != null) { send(x, 200, "image/jpeg", f); return; }
                int h = path.hashCode();
                send(x, 200, "image/png", png((0x40 + (h & 0x7f)) << 16 | (0x40 + (h >> 7 & 0x7f)) << 8 | (0x40 + (h >> 14 & 0x7f))));
                return;
            }
        if (path.endsWith(".do")) { // an API path nobody serves: still the envelope, so callers show desc
            log(x, path, "1101");
            send(x, 200, "application/json;charset=UTF-8", Json.write(M("message", M("resultCode", "1101", "desc", "Unknown service " + path))).getBytes(UTF_8));
            return;
        }
        log(x, path, "404");
        send(x, 404, "text/plain", ("Not found: " + path).getBytes(UTF_8));
    }

    static void log(HttpExchange x, String path, String what) {
        System.out.println(Store.now() + " " + x.getRequestMethod() + " " + (x instanceof HttpsExchange ? "https://" : "http://") + x.getRequestHeaders().getFirst("Host") + path + " -> " + what);
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) o.write(buf, 0, n);
        return o.toByteArray();
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        String ks = args.length > 0 ? args[0] : "target/server/server.p12", pass = args.length > 1 ? args[1] : "changeit";
        String seed = args.length > 2 ? args[2] : "stubs/server/seed.json";
        st = new Store(map(Json.parse(new String(Files.readAllBytes(Paths.get(seed)), UTF_8))));
        uap(); config(); cards(); orgs(); activities(); coupons(); shop(); wallet();
        String host = System.getProperty("server.host", "127.0.0.1");
        KeyStore k = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(ks)) { k.load(in, pass.toCharArray()); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(k, pass.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer hs = HttpsServer.create(new InetSocketAddress(host, Integer.parseInt(System.getProperty("server.https", "443"))), 100);
        hs.setHttpsConfigurator(new HttpsConfigurator(ssl));
        hs.createContext("/", Server::handle);
        hs.setExecutor(Executors.newCachedThreadPool());
        hs.start();
        // plain http last: run.sh takes an answer on port 80 as 'all ports are up'
        for (String port : System.getProperty("server.http", "8080,80").split(",")) {
            HttpServer s = HttpServer.create(new InetSocketAddress(host, Integer.parseInt(port)), 100);
            s.createContext("/", Server::handle);
            s.setExecutor(Executors.newCachedThreadPool());
            s.start();
        }
        System.out.println("Backend stand-in listening on " + host + " ports " + System.getProperty("server.http", "8080,80") + " and " + System.getProperty("server.https", "443") + " (TLS); " + routes.size() + " API routes");
    }
}

/*
 * Stand-in for the app's backend (json_accountv4/v5, json_appv4, config_app, upload, includes/html, event): a small in-memory replacement for local runs and tests.
 *
 * JDK only (com.sun.net.httpserver), binds 127.0.0.1, all state in memory, one lock for every request.
 * Start: java stubs/backend/com/ralroza/backend/BackendServer.java [port]   (default 8080)
 * Point the app at it with -Dralroza.server=http://127.0.0.1:PORT
 * Admin calls (stand-ins for the ad network's postback, the lottery feed and the operator) live under /admin/.
 * Compiles with javac --release 8.
 */
package com.ralroza.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.*;

public class BackendServer {
    static final Charset UTF8 = Charset.forName("UTF-8");
    static final String TEXT = "text/plain; charset=UTF-8", JSON = "application/json; charset=UTF-8",
            HTML = "text/html; charset=UTF-8", APP_PACKAGE = "com.ralroza.online";
    static final int[] PRIZES = {50, 100, 800, 1000, 1500, 1000000};
    static final int[] PRIZE_WEIGHTS = {40, 30, 15, 10, 5, 0};      // the 1,000,000 card is never drawn here
    static final float[] REOPEN_PCT = {0.03F, 0.07F, 0.10F};          // same float maths as AppView
    static final int REFERRAL_BONUS = 200, INVITE_BONUS = 1000, LOTTERY_PRIZE = 5000,
            DAILY_EXCHANGE_LIMIT = 20000, ATTENDANCE_DAYS = 30, TOP_SIZE = 20;

    // ------------------------------------------------------------------ model

    static final class Account {
        int uid, score, cdt, bonusTurns;
        String apiKey, email, name, code, entered = "", inviterKey, avatar = "", phoneId = "", country = "";
        String lastAttend = "", attendPhone = "", attendDevice = "", freeTurnDay = "", cardDay = "", cardResult = "";
        String guessDay = "", guess = "", guessPhone = "", lastReport = "", lotteryWinDay = "";
        boolean locked, codeChanged;
        Date created, enteredAt;
        final Set<String> devices = new LinkedHashSet<String>(), read = new HashSet<String>(), installed = new LinkedHashSet<String>();
        final Map<String, Integer> creopen = new HashMap<String, Integer>();
        final Map<String, String> reopenDay = new HashMap<String, String>(), info = new HashMap<String, String>();
        final List<Hist> hist = new ArrayList<Hist>();
        final List<Trans> trans = new ArrayList<Trans>();
        final List<String> clicks = new ArrayList<String>();
    }

    static final class Campaign {
        final String id, name, pkg, tip; final int score, install, reopen; final boolean share;
        int count, clicks;
        Campaign(String id, String name, int score, String pkg, int install, int count, int reopen, String tip, boolean share) {
            this.id = id; this.name = name; this.score = score; this.pkg = pkg; this.install = install;
            this.count = count; this.reopen = reopen; this.tip = tip; this.share = share;
        }
        boolean full() { return install > 0 && count >= install; }
    }

    static final class Card {
        final String id, name, reward; final int amount;
        Card(String id, String name, int amount, String reward) { this.id = id; this.name = name; this.amount = amount; this.reward = reward; }
    }

    static final class Msg {
        final String id, title, text; final Date time;
        Msg(String id, String title, String text, Date time) { this.id = id; this.title = title; this.text = text; this.time = time; }
    }

    static final class Hist {
        final int type, score; final String value; final Date time = new Date();
        Hist(int type, String value, int score) { this.type = type; this.value = value; this.score = score; }
    }

    static final class Trans {
        final String name, status, icon, reward, day = today(); final int amount;
        Trans(String name, String status, String icon, String reward, int amount) {
            this.name = name; this.status = status; this.icon = icon; this.reward = reward; this.amount = amount;
        }
    }

    static final class Reply {
        final int code; final String type; final byte[] body;
        Reply(int code, String type, byte[] body) { this.code = code; this.type = type; this.body = body; }
    }

    // ------------------------------------------------------------------ state

    final Object lock = new Object();
    final Map<String, Account> byKey = new LinkedHashMap<String, Account>(), byEmail = new HashMap<String, Account>(),
            byCode = new HashMap<String, Account>();
    final Map<String, Campaign> campaigns = new LinkedHashMap<String, Campaign>();
    final Map<String, Card> cards = new LinkedHashMap<String, Card>();
    final List<Msg> messages = new ArrayList<Msg>();
    final List<String[]> events = new ArrayList<String[]>(), reports = new ArrayList<String[]>();
    final Set<String> allowedCountries = new HashSet<String>(Collections.singleton("VN"));
    final SecureRandom rnd = new SecureRandom();
    int versionCode = 1, nextUid = 1, drawKq = -1;
    String drawDay = "";
    boolean drawPublished;
    HttpServer server;
    ExecutorService pool;

    BackendServer() {
        campaigns.put("1", new Campaign("1", "Campaign One", 1500, "com.example.campaign1", 1000, 120, 3, "", false));
        campaigns.put("2", new Campaign("2", "Campaign Two", 2000, "com.example.campaign2", 0, 0, 0, "", false));
        campaigns.put("3", new Campaign("3", "Campaign Three", 1000, "com.example.campaign3", 500, 37, 3,
                "<b>Tip:</b> open the app once after installing and keep it for 3 days.", false));
        campaigns.put("4", new Campaign("4", "Campaign Four", 3000, "com.example.campaign4", 200, 0, 0, "", false));
        campaigns.put("5", new Campaign("5", "Share Campaign", 500, "com.example.campaign5", 0, 0, 0, "", true));
        cards.put("1", new Card("1", "Viettel 10k", 2000, "10000"));
        cards.put("2", new Card("2", "Mobifone 20k", 4000, "20000"));
        cards.put("3", new Card("3", "Vinaphone 20k", 4000, "20000"));
        cards.put("4", new Card("4", "Viettel 50k", 10000, "50000"));
        cards.put("5", new Card("5", "Mobifone 100k", 20000, "100000"));
        String[] titles = {"Welcome", "How to earn coins", "Daily attendance", "Lucky card", "Lucky number",
                "Invite friends", "Exchange cards", "Reopen rewards", "Share campaigns", "Maintenance notice",
                "New campaigns", "Weekend bonus"};
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -titles.length);
        for (int i = 0; i < titles.length; i++) {
            c.add(Calendar.DAY_OF_MONTH, 1);
            messages.add(new Msg(String.valueOf(i + 1), titles[i], "Message " + (i + 1) + ": " + titles[i]
                    + ". Install campaign apps, attend daily and invite friends to earn more coins.", c.getTime()));
        }
        events.add(new String[]{"Invite friends week", "invite-week"});
        events.add(new String[]{"Lucky card festival", "lucky-card"});
    }

    // ------------------------------------------------------------------ public API

    public static BackendServer start(int port) throws IOException {
        final BackendServer b = new BackendServer();
        b.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        b.pool = Executors.newFixedThreadPool(4, new ThreadFactory() {
            public Thread newThread(Runnable r) { Thread t = new Thread(r, "backend-stand-in"); t.setDaemon(true); return t; }
        });
        b.server.setExecutor(b.pool);
        b.server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException { b.handle(ex); }
        });
        b.server.start();
        return b;
    }

    public int port() { return server.getAddress().getPort(); }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        BackendServer b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in on http://127.0.0.1:" + b.port());
    }

    // ------------------------------------------------------------------ HTTP plumbing

    void handle(HttpExchange ex) throws IOException {
        Reply rep;
        try {
            String s = ex.getRequestURI().toString();                 // not getRawPath(): "//upload/.." would parse as a host
            if (s.matches("(?i)https?://.*")) s = s.indexOf('/', s.indexOf("//") + 2) < 0 ? "/" : s.substring(s.indexOf('/', s.indexOf("//") + 2));
            if (s.indexOf('#') >= 0) s = s.substring(0, s.indexOf('#'));
            int qm = s.indexOf('?');
            String path = (qm < 0 ? s : s.substring(0, qm)).replaceAll("/{2,}", "/");
            if (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
            if (!path.startsWith("/")) path = "/" + path;
            Map<String, String> p = parseQuery(qm < 0 ? null : s.substring(qm + 1));
            if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
                for (Map.Entry<String, String> e : parseQuery(new String(readAll(ex.getRequestBody()), UTF8)).entrySet())
                    if (!p.containsKey(e.getKey())) p.put(e.getKey(), e.getValue());
            }
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host == null || host.isEmpty() ? "127.0.0.1:" + port() : host);
            synchronized (lock) {
                rep = route(path, p, base);
            }
        } catch (Exception e) {
            rep = new Reply(500, TEXT, ("error: " + e).getBytes(UTF8));
        }
        ex.getResponseHeaders().set("Content-Type", rep.type);
        if (rep.body.length == 0 || "HEAD".equalsIgnoreCase(ex.getRequestMethod())) {
            ex.sendResponseHeaders(rep.code, -1);
        } else {
            ex.sendResponseHeaders(rep.code, rep.body.length);
            OutputStream os = ex.getResponseBody();
            os.write(rep.body);
        }
        ex.close();
    }

    Reply route(String path, Map<String, String> p, String base) {
        String atn = str(p.get("atn"));
        if (path.equals("/")) return text("Backend stand-in for " + APP_PACKAGE + " is running");
        if (path.equals("/json_accountv5") || path.equals("/json_accountv4")) return text(account(atn, p));
        if (path.equals("/json_appv4")) return text(app(atn, p, base));
        if (path.equals("/config_app")) return text(config(atn, p, base));
        if (path.equals("/upload/list_mem.txt")) return text(listMem());
        if (path.startsWith("/upload/")) return new Reply(200, "image/png", png());
        if (path.startsWith("/includes/html/")) return staticPage(path.substring("/includes/html/".length()));
        if (path.startsWith("/event/")) {
            String slug = dec(path.substring("/event/".length()));
            for (String[] e : events)
                if (e[1].equals(slug))
                    return html(e[0], "<p>Event <b>" + esc(e[0]) + "</b> for invite code <b>" + esc(str(p.get("code")))
                            + "</b>.</p><p>Share your code with friends; every friend who joins and installs a campaign gives you both "
                            + INVITE_BONUS + " coins.</p>");
            return new Reply(404, HTML, "<html><body><h1>Not found</h1></body></html>".getBytes(UTF8));
        }
        if (path.equals("/land_campaignv2")) return land(p, false);
        if (path.equals("/reland_campaign")) return land(p, true);
        if (path.startsWith("/landing/")) {
            String code = dec(path.substring("/landing/".length())).toUpperCase(Locale.ROOT);
            Account inv = byCode.get(code);
            return html("Join ralroza", "<p>" + (inv == null ? "Invite code <b>" + esc(code) + "</b> is unknown."
                    : "<b>" + esc(inv.name) + "</b> invites you. Invite code: <b>" + esc(code) + "</b>.")
                    + "</p><p>Install the app and sign in to earn coins and exchange them for phone cards.</p>");
        }
        if (path.startsWith("/share_campaign/")) {
            String rest = dec(path.substring("/share_campaign/".length()));
            int dash = rest.indexOf('-');
            Campaign c = campaigns.get(dash < 0 ? rest : rest.substring(0, dash));
            String code = dash < 0 ? "" : rest.substring(dash + 1);
            if (c == null) return html("Campaign not found", "<p>This shared campaign does not exist.</p>");
            return html(c.name, "<p>Shared by invite code <b>" + esc(code) + "</b>.</p><p><a href=\"market://details?id="
                    + esc(c.pkg) + "\">Install " + esc(c.name) + "</a></p>");
        }
        if (path.startsWith("/admin/")) return text(admin(path.substring("/admin/".length()), p));
        return new Reply(404, TEXT, "not found".getBytes(UTF8));
    }

    static Reply text(String s) {
        boolean json = s.startsWith("{") || s.startsWith("[");
        return new Reply(200, json ? JSON : TEXT, s.getBytes(UTF8));
    }

    static Reply html(String title, String body) {
        return new Reply(200, HTML, ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title)
                + "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>").getBytes(UTF8));
    }

    Reply staticPage(String name) {
        if (name.equals("faq.htm"))
            return html("FAQ", "<p><b>How do I earn coins?</b> Install campaign apps, attend daily, flip the lucky card, guess the lucky number and invite friends.</p>"
                    + "<p><b>When are coins credited?</b> After the install is confirmed by the advertiser.</p>"
                    + "<p><b>How do I get a phone card?</b> Exchange coins in the Exchange tab (at most " + fmt(DAILY_EXCHANGE_LIMIT) + " coins a day).</p>");
        if (name.equals("policy.htm"))
            return html("Policy", "<p>One account per device. Cheating (emulators, several accounts on one phone) locks the account.</p>"
                    + "<p>We keep your e-mail, device ids and activity only to run the service.</p>");
        if (name.equals("about.htm"))
            return html("About", "<p>Earn coins by using apps and exchange them for phone cards.</p><p>Version code " + versionCode + ".</p>");
        return new Reply(404, HTML, "<html><body><h1>Not found</h1></body></html>".getBytes(UTF8));
    }

    // ------------------------------------------------------------------ json_accountv4 / v5

    String account(String atn, Map<String, String> p) {
        if (atn.equals("register")) return register(p);
        if (atn.equals("getdata")) {
            Account a = byKey.get(str(p.get("id")));
            if (a == null || !a.email.equals(normEmail(p.get("email")))) return "01";
            if (p.containsKey("phoneId")) { a.phoneId = p.get("phoneId"); addDev(a, a.phoneId); }
            return userJson(a, false);
        }
        if (atn.equals("insert_key")) return insertKey(hexParams(p));
        return "02";
    }

    String register(Map<String, String> p) {
        String email = normEmail(p.get("email"));
        if (email.isEmpty()) return "01";
        Account a = byEmail.get(email);
        boolean fresh = a == null;
        if (!fresh && a.locked) return "06";
        if (fresh) {
            a = new Account();
            a.uid = nextUid++;
            a.apiKey = randomKey();
            a.email = email;
            int at = email.indexOf('@');
            a.name = at > 0 ? email.substring(0, at) : email;
            a.code = newCode();
            a.created = new Date();
            byKey.put(a.apiKey, a);
            byEmail.put(email, a);
            byCode.put(a.code, a);
        }
        if (p.containsKey("phoneId")) a.phoneId = p.get("phoneId");
        addDev(a, p.get("phoneId"));
        addDev(a, p.get("deviceId"));
        for (String k : new String[]{"phoneName", "phoneVersionSdk", "tokenId", "type_account", "regId", "referrer"})
            if (p.containsKey(k)) a.info.put(k, p.get(k));
        if (fresh) {
            Account inv = byCode.get(str(p.get("referrer")).trim().toUpperCase(Locale.ROOT));
            if (inv != null && inv != a) {
                link(a, inv);
                credit(inv, 7, a.name, REFERRAL_BONUS);
                hist(a, 6, inv.name, 0);
            }
        }
        return userJson(a, fresh);
    }

    String insertKey(Map<String, String> p) {
        Account a = auth(p);
        if (a == null) return "01";
        if (a.locked) return "06";
        if (!a.entered.isEmpty()) return "12";
        String key = str(p.get("key")).trim().toUpperCase(Locale.ROOT);
        if (key.equals(a.code)) return "10";
        Account inv = byCode.get(key);
        if (inv == null) return "11";
        for (String d : a.devices) if (inv.devices.contains(d)) return "13";
        link(a, inv);
        return "success";
    }

    void link(Account a, Account inviter) {
        a.entered = inviter.code;
        a.inviterKey = inviter.apiKey;
        a.enteredAt = new Date();
        inviter.bonusTurns++;
    }

    String userJson(Account a, boolean fresh) {
        int unread = 0;
        for (Msg m : messages) if (!a.read.contains(m.id)) unread++;
        return obj("i0", a.apiKey, "i1", a.code, "i2", a.entered, "i3", fmt(a.score), "i4", a.avatar, "i5", a.name,
                "i6", a.email, "i7", today().equals(a.lastAttend) ? "1" : "0", "i8", a.phoneId, "i9", unread,
                "i10", String.valueOf(a.cdt), "id_cheat", "0", "i11", fresh, "i12", versionCode, "i13", APP_PACKAGE);
    }

    // ------------------------------------------------------------------ json_appv4

    String app(String atn, Map<String, String> p, String base) {
        if (atn.equals("topuser")) return topUser();
        if (atn.equals("historytrans") || atn.equals("newtrans")) p = hexParams(p);
        Account a = auth(p);
        if (a == null) return "01";
        if (a.locked) return "06";
        String today = today();
        if (atn.equals("newapp")) {
            String country = str(p.get("country")).trim();
            if (!country.isEmpty()) a.country = country.toUpperCase(Locale.ROOT);
            addDev(a, p.get("phone_id"));
            addDev(a, p.get("device_id"));
            List<String> out = new ArrayList<String>();
            for (Campaign c : campaigns.values()) {
                boolean done = !c.share && a.installed.contains(c.id);
                if (!done && c.full()) continue;                        // quota reached: stopped for new installs
                int taken = creopen(a, c.id);
                String type = !done ? "0" : taken < Math.min(c.reopen, 3) ? "2" : "1";
                out.add(obj("id", c.id, "name", c.name, "sharescore", String.valueOf(c.score), "thumb", base + "/upload/thumb/" + c.id + ".png",
                        "package", c.pkg, "type", type, "install", c.install, "reopen", c.reopen, "creopen", taken,
                        "count_install", c.count, "custom_tip", c.tip, "share", c.share));
            }
            return arr(out);
        }
        if (atn.equals("reopen")) {
            Campaign c = campaigns.get(str(p.get("id")));
            if (c == null) return "17";
            if (c.share || !a.installed.contains(c.id)) return "16";
            int taken = creopen(a, c.id);
            if (taken >= Math.min(c.reopen, 3) || today.equals(a.reopenDay.get(c.id))) return "15";
            credit(a, 9, c.name, (int) (REOPEN_PCT[taken] * (float) c.score));
            a.creopen.put(c.id, taken + 1);
            a.reopenDay.put(c.id, today);
            return "success";
        }
        if (atn.equals("quayso")) {
            String v = str(p.get("value"));
            if (!v.matches("[0-9]{2}")) return "20";
            if (hour() >= 16 || today.equals(drawDay)) return "19";
            if (today.equals(a.guessDay)) return "18";
            String ph = str(p.get("phone_id"));
            if (realId(ph))
                for (Account o : byKey.values()) if (o != a && today.equals(o.guessDay) && ph.equals(o.guessPhone)) return "18";
            a.guessDay = today;
            a.guess = v;
            a.guessPhone = ph;
            addDev(a, ph);
            return "success";
        }
        if (atn.equals("newtrans")) {
            Card c = cards.get(str(p.get("type")));
            String to = str(p.get("reciver")).trim();
            if (c == null || to.isEmpty()) return "28";
            if (a.score < c.amount) return "14";
            int spent = 0;
            for (Trans t : a.trans) if (t.day.equals(today)) spent += t.amount;
            if (spent + c.amount > DAILY_EXCHANGE_LIMIT) return "26";
            a.score -= c.amount;
            a.trans.add(new Trans(c.name + " - " + to, "Processing", base + "/upload/card/" + c.id + ".png", c.reward, c.amount));
            return fmt(a.score);
        }
        if (atn.equals("message")) {
            List<String> out = new ArrayList<String>();
            for (Msg m : page(reversed(messages), p))
                out.add(obj("id", m.id, "title", m.title, "message", m.text, "type", a.read.contains(m.id) ? 1 : 0, "time", stamp(m.time)));
            return arr(out);
        }
        if (atn.equals("get_message")) {
            for (Msg m : messages)
                if (m.id.equals(str(p.get("id_sms")))) {
                    a.read.add(m.id);
                    return m.text;
                }
            return "07";
        }
        if (atn.equals("historytrans")) {
            List<String> out = new ArrayList<String>();
            for (Trans t : page(reversed(a.trans), p))
                out.add(obj("name", t.name, "status", t.status, "icon", t.icon, "reward", t.reward));
            return arr(out);
        }
        if (atn.equals("historyscore")) {
            List<String> out = new ArrayList<String>();
            for (Hist h : page(reversed(a.hist), p))
                out.add(obj("value", h.value, "time", stamp(h.time), "score", fmt(h.score), "type", h.type));
            return arr(out);
        }
        if (atn.equals("userpartner")) {
            List<Account> partners = new ArrayList<Account>();
            for (Account o : byKey.values()) if (a.apiKey.equals(o.inviterKey)) partners.add(o);
            Collections.sort(partners, new Comparator<Account>() {
                public int compare(Account x, Account y) {
                    int c = y.enteredAt.compareTo(x.enteredAt);
                    return c != 0 ? c : y.uid - x.uid;
                }
            });
            List<String> out = new ArrayList<String>();
            for (Account o : page(partners, p)) out.add(obj("id", String.valueOf(o.uid), "time", stamp(o.enteredAt), "name", o.name));
            return arr(out);
        }
        if (atn.equals("report")) {
            if (today.equals(a.lastReport)) return "09";
            a.lastReport = today;
            reports.add(new String[]{a.email, stamp(new Date()), str(p.get("message"))});
            return "success";
        }
        if (atn.equals("editkey")) {
            if (a.codeChanged) return "21";
            String v = str(p.get("value")).trim();
            if (v.length() < 5 || v.length() > 10) return "22";
            if (!v.matches("[A-Za-z0-9]+")) return "23";
            v = v.toUpperCase(Locale.ROOT);
            Account other = byCode.get(v);
            if (other != null && other != a) return "24";
            byCode.remove(a.code);
            a.code = v;
            byCode.put(v, a);
            a.codeChanged = true;
            return "success";
        }
        if (atn.equals("latbai")) {
            int select = parseInt(p.get("select"), -1);
            if (select < 0 || select > 5) return "28";
            if (turns(a) <= 0) return "25";
            if (!today.equals(a.freeTurnDay)) a.freeTurnDay = today; else a.bonusTurns--;
            int total = 0, r, idx = 0;
            for (int w : PRIZE_WEIGHTS) total += w;
            r = rnd.nextInt(total);
            while (r >= PRIZE_WEIGHTS[idx]) r -= PRIZE_WEIGHTS[idx++];
            List<Integer> rest = new ArrayList<Integer>(Arrays.asList(0, 1, 2, 3, 4, 5));
            rest.remove(Integer.valueOf(idx));
            Collections.shuffle(rest, rnd);
            StringBuilder res = new StringBuilder();
            for (int i = 0, k = 0; i < 6; i++) res.append(i == select ? idx : rest.get(k++)).append('|');
            res.append(select);
            credit(a, 15, String.valueOf(PRIZES[idx]), PRIZES[idx]);
            a.cardDay = today;
            a.cardResult = res.toString();
            return obj("result", a.cardResult, "luotlatbai", turns(a), "score", fmt(a.score), "index", idx);
        }
        if (atn.equals("regdaily")) {
            if (today.equals(a.lastAttend)) return "08";
            if (a.cdt >= ATTENDANCE_DAYS) return "50";
            String ph = str(p.get("phone_id")), dv = str(p.get("device_id"));
            for (Account o : byKey.values())
                if (o != a && today.equals(o.lastAttend)
                        && ((realId(ph) && ph.equals(o.attendPhone)) || (realId(dv) && dv.equals(o.attendDevice)))) return "27";
            a.cdt++;
            int price = a.cdt % 10 == 0 ? 500 : 100;                   // 100 a day, 500 on days 10, 20 and 30
            credit(a, 5, "", price);
            a.lastAttend = today;
            a.attendPhone = ph;
            a.attendDevice = dv;
            addDev(a, ph);
            addDev(a, dv);
            return obj("score", fmt(a.score), "cdt", a.cdt, "price", String.valueOf(price));
        }
        return "02";
    }

    String topUser() {
        List<Account> all = new ArrayList<Account>();
        for (Account a : byKey.values()) if (!a.locked) all.add(a);
        Collections.sort(all, new Comparator<Account>() {
            public int compare(Account x, Account y) { return x.score != y.score ? (y.score > x.score ? 1 : -1) : x.uid - y.uid; }
        });
        List<String> out = new ArrayList<String>();
        for (Account a : all.subList(0, Math.min(TOP_SIZE, all.size())))
            out.add(obj("name", a.name, "avatar", a.avatar, "score", fmt(a.score)));
        return arr(out);
    }

    // ------------------------------------------------------------------ config_app

    String config(String atn, Map<String, String> p, String base) {
        Account a = auth(p);
        if (a == null) return "01";
        if (a.locked) return "06";
        boolean deny = !allowedCountries.contains(a.country);
        if (atn.equals("checkct")) return obj("deny", deny, "code", a.country);
        if (atn.equals("mscore")) {
            List<String> ev = new ArrayList<String>();
            for (String[] e : events) ev.add(obj("name", e[0], "url", e[1]));
            String today = today();
            return obj("so", today.equals(a.guessDay) ? a.guess : "0", "deny", deny,
                    "latbai", today.equals(a.cardDay) ? a.cardResult : "", "luotlatbai", turns(a),
                    "event", new Raw("[" + join(ev) + "]"), "total_attendance", a.cdt);
        }
        if (atn.equals("card")) {
            List<String> out = new ArrayList<String>();
            for (Card c : cards.values())
                out.add(obj("id", c.id, "name", c.name, "icon", base + "/upload/card/" + c.id + ".png", "amount", c.amount, "reward", c.reward));
            return "[" + join(out) + "]";
        }
        if (atn.equals("codekey")) return obj("edit_key", !a.codeChanged);
        return "02";
    }

    // ------------------------------------------------------------------ lottery, landing, admin

    String listMem() {
        if (!today().equals(drawDay) || !(drawPublished || hour() >= 19)) return "";
        List<String> out = new ArrayList<String>();
        for (Account a : byKey.values())
            if (isWinner(a)) out.add(obj("id", String.valueOf(a.uid), "code_key", a.code, "name", a.name));
        return obj("kq", drawKq, "day", new SimpleDateFormat("dd/MM/yyyy").format(new Date()), "list", new Raw("[" + join(out) + "]"));
    }

    boolean isWinner(Account a) {
        return today().equals(a.guessDay) && today().equals(drawDay) && Integer.parseInt(a.guess) == drawKq;
    }

    Reply land(Map<String, String> p, boolean again) {
        Map<String, String> h = hexParams(p);
        Account a = auth(h);
        Campaign c = campaigns.get(str(h.get("id")));
        if (a == null) return html("Invalid link", "<p>This install link is not valid (unknown account).</p>");
        if (a.locked) return html("Account locked", "<p>Your account is locked.</p>");
        if (c == null) return html("Campaign not found", "<p>This campaign does not exist or has stopped.</p>");
        addDev(a, h.get("phone_id"));
        addDev(a, h.get("device_id"));
        a.clicks.add(c.id + (again ? " reland " : " land ") + stamp(new Date()));
        c.clicks++;
        return html(c.name, "<p>" + (again ? "Install again" : "Install") + " <b>" + esc(c.name) + "</b> and open it for at least 3 minutes to earn <b>"
                + fmt(again ? 100 : c.score) + "</b> coins.</p><p><a href=\"market://details?id=" + esc(c.pkg) + "\">Open in the store</a></p>");
    }

    String admin(String what, Map<String, String> p) {
        if (what.equals("postback")) {
            Account a = byEmail.get(normEmail(p.get("email")));
            Campaign c = campaigns.get(str(p.get("campaign")));
            if (a == null) return "01";
            if (a.locked) return "06";
            if (c == null) return "17";
            if (c.share) {                                              // an install through the user's share link
                c.count++;
                credit(a, 14, c.name, c.score);
                return "success";
            }
            if (a.installed.contains(c.id)) return "29";
            if (c.full()) return "17";
            boolean first = a.installed.isEmpty();
            a.installed.add(c.id);
            c.count++;
            credit(a, 3, c.name, c.score);
            Account inv = a.inviterKey == null ? null : byKey.get(a.inviterKey);
            if (first && inv != null) {
                credit(a, 1, a.entered, INVITE_BONUS);
                credit(inv, 2, a.name, INVITE_BONUS);
            }
            return "success";
        }
        if (what.equals("draw")) {
            String kq = str(p.get("kq")).trim();
            if (!kq.matches("[0-9]{1,2}")) return "20";
            String today = today();
            drawDay = today;
            drawKq = Integer.parseInt(kq);
            drawPublished = !"later".equals(p.get("publish"));         // publish=later: visible from 19:00 only
            for (Account a : byKey.values())
                if (isWinner(a) && !today.equals(a.lotteryWinDay)) {
                    a.lotteryWinDay = today;
                    credit(a, 13, a.guess, LOTTERY_PRIZE);
                }
            return "success";
        }
        if (what.equals("credit")) {
            Account a = byEmail.get(normEmail(p.get("email")));
            int n = parseInt(p.get("score"), 0);
            if (a == null) return "01";
            if (n <= 0) return "28";
            credit(a, 8, "", n);
            return "success";
        }
        if (what.equals("version")) {
            int v = parseInt(p.get("code"), -1);
            if (v < 0) return "28";
            versionCode = v;
            return "success";
        }
        if (what.equals("lock")) {
            Account a = byEmail.get(normEmail(p.get("email")));
            if (a == null) return "01";
            a.locked = !"0".equals(p.get("locked"));                   // locked=0 unlocks
            return "success";
        }
        if (what.equals("countries")) {
            allowedCountries.clear();
            for (String c : str(p.get("allow")).split(","))
                if (!c.trim().isEmpty()) allowedCountries.add(c.trim().toUpperCase(Locale.ROOT));
            return "success";
        }
        if (what.equals("message")) {
            String title = str(p.get("title")), body = str(p.get("text"));
            if (title.isEmpty() || body.isEmpty()) return "28";
            messages.add(new Msg(String.valueOf(messages.size() + 1), title, body, new Date()));
            return "success";
        }
        return "02";
    }

    // ------------------------------------------------------------------ state helpers

    Account auth(Map<String, String> p) {
        Account a = byKey.get(str(p.get("api_key")));
        return a != null && a.email.equals(normEmail(p.get("email"))) ? a : null;
    }

    void credit(Account a, int type, String value, int amount) {
        a.score += amount;
        hist(a, type, value, amount);
    }

    static void hist(Account a, int type, String value, int amount) { a.hist.add(new Hist(type, value, amount)); }

    static int creopen(Account a, String id) { Integer n = a.creopen.get(id); return n == null ? 0 : n; }

    static int turns(Account a) { return (today().equals(a.freeTurnDay) ? 0 : 1) + a.bonusTurns; }

    static boolean realId(String s) { return s != null && !s.trim().isEmpty() && !s.trim().equalsIgnoreCase("null"); }

    static void addDev(Account a, String id) { if (realId(id)) a.devices.add(id.trim()); }

    String randomKey() {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 32; i++) b.append(Character.forDigit(rnd.nextInt(16), 16));
        return byKey.containsKey(b.toString()) ? randomKey() : b.toString();
    }

    String newCode() {
        String abc = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 6; i++) b.append(abc.charAt(rnd.nextInt(abc.length())));
        return byCode.containsKey(b.toString()) ? newCode() : b.toString();
    }

    // ------------------------------------------------------------------ small utilities

    static String str(String s) { return s == null ? "" : s; }

    /** Lower-cased e-mail, as decoded from the query string or form (an unencoded '+' arrives as ' '). */
    static String normEmail(String s) { return str(s).trim().toLowerCase(Locale.ROOT); }

    static int parseInt(String s, int dflt) {
        try { return Integer.parseInt(str(s).trim()); } catch (NumberFormatException e) { return dflt; }
    }

    static String today() { return new SimpleDateFormat("yyyy-MM-dd").format(new Date()); }

    static String stamp(Date d) { return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(d); }

    static int hour() { return Calendar.getInstance().get(Calendar.HOUR_OF_DAY); }

    static String fmt(int n) { return String.format(Locale.US, "%,d", n); }

    static <T> List<T> reversed(List<T> l) { List<T> r = new ArrayList<T>(l); Collections.reverse(r); return r; }

    /** Real paging: show (default 10, 1..100) items of page (default 1). */
    static <T> List<T> page(List<T> l, Map<String, String> p) {
        int show = Math.max(1, Math.min(100, parseInt(p.get("show"), 10))), page = Math.max(1, parseInt(p.get("page"), 1));
        long from = (long) (page - 1) * show;
        if (from >= l.size()) return new ArrayList<T>();
        return l.subList((int) from, (int) Math.min(l.size(), from + show));
    }

    /** Query string to map; values URL-decoded leniently (raw value when decoding fails). First occurrence wins. */
    static Map<String, String> parseQuery(String q) {
        Map<String, String> m = new LinkedHashMap<String, String>();
        if (q == null) return m;
        for (String part : q.split("&")) {
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            String k = dec(eq < 0 ? part : part.substring(0, eq)), v = eq < 0 ? "" : dec(part.substring(eq + 1));
            if (!m.containsKey(k)) m.put(k, v);
        }
        return m;
    }

    static String dec(String s) {
        try { return URLDecoder.decode(s, "UTF-8"); } catch (Exception e) { return s; }
    }

    /** The params hidden in id=<hex of the UTF-8 bytes of a query string>; empty map when id is not hex. */
    static Map<String, String> hexParams(Map<String, String> p) {
        String h = str(p.get("id")).trim();
        if (h.isEmpty() || h.length() % 2 != 0) return new HashMap<String, String>();
        byte[] b = new byte[h.length() / 2];
        for (int i = 0; i < b.length; i++) {
            int hi = Character.digit(h.charAt(2 * i), 16), lo = Character.digit(h.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) return new HashMap<String, String>();
            b[i] = (byte) (hi * 16 + lo);
        }
        return parseQuery(new String(b, UTF8).replace("+", "%2B"));   // the app puts raw values in: keep '+' literal
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static String esc(String s) {
        return str(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // --- JSON by hand

    static final class Raw { final String s; Raw(String s) { this.s = s; } }

    static String q(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : str(s).toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c == '\n') b.append("\\n");
            else if (c == '\r') b.append("\\r");
            else if (c == '\t') b.append("\\t");
            else if (c < 0x20 || c == '\u2028' || c == '\u2029') b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        return b.append('"').toString();
    }

    /** obj("k1", v1, "k2", v2, ...): Strings quoted, Numbers/Booleans bare, Raw inserted as is. */
    static String obj(Object... kv) {
        StringBuilder b = new StringBuilder("{");
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (i > 0) b.append(',');
            b.append(q((String) kv[i])).append(':')
                    .append(v instanceof Raw ? ((Raw) v).s : v instanceof Number || v instanceof Boolean ? v.toString() : q(String.valueOf(v)));
        }
        return b.append('}').toString();
    }

    static String join(List<String> items) {
        StringBuilder b = new StringBuilder();
        for (String s : items) b.append(b.length() > 0 ? "," : "").append(s);
        return b.toString();
    }

    /** A list answer: JSON array, or "" (empty body) when there is nothing, as the client expects. */
    static String arr(List<String> items) { return items.isEmpty() ? "" : "[" + join(items) + "]"; }

    // --- placeholder image (48x48 solid orange PNG, made once)

    static byte[] PNG;

    static synchronized byte[] png() {
        if (PNG != null) return PNG;
        if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true");
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(48, 48, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 48; y++) for (int x = 0; x < 48; x++) img.setRGB(x, y, 0xF97408);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return PNG = out.toByteArray();
    }
}

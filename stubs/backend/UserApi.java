// Part of the backend stand-in (not the real server): see BackendServer.java.
package backend;

import backend.Req.Fail;
import backend.Store.*;
import com.google.gson.*;

import java.util.*;

/** The calls of an ordinary user: login, readings, follows, profile, devices, account deletion, lab reports. */
final class UserApi {
    static final long PRE_TOKEN_LIFE = 10 * Store.MINUTE, SESSION_LIFE = 30 * Store.DAY, QR_LIFE = 10 * Store.MINUTE;
    static final int MAX_IMAGE = 10 * 1024 * 1024;

    private final Store st;
    private final BackendServer server;

    UserApi(Store st, BackendServer server) {
        this.st = st;
        this.server = server;
    }

    // ---- sessions

    /** The session behind the request's lkmd-tok of one of the kinds, or a Fail: 902 deleted account, else failCode. */
    Session session(Req r, int failCode, Kind... kinds) {
        // No detail: the app reads these answers into the call's own bean, whose detail may be a list.
        Fail fail = new Fail(failCode, null);
        for (String tok : r.headerValues("lkmd-tok")) {
            if (st.deletedTokens.contains(tok)) fail = new Fail(902, null);
            Session s = st.sessions.get(tok);
            if (s == null) continue;
            if (s.expires <= System.currentTimeMillis()) {
                fail = new Fail(failCode, null);
                continue;
            }
            for (Kind k : kinds) if (s.kind == k) return s;
        }
        throw fail;
    }

    /** The logged-in user. c-meas answers 305 (its caller checks +305); every other call answers -305. */
    User user(Req r) {
        return st.users.get(session(r, r.key.equals("c-meas") ? 305 : -305, Kind.USER).userId);
    }

    /** Who binds devices: the logged-in user, or a hospital account (as "hop:" + its name); -305 otherwise. */
    private String binder(Req r) {
        Session s = session(r, -305, Kind.USER, Kind.HOSPITAL);
        return s.kind == Kind.USER ? s.userId : "hop:" + s.account.accountName;
    }

    /** A new user session, its token in the reply header; detail = OtherUserBean. */
    private Object login(Req r, User u) {
        r.replyHeaders.put("lkmd-tok", st.newSession(Kind.USER, u.id, null, SESSION_LIFE).token);
        return Store.userJson(u);
    }

    // ---- login

    /** q-chk/p and q-chk/f: a code for the phone (q-chk/f uses the seed's debugCheckCode), pre-token in the header. */
    Object check(Req r) {
        String phone = r.str("uid");
        if (!phone.matches("1\\d{10}")) throw new Fail(701, "invalid phone number");
        String fixed = st.seed.has("debugCheckCode") ? st.seed.get("debugCheckCode").getAsString() : ""; // "<DEBUG_CHECK_CODE>" as LoginAModel sends
        String code = r.key.endsWith("/f") && !fixed.isEmpty() ? fixed : String.format("%04d", Store.RND.nextInt(10000));
        st.smsCodes.put(phone, code);
        System.out.println("[backend] SMS code for " + phone + ": " + code);
        Session pre = st.newSession(Kind.PRE, null, null, PRE_TOKEN_LIFE);
        pre.phone = phone;
        r.replyHeaders.put("lkmd-tok", pre.token);
        return "";
    }

    /** q-login/p: pre-token header + {chk, uid}. 306 unknown/expired pre-token, 901 wrong code or phone. */
    Object loginPhone(Req r) {
        Session pre = null;
        for (String tok : r.headerValues("lkmd-tok")) {
            Session s = st.sessions.get(tok);
            if (s != null && s.kind == Kind.PRE && s.expires > System.currentTimeMillis()) pre = s;
        }
        if (pre == null) throw new Fail(306, null);
        String phone = r.str("uid");
        if (!phone.equals(pre.phone) || !r.str("chk").equals(st.smsCodes.get(phone))) throw new Fail(901, null);
        // The app keeps the pre-token as its session token (LoginActivity stores it; it never reads this reply's
        // header), so the pre-session becomes the user's session.
        User u = st.userByPhoneOrCreate(phone);
        pre.kind = Kind.USER;
        pre.userId = u.id;
        pre.expires = System.currentTimeMillis() + SESSION_LIFE;
        r.replyHeaders.put("lkmd-tok", pre.token);
        return Store.userJson(u);
    }

    /**
     * q-login/wx {chk, opt_new}: a WeChat auth code; the same code always maps to the same WeChat user. 301 empty code,
     * 111 a new user with opt_new 0.
     */
    Object loginWeChat(Req r) {
        String code = r.str("chk");
        if (code.isEmpty()) throw new Fail(301, null);
        String wx = "wx_" + Store.sha256("wx:" + code).substring(0, 24);
        User u = st.findUser("weixin", wx);
        if (u == null && r.num("opt_new", 1) == 0) throw new Fail(111, null);
        if (u == null) (u = st.newUser()).weixin = wx;
        return login(r, u);
    }

    /** q-login/wb {chk, uid}: any non-empty Weibo uid and token; 307 otherwise. */
    Object loginWeibo(Req r) {
        String uid = r.str("uid");
        if (uid.isEmpty() || r.str("chk").isEmpty()) throw new Fail(307, null);
        User u = st.findUser("weibo", uid);
        if (u == null) (u = st.newUser()).weibo = uid;
        return login(r, u);
    }

    /** q-login/pc: the community ("alisa") server login with the fixed reporter credentials of the seed. */
    Object loginAlisa(Req r) {
        for (JsonElement e : st.arr("alisaAccounts")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("accountName").getAsString().equals(r.str("accountName"))
                    && a.get("password").getAsString().equals(r.str("password"))) {
                r.replyHeaders.put("lkmd-tok", st.newSession(Kind.ALISA, null, null, SESSION_LIFE).token);
                return "";
            }
        }
        throw new Fail(301, "wrong account or password");
    }

    Object logout(Req r) {
        for (String tok : r.headerValues("lkmd-tok")) st.sessions.remove(tok);
        return "";
    }

    Object jpushTag(Req r) {
        user(r).jpush = r.anyStr();
        return "";
    }

    // ---- readings

    Object myReadings(Req r) {
        JsonArray out = new JsonArray();
        for (Reading x : r.page(st.readingsOf(user(r).id), Store.READING_TIME, 50)) out.add(Store.readingJson(x));
        return out;
    }

    /** c-meas: a SingleTempBean/BeanCData. 701 when data is missing or outside -50..150. */
    Object addReading(Req r) {
        User u = user(r);
        Double data = r.dbl("data");
        if (data == null || data < -50 || data > 150) throw new Fail(701, "data out of range");
        JsonObject bean = r.body.deepCopy();
        Long dt = r.lng("datetime");
        bean.addProperty("datetime", dt == null || dt <= 0 ? System.currentTimeMillis() : dt);
        for (Binding b : st.bindings) if (b.sn.equals(r.str("sn")) && b.userId.equals(u.id)) bean.addProperty("dev", b.na);
        st.addReading(u.id, bean);
        return "";
    }

    /** d-meas {date}: deletes my reading taken at that datetime; 704 when there is none. */
    Object deleteReading(Req r) {
        User u = user(r);
        Long date = r.lng("date");
        if (date == null || !st.readings.removeIf(x -> x.userId.equals(u.id) && x.datetime == date)) throw new Fail(704, "no such reading");
        return "";
    }

    /** q-hmeas {_id}: another user's readings (newest first, maxNum or 50); 111 when the user does not exist. */
    Object otherReadings(Req r) {
        user(r);
        String id = r.str("_id", "uoid", "uid");
        if (!st.users.containsKey(id)) throw new Fail(111, null);
        JsonArray out = new JsonArray();
        for (Reading x : r.page(st.readingsOf(id), Store.READING_TIME, 50)) out.add(st.readingWithOwner(x));
        return out;
    }

    /** q-stars: the latest reading of me (level 555) and of each user I follow, newest first. */
    Object stars(Req r) {
        User me = user(r);
        List<String> ids = new ArrayList<String>();
        ids.add(me.id);
        ids.addAll(st.concerns(me.id));
        List<Reading> latest = new ArrayList<Reading>();
        for (String id : ids) {
            List<Reading> own = st.readingsOf(id);
            if (!own.isEmpty()) latest.add(own.get(0));
        }
        Store.sortNewestFirst(latest, Store.READING_TIME);
        JsonArray out = new JsonArray();
        for (Reading x : latest)
            out.add(Store.with(st.readingWithOwner(x), "markId", x.userId, "level", x.userId.equals(me.id) ? 555 : 0,
                    "isPraised", x.praisedBy.contains(me.id), "count", st.readingsOf(x.userId).size(), "score", st.praiseScore(x.userId)));
        return out;
    }

    /** c-praise {uoid, datetime}: 802 no such reading, 800 already praised. */
    Object praise(Req r) {
        User me = user(r);
        Long dt = r.lng("datetime");
        for (Reading x : st.readings) {
            if (x.userId.equals(r.str("uoid")) && dt != null && x.datetime == dt) {
                if (!x.praisedBy.add(me.id)) throw new Fail(800, "already praised");
                return "";
            }
        }
        throw new Fail(802, "no such reading");
    }

    /** q-static: concern = users I follow, subscriber = my followers, count = my readings, score = praise received. */
    Object counters(Req r) {
        User me = user(r);
        return Store.obj("concern", st.concerns(me.id).size(), "subscriber", st.subscribers(me.id).size(),
                "count", st.readingsOf(me.id).size(), "score", st.praiseScore(me.id));
    }

    /** q-region: each user's latest reading whose loc lies in the box (keys matched loosely: south…/north…, lat/lon|lng). */
    Object region(Req r) {
        user(r);
        double[] sw = corner(r.body, "south"), ne = corner(r.body, "north");
        JsonArray out = new JsonArray();
        for (String id : st.users.keySet()) {
            for (Reading x : st.readingsOf(id)) {
                JsonElement loc = x.bean.get("loc");
                if (loc == null || !loc.isJsonObject()) continue;
                double[] p = latLon(loc.getAsJsonObject());
                if (p != null && sw != null && ne != null && p[0] >= sw[0] && p[0] <= ne[0] && p[1] >= sw[1] && p[1] <= ne[1]) {
                    out.add(st.readingWithOwner(x));
                    break;
                }
            }
        }
        return out;
    }

    private static double[] corner(JsonObject body, String prefix) {
        for (Map.Entry<String, JsonElement> e : body.entrySet())
            if (e.getKey().toLowerCase(Locale.ROOT).startsWith(prefix) && e.getValue().isJsonObject())
                return latLon(e.getValue().getAsJsonObject());
        return null;
    }

    private static double[] latLon(JsonObject o) {
        JsonElement lat = o.get("lat"), lon = o.has("lon") ? o.get("lon") : o.get("lng");
        if (lat == null || lon == null || !lat.isJsonPrimitive() || !lon.isJsonPrimitive()) return null;
        return new double[]{lat.getAsDouble(), lon.getAsDouble()};
    }

    // ---- news and pictures

    /** q-news {type, offset, count} (NewsBean("news",0,10)): [{newsDetail:[{title, thumb_url, url}]}], [] past the end. */
    Object news(Req r) {
        JsonArray all = st.arr("news");
        int offset = Math.max(0, r.num("offset", 0)), count = r.num("count", 10);
        JsonArray items = new JsonArray();
        for (int i = offset; i < all.size() && items.size() < count; i++)
            items.add(Store.obj("title", all.get(i).getAsJsonObject().get("title"),
                    "thumb_url", server.url() + "/files/news-" + i + ".png", "url", server.url() + "/news/" + i + ".html"));
        JsonArray out = new JsonArray();
        if (items.size() > 0) out.add(Store.obj("newsDetail", items));
        return out;
    }

    /** c-image (multipart: type = head|background|medlist, file): stores it; detail = the URL that serves it. */
    Object image(Req r, Map<String, byte[]> parts) {
        User u = user(r);
        byte[] file = parts.get("file");
        if (file == null || file.length == 0) throw new Fail(503, "no image");
        if (file.length > MAX_IMAGE) throw new Fail(504, "image too large");
        String type = parts.containsKey("type") ? new String(parts.get("type")).replace("\"", "").trim() : "";
        String name = (type.isEmpty() ? "img" : type) + "-" + Store.hex(8) + ".jpg";
        st.files.put(name, file);
        String url = server.url() + "/files/" + name;
        if (type.equals("medlist")) st.medlist.add(new Med(u.id, url)); // a lab report: listed by q-medlist, read by q-report
        return url;
    }

    /** c-uinfo {nick} or {head}. */
    Object userInfo(Req r) {
        User u = user(r);
        if (r.body.has("nick")) {
            if (r.str("nick").trim().isEmpty()) throw new Fail(701, "empty nick");
            u.nick = r.str("nick");
        }
        if (r.body.has("head")) u.head = r.str("head");
        return "";
    }

    // ---- follows by QR code

    /** q-scode: a follow code valid for 10 minutes; scanning it and sending it to c-subscribe follows me. */
    Object myQrCode(Req r) {
        User u = user(r);
        String code = "CHERRY-FOLLOW-" + Store.hex(10).toUpperCase(Locale.ROOT);
        st.qrCodes.put(code, new String[]{u.id, String.valueOf(System.currentTimeMillis() + QR_LIFE)});
        return code;
    }

    /** c-subscribe: {sn,…} is a school subscription; else the body's one string is a follow code (112/803/804). */
    Object subscribe(Req r) {
        if (r.body.has("sn")) return schoolSubscribe(r);
        User me = user(r);
        String[] qr = st.qrCodes.get(r.anyStr());
        if (qr == null || Long.parseLong(qr[1]) < System.currentTimeMillis()) throw new Fail(112, "QR code expired or unknown");
        if (qr[0].equals(me.id)) throw new Fail(803, "cannot follow yourself");
        if (!st.users.containsKey(qr[0])) throw new Fail(111, "user does not exist");
        if (!st.concerns(me.id).add(qr[0])) throw new Fail(804, "already following");
        return "";
    }

    /** q-concern (whom I follow) and q-subscriber (who follows me): [{id, nick, head}]. */
    Object followList(Req r) {
        User me = user(r);
        Iterable<String> ids = r.key.equals("q-concern") ? st.concerns(me.id) : st.subscribers(me.id);
        JsonArray out = new JsonArray();
        for (String id : ids) {
            User u = st.users.get(id);
            out.add(Store.obj("id", id, "nick", u.nick != null ? u.nick : u.phone != null ? u.phone : "", "head", u.head));
        }
        return out;
    }

    /** d-concern (stop following id) and d-subscriber (remove follower id); 704 when there is no such link. */
    Object unfollow(Req r) {
        User me = user(r);
        String id = r.anyStr();
        Set<String> set = r.key.equals("d-concern") ? st.concerns(me.id) : st.concerns(id);
        if (!set.remove(r.key.equals("d-concern") ? id : me.id)) throw new Fail(704, "not linked");
        return "";
    }

    /** c-bug {reporter, desc}: kept as feedback (stateJson shows it). */
    Object bug(Req r) {
        if (r.str("desc").trim().isEmpty()) throw new Fail(701, "empty feedback");
        JsonObject o = r.body.deepCopy();
        o.addProperty("datetime", System.currentTimeMillis());
        st.feedback.add(o);
        return "";
    }

    // ---- account deletion (q-rmv-task / c-rmv-task / c-cancel-task / d-user)

    Object deletionTask(Req r) {
        Long at = st.deletionTasks.get(user(r).id);
        if (at == null) throw new Fail(702, "no deletion task");
        // The app takes 905 as "the waiting time is over": it then offers to confirm (d-user) or cancel.
        if (at <= System.currentTimeMillis()) throw new Fail(905, "deletion due");
        return at;
    }

    /** c-rmv-task: schedules the deletion seed.deletionDelayDays ahead; detail = that time (ms); 904 when one exists. */
    Object requestDeletion(Req r) {
        User u = user(r);
        if (st.deletionTasks.containsKey(u.id)) throw new Fail(904, "deletion already requested");
        long at = System.currentTimeMillis() + st.seedLong("deletionDelayDays", 7) * Store.DAY;
        st.deletionTasks.put(u.id, at);
        return at;
    }

    Object cancelDeletion(Req r) {
        if (st.deletionTasks.remove(user(r).id) == null) throw new Fail(702, "no deletion task");
        return "";
    }

    /** d-user: deletes the account now. */
    Object deleteAccount(Req r) {
        st.deleteUser(user(r).id);
        return "";
    }

    // ---- measuring devices and school wristbands

    /** q-dev {uid = sn}: detail is SelectBindBean as a JSON string {isOpenDialog, dev = my name for it, owners:[{id, nick}]}. */
    Object deviceOwners(Req r) {
        String me = binder(r);
        String sn = r.str("uid", "sn");
        if (sn.isEmpty()) throw new Fail(101, "IdNull");
        JsonArray owners = new JsonArray();
        String dev = "";
        for (Binding b : st.bindings) {
            if (!b.sn.equals(sn)) continue;
            owners.add(Store.obj("id", b.id, "nick", b.na));
            if (b.userId.equals(me)) dev = b.na;
        }
        return Store.GSON.toJson(Store.obj("isOpenDialog", false, "dev", dev, "owners", owners));
    }

    /** c-bind {uid = sn, na} or {sn, devName} (school): binds me to the device; 806 when it has maxBindingsPerDevice users. */
    Object bind(Req r) {
        return bindDevice(binder(r), r.str("uid", "sn"), r.str("na", "devName"));
    }

    /** d-meas {uid} (BindingKunlunActivity): binds me to that device under my nick. */
    Object bindKunlun(Req r) {
        User u = user(r);
        return bindDevice(u.id, r.str("uid"), u.nick != null ? u.nick : "Kunlun");
    }

    private Object bindDevice(String binder, String sn, String na) {
        if (sn.isEmpty()) throw new Fail(101, "IdNull");
        if (na.trim().isEmpty()) throw new Fail(701, "empty name");
        int count = 0;
        for (Binding b : st.bindings) {
            if (!b.sn.equals(sn)) continue;
            if (b.userId.equals(binder)) {
                b.na = na;
                return b.id;
            }
            count++;
        }
        if (count >= st.seedLong("maxBindingsPerDevice", 3)) throw new Fail(806, "binding full");
        Binding b = new Binding();
        b.sn = sn;
        b.userId = binder;
        b.na = na;
        st.bindings.add(b);
        return b.id;
    }

    /** c-ubind {uid = binding id from q-dev owners}: 101 IdNull, 111 IdInvalid. */
    Object unbind(Req r) {
        binder(r);
        String id = r.str("uid");
        if (id.isEmpty()) throw new Fail(101, "IdNull");
        if (!st.bindings.removeIf(b -> b.id.equals(id))) throw new Fail(111, "IdInvalid");
        return "";
    }

    /** c-subscribe {sn (16 chars), nick, head, isPush} on the community server, with the alisa or a user token. */
    private Object schoolSubscribe(Req r) {
        session(r, -305, Kind.ALISA, Kind.USER);
        if (r.str("sn").length() != 16) throw new Fail(701, "wristband sn must have 16 characters");
        st.schoolSubs.put(r.str("sn"), r.body.deepCopy());
        return "";
    }

    // ---- lab reports

    /** q-medlist: my uploaded lab-report pictures [{url, datetime, state}] (paged like q-meas). */
    Object medList(Req r) {
        User u = user(r);
        List<Med> mine = new ArrayList<Med>();
        for (Med m : st.medlist) if (m.userId.equals(u.id)) mine.add(m);
        Store.sortNewestFirst(mine, m -> m.datetime);
        JsonArray out = new JsonArray();
        for (Med m : r.page(mine, m -> m.datetime, 50)) out.add(Store.obj("url", m.url, "datetime", m.datetime, "state", 0));
        return out;
    }

    /** q-report {code = picture URL}: QReportBean built from the seed's labReport, my name and the upload time; 111 unknown URL. */
    Object report(Req r) {
        User u = user(r);
        for (Med m : st.medlist) {
            if (!m.userId.equals(u.id) || !m.url.equals(r.anyStr())) continue;
            JsonObject rep = st.seed.has("labReport") ? st.seed.getAsJsonObject("labReport").deepCopy() : new JsonObject();
            rep.addProperty("name", u.nick != null ? u.nick : u.phone != null ? u.phone : "");
            rep.addProperty("date", m.datetime);
            return Store.obj("state", 0, "medReport", rep);
        }
        throw new Fail(111, null);
    }
}

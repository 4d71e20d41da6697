// Part of the backend stand-in (not the real server): see BackendServer.java.
package backend;

import com.google.gson.*;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.*;

/** The stand-in's whole state, in memory. Every access holds the Store's monitor (see BackendServer.handle). */
final class Store {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final SecureRandom RND = new SecureRandom();
    static final long MINUTE = 60000L, DAY = 24 * 60 * MINUTE;

    enum Kind { PRE, USER, HOSPITAL, ALISA }

    interface Time<T> {
        long of(T t);
    }

    static final class User { String id, phone, weixin, weibo, nick, head, jpush; }

    static final class Session { String token, userId, phone; Account account; Kind kind; long expires; }

    static final class Reading { String userId; long datetime; JsonObject bean; final Set<String> praisedBy = new HashSet<String>(); }

    static final class Binding {
        String id = hex(8), sn, userId, na;
    }

    static final class Med {
        final String userId, url;
        final long datetime = System.currentTimeMillis();

        Med(String userId, String url) {
            this.userId = userId;
            this.url = url;
        }
    }

    static final class Account { String accountName, password, type, name, dep, hopName; }

    static final class Patient { String patPin, name, gender, tagId, dep, bed, hopName; boolean discharged; }

    static final class PatReading { Patient patient; long datetime; double data; String commiter, addr; JsonElement loc; }

    static final Time<Reading> READING_TIME = r -> r.datetime;
    static final Time<PatReading> PAT_TIME = r -> r.datetime;

    final JsonObject seed;
    final Map<String, User> users = new LinkedHashMap<String, User>();
    final Map<String, Session> sessions = new HashMap<String, Session>();
    final Set<String> deletedTokens = new HashSet<String>();
    final Map<String, String> smsCodes = new HashMap<String, String>();
    final List<Reading> readings = new ArrayList<Reading>();
    final Map<String, Set<String>> following = new HashMap<String, Set<String>>(); // user -> users they follow
    final Map<String, String[]> qrCodes = new HashMap<String, String[]>(); // follow code -> {userId, expiry ms}
    final List<Binding> bindings = new ArrayList<Binding>();
    final Map<String, JsonObject> schoolSubs = new LinkedHashMap<String, JsonObject>();
    final Map<String, Long> deletionTasks = new HashMap<String, Long>();
    final List<JsonObject> feedback = new ArrayList<JsonObject>();
    final Map<String, byte[]> files = new HashMap<String, byte[]>();
    final List<Med> medlist = new ArrayList<Med>();
    final List<Account> accounts = new ArrayList<Account>();
    final List<Patient> patients = new ArrayList<Patient>();
    final List<PatReading> patReadings = new ArrayList<PatReading>();

    Store(JsonObject seed) {
        this.seed = seed;
        for (JsonElement h : arr("hospitals")) {
            JsonObject ho = h.getAsJsonObject();
            String hopName = ho.get("hopName").getAsString();
            for (JsonElement a : ho.getAsJsonArray("accounts")) {
                Account acc = GSON.fromJson(a, Account.class);
                acc.hopName = hopName;
                accounts.add(acc);
            }
            for (JsonElement p : ho.getAsJsonArray("patients")) {
                Patient pat = GSON.fromJson(p, Patient.class);
                pat.hopName = hopName;
                patients.add(pat);
            }
        }
    }

    JsonArray arr(String name) {
        JsonArray a = seed.getAsJsonArray(name);
        return a == null ? new JsonArray() : a;
    }

    long seedLong(String name, long def) {
        return seed.has(name) ? seed.get(name).getAsLong() : def;
    }

    static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RND.nextBytes(b);
        return toHex(b);
    }

    static String toHex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x & 0xff));
        return sb.toString();
    }

    static String sha256(String s) {
        try {
            return toHex(MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A JSON object from name/value pairs (String, Number, Boolean, JsonElement; null values are left out on output). */
    static JsonObject obj(Object... kv) {
        return with(new JsonObject(), kv);
    }

    /** Adds name/value pairs to o and returns it. */
    static JsonObject with(JsonObject o, Object... kv) {
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    static <T> void sortNewestFirst(List<T> list, Time<T> time) {
        list.sort((a, b) -> Long.compare(time.of(b), time.of(a)));
    }

    // ---- users and sessions

    User findUser(String field, String value) {
        for (User u : users.values())
            if (value.equals(field.equals("phone") ? u.phone : field.equals("weixin") ? u.weixin : u.weibo)) return u;
        return null;
    }

    User userByPhoneOrCreate(String phone) {
        User u = findUser("phone", phone);
        if (u == null) (u = newUser()).phone = phone;
        return u;
    }

    User newUser() {
        User u = new User();
        u.id = hex(12);
        users.put(u.id, u);
        return u;
    }

    Session newSession(Kind kind, String userId, Account account, long lifetime) {
        Session s = new Session();
        s.token = hex(16);
        s.kind = kind;
        s.userId = userId;
        s.account = account;
        s.expires = System.currentTimeMillis() + lifetime;
        sessions.put(s.token, s);
        return s;
    }

    /** What login replies carry as OtherUserBean ("_id" is extra: the user id other calls name as uoid). */
    static JsonObject userJson(User u) {
        return obj("_id", u.id, "nick", u.nick, "phone", u.phone, "weixin", u.weixin, "weibo", u.weibo, "head", u.head);
    }

    /** Removes the user and all that hangs on them; their tokens answer 902 afterwards. */
    void deleteUser(String id) {
        users.remove(id);
        for (Session s : sessions.values()) if (id.equals(s.userId)) deletedTokens.add(s.token);
        sessions.values().removeIf(s -> id.equals(s.userId));
        readings.removeIf(r -> r.userId.equals(id));
        bindings.removeIf(b -> b.userId.equals(id));
        medlist.removeIf(m -> m.userId.equals(id));
        qrCodes.values().removeIf(q -> q[0].equals(id));
        following.remove(id);
        for (Set<String> s : following.values()) s.remove(id);
        deletionTasks.remove(id);
    }

    // ---- follows ("concern" = whom I follow, "subscriber" = who follows me)

    Set<String> concerns(String userId) {
        return following.computeIfAbsent(userId, k -> new LinkedHashSet<String>());
    }

    List<String> subscribers(String userId) {
        List<String> out = new ArrayList<String>();
        for (Map.Entry<String, Set<String>> e : following.entrySet()) if (e.getValue().contains(userId)) out.add(e.getKey());
        return out;
    }

    // ---- readings

    List<Reading> readingsOf(String userId) {
        List<Reading> out = new ArrayList<Reading>();
        for (Reading r : readings) if (r.userId.equals(userId)) out.add(r);
        sortNewestFirst(out, READING_TIME);
        return out;
    }

    /** Stores a reading; one of the same user and datetime is replaced. */
    void addReading(String userId, JsonObject bean) {
        Reading r = new Reading();
        r.userId = userId;
        r.datetime = bean.get("datetime").getAsLong();
        r.bean = bean;
        readings.removeIf(old -> old.userId.equals(userId) && old.datetime == r.datetime);
        readings.add(r);
    }

    /** A stored reading as SingleTempBean JSON; "star" is its praise count. */
    static JsonObject readingJson(Reading r) {
        return with(r.bean.deepCopy(), "star", r.praisedBy.size());
    }

    /** SingleTempMapBean: the reading plus whose it is (also read as SingleTempBean by ActivityCenter). */
    JsonObject readingWithOwner(Reading r) {
        User u = users.get(r.userId);
        return with(readingJson(r), "uoid", r.userId, "nickname", u == null ? null : u.nick, "head", u == null ? null : u.head);
    }

    int praiseScore(String userId) {
        int n = 0;
        for (Reading r : readings) if (r.userId.equals(userId)) n += r.praisedBy.size();
        return n;
    }

    // ---- hospital side

    Account account(String name) {
        for (Account a : accounts) if (a.accountName.equals(name)) return a;
        return null;
    }

    Patient patientByTag(String tagId) {
        for (Patient p : patients) if (p.tagId != null && p.tagId.equalsIgnoreCase(tagId)) return p;
        return null;
    }

    Patient patientByPin(String pin) {
        for (Patient p : patients) if (p.patPin.equals(pin)) return p;
        return null;
    }

    /** One patient's readings (all patients' when p is null), newest first. */
    List<PatReading> patReadings(Patient p) {
        List<PatReading> out = new ArrayList<PatReading>();
        for (PatReading r : patReadings) if (p == null || r.patient == p) out.add(r);
        sortNewestFirst(out, PAT_TIME);
        return out;
    }

    /** BeanSummaryCB.DetailBean: one patient reading with who and where. */
    static JsonObject patJson(PatReading r) {
        Patient p = r.patient;
        String addr = r.addr != null && !r.addr.isEmpty() ? r.addr : p.hopName + "@@" + p.dep + "@@" + p.bed;
        return obj("name", p.name, "gender", p.gender, "patPin", p.patPin, "addr", addr, "data", r.data, "type", 1,
                "datetime", r.datetime, "patLoc", obj("hopName", p.hopName, "dep", p.dep, "bed", p.bed), "loc", r.loc);
    }
}

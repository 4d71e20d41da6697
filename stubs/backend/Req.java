// Part of the backend stand-in (not the real server): see BackendServer.java.
package backend;

import com.google.gson.*;
import com.sun.net.httpserver.Headers;

import java.nio.charset.StandardCharsets;
import java.util.*;

/** One request as the handlers see it: route key, JSON body (lenient), headers, reply headers. */
final class Req {
    final String method, path, key;
    final String[] seg;
    final Headers headers;
    final byte[] raw;
    final JsonObject body;
    final Map<String, String> replyHeaders = new LinkedHashMap<String, String>();

    Req(String method, String path, Headers headers, byte[] raw) {
        this.method = method;
        this.path = path;
        this.headers = headers;
        this.raw = raw;
        List<String> parts = new ArrayList<String>();
        for (String s : path.split("/")) if (!s.isEmpty()) parts.add(s);
        seg = parts.toArray(new String[0]);
        key = routeKey(seg);
        body = parseBody(raw, header("Content-Type"));
    }

    /** The last path segment, or "q-chk/x", "q-login/x", "app/x" when the one before is one of those. */
    static String routeKey(String[] seg) {
        if (seg.length == 0) return "";
        String last = seg[seg.length - 1];
        String prev = seg.length > 1 ? seg[seg.length - 2] : "";
        if (prev.equals("q-chk") || prev.equals("q-login") || prev.equals("app")) return prev + "/" + last;
        return last;
    }

    /** Any JSON object body; a JSON string holding an object (a Gson-quoted "{}") is unwrapped. */
    private static JsonObject parseBody(byte[] raw, String type) {
        if (raw.length == 0 || (type != null && type.startsWith("multipart/"))) return new JsonObject();
        try {
            JsonElement e = Store.GSON.fromJson(new String(raw, StandardCharsets.UTF_8), JsonElement.class);
            if (e != null && e.isJsonPrimitive() && e.getAsJsonPrimitive().isString())
                e = Store.GSON.fromJson(e.getAsString(), JsonElement.class);
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException notJson) {
            return new JsonObject();
        }
    }

    String header(String name) {
        String v = headers.getFirst(name);
        return v == null ? "" : v;
    }

    /** Every value of a header, whether sent as several lines or comma-joined on one. */
    List<String> headerValues(String name) {
        List<String> out = new ArrayList<String>();
        for (String v : headers.getOrDefault(name, Collections.<String>emptyList())) for (String p : v.split(",")) out.add(p.trim());
        return out;
    }

    /** First non-empty string among the keys, else "". Numbers come back as their text. */
    String str(String... keys) {
        for (String k : keys) {
            JsonElement e = body.get(k);
            if (e != null && e.isJsonPrimitive() && !e.getAsString().isEmpty()) return e.getAsString();
        }
        return "";
    }

    /** The first string value of the body, for single-field beans whose field name is not known. */
    String anyStr() {
        for (Map.Entry<String, JsonElement> e : body.entrySet())
            if (e.getValue().isJsonPrimitive() && e.getValue().getAsJsonPrimitive().isString()) return e.getValue().getAsString();
        return "";
    }

    Long lng(String k) {
        Double d = dbl(k);
        return d == null ? null : Long.valueOf(d.longValue());
    }

    Double dbl(String k) {
        JsonElement e = body.get(k);
        try {
            return e != null && e.isJsonPrimitive() ? Double.valueOf(e.getAsDouble()) : null;
        } catch (NumberFormatException bad) {
            return null;
        }
    }

    int num(String k, int def) {
        Long v = lng(k);
        return v == null ? def : v.intValue();
    }

    /**
     * Paging used by every list: newest first; beg (ms) inclusive = "at or newer than", end (ms) exclusive =
     * "older than" (the app passes the datetime of the last row it holds); at most maxNum rows (default def, cap 1000).
     */
    <T> List<T> page(List<T> newestFirst, Store.Time<T> time, int def) {
        Long beg = lng("beg"), end = lng("end");
        int max = num("maxNum", def);
        if (max <= 0) max = def;
        max = Math.min(max, 1000);
        List<T> out = new ArrayList<T>();
        for (T t : newestFirst) {
            long dt = time.of(t);
            if (beg != null && dt < beg) continue;
            if (end != null && dt >= end) continue;
            if (out.size() >= max) break;
            out.add(t);
        }
        return out;
    }

    /**
     * A failed call: answered with HTTP 200 and {"code": code, "detail": detail}. A call whose detail is an object or a
     * list is refused with a null detail (left out): the app reads the answer into that call's own bean.
     */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Fail(int code, String detail) {
            super(detail);
            this.code = code;
        }
    }

    /** A handler result sent as the whole body, not wrapped in {"code":0,"detail":…}. */
    static final class Whole {
        final JsonObject json;

        Whole(JsonObject json) {
            this.json = json;
        }
    }
}

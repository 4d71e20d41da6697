// Part of the backend stand-in (not the real server): see BackendServer.java.
package backend;

import backend.Req.Fail;
import backend.Store.*;
import com.google.gson.*;

import java.text.SimpleDateFormat;
import java.util.*;

/**
 * The hospital server (reached as <QR url>hop/…) and the community server's patient calls (app/q-patient,
 * app/c-record). Accounts and patients come from the seed; readings of patients come from app/c-record.
 */
final class HospitalApi {
    private final Store st;
    private final UserApi users;

    HospitalApi(Store st, UserApi users) {
        this.st = st;
        this.users = users;
    }

    private Account account(Req r) {
        return users.session(r, -305, Kind.HOSPITAL).account;
    }

    /** hop/q-login/p {accountName, password, type}: BeanLoginACB detail {name, dep, hopName, accountName}; 111 / 301. */
    Object login(Req r) {
        Account a = st.account(r.str("accountName"));
        if (a == null) throw new Fail(111, null);
        if (!a.password.equals(r.str("password"))) throw new Fail(301, null);
        r.replyHeaders.put("lkmd-tok", st.newSession(Kind.HOSPITAL, null, a, UserApi.SESSION_LIFE).token);
        return Store.obj("name", a.name, "dep", a.dep, "hopName", a.hopName, "accountName", a.accountName);
    }

    /** q-location-latest-summary {maxNum, dep}: each in-patient of the department with their latest reading. */
    Object latestSummary(Req r) {
        Account a = account(r);
        String dep = r.str("dep").isEmpty() ? a.dep : r.str("dep").trim();
        List<PatReading> latest = new ArrayList<PatReading>();
        for (Patient p : st.patients) {
            if (!p.hopName.equals(a.hopName) || !p.dep.equals(dep) || p.discharged) continue;
            List<PatReading> own = st.patReadings(p);
            if (!own.isEmpty()) latest.add(own.get(0));
        }
        Store.sortNewestFirst(latest, Store.PAT_TIME);
        return list(r.page(latest, Store.PAT_TIME, 50));
    }

    /** q-location-summary {maxNum, dep, date = yyyy-MM-dd}: all readings of the department (that day, if given). */
    Object summary(Req r) {
        Account a = account(r);
        String dep = r.str("dep").isEmpty() ? a.dep : r.str("dep").trim();
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
        List<PatReading> rows = new ArrayList<PatReading>();
        for (PatReading x : st.patReadings(null))
            if (x.patient.hopName.equals(a.hopName) && x.patient.dep.equals(dep)
                    && (r.str("date").isEmpty() || day.format(new Date(x.datetime)).equals(r.str("date")))) rows.add(x);
        return list(r.page(rows, Store.PAT_TIME, 50));
    }

    /** q-pat-summary {patPin, maxNum, beg, end}: one patient's readings; 111 unknown patient. */
    Object patientSummary(Req r) {
        Account a = account(r);
        Patient p = st.patientByPin(r.str("patPin"));
        if (p == null || !p.hopName.equals(a.hopName)) throw new Fail(111, null);
        return list(r.page(st.patReadings(p), Store.PAT_TIME, 100));
    }

    /** q-meas-commiter {maxNum, beg, end}: the readings this account recorded. */
    Object committed(Req r) {
        Account a = account(r);
        List<PatReading> rows = new ArrayList<PatReading>();
        for (PatReading x : st.patReadings(null)) if (a.accountName.equals(x.commiter)) rows.add(x);
        return list(r.page(rows, Store.PAT_TIME, 50));
    }

    /** d-meas {datetime, dep, bed} with a hospital token: deletes that patient reading; 704 when there is none. */
    Object deleteReading(Req r) {
        Account a = account(r);
        Long dt = r.lng("datetime");
        String dep = r.str("dep"), bed = r.str("bed");
        if (dt == null || !st.patReadings.removeIf(x -> x.datetime == dt && x.patient.hopName.equals(a.hopName)
                && x.patient.dep.equals(dep) && x.patient.bed.equals(bed))) throw new Fail(704, "no such reading");
        return "";
    }

    /**
     * app/q-patient {tagId}: the patient wearing the tag; 111 unknown tag, 703 discharged. name is sent as
     * "<name>x<patPin>" because MeasureActivity shows the part before the first "x".
     */
    Object patient(Req r) {
        Patient p = tagged(r);
        return Store.obj("name", p.name + "x" + p.patPin, "patPin", p.patPin, "gender", p.gender,
                "loc", Store.obj("hopName", p.hopName, "dep", p.dep, "bed", p.bed));
    }

    /**
     * app/c-record (BeanCRecord): adds a reading (or each timeDetail/dataDetail pair) to the tag's patient; 111 unknown
     * tag, 703 discharged, 701 no data. The recorder is the hospital account or user behind the token, if any.
     */
    Object record(Req r) {
        Patient p = tagged(r);
        String commiter = "";
        for (String tok : r.headerValues("lkmd-tok")) {
            Session s = st.sessions.get(tok);
            if (s != null && s.kind == Kind.HOSPITAL) commiter = s.account.accountName;
            else if (s != null && s.kind == Kind.USER) commiter = s.userId;
        }
        List<Long> times = new ArrayList<Long>();
        List<Double> values = new ArrayList<Double>();
        if (r.dbl("data") != null) {
            Long dt = r.lng("datetime");
            times.add(dt == null || dt <= 0 ? System.currentTimeMillis() : dt);
            values.add(r.dbl("data"));
        }
        JsonElement td = r.body.get("timeDetail"), dd = r.body.get("dataDetail");
        if (td != null && dd != null && td.isJsonArray() && dd.isJsonArray()) {
            JsonArray ta = td.getAsJsonArray(), da = dd.getAsJsonArray();
            for (int i = 0; i < Math.min(ta.size(), da.size()); i++) {
                if (ta.get(i).isJsonNull() || da.get(i).isJsonNull()) continue;
                times.add(ta.get(i).getAsLong());
                values.add(da.get(i).getAsDouble());
            }
        }
        if (values.isEmpty()) throw new Fail(701, "no data");
        for (int i = 0; i < values.size(); i++) {
            PatReading x = new PatReading();
            x.patient = p;
            x.datetime = times.get(i);
            x.data = values.get(i);
            x.commiter = commiter;
            x.addr = r.str("addr");
            x.loc = r.body.get("loc");
            st.patReadings.add(x);
        }
        return "";
    }

    private Patient tagged(Req r) {
        Patient p = st.patientByTag(r.str("tagId", "bed"));
        if (p == null) throw new Fail(111, null);
        if (p.discharged) throw new Fail(703, null);
        return p;
    }

    private static JsonArray list(List<PatReading> rows) {
        JsonArray out = new JsonArray();
        for (PatReading x : rows) out.add(Store.patJson(x));
        return out;
    }
}

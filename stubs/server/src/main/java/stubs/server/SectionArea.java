// Stand-in for the app's backend server (its real server can't be had), written for the tests
// and the README's run command. Common part of the assessment-section areas (anamnese,
// composicao, perimetros, vo2max, neuromotor): one record per assessment, loaded with
// GET ?d&v, saved with POST salvar, deleted with PUT ?d&v; calc routes are left to each area.
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.util.Date;
import java.util.Locale;

abstract class SectionArea implements Area {
    protected final Store store;
    private final String kind;

    SectionArea(Store store, String kind) { this.store = store; this.kind = kind; }

    /** Calc routes of the area ("POST calc-.../a/b"); false when the route is not one. */
    protected abstract boolean calc(Request r, String[] seg) throws IOException;

    @Override
    public void handle(Request r) throws IOException {
        if (r.requireUser() == null) return;
        switch (r.route()) {
            case "GET " -> load(r);
            case "POST salvar" -> save(r);
            case "PUT " -> delete(r);
            default -> { if (!calc(r, r.path().split("/"))) r.notFound(); }
        }
    }

    /**
     * The assessment id of the pair (d, v): the stored assessment whose idEncrypt is [d, v], or
     * else d itself (assessment pairs carry the id in d, as student pairs do).
     */
    protected long assessmentId(String d, String v) {
        for (Store.Doc doc : store.docs("avaliacao")) {
            JsonElement ids = doc.json.get("idEncrypt");
            if (ids != null && ids.isJsonArray() && ids.getAsJsonArray().size() == 2
                    && ids.getAsJsonArray().get(0).getAsString().equals(d)
                    && ids.getAsJsonArray().get(1).getAsString().equals(v)) {
                return doc.json.has("id") ? doc.json.get("id").getAsLong() : doc.id;
            }
        }
        try { return Long.parseLong(d); } catch (RuntimeException e) { return -1; }
    }

    protected Store.Doc find(long assessmentId) {
        for (Store.Doc doc : store.docs(kind)) {
            if (assessmentOf(doc.json) == assessmentId) return doc;
        }
        return null;
    }

    private static long assessmentOf(JsonObject json) {
        JsonElement a = json.get("avaliacao");
        if (a == null || !a.isJsonObject() || !a.getAsJsonObject().has("id")
                || a.getAsJsonObject().get("id").isJsonNull()) return -1;
        return a.getAsJsonObject().get("id").getAsLong();
    }

    /** 200 with the record, or 200 with an empty body when there is none yet. */
    private void load(Request r) throws IOException {
        Store.Doc doc = find(assessmentId(r.query("d"), r.query("v")));
        if (doc == null) r.empty(200); else r.json(200, doc.json);
    }

    /** Replaces the assessment's record with the body (keeping the record id) and returns it. */
    private void save(Request r) throws IOException {
        JsonObject body = r.json();
        long a = assessmentOf(body);
        if (a <= 0) { r.text(400, "Avaliação não informada"); return; }
        Store.Doc old = find(a);
        if (old != null) store.docs(kind).remove(old);
        Store.Doc doc = store.save(kind, r.user().email, body);
        body.addProperty("id", old != null ? old.json.get("id").getAsLong() : doc.id);
        body.addProperty("lastUpdate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        onSaved(r, body);
        r.json(200, body);
    }

    /** Hook for areas that keep more with a save. */
    protected void onSaved(Request r, JsonObject body) {}

    private void delete(Request r) throws IOException {
        Store.Doc doc = find(assessmentId(r.query("d"), r.query("v")));
        if (doc == null) { r.text(404, "Registro não encontrado"); return; }
        store.docs(kind).remove(doc);
        store.touch(doc.owner, kind);
        r.empty(200);
    }

    // ---- helpers of the calc routes ----

    /** Whole years from a yyyy-MM-dd birth date to a yyyy-MM-dd date (null: today). */
    static int age(String birth, String at) {
        return Period.between(LocalDate.parse(birth), at == null ? LocalDate.now() : LocalDate.parse(at)).getYears();
    }

    /** A number as the app types it ("70,5" or "70.5"); null when missing or blank. */
    static Double num(JsonObject o, String key) {
        String s = Request.str(o, key);
        return s == null ? null : Double.parseDouble(s.trim().replace(",", "."));
    }

    static String fmt(double x) {
        return String.format(new Locale("pt", "BR"), "%.2f", x);
    }

    /** The label of value in five bands given by the lower bounds of the upper four. */
    static String band(double value, double[] lowerBounds, String[] labels) {
        int i = 0;
        while (i < lowerBounds.length && value >= lowerBounds[i]) i++;
        return labels[i];
    }

    /** Row index of the age bands 20-29, 30-39, 40-49, 50-59, 60+ (under 20 uses the first). */
    static int ageRow(int age) {
        return Math.max(0, Math.min(4, (age - 20) / 10));
    }
}

// Stand-in for the app's backend server (its real server can't be had), written for the tests
// and the README's run command. The "treino" area, workout-list part: a student's workouts and
// their count, releasing a workout to its student, one workout, standard workouts and workouts by
// end date. Workouts are Store docs of kind "treino" owned by the trainer's e-mail; other routes
// of the area go to `next` (e.g. the workout editor's part) when one is given.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class TreinoListaArea implements Area {
    /** The treino service's date format (the app's Gson for this area). */
    static final String FORMAT = "yyyy-MM-dd HH:mm";

    private final Store store;
    private final Area next;

    public TreinoListaArea(Store store, Area next) { this.store = store; this.next = next; }

    @Override
    public void handle(Request r) throws IOException {
        Store.User u = r.requireUser();
        if (u == null) return;
        String route = r.route();
        if (route.startsWith("POST liberar-aluno/")) {
            Store.Doc t = find(u, r.query("d"), r.query("v"));
            if (t == null) { r.text(404, "Treino não encontrado"); return; }
            t.json.addProperty("liberarAluno", Boolean.parseBoolean(route.substring("POST liberar-aluno/".length())));
            t.json.addProperty("lastUpdate", fmt(new Date()));
            store.touch(t.owner, "treino");
            r.json(200, t.json);
            return;
        }
        switch (route) {
            case "GET aluno2" -> {
                Store.Student s = student(u, r.query("d"), r.query("v"));
                if (s == null) { r.text(404, "Aluno não encontrado"); return; }
                boolean isAluno = Boolean.parseBoolean(r.query("isAluno"));
                JsonArray out = new JsonArray();
                for (Store.Doc t : ofStudent(store, s)) {
                    if (!isAluno || t.json.get("liberarAluno").getAsBoolean()) out.add(t.json);
                }
                r.json(200, out);
            }
            case "GET aluno/count" -> {
                Store.Student s = student(u, r.query("d"), r.query("v"));
                if (s == null) { r.text(404, "Aluno não encontrado"); return; }
                r.json(200, java.util.Map.of("count", String.valueOf(ofStudent(store, s).size())));
            }
            case "GET " -> {
                Store.Doc t = find(u, r.query("d"), r.query("v"));
                if (t == null) { if (next != null) next.handle(r); else r.text(404, "Treino não encontrado"); return; }
                r.json(200, t.json);
            }
            case "GET all-padrao2" -> {
                Long since = r.query("lastUpdate") == null ? null : Long.parseLong(r.query("lastUpdate"));
                JsonArray out = new JsonArray();
                for (Store.Doc t : store.docs("treino")) {
                    if (t.owner.equalsIgnoreCase(u.email) && t.json.get("padrao").getAsBoolean()
                            && (since == null || parse(t.json.get("lastUpdate").getAsString()).getTime() > since)) out.add(t.json);
                }
                r.json(200, out);
            }
            case "GET all-vencimento" -> {
                Long d1 = r.query("d1") == null ? null : Long.parseLong(r.query("d1"));
                Long d2 = r.query("d2") == null ? null : Long.parseLong(r.query("d2"));
                JsonArray out = new JsonArray();
                for (Store.Doc t : store.docs("treino")) {
                    if (!t.owner.equalsIgnoreCase(u.email) || t.json.get("padrao").getAsBoolean()
                            || !t.json.has("dataTermino")) continue;
                    long end = parse(t.json.get("dataTermino").getAsString()).getTime();
                    if ((d1 == null || end >= d1) && (d2 == null || end <= d2)) out.add(t.json);
                }
                r.json(200, out);
            }
            default -> { if (next != null) next.handle(r); else r.notFound(); }
        }
    }

    /** Adds a workout of a trainer (student null = a standard workout) and returns its JSON. */
    public static JsonObject addTreino(Store store, String trainer, Store.Student s, String nome,
                                       Date inicio, Date termino, boolean liberar) {
        JsonObject j = new JsonObject();
        j.addProperty("nome", nome);
        if (inicio != null) j.addProperty("dataInicio", fmt(inicio));
        if (termino != null) j.addProperty("dataTermino", fmt(termino));
        j.addProperty("liberarAluno", liberar);
        j.addProperty("padrao", s == null);
        j.addProperty("lastUpdate", fmt(new Date()));
        if (s != null) j.add("aluno", AlunoTreinoArea.json(s));
        Store.Doc d = store.save("treino", trainer, j);
        j.addProperty("id", d.id);
        JsonArray ids = new JsonArray();
        ids.add(String.valueOf(d.id));
        ids.add(Store.randomHex(8));
        j.add("idEncrypt", ids);
        return j;
    }

    /** The workouts of one student record, oldest first. */
    static List<Store.Doc> ofStudent(Store store, Store.Student s) {
        List<Store.Doc> out = new ArrayList<>();
        for (Store.Doc t : store.docs("treino")) {
            if (t.json.has("aluno") && t.json.getAsJsonObject("aluno").get("id").getAsLong() == s.id) out.add(t);
        }
        return out;
    }

    private Store.Student student(Store.User u, String d, String v) {
        return AlunoTreinoArea.student(store, u, d, v);
    }

    private Store.Doc find(Store.User u, String d, String v) {
        for (Store.Doc t : store.docs("treino")) {
            JsonArray ids = t.json.getAsJsonArray("idEncrypt");
            if (ids != null && ids.get(0).getAsString().equals(d) && ids.get(1).getAsString().equals(v)
                    && (t.owner.equalsIgnoreCase(u.email) || mine(u, t))) return t;
        }
        return null;
    }

    /** A student may read their own released workouts. */
    private boolean mine(Store.User u, Store.Doc t) {
        if (!t.json.has("aluno")) return false;
        long id = t.json.getAsJsonObject("aluno").get("id").getAsLong();
        for (Store.Student s : store.students(null, u.email)) if (s.id == id) return true;
        return false;
    }

    static String fmt(Date d) { return new SimpleDateFormat(FORMAT).format(d); }

    static Date parse(String s) {
        try {
            return new SimpleDateFormat(FORMAT).parse(s);
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }
}

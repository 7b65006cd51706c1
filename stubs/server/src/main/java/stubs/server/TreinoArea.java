// Stand-in for the app's backend server (its real server can't be had), written for the tests
// and the README's run command. The "treino" area, workout-editor part: a workout (a student's
// or a standard one) with its exercises and section headers, each exercise's series, deleting,
// and copying a standard workout into another.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class TreinoArea implements Area {
    /** A workout; owner = the trainer's e-mail; json = the workout without its exercise list. */
    static final class Treino {
        final long id; final String v; final String owner; JsonObject json;
        final List<JsonObject> exercises = new ArrayList<>();
        Treino(long id, String v, String owner) { this.id = id; this.v = v; this.owner = owner; }
    }

    private final Store store;
    private long nextId = 5000;
    private final Map<Long, Treino> treinos = new LinkedHashMap<>();
    /** Series of each workout exercise (by its id), in order. */
    private final Map<Long, JsonArray> series = new HashMap<>();

    TreinoArea(Store store) { this.store = store; }

    @Override
    public void handle(Request r) throws IOException {
        Store.User u = r.requireUser();
        if (u == null) return;
        switch (r.route()) {
            case "GET " -> { Treino t = find(r, u); if (t != null) r.json(200, json(t)); }
            case "POST salvar" -> { JsonObject b = r.json(); Treino t = save(r, u, b); if (t != null) r.json(200, json(t)); }
            case "PUT " -> delete(r, u);
            case "GET all-padrao2" -> listPadrao(r, u);
            case "POST treinos-padroes" -> copy(r, u);
            case "POST treinoexercicio/salvar" -> saveExercise(r, u);
            case "PUT treinoexercicio" -> deleteExercise(r, u);
            case "GET serie" -> { Object[] te = exercise(r, u); if (te != null) r.json(200, series.getOrDefault(num((JsonObject) te[1], "id"), new JsonArray())); }
            default -> r.notFound();
        }
    }

    private static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()); }

    private static long num(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsLong();
    }

    private static JsonArray pair(long id, String v) {
        JsonArray a = new JsonArray();
        a.add(String.valueOf(id));
        a.add(v);
        return a;
    }

    private static String v(JsonObject o) {
        JsonElement e = o.get("idEncrypt");
        return e != null && e.isJsonArray() && e.getAsJsonArray().size() == 2 ? e.getAsJsonArray().get(1).getAsString() : null;
    }

    /** The caller's workout named by the query's d and v; replies 404 and returns null otherwise. */
    private Treino find(Request r, Store.User u) throws IOException {
        Treino t = null;
        try { t = treinos.get(Long.parseLong(r.query("d"))); } catch (RuntimeException ignored) { }
        if (t == null || !t.v.equals(r.query("v")) || !t.owner.equals(u.email)) {
            r.text(404, "Treino não encontrado");
            return null;
        }
        return t;
    }

    private JsonObject json(Treino t) {
        JsonObject o = t.json.deepCopy();
        JsonArray list = new JsonArray();
        t.exercises.stream().sorted(Comparator.comparingLong(e -> num(e, "posicao"))).forEach(list::add);
        o.add("listTreinoExercicio", list);
        return o;
    }

    /**
     * TreinoModel in (id 0 = new). Its exercise list replaces the stored one: entries with a known
     * id keep it (and their series), new ones get ids, missing ones are removed.
     */
    private Treino save(Request r, Store.User u, JsonObject b) throws IOException {
        if (Request.str(b, "nome") == null) {
            r.text(400, "O nome do treino é obrigatório");
            return null;
        }
        boolean padrao = b.has("padrao") && !b.get("padrao").isJsonNull() && b.get("padrao").getAsBoolean();
        JsonObject aluno = b.has("aluno") && b.get("aluno").isJsonObject() ? b.getAsJsonObject("aluno") : null;
        if (!padrao && (aluno == null || store.students(u.email, null).stream().noneMatch(s -> s.id == num(aluno, "id")))) {
            r.text(400, "Aluno inválido");
            return null;
        }
        Treino t = treinos.get(num(b, "id"));
        if (t == null || !t.owner.equals(u.email)) {
            t = new Treino(nextId++, Store.randomHex(8), u.email);
            treinos.put(t.id, t);
        }
        Map<Long, JsonObject> old = new HashMap<>();
        for (JsonObject e : t.exercises) old.put(num(e, "id"), e);
        List<JsonObject> list = new ArrayList<>();
        if (b.has("listTreinoExercicio") && b.get("listTreinoExercicio").isJsonArray()) {
            for (JsonElement el : b.getAsJsonArray("listTreinoExercicio")) {
                JsonObject e = el.getAsJsonObject().deepCopy();
                e.remove("treino");
                e.remove("listaSeries");
                long id = num(e, "id");
                if (old.remove(id) == null) {
                    id = nextId++;
                    e.addProperty("id", id);
                    e.add("idEncrypt", pair(id, Store.randomHex(8)));
                }
                list.add(e);
            }
        }
        for (long gone : old.keySet()) series.remove(gone);
        t.exercises.clear();
        t.exercises.addAll(list);
        JsonObject o = b.deepCopy();
        o.remove("listTreinoExercicio");
        o.addProperty("id", t.id);
        o.add("idEncrypt", pair(t.id, t.v));
        o.addProperty("padrao", padrao);
        o.addProperty("lastUpdate", now());
        t.json = o;
        mirror(t, u.email);
        return t;
    }

    /** Keeps the workout lists (TreinoListaArea reads Store docs of kind "treino") in step. */
    private void mirror(Treino t, String owner) {
        store.docs("treino").removeIf(d -> num(d.json, "id") == t.id);
        if (t.json != null) store.save("treino", owner, json(t));
        else store.touch(owner, "treino");
    }

    private void delete(Request r, Store.User u) throws IOException {
        Treino t = find(r, u);
        if (t == null) return;
        for (JsonObject e : t.exercises) series.remove(num(e, "id"));
        treinos.remove(t.id);
        t.json = null;
        mirror(t, u.email);
        r.json(200, Map.of("dateRemove", now()));
    }

    /** The trainer's standard workouts changed after lastUpdate (ms; all when absent). */
    private void listPadrao(Request r, Store.User u) throws IOException {
        JsonArray out = new JsonArray();
        for (Treino t : treinos.values()) {
            if (t.owner.equals(u.email) && t.json.get("padrao").getAsBoolean()) out.add(json(t));
        }
        r.json(200, out);
    }

    /** Copies the standard workout d/v (exercises, headers, series) into the body's workout. */
    private void copy(Request r, Store.User u) throws IOException {
        Treino from = find(r, u);
        if (from == null) return;
        JsonObject b = r.json();
        Treino t = save(r, u, b);
        if (t == null) return;
        long pos = t.exercises.stream().mapToLong(e -> num(e, "posicao") + 1).max().orElse(0);
        for (JsonObject e : from.exercises.stream().sorted(Comparator.comparingLong(e -> num(e, "posicao"))).toList()) {
            JsonObject c = e.deepCopy();
            long id = nextId++;
            c.addProperty("id", id);
            c.add("idEncrypt", pair(id, Store.randomHex(8)));
            c.addProperty("posicao", pos++);
            t.exercises.add(c);
            series.put(id, copySeries(series.get(num(e, "id"))));
        }
        mirror(t, u.email);
        r.json(200, json(t));
    }

    private JsonArray copySeries(JsonArray in) {
        JsonArray out = new JsonArray();
        if (in == null) return out;
        for (JsonElement el : in) {
            JsonObject s = el.getAsJsonObject().deepCopy();
            s.addProperty("id", nextId++);
            out.add(s);
        }
        return out;
    }

    /** {treino, exercise} named by the query's d and v (the exercise's pair), or null after a 404. */
    private Object[] exercise(Request r, Store.User u) throws IOException {
        for (Treino t : treinos.values()) {
            if (!t.owner.equals(u.email)) continue;
            for (JsonObject e : t.exercises) {
                if (String.valueOf(num(e, "id")).equals(r.query("d")) && r.query("v") != null && r.query("v").equals(v(e))) {
                    return new Object[] {t, e};
                }
            }
        }
        r.text(404, "Exercício do treino não encontrado");
        return null;
    }

    /** TreinoExercicioModel in (with treino.id): its details and series; replicarSeries copies them to all. */
    private void saveExercise(Request r, Store.User u) throws IOException {
        JsonObject b = r.json();
        Treino t = treinos.get(num(b.has("treino") && b.get("treino").isJsonObject() ? b.getAsJsonObject("treino") : null, "id"));
        JsonObject e = null;
        if (t != null && t.owner.equals(u.email)) {
            for (JsonObject x : t.exercises) if (num(x, "id") == num(b, "id")) e = x;
        }
        if (e == null) {
            r.text(404, "Exercício do treino não encontrado");
            return;
        }
        for (String k : new String[] {"observacao", "cadencia", "exercicio", "listaCombinados"}) {
            if (b.has(k)) e.add(k, b.get(k)); else e.remove(k);
        }
        JsonArray list = new JsonArray();
        int pos = 0;
        if (b.has("listaSeries") && b.get("listaSeries").isJsonArray()) {
            for (JsonElement el : b.getAsJsonArray("listaSeries")) {
                JsonObject s = el.getAsJsonObject().deepCopy();
                s.addProperty("id", nextId++);
                s.addProperty("posicao", pos++);
                s.addProperty("treinoExercicioId", num(e, "id"));
                list.add(s);
            }
        }
        series.put(num(e, "id"), list);
        if (b.has("replicarSeries") && b.get("replicarSeries").getAsBoolean()) {
            for (JsonObject x : t.exercises) {
                if (x != e && Request.str(x, "cabecalho") == null) series.put(num(x, "id"), copySeries(list));
            }
        }
        t.json.addProperty("lastUpdate", now());
        mirror(t, u.email);
        r.json(200, e);
    }

    private void deleteExercise(Request r, Store.User u) throws IOException {
        Object[] te = exercise(r, u);
        if (te == null) return;
        Treino t = (Treino) te[0];
        t.exercises.remove((JsonObject) te[1]);
        series.remove(num((JsonObject) te[1], "id"));
        t.json.addProperty("lastUpdate", now());
        mirror(t, u.email);
        r.json(200, Map.of("dateRemove", now()));
    }
}

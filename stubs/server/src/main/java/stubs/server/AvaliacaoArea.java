// Stand-in for the app's backend server (its real server can't be had), written for the tests
// and the README's run command. The "avaliacao" area (AvaliacaoApi): a trainer's physical
// assessments per student, stored as Store docs of kind "avaliacao"; delete is PUT ?d&v.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

final class AvaliacaoArea implements Area {
    static final String KIND = "avaliacao";
    private final Store store;

    AvaliacaoArea(Store store) { this.store = store; }

    @Override
    public void handle(Request r) throws IOException {
        Store.User u = r.requireUser();
        if (u == null) return;
        switch (r.route()) {
            case "GET aluno/count" -> count(r, u);
            case "GET aluno2" -> list(r, u, null);
            case "POST lastupdate-aluno" -> list(r, u, r.query("date"));
            case "GET " -> get(r, u);
            case "POST salvar" -> save(r, u);
            case "PUT " -> delete(r, u);
            default -> r.notFound();
        }
    }

    /** The student of the query's d/v: the trainer's own, or the student account's own record. */
    static Store.Student student(Store store, Store.User u, String d, String v) {
        for (Store.Student s : store.students(null, null)) {
            if (s.d.equals(d) && s.v.equals(v)
                    && (s.trainer.equalsIgnoreCase(u.email) || s.email.equalsIgnoreCase(u.email))) return s;
        }
        return null;
    }

    static JsonObject studentJson(Store.Student s) {
        JsonObject o = new JsonObject();
        o.addProperty("id", s.id);
        o.addProperty("nome", s.nome);
        o.addProperty("email", s.email);
        o.addProperty("status", s.status);
        o.add("sexo", s.data.get("sexo"));
        o.add("dataNascimento", s.data.get("dataNascimento"));
        JsonArray ids = new JsonArray();
        ids.add(s.d);
        ids.add(s.v);
        o.add("idEncrypt", ids);
        return o;
    }

    private List<Store.Doc> docsOf(Store.Student s) {
        return store.docs(KIND).stream().filter(d -> d.json.get("alunoId").getAsLong() == s.id).toList();
    }

    private Store.Doc doc(Store.User u, String d, String v) {
        for (Store.Doc doc : store.docs(KIND)) {
            if (String.valueOf(doc.id).equals(d) && doc.json.get("v").getAsString().equals(v)) {
                Store.Student s = studentOf(store, doc);
                if (s != null && (s.trainer.equalsIgnoreCase(u.email) || s.email.equalsIgnoreCase(u.email))) return doc;
            }
        }
        return null;
    }

    private static Store.Student byId(Store store, long id) {
        return store.students(null, null).stream().filter(s -> s.id == id).findFirst().orElse(null);
    }

    /** The student an assessment is about (its alunoId), or null. */
    static Store.Student studentOf(Store store, Store.Doc a) {
        return byId(store, a.json.get("alunoId").getAsLong());
    }

    /** AvaliacaoModel as the app reads it: dates as text, the id pair, the student embedded. */
    private JsonObject out(Store.Doc doc) {
        JsonObject o = doc.json.deepCopy();
        o.remove("alunoId");
        o.remove("v");
        o.addProperty("id", doc.id);
        JsonArray ids = new JsonArray();
        ids.add(String.valueOf(doc.id));
        ids.add(doc.json.get("v").getAsString());
        o.add("idEncrypt", ids);
        o.add("aluno", studentJson(studentOf(store, doc)));
        return o;
    }

    private void count(Request r, Store.User u) throws IOException {
        Store.Student s = student(store, u, r.query("d"), r.query("v"));
        if (s == null) { r.text(404, "Aluno não encontrado"); return; }
        JsonObject o = new JsonObject();
        o.addProperty("count", String.valueOf(docsOf(s).size()));
        r.json(200, o);
    }

    /** All of a student's assessments, newest first; with since, only those changed after it. */
    private void list(Request r, Store.User u, String since) throws IOException {
        Store.Student s = student(store, u, r.query("d"), r.query("v"));
        if (s == null) { r.text(404, "Aluno não encontrado"); return; }
        JsonArray out = new JsonArray();
        docsOf(s).stream()
                .filter(d -> since == null || d.json.get("lastUpdate").getAsString().compareTo(since) > 0)
                .sorted((a, b) -> b.json.get("data").getAsString().compareTo(a.json.get("data").getAsString()))
                .forEach(d -> out.add(out(d)));
        r.json(200, out);
    }

    private void get(Request r, Store.User u) throws IOException {
        Store.Doc doc = doc(u, r.query("d"), r.query("v"));
        if (doc == null) { r.text(404, "Avaliação não encontrada"); return; }
        r.json(200, out(doc));
    }

    /** New (no id pair) or update; the date is required. */
    private void save(Request r, Store.User u) throws IOException {
        if (!u.isTrainer()) { r.text(403, "Somente o treinador salva avaliações"); return; }
        JsonObject in = r.json();
        String data = day(in.get("data"));
        if (data == null) { r.text(400, "A data da avaliação é obrigatória"); return; }
        JsonArray ids = in.has("idEncrypt") && in.get("idEncrypt").isJsonArray() ? in.getAsJsonArray("idEncrypt") : null;
        Store.Doc doc;
        if (ids != null && ids.size() == 2) {
            doc = doc(u, ids.get(0).getAsString(), ids.get(1).getAsString());
            if (doc == null) { r.text(404, "Avaliação não encontrada"); return; }
            store.touch(u.email, KIND);
        } else {
            JsonObject aluno = in.getAsJsonObject("aluno");
            Store.Student s = aluno == null ? null : byId(store, aluno.get("id").getAsLong());
            if (s == null || !s.trainer.equalsIgnoreCase(u.email)) { r.text(400, "Aluno não encontrado"); return; }
            JsonObject json = new JsonObject();
            json.addProperty("alunoId", s.id);
            json.addProperty("v", Store.randomHex(8));
            json.addProperty("liberarAnamnese", false);
            doc = store.save(KIND, u.email, json);
        }
        doc.json.addProperty("data", data);
        JsonElement re = in.get("dataReavaliacao");
        if (re == null || re.isJsonNull()) doc.json.remove("dataReavaliacao");
        else doc.json.addProperty("dataReavaliacao", day(re));
        doc.json.addProperty("lastUpdate", now());
        r.json(200, out(doc));
    }

    private void delete(Request r, Store.User u) throws IOException {
        Store.Doc doc = doc(u, r.query("d"), r.query("v"));
        if (doc == null || !u.isTrainer()) { r.text(404, "Avaliação não encontrada"); return; }
        store.docs(KIND).remove(doc);
        store.touch(u.email, KIND);
        JsonObject o = new JsonObject();
        o.addProperty("dateRemove", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        r.json(200, o);
    }

    /** The app sends dates as epoch milliseconds; kept as "yyyy-MM-dd". */
    private static String day(JsonElement e) {
        if (e == null || e.isJsonNull()) return null;
        if (e.getAsJsonPrimitive().isNumber()) return new SimpleDateFormat("yyyy-MM-dd").format(new Date(e.getAsLong()));
        return e.getAsString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}

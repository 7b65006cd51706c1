// Stand-in for the app's backend server (its real server can't be had), written for the tests
// and the README's run command. The student's side and workout feedback: the student's own record,
// released workouts with their exercises and series, saving loads, finishing a workout (a feedback),
// the workout PDF, the feedback lists/reply/close/count, and the pending-anamnese check.
// It is chained in front of whatever handler another area name already had (see chain()).
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;


public final class StudentArea implements Area {
    /** The area names this class serves routes of. */
    public static final String[] AREAS = {"aluno", "treino", "historico", "avaliacao"};
    private static final java.util.Set<String> SHARED = java.util.Set.of(
            "aluno GET ", "aluno GET avatar3", "aluno POST salvar2", "treino GET ", "treino GET aluno2", "treino GET serie",
            "treino POST treinoexercicio/salvar");

    private final Store store;
    private final String name;
    private final Area next;

    private StudentArea(Store store, String name, Area next) {
        this.store = store; this.name = name; this.next = next;
    }

    /** This area's routes of name first, then what the earlier handler (may be null) serves. */
    public static Area chain(Store store, String name, Area next) {
        return new StudentArea(store, name, next);
    }

    private static long nextId = 10_000;

    // ---- seeding (tests, run command) ----

    /** A released workout of a student: exercises as {name, link, series "rep/carga;rep/carga" or ""}. */
    public static JsonObject addWorkout(Store st, Store.Student s, String nome, String observacao, String[]... exercises) {
        JsonObject t = new JsonObject();
        t.addProperty("nome", nome);
        t.addProperty("observacao", observacao);
        t.addProperty("liberarAluno", true);
        t.addProperty("alunoRef", s.id);
        JsonObject aluno = new JsonObject();
        aluno.addProperty("id", s.id);
        aluno.addProperty("nome", s.nome);
        aluno.addProperty("email", s.email);
        t.add("aluno", aluno);
        JsonArray tes = new JsonArray();
        int pos = 0;
        for (String[] ex : exercises) {
            JsonObject te = new JsonObject();
            long id = nextId++;
            te.addProperty("id", id);
            te.add("idEncrypt", pair(String.valueOf(id), "te" + id));
            te.addProperty("posicao", pos++);
            JsonObject e = new JsonObject();
            e.addProperty("id", nextId++);
            e.addProperty("nome", ex[0]);
            if (ex[1] != null) e.addProperty("link", ex[1]);
            te.add("exercicio", e);
            JsonArray series = new JsonArray();
            int sp = 0;
            for (String rc : ex[2].isEmpty() ? new String[0] : ex[2].split(";")) {
                JsonObject se = new JsonObject();
                se.addProperty("id", nextId++);
                se.addProperty("repeticao", rc.split("/")[0]);
                se.addProperty("carga", rc.split("/").length > 1 ? rc.split("/")[1] : "");
                se.addProperty("intervalo", "60s");
                se.addProperty("posicao", sp++);
                series.add(se);
            }
            te.add("listaSeries", series);
            tes.add(te);
        }
        t.add("listTreinoExercicio", tes);
        Store.Doc d = st.save("treino", s.trainer, t);
        t.addProperty("id", d.id);
        t.add("idEncrypt", pair(String.valueOf(d.id), "t" + d.id));
        st.touch(s.email, "treino");
        st.touch(s.email, "aluno");
        return t;
    }

    /** A workout feedback (historico) of a student, as the finish form would send it. */
    public static JsonObject addFeedback(Store st, Store.Student s, String treino, String feedback, int rating) {
        JsonObject h = new JsonObject();
        h.addProperty("data", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        h.addProperty("feedback", feedback);
        h.addProperty("rating", rating);
        h.addProperty("nomeTreino", treino);
        return saveFeedback(st, s, h);
    }

    /** Marks an assessment's anamnese as waiting for the student's answers (as the trainer's "Enviar" does). */
    public static void addPendingAnamnese(Store.Doc avaliacao) {
        avaliacao.json.addProperty("anamnesePendente", true);
    }

    private static JsonObject saveFeedback(Store st, Store.Student s, JsonObject h) {
        JsonObject aluno = new JsonObject();
        aluno.addProperty("id", s.id);
        aluno.addProperty("nome", s.nome);
        aluno.add("idEncrypt", pair(s.d, s.v));
        h.add("aluno", aluno);
        JsonObject treino = h.has("treino") ? h.getAsJsonObject("treino") : new JsonObject();
        if (h.has("nomeTreino")) treino.addProperty("nome", h.get("nomeTreino").getAsString());
        h.add("treino", treino);
        h.addProperty("alunoRef", s.id);
        h.addProperty("resolver", true);
        h.addProperty("respondido", false);
        Store.Doc d = st.save("historico", s.trainer, h);
        h.addProperty("id", d.id);
        return h;
    }

    private static JsonArray pair(String a, String b) {
        JsonArray p = new JsonArray();
        p.add(a);
        p.add(b);
        return p;
    }

    // ---- serving ----

    @Override
    public void handle(Request r) throws IOException {
        String route = name + " " + r.route();
        // Routes the trainer's screens share go on to the trainer's areas unless a student asks.
        Store.User caller = r.user();
        if (SHARED.contains(route) && (caller == null || !"A".equals(caller.tipo)) && next != null) {
            next.handle(r);
            return;
        }
        switch (route) {
            case "aluno GET " -> ownRecord(r);
            case "aluno GET avatar3" -> ownAvatar(r);
            case "aluno POST salvar2" -> saveOwnRecord(r);
            case "treino GET aluno2" -> workouts(r);
            case "treino GET " -> workout(r);
            case "treino GET serie" -> series(r);
            case "treino POST treinoexercicio/salvar" -> saveLoads(r);
            case "treino POST finalizar" -> finish(r);
            case "treino POST rel" -> pdf(r);
            case "historico GET countAllAluno" -> countFeedbacks(r);
            case "historico GET aluno-resolver" -> studentFeedbacks(r);
            case "historico GET all-resolver" -> trainerFeedbacks(r);
            case "historico POST responder" -> reply(r);
            case "historico POST finalizar" -> close(r);
            case "avaliacao GET countAnamnese" -> countAnamnese(r);
            case "avaliacao GET anamnese-pendente" -> pendingAnamnese(r);
            default -> {
                if (next != null) next.handle(r); else r.notFound();
            }
        }
    }

    /** The caller's student record named by ?d&v: the student themself or their trainer. */
    private Store.Student student(Request r) throws IOException {
        Store.User u = r.requireUser();
        if (u == null) return null;
        for (Store.Student s : store.students(null, null)) {
            if (s.d.equals(r.query("d")) && s.v.equals(r.query("v"))
                    && (s.email.equalsIgnoreCase(u.email) || s.trainer.equalsIgnoreCase(u.email))) return s;
        }
        r.text(400, "Aluno não encontrado.");
        return null;
    }

    private void ownRecord(Request r) throws IOException {
        Store.Student s = student(r);
        if (s == null) return;
        // The record's form fields (phone, sex, birth date, avatar) as the trainer saved them.
        JsonObject o = s.data.deepCopy();
        o.remove("avatarByte64String");
        o.remove("appID"); // the trainer's device's local key
        o.addProperty("id", s.id);
        o.addProperty("nome", s.nome);
        o.addProperty("email", s.email);
        o.addProperty("status", s.status);
        o.addProperty("bloquearAcesso", s.bloquearAcesso);
        o.add("idEncrypt", pair(s.d, s.v));
        o.addProperty("totalTreinos", workoutsOf(s).size());
        r.json(200, o);
    }

    /** {"b": the student's own avatar}, JSON null without one (as the trainer's route answers). */
    private void ownAvatar(Request r) throws IOException {
        Store.Student s = student(r);
        if (s == null) return;
        JsonObject o = new JsonObject();
        o.add("b", s.data.get("avatar"));
        r.json(200, s.data.has("avatar") ? o : null);
    }

    /** The student saves their own record (the form's fields; status and access stay the trainer's). */
    private void saveOwnRecord(Request r) throws IOException {
        Store.User u = r.requireUser();
        if (u == null) return;
        JsonObject b = r.json();
        String nome = Request.str(b, "nome");
        if (nome == null) { r.text(400, "Informe o nome do aluno."); return; }
        for (Store.Student s : store.students(null, u.email)) {
            if (!b.has("id") || s.id != b.get("id").getAsLong()) continue;
            AlunoArea.fill(s, b, nome);
            s.changed = new Date();
            store.touch(s.trainer, "aluno");
            r.json(200, AlunoArea.model(s, true));
            return;
        }
        r.text(400, "Aluno não encontrado.");
    }

    private List<JsonObject> workoutsOf(Store.Student s) {
        List<JsonObject> out = new ArrayList<>();
        for (Store.Doc d : store.docs("treino")) {
            JsonElement ref = d.json.get("alunoRef");
            if (ref != null && ref.getAsLong() == s.id && d.json.get("liberarAluno").getAsBoolean()) out.add(d.json);
        }
        return out;
    }

    private void workouts(Request r) throws IOException {
        Store.Student s = student(r);
        if (s == null) return;
        JsonArray out = new JsonArray();
        for (JsonObject t : workoutsOf(s)) {
            JsonObject c = t.deepCopy();
            c.remove("listTreinoExercicio");
            out.add(c);
        }
        r.json(200, out);
    }

    private JsonObject workoutById(Request r) throws IOException {
        if (r.requireUser() == null) return null;
        for (Store.Doc d : store.docs("treino")) {
            if (String.valueOf(d.id).equals(r.query("d")) && ("t" + d.id).equals(r.query("v"))) return d.json;
        }
        r.text(400, "Treino não encontrado.");
        return null;
    }

    private void workout(Request r) throws IOException {
        JsonObject t = workoutById(r);
        if (t == null) return;
        // The series come separately (GET serie).
        JsonObject c = t.deepCopy();
        for (JsonElement te : c.getAsJsonArray("listTreinoExercicio")) te.getAsJsonObject().remove("listaSeries");
        r.json(200, c);
    }

    private JsonObject exercise(String id) {
        for (Store.Doc d : store.docs("treino")) {
            if (!d.json.has("listTreinoExercicio")) continue;
            for (JsonElement te : d.json.getAsJsonArray("listTreinoExercicio")) {
                if (te.getAsJsonObject().get("id").getAsString().equals(id)) return te.getAsJsonObject();
            }
        }
        return null;
    }

    private void series(Request r) throws IOException {
        if (r.requireUser() == null) return;
        JsonObject te = exercise(r.query("d"));
        if (te == null) { r.text(400, "Exercício não encontrado."); return; }
        r.json(200, te.getAsJsonArray("listaSeries"));
    }

    /** A TreinoExercicioModel with its series: the loads the student logged are kept. */
    private void saveLoads(Request r) throws IOException {
        Store.User u = r.requireUser();
        if (u == null) return;
        JsonObject in = r.json();
        JsonObject te = exercise(in.get("id").getAsString());
        if (te == null) { r.text(400, "Exercício não encontrado."); return; }
        for (JsonElement se : te.getAsJsonArray("listaSeries")) {
            for (JsonElement ne : in.getAsJsonArray("listaSeries")) {
                if (ne.getAsJsonObject().get("id").getAsLong() == se.getAsJsonObject().get("id").getAsLong()) {
                    se.getAsJsonObject().add("carga", ne.getAsJsonObject().get("carga"));
                }
            }
        }
        store.touch(u.email, "treino");
        r.json(200, te);
    }

    /** HistoricoModel {data "yyyy-MM-dd HH:mm", feedback, rating, treino.id, aluno.id}: stored as a feedback. */
    private void finish(Request r) throws IOException {
        Store.User u = r.requireUser();
        if (u == null) return;
        JsonObject h = r.json();
        String feedback = Request.str(h, "feedback");
        int rating = h.has("rating") ? h.get("rating").getAsInt() : 0;
        if (feedback == null || rating < 1 || rating > 5 || Request.str(h, "data") == null) {
            r.text(400, "Informe a data, a avaliação (1 a 5) e o feedback.");
            return;
        }
        long alunoId = h.getAsJsonObject("aluno").get("id").getAsLong();
        long treinoId = h.getAsJsonObject("treino").get("id").getAsLong();
        for (Store.Student s : store.students(null, u.email)) {
            if (s.id != alunoId) continue;
            for (Store.Doc d : store.docs("treino")) {
                if (d.id == treinoId) h.addProperty("nomeTreino", d.json.get("nome").getAsString());
            }
            saveFeedback(store, s, h);
            r.empty(200);
            return;
        }
        r.text(400, "Aluno não encontrado.");
    }

    /** The workout as a PDF (PDFBox): name, observation, exercises with their series. */
    private void pdf(Request r) throws IOException {
        JsonObject t = workoutById(r);
        if (t == null) return;
        try (PDDocument doc = new PDDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            PDPage page = new PDPage();
            doc.addPage(page);
            try (PDPageContentStream c = new PDPageContentStream(doc, page)) {
                c.beginText();
                c.setFont(PDType1Font.HELVETICA, 12);
                c.setLeading(16);
                c.newLineAtOffset(50, 740);
                c.showText("Treino: " + t.get("nome").getAsString());
                for (JsonElement te : t.getAsJsonArray("listTreinoExercicio")) {
                    JsonObject o = te.getAsJsonObject();
                    StringBuilder line = new StringBuilder(o.getAsJsonObject("exercicio").get("nome").getAsString());
                    for (JsonElement se : o.getAsJsonArray("listaSeries")) {
                        line.append("  ").append(se.getAsJsonObject().get("repeticao").getAsString())
                                .append("x").append(se.getAsJsonObject().get("carga").getAsString());
                    }
                    c.newLine();
                    c.showText(line.toString());
                }
                c.endText();
            }
            doc.save(out);
            r.bytes(200, "application/pdf", out.toByteArray());
        }
    }

    private List<Store.Doc> feedbacksOf(Store.Student s) {
        List<Store.Doc> out = new ArrayList<>();
        for (Store.Doc d : store.docs("historico")) {
            if (d.json.get("alunoRef").getAsLong() == s.id) out.add(d);
        }
        return out;
    }

    private void countFeedbacks(Request r) throws IOException {
        Store.Student s = student(r);
        if (s == null) return;
        JsonObject o = new JsonObject();
        o.addProperty("count", String.valueOf(feedbacksOf(s).size()));
        r.json(200, o);
    }

    private void studentFeedbacks(Request r) throws IOException {
        Store.Student s = student(r);
        if (s == null) return;
        JsonArray out = new JsonArray();
        // The student's list holds the answered feedbacks not closed yet (the trainer's answers).
        for (Store.Doc d : feedbacksOf(s)) {
            if (d.json.get("respondido").getAsBoolean() && d.json.get("resolver").getAsBoolean()) out.add(d.json);
        }
        r.json(200, out);
    }

    /** The trainer's open (not closed) feedbacks, newest first, paged by offset/limit. */
    private void trainerFeedbacks(Request r) throws IOException {
        Store.User u = r.requireUser();
        if (u == null) return;
        int offset = Integer.parseInt(r.query("offset") == null ? "0" : r.query("offset"));
        int limit = Integer.parseInt(r.query("limit") == null ? "100" : r.query("limit"));
        List<JsonObject> open = new ArrayList<>();
        for (Store.Doc d : store.docs("historico")) {
            if (d.owner.equalsIgnoreCase(u.email) && d.json.get("resolver").getAsBoolean()) open.add(0, d.json);
        }
        JsonArray out = new JsonArray();
        open.stream().skip(offset).limit(limit).forEach(out::add);
        r.json(200, out);
    }

    /** The feedback of id in.id that is the caller's: their student's (trainer) or their own (student). */
    private Store.Doc ownFeedback(Request r, JsonObject in) throws IOException {
        Store.User u = r.requireUser();
        if (u == null) return null;
        for (Store.Doc d : store.docs("historico")) {
            if (in.has("id") && d.id == in.get("id").getAsLong() && (d.owner.equalsIgnoreCase(u.email)
                    || store.students(null, u.email).stream().anyMatch(s -> s.id == d.json.getAsJsonObject("aluno").get("id").getAsLong()))) return d;
        }
        r.text(400, "Feedback não encontrado.");
        return null;
    }

    private void reply(Request r) throws IOException {
        JsonObject in = r.json();
        Store.Doc d = ownFeedback(r, in);
        if (d == null) return;
        if (Request.str(in, "resposta") == null) { r.text(400, "É obrigatório informar a resposta"); return; }
        d.json.addProperty("resposta", Request.str(in, "resposta"));
        d.json.addProperty("respondido", true);
        d.json.addProperty("dataResposta", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        store.touch(d.owner, "historico");
        r.json(200, d.json);
    }

    private void close(Request r) throws IOException {
        Store.Doc d = ownFeedback(r, r.json());
        if (d == null) return;
        d.json.addProperty("resolver", false);
        store.touch(d.owner, "historico");
        r.json(200, d.json);
    }

    private List<Store.Doc> pendingOf(Store.Student s) {
        List<Store.Doc> out = new ArrayList<>();
        for (Store.Doc d : store.docs("avaliacao")) {
            if (d.json.get("alunoId").getAsLong() == s.id && d.json.has("anamnesePendente")) out.add(d);
        }
        return out;
    }

    private void countAnamnese(Request r) throws IOException {
        Store.Student s = student(r);
        if (s == null) return;
        JsonObject o = new JsonObject();
        o.addProperty("count", String.valueOf(pendingOf(s).size()));
        r.json(200, o);
    }

    private void pendingAnamnese(Request r) throws IOException {
        Store.Student s = student(r);
        if (s == null) return;
        List<Store.Doc> p = pendingOf(s);
        if (p.isEmpty()) { r.text(400, "Nenhuma anamnese pendente."); return; }
        JsonObject o = new JsonObject();
        o.add("idAvaliacaoEncrypt", pair(String.valueOf(p.get(0).id), p.get(0).json.get("v").getAsString()));
        o.addProperty("idAvaliacao", p.get(0).id);
        r.json(200, o);
    }
}

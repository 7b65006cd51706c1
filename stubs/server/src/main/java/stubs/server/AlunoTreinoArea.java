// Stand-in for the app's backend server (its real server can't be had), written for the tests
// and the README's run command. The "aluno" area's route the workout lists use: the students
// whose workouts changed since a date (StubServer hands it this route alone); and the student
// record helpers the workout and history areas share.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.io.IOException;

public final class AlunoTreinoArea implements Area {
    private final Store store;

    public AlunoTreinoArea(Store store) { this.store = store; }

    @Override
    public void handle(Request r) throws IOException {
        Store.User u = r.requireUser();
        if (u == null) return;
        switch (r.route()) {
            case "POST lastupdate-treinos" -> {
                // "yyyy-MM-dd HH:mm": students with a workout changed in or after that minute
                long since = TreinoListaArea.parse(r.query("date")).getTime();
                JsonArray out = new JsonArray();
                for (Store.Student s : store.students(u.email, null)) {
                    for (Store.Doc t : TreinoListaArea.ofStudent(store, s)) {
                        if (TreinoListaArea.parse(t.json.get("lastUpdate").getAsString()).getTime() >= since) {
                            out.add(json(s));
                            break;
                        }
                    }
                }
                r.json(200, out);
            }
            default -> r.notFound();
        }
    }

    /** A student record as the app's AlunoModel reads it. */
    static JsonObject json(Store.Student s) {
        JsonObject j = new JsonObject();
        j.addProperty("id", s.id);
        j.addProperty("nome", s.nome);
        j.addProperty("email", s.email);
        JsonArray ids = new JsonArray();
        ids.add(s.d);
        ids.add(s.v);
        j.add("idEncrypt", ids);
        j.addProperty("status", s.status);
        j.addProperty("bloquearAcesso", s.bloquearAcesso);
        return j;
    }

    /** The record [d, v] if the user is its trainer or the student themself, else null. */
    static Store.Student student(Store store, Store.User u, String d, String v) {
        for (Store.Student s : store.students(null, null)) {
            if (s.d.equals(d) && s.v.equals(v)
                    && (s.trainer.equalsIgnoreCase(u.email) || s.email.equalsIgnoreCase(u.email))) return s;
        }
        return null;
    }
}

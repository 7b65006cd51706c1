// Stand-in for the app's backend server (its real server can't be had), written for the tests
// and the README's run command. The "historico" area: the trainer's workout history (each time a
// student finished a workout, with feedback, rating and the trainer's answer), all of it or one
// student's, newer than a lastUpdate. Entries are Store docs of kind "historico" owned by the
// trainer's e-mail.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.io.IOException;
import java.util.Date;

public final class HistoricoArea implements Area {
    private final Store store;

    public HistoricoArea(Store store) { this.store = store; }

    @Override
    public void handle(Request r) throws IOException {
        Store.User u = r.requireUser();
        if (u == null) return;
        Long since = r.query("lastUpdate") == null ? null : Long.parseLong(r.query("lastUpdate"));
        switch (r.route()) {
            case "GET all" -> r.json(200, list(u, null, since));
            case "GET all-aluno2" -> {
                Store.Student s = AlunoTreinoArea.student(store, u, r.query("d"), r.query("v"));
                if (s == null) { r.text(404, "Aluno não encontrado"); return; }
                r.json(200, list(u, s, since));
            }
            default -> r.notFound();
        }
    }

    private JsonArray list(Store.User u, Store.Student s, Long since) {
        JsonArray out = new JsonArray();
        for (Store.Doc h : store.docs("historico")) {
            if (!h.owner.equalsIgnoreCase(u.email)) continue;
            if (s != null && h.json.getAsJsonObject("aluno").get("id").getAsLong() != s.id) continue;
            if (since != null && h.json.get("lastUpdate").getAsLong() <= since) continue;
            out.add(h.json);
        }
        return out;
    }

    /** Records that a student finished a workout ("yyyy-MM-dd HH:mm"); resposta may be null. */
    public static JsonObject addHistorico(Store store, String trainer, Store.Student s, JsonObject treino,
                                          String data, String feedback, int rating, String resposta) {
        JsonObject j = new JsonObject();
        j.addProperty("data", data);
        j.addProperty("feedback", feedback);
        j.addProperty("rating", rating);
        if (resposta != null) {
            j.addProperty("resposta", resposta);
            j.addProperty("dataResposta", data);
        }
        j.addProperty("respondido", resposta != null);
        j.addProperty("lastUpdate", new Date().getTime());
        j.add("aluno", AlunoTreinoArea.json(s));
        JsonObject t = new JsonObject();
        t.addProperty("id", treino.get("id").getAsLong());
        t.addProperty("nome", treino.get("nome").getAsString());
        j.add("treino", t);
        j.addProperty("nomeTreino", treino.get("nome").getAsString());
        Store.Doc d = store.save("historico", trainer, j);
        j.addProperty("id", d.id);
        return j;
    }
}

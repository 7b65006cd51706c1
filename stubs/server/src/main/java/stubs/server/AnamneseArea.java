// Stand-in for the app's backend server (its real server can't be had), written for the tests
// and the README's run command. The "anamnese" area (AnamneseApi): the questionnaire of an
// assessment, filled by the trainer or answered by the student; "enviar-aluno" e-mails the
// student a request to answer it.
package stubs.server;

import com.google.gson.JsonElement;
import java.io.IOException;

final class AnamneseArea extends SectionArea {
    AnamneseArea(Store store) { super(store, "anamnese"); }

    @Override
    protected boolean calc(Request r, String[] seg) throws IOException {
        if (!r.route().equals("POST enviar-aluno")) return false;
        long a = assessmentId(r.query("d"), r.query("v"));
        String to = null;
        for (Store.Doc doc : store.docs("avaliacao")) {
            long id = doc.json.has("id") ? doc.json.get("id").getAsLong() : doc.id;
            JsonElement aluno = doc.json.get("aluno");
            if (id == a && aluno != null && aluno.isJsonObject()) to = Request.str(aluno.getAsJsonObject(), "email");
        }
        store.send("email", to != null ? to : "aluno da avaliação " + a,
                "Seu treinador pediu que você responda a anamnese no app.", null);
        r.empty(200);
        return true;
    }
}

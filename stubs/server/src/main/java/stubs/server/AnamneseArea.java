// Stand-in for the app's backend server (its real server can't be had), written for the tests
// and the README's run command. The "anamnese" area (AnamneseApi): the questionnaire of an
// assessment, filled by the trainer or answered by the student; "enviar-aluno" e-mails the
// student a request to answer it, pending until the student's answers are saved.
package stubs.server;

import com.google.gson.JsonObject;
import java.io.IOException;

final class AnamneseArea extends SectionArea {
    AnamneseArea(Store store) { super(store, "anamnese"); }

    @Override
    protected boolean calc(Request r, String[] seg) throws IOException {
        if (!r.route().equals("POST enviar-aluno")) return false;
        Store.Doc a = PhotoArea.assessment(store, r.user(), r.query("d"), r.query("v"));
        if (a == null) { r.text(404, "Avaliação não encontrada"); return true; }
        a.json.addProperty("anamnesePendente", true);
        store.send("email", AvaliacaoArea.studentOf(store, a).email,
                "Seu treinador pediu que você responda a anamnese no app.", null);
        r.empty(200);
        return true;
    }

    /** Answers saved by someone other than the assessment's trainer (its student) end the request. */
    @Override
    protected void onSaved(Request r, JsonObject body) {
        for (Store.Doc a : store.docs("avaliacao")) {
            if (a.id == PhotoArea.avaliacaoId(body) && !a.owner.equalsIgnoreCase(r.user().email)) a.json.remove("anamnesePendente");
        }
    }
}

// Stand-in for the app's backend server (its real server can't be had), written for the tests
// and the README's run command. The "update" area (UpdateInterface): when a trainer's data last
// changed, per section, as "ddMMyyyy-HHmmss".
package stubs.server;

import com.google.gson.JsonObject;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

final class UpdateArea implements Area {
    /** UpdateModel field → the Store kinds whose changes it reports. */
    private static final String[][] SECTIONS = {
            {"lastUpdateAlunos", "aluno"},
            {"lastUpdateTreinos", "treino"},
            {"lastUpdateExercicios", "exercicio"},
            {"lastUpdateAgenda", EventArea.EVENT_TYPES, EventArea.EVENTS},
            {"lastUpdateGeral", "avaliacao", "historico"},
    };
    private final Store store;
    /** The standard exercise library's date (lastUpdateGeral): the server has it from its start. */
    private final Date started = new Date();

    UpdateArea(Store store) { this.store = store; }

    @Override
    public void handle(Request r) throws IOException {
        switch (r.route()) {
            case "POST last-treinador", "POST last" -> last(r);
            default -> r.notFound();
        }
    }

    private void last(Request r) throws IOException {
        Store.User u = r.requireUser();
        if (u == null) return;
        SimpleDateFormat format = new SimpleDateFormat("ddMMyyyy-HHmmss");
        JsonObject out = new JsonObject();
        Date newest = new Date(0);
        for (String[] section : SECTIONS) {
            Date latest = section[0].equals("lastUpdateGeral") ? started : null;
            for (int i = 1; i < section.length; i++) {
                Date d = store.changedAt(u.email, section[i]);
                if (d != null && (latest == null || d.after(latest))) latest = d;
            }
            if (latest == null) continue;
            out.addProperty(section[0], format.format(latest));
            if (latest.after(newest)) newest = latest;
        }
        out.addProperty("lastUpdate", format.format(newest));
        r.json(200, out);
    }
}

// Stand-in for the app's backend server (its real server can't be had), written for the tests
// and the README's run command. The "avaliador" area (AvaliadorApi): the trainer's own profile
// (name, site, contact, logo) shown on their students' screens and reports.
package stubs.server;

import com.google.gson.JsonObject;
import java.io.IOException;

final class AvaliadorArea implements Area {
    private final Store store;

    AvaliadorArea(Store store) { this.store = store; }

    @Override
    public void handle(Request r) throws IOException {
        Store.User u = r.requireUser();
        if (u == null) return;
        switch (r.route()) {
            case "GET " -> r.json(200, model(u));
            case "POST salvar" -> save(r, u);
            default -> r.notFound();
        }
    }

    private static JsonObject model(Store.User u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("nome", u.nome);
        o.addProperty("site", u.site);
        o.addProperty("contato", u.contato);
        o.addProperty("logo", u.logo);
        return o;
    }

    /** Saves the sent fields; a new logo comes as a base64 data URI in logoByte64String. */
    private void save(Request r, Store.User u) throws IOException {
        JsonObject b = r.json();
        if (Request.str(b, "nome") != null) u.nome = Request.str(b, "nome");
        u.site = Request.str(b, "site");
        u.contato = Request.str(b, "contato");
        String logo = Request.str(b, "logoByte64String");
        if (logo != null) u.logo = logo.replaceFirst("^data:image/[a-z]+;base64,", "");
        r.json(200, model(u));
    }
}

// Stand-in for the app's backend server (its real server can't be had), written for the tests
// and the README's run command. The "pagamento" area (PagamentoApi): the trainer's current plan.
package stubs.server;

import com.google.gson.JsonObject;
import java.io.IOException;

final class PagamentoArea implements Area {
    private final Store store;

    PagamentoArea(Store store) { this.store = store; }

    @Override
    public void handle(Request r) throws IOException {
        switch (r.route()) {
            case "GET v2", "GET " -> plan(r);
            default -> r.notFound();
        }
    }

    /** PagamentoModel: a subscriber's plan is active, anyone else's is not. */
    private void plan(Request r) throws IOException {
        Store.User u = r.requireUser();
        if (u == null) return;
        JsonObject out = new JsonObject();
        out.addProperty("plano", u.assinante ? u.plano : "Gratuito");
        out.addProperty("status", u.assinante ? "Ativo" : "Inativo");
        out.addProperty("descricao", u.assinante ? "Assinatura ativa" : "Sem assinatura");
        if (u.assinante && u.vencimento != null) out.addProperty("dataVencimento", u.vencimento);
        r.json(200, out);
    }
}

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
            case "POST google/pay" -> googlePay(r);
            case "DELETE " -> cancel(r);
            default -> r.notFound();
        }
    }

    /** PagamentoModel: a subscriber's plan is active, anyone else's is not. */
    private void plan(Request r) throws IOException {
        Store.User u = r.requireUser();
        if (u == null) return;
        JsonObject out = new JsonObject();
        out.addProperty("plano", u.assinante ? u.plano : "Plano Gratuíto");
        out.addProperty("status", u.statusPagamento != null ? u.statusPagamento : u.assinante ? "Ativo" : "Inativo");
        if (u.pagador != null) out.addProperty("pagador", u.pagador);
        out.addProperty("descricao", u.assinante ? "Assinatura ativa" : "Sem assinatura");
        if (u.assinante && u.vencimento != null) out.addProperty("dataVencimento", u.vencimento);
        r.json(200, out);
    }

    /** PayModel of a Play subscription: the plan its sku names becomes the trainer's, active. */
    private void googlePay(Request r) throws IOException {
        Store.User u = r.requireUser();
        if (u == null) return;
        JsonObject b = r.json();
        String sku = Request.str(b, "idPlano");
        if (sku == null || !"Completed".equals(Request.str(b, "status"))) {
            r.text(400, "Pagamento não confirmado.");
            return;
        }
        StringBuilder name = new StringBuilder();
        for (String part : sku.split("_")) {
            if (name.length() > 0) name.append(' ');
            name.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
        }
        u.plano = name.toString();
        u.assinante = true;
        u.pagador = "Google";
        u.statusPagamento = null;
        r.empty(200);
    }

    /** DELETE: cancels the current subscription. */
    private void cancel(Request r) throws IOException {
        Store.User u = r.requireUser();
        if (u == null) return;
        u.statusPagamento = "Cancelado";
        r.empty(200);
    }
}

// Stand-in for the app's backend server (its real server can't be had), written for the tests
// and the README's run command. The "aluno" area (AlunoApi): a trainer's students — list, changes
// since a date, save (with the plan's student limit), activate, delete, one record, avatar,
// self-registration link and sending access by e-mail.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class AlunoArea implements Area {
    /** Students a trainer without a paid plan may register. */
    static final int FREE_PLAN_STUDENTS = 5;
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    private final Store store;

    AlunoArea(Store store) { this.store = store; }

    @Override
    public void handle(Request r) throws IOException {
        Store.User u = r.requireUser();
        if (u == null) return;
        switch (r.route()) {
            case "GET all" -> list(r, u, null);
            case "POST lastupdate-alunos" -> list(r, u, since(r.query("date")));
            case "POST salvar2" -> save(r, u);
            case "POST ativar" -> activate(r, u);
            case "PUT " -> delete(r, u);
            case "GET ", "GET aluno2" -> one(r, u);
            case "GET avatar3" -> avatar(r, u);
            case "GET link-cadastro" -> link(r, u);
            case "POST solicitar-acesso" -> sendAccess(r, u);
            default -> r.notFound();
        }
    }

    private static Date since(String date) {
        try {
            return date == null ? new Date(0) : new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(date);
        } catch (ParseException e) {
            return new Date(0);
        }
    }

    /** AlunoModel JSON of a record; the avatar only when asked (the list leaves it out). */
    static JsonObject model(Store.Student s, boolean withAvatar) {
        JsonObject o = s.data.deepCopy();
        if (!withAvatar) o.remove("avatar");
        o.remove("avatarByte64String");
        o.addProperty("id", s.id);
        o.addProperty("nome", s.nome);
        o.addProperty("email", s.email);
        o.addProperty("status", s.status);
        o.addProperty("bloquearAcesso", s.bloquearAcesso);
        o.addProperty("d", s.d);
        o.addProperty("v", s.v);
        JsonArray ids = new JsonArray();
        ids.add(s.d);
        ids.add(s.v);
        o.add("idEncrypt", ids);
        o.addProperty("temAvatar", s.data.has("avatar"));
        o.addProperty("lastUpdate", new SimpleDateFormat(DATE_TIME).format(s.changed));
        return o;
    }

    private void list(Request r, Store.User u, Date since) throws IOException {
        JsonArray out = new JsonArray();
        for (Store.Student s : store.students(u.email, null)) {
            // Minute precision as the app asks: a change in the asked minute is sent again.
            if (since == null || s.changed.getTime() >= since.getTime()) out.add(model(s, false));
        }
        r.json(200, out);
    }

    private Store.Student find(Store.User u, String d, String v) {
        for (Store.Student s : store.students(u.email, null)) {
            if (s.d.equals(d) && s.v.equals(v)) return s;
        }
        return null;
    }

    private Store.Student byId(Store.User u, long id) {
        for (Store.Student s : store.students(u.email, null)) if (s.id == id) return s;
        return null;
    }

    /** How many students the trainer's plan allows (-1: no limit): the number in the plan's name. */
    static int limit(Store.User u) {
        if (!u.assinante) return FREE_PLAN_STUDENTS;
        Matcher m = Pattern.compile("(\\d+)").matcher(u.plano == null ? "" : u.plano);
        return m.find() ? Integer.parseInt(m.group(1)) : -1;
    }

    private void save(Request r, Store.User u) throws IOException {
        JsonObject b = r.json();
        String nome = Request.str(b, "nome");
        if (nome == null) {
            r.text(400, "Informe o nome do aluno.");
            return;
        }
        JsonElement idEl = b.get("id");
        long id = idEl == null || idEl.isJsonNull() ? 0 : idEl.getAsLong();
        Store.Student s = id == 0 ? null : byId(u, id);
        if (s == null) {
            int limit = limit(u);
            long active = store.students(u.email, null).stream().filter(x -> !"P".equals(x.status)).count();
            if (limit >= 0 && active >= limit) {
                r.text(400, "Seu plano atual permite cadastrar até " + limit + " alunos.");
                return;
            }
            s = store.addStudent(u.email, Request.str(b, "email"), nome);
        }
        fill(s, b, nome);
        s.status = Request.str(b, "status") == null ? "A" : Request.str(b, "status");
        s.bloquearAcesso = b.has("bloquearAcesso") && !b.get("bloquearAcesso").isJsonNull()
                && b.get("bloquearAcesso").getAsBoolean();
        changed(s);
        r.json(200, model(s, true));
    }

    /** The form's fields of a saved AlunoModel (not status or access): name, phone, sex, birth date, avatar. */
    static void fill(Store.Student s, JsonObject b, String nome) {
        for (String key : new String[] {"telefone", "sexo", "dataNascimento", "appID"}) {
            if (b.has(key)) s.data.add(key, b.get(key));
        }
        // The app sends dates as epoch milliseconds and reads them back as "yyyy-MM-dd".
        JsonElement birth = b.get("dataNascimento");
        if (birth != null && birth.isJsonPrimitive() && birth.getAsJsonPrimitive().isNumber()) {
            s.data.addProperty("dataNascimento", new SimpleDateFormat("yyyy-MM-dd").format(new Date(birth.getAsLong())));
        }
        String avatar = Request.str(b, "avatarByte64String");
        if (avatar != null) s.data.addProperty("avatar", avatar.replaceFirst("^data:image/[a-z]+;base64,", ""));
        s.nome = nome;
    }

    private void changed(Store.Student s) {
        s.changed = new Date();
        store.touch(s.trainer, "aluno");
    }

    /** Pending → active; with acesso=true the student gets an e-mail with the access steps. */
    private void activate(Request r, Store.User u) throws IOException {
        JsonElement idEl = r.json().get("id");
        Store.Student s = idEl == null ? null : byId(u, idEl.getAsLong());
        if (s == null) {
            r.text(400, "Aluno não encontrado.");
            return;
        }
        s.status = "A";
        s.bloquearAcesso = false;
        changed(s);
        if ("true".equals(r.query("acesso")) && s.email != null) accessMail(u, s);
        r.json(200, model(s, false));
    }

    private void accessMail(Store.User u, Store.Student s) {
        store.send("email", s.email, u.nome + " liberou seu acesso ao app. Entre com este e-mail.", null);
    }

    /** PUT ?d&v removes the record: {idAluno, dateRemove}. */
    private void delete(Request r, Store.User u) throws IOException {
        Store.Student s = find(u, r.query("d"), r.query("v"));
        if (s == null) {
            r.text(400, "Aluno não encontrado.");
            return;
        }
        store.removeStudent(s);
        JsonObject out = new JsonObject();
        out.addProperty("idAluno", String.valueOf(s.id));
        out.addProperty("dateRemove", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        r.json(200, out);
    }

    private void one(Request r, Store.User u) throws IOException {
        Store.Student s = find(u, r.query("d"), r.query("v"));
        if (s == null) r.text(400, "Aluno não encontrado.");
        else r.json(200, model(s, true));
    }

    /** {"b": thumbnail} when the student has an avatar; JSON null otherwise. */
    private void avatar(Request r, Store.User u) throws IOException {
        Store.Student s = find(u, r.query("d"), r.query("v"));
        if (s == null || !s.data.has("avatar")) {
            r.json(200, null);
            return;
        }
        JsonObject out = new JsonObject();
        out.add("b", s.data.get("avatar"));
        r.json(200, out);
    }

    private void link(Request r, Store.User u) throws IOException {
        JsonObject out = new JsonObject();
        out.addProperty("link", "https://app.example/#/cadastro-aluno?t=" + u.id);
        r.json(200, out);
    }

    private void sendAccess(Request r, Store.User u) throws IOException {
        JsonElement idEl = r.json().get("id");
        Store.Student s = idEl == null ? null : byId(u, idEl.getAsLong());
        if (s == null || s.email == null) {
            r.text(400, "Informe o e-mail do aluno.");
            return;
        }
        accessMail(u, s);
        r.json(200, model(s, false));
    }
}

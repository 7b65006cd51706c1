// Stand-in for the app's backend server (its real server can't be had), written for the tests
// and the README's run command. The "auth" area: login, registration, password recovery,
// one-time codes (2FA and phone verification), trainer data, home totals, tokens.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.io.IOException;
import java.util.List;
import java.util.Map;

final class AuthArea implements Area {
    private static final long CODE_TTL_MS = 10 * 60 * 1000;
    private final Store store;

    AuthArea(Store store) { this.store = store; }

    @Override
    public void handle(Request r) throws IOException {
        String route = r.route();
        switch (route) {
            case "POST login-app2", "POST login3" -> login(r);
            case "POST register" -> register(r);
            case "POST solicitar-recuperar-senha" -> recoverPassword(r);
            case "POST otp-sms2" -> sendCode(r, "sms");
            case "POST otp-whts2" -> sendCode(r, "whatsapp");
            case "POST otp-verify2" -> verifyCode(r);
            case "GET otp" -> securityCode(r);
            case "POST treinador2" -> trainer(r, r.query("email"));
            case "POST treinador" -> trainer(r, r.query("ig"));
            case "POST verify" -> { if (r.requireUser() != null) r.empty(200); }
            case "POST verify2", "POST verify3" -> totals(r);
            case "POST refreshtoken" -> refresh(r);
            default -> {
                if (route.startsWith("POST firebase/")) firebase(r, r.path().substring("firebase/".length()));
                else r.notFound();
            }
        }
    }

    /** AuthModel in; AuthModel out with tokens, or with verificarTelefone/validaOTP and no tokens. */
    private void login(Request r) throws IOException {
        JsonObject b = r.json();
        Store.User u = store.user(Request.str(b, "email"));
        if (u == null || !credentialsMatch(u, b)) {
            r.text(400, "E-mail ou senha inválidos.");
            return;
        }
        JsonObject out = new JsonObject();
        out.addProperty("email", u.email);
        out.addProperty("tipo", u.tipo);
        if (u.isStudent()) {
            JsonArray list = trainersOf(u);
            out.add("listaTreinadores", list);
            out.addProperty("mais1Aluno", list.size() > 1);
            if (list.size() > 0) {
                out.addProperty("treinador", list.get(0).getAsJsonObject().get("emailTreinador").getAsString());
            }
        }
        if (u.verificarTelefone || u.validaOTP) {
            // No token yet: the app asks for a code sent to the phone (otp-sms2/otp-whts2, then otp-verify2).
            out.addProperty("verificarTelefone", u.verificarTelefone);
            out.addProperty("validaOTP", u.validaOTP);
            out.addProperty("telefone", u.telefone);
            out.addProperty("paisTelefone", u.paisTelefone);
            out.addProperty("otp", store.startPendingLogin(u));
        } else {
            String[] t = store.issueTokens(u);
            out.addProperty("token", t[0]);
            out.addProperty("refreshToken", t[1]);
        }
        r.json(200, out);
    }

    /** The password, or a Facebook/Google id the account was registered with. */
    private static boolean credentialsMatch(Store.User u, JsonObject b) {
        String pw = Request.str(b, "password");
        String fb = Request.str(b, "idFacebook"), google = Request.str(b, "idGoogle");
        return (pw != null && pw.equals(u.senha))
                || (fb != null && fb.equals(u.idFacebook))
                || (google != null && google.equals(u.idGoogle));
    }

    /** One map per trainer of a student account (pending records left out). */
    private JsonArray trainersOf(Store.User u) {
        JsonArray list = new JsonArray();
        for (Store.Student s : store.students(null, u.email)) {
            if ("P".equals(s.status)) continue;
            Store.User t = store.user(s.trainer);
            JsonObject m = new JsonObject();
            m.addProperty("emailTreinador", t.email);
            m.addProperty("nomeTreinador", t.nome);
            m.addProperty("nomeAluno", s.nome);
            m.addProperty("isAssinante", String.valueOf(t.assinante));
            m.addProperty("bloquearAcesso", String.valueOf(s.bloquearAcesso));
            list.add(m);
        }
        return list;
    }

    /** UsuarioModel in (?aluno=true|false); 400 when the e-mail is taken or fields are missing. */
    private void register(Request r) throws IOException {
        JsonObject b = r.json();
        String email = Request.str(b, "email"), senha = Request.str(b, "senha");
        if (email == null || !email.contains("@") || senha == null) {
            r.text(400, "Informe um e-mail válido e a senha.");
            return;
        }
        if (store.user(email) != null) {
            r.text(400, "Já existe um cadastro com o e-mail " + email + ".");
            return;
        }
        String tipo = Request.str(b, "tipo");
        if (!"A".equals(tipo) && !"P".equals(tipo) && !"B".equals(tipo)) {
            tipo = "true".equals(r.query("aluno")) ? "A" : "P";
        }
        Store.User u = store.addUser(tipo, email, senha, Request.str(b, "nomeCompleto"));
        u.telefone = Request.str(b, "telefone");
        u.paisTelefone = Request.str(b, "paisTelefone");
        u.idFacebook = Request.str(b, "idFacebook");
        u.idGoogle = Request.str(b, "idGoogle");
        r.json(200, Map.of("message", "Cadastro efetuado com sucesso."));
    }

    private void recoverPassword(Request r) throws IOException {
        Store.User u = store.user(r.query("email"));
        if (u == null) {
            r.text(400, "E-mail não cadastrado.");
            return;
        }
        store.send("email", u.email, "Instruções para redefinir sua senha.", null);
        r.json(200, Map.of("message", "E-mail enviado."));
    }

    /**
     * Whose code this is: the body's "user" while that user has a pending login (password checked,
     * code still due), else the caller's token. Null after a 401 reply.
     */
    private Store.User codeUser(Request r, JsonObject b) throws IOException {
        Store.User u = store.user(Request.str(b, "user"));
        if (u != null && store.hasPendingLogin(u)) return u;
        return r.requireUser();
    }

    /** OTPModel in; issues a 6-digit code to the phone; replies OTPModel whose otp names the code. */
    private void sendCode(Request r, String channel) throws IOException {
        JsonObject b = r.json();
        Store.User u = codeUser(r, b);
        if (u == null) return;
        String phone = Request.str(b, "telefone");
        if (phone == null) phone = u.telefone;
        if (phone == null) {
            r.text(400, "Telefone não informado.");
            return;
        }
        String code = Store.sixDigits(), id = Store.randomHex(16);
        store.challenges.put(id, new Store.Challenge(u.email, phone, code, System.currentTimeMillis() + CODE_TTL_MS));
        store.send(channel, phone, "Seu código de verificação: " + code, code);
        JsonObject out = new JsonObject();
        out.addProperty("user", u.email);
        out.addProperty("telefone", phone);
        out.addProperty("otp", id);
        r.json(200, out);
    }

    /**
     * OTPModel in (user, token = the otp of the send reply, code). A right code ends the login:
     * replies OTPModel with token and refreshToken. The code's phone becomes the user's when the
     * phone was to be verified (or updateTelefone is set). The user's security code (GET otp)
     * also passes, except for phone verification. Wrong or expired: 400.
     */
    private void verifyCode(Request r) throws IOException {
        JsonObject b = r.json();
        Store.User u = codeUser(r, b);
        if (u == null) return;
        String code = Request.str(b, "code"), id = Request.str(b, "token");
        Store.Challenge c = id == null ? null : store.challenges.get(id);
        boolean byPhone = c != null && c.email().equals(u.email) && c.code().equals(code)
                && c.expires() > System.currentTimeMillis();
        boolean bySecurityCode = !u.verificarTelefone && code != null && code.equals(u.securityCode);
        if (!byPhone && !bySecurityCode) {
            r.text(400, "Código inválido ou expirado.");
            return;
        }
        if (byPhone) {
            store.challenges.remove(id);
            if (u.verificarTelefone || b.has("updateTelefone") && b.get("updateTelefone").getAsBoolean()) {
                u.telefone = c.telefone();
                String country = Request.str(b, "paisTelefone");
                if (country != null) u.paisTelefone = country;
                u.verificarTelefone = false;
            }
        }
        store.endPendingLogins(u);
        String[] t = store.issueTokens(u);
        JsonObject out = new JsonObject();
        out.addProperty("user", u.email);
        out.addProperty("telefone", u.telefone);
        out.addProperty("paisTelefone", u.paisTelefone);
        out.addProperty("token", t[0]);
        out.addProperty("refreshToken", t[1]);
        r.json(200, out);
    }

    private void securityCode(Request r) throws IOException {
        Store.User u = r.requireUser();
        if (u == null) return;
        JsonObject out = new JsonObject();
        out.addProperty("user", u.email);
        out.addProperty("code", u.securityCode);
        r.json(200, out);
    }

    private void firebase(Request r, String firebaseToken) throws IOException {
        Store.User u = r.requireUser();
        if (u == null) return;
        if (firebaseToken.isBlank()) {
            r.text(400, "Token do Firebase não informado.");
            return;
        }
        u.firebaseTokens.put(firebaseToken, "true".equals(r.query("c")));
        r.empty(200);
    }

    /** ResultAvaliadorModel of a trainer (default: the caller's first trainer), with the caller's student ids. */
    private void trainer(Request r, String email) throws IOException {
        Store.User u = r.requireUser();
        if (u == null) return;
        List<Store.Student> mine = store.students(null, u.email);
        if (email == null && !mine.isEmpty()) email = mine.get(0).trainer;
        Store.User t = store.user(email);
        if (t == null || !t.isTrainer()) {
            r.text(400, "Treinador não encontrado.");
            return;
        }
        JsonObject out = new JsonObject();
        out.addProperty("nomeAvaliador", t.nome);
        out.addProperty("logo", t.logo);
        out.addProperty("whatsAppAvaliador", t.whatsApp);
        out.addProperty("instagramAvaliador", t.instagram);
        for (Store.Student s : store.students(t.email, u.email)) {
            JsonArray ids = new JsonArray();
            ids.add(s.d);
            ids.add(s.v);
            out.add("alunoId", ids);
            out.addProperty("idAluno", s.id);
        }
        r.json(200, out);
    }

    /** TotalModel of the caller as trainer: students (not pending), workouts, assessments, feedbacks. */
    private void totals(Request r) throws IOException {
        Store.User u = r.requireUser();
        if (u == null) return;
        long alunos = store.students(u.email, null).stream().filter(s -> !"P".equals(s.status)).count();
        JsonObject out = new JsonObject();
        out.addProperty("totalAlunos", alunos);
        out.addProperty("totalTreinos", store.count("treino", u.email));
        out.addProperty("totalAvaliacoes", store.count("avaliacao", u.email));
        out.addProperty("totalFeedabacks", store.count("historico", u.email));
        r.json(200, out);
    }

    /** AuthModel with refreshToken in; a new token pair out (the old pair stops working); unknown: 401. */
    private void refresh(Request r) throws IOException {
        String[] t = store.refresh(Request.str(r.json(), "refreshToken"));
        if (t == null) {
            r.text(401, "Refresh token inválido.");
            return;
        }
        Store.User u = store.userByToken(t[0]);
        JsonObject out = new JsonObject();
        out.addProperty("email", u.email);
        out.addProperty("tipo", u.tipo);
        out.addProperty("token", t[0]);
        out.addProperty("refreshToken", t[1]);
        r.json(200, out);
    }
}

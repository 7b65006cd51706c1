// Stand-in for the app's backend server (its real server can't be had), written for the tests
// and the README's run command. The in-memory data every area shares: users, trainer-student
// links, issued tokens, pending logins, one-time codes, saved records and the messages "sent".
package stubs.server;

import com.google.gson.JsonObject;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** All methods lock the store; the server handles each request under the same lock. */
public final class Store {
    /** An account. tipo: "P" trainer, "A" student, "B" both. */
    public static final class User {
        public final long id;
        public final String email;
        public String senha, nome, tipo, telefone, paisTelefone, idFacebook, idGoogle;
        /** Login asks to verify the phone first (reply flag verificarTelefone). */
        public boolean verificarTelefone;
        /** Login asks for a code sent to the phone (reply flag validaOTP). */
        public boolean validaOTP;
        /** The user's own login security code (GET auth/otp). */
        public String securityCode;
        /** Trainer side: paid plan in force (students see it as isAssinante). */
        public boolean assinante = true;
        /** The plan a subscriber pays for and its due date (dd/MM/yyyy). */
        public String plano = "Plano Mensal 50", vencimento;
        /** Who takes the payments ("Google", "PayPal", "Stripe"...) and a status other than Ativo/Inativo (e.g. "Cancelado"). */
        public String pagador, statusPagamento;
        public String logo, whatsApp, instagram, site, contato;
        /** Firebase push tokens with their "c" flag. */
        public final Map<String, Boolean> firebaseTokens = new LinkedHashMap<>();

        User(long id, String email) { this.id = id; this.email = email; }

        public boolean isTrainer() { return "P".equals(tipo) || "B".equals(tipo); }
        public boolean isStudent() { return "A".equals(tipo) || "B".equals(tipo); }
    }

    /** A student record under one trainer; [d, v] is its opaque id pair. */
    public static final class Student {
        public final long id;
        public final String d, v, trainer, email;
        public String nome;
        /** "A" active, "I" inactive, "P" pending (self-registered, not yet activated). */
        public String status = "A";
        public boolean bloquearAcesso;
        /** The rest of the record as the app saved it (AlunoModel fields: telefone, sexo, dataNascimento "yyyy-MM-dd", avatar...). */
        public final JsonObject data = new JsonObject();
        /** When the record last changed (lastupdate-alunos reports newer ones). */
        public java.util.Date changed = new java.util.Date();

        Student(long id, String v, String trainer, String email, String nome) {
            this.id = id; this.d = String.valueOf(id); this.v = v;
            this.trainer = trainer; this.email = email; this.nome = nome;
        }
    }

    /** A record saved by another area (kind e.g. "avaliacao"), owned by a trainer's e-mail. */
    public static final class Doc {
        public final long id;
        public final String owner;
        public final JsonObject json;
        Doc(long id, String owner, JsonObject json) { this.id = id; this.owner = owner; this.json = json; }
    }

    /** A message the server "sent" (SMS, WhatsApp or e-mail); code is set for one-time codes. */
    public record Sent(String channel, String to, String text, String code) {}

    /** A one-time code issued to a phone. */
    record Challenge(String email, String telefone, String code, long expires) {}

    private static final SecureRandom RANDOM = new SecureRandom();
    private long nextId = 1;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final List<Student> students = new ArrayList<>();
    private final Map<String, List<Doc>> docs = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();          // access token -> e-mail
    private final Map<String, String[]> refreshTokens = new HashMap<>(); // refresh -> {e-mail, access}
    private final Map<String, String> pendingLogins = new HashMap<>();   // ticket -> e-mail
    final Map<String, Challenge> challenges = new HashMap<>();           // challenge id -> code
    public final List<Sent> outbox = new ArrayList<>();
    /** Print each sent message on stdout (the run command turns it on). */
    public volatile boolean echo;

    private static String key(String email) {
        return email == null ? "" : email.trim().toLowerCase(Locale.ROOT);
    }

    static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    static String sixDigits() {
        return String.format("%06d", RANDOM.nextInt(1_000_000));
    }

    // ---- users and students ----

    /** Adds an account; tipo "P", "A" or "B". Returns it for further settings. */
    public synchronized User addUser(String tipo, String email, String senha, String nome) {
        if (user(email) != null) throw new IllegalArgumentException("duplicate e-mail " + email);
        User u = new User(nextId++, email.trim());
        u.tipo = tipo; u.senha = senha; u.nome = nome; u.securityCode = sixDigits();
        users.put(key(email), u);
        return u;
    }

    public synchronized User user(String email) {
        return users.get(key(email));
    }

    /** Makes studentEmail a student of trainerEmail (status "A", access not blocked). */
    public synchronized Student link(String trainerEmail, String studentEmail) {
        User s = user(studentEmail);
        Student st = new Student(nextId++, randomHex(8), user(trainerEmail).email, s.email, s.nome);
        students.add(st);
        touch(trainerEmail, "aluno");
        return st;
    }

    /** The student records of a trainer (trainerEmail) or of a student account (null, studentEmail). */
    public synchronized List<Student> students(String trainerEmail, String studentEmail) {
        List<Student> out = new ArrayList<>();
        for (Student s : students) {
            if ((trainerEmail == null || key(trainerEmail).equals(key(s.trainer)))
                    && (studentEmail == null || key(studentEmail).equals(key(s.email)))) out.add(s);
        }
        return out;
    }

    /** A student record a trainer registers (the student needs no account of their own). */
    public synchronized Student addStudent(String trainerEmail, String email, String nome) {
        Student st = new Student(nextId++, randomHex(8), user(trainerEmail).email, email, nome);
        students.add(st);
        touch(trainerEmail, "aluno");
        return st;
    }

    public synchronized void removeStudent(Student st) {
        students.remove(st);
        touch(st.trainer, "aluno");
    }

    // ---- records of other areas ----

    public synchronized Doc save(String kind, String owner, JsonObject json) {
        Doc d = new Doc(nextId++, owner, json);
        docs.computeIfAbsent(kind, k -> new ArrayList<>()).add(d);
        touch(owner, kind);
        return d;
    }

    /** When each owner's records of a kind last changed (the update area reports these). */
    private final Map<String, java.util.Date> changed = new HashMap<>();

    public synchronized void touch(String owner, String kind) {
        changed.put(key(owner) + "|" + kind, new java.util.Date());
    }

    public synchronized java.util.Date changedAt(String owner, String kind) {
        return changed.get(key(owner) + "|" + kind);
    }

    public synchronized List<Doc> docs(String kind) {
        return docs.computeIfAbsent(kind, k -> new ArrayList<>());
    }

    public synchronized long count(String kind, String owner) {
        return docs(kind).stream().filter(d -> key(owner).equals(key(d.owner))).count();
    }

    // ---- tokens ----

    /** Issues an access token and a refresh token: {token, refreshToken}. */
    public synchronized String[] issueTokens(User u) {
        String token = randomHex(24), refresh = randomHex(24);
        tokens.put(token, u.email);
        refreshTokens.put(refresh, new String[] {u.email, token});
        return new String[] {token, refresh};
    }

    public synchronized User userByToken(String token) {
        String email = token == null ? null : tokens.get(token);
        return email == null ? null : user(email);
    }

    /** Swaps a refresh token for a new pair (the old pair stops working), or null if unknown. */
    public synchronized String[] refresh(String refreshToken) {
        String[] old = refreshToken == null ? null : refreshTokens.remove(refreshToken);
        if (old == null) return null;
        tokens.remove(old[1]);
        return issueTokens(user(old[0]));
    }

    /** A login whose password was right but which still needs a phone code; returns its ticket. */
    public synchronized String startPendingLogin(User u) {
        String ticket = randomHex(16);
        pendingLogins.put(ticket, u.email);
        return ticket;
    }

    public synchronized boolean hasPendingLogin(User u) {
        return pendingLogins.containsValue(u.email);
    }

    public synchronized void endPendingLogins(User u) {
        pendingLogins.values().removeIf(u.email::equals);
    }

    // ---- messages ----

    public synchronized void send(String channel, String to, String text, String code) {
        outbox.add(new Sent(channel, to, text, code));
        if (echo) System.out.println("[stub " + channel + " to " + to + "] " + text);
    }

    /** The last message sent, or null. */
    public synchronized Sent lastSent() {
        return outbox.isEmpty() ? null : outbox.get(outbox.size() - 1);
    }
}

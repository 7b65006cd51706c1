// Stand-in for the app's backend server (its real server can't be had), written for the tests
// and the README's run command. The "exercicio" area: the standard (system) exercise library,
// each trainer's own exercises and muscle groups, exercise video uploads (kept and served).
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ExercicioArea implements Area {
    /** A muscle group; owner null = a standard (system) group. */
    static final class Group {
        final long id; final String v; final String owner; String nome;
        Group(long id, String owner, String nome) { this.id = id; this.v = Store.randomHex(8); this.owner = owner; this.nome = nome; }
    }

    /** An exercise; owner null = a standard (system) exercise. */
    static final class Exercise {
        final long id; final String v; final String owner;
        String nome, link, idVideo; Date lastUpdate = new Date();
        final Set<Long> groups = new LinkedHashSet<>();
        Exercise(long id, String owner, String nome) { this.id = id; this.v = Store.randomHex(8); this.owner = owner; this.nome = nome; }
    }

    /** Largest accepted request body (the app tells the user the 50 MB limit on a 413). */
    public static long maxBytes = 50L * 1024 * 1024;

    private final Store store;
    private long nextId = 1000;
    private final Map<Long, Group> groups = new LinkedHashMap<>();
    private final Map<Long, Exercise> exercises = new LinkedHashMap<>();
    private final Map<String, byte[]> videos = new HashMap<>();

    ExercicioArea(Store store) {
        this.store = store;
        Group peito = group(null, "Peito"), pernas = group(null, "Pernas"), costas = group(null, "Costas");
        exercise(null, "Supino Reto", "https://www.youtube.com/watch?v=rT7DgCr-3pg", peito);
        exercise(null, "Crucifixo", "https://vimeo.com/76979871", peito);
        videos.put("76979871", "a Vimeo video".getBytes(StandardCharsets.UTF_8));
        exercise(null, "Agachamento Búlgaro", null, pernas);
        exercise(null, "Leg Press", "https://www.example.com/leg-press", pernas);
        exercise(null, "Remada Curvada", null, costas, pernas);
    }

    private Group group(String owner, String nome) {
        Group g = new Group(nextId++, owner, nome);
        groups.put(g.id, g);
        return g;
    }

    private void exercise(String owner, String nome, String link, Group... in) {
        Exercise e = new Exercise(nextId++, owner, nome);
        e.link = link;
        for (Group g : in) e.groups.add(g.id);
        exercises.put(e.id, e);
    }

    @Override
    public void handle(Request r) throws IOException {
        if (r.route().startsWith("GET video/") && r.path().endsWith("/config")) {
            videoConfig(r);
            return;
        }
        if (r.route().startsWith("GET video/")) {
            byte[] video = videos.get(r.path().substring("video/".length()));
            if (video == null) r.notFound(); else r.bytes(200, "video/mp4", video);
            return;
        }
        Store.User u = r.requireUser();
        if (u == null) return;
        switch (r.route()) {
            case "GET grupos2/sistema" -> r.json(200, groupList(null, true));
            case "GET grupos/all3" -> r.json(200, groupList(u.email, true));
            case "GET grupos/all" -> r.json(200, groupList(u.email, false));
            case "POST salvar" -> saveExercise(r, u);
            case "POST upload" -> upload(r, u);
            case "PUT " -> deleteExercise(r, u);
            case "POST grupo/salvar" -> saveGroup(r, u);
            case "PUT grupo" -> deleteGroup(r, u);
            default -> r.notFound();
        }
    }

    /**
     * owner null: the standard groups with the standard exercises. owner set and withExercises:
     * the groups holding the trainer's own exercises (own groups always listed). owner set and
     * not withExercises: every group the trainer may choose (standard and own), without lists.
     */
    private JsonArray groupList(String owner, boolean withExercises) {
        JsonArray out = new JsonArray();
        for (Group g : groups.values()) {
            boolean own = owner != null && owner.equals(g.owner);
            if (g.owner != null && !own) continue;
            JsonObject o = groupJson(g);
            if (withExercises) {
                JsonArray list = new JsonArray();
                for (Exercise e : exercises.values()) {
                    if (e.groups.contains(g.id) && (owner == null ? e.owner == null : owner.equals(e.owner))) list.add(exerciseJson(e, false));
                }
                if (owner != null && !own && list.isEmpty()) continue;
                o.add("listExercicios", list);
            }
            out.add(o);
        }
        return out;
    }

    private static String date(Date d) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d);
    }

    private static JsonArray idPair(long id, String v) {
        JsonArray a = new JsonArray();
        a.add(String.valueOf(id));
        a.add(v);
        return a;
    }

    private JsonObject groupJson(Group g) {
        JsonObject o = new JsonObject();
        o.addProperty("id", g.id);
        o.add("idEncrypt", idPair(g.id, g.v));
        o.addProperty("nome", g.nome);
        o.addProperty("ativo", true);
        o.addProperty("lastUpdate", date(new Date()));
        return o;
    }

    private JsonObject exerciseJson(Exercise e, boolean withGroups) {
        JsonObject o = new JsonObject();
        o.addProperty("id", e.id);
        o.add("idEncrypt", idPair(e.id, e.v));
        o.addProperty("nome", e.nome);
        o.addProperty("link", e.link);
        o.addProperty("idVideo", e.idVideo);
        o.addProperty("ativo", true);
        o.addProperty("sistema", e.owner == null);
        o.addProperty("lastUpdate", date(e.lastUpdate));
        if (withGroups) {
            JsonArray list = new JsonArray();
            for (long gid : e.groups) {
                JsonObject link = new JsonObject();
                link.add("grupoExercicio", groupJson(groups.get(gid)));
                link.addProperty("grupoExercicioId", gid);
                link.addProperty("exercicioId", e.id);
                list.add(link);
            }
            o.add("listGrupos", list);
        }
        return o;
    }

    private static long num(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsLong();
    }

    /** ExercicioModel in (id 0 = new): name and at least one group the trainer may use. */
    private void saveExercise(Request r, Store.User u) throws IOException {
        String length = r.header("Content-Length");
        if (length != null && Long.parseLong(length) > maxBytes) {
            r.text(413, "Arquivo maior que 50MB");
            return;
        }
        JsonObject b = r.json();
        String nome = Request.str(b, "nome");
        if (nome == null) {
            r.text(400, "O nome do exercício é obrigatório");
            return;
        }
        List<Long> chosen = new ArrayList<>();
        if (b.has("listGrupos") && b.get("listGrupos").isJsonArray()) {
            for (JsonElement el : b.getAsJsonArray("listGrupos")) {
                JsonObject link = el.getAsJsonObject();
                long gid = num(link, "grupoExercicioId");
                if (gid == 0 && link.has("grupoExercicio")) gid = num(link.getAsJsonObject("grupoExercicio"), "id");
                Group g = groups.get(gid);
                if (g == null || (g.owner != null && !g.owner.equals(u.email))) {
                    r.text(400, "Grupo muscular inválido");
                    return;
                }
                chosen.add(gid);
            }
        }
        if (chosen.isEmpty()) {
            r.text(400, "É obrigatório selecionar pelo menos um grupo exercício");
            return;
        }
        long id = num(b, "id");
        Exercise e;
        if (id == 0) {
            e = new Exercise(nextId++, u.email, nome);
            exercises.put(e.id, e);
        } else {
            e = exercises.get(id);
            if (e == null || !u.email.equals(e.owner)) {
                r.text(400, "Exercício não encontrado");
                return;
            }
            e.nome = nome;
        }
        e.link = Request.str(b, "link");
        e.idVideo = Request.str(b, "idVideo");
        e.groups.clear();
        e.groups.addAll(chosen);
        e.lastUpdate = new Date();
        store.touch(u.email, "exercicio");
        r.json(200, exerciseJson(e, true));
    }

    /**
     * GET video/&lt;id&gt;/config: stands in for player.vimeo.com's config of a video (uploaded ones live on
     * the app's Vimeo account): one progressive 360p stream, served here.
     */
    private void videoConfig(Request r) throws IOException {
        String id = r.path().substring("video/".length(), r.path().length() - "/config".length());
        if (!videos.containsKey(id)) {
            r.notFound();
            return;
        }
        JsonObject stream = new JsonObject();
        stream.addProperty("quality", "360p");
        stream.addProperty("url", "http://" + r.header("Host") + "/api/exercicio/video/" + id);
        JsonArray progressive = new JsonArray();
        progressive.add(stream);
        JsonObject files = new JsonObject(), request = new JsonObject(), out = new JsonObject();
        files.add("progressive", progressive);
        request.add("files", files);
        out.add("request", request);
        r.json(200, out);
    }

    /** Multipart: part "file" whose filename is the exercise id; the video is kept and served. */
    private void upload(Request r, Store.User u) throws IOException {
        byte[] body = r.bytes();
        if (body.length > maxBytes) {
            r.text(413, "Arquivo maior que 50MB");
            return;
        }
        String type = r.header("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            r.text(400, "Envio inválido");
            return;
        }
        byte[] boundary = ("--" + type.substring(at + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String sep = new String(boundary, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(sep))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0 || !part.contains("name=\"file\"")) continue;
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(part);
            Exercise e = m.find() ? exercises.get(Long.parseLong(m.group(1).trim())) : null;
            if (e == null || !u.email.equals(e.owner)) {
                r.text(400, "Exercício não encontrado");
                return;
            }
            String data = part.substring(headEnd + 4, part.length() - 2); // drop the CRLF before the boundary
            e.idVideo = String.valueOf(100_000_000 + nextId++); // a Vimeo id (numeric)
            e.link = null;
            e.lastUpdate = new Date();
            store.touch(u.email, "exercicio");
            videos.put(e.idVideo, data.getBytes(StandardCharsets.ISO_8859_1));
            JsonObject out = new JsonObject();
            out.addProperty("error", false);
            out.addProperty("message", "Upload realizado");
            out.addProperty("idVideo", e.idVideo);
            r.json(200, out);
            return;
        }
        r.text(400, "Arquivo não enviado");
    }

    /** PUT exercicio/?d&v: removes one of the trainer's own exercises. */
    private void deleteExercise(Request r, Store.User u) throws IOException {
        Exercise e = exercises.get(parse(r.query("d")));
        if (e == null || !e.v.equals(r.query("v")) || !u.email.equals(e.owner)) {
            r.text(400, "Exercício não encontrado");
            return;
        }
        exercises.remove(e.id);
        store.touch(u.email, "exercicio");
        r.empty(200);
    }

    /** GrupoExercicioModel in: a new group (no id) or a rename of one of the trainer's own. */
    private void saveGroup(Request r, Store.User u) throws IOException {
        JsonObject b = r.json();
        String nome = Request.str(b, "nome");
        if (nome == null) {
            r.text(400, "O nome do grupo muscular é obrigatório");
            return;
        }
        long id = num(b, "id");
        Group g;
        if (id == 0) {
            g = group(u.email, nome);
        } else {
            g = groups.get(id);
            if (g == null || !u.email.equals(g.owner)) {
                r.text(400, "Grupo muscular não encontrado");
                return;
            }
            g.nome = nome;
        }
        store.touch(u.email, "exercicio");
        r.json(200, groupJson(g));
    }

    /** PUT exercicio/grupo?d&v: removes one of the trainer's own groups and the own exercises left without a group. */
    private void deleteGroup(Request r, Store.User u) throws IOException {
        Group g = groups.get(parse(r.query("d")));
        if (g == null || !g.v.equals(r.query("v")) || !u.email.equals(g.owner)) {
            r.text(400, "Grupo muscular não encontrado");
            return;
        }
        groups.remove(g.id);
        exercises.values().removeIf(e -> e.groups.remove(g.id) && e.groups.isEmpty());
        store.touch(u.email, "exercicio");
        r.empty(200);
    }

    private static long parse(String s) {
        try {
            return s == null ? 0 : Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

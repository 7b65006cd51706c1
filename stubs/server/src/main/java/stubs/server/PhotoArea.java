// Stand-in for the app's backend server (its real server can't be had), written for the tests
// and the README's run command. The photo areas of an assessment: "fotos" (progress photos) and
// "postural" (postural findings and photos). One record per assessment: saved as JSON, photos
// uploaded one by one (multipart, filename "<tipo>_<recordId>"), served back as Base64 in the record.
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PhotoArea implements Area {
    /** Progress photos: upload name → record field. */
    public static final Map<String, String> FOTOS = Map.of("frontal", "frontal", "lado", "lado",
            "costas-contraido", "costasContraido", "frontal-contraido", "frontalContraido");
    /** Postural photos: upload name → record field. */
    public static final Map<String, String> POSTURAL = Map.of("anterior", "fotoVisaoAnterior",
            "posterior", "fotoVisaoPosterior", "lateral-direita", "fotoVisaoLateralDireita",
            "lateral-esquerda", "fotoVisaoLateralEsquerda");

    private final Store store;
    private final String kind;
    private final Map<String, String> photos;

    /** kind: the Store kind of the records ("foto" or "postural"). */
    public PhotoArea(Store store, String kind, Map<String, String> photos) {
        this.store = store;
        this.kind = kind;
        this.photos = photos;
    }

    @Override
    public void handle(Request r) throws IOException {
        Store.User u = r.requireUser();
        if (u == null) return;
        switch (r.route()) {
            case "GET " -> {
                Store.Doc a = assessment(store, u, r.query("d"), r.query("v"));
                if (a == null) { r.text(404, "Avaliação não encontrada"); return; }
                Store.Doc rec = record(a.id);
                if (rec == null) r.empty(200); else r.json(200, rec.json);
            }
            case "PUT " -> {
                Store.Doc a = assessment(store, u, r.query("d"), r.query("v"));
                Store.Doc rec = a == null ? null : record(a.id);
                if (rec == null) { r.text(404, "Registro não encontrado"); return; }
                store.docs(kind).remove(rec);
                store.touch(rec.owner, kind);
                r.empty(200);
            }
            case "POST salvar2" -> save(r, u);
            case "POST upload" -> upload(r, u);
            default -> r.notFound();
        }
    }

    /** The assessment of pair (d, v) = (its id, its "v" when it has one) that u may see, or null. */
    public static Store.Doc assessment(Store store, Store.User u, String d, String v) {
        if (d == null) return null;
        for (Store.Doc a : store.docs("avaliacao")) {
            if (!String.valueOf(a.id).equals(d.trim())) continue;
            String own = Request.str(a.json, "v");
            if (own != null && !own.equals(v)) return null;
            return mayRead(store, u, a) ? a : null;
        }
        return null;
    }

    /** The assessment's trainer, or the student it is about. */
    static boolean mayRead(Store store, Store.User u, Store.Doc a) {
        if (a.owner.equalsIgnoreCase(u.email)) return true;
        Store.Student aluno = AvaliacaoArea.studentOf(store, a);
        return aluno != null && u.email.equalsIgnoreCase(aluno.email);
    }

    private Store.Doc record(long avaliacaoId) {
        for (Store.Doc d : store.docs(kind)) {
            if (avaliacaoId(d.json) == avaliacaoId) return d;
        }
        return null;
    }

    static long avaliacaoId(JsonObject json) {
        JsonElement a = json.get("avaliacao");
        if (a == null || !a.isJsonObject() || a.getAsJsonObject().get("id") == null
                || a.getAsJsonObject().get("id").isJsonNull()) return -1;
        return a.getAsJsonObject().get("id").getAsLong();
    }

    /** Creates or updates the assessment's record (photos kept from uploads); replies it without photos. */
    private void save(Request r, Store.User u) throws IOException {
        JsonObject body = r.json();
        long avaliacaoId = avaliacaoId(body);
        Store.Doc a = null;
        for (Store.Doc d : store.docs("avaliacao")) if (d.id == avaliacaoId) a = d;
        if (a == null || !a.owner.equalsIgnoreCase(u.email)) { r.text(400, "Avaliação não encontrada"); return; }
        Store.Doc rec = record(avaliacaoId);
        if (rec == null) rec = store.save(kind, u.email, new JsonObject());
        else store.touch(u.email, kind);
        for (String k : body.keySet()) {
            if (!photos.containsValue(k) && !k.equals("id")) rec.json.add(k, body.get(k));
        }
        rec.json.addProperty("id", rec.id);
        JsonObject out = rec.json.deepCopy();
        photos.values().forEach(out::remove);
        r.json(200, out);
    }

    /** Multipart part "file" named "<tipo>_<recordId>": the photo bytes go into the record's field. */
    private void upload(Request r, Store.User u) throws IOException {
        String type = r.header("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) { r.text(400, "Envio inválido"); return; }
        String sep = "--" + type.substring(at + 9).replace("\"", "");
        String text = new String(r.bytes(), StandardCharsets.ISO_8859_1);
        for (String part : text.split(Pattern.quote(sep))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0 || !part.contains("name=\"file\"")) continue;
            Matcher m = Pattern.compile("filename=\"([^\"_]*)_(\\d+)\"").matcher(part);
            String field = m.find() ? photos.get(m.group(1)) : null;
            Store.Doc rec = null;
            if (field != null) for (Store.Doc d : store.docs(kind)) if (d.id == Long.parseLong(m.group(2))) rec = d;
            if (rec == null || !rec.owner.equalsIgnoreCase(u.email)) { r.text(400, "Registro não encontrado"); return; }
            byte[] data = part.substring(headEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            rec.json.addProperty(field, Base64.getEncoder().encodeToString(data));
            store.touch(u.email, kind);
            JsonObject out = new JsonObject();
            out.addProperty("error", false);
            out.addProperty("message", "Upload realizado");
            out.addProperty("idVideo", "");
            r.json(200, out);
            return;
        }
        r.text(400, "Arquivo não enviado");
    }
}

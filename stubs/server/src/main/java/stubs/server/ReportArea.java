// Stand-in for the app's backend server (its real server can't be had), written for the tests
// and the README's run command. The assessment report: the web page the app shows (/rel/), the
// chart images that page puts in its hidden fields (GET avaliacao/rel-graficos), and the report
// PDF (POST avaliacao/rel?ids=..), built with Apache PDFBox from the stored assessment data.
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;

public final class ReportArea implements Area {
    /** Section key (as the app sends it) → title, Store kind of its record, chart fields of the page. */
    static final Map<String, String[]> SECTIONS = new LinkedHashMap<>();
    static {
        SECTIONS.put("anamnese", new String[] {"Anamnese", "anamnese"});
        SECTIONS.put("compCorp", new String[] {"Composição corporal", "composicao", "imgGraficoPizzaComposicao",
                "imgChartPesoCorporal", "imgChartCompartivoPesos", "imgChartDobras", "imgChartWeltman", "imgChartIdadeCorporal"});
        SECTIONS.put("perimetros", new String[] {"Perimetria", "perimetros", "imgChartPerimetrosSuperiores",
                "imgChartPerimetrosInferiores", "imgChartPerimetrosOutros"});
        SECTIONS.put("vo2Max", new String[] {"VO2máx", "vo2max", "imgChartVO2Max12min", "imgChartVO2Max2400", "imgChartVO2Max1milha"});
        SECTIONS.put("neuro", new String[] {"Neuromotor", "neuromotor", "imgChartNeuroBancoWells", "imgChartNeuroFlexiteste",
                "imgChartNeuroFlexaoAbdominal", "imgChartNeuroFlexaoBraco"});
        SECTIONS.put("fotos", new String[] {"Fotos", "foto"});
        SECTIONS.put("postural", new String[] {"Avaliação postural", "postural"});
    }

    private final Store store;

    public ReportArea(Store store) {
        this.store = store;
    }

    @Override
    public void handle(Request r) throws IOException {
        Store.User u = r.requireUser();
        if (u == null) return;
        List<Store.Doc> chosen = new ArrayList<>();
        for (String id : r.queries("ids")) {
            Store.Doc a = null;
            for (Store.Doc d : store.docs("avaliacao")) if (String.valueOf(d.id).equals(id)) a = d;
            if (a == null || !PhotoArea.mayRead(store, u, a)) { r.text(400, "Avaliação não encontrada: " + id); return; }
            chosen.add(a);
        }
        switch (r.route()) {
            case "GET rel-graficos" -> r.json(200, charts(chosen));
            case "POST rel" -> {
                JsonObject model = r.json();
                List<String> sections = new ArrayList<>();
                if (model.get("listRels") != null && model.get("listRels").isJsonArray()) {
                    model.getAsJsonArray("listRels").forEach(e -> sections.add(e.getAsString()));
                }
                if (chosen.isEmpty() || sections.isEmpty()) { r.text(400, "Selecione ao menos uma avaliação e um relatório"); return; }
                r.bytes(200, "application/pdf", pdf(chosen, sections, model));
            }
            default -> r.notFound();
        }
    }

    // ---- the page ----

    /** GET /rel/: the report page; its script reads ids and token after '#', loads the charts into hidden fields. */
    public static void page(HttpExchange ex) throws IOException {
        StringBuilder fields = new StringBuilder("<input type=\"hidden\" id=\"carregado\" value=\"false\">\n");
        for (String[] s : SECTIONS.values()) {
            for (int i = 2; i < s.length; i++) fields.append("<input type=\"hidden\" id=\"").append(s[i]).append("\" value=\"\">\n");
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Relatório</title></head><body>\n"
                + "<h1>Relatório de avaliação física</h1><div id=\"graficos\"></div>\n" + fields
                + "<script>\n"
                + "var h = location.hash, ids = (h.match(/ids=([0-9,]+)/) || [,''])[1].split(',').filter(Boolean);\n"
                + "var token = (h.match(/tokenJWT=([^&]*)/) || [,''])[1];\n"
                + "fetch('/api/avaliacao/rel-graficos?' + ids.map(function (i) { return 'ids=' + i; }).join('&'),\n"
                + "      {headers: {Authorization: 'Bearer ' + token}}).then(function (r) { return r.json(); }).then(function (g) {\n"
                + "  Object.keys(g).forEach(function (k) { document.getElementById(k).value = g[k];\n"
                + "    var img = document.createElement('img'); img.src = g[k]; document.getElementById('graficos').appendChild(img); });\n"
                + "  document.getElementById('carregado').value = 'true';\n"
                + "});\n</script></body></html>\n";
        byte[] body = html.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    /** The charts the page shows: body weight across the chosen assessments (from composição or the assessment). */
    private Map<String, String> charts(List<Store.Doc> chosen) throws IOException {
        Map<String, String> out = new LinkedHashMap<>();
        List<Double> pesos = new ArrayList<>();
        for (Store.Doc a : chosen) {
            JsonObject comp = record("composicao", a.id);
            String peso = comp != null ? Request.str(comp, "peso") : Request.str(a.json, "peso");
            if (peso != null) pesos.add(Double.parseDouble(peso.replace(',', '.')));
        }
        if (!pesos.isEmpty()) out.put("imgChartPesoCorporal", "data:image/png;base64," + bars(pesos));
        return out;
    }

    private static String bars(List<Double> values) throws IOException {
        BufferedImage img = new BufferedImage(300, 150, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 300, 150);
        double max = values.stream().mapToDouble(Double::doubleValue).max().orElse(1);
        int w = 260 / values.size();
        g.setColor(new Color(0x1E88E5));
        for (int i = 0; i < values.size(); i++) {
            int h = (int) (130 * values.get(i) / max);
            g.fillRect(20 + i * w + 5, 140 - h, w - 10, h);
        }
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        return Base64.getEncoder().encodeToString(png.toByteArray());
    }

    // ---- the PDF ----

    private JsonObject record(String kind, long avaliacaoId) {
        for (Store.Doc d : store.docs(kind)) if (PhotoArea.avaliacaoId(d.json) == avaliacaoId) return d.json;
        return null;
    }

    /** One cover page per assessment, then one page per chosen section: its stored values, charts and photos. */
    private byte[] pdf(List<Store.Doc> chosen, List<String> sections, JsonObject model) throws IOException {
        try (PDDocument doc = new PDDocument()) {
            for (Store.Doc a : chosen) {
                Store.Student aluno = AvaliacaoArea.studentOf(store, a);
                Page p = new Page(doc, "Relatório de Avaliação Física");
                p.line("Aluno: " + orDash(aluno == null ? null : aluno.nome));
                p.line("Data da avaliação: " + orDash(Request.str(a.json, "data")));
                p.line("Reavaliação: " + orDash(Request.str(a.json, "dataReavaliacao")));
                p.close();
                for (String key : sections) {
                    String[] s = SECTIONS.get(key);
                    if (s == null) continue;
                    JsonObject rec = record(s[1], a.id);
                    Page sp = new Page(doc, s[0]);
                    if (rec == null) sp.line("Sem dados registrados.");
                    List<byte[]> images = new ArrayList<>();
                    if (rec != null) {
                        for (Map.Entry<String, JsonElement> e : rec.entrySet()) {
                            if (e.getKey().equals("id") || e.getKey().equals("avaliacao") || !e.getValue().isJsonPrimitive()) continue;
                            if (PhotoArea.FOTOS.containsValue(e.getKey()) || PhotoArea.POSTURAL.containsValue(e.getKey())) {
                                images.add(Base64.getMimeDecoder().decode(e.getValue().getAsString()));
                            } else if (e.getValue().getAsJsonPrimitive().isBoolean()) {
                                if (e.getValue().getAsBoolean()) sp.line("• " + e.getKey());
                            } else {
                                sp.line(e.getKey() + ": " + e.getValue().getAsString());
                            }
                        }
                    }
                    for (int i = 2; i < s.length; i++) {
                        String chart = Request.str(model, s[i]);
                        if (chart != null) images.add(Base64.getMimeDecoder().decode(chart.substring(chart.indexOf(',') + 1)));
                    }
                    for (byte[] img : images) sp.image(img);
                    sp.close();
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            doc.save(out);
            return out.toByteArray();
        }
    }

    private static String orDash(String s) {
        return s == null ? "-" : s;
    }

    /** An A4 page written top to bottom. */
    private static final class Page {
        private final PDDocument doc;
        private final PDPageContentStream cs;
        private float y = 800, x = 50;

        Page(PDDocument doc, String title) throws IOException {
            this.doc = doc;
            PDPage page = new PDPage(PDRectangle.A4);
            doc.addPage(page);
            cs = new PDPageContentStream(doc, page);
            text(PDType1Font.HELVETICA_BOLD, 16, title);
            y -= 10;
        }

        void line(String s) throws IOException {
            if (y > 60) text(PDType1Font.HELVETICA, 11, s);
        }

        private void text(PDType1Font font, float size, String s) throws IOException {
            StringBuilder safe = new StringBuilder();
            for (char c : s.toCharArray()) safe.append(c == '•' || (c >= 32 && c < 256) ? c : '?');
            cs.beginText();
            cs.setFont(font, size);
            cs.newLineAtOffset(50, y);
            cs.showText(safe.toString());
            cs.endText();
            y -= size + 6;
        }

        /** Images side by side, 150 pt wide, in rows. */
        void image(byte[] bytes) throws IOException {
            PDImageXObject img = PDImageXObject.createFromByteArray(doc, bytes, "img");
            float w = 150, h = w * img.getHeight() / img.getWidth();
            if (x + w > 545) { x = 50; y -= h + 10; }
            if (y - h < 40) return;
            cs.drawImage(img, x, y - h, w, h);
            x += w + 10;
        }

        void close() throws IOException {
            cs.close();
        }
    }
}

// Stand-in for the app's backend server (its real server can't be had), written for the tests
// and the README's run command. The "composicao" area (ComposicaoCorporalApi): body composition
// records, the calculation by protocol and the target fat percentage.
//
// Formulas (published sports science): body density by Jackson & Pollock 7 folds (men 1978;
// Jackson, Pollock & Ward 1980 for women), Jackson & Pollock 3 folds (men: chest, abdomen, thigh;
// women: triceps, suprailiac, thigh), Guedes 1985 3 folds (men: triceps, suprailiac, abdomen;
// women: subscapular, suprailiac, thigh); fat % from density by Siri (1961): 495/D - 450.
// Weltman (1987/1988) from the mean abdominal circumference; Faulkner (1968) from four folds.
// Protocol 4 (bioimpedance) takes the typed fat %. Ideal fat % by sex and age band; ideal weight
// keeps the lean mass at the ideal fat %; BMI = weight / height^2.
package stubs.server;

import com.google.gson.JsonObject;
import java.io.IOException;

final class ComposicaoArea extends SectionArea {
    ComposicaoArea(Store store) { super(store, "composicao"); }

    private static final double[] IDEAL_M = {14, 16, 17, 18, 19};
    private static final double[] IDEAL_F = {20, 21, 23, 24, 25};

    static double idealFat(int age, boolean male) {
        return (male ? IDEAL_M : IDEAL_F)[ageRow(age)];
    }

    @Override
    protected boolean calc(Request r, String[] seg) throws IOException {
        if (r.method().equals("GET") && seg.length == 3 && seg[0].equals("meta-composicao")) {
            JsonObject out = new JsonObject();
            out.addProperty("meta", fmt(idealFat(age(seg[1], null), "M".equals(seg[2]))));
            r.json(200, out);
            return true;
        }
        if (!r.method().equals("POST") || seg.length != 4 || !seg[0].equals("calc-composicao")) return false;
        JsonObject m = r.json();
        int age = age(seg[1], seg[2]);
        boolean male = "M".equals(seg[3]);
        Double peso = num(m, "peso"), altura = num(m, "altura");
        Double fat = peso == null || altura == null ? null : fatPercent(m, age, male, peso, altura);
        if (fat == null) { r.text(400, "Dados insuficientes para o protocolo"); return true; }
        double fatMass = peso * fat / 100, lean = peso - fatMass, ideal = idealFat(age, male);
        JsonObject out = new JsonObject();
        out.addProperty("percentualGordura", fmt(fat));
        out.addProperty("pesoGordo", fmt(fatMass));
        out.addProperty("pesoMagro", fmt(lean));
        out.addProperty("percentualGorduraIdeal", fmt(ideal));
        out.addProperty("pesoIdeal", fmt(lean / (1 - ideal / 100)));
        out.addProperty("imc", fmt(peso / (altura * altura)));
        r.json(200, out);
        return true;
    }

    /** Fat % of the model's protocol, or null when a needed value is missing. */
    static Double fatPercent(JsonObject m, int age, boolean male, double peso, double altura) {
        Integer p = m.has("protocolo") && !m.get("protocolo").isJsonNull() ? m.get("protocolo").getAsInt() : null;
        if (p == null) return null;
        switch (p) {
            case 1 -> {
                Double s = sum(m, "subescapular", "tricipital", "peitoral", "axilarMedia", "supraIliaca", "abdominal", "coxa");
                if (s == null) return null;
                return siri(male ? 1.112 - 0.00043499 * s + 0.00000055 * s * s - 0.00028826 * age
                        : 1.097 - 0.00046971 * s + 0.00000056 * s * s - 0.00012828 * age);
            }
            case 2 -> {
                Double s = male ? sum(m, "peitoral", "abdominal", "coxa") : sum(m, "tricipital", "supraIliaca", "coxa");
                if (s == null) return null;
                return siri(male ? 1.10938 - 0.0008267 * s + 0.0000016 * s * s - 0.0002574 * age
                        : 1.0994921 - 0.0009929 * s + 0.0000023 * s * s - 0.0001392 * age);
            }
            case 3 -> {
                Double s = male ? sum(m, "tricipital", "supraIliaca", "abdominal") : sum(m, "subescapular", "supraIliaca", "coxa");
                if (s == null) return null;
                return siri(male ? 1.17136 - 0.06706 * Math.log10(s) : 1.16650 - 0.07063 * Math.log10(s));
            }
            case 4 -> { return num(m, "percentualGorduraBio"); }
            case 5 -> {
                Double ac = num(m, "media2MedidasWeltam");
                if (ac == null) return null;
                return male ? 0.31457 * ac - 0.10969 * peso + 10.8336
                        : 0.11077 * ac - 0.17666 * (altura * 100) + 0.14354 * peso + 51.03301;
            }
            case 6 -> {
                Double s = sum(m, "subescapular", "tricipital", "supraIliaca", "abdominal");
                return s == null ? null : 0.153 * s + 5.783;
            }
            default -> { return null; }
        }
    }

    private static double siri(double density) {
        return 495 / density - 450;
    }

    private static Double sum(JsonObject m, String... keys) {
        double s = 0;
        for (String k : keys) {
            Double v = num(m, k);
            if (v == null) return null;
            s += v;
        }
        return s;
    }
}

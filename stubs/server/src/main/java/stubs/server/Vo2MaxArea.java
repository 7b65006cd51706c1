// Stand-in for the app's backend server (its real server can't be had), written for the tests
// and the README's run command. The "vo2max" area (VO2MaxInterface): VO2max records and the
// calculation of the three field tests.
//
// Formulas (published sports science): Cooper 12 min (1968): VO2 = (distance m - 504.9) / 44.73;
// Cooper 2400 m (1.5-mile run): VO2 = 483 / time min + 3.5; Rockport 1-mile walk (Kline 1987):
// VO2 = 132.853 - 0.0769 weight lb - 0.3877 age + 6.315 (men 1, women 0) - 3.2649 time min
// - 0.1565 heart rate. Predicted VO2 by Bruce (1973), the {classificacao} slot choosing the
// table: 1 active, 2 sedentary. MET = VO2 / 3.5; FAI = (predicted - obtained) / predicted * 100.
// Class by the American Heart Association's table by sex and age band.
package stubs.server;

import com.google.gson.JsonObject;
import java.io.IOException;

final class Vo2MaxArea extends SectionArea {
    Vo2MaxArea(Store store) { super(store, "vo2max"); }

    /** Lower bounds of Fraca, Regular, Boa, Excelente per age band (20-29 ... 60+). */
    private static final double[][] AHA_M = {{25, 34, 43, 53}, {23, 31, 39, 49}, {20, 27, 36, 45}, {18, 25, 34, 43}, {16, 23, 31, 41}};
    private static final double[][] AHA_F = {{24, 31, 38, 49}, {20, 28, 34, 45}, {17, 24, 31, 42}, {15, 21, 28, 38}, {13, 18, 24, 35}};
    private static final String[] LABELS = {"Muito fraca", "Fraca", "Regular", "Boa", "Excelente"};

    @Override
    protected boolean calc(Request r, String[] seg) throws IOException {
        if (!r.method().equals("POST") || seg.length != 10 || !seg[0].equals("calc-vo2max")) return false;
        int age = age(seg[1], seg[2]);
        boolean male = "M".equals(seg[3]);
        boolean active = !"2".equals(seg[5]);
        double vo2;
        switch (seg[6]) {
            case "1" -> vo2 = (Double.parseDouble(seg[4]) - 504.9) / 44.73;
            case "2" -> vo2 = 483 / minutes(seg[7]) + 3.5;
            case "3" -> vo2 = 132.853 - 0.0769 * Double.parseDouble(seg[8].replace(",", ".")) * 2.20462
                    - 0.3877 * age + 6.315 * (male ? 1 : 0) - 3.2649 * minutes(seg[7]) - 0.1565 * Integer.parseInt(seg[9]);
            default -> { r.text(400, "Teste desconhecido"); return true; }
        }
        double predicted = male ? (active ? 69.7 - 0.612 * age : 57.8 - 0.445 * age)
                : (active ? 42.9 - 0.312 * age : 42.3 - 0.356 * age);
        JsonObject out = new JsonObject();
        out.addProperty("vo2MaxObtido", fmt(vo2));
        out.addProperty("vo2MaxPrevisto", fmt(predicted));
        out.addProperty("met", fmt(vo2 / 3.5));
        out.addProperty("fai", fmt((predicted - vo2) / predicted * 100));
        out.addProperty("classificacao", band(vo2, (male ? AHA_M : AHA_F)[ageRow(age)], LABELS));
        r.json(200, out);
        return true;
    }

    /** "mm:ss" in minutes. */
    private static double minutes(String mmss) {
        String[] p = mmss.split(":");
        return Integer.parseInt(p[0]) + (p.length > 1 ? Integer.parseInt(p[1]) / 60.0 : 0);
    }
}

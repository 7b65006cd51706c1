// Stand-in for the app's backend server (its real server can't be had), written for the tests
// and the README's run command. The "neuromotor" area (NeuromotorApi): neuromotor records and the
// classification of each test.
//
// Tables (published): sit-and-reach on the Wells bench and push-ups by the Canadian Standardized
// Test of Fitness (CSTF, as reproduced by the ACSM; women's push-ups on the knees); 1-minute
// sit-ups by Pollock & Wilmore; all by sex and age band (20-29 ... 60+). Flexiteste (Araujo):
// the eight movements scored 0-4 give 0-32 points, classed on Araujo's Flexindex bands scaled
// from twenty movements to eight (x 8/20).
package stubs.server;

import com.google.gson.JsonObject;
import java.io.IOException;

final class NeuromotorArea extends SectionArea {
    NeuromotorArea(Store store) { super(store, "neuromotor"); }

    private static final String[] LABELS = {"Fraco", "Abaixo da média", "Média", "Acima da média", "Excelente"};

    /** Lower bounds of the upper four classes per age band. */
    private static final double[][] WELLS_M = {{25, 30, 34, 40}, {23, 28, 33, 38}, {18, 24, 29, 35}, {16, 24, 28, 35}, {15, 20, 25, 33}};
    private static final double[][] WELLS_F = {{28, 33, 37, 41}, {27, 32, 36, 41}, {25, 30, 34, 38}, {25, 30, 33, 39}, {23, 27, 31, 35}};
    private static final double[][] PUSH_M = {{17, 22, 29, 36}, {12, 17, 22, 30}, {10, 13, 17, 25}, {7, 10, 13, 21}, {5, 8, 11, 18}};
    private static final double[][] PUSH_F = {{10, 15, 21, 30}, {8, 13, 20, 27}, {5, 11, 15, 24}, {2, 7, 11, 21}, {2, 5, 12, 17}};
    private static final double[][] SITUP_M = {{29, 33, 37, 43}, {22, 27, 31, 36}, {17, 22, 26, 31}, {13, 18, 22, 26}, {7, 12, 17, 23}};
    private static final double[][] SITUP_F = {{21, 25, 31, 36}, {15, 20, 24, 29}, {7, 15, 20, 25}, {3, 5, 12, 19}, {2, 4, 12, 16}};

    private static final double[] FLEXITESTE = {9, 13, 17, 21, 25};
    private static final String[] FLEXITESTE_LABELS = {"Muito baixa", "Baixa", "Média negativa", "Média positiva", "Boa", "Excelente"};

    @Override
    protected boolean calc(Request r, String[] seg) throws IOException {
        if (!r.method().equals("POST")) return false;
        String label;
        if (seg.length == 2 && seg[0].equals("calc-neuro-flexiteste")) {
            label = band(Integer.parseInt(seg[1]), FLEXITESTE, FLEXITESTE_LABELS);
        } else if (seg.length == 5) {
            boolean male = "M".equals(seg[3]);
            int row = ageRow(age(seg[1], seg[2]));
            double value = Double.parseDouble(seg[4]);
            double[][] table = switch (seg[0]) {
                case "calc-neuro-bancowells" -> male ? WELLS_M : WELLS_F;
                case "calc-neuro-braco" -> male ? PUSH_M : PUSH_F;
                case "calc-neuro-abdominal" -> male ? SITUP_M : SITUP_F;
                default -> null;
            };
            if (table == null) return false;
            label = band(value, table[row], LABELS);
        } else {
            return false;
        }
        JsonObject out = new JsonObject();
        out.addProperty("classificacao", label);
        r.json(200, out);
        return true;
    }
}

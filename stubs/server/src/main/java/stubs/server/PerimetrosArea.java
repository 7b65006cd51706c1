// Stand-in for the app's backend server (its real server can't be had), written for the tests
// and the README's run command. The "perimetros" area (PerimetrosApi): circumferences and bone
// diameters of an assessment, stored and returned as sent.
package stubs.server;

import java.io.IOException;

final class PerimetrosArea extends SectionArea {
    PerimetrosArea(Store store) { super(store, "perimetros"); }

    @Override
    protected boolean calc(Request r, String[] seg) throws IOException { return false; }
}

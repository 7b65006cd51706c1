// Stand-in for the app's backend server (its real server can't be had), written for the tests
// and the README's run command. One handler per API area, e.g. "auth" for /api/auth/...
package stubs.server;

import java.io.IOException;

/** Serves the requests of one area; {@link Request#route()} is "METHOD path-below-the-area". */
public interface Area {
    void handle(Request r) throws IOException;
}

// Stand-in for the app's backend server (its real server can't be had), written for the tests
// and the README's run command. Serves /api/<area>/<path> on 127.0.0.1 from in-memory data.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

/**
 * Start with {@code StubServer.start(0)} (0 = a free port), seed through {@link #store()}, point
 * the app at {@link #url()}, and {@link #stop()} at the end. More areas: {@link #area}.
 */
public final class StubServer {
    private final HttpServer http;
    private final Store store = new Store();
    private final Map<String, Area> areas = new HashMap<>();
    private final java.util.concurrent.atomic.AtomicInteger inFlight = new java.util.concurrent.atomic.AtomicInteger();

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/api/", this::dispatch);
        area("auth", new AuthArea(store));
        area("agenda", new EventArea(store));
        area("update", new UpdateArea(store));
        area("pagamento", new PagamentoArea(store));
        area("exercicio", new ExercicioArea(store));
        area("fotos", new PhotoArea(store, "foto", PhotoArea.FOTOS));
        area("postural", new PhotoArea(store, "postural", PhotoArea.POSTURAL));
        Area report = new ReportArea(store), assessments = new AvaliacaoArea(store);
        area("avaliacao", r -> (r.route().equals("POST rel") || r.route().equals("GET rel-graficos") ? report : assessments).handle(r));
        http.createContext("/rel/", ReportArea::page);
        area("treino", new TreinoListaArea(store, new TreinoArea(store)));
        area("historico", new HistoricoArea(store));
        Area students = new AlunoArea(store), workoutStudents = new AlunoTreinoArea(store);
        area("aluno", r -> (r.route().equals("POST lastupdate-treinos") ? workoutStudents : students).handle(r));
        area("avaliador", new AvaliadorArea(store));
        area("anamnese", new AnamneseArea(store));
        area("composicao", new ComposicaoArea(store));
        area("perimetros", new PerimetrosArea(store));
        area("vo2max", new Vo2MaxArea(store));
        area("neuromotor", new NeuromotorArea(store));
        for (String a : StudentArea.AREAS) area(a, StudentArea.chain(store, a, areas.get(a)));
    }

    /** Starts a server on 127.0.0.1:port (0 picks a free port). */
    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer(port);
        s.http.start();
        return s;
    }

    /** Serves /api/name/... with the given handler. */
    public StubServer area(String name, Area handler) {
        areas.put(name, handler);
        return this;
    }

    /** "http://127.0.0.1:&lt;port&gt;", the app's base URL (without "/api"). */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public Store store() {
        return store;
    }

    public void stop() {
        http.stop(0);
    }

    /** True while no /api/ request is being answered. */
    public boolean idle() {
        return inFlight.get() == 0;
    }

    private void dispatch(HttpExchange ex) throws IOException {
        inFlight.incrementAndGet();
        try {
            String rest = ex.getRequestURI().getPath().substring("/api/".length());
            int slash = rest.indexOf('/');
            Area area = areas.get(slash < 0 ? rest : rest.substring(0, slash));
            String path = slash < 0 ? "" : rest.substring(slash + 1).replaceAll("/+$", "");
            Request r = new Request(ex, store, path);
            if (area == null) {
                r.notFound();
                return;
            }
            synchronized (store) {
                area.handle(r);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            byte[] msg = ("Erro no servidor: " + e).getBytes(java.nio.charset.StandardCharsets.UTF_8);
            ex.sendResponseHeaders(500, msg.length);
            ex.getResponseBody().write(msg);
        } finally {
            ex.close();
            inFlight.decrementAndGet();
        }
    }

    /** Run command: {@code StubServer [port]} (default 8080); seeds a demo trainer and student. */
    /** The run command's demo data: a trainer, one student of theirs and an agenda event. */
    public static void seedDemo(Store st) {
        st.echo = true;
        st.addUser("P", "treinador@demo.example", "demo123", "Treinador Demo");
        st.addUser("A", "aluno@demo.example", "demo123", "Aluno Demo");
        Store.Student aluno = st.link("treinador@demo.example", "aluno@demo.example");
        aluno.data.addProperty("sexo", "M"); // as the trainer's form saves them (required there)
        aluno.data.addProperty("dataNascimento", "1995-06-15");
        EventArea.seedDemo(st, "treinador@demo.example");
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        seedDemo(s.store());
        System.out.println("Stub server at " + s.url() + "/api/");
        System.out.println("Trainer: treinador@demo.example / demo123");
        System.out.println("Student: aluno@demo.example / demo123");
    }
}

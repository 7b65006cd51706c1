// Stand-in for the app's backend server (its real server can't be had), written for the tests
// and the README's run command. The "agenda" area (EventApi): a user's event types and events.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.io.IOException;
import java.time.LocalDate;
import java.time.ZoneId;

final class EventArea implements Area {
    /** Store kinds: saved with the owner's e-mail; each doc's id is sent as the type's id / event's idServer. */
    static final String EVENT_TYPES = "agenda-event-type", EVENTS = "agenda-event";
    private final Store store;

    EventArea(Store store) { this.store = store; }

    @Override
    public void handle(Request r) throws IOException {
        switch (r.route()) {
            case "GET event-type/list" -> list(r, EVENT_TYPES, "id");
            case "GET list" -> list(r, EVENTS, "idServer");
            default -> r.notFound();
        }
    }

    private void list(Request r, String kind, String idField) throws IOException {
        Store.User u = r.requireUser();
        if (u == null) return;
        JsonArray out = new JsonArray();
        for (Store.Doc d : store.docs(kind)) {
            if (!d.owner.equalsIgnoreCase(u.email)) continue;
            JsonObject o = d.json.deepCopy();
            o.addProperty(idField, d.id);
            out.add(o);
        }
        r.json(200, out);
    }

    /** Run command: one event type and a one-hour event at 10:00 today for the owner. */
    static void seedDemo(Store store, String owner) {
        JsonObject type = new JsonObject();
        type.addProperty("name", "Avaliação");
        type.addProperty("description", "Avaliação física");
        long typeId = store.save(EVENT_TYPES, owner, type).id;
        long start = LocalDate.now().atTime(10, 0).atZone(ZoneId.systemDefault()).toEpochSecond();
        JsonObject event = new JsonObject();
        event.addProperty("title", "Avaliação (demo)");
        event.addProperty("startTs", start);
        event.addProperty("endTs", start + 3600);
        event.addProperty("eventType", typeId);
        store.save(EVENTS, owner, event);
    }
}

/*
 * Declares the queries and updates on stored agenda events, by id, import id, source, event type,
 * time range and repetition. The month page uses two of them: the repeating events and the
 * non-repeating ones overlapping a month.
 */
package app.events.data;

import java.util.List;

import model.Event;

/**
 * The Room DAO of the table {@code events}; its implementation is {@link EventDaoImpl} (its SQL
 * tells what each method reads or writes). Times are seconds since the epoch.
 */
public interface EventDao {
    List<Event> getEventsByIds(List<Long> ids);
    List<Event> getOccurrencesInRange(long from, long to, List<Long> types);
    Event getTaskById(long id);
    long insert(Event event);
    /**
     * The month page passes the month's last second as from, then works out each event's
     * occurrences itself.
     */
    List<Event> getRepeatingEventsBefore(long from);
    List<Long> getIdsByParentIds(List<Long> parentIds);
    List<Event> searchEvents(String query);
    /**
     * Same to-before-from order as getNonRepeatingEventsOverlapping; the same holds for
     * getSingleEventByIdInRange.
     */
    List<Event> getNonRepeatingEventsInRangeByTypes(long to, long from, List<Long> types);
    void updateRepetitionExceptions(String repetitionExceptions, long id);
    /**
     * The boxed Long result leaves room for null, so callers should check before unboxing; the
     * same holds for the other Long lookups.
     */
    Long getLastUpdatedForStudent(long studentId, long eventType);
    void resetEventType(long eventType);
    List<Long> getIdsBySourceWithImportId(String source);
    /**
     * Note the order: to comes first; the month page calls it as (to, from) with the month's last
     * and first second.
     */
    List<Event> getNonRepeatingEventsOverlapping(long to, long from);
    Event getEventById(long id);
    List<Event> getRepeatingEventsInRange(long from, List<Long> types);
    int deleteBySourceAndImportId(String source, String importId);
    List<Event> getEventsWithReminders(long now);
    Long getIdByImportId(String importId);
    List<Event> getRepeatingEventByIdBefore(long id, long from);
    Event getEventOrTaskById(long id);
    List<Event> getContactAnniversaries();
    List<Event> getEventsByEventTypes(List<Long> types);
    List<Event> getRepeatingEventsNotExpired(long after, List<Long> types);
    List<Long> getIdsByEventType(long eventType);
    void updateImportIdAndSource(String importId, String source, long id);
    List<Event> getEventsBySource(String source);
    List<Event> getImportedEventsByIds(List<Long> ids);
    void updateFlags(long id, int flags);
    Event getEventByImportId(String importId);
    List<Event> getBirthdayEvents();
    void updateRepeatLimit(long limit, long id);
    void deleteByIds(List<Long> ids);
    List<Event> getImportedEvents();
    List<Event> getNonRepeatingEventsEndingAfter(long from, List<Long> types);
    List<Event> getSingleEventByIdInRange(long id, long to, long from);
    List<Long> getIdsByEventTypes(List<Long> types);
    List<Long> getAllIds();
    Long getIdByImportIdLike(String importId);
}

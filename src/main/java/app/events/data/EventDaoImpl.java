/*
 * Maps rows of the events table to Event objects and back for the EventDao interface, using a Room
 * database passed to the constructor. Writes go through one INSERT OR REPLACE adapter and six
 * prebuilt UPDATE or DELETE statements; each is acquired, bound, run inside a transaction and
 * released, while deleteByIds compiles its own statement on each call. Reads take a pooled
 * RoomSQLiteQuery, bind arguments in placeholder order, and copy all 31 columns of each cursor row
 * into an Event with the same decode steps; every read closes its cursor and releases its query in
 * a finally block. Most queries filter on the type column with 0, 1 or both, so one table serves
 * getEventById, getTaskById and getEventOrTaskById, and a StringListConverter turns the
 * repetition_exceptions text into a list and back. Each method that touches the database first
 * asserts that it is not running inside a suspending transaction.
 */
package app.events.data;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import converter.StringListConverter;

import model.Event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements EventDao with every SQL string, bind index and column name written out by hand. A
 * change to the Event fields or to the events columns must therefore be made in three places: the
 * INSERT text, bind, and each reading block. The suppressed warnings cover the unchecked and
 * deprecated Room helper calls used below. One instance holds compiled statements tied to the
 * RoomDatabase it was built with.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class EventDaoImpl implements EventDao {
  // The database that every query, statement and transaction in this class runs on. It is set once
  // in the constructor and never replaced, so the prepared statements below stay tied to it for
  // the life of the DAO.
  private final RoomDatabase __db;

  // Writes a whole Event as one row. It owns the INSERT OR REPLACE text and the 31 bind calls, and
  // insert uses it to get the row id back after the write.
  private final EntityInsertionAdapter<Event> __insertionAdapterOfEvent;

  // One StringListConverter per DAO, shared by bind (through getConverters) and by every reading
  // block, so repetition_exceptions is encoded and decoded by the same object. It is created here
  // rather than supplied from outside, which is why getRequiredConverters returns an empty list.
  private final StringListConverter converters = new StringListConverter();

  // Shared compiled form of the event_type reset. resetEventType acquires it, binds its single
  // argument, runs it and releases it.
  private final SharedSQLiteStatement __preparedStmtOfResetEventType;

  // Shared statement for updateImportIdAndSource. It takes three arguments in this order:
  // import_id, source, then the row id.
  private final SharedSQLiteStatement __preparedStmtOfUpdateImportIdAndSource;

  // Shared statement for updateRepeatLimit. It takes two arguments, the limit and then the id, and
  // only changes rows whose type is 0 or 1.
  private final SharedSQLiteStatement __preparedStmtOfUpdateRepeatLimit;

  // Shared statement for updateRepetitionExceptions. It takes the already-encoded exception text
  // and the row id.
  private final SharedSQLiteStatement __preparedStmtOfUpdateRepetitionExceptions;

  // Shared statement for updateFlags. Unlike the other shared updates, its WHERE clause has no
  // type condition.
  private final SharedSQLiteStatement __preparedStmtOfUpdateFlags;

  // Shared statement for deleteBySourceAndImportId. It is the only shared statement whose
  // affected-row count is handed back to the caller.
  private final SharedSQLiteStatement __preparedStmtOfDeleteBySourceAndImportId;

  // Builds the insertion adapter and the six shared statements but compiles nothing yet. Each
  // createQuery below only supplies SQL text, which Room compiles when that statement is first
  // needed. The database passed in is the one this DAO uses for its whole life.
  public EventDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // The adapter's createQuery and bind must stay in step: the nth column in the INSERT list is
    // filled by bind index n, for n from 1 to 31. Adding a column means adding it to the list,
    // adding a question mark and adding a bind call at the matching position.
    this.__insertionAdapterOfEvent = new EntityInsertionAdapter<Event>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means that when the new row breaks a uniqueness constraint, SQLite deletes
        // the clashing row and writes the new one instead of failing. So writing an Event whose
        // key already exists rewrites every column of that row. Column and placeholder counts are
        // both 31.
        return "INSERT OR REPLACE INTO `events` (`id`,`start_ts`,`end_ts`,`title`,`location`,`description`,`reminder_1_minutes`,`reminder_2_minutes`,`reminder_3_minutes`,`reminder_1_type`,`reminder_2_type`,`reminder_3_type`,`repeat_interval`,`repeat_rule`,`repeat_limit`,`repetition_exceptions`,`attendees`,`import_id`,`time_zone`,`flags`,`event_type`,`parent_id`,`last_updated`,`source`,`availability`,`color`,`type`,`id_server`,`id_treino`,`id_aluno`,`notificar_aluno`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Called by the adapter for each Event it writes, with stmt already holding the compiled
      // INSERT. All 31 indexes are bound on every call, so no value from a previously written
      // Event can carry over into this row.
      @Override
      public void bind(SupportSQLiteStatement stmt, Event value) {
        // id is a nullable Long. A null is bound as SQL NULL instead of being unboxed into
        // bindLong, which would throw a NullPointerException.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        // start_ts and end_ts come from primitive getters and are bound with no null handling.
        // Several reads compare them against time bounds, and some also exclude rows whose
        // start_ts is 0.
        stmt.bindLong(2, value.getStartTs());
        stmt.bindLong(3, value.getEndTs());
        // title, location and description (indexes 4 to 6) follow one pattern: a null field
        // becomes SQL NULL, anything else is bound as a string. The readers turn SQL NULL back
        // into null, so a null field survives the round trip.
        if (value.getTitle() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTitle());
        }
        if (value.getLocation() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLocation());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDescription());
        }
        // The three reminder minute values and three reminder types go to indexes 7 to 12 in that
        // order. All six are plain numbers, so swapping two of these lines would store values in
        // the wrong columns without any error. getEventsWithReminders tests only
        // reminder_1_minutes.
        stmt.bindLong(7, value.getReminder1Minutes());
        stmt.bindLong(8, value.getReminder2Minutes());
        stmt.bindLong(9, value.getReminder3Minutes());
        stmt.bindLong(10, value.getReminder1Type());
        stmt.bindLong(11, value.getReminder2Type());
        stmt.bindLong(12, value.getReminder3Type());
        // repeat_interval, repeat_rule and repeat_limit fill indexes 13 to 15. Many reads test
        // repeat_interval against 0, and getRepeatingEventsNotExpired tests repeat_limit, so these
        // numbers decide which read methods can return the row.
        stmt.bindLong(13, value.getRepeatInterval());
        stmt.bindLong(14, value.getRepeatRule());
        stmt.bindLong(15, value.getRepeatLimit());
        // The exception list is turned into one text value by the shared converter. This code runs
        // inside the anonymous adapter, so it reaches the converter through the static
        // getConverters. Every reader decodes the column again with converters.toList on the same
        // instance.
        final String _tmp = getConverters(EventDaoImpl.this).toText(value.getRepetitionExceptions());
        // If the converter yields null, the column is stored as SQL NULL; readers then pass null
        // to toList when they read it back.
        if (_tmp == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, _tmp);
        }
        // attendees, import_id and time_zone fill indexes 17 to 19 as nullable text. import_id is
        // the column that getIdByImportId, getEventByImportId, the imported-row queries and
        // deleteBySourceAndImportId match on.
        if (value.getAttendees() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getAttendees());
        }
        if (value.getImportId() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getImportId());
        }
        if (value.getTimeZone() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getTimeZone());
        }
        // flags, event_type, parent_id and last_updated fill indexes 20 to 23 as plain numbers.
        // event_type drives every type-list query and resetEventType, parent_id is matched by
        // getIdsByParentIds, and last_updated is maximised by getLastUpdatedForStudent.
        stmt.bindLong(20, value.getFlags());
        stmt.bindLong(21, value.getEventType());
        stmt.bindLong(22, value.getParentId());
        stmt.bindLong(23, value.getLastUpdated());
        // source at index 24 may be null. getContactAnniversaries and getBirthdayEvents compare it
        // with fixed text; getEventsBySource, getIdsBySourceWithImportId and
        // deleteBySourceAndImportId compare it with a bound value. A NULL source can never satisfy
        // those equality tests.
        if (value.getSource() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getSource());
        }
        // availability, color, type and the three id_ columns fill indexes 25 to 30. The type
        // value written here decides which of the type-filtered queries can see the row: some
        // accept only 0, some only 1, some both.
        stmt.bindLong(25, value.getAvailability());
        stmt.bindLong(26, value.getColor());
        stmt.bindLong(27, value.getType());
        stmt.bindLong(28, value.getIdServer());
        stmt.bindLong(29, value.getIdTreino());
        stmt.bindLong(30, value.getIdAluno());
        // A boolean has no SQLite type, so it is stored as 1 or 0 at index 31. The readers turn
        // any non-zero value back into true.
        final int _tmp_1 = value.isNotificarAluno() ? 1 : 0;
        stmt.bindLong(31, _tmp_1);
      }
    };
    // Rewrites event_type to 1 for type-0 rows that currently hold the bound event_type. Rows of
    // other types keep their value. The 1 is fixed in the SQL; only the value being matched is
    // bound.
    this.__preparedStmtOfResetEventType = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE events SET event_type = 1 WHERE event_type = ? AND type = 0";
        return _query;
      }
    };
    // Sets import_id and source of one row in a single statement, so the two columns cannot end up
    // half changed. The change applies only to a row with type 0; a row of any other type is left
    // as it was.
    this.__preparedStmtOfUpdateImportIdAndSource = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE events SET import_id = ?, source = ? WHERE id = ? AND type = 0";
        return _query;
      }
    };
    // Limited to rows of type 0 or 1. The limit is written as a plain number, with no check
    // against the row's start or interval.
    this.__preparedStmtOfUpdateRepeatLimit = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE events SET repeat_limit = ? WHERE id = ? AND (type = 0 OR type = 1)";
        return _query;
      }
    };
    // Takes encoded text, not a list. Whatever the caller binds is stored unchanged, so it must be
    // in the form that the readers' toList call can decode.
    this.__preparedStmtOfUpdateRepetitionExceptions = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE events SET repetition_exceptions = ? WHERE id = ? AND (type = 0 OR type = 1)";
        return _query;
      }
    };
    // Has no type condition, so the flags of whichever row has this id are replaced, whatever its
    // type.
    this.__preparedStmtOfUpdateFlags = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE events SET flags = ? WHERE id = ?";
        return _query;
      }
    };
    // Both conditions are equality tests, so a NULL argument in either position matches no row,
    // because a comparison with NULL is never true in SQL.
    this.__preparedStmtOfDeleteBySourceAndImportId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM events WHERE source = ? AND import_id = ?";
        return _query;
      }
    };
  }

  // Loads the type-0 rows whose id is in ids, in whatever order SQLite returns them. Ids with no
  // row, or whose row has another type, are simply missing, so the result can be shorter than the
  // input. Repeated ids do not produce repeated rows. An empty list builds IN (), which SQLite
  // accepts and which matches nothing, so the result is an empty list.
  @Override
  public List<Event> getEventsByIds(final List<Long> ids) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The SQL text depends on the list size, so it is built on each call. With three ids it
    // becomes SELECT * FROM events WHERE id IN (?,?,?) AND type = 0.
    _stringBuilder.append("SELECT * FROM events WHERE id IN (");
    final int _inputSize = ids.size();
    // appendPlaceholders writes exactly _inputSize question marks separated by commas. The bind
    // loop below must fill that same count, starting at index 1.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND type = 0");
    final String _sql = _stringBuilder.toString();
    // No fixed arguments come before the list, hence 0 plus the list size. For three ids the query
    // is acquired with room for three bindings.
    final int _argCount = 0 + _inputSize;
    // acquire takes a query object from Room's shared pool with room for _argCount bindings. It is
    // handed back with release in the finally block and must not be touched after that.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Bind indexes are 1-based and follow list order. A null element is bound as NULL and matches
    // nothing, since id = NULL is never true.
    for (Long _item : ids) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    // Throws when this blocking call is made from inside a suspending transaction. It runs before
    // the cursor is opened, so nothing needs cleaning up if it fails.
    __db.assertNotSuspendingTransaction();
    // Runs the query without copying the cursor and without a cancellation signal. From here on
    // the cursor must be closed, which the finally block guarantees even when decoding throws.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once per query instead of being assumed from SELECT
      // *, so the table's column order does not matter. A missing column makes
      // getColumnIndexOrThrow throw before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfStartTs = CursorUtil.getColumnIndexOrThrow(_cursor, "start_ts");
      final int _cursorIndexOfEndTs = CursorUtil.getColumnIndexOrThrow(_cursor, "end_ts");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfReminder1Minutes = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_1_minutes");
      final int _cursorIndexOfReminder2Minutes = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_2_minutes");
      final int _cursorIndexOfReminder3Minutes = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_3_minutes");
      final int _cursorIndexOfReminder1Type = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_1_type");
      final int _cursorIndexOfReminder2Type = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_2_type");
      final int _cursorIndexOfReminder3Type = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_3_type");
      final int _cursorIndexOfRepeatInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_interval");
      final int _cursorIndexOfRepeatRule = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_rule");
      final int _cursorIndexOfRepeatLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_limit");
      final int _cursorIndexOfRepetitionExceptions = CursorUtil.getColumnIndexOrThrow(_cursor, "repetition_exceptions");
      final int _cursorIndexOfAttendees = CursorUtil.getColumnIndexOrThrow(_cursor, "attendees");
      final int _cursorIndexOfImportId = CursorUtil.getColumnIndexOrThrow(_cursor, "import_id");
      final int _cursorIndexOfTimeZone = CursorUtil.getColumnIndexOrThrow(_cursor, "time_zone");
      final int _cursorIndexOfFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "flags");
      final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "event_type");
      final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_id");
      final int _cursorIndexOfLastUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "last_updated");
      final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
      final int _cursorIndexOfAvailability = CursorUtil.getColumnIndexOrThrow(_cursor, "availability");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfIdServer = CursorUtil.getColumnIndexOrThrow(_cursor, "id_server");
      final int _cursorIndexOfIdTreino = CursorUtil.getColumnIndexOrThrow(_cursor, "id_treino");
      final int _cursorIndexOfIdAluno = CursorUtil.getColumnIndexOrThrow(_cursor, "id_aluno");
      final int _cursorIndexOfNotificarAluno = CursorUtil.getColumnIndexOrThrow(_cursor, "notificar_aluno");
      // The list is sized to the cursor's row count up front, then filled with one Event per row
      // in cursor order.
      final List<Event> _result = new ArrayList<Event>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Event _item_1;
        // id is read as a nullable Long, and isNull is checked first because getLong has no way to
        // report a NULL.
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        // Primitive columns such as start_ts are read with no isNull check, unlike the text
        // columns. A NULL stored in one of them therefore cannot come back as null; what it does
        // come back as is left to the Cursor.
        final long _tmpStartTs;
        _tmpStartTs = _cursor.getLong(_cursorIndexOfStartTs);
        final long _tmpEndTs;
        _tmpEndTs = _cursor.getLong(_cursorIndexOfEndTs);
        final String _tmpTitle;
        // Each nullable text column is checked with isNull before getString. This keeps the
        // difference between SQL NULL and text that bind preserved on the way in.
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final String _tmpLocation;
        if (_cursor.isNull(_cursorIndexOfLocation)) {
          _tmpLocation = null;
        } else {
          _tmpLocation = _cursor.getString(_cursorIndexOfLocation);
        }
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        // The reminder columns are read with getInt into int locals, which suits the values bind
        // wrote from the same fields. A stored value outside the int range would not survive this
        // read unchanged.
        final int _tmpReminder1Minutes;
        _tmpReminder1Minutes = _cursor.getInt(_cursorIndexOfReminder1Minutes);
        final int _tmpReminder2Minutes;
        _tmpReminder2Minutes = _cursor.getInt(_cursorIndexOfReminder2Minutes);
        final int _tmpReminder3Minutes;
        _tmpReminder3Minutes = _cursor.getInt(_cursorIndexOfReminder3Minutes);
        final int _tmpReminder1Type;
        _tmpReminder1Type = _cursor.getInt(_cursorIndexOfReminder1Type);
        final int _tmpReminder2Type;
        _tmpReminder2Type = _cursor.getInt(_cursorIndexOfReminder2Type);
        final int _tmpReminder3Type;
        _tmpReminder3Type = _cursor.getInt(_cursorIndexOfReminder3Type);
        final int _tmpRepeatInterval;
        _tmpRepeatInterval = _cursor.getInt(_cursorIndexOfRepeatInterval);
        final int _tmpRepeatRule;
        _tmpRepeatRule = _cursor.getInt(_cursorIndexOfRepeatRule);
        // repeat_limit is read with getLong, unlike repeat_interval and repeat_rule just above,
        // which are read as int.
        final long _tmpRepeatLimit;
        _tmpRepeatLimit = _cursor.getLong(_cursorIndexOfRepeatLimit);
        // The exception column is first read as raw text, with NULL kept as null, and only then
        // decoded.
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfRepetitionExceptions)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfRepetitionExceptions);
        }
        // The shared converter turns the stored text back into the ArrayList that the Event takes.
        // It mirrors the toText call in bind, so both sides must agree on the text format.
        final ArrayList<String> _tmpRepetitionExceptions = converters.toList(_tmp);
        final String _tmpAttendees;
        if (_cursor.isNull(_cursorIndexOfAttendees)) {
          _tmpAttendees = null;
        } else {
          _tmpAttendees = _cursor.getString(_cursorIndexOfAttendees);
        }
        // import_id keeps NULL as null. Whether a row has NULL here also decides whether the
        // imported-row queries, which test import_id against a constant, can return it.
        final String _tmpImportId;
        if (_cursor.isNull(_cursorIndexOfImportId)) {
          _tmpImportId = null;
        } else {
          _tmpImportId = _cursor.getString(_cursorIndexOfImportId);
        }
        final String _tmpTimeZone;
        if (_cursor.isNull(_cursorIndexOfTimeZone)) {
          _tmpTimeZone = null;
        } else {
          _tmpTimeZone = _cursor.getString(_cursorIndexOfTimeZone);
        }
        final int _tmpFlags;
        _tmpFlags = _cursor.getInt(_cursorIndexOfFlags);
        // event_type, parent_id and last_updated are read as long values, the same width as the
        // long arguments that resetEventType, getIdsByEventType and getLastUpdatedForStudent
        // compare them with.
        final long _tmpEventType;
        _tmpEventType = _cursor.getLong(_cursorIndexOfEventType);
        final long _tmpParentId;
        _tmpParentId = _cursor.getLong(_cursorIndexOfParentId);
        final long _tmpLastUpdated;
        _tmpLastUpdated = _cursor.getLong(_cursorIndexOfLastUpdated);
        final String _tmpSource;
        if (_cursor.isNull(_cursorIndexOfSource)) {
          _tmpSource = null;
        } else {
          _tmpSource = _cursor.getString(_cursorIndexOfSource);
        }
        final int _tmpAvailability;
        _tmpAvailability = _cursor.getInt(_cursorIndexOfAvailability);
        final int _tmpColor;
        _tmpColor = _cursor.getInt(_cursorIndexOfColor);
        // type is read back as well, so callers of the queries that accept both 0 and 1 can tell
        // which kind of row they received.
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        final long _tmpIdServer;
        _tmpIdServer = _cursor.getLong(_cursorIndexOfIdServer);
        final long _tmpIdTreino;
        _tmpIdTreino = _cursor.getLong(_cursorIndexOfIdTreino);
        final long _tmpIdAluno;
        _tmpIdAluno = _cursor.getLong(_cursorIndexOfIdAluno);
        // notificar_aluno comes back as an int and becomes true for any non-zero value, the
        // reverse of the 1 or 0 that bind stores.
        final boolean _tmpNotificarAluno;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfNotificarAluno);
        _tmpNotificarAluno = _tmp_1 != 0;
        // The 31 values go to the Event constructor in the same column order as the INSERT
        // statement. The arguments are positional, so a reordered constructor would shift values
        // between same-typed neighbours without any compile error.
        _item_1 = new Event(_tmpId,_tmpStartTs,_tmpEndTs,_tmpTitle,_tmpLocation,_tmpDescription,_tmpReminder1Minutes,_tmpReminder2Minutes,_tmpReminder3Minutes,_tmpReminder1Type,_tmpReminder2Type,_tmpReminder3Type,_tmpRepeatInterval,_tmpRepeatRule,_tmpRepeatLimit,_tmpRepetitionExceptions,_tmpAttendees,_tmpImportId,_tmpTimeZone,_tmpFlags,_tmpEventType,_tmpParentId,_tmpLastUpdated,_tmpSource,_tmpAvailability,_tmpColor,_tmpType,_tmpIdServer,_tmpIdTreino,_tmpIdAluno,_tmpNotificarAluno);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns type-1 rows whose start_ts lies between from and to, both ends included, and whose
  // event_type is in types. Only start_ts is tested, so a row that starts before from is not
  // returned even if it runs into the range. Example: with from 1000 and to 2000, rows starting at
  // 1000 or at 2000 are returned, but one starting at 999 is not.
  @Override
  public List<Event> getOccurrencesInRange(final long from, final long to, final List<Long> types) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The two fixed bounds come before the list in the SQL, so they take indexes 1 and 2 and the
    // type list starts at index 3.
    _stringBuilder.append("SELECT * FROM events WHERE start_ts <= ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND start_ts >= ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND event_type IN (");
    final int _inputSize = types.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND type = 1");
    final String _sql = _stringBuilder.toString();
    // Two fixed arguments plus one per type. For types [4, 9] the query holds four bindings: to at
    // 1, from at 2, then 4 and 9.
    final int _argCount = 2 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // to is bound first because the first placeholder is the upper test, start_ts <= ?. Swapping
    // to and from here would give an empty result whenever from is less than to.
    _statement.bindLong(_argIndex, to);
    _argIndex = 2;
    _statement.bindLong(_argIndex, from);
    _argIndex = 3;
    // Type values are bound from index 3 in list order. An empty types list yields IN () and no
    // rows.
    for (Long _item : types) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    // Checked after binding but before the query runs, as in every read here.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are resolved by name here as in every full-row query, so this block does
      // not depend on column order either.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfStartTs = CursorUtil.getColumnIndexOrThrow(_cursor, "start_ts");
      final int _cursorIndexOfEndTs = CursorUtil.getColumnIndexOrThrow(_cursor, "end_ts");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfReminder1Minutes = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_1_minutes");
      final int _cursorIndexOfReminder2Minutes = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_2_minutes");
      final int _cursorIndexOfReminder3Minutes = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_3_minutes");
      final int _cursorIndexOfReminder1Type = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_1_type");
      final int _cursorIndexOfReminder2Type = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_2_type");
      final int _cursorIndexOfReminder3Type = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_3_type");
      final int _cursorIndexOfRepeatInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_interval");
      final int _cursorIndexOfRepeatRule = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_rule");
      final int _cursorIndexOfRepeatLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_limit");
      final int _cursorIndexOfRepetitionExceptions = CursorUtil.getColumnIndexOrThrow(_cursor, "repetition_exceptions");
      final int _cursorIndexOfAttendees = CursorUtil.getColumnIndexOrThrow(_cursor, "attendees");
      final int _cursorIndexOfImportId = CursorUtil.getColumnIndexOrThrow(_cursor, "import_id");
      final int _cursorIndexOfTimeZone = CursorUtil.getColumnIndexOrThrow(_cursor, "time_zone");
      final int _cursorIndexOfFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "flags");
      final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "event_type");
      final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_id");
      final int _cursorIndexOfLastUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "last_updated");
      final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
      final int _cursorIndexOfAvailability = CursorUtil.getColumnIndexOrThrow(_cursor, "availability");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfIdServer = CursorUtil.getColumnIndexOrThrow(_cursor, "id_server");
      final int _cursorIndexOfIdTreino = CursorUtil.getColumnIndexOrThrow(_cursor, "id_treino");
      final int _cursorIndexOfIdAluno = CursorUtil.getColumnIndexOrThrow(_cursor, "id_aluno");
      final int _cursorIndexOfNotificarAluno = CursorUtil.getColumnIndexOrThrow(_cursor, "notificar_aluno");
      // One Event per matching row, in cursor order. There is no ORDER BY, so callers must not
      // rely on rows arriving sorted by start_ts.
      final List<Event> _result = new ArrayList<Event>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Event _item_1;
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final long _tmpStartTs;
        _tmpStartTs = _cursor.getLong(_cursorIndexOfStartTs);
        final long _tmpEndTs;
        _tmpEndTs = _cursor.getLong(_cursorIndexOfEndTs);
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final String _tmpLocation;
        if (_cursor.isNull(_cursorIndexOfLocation)) {
          _tmpLocation = null;
        } else {
          _tmpLocation = _cursor.getString(_cursorIndexOfLocation);
        }
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        final int _tmpReminder1Minutes;
        _tmpReminder1Minutes = _cursor.getInt(_cursorIndexOfReminder1Minutes);
        final int _tmpReminder2Minutes;
        _tmpReminder2Minutes = _cursor.getInt(_cursorIndexOfReminder2Minutes);
        final int _tmpReminder3Minutes;
        _tmpReminder3Minutes = _cursor.getInt(_cursorIndexOfReminder3Minutes);
        final int _tmpReminder1Type;
        _tmpReminder1Type = _cursor.getInt(_cursorIndexOfReminder1Type);
        final int _tmpReminder2Type;
        _tmpReminder2Type = _cursor.getInt(_cursorIndexOfReminder2Type);
        final int _tmpReminder3Type;
        _tmpReminder3Type = _cursor.getInt(_cursorIndexOfReminder3Type);
        final int _tmpRepeatInterval;
        _tmpRepeatInterval = _cursor.getInt(_cursorIndexOfRepeatInterval);
        final int _tmpRepeatRule;
        _tmpRepeatRule = _cursor.getInt(_cursorIndexOfRepeatRule);
        final long _tmpRepeatLimit;
        _tmpRepeatLimit = _cursor.getLong(_cursorIndexOfRepeatLimit);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfRepetitionExceptions)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfRepetitionExceptions);
        }
        // The exception text is decoded by the same converter instance that bind used to encode
        // it.
        final ArrayList<String> _tmpRepetitionExceptions = converters.toList(_tmp);
        final String _tmpAttendees;
        if (_cursor.isNull(_cursorIndexOfAttendees)) {
          _tmpAttendees = null;
        } else {
          _tmpAttendees = _cursor.getString(_cursorIndexOfAttendees);
        }
        final String _tmpImportId;
        if (_cursor.isNull(_cursorIndexOfImportId)) {
          _tmpImportId = null;
        } else {
          _tmpImportId = _cursor.getString(_cursorIndexOfImportId);
        }
        final String _tmpTimeZone;
        if (_cursor.isNull(_cursorIndexOfTimeZone)) {
          _tmpTimeZone = null;
        } else {
          _tmpTimeZone = _cursor.getString(_cursorIndexOfTimeZone);
        }
        final int _tmpFlags;
        _tmpFlags = _cursor.getInt(_cursorIndexOfFlags);
        final long _tmpEventType;
        _tmpEventType = _cursor.getLong(_cursorIndexOfEventType);
        final long _tmpParentId;
        _tmpParentId = _cursor.getLong(_cursorIndexOfParentId);
        final long _tmpLastUpdated;
        _tmpLastUpdated = _cursor.getLong(_cursorIndexOfLastUpdated);
        final String _tmpSource;
        if (_cursor.isNull(_cursorIndexOfSource)) {
          _tmpSource = null;
        } else {
          _tmpSource = _cursor.getString(_cursorIndexOfSource);
        }
        final int _tmpAvailability;
        _tmpAvailability = _cursor.getInt(_cursorIndexOfAvailability);
        final int _tmpColor;
        _tmpColor = _cursor.getInt(_cursorIndexOfColor);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        final long _tmpIdServer;
        _tmpIdServer = _cursor.getLong(_cursorIndexOfIdServer);
        final long _tmpIdTreino;
        _tmpIdTreino = _cursor.getLong(_cursorIndexOfIdTreino);
        final long _tmpIdAluno;
        _tmpIdAluno = _cursor.getLong(_cursorIndexOfIdAluno);
        final boolean _tmpNotificarAluno;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfNotificarAluno);
        _tmpNotificarAluno = _tmp_1 != 0;
        // The constructor arguments follow the INSERT column order, the same as in getEventsByIds.
        _item_1 = new Event(_tmpId,_tmpStartTs,_tmpEndTs,_tmpTitle,_tmpLocation,_tmpDescription,_tmpReminder1Minutes,_tmpReminder2Minutes,_tmpReminder3Minutes,_tmpReminder1Type,_tmpReminder2Type,_tmpReminder3Type,_tmpRepeatInterval,_tmpRepeatRule,_tmpRepeatLimit,_tmpRepetitionExceptions,_tmpAttendees,_tmpImportId,_tmpTimeZone,_tmpFlags,_tmpEventType,_tmpParentId,_tmpLastUpdated,_tmpSource,_tmpAvailability,_tmpColor,_tmpType,_tmpIdServer,_tmpIdTreino,_tmpIdAluno,_tmpNotificarAluno);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      // The cursor and pooled query are released on every path, including an exception thrown
      // while decoding a row.
      _cursor.close();
      _statement.release();
    }
  }

  // Looks up one row by id among type-1 rows and returns null when none matches. That includes the
  // case where the id exists but its row has type 0; getEventOrTaskById drops that restriction.
  @Override
  public Event getTaskById(final long id) {
    final String _sql = "SELECT * FROM events WHERE id = ? AND type = 1";
    // A fixed query with one placeholder, filled with the id at index 1.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column lookups here behave exactly as in the list queries, even though at most the first
      // row is used.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfStartTs = CursorUtil.getColumnIndexOrThrow(_cursor, "start_ts");
      final int _cursorIndexOfEndTs = CursorUtil.getColumnIndexOrThrow(_cursor, "end_ts");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfReminder1Minutes = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_1_minutes");
      final int _cursorIndexOfReminder2Minutes = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_2_minutes");
      final int _cursorIndexOfReminder3Minutes = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_3_minutes");
      final int _cursorIndexOfReminder1Type = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_1_type");
      final int _cursorIndexOfReminder2Type = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_2_type");
      final int _cursorIndexOfReminder3Type = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_3_type");
      final int _cursorIndexOfRepeatInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_interval");
      final int _cursorIndexOfRepeatRule = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_rule");
      final int _cursorIndexOfRepeatLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_limit");
      final int _cursorIndexOfRepetitionExceptions = CursorUtil.getColumnIndexOrThrow(_cursor, "repetition_exceptions");
      final int _cursorIndexOfAttendees = CursorUtil.getColumnIndexOrThrow(_cursor, "attendees");
      final int _cursorIndexOfImportId = CursorUtil.getColumnIndexOrThrow(_cursor, "import_id");
      final int _cursorIndexOfTimeZone = CursorUtil.getColumnIndexOrThrow(_cursor, "time_zone");
      final int _cursorIndexOfFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "flags");
      final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "event_type");
      final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_id");
      final int _cursorIndexOfLastUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "last_updated");
      final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
      final int _cursorIndexOfAvailability = CursorUtil.getColumnIndexOrThrow(_cursor, "availability");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfIdServer = CursorUtil.getColumnIndexOrThrow(_cursor, "id_server");
      final int _cursorIndexOfIdTreino = CursorUtil.getColumnIndexOrThrow(_cursor, "id_treino");
      final int _cursorIndexOfIdAluno = CursorUtil.getColumnIndexOrThrow(_cursor, "id_aluno");
      final int _cursorIndexOfNotificarAluno = CursorUtil.getColumnIndexOrThrow(_cursor, "notificar_aluno");
      // Only the first row is read, via moveToFirst. Any further matching rows are ignored, and
      // when there is no match the result stays null.
      final Event _result;
      if (_cursor.moveToFirst()) {
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final long _tmpStartTs;
        _tmpStartTs = _cursor.getLong(_cursorIndexOfStartTs);
        final long _tmpEndTs;
        _tmpEndTs = _cursor.getLong(_cursorIndexOfEndTs);
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final String _tmpLocation;
        if (_cursor.isNull(_cursorIndexOfLocation)) {
          _tmpLocation = null;
        } else {
          _tmpLocation = _cursor.getString(_cursorIndexOfLocation);
        }
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        final int _tmpReminder1Minutes;
        _tmpReminder1Minutes = _cursor.getInt(_cursorIndexOfReminder1Minutes);
        final int _tmpReminder2Minutes;
        _tmpReminder2Minutes = _cursor.getInt(_cursorIndexOfReminder2Minutes);
        final int _tmpReminder3Minutes;
        _tmpReminder3Minutes = _cursor.getInt(_cursorIndexOfReminder3Minutes);
        final int _tmpReminder1Type;
        _tmpReminder1Type = _cursor.getInt(_cursorIndexOfReminder1Type);
        final int _tmpReminder2Type;
        _tmpReminder2Type = _cursor.getInt(_cursorIndexOfReminder2Type);
        final int _tmpReminder3Type;
        _tmpReminder3Type = _cursor.getInt(_cursorIndexOfReminder3Type);
        final int _tmpRepeatInterval;
        _tmpRepeatInterval = _cursor.getInt(_cursorIndexOfRepeatInterval);
        final int _tmpRepeatRule;
        _tmpRepeatRule = _cursor.getInt(_cursorIndexOfRepeatRule);
        final long _tmpRepeatLimit;
        _tmpRepeatLimit = _cursor.getLong(_cursorIndexOfRepeatLimit);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfRepetitionExceptions)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfRepetitionExceptions);
        }
        // Exceptions are decoded here as in every full-row reader.
        final ArrayList<String> _tmpRepetitionExceptions = converters.toList(_tmp);
        final String _tmpAttendees;
        if (_cursor.isNull(_cursorIndexOfAttendees)) {
          _tmpAttendees = null;
        } else {
          _tmpAttendees = _cursor.getString(_cursorIndexOfAttendees);
        }
        final String _tmpImportId;
        if (_cursor.isNull(_cursorIndexOfImportId)) {
          _tmpImportId = null;
        } else {
          _tmpImportId = _cursor.getString(_cursorIndexOfImportId);
        }
        final String _tmpTimeZone;
        if (_cursor.isNull(_cursorIndexOfTimeZone)) {
          _tmpTimeZone = null;
        } else {
          _tmpTimeZone = _cursor.getString(_cursorIndexOfTimeZone);
        }
        final int _tmpFlags;
        _tmpFlags = _cursor.getInt(_cursorIndexOfFlags);
        final long _tmpEventType;
        _tmpEventType = _cursor.getLong(_cursorIndexOfEventType);
        final long _tmpParentId;
        _tmpParentId = _cursor.getLong(_cursorIndexOfParentId);
        final long _tmpLastUpdated;
        _tmpLastUpdated = _cursor.getLong(_cursorIndexOfLastUpdated);
        final String _tmpSource;
        if (_cursor.isNull(_cursorIndexOfSource)) {
          _tmpSource = null;
        } else {
          _tmpSource = _cursor.getString(_cursorIndexOfSource);
        }
        final int _tmpAvailability;
        _tmpAvailability = _cursor.getInt(_cursorIndexOfAvailability);
        final int _tmpColor;
        _tmpColor = _cursor.getInt(_cursorIndexOfColor);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        final long _tmpIdServer;
        _tmpIdServer = _cursor.getLong(_cursorIndexOfIdServer);
        final long _tmpIdTreino;
        _tmpIdTreino = _cursor.getLong(_cursorIndexOfIdTreino);
        final long _tmpIdAluno;
        _tmpIdAluno = _cursor.getLong(_cursorIndexOfIdAluno);
        final boolean _tmpNotificarAluno;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfNotificarAluno);
        _tmpNotificarAluno = _tmp_1 != 0;
        _result = new Event(_tmpId,_tmpStartTs,_tmpEndTs,_tmpTitle,_tmpLocation,_tmpDescription,_tmpReminder1Minutes,_tmpReminder2Minutes,_tmpReminder3Minutes,_tmpReminder1Type,_tmpReminder2Type,_tmpReminder3Type,_tmpRepeatInterval,_tmpRepeatRule,_tmpRepeatLimit,_tmpRepetitionExceptions,_tmpAttendees,_tmpImportId,_tmpTimeZone,_tmpFlags,_tmpEventType,_tmpParentId,_tmpLastUpdated,_tmpSource,_tmpAvailability,_tmpColor,_tmpType,_tmpIdServer,_tmpIdTreino,_tmpIdAluno,_tmpNotificarAluno);
      } else {
        // With no row, null is returned instead of throwing, so callers must check for it.
        _result = null;
      }
      return _result;
    } finally {
      // Closing and releasing happen whether or not a row was found.
      _cursor.close();
      _statement.release();
    }
  }

  // Writes event as one row, replacing any row it clashes with, and returns the row id SQLite
  // reports for the written row. The write runs in its own transaction, which nests inside the
  // caller's transaction if one is already open.
  @Override
  public long insert(final Event event) {
    // The check comes before beginTransaction, so a call made in the wrong context never opens a
    // transaction.
    __db.assertNotSuspendingTransaction();
    // Begin, mark successful, end: setTransactionSuccessful is reached only if the insert did not
    // throw, so on failure endTransaction rolls the write back.
    __db.beginTransaction();
    try {
      // insertAndReturnId runs the adapter's statement, which calls bind, and returns SQLite's row
      // id for the inserted row.
      final long _result = __insertionAdapterOfEvent.insertAndReturnId(event);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Always ends the transaction; it commits only if the transaction was marked successful
      // above.
      __db.endTransaction();
    }
  }

  // Returns rows of type 0 or 1 with a non-zero repeat_interval whose start_ts is at or before
  // from, whatever their event_type. Example: with from 5000, repeating rows starting at 5000 or
  // at 100 are returned, but not one starting at 5001, nor any row whose repeat_interval is 0.
  // Unlike getRepeatingEventsInRange, it neither filters by event_type nor excludes rows whose
  // start_ts is 0.
  @Override
  public List<Event> getRepeatingEventsBefore(final long from) {
    final String _sql = "SELECT * FROM events WHERE start_ts <= ? AND repeat_interval != 0 AND (type = 0 OR type = 1)";
    // One binding, from, at index 1.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, from);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Full-row decode; the result can include both type 0 and type 1 rows.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfStartTs = CursorUtil.getColumnIndexOrThrow(_cursor, "start_ts");
      final int _cursorIndexOfEndTs = CursorUtil.getColumnIndexOrThrow(_cursor, "end_ts");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfReminder1Minutes = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_1_minutes");
      final int _cursorIndexOfReminder2Minutes = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_2_minutes");
      final int _cursorIndexOfReminder3Minutes = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_3_minutes");
      final int _cursorIndexOfReminder1Type = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_1_type");
      final int _cursorIndexOfReminder2Type = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_2_type");
      final int _cursorIndexOfReminder3Type = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_3_type");
      final int _cursorIndexOfRepeatInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_interval");
      final int _cursorIndexOfRepeatRule = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_rule");
      final int _cursorIndexOfRepeatLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_limit");
      final int _cursorIndexOfRepetitionExceptions = CursorUtil.getColumnIndexOrThrow(_cursor, "repetition_exceptions");
      final int _cursorIndexOfAttendees = CursorUtil.getColumnIndexOrThrow(_cursor, "attendees");
      final int _cursorIndexOfImportId = CursorUtil.getColumnIndexOrThrow(_cursor, "import_id");
      final int _cursorIndexOfTimeZone = CursorUtil.getColumnIndexOrThrow(_cursor, "time_zone");
      final int _cursorIndexOfFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "flags");
      final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "event_type");
      final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_id");
      final int _cursorIndexOfLastUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "last_updated");
      final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
      final int _cursorIndexOfAvailability = CursorUtil.getColumnIndexOrThrow(_cursor, "availability");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfIdServer = CursorUtil.getColumnIndexOrThrow(_cursor, "id_server");
      final int _cursorIndexOfIdTreino = CursorUtil.getColumnIndexOrThrow(_cursor, "id_treino");
      final int _cursorIndexOfIdAluno = CursorUtil.getColumnIndexOrThrow(_cursor, "id_aluno");
      final int _cursorIndexOfNotificarAluno = CursorUtil.getColumnIndexOrThrow(_cursor, "notificar_aluno");
      // The result is sized to the row count, and each row is decoded as in getEventsByIds.
      final List<Event> _result = new ArrayList<Event>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Event _item;
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final long _tmpStartTs;
        _tmpStartTs = _cursor.getLong(_cursorIndexOfStartTs);
        final long _tmpEndTs;
        _tmpEndTs = _cursor.getLong(_cursorIndexOfEndTs);
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final String _tmpLocation;
        if (_cursor.isNull(_cursorIndexOfLocation)) {
          _tmpLocation = null;
        } else {
          _tmpLocation = _cursor.getString(_cursorIndexOfLocation);
        }
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        final int _tmpReminder1Minutes;
        _tmpReminder1Minutes = _cursor.getInt(_cursorIndexOfReminder1Minutes);
        final int _tmpReminder2Minutes;
        _tmpReminder2Minutes = _cursor.getInt(_cursorIndexOfReminder2Minutes);
        final int _tmpReminder3Minutes;
        _tmpReminder3Minutes = _cursor.getInt(_cursorIndexOfReminder3Minutes);
        final int _tmpReminder1Type;
        _tmpReminder1Type = _cursor.getInt(_cursorIndexOfReminder1Type);
        final int _tmpReminder2Type;
        _tmpReminder2Type = _cursor.getInt(_cursorIndexOfReminder2Type);
        final int _tmpReminder3Type;
        _tmpReminder3Type = _cursor.getInt(_cursorIndexOfReminder3Type);
        final int _tmpRepeatInterval;
        _tmpRepeatInterval = _cursor.getInt(_cursorIndexOfRepeatInterval);
        final int _tmpRepeatRule;
        _tmpRepeatRule = _cursor.getInt(_cursorIndexOfRepeatRule);
        final long _tmpRepeatLimit;
        _tmpRepeatLimit = _cursor.getLong(_cursorIndexOfRepeatLimit);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfRepetitionExceptions)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfRepetitionExceptions);
        }
        // Repeating rows are the ones whose exception list usually matters; it is decoded here
        // with the shared converter.
        final ArrayList<String> _tmpRepetitionExceptions = converters.toList(_tmp);
        final String _tmpAttendees;
        if (_cursor.isNull(_cursorIndexOfAttendees)) {
          _tmpAttendees = null;
        } else {
          _tmpAttendees = _cursor.getString(_cursorIndexOfAttendees);
        }
        final String _tmpImportId;
        if (_cursor.isNull(_cursorIndexOfImportId)) {
          _tmpImportId = null;
        } else {
          _tmpImportId = _cursor.getString(_cursorIndexOfImportId);
        }
        final String _tmpTimeZone;
        if (_cursor.isNull(_cursorIndexOfTimeZone)) {
          _tmpTimeZone = null;
        } else {
          _tmpTimeZone = _cursor.getString(_cursorIndexOfTimeZone);
        }
        final int _tmpFlags;
        _tmpFlags = _cursor.getInt(_cursorIndexOfFlags);
        final long _tmpEventType;
        _tmpEventType = _cursor.getLong(_cursorIndexOfEventType);
        final long _tmpParentId;
        _tmpParentId = _cursor.getLong(_cursorIndexOfParentId);
        final long _tmpLastUpdated;
        _tmpLastUpdated = _cursor.getLong(_cursorIndexOfLastUpdated);
        final String _tmpSource;
        if (_cursor.isNull(_cursorIndexOfSource)) {
          _tmpSource = null;
        } else {
          _tmpSource = _cursor.getString(_cursorIndexOfSource);
        }
        final int _tmpAvailability;
        _tmpAvailability = _cursor.getInt(_cursorIndexOfAvailability);
        final int _tmpColor;
        _tmpColor = _cursor.getInt(_cursorIndexOfColor);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        final long _tmpIdServer;
        _tmpIdServer = _cursor.getLong(_cursorIndexOfIdServer);
        final long _tmpIdTreino;
        _tmpIdTreino = _cursor.getLong(_cursorIndexOfIdTreino);
        final long _tmpIdAluno;
        _tmpIdAluno = _cursor.getLong(_cursorIndexOfIdAluno);
        final boolean _tmpNotificarAluno;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfNotificarAluno);
        _tmpNotificarAluno = _tmp_1 != 0;
        _item = new Event(_tmpId,_tmpStartTs,_tmpEndTs,_tmpTitle,_tmpLocation,_tmpDescription,_tmpReminder1Minutes,_tmpReminder2Minutes,_tmpReminder3Minutes,_tmpReminder1Type,_tmpReminder2Type,_tmpReminder3Type,_tmpRepeatInterval,_tmpRepeatRule,_tmpRepeatLimit,_tmpRepetitionExceptions,_tmpAttendees,_tmpImportId,_tmpTimeZone,_tmpFlags,_tmpEventType,_tmpParentId,_tmpLastUpdated,_tmpSource,_tmpAvailability,_tmpColor,_tmpType,_tmpIdServer,_tmpIdTreino,_tmpIdAluno,_tmpNotificarAluno);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query released on every exit.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns only the id column of type-0 rows whose parent_id is in parentIds. One parent can
  // contribute several ids, a parent with no type-0 children contributes none, and an empty input
  // returns an empty list.
  @Override
  public List<Long> getIdsByParentIds(final List<Long> parentIds) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Selecting only id lets the loop read column 0 directly, with no name lookup.
    _stringBuilder.append("SELECT id FROM events WHERE parent_id IN (");
    final int _inputSize = parentIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND type = 0");
    final String _sql = _stringBuilder.toString();
    // The argument count equals the list length. parentIds [10, 11] gives IN (?,?), with 10 at
    // index 1 and 11 at index 2.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // A null parent id is bound as NULL and matches no row.
    for (Long _item : parentIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Long _item_1;
        // Column 0 is id. A NULL id is passed through as a null element rather than skipped, so
        // the list size equals the row count.
        if (_cursor.isNull(0)) {
          _item_1 = null;
        } else {
          _item_1 = _cursor.getLong(0);
        }
        _result.add(_item_1);
      }
      return _result;
    } finally {
      // Released on every path, as in the full-row readers.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns type-0 rows whose title, location or description matches query under SQL LIKE. No
  // wildcards are added here, so a caller who wants substring matches must include them: %gym%
  // matches a title containing gym, while plain gym matches only a column equal to gym, ignoring
  // ASCII case. A null query is bound as NULL and matches nothing.
  @Override
  public List<Event> searchEvents(final String query) {
    final String _sql = "SELECT * FROM events WHERE (title LIKE ? OR location LIKE ? OR description LIKE ?) AND type = 0";
    // Three placeholders, one per searched column, all filled with the same query value.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // Index 1 feeds the title test. A null query is bound as NULL here and at indexes 2 and 3, so
    // every LIKE yields NULL and no row qualifies.
    if (query == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, query);
    }
    // Index 2 feeds the location test.
    _argIndex = 2;
    if (query == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, query);
    }
    // Index 3 feeds the description test. Because the three tests are joined with OR, a row with a
    // NULL description can still match through its title or location.
    _argIndex = 3;
    if (query == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, query);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Full-row decode, with the same column handling as the other Event queries.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfStartTs = CursorUtil.getColumnIndexOrThrow(_cursor, "start_ts");
      final int _cursorIndexOfEndTs = CursorUtil.getColumnIndexOrThrow(_cursor, "end_ts");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfReminder1Minutes = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_1_minutes");
      final int _cursorIndexOfReminder2Minutes = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_2_minutes");
      final int _cursorIndexOfReminder3Minutes = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_3_minutes");
      final int _cursorIndexOfReminder1Type = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_1_type");
      final int _cursorIndexOfReminder2Type = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_2_type");
      final int _cursorIndexOfReminder3Type = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_3_type");
      final int _cursorIndexOfRepeatInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_interval");
      final int _cursorIndexOfRepeatRule = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_rule");
      final int _cursorIndexOfRepeatLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_limit");
      final int _cursorIndexOfRepetitionExceptions = CursorUtil.getColumnIndexOrThrow(_cursor, "repetition_exceptions");
      final int _cursorIndexOfAttendees = CursorUtil.getColumnIndexOrThrow(_cursor, "attendees");
      final int _cursorIndexOfImportId = CursorUtil.getColumnIndexOrThrow(_cursor, "import_id");
      final int _cursorIndexOfTimeZone = CursorUtil.getColumnIndexOrThrow(_cursor, "time_zone");
      final int _cursorIndexOfFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "flags");
      final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "event_type");
      final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_id");
      final int _cursorIndexOfLastUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "last_updated");
      final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
      final int _cursorIndexOfAvailability = CursorUtil.getColumnIndexOrThrow(_cursor, "availability");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfIdServer = CursorUtil.getColumnIndexOrThrow(_cursor, "id_server");
      final int _cursorIndexOfIdTreino = CursorUtil.getColumnIndexOrThrow(_cursor, "id_treino");
      final int _cursorIndexOfIdAluno = CursorUtil.getColumnIndexOrThrow(_cursor, "id_aluno");
      final int _cursorIndexOfNotificarAluno = CursorUtil.getColumnIndexOrThrow(_cursor, "notificar_aluno");
      // Rows come back in SQLite's order; no relevance or date ordering is applied.
      final List<Event> _result = new ArrayList<Event>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Event _item;
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final long _tmpStartTs;
        _tmpStartTs = _cursor.getLong(_cursorIndexOfStartTs);
        final long _tmpEndTs;
        _tmpEndTs = _cursor.getLong(_cursorIndexOfEndTs);
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final String _tmpLocation;
        if (_cursor.isNull(_cursorIndexOfLocation)) {
          _tmpLocation = null;
        } else {
          _tmpLocation = _cursor.getString(_cursorIndexOfLocation);
        }
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        final int _tmpReminder1Minutes;
        _tmpReminder1Minutes = _cursor.getInt(_cursorIndexOfReminder1Minutes);
        final int _tmpReminder2Minutes;
        _tmpReminder2Minutes = _cursor.getInt(_cursorIndexOfReminder2Minutes);
        final int _tmpReminder3Minutes;
        _tmpReminder3Minutes = _cursor.getInt(_cursorIndexOfReminder3Minutes);
        final int _tmpReminder1Type;
        _tmpReminder1Type = _cursor.getInt(_cursorIndexOfReminder1Type);
        final int _tmpReminder2Type;
        _tmpReminder2Type = _cursor.getInt(_cursorIndexOfReminder2Type);
        final int _tmpReminder3Type;
        _tmpReminder3Type = _cursor.getInt(_cursorIndexOfReminder3Type);
        final int _tmpRepeatInterval;
        _tmpRepeatInterval = _cursor.getInt(_cursorIndexOfRepeatInterval);
        final int _tmpRepeatRule;
        _tmpRepeatRule = _cursor.getInt(_cursorIndexOfRepeatRule);
        final long _tmpRepeatLimit;
        _tmpRepeatLimit = _cursor.getLong(_cursorIndexOfRepeatLimit);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfRepetitionExceptions)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfRepetitionExceptions);
        }
        // Search results carry their decoded exception lists like any other read.
        final ArrayList<String> _tmpRepetitionExceptions = converters.toList(_tmp);
        final String _tmpAttendees;
        if (_cursor.isNull(_cursorIndexOfAttendees)) {
          _tmpAttendees = null;
        } else {
          _tmpAttendees = _cursor.getString(_cursorIndexOfAttendees);
        }
        final String _tmpImportId;
        if (_cursor.isNull(_cursorIndexOfImportId)) {
          _tmpImportId = null;
        } else {
          _tmpImportId = _cursor.getString(_cursorIndexOfImportId);
        }
        final String _tmpTimeZone;
        if (_cursor.isNull(_cursorIndexOfTimeZone)) {
          _tmpTimeZone = null;
        } else {
          _tmpTimeZone = _cursor.getString(_cursorIndexOfTimeZone);
        }
        final int _tmpFlags;
        _tmpFlags = _cursor.getInt(_cursorIndexOfFlags);
        final long _tmpEventType;
        _tmpEventType = _cursor.getLong(_cursorIndexOfEventType);
        final long _tmpParentId;
        _tmpParentId = _cursor.getLong(_cursorIndexOfParentId);
        final long _tmpLastUpdated;
        _tmpLastUpdated = _cursor.getLong(_cursorIndexOfLastUpdated);
        final String _tmpSource;
        if (_cursor.isNull(_cursorIndexOfSource)) {
          _tmpSource = null;
        } else {
          _tmpSource = _cursor.getString(_cursorIndexOfSource);
        }
        final int _tmpAvailability;
        _tmpAvailability = _cursor.getInt(_cursorIndexOfAvailability);
        final int _tmpColor;
        _tmpColor = _cursor.getInt(_cursorIndexOfColor);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        final long _tmpIdServer;
        _tmpIdServer = _cursor.getLong(_cursorIndexOfIdServer);
        final long _tmpIdTreino;
        _tmpIdTreino = _cursor.getLong(_cursorIndexOfIdTreino);
        final long _tmpIdAluno;
        _tmpIdAluno = _cursor.getLong(_cursorIndexOfIdAluno);
        final boolean _tmpNotificarAluno;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfNotificarAluno);
        _tmpNotificarAluno = _tmp_1 != 0;
        _item = new Event(_tmpId,_tmpStartTs,_tmpEndTs,_tmpTitle,_tmpLocation,_tmpDescription,_tmpReminder1Minutes,_tmpReminder2Minutes,_tmpReminder3Minutes,_tmpReminder1Type,_tmpReminder2Type,_tmpReminder3Type,_tmpRepeatInterval,_tmpRepeatRule,_tmpRepeatLimit,_tmpRepetitionExceptions,_tmpAttendees,_tmpImportId,_tmpTimeZone,_tmpFlags,_tmpEventType,_tmpParentId,_tmpLastUpdated,_tmpSource,_tmpAvailability,_tmpColor,_tmpType,_tmpIdServer,_tmpIdTreino,_tmpIdAluno,_tmpNotificarAluno);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor and query are released on every exit.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns rows of type 0 or 1 that do not repeat, have a non-zero start_ts and an event_type in
  // types, and whose span overlaps the window from from to to. Overlap is tested as start_ts <= to
  // and end_ts >= from, so touching counts. With from 1000 and to 2000, a row from 500 to 1000 and
  // a row from 2000 to 2500 both qualify; a row from 2001 to 2500 does not.
  @Override
  public List<Event> getNonRepeatingEventsInRangeByTypes(final long to, final long from,
      final List<Long> types) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The first placeholder is the upper bound on start_ts and the second is the lower bound on
    // end_ts; the type list follows them.
    _stringBuilder.append("SELECT * FROM events WHERE start_ts <= ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND end_ts >= ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND start_ts != 0 AND repeat_interval = 0 AND event_type IN (");
    final int _inputSize = types.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND (type = 0 OR type = 1)");
    final String _sql = _stringBuilder.toString();
    // Two fixed arguments plus the list, so types [1, 2, 3] gives five bindings.
    final int _argCount = 2 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // to is bound at index 1 and from at index 2, matching the SQL. The signature also lists to
    // first, so callers must pass the window end before its start.
    _statement.bindLong(_argIndex, to);
    _argIndex = 2;
    _statement.bindLong(_argIndex, from);
    _argIndex = 3;
    // Types start at index 3. An empty types list returns no rows.
    for (Long _item : types) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column lookup by name, as in every full-row reader.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfStartTs = CursorUtil.getColumnIndexOrThrow(_cursor, "start_ts");
      final int _cursorIndexOfEndTs = CursorUtil.getColumnIndexOrThrow(_cursor, "end_ts");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfReminder1Minutes = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_1_minutes");
      final int _cursorIndexOfReminder2Minutes = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_2_minutes");
      final int _cursorIndexOfReminder3Minutes = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_3_minutes");
      final int _cursorIndexOfReminder1Type = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_1_type");
      final int _cursorIndexOfReminder2Type = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_2_type");
      final int _cursorIndexOfReminder3Type = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_3_type");
      final int _cursorIndexOfRepeatInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_interval");
      final int _cursorIndexOfRepeatRule = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_rule");
      final int _cursorIndexOfRepeatLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_limit");
      final int _cursorIndexOfRepetitionExceptions = CursorUtil.getColumnIndexOrThrow(_cursor, "repetition_exceptions");
      final int _cursorIndexOfAttendees = CursorUtil.getColumnIndexOrThrow(_cursor, "attendees");
      final int _cursorIndexOfImportId = CursorUtil.getColumnIndexOrThrow(_cursor, "import_id");
      final int _cursorIndexOfTimeZone = CursorUtil.getColumnIndexOrThrow(_cursor, "time_zone");
      final int _cursorIndexOfFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "flags");
      final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "event_type");
      final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_id");
      final int _cursorIndexOfLastUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "last_updated");
      final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
      final int _cursorIndexOfAvailability = CursorUtil.getColumnIndexOrThrow(_cursor, "availability");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfIdServer = CursorUtil.getColumnIndexOrThrow(_cursor, "id_server");
      final int _cursorIndexOfIdTreino = CursorUtil.getColumnIndexOrThrow(_cursor, "id_treino");
      final int _cursorIndexOfIdAluno = CursorUtil.getColumnIndexOrThrow(_cursor, "id_aluno");
      final int _cursorIndexOfNotificarAluno = CursorUtil.getColumnIndexOrThrow(_cursor, "notificar_aluno");
      // One Event per overlapping row, in cursor order.
      final List<Event> _result = new ArrayList<Event>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Event _item_1;
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final long _tmpStartTs;
        _tmpStartTs = _cursor.getLong(_cursorIndexOfStartTs);
        final long _tmpEndTs;
        _tmpEndTs = _cursor.getLong(_cursorIndexOfEndTs);
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final String _tmpLocation;
        if (_cursor.isNull(_cursorIndexOfLocation)) {
          _tmpLocation = null;
        } else {
          _tmpLocation = _cursor.getString(_cursorIndexOfLocation);
        }
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        final int _tmpReminder1Minutes;
        _tmpReminder1Minutes = _cursor.getInt(_cursorIndexOfReminder1Minutes);
        final int _tmpReminder2Minutes;
        _tmpReminder2Minutes = _cursor.getInt(_cursorIndexOfReminder2Minutes);
        final int _tmpReminder3Minutes;
        _tmpReminder3Minutes = _cursor.getInt(_cursorIndexOfReminder3Minutes);
        final int _tmpReminder1Type;
        _tmpReminder1Type = _cursor.getInt(_cursorIndexOfReminder1Type);
        final int _tmpReminder2Type;
        _tmpReminder2Type = _cursor.getInt(_cursorIndexOfReminder2Type);
        final int _tmpReminder3Type;
        _tmpReminder3Type = _cursor.getInt(_cursorIndexOfReminder3Type);
        final int _tmpRepeatInterval;
        _tmpRepeatInterval = _cursor.getInt(_cursorIndexOfRepeatInterval);
        final int _tmpRepeatRule;
        _tmpRepeatRule = _cursor.getInt(_cursorIndexOfRepeatRule);
        final long _tmpRepeatLimit;
        _tmpRepeatLimit = _cursor.getLong(_cursorIndexOfRepeatLimit);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfRepetitionExceptions)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfRepetitionExceptions);
        }
        // Exceptions are decoded with the shared converter.
        final ArrayList<String> _tmpRepetitionExceptions = converters.toList(_tmp);
        final String _tmpAttendees;
        if (_cursor.isNull(_cursorIndexOfAttendees)) {
          _tmpAttendees = null;
        } else {
          _tmpAttendees = _cursor.getString(_cursorIndexOfAttendees);
        }
        final String _tmpImportId;
        if (_cursor.isNull(_cursorIndexOfImportId)) {
          _tmpImportId = null;
        } else {
          _tmpImportId = _cursor.getString(_cursorIndexOfImportId);
        }
        final String _tmpTimeZone;
        if (_cursor.isNull(_cursorIndexOfTimeZone)) {
          _tmpTimeZone = null;
        } else {
          _tmpTimeZone = _cursor.getString(_cursorIndexOfTimeZone);
        }
        final int _tmpFlags;
        _tmpFlags = _cursor.getInt(_cursorIndexOfFlags);
        final long _tmpEventType;
        _tmpEventType = _cursor.getLong(_cursorIndexOfEventType);
        final long _tmpParentId;
        _tmpParentId = _cursor.getLong(_cursorIndexOfParentId);
        final long _tmpLastUpdated;
        _tmpLastUpdated = _cursor.getLong(_cursorIndexOfLastUpdated);
        final String _tmpSource;
        if (_cursor.isNull(_cursorIndexOfSource)) {
          _tmpSource = null;
        } else {
          _tmpSource = _cursor.getString(_cursorIndexOfSource);
        }
        final int _tmpAvailability;
        _tmpAvailability = _cursor.getInt(_cursorIndexOfAvailability);
        final int _tmpColor;
        _tmpColor = _cursor.getInt(_cursorIndexOfColor);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        final long _tmpIdServer;
        _tmpIdServer = _cursor.getLong(_cursorIndexOfIdServer);
        final long _tmpIdTreino;
        _tmpIdTreino = _cursor.getLong(_cursorIndexOfIdTreino);
        final long _tmpIdAluno;
        _tmpIdAluno = _cursor.getLong(_cursorIndexOfIdAluno);
        final boolean _tmpNotificarAluno;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfNotificarAluno);
        _tmpNotificarAluno = _tmp_1 != 0;
        // Built with the same 31-argument order as every other reader.
        _item_1 = new Event(_tmpId,_tmpStartTs,_tmpEndTs,_tmpTitle,_tmpLocation,_tmpDescription,_tmpReminder1Minutes,_tmpReminder2Minutes,_tmpReminder3Minutes,_tmpReminder1Type,_tmpReminder2Type,_tmpReminder3Type,_tmpRepeatInterval,_tmpRepeatRule,_tmpRepeatLimit,_tmpRepetitionExceptions,_tmpAttendees,_tmpImportId,_tmpTimeZone,_tmpFlags,_tmpEventType,_tmpParentId,_tmpLastUpdated,_tmpSource,_tmpAvailability,_tmpColor,_tmpType,_tmpIdServer,_tmpIdTreino,_tmpIdAluno,_tmpNotificarAluno);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      // Cleanup runs on every exit.
      _cursor.close();
      _statement.release();
    }
  }

  // Replaces the stored exception text of one row of type 0 or 1 with repetitionExceptions exactly
  // as given. The value is not passed through the converter here, so it must already be in the
  // text form that toList decodes on later reads. A null writes SQL NULL. If the id matches no
  // such row nothing happens, and no count is returned.
  @Override
  public void updateRepetitionExceptions(final String repetitionExceptions, final long id) {
    // Checked before the shared statement is taken, so a failed check leaves nothing acquired.
    __db.assertNotSuspendingTransaction();
    // acquire hands out the shared compiled statement. It is released in the finally block so the
    // next call can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateRepetitionExceptions.acquire();
    int _argIndex = 1;
    // The new text is bound at index 1; null becomes SQL NULL, not empty text.
    if (repetitionExceptions == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, repetitionExceptions);
    }
    _argIndex = 2;
    // The id goes to index 2, the WHERE condition.
    _stmt.bindLong(_argIndex, id);
    // Binding happens before the transaction opens; only the execution runs inside it. A failure
    // there skips setTransactionSuccessful, so the change is rolled back.
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of changed rows, which this method discards.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The release comes after endTransaction and runs even if execution threw, so the shared
      // statement is never left checked out.
      __preparedStmtOfUpdateRepetitionExceptions.release(_stmt);
    }
  }

  // Returns the largest last_updated among rows whose id_aluno equals studentId and whose
  // event_type equals eventType, across rows of any type. null means no such row exists. Example:
  // matching rows with last_updated 300, 900 and 500 give 900.
  @Override
  public Long getLastUpdatedForStudent(final long studentId, final long eventType) {
    // Sorting descending and keeping one row yields the maximum. The parentheses around the
    // placeholders do not change the comparison.
    final String _sql = "SELECT last_updated FROM events WHERE id_aluno = (?) and event_type = (?) ORDER BY last_updated DESC  LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // studentId is bound at index 1 against id_aluno, and eventType at index 2.
    _statement.bindLong(_argIndex, studentId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, eventType);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Long _result;
      // With no row the result is null, which callers must treat as no stored value rather than as
      // zero.
      if (_cursor.moveToFirst()) {
        // Column 0 is last_updated. SQLite sorts NULL below every number, so a NULL here means
        // every matching row holds NULL.
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getLong(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the query released on every exit.
      _cursor.close();
      _statement.release();
    }
  }

  // Moves type-0 rows from eventType to event_type 1 in one statement. Example: with eventType 5,
  // every type-0 row whose event_type is 5 gets 1, while rows of other types or other event_type
  // values are untouched. Passing 1 itself rewrites 1 to 1 and changes nothing.
  @Override
  public void resetEventType(final long eventType) {
    __db.assertNotSuspendingTransaction();
    // Takes the shared reset statement, which is returned in the finally block.
    final SupportSQLiteStatement _stmt = __preparedStmtOfResetEventType.acquire();
    int _argIndex = 1;
    // The single argument is the event_type to match; the replacement value 1 is fixed in the SQL.
    _stmt.bindLong(_argIndex, eventType);
    // Execution runs inside a transaction, so the bulk update is applied in full or not at all.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after the transaction ends, on success or failure.
      __preparedStmtOfResetEventType.release(_stmt);
    }
  }

  // Returns ids of type-0 rows whose source equals the argument and whose import_id passes the !=
  // "" test. Rows with a NULL import_id fail that test as well, since a comparison with NULL is
  // never true. A null source matches nothing.
  @Override
  public List<Long> getIdsBySourceWithImportId(final String source) {
    // The import_id condition is fixed in the query text; only source is bound.
    final String _sql = "SELECT id FROM events WHERE source = ? AND import_id != \"\" AND type = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (source == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, source);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each row contributes its id from column 0, with null passed through.
      final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Long _item;
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getLong(0);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query released on every exit.
      _cursor.close();
      _statement.release();
    }
  }

  // Uses the same overlap test as getNonRepeatingEventsInRangeByTypes, start_ts <= to and end_ts
  // >= from, over non-repeating rows of type 0 or 1, but with no event_type filter and without
  // excluding a start_ts of 0. Example: with from 1000 and to 2000, a row spanning 0 to 3000 is
  // returned because it covers the whole window.
  @Override
  public List<Event> getNonRepeatingEventsOverlapping(final long to, final long from) {
    final String _sql = "SELECT * FROM events WHERE start_ts <= ? AND end_ts >= ? AND repeat_interval = 0 AND (type = 0 OR type = 1)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // to is bound at index 1 and from at index 2, the same order as the parameters.
    _statement.bindLong(_argIndex, to);
    _argIndex = 2;
    _statement.bindLong(_argIndex, from);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Full-row decode, as elsewhere.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfStartTs = CursorUtil.getColumnIndexOrThrow(_cursor, "start_ts");
      final int _cursorIndexOfEndTs = CursorUtil.getColumnIndexOrThrow(_cursor, "end_ts");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfReminder1Minutes = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_1_minutes");
      final int _cursorIndexOfReminder2Minutes = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_2_minutes");
      final int _cursorIndexOfReminder3Minutes = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_3_minutes");
      final int _cursorIndexOfReminder1Type = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_1_type");
      final int _cursorIndexOfReminder2Type = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_2_type");
      final int _cursorIndexOfReminder3Type = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_3_type");
      final int _cursorIndexOfRepeatInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_interval");
      final int _cursorIndexOfRepeatRule = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_rule");
      final int _cursorIndexOfRepeatLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_limit");
      final int _cursorIndexOfRepetitionExceptions = CursorUtil.getColumnIndexOrThrow(_cursor, "repetition_exceptions");
      final int _cursorIndexOfAttendees = CursorUtil.getColumnIndexOrThrow(_cursor, "attendees");
      final int _cursorIndexOfImportId = CursorUtil.getColumnIndexOrThrow(_cursor, "import_id");
      final int _cursorIndexOfTimeZone = CursorUtil.getColumnIndexOrThrow(_cursor, "time_zone");
      final int _cursorIndexOfFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "flags");
      final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "event_type");
      final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_id");
      final int _cursorIndexOfLastUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "last_updated");
      final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
      final int _cursorIndexOfAvailability = CursorUtil.getColumnIndexOrThrow(_cursor, "availability");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfIdServer = CursorUtil.getColumnIndexOrThrow(_cursor, "id_server");
      final int _cursorIndexOfIdTreino = CursorUtil.getColumnIndexOrThrow(_cursor, "id_treino");
      final int _cursorIndexOfIdAluno = CursorUtil.getColumnIndexOrThrow(_cursor, "id_aluno");
      final int _cursorIndexOfNotificarAluno = CursorUtil.getColumnIndexOrThrow(_cursor, "notificar_aluno");
      // One Event per overlapping row.
      final List<Event> _result = new ArrayList<Event>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Event _item;
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final long _tmpStartTs;
        _tmpStartTs = _cursor.getLong(_cursorIndexOfStartTs);
        final long _tmpEndTs;
        _tmpEndTs = _cursor.getLong(_cursorIndexOfEndTs);
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final String _tmpLocation;
        if (_cursor.isNull(_cursorIndexOfLocation)) {
          _tmpLocation = null;
        } else {
          _tmpLocation = _cursor.getString(_cursorIndexOfLocation);
        }
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        final int _tmpReminder1Minutes;
        _tmpReminder1Minutes = _cursor.getInt(_cursorIndexOfReminder1Minutes);
        final int _tmpReminder2Minutes;
        _tmpReminder2Minutes = _cursor.getInt(_cursorIndexOfReminder2Minutes);
        final int _tmpReminder3Minutes;
        _tmpReminder3Minutes = _cursor.getInt(_cursorIndexOfReminder3Minutes);
        final int _tmpReminder1Type;
        _tmpReminder1Type = _cursor.getInt(_cursorIndexOfReminder1Type);
        final int _tmpReminder2Type;
        _tmpReminder2Type = _cursor.getInt(_cursorIndexOfReminder2Type);
        final int _tmpReminder3Type;
        _tmpReminder3Type = _cursor.getInt(_cursorIndexOfReminder3Type);
        final int _tmpRepeatInterval;
        _tmpRepeatInterval = _cursor.getInt(_cursorIndexOfRepeatInterval);
        final int _tmpRepeatRule;
        _tmpRepeatRule = _cursor.getInt(_cursorIndexOfRepeatRule);
        final long _tmpRepeatLimit;
        _tmpRepeatLimit = _cursor.getLong(_cursorIndexOfRepeatLimit);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfRepetitionExceptions)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfRepetitionExceptions);
        }
        // Decoded with the shared converter.
        final ArrayList<String> _tmpRepetitionExceptions = converters.toList(_tmp);
        final String _tmpAttendees;
        if (_cursor.isNull(_cursorIndexOfAttendees)) {
          _tmpAttendees = null;
        } else {
          _tmpAttendees = _cursor.getString(_cursorIndexOfAttendees);
        }
        final String _tmpImportId;
        if (_cursor.isNull(_cursorIndexOfImportId)) {
          _tmpImportId = null;
        } else {
          _tmpImportId = _cursor.getString(_cursorIndexOfImportId);
        }
        final String _tmpTimeZone;
        if (_cursor.isNull(_cursorIndexOfTimeZone)) {
          _tmpTimeZone = null;
        } else {
          _tmpTimeZone = _cursor.getString(_cursorIndexOfTimeZone);
        }
        final int _tmpFlags;
        _tmpFlags = _cursor.getInt(_cursorIndexOfFlags);
        final long _tmpEventType;
        _tmpEventType = _cursor.getLong(_cursorIndexOfEventType);
        final long _tmpParentId;
        _tmpParentId = _cursor.getLong(_cursorIndexOfParentId);
        final long _tmpLastUpdated;
        _tmpLastUpdated = _cursor.getLong(_cursorIndexOfLastUpdated);
        final String _tmpSource;
        if (_cursor.isNull(_cursorIndexOfSource)) {
          _tmpSource = null;
        } else {
          _tmpSource = _cursor.getString(_cursorIndexOfSource);
        }
        final int _tmpAvailability;
        _tmpAvailability = _cursor.getInt(_cursorIndexOfAvailability);
        final int _tmpColor;
        _tmpColor = _cursor.getInt(_cursorIndexOfColor);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        final long _tmpIdServer;
        _tmpIdServer = _cursor.getLong(_cursorIndexOfIdServer);
        final long _tmpIdTreino;
        _tmpIdTreino = _cursor.getLong(_cursorIndexOfIdTreino);
        final long _tmpIdAluno;
        _tmpIdAluno = _cursor.getLong(_cursorIndexOfIdAluno);
        final boolean _tmpNotificarAluno;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfNotificarAluno);
        _tmpNotificarAluno = _tmp_1 != 0;
        _item = new Event(_tmpId,_tmpStartTs,_tmpEndTs,_tmpTitle,_tmpLocation,_tmpDescription,_tmpReminder1Minutes,_tmpReminder2Minutes,_tmpReminder3Minutes,_tmpReminder1Type,_tmpReminder2Type,_tmpReminder3Type,_tmpRepeatInterval,_tmpRepeatRule,_tmpRepeatLimit,_tmpRepetitionExceptions,_tmpAttendees,_tmpImportId,_tmpTimeZone,_tmpFlags,_tmpEventType,_tmpParentId,_tmpLastUpdated,_tmpSource,_tmpAvailability,_tmpColor,_tmpType,_tmpIdServer,_tmpIdTreino,_tmpIdAluno,_tmpNotificarAluno);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query released on every exit.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the type-0 row with this id, or null. A row that has the id but another type is
  // treated as not found.
  @Override
  public Event getEventById(final long id) {
    final String _sql = "SELECT * FROM events WHERE id = ? AND type = 0";
    // One placeholder, the id.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfStartTs = CursorUtil.getColumnIndexOrThrow(_cursor, "start_ts");
      final int _cursorIndexOfEndTs = CursorUtil.getColumnIndexOrThrow(_cursor, "end_ts");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfReminder1Minutes = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_1_minutes");
      final int _cursorIndexOfReminder2Minutes = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_2_minutes");
      final int _cursorIndexOfReminder3Minutes = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_3_minutes");
      final int _cursorIndexOfReminder1Type = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_1_type");
      final int _cursorIndexOfReminder2Type = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_2_type");
      final int _cursorIndexOfReminder3Type = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_3_type");
      final int _cursorIndexOfRepeatInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_interval");
      final int _cursorIndexOfRepeatRule = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_rule");
      final int _cursorIndexOfRepeatLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_limit");
      final int _cursorIndexOfRepetitionExceptions = CursorUtil.getColumnIndexOrThrow(_cursor, "repetition_exceptions");
      final int _cursorIndexOfAttendees = CursorUtil.getColumnIndexOrThrow(_cursor, "attendees");
      final int _cursorIndexOfImportId = CursorUtil.getColumnIndexOrThrow(_cursor, "import_id");
      final int _cursorIndexOfTimeZone = CursorUtil.getColumnIndexOrThrow(_cursor, "time_zone");
      final int _cursorIndexOfFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "flags");
      final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "event_type");
      final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_id");
      final int _cursorIndexOfLastUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "last_updated");
      final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
      final int _cursorIndexOfAvailability = CursorUtil.getColumnIndexOrThrow(_cursor, "availability");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfIdServer = CursorUtil.getColumnIndexOrThrow(_cursor, "id_server");
      final int _cursorIndexOfIdTreino = CursorUtil.getColumnIndexOrThrow(_cursor, "id_treino");
      final int _cursorIndexOfIdAluno = CursorUtil.getColumnIndexOrThrow(_cursor, "id_aluno");
      final int _cursorIndexOfNotificarAluno = CursorUtil.getColumnIndexOrThrow(_cursor, "notificar_aluno");
      final Event _result;
      // Only the first row is read; with no row the result stays null.
      if (_cursor.moveToFirst()) {
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final long _tmpStartTs;
        _tmpStartTs = _cursor.getLong(_cursorIndexOfStartTs);
        final long _tmpEndTs;
        _tmpEndTs = _cursor.getLong(_cursorIndexOfEndTs);
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final String _tmpLocation;
        if (_cursor.isNull(_cursorIndexOfLocation)) {
          _tmpLocation = null;
        } else {
          _tmpLocation = _cursor.getString(_cursorIndexOfLocation);
        }
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        final int _tmpReminder1Minutes;
        _tmpReminder1Minutes = _cursor.getInt(_cursorIndexOfReminder1Minutes);
        final int _tmpReminder2Minutes;
        _tmpReminder2Minutes = _cursor.getInt(_cursorIndexOfReminder2Minutes);
        final int _tmpReminder3Minutes;
        _tmpReminder3Minutes = _cursor.getInt(_cursorIndexOfReminder3Minutes);
        final int _tmpReminder1Type;
        _tmpReminder1Type = _cursor.getInt(_cursorIndexOfReminder1Type);
        final int _tmpReminder2Type;
        _tmpReminder2Type = _cursor.getInt(_cursorIndexOfReminder2Type);
        final int _tmpReminder3Type;
        _tmpReminder3Type = _cursor.getInt(_cursorIndexOfReminder3Type);
        final int _tmpRepeatInterval;
        _tmpRepeatInterval = _cursor.getInt(_cursorIndexOfRepeatInterval);
        final int _tmpRepeatRule;
        _tmpRepeatRule = _cursor.getInt(_cursorIndexOfRepeatRule);
        final long _tmpRepeatLimit;
        _tmpRepeatLimit = _cursor.getLong(_cursorIndexOfRepeatLimit);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfRepetitionExceptions)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfRepetitionExceptions);
        }
        // Exceptions are decoded with the shared converter.
        final ArrayList<String> _tmpRepetitionExceptions = converters.toList(_tmp);
        final String _tmpAttendees;
        if (_cursor.isNull(_cursorIndexOfAttendees)) {
          _tmpAttendees = null;
        } else {
          _tmpAttendees = _cursor.getString(_cursorIndexOfAttendees);
        }
        final String _tmpImportId;
        if (_cursor.isNull(_cursorIndexOfImportId)) {
          _tmpImportId = null;
        } else {
          _tmpImportId = _cursor.getString(_cursorIndexOfImportId);
        }
        final String _tmpTimeZone;
        if (_cursor.isNull(_cursorIndexOfTimeZone)) {
          _tmpTimeZone = null;
        } else {
          _tmpTimeZone = _cursor.getString(_cursorIndexOfTimeZone);
        }
        final int _tmpFlags;
        _tmpFlags = _cursor.getInt(_cursorIndexOfFlags);
        final long _tmpEventType;
        _tmpEventType = _cursor.getLong(_cursorIndexOfEventType);
        final long _tmpParentId;
        _tmpParentId = _cursor.getLong(_cursorIndexOfParentId);
        final long _tmpLastUpdated;
        _tmpLastUpdated = _cursor.getLong(_cursorIndexOfLastUpdated);
        final String _tmpSource;
        if (_cursor.isNull(_cursorIndexOfSource)) {
          _tmpSource = null;
        } else {
          _tmpSource = _cursor.getString(_cursorIndexOfSource);
        }
        final int _tmpAvailability;
        _tmpAvailability = _cursor.getInt(_cursorIndexOfAvailability);
        final int _tmpColor;
        _tmpColor = _cursor.getInt(_cursorIndexOfColor);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        final long _tmpIdServer;
        _tmpIdServer = _cursor.getLong(_cursorIndexOfIdServer);
        final long _tmpIdTreino;
        _tmpIdTreino = _cursor.getLong(_cursorIndexOfIdTreino);
        final long _tmpIdAluno;
        _tmpIdAluno = _cursor.getLong(_cursorIndexOfIdAluno);
        final boolean _tmpNotificarAluno;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfNotificarAluno);
        _tmpNotificarAluno = _tmp_1 != 0;
        _result = new Event(_tmpId,_tmpStartTs,_tmpEndTs,_tmpTitle,_tmpLocation,_tmpDescription,_tmpReminder1Minutes,_tmpReminder2Minutes,_tmpReminder3Minutes,_tmpReminder1Type,_tmpReminder2Type,_tmpReminder3Type,_tmpRepeatInterval,_tmpRepeatRule,_tmpRepeatLimit,_tmpRepetitionExceptions,_tmpAttendees,_tmpImportId,_tmpTimeZone,_tmpFlags,_tmpEventType,_tmpParentId,_tmpLastUpdated,_tmpSource,_tmpAvailability,_tmpColor,_tmpType,_tmpIdServer,_tmpIdTreino,_tmpIdAluno,_tmpNotificarAluno);
      } else {
        // Not found gives null rather than an exception.
        _result = null;
      }
      return _result;
    } finally {
      // Closing and releasing happen in both the found and the not-found case.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns repeating rows of type 0 or 1 whose start_ts is non-zero and at or before from, and
  // whose event_type is in types. Only the start is bounded, so every repeating series that began
  // by from is included, however far it runs. Working out which occurrences fall in a given window
  // is left to the caller.
  @Override
  public List<Event> getRepeatingEventsInRange(final long from, final List<Long> types) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM events WHERE start_ts <= ");
    _stringBuilder.append("?");
    // The start bound is the only placeholder before the type list; the repeat_interval and
    // start_ts conditions are fixed text.
    _stringBuilder.append(" AND start_ts != 0 AND repeat_interval != 0 AND event_type IN (");
    final int _inputSize = types.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND (type = 0 OR type = 1)");
    final String _sql = _stringBuilder.toString();
    // One fixed argument plus the list. For from and types [2, 5] there are three bindings: from
    // at index 1, 2 at index 2 and 5 at index 3.
    final int _argCount = 1 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // from is bound at index 1.
    _statement.bindLong(_argIndex, from);
    _argIndex = 2;
    // Types are bound from index 2; an empty list returns nothing.
    for (Long _item : types) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Full-row decode by column name.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfStartTs = CursorUtil.getColumnIndexOrThrow(_cursor, "start_ts");
      final int _cursorIndexOfEndTs = CursorUtil.getColumnIndexOrThrow(_cursor, "end_ts");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfReminder1Minutes = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_1_minutes");
      final int _cursorIndexOfReminder2Minutes = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_2_minutes");
      final int _cursorIndexOfReminder3Minutes = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_3_minutes");
      final int _cursorIndexOfReminder1Type = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_1_type");
      final int _cursorIndexOfReminder2Type = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_2_type");
      final int _cursorIndexOfReminder3Type = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_3_type");
      final int _cursorIndexOfRepeatInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_interval");
      final int _cursorIndexOfRepeatRule = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_rule");
      final int _cursorIndexOfRepeatLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_limit");
      final int _cursorIndexOfRepetitionExceptions = CursorUtil.getColumnIndexOrThrow(_cursor, "repetition_exceptions");
      final int _cursorIndexOfAttendees = CursorUtil.getColumnIndexOrThrow(_cursor, "attendees");
      final int _cursorIndexOfImportId = CursorUtil.getColumnIndexOrThrow(_cursor, "import_id");
      final int _cursorIndexOfTimeZone = CursorUtil.getColumnIndexOrThrow(_cursor, "time_zone");
      final int _cursorIndexOfFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "flags");
      final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "event_type");
      final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_id");
      final int _cursorIndexOfLastUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "last_updated");
      final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
      final int _cursorIndexOfAvailability = CursorUtil.getColumnIndexOrThrow(_cursor, "availability");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfIdServer = CursorUtil.getColumnIndexOrThrow(_cursor, "id_server");
      final int _cursorIndexOfIdTreino = CursorUtil.getColumnIndexOrThrow(_cursor, "id_treino");
      final int _cursorIndexOfIdAluno = CursorUtil.getColumnIndexOrThrow(_cursor, "id_aluno");
      final int _cursorIndexOfNotificarAluno = CursorUtil.getColumnIndexOrThrow(_cursor, "notificar_aluno");
      // Result list in cursor order.
      final List<Event> _result = new ArrayList<Event>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Event _item_1;
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final long _tmpStartTs;
        _tmpStartTs = _cursor.getLong(_cursorIndexOfStartTs);
        final long _tmpEndTs;
        _tmpEndTs = _cursor.getLong(_cursorIndexOfEndTs);
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final String _tmpLocation;
        if (_cursor.isNull(_cursorIndexOfLocation)) {
          _tmpLocation = null;
        } else {
          _tmpLocation = _cursor.getString(_cursorIndexOfLocation);
        }
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        final int _tmpReminder1Minutes;
        _tmpReminder1Minutes = _cursor.getInt(_cursorIndexOfReminder1Minutes);
        final int _tmpReminder2Minutes;
        _tmpReminder2Minutes = _cursor.getInt(_cursorIndexOfReminder2Minutes);
        final int _tmpReminder3Minutes;
        _tmpReminder3Minutes = _cursor.getInt(_cursorIndexOfReminder3Minutes);
        final int _tmpReminder1Type;
        _tmpReminder1Type = _cursor.getInt(_cursorIndexOfReminder1Type);
        final int _tmpReminder2Type;
        _tmpReminder2Type = _cursor.getInt(_cursorIndexOfReminder2Type);
        final int _tmpReminder3Type;
        _tmpReminder3Type = _cursor.getInt(_cursorIndexOfReminder3Type);
        final int _tmpRepeatInterval;
        _tmpRepeatInterval = _cursor.getInt(_cursorIndexOfRepeatInterval);
        final int _tmpRepeatRule;
        _tmpRepeatRule = _cursor.getInt(_cursorIndexOfRepeatRule);
        final long _tmpRepeatLimit;
        _tmpRepeatLimit = _cursor.getLong(_cursorIndexOfRepeatLimit);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfRepetitionExceptions)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfRepetitionExceptions);
        }
        // Exception lists matter most for these repeating rows; they are decoded with the shared
        // converter.
        final ArrayList<String> _tmpRepetitionExceptions = converters.toList(_tmp);
        final String _tmpAttendees;
        if (_cursor.isNull(_cursorIndexOfAttendees)) {
          _tmpAttendees = null;
        } else {
          _tmpAttendees = _cursor.getString(_cursorIndexOfAttendees);
        }
        final String _tmpImportId;
        if (_cursor.isNull(_cursorIndexOfImportId)) {
          _tmpImportId = null;
        } else {
          _tmpImportId = _cursor.getString(_cursorIndexOfImportId);
        }
        final String _tmpTimeZone;
        if (_cursor.isNull(_cursorIndexOfTimeZone)) {
          _tmpTimeZone = null;
        } else {
          _tmpTimeZone = _cursor.getString(_cursorIndexOfTimeZone);
        }
        final int _tmpFlags;
        _tmpFlags = _cursor.getInt(_cursorIndexOfFlags);
        final long _tmpEventType;
        _tmpEventType = _cursor.getLong(_cursorIndexOfEventType);
        final long _tmpParentId;
        _tmpParentId = _cursor.getLong(_cursorIndexOfParentId);
        final long _tmpLastUpdated;
        _tmpLastUpdated = _cursor.getLong(_cursorIndexOfLastUpdated);
        final String _tmpSource;
        if (_cursor.isNull(_cursorIndexOfSource)) {
          _tmpSource = null;
        } else {
          _tmpSource = _cursor.getString(_cursorIndexOfSource);
        }
        final int _tmpAvailability;
        _tmpAvailability = _cursor.getInt(_cursorIndexOfAvailability);
        final int _tmpColor;
        _tmpColor = _cursor.getInt(_cursorIndexOfColor);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        final long _tmpIdServer;
        _tmpIdServer = _cursor.getLong(_cursorIndexOfIdServer);
        final long _tmpIdTreino;
        _tmpIdTreino = _cursor.getLong(_cursorIndexOfIdTreino);
        final long _tmpIdAluno;
        _tmpIdAluno = _cursor.getLong(_cursorIndexOfIdAluno);
        final boolean _tmpNotificarAluno;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfNotificarAluno);
        _tmpNotificarAluno = _tmp_1 != 0;
        _item_1 = new Event(_tmpId,_tmpStartTs,_tmpEndTs,_tmpTitle,_tmpLocation,_tmpDescription,_tmpReminder1Minutes,_tmpReminder2Minutes,_tmpReminder3Minutes,_tmpReminder1Type,_tmpReminder2Type,_tmpReminder3Type,_tmpRepeatInterval,_tmpRepeatRule,_tmpRepeatLimit,_tmpRepetitionExceptions,_tmpAttendees,_tmpImportId,_tmpTimeZone,_tmpFlags,_tmpEventType,_tmpParentId,_tmpLastUpdated,_tmpSource,_tmpAvailability,_tmpColor,_tmpType,_tmpIdServer,_tmpIdTreino,_tmpIdAluno,_tmpNotificarAluno);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      // The cursor is closed and the query released on every exit.
      _cursor.close();
      _statement.release();
    }
  }

  // Deletes every row, of any type, whose source and import_id both equal the arguments, and
  // returns how many rows were removed. A null for either argument deletes nothing and returns 0,
  // because equality with NULL is never true.
  @Override
  public int deleteBySourceAndImportId(final String source, final String importId) {
    __db.assertNotSuspendingTransaction();
    // Takes the shared delete statement; the finally block returns it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBySourceAndImportId.acquire();
    int _argIndex = 1;
    // source is bound at index 1 and importId at index 2, in the order of the WHERE clause.
    if (source == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, source);
    }
    _argIndex = 2;
    if (importId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, importId);
    }
    __db.beginTransaction();
    try {
      // The count from executeUpdateDelete is kept and returned after the transaction is marked
      // successful. If the delete throws, no value is returned and the transaction rolls back.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // Released after the transaction ends, whatever the outcome.
      __preparedStmtOfDeleteBySourceAndImportId.release(_stmt);
    }
  }

  // Returns rows of type 0 or 1 with a non-zero start_ts and a reminder_1_minutes other than -1
  // that either start after now or repeat. A non-repeating row that started at or before now is
  // left out, while a repeating one is kept whatever its start. Example: with now 1000, a single
  // row starting at 1001 and a repeating row starting at 10 are kept, but a single row starting at
  // 1000 is dropped. Only the first reminder column is tested.
  @Override
  public List<Event> getEventsWithReminders(final long now) {
    final String _sql = "SELECT * FROM events WHERE reminder_1_minutes != -1 AND (start_ts > ? OR repeat_interval != 0) AND start_ts != 0 AND (type = 0 OR type = 1)";
    // One placeholder, used only in the start_ts > ? part of the OR.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // now is the only binding; every other condition is fixed in the SQL.
    _statement.bindLong(_argIndex, now);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Full-row decode; the second and third reminder columns come back even though the query
      // ignores them.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfStartTs = CursorUtil.getColumnIndexOrThrow(_cursor, "start_ts");
      final int _cursorIndexOfEndTs = CursorUtil.getColumnIndexOrThrow(_cursor, "end_ts");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfReminder1Minutes = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_1_minutes");
      final int _cursorIndexOfReminder2Minutes = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_2_minutes");
      final int _cursorIndexOfReminder3Minutes = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_3_minutes");
      final int _cursorIndexOfReminder1Type = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_1_type");
      final int _cursorIndexOfReminder2Type = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_2_type");
      final int _cursorIndexOfReminder3Type = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_3_type");
      final int _cursorIndexOfRepeatInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_interval");
      final int _cursorIndexOfRepeatRule = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_rule");
      final int _cursorIndexOfRepeatLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_limit");
      final int _cursorIndexOfRepetitionExceptions = CursorUtil.getColumnIndexOrThrow(_cursor, "repetition_exceptions");
      final int _cursorIndexOfAttendees = CursorUtil.getColumnIndexOrThrow(_cursor, "attendees");
      final int _cursorIndexOfImportId = CursorUtil.getColumnIndexOrThrow(_cursor, "import_id");
      final int _cursorIndexOfTimeZone = CursorUtil.getColumnIndexOrThrow(_cursor, "time_zone");
      final int _cursorIndexOfFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "flags");
      final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "event_type");
      final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_id");
      final int _cursorIndexOfLastUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "last_updated");
      final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
      final int _cursorIndexOfAvailability = CursorUtil.getColumnIndexOrThrow(_cursor, "availability");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfIdServer = CursorUtil.getColumnIndexOrThrow(_cursor, "id_server");
      final int _cursorIndexOfIdTreino = CursorUtil.getColumnIndexOrThrow(_cursor, "id_treino");
      final int _cursorIndexOfIdAluno = CursorUtil.getColumnIndexOrThrow(_cursor, "id_aluno");
      final int _cursorIndexOfNotificarAluno = CursorUtil.getColumnIndexOrThrow(_cursor, "notificar_aluno");
      // One Event per row with a pending or repeating reminder.
      final List<Event> _result = new ArrayList<Event>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Event _item;
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final long _tmpStartTs;
        _tmpStartTs = _cursor.getLong(_cursorIndexOfStartTs);
        final long _tmpEndTs;
        _tmpEndTs = _cursor.getLong(_cursorIndexOfEndTs);
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final String _tmpLocation;
        if (_cursor.isNull(_cursorIndexOfLocation)) {
          _tmpLocation = null;
        } else {
          _tmpLocation = _cursor.getString(_cursorIndexOfLocation);
        }
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        final int _tmpReminder1Minutes;
        _tmpReminder1Minutes = _cursor.getInt(_cursorIndexOfReminder1Minutes);
        final int _tmpReminder2Minutes;
        _tmpReminder2Minutes = _cursor.getInt(_cursorIndexOfReminder2Minutes);
        final int _tmpReminder3Minutes;
        _tmpReminder3Minutes = _cursor.getInt(_cursorIndexOfReminder3Minutes);
        final int _tmpReminder1Type;
        _tmpReminder1Type = _cursor.getInt(_cursorIndexOfReminder1Type);
        final int _tmpReminder2Type;
        _tmpReminder2Type = _cursor.getInt(_cursorIndexOfReminder2Type);
        final int _tmpReminder3Type;
        _tmpReminder3Type = _cursor.getInt(_cursorIndexOfReminder3Type);
        final int _tmpRepeatInterval;
        _tmpRepeatInterval = _cursor.getInt(_cursorIndexOfRepeatInterval);
        final int _tmpRepeatRule;
        _tmpRepeatRule = _cursor.getInt(_cursorIndexOfRepeatRule);
        final long _tmpRepeatLimit;
        _tmpRepeatLimit = _cursor.getLong(_cursorIndexOfRepeatLimit);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfRepetitionExceptions)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfRepetitionExceptions);
        }
        // Decoded with the shared converter.
        final ArrayList<String> _tmpRepetitionExceptions = converters.toList(_tmp);
        final String _tmpAttendees;
        if (_cursor.isNull(_cursorIndexOfAttendees)) {
          _tmpAttendees = null;
        } else {
          _tmpAttendees = _cursor.getString(_cursorIndexOfAttendees);
        }
        final String _tmpImportId;
        if (_cursor.isNull(_cursorIndexOfImportId)) {
          _tmpImportId = null;
        } else {
          _tmpImportId = _cursor.getString(_cursorIndexOfImportId);
        }
        final String _tmpTimeZone;
        if (_cursor.isNull(_cursorIndexOfTimeZone)) {
          _tmpTimeZone = null;
        } else {
          _tmpTimeZone = _cursor.getString(_cursorIndexOfTimeZone);
        }
        final int _tmpFlags;
        _tmpFlags = _cursor.getInt(_cursorIndexOfFlags);
        final long _tmpEventType;
        _tmpEventType = _cursor.getLong(_cursorIndexOfEventType);
        final long _tmpParentId;
        _tmpParentId = _cursor.getLong(_cursorIndexOfParentId);
        final long _tmpLastUpdated;
        _tmpLastUpdated = _cursor.getLong(_cursorIndexOfLastUpdated);
        final String _tmpSource;
        if (_cursor.isNull(_cursorIndexOfSource)) {
          _tmpSource = null;
        } else {
          _tmpSource = _cursor.getString(_cursorIndexOfSource);
        }
        final int _tmpAvailability;
        _tmpAvailability = _cursor.getInt(_cursorIndexOfAvailability);
        final int _tmpColor;
        _tmpColor = _cursor.getInt(_cursorIndexOfColor);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        final long _tmpIdServer;
        _tmpIdServer = _cursor.getLong(_cursorIndexOfIdServer);
        final long _tmpIdTreino;
        _tmpIdTreino = _cursor.getLong(_cursorIndexOfIdTreino);
        final long _tmpIdAluno;
        _tmpIdAluno = _cursor.getLong(_cursorIndexOfIdAluno);
        final boolean _tmpNotificarAluno;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfNotificarAluno);
        _tmpNotificarAluno = _tmp_1 != 0;
        _item = new Event(_tmpId,_tmpStartTs,_tmpEndTs,_tmpTitle,_tmpLocation,_tmpDescription,_tmpReminder1Minutes,_tmpReminder2Minutes,_tmpReminder3Minutes,_tmpReminder1Type,_tmpReminder2Type,_tmpReminder3Type,_tmpRepeatInterval,_tmpRepeatRule,_tmpRepeatLimit,_tmpRepetitionExceptions,_tmpAttendees,_tmpImportId,_tmpTimeZone,_tmpFlags,_tmpEventType,_tmpParentId,_tmpLastUpdated,_tmpSource,_tmpAvailability,_tmpColor,_tmpType,_tmpIdServer,_tmpIdTreino,_tmpIdAluno,_tmpNotificarAluno);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query released on every exit.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the id of a type-0 row whose import_id equals importId, or null when none matches or
  // importId is null. There is no ORDER BY, so if several rows share the import_id, the query does
  // not fix which one's id comes back.
  @Override
  public Long getIdByImportId(final String importId) {
    final String _sql = "SELECT id FROM events WHERE import_id = ? AND type = 0";
    // One placeholder, the import id.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (importId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, importId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Long _result;
      // Only the first row is read.
      if (_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getLong(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the query released on every exit.
      _cursor.close();
      _statement.release();
    }
  }

  // The conditions of getRepeatingEventsBefore narrowed to one id: the row is returned in a list
  // only if it repeats, has type 0 or 1 and starts at or before from. An empty list means the row
  // failed one of these tests, not necessarily that the id is absent.
  @Override
  public List<Event> getRepeatingEventByIdBefore(final long id, final long from) {
    final String _sql = "SELECT * FROM events WHERE id = ? AND start_ts <= ? AND repeat_interval != 0 AND (type = 0 OR type = 1)";
    // Two bindings: id at index 1, from at index 2.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    _argIndex = 2;
    _statement.bindLong(_argIndex, from);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Full-row decode by column name.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfStartTs = CursorUtil.getColumnIndexOrThrow(_cursor, "start_ts");
      final int _cursorIndexOfEndTs = CursorUtil.getColumnIndexOrThrow(_cursor, "end_ts");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfReminder1Minutes = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_1_minutes");
      final int _cursorIndexOfReminder2Minutes = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_2_minutes");
      final int _cursorIndexOfReminder3Minutes = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_3_minutes");
      final int _cursorIndexOfReminder1Type = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_1_type");
      final int _cursorIndexOfReminder2Type = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_2_type");
      final int _cursorIndexOfReminder3Type = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_3_type");
      final int _cursorIndexOfRepeatInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_interval");
      final int _cursorIndexOfRepeatRule = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_rule");
      final int _cursorIndexOfRepeatLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_limit");
      final int _cursorIndexOfRepetitionExceptions = CursorUtil.getColumnIndexOrThrow(_cursor, "repetition_exceptions");
      final int _cursorIndexOfAttendees = CursorUtil.getColumnIndexOrThrow(_cursor, "attendees");
      final int _cursorIndexOfImportId = CursorUtil.getColumnIndexOrThrow(_cursor, "import_id");
      final int _cursorIndexOfTimeZone = CursorUtil.getColumnIndexOrThrow(_cursor, "time_zone");
      final int _cursorIndexOfFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "flags");
      final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "event_type");
      final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_id");
      final int _cursorIndexOfLastUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "last_updated");
      final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
      final int _cursorIndexOfAvailability = CursorUtil.getColumnIndexOrThrow(_cursor, "availability");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfIdServer = CursorUtil.getColumnIndexOrThrow(_cursor, "id_server");
      final int _cursorIndexOfIdTreino = CursorUtil.getColumnIndexOrThrow(_cursor, "id_treino");
      final int _cursorIndexOfIdAluno = CursorUtil.getColumnIndexOrThrow(_cursor, "id_aluno");
      final int _cursorIndexOfNotificarAluno = CursorUtil.getColumnIndexOrThrow(_cursor, "notificar_aluno");
      // A list is returned even though the id narrows the match.
      final List<Event> _result = new ArrayList<Event>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Event _item;
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final long _tmpStartTs;
        _tmpStartTs = _cursor.getLong(_cursorIndexOfStartTs);
        final long _tmpEndTs;
        _tmpEndTs = _cursor.getLong(_cursorIndexOfEndTs);
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final String _tmpLocation;
        if (_cursor.isNull(_cursorIndexOfLocation)) {
          _tmpLocation = null;
        } else {
          _tmpLocation = _cursor.getString(_cursorIndexOfLocation);
        }
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        final int _tmpReminder1Minutes;
        _tmpReminder1Minutes = _cursor.getInt(_cursorIndexOfReminder1Minutes);
        final int _tmpReminder2Minutes;
        _tmpReminder2Minutes = _cursor.getInt(_cursorIndexOfReminder2Minutes);
        final int _tmpReminder3Minutes;
        _tmpReminder3Minutes = _cursor.getInt(_cursorIndexOfReminder3Minutes);
        final int _tmpReminder1Type;
        _tmpReminder1Type = _cursor.getInt(_cursorIndexOfReminder1Type);
        final int _tmpReminder2Type;
        _tmpReminder2Type = _cursor.getInt(_cursorIndexOfReminder2Type);
        final int _tmpReminder3Type;
        _tmpReminder3Type = _cursor.getInt(_cursorIndexOfReminder3Type);
        final int _tmpRepeatInterval;
        _tmpRepeatInterval = _cursor.getInt(_cursorIndexOfRepeatInterval);
        final int _tmpRepeatRule;
        _tmpRepeatRule = _cursor.getInt(_cursorIndexOfRepeatRule);
        final long _tmpRepeatLimit;
        _tmpRepeatLimit = _cursor.getLong(_cursorIndexOfRepeatLimit);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfRepetitionExceptions)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfRepetitionExceptions);
        }
        // Decoded with the shared converter.
        final ArrayList<String> _tmpRepetitionExceptions = converters.toList(_tmp);
        final String _tmpAttendees;
        if (_cursor.isNull(_cursorIndexOfAttendees)) {
          _tmpAttendees = null;
        } else {
          _tmpAttendees = _cursor.getString(_cursorIndexOfAttendees);
        }
        final String _tmpImportId;
        if (_cursor.isNull(_cursorIndexOfImportId)) {
          _tmpImportId = null;
        } else {
          _tmpImportId = _cursor.getString(_cursorIndexOfImportId);
        }
        final String _tmpTimeZone;
        if (_cursor.isNull(_cursorIndexOfTimeZone)) {
          _tmpTimeZone = null;
        } else {
          _tmpTimeZone = _cursor.getString(_cursorIndexOfTimeZone);
        }
        final int _tmpFlags;
        _tmpFlags = _cursor.getInt(_cursorIndexOfFlags);
        final long _tmpEventType;
        _tmpEventType = _cursor.getLong(_cursorIndexOfEventType);
        final long _tmpParentId;
        _tmpParentId = _cursor.getLong(_cursorIndexOfParentId);
        final long _tmpLastUpdated;
        _tmpLastUpdated = _cursor.getLong(_cursorIndexOfLastUpdated);
        final String _tmpSource;
        if (_cursor.isNull(_cursorIndexOfSource)) {
          _tmpSource = null;
        } else {
          _tmpSource = _cursor.getString(_cursorIndexOfSource);
        }
        final int _tmpAvailability;
        _tmpAvailability = _cursor.getInt(_cursorIndexOfAvailability);
        final int _tmpColor;
        _tmpColor = _cursor.getInt(_cursorIndexOfColor);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        final long _tmpIdServer;
        _tmpIdServer = _cursor.getLong(_cursorIndexOfIdServer);
        final long _tmpIdTreino;
        _tmpIdTreino = _cursor.getLong(_cursorIndexOfIdTreino);
        final long _tmpIdAluno;
        _tmpIdAluno = _cursor.getLong(_cursorIndexOfIdAluno);
        final boolean _tmpNotificarAluno;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfNotificarAluno);
        _tmpNotificarAluno = _tmp_1 != 0;
        _item = new Event(_tmpId,_tmpStartTs,_tmpEndTs,_tmpTitle,_tmpLocation,_tmpDescription,_tmpReminder1Minutes,_tmpReminder2Minutes,_tmpReminder3Minutes,_tmpReminder1Type,_tmpReminder2Type,_tmpReminder3Type,_tmpRepeatInterval,_tmpRepeatRule,_tmpRepeatLimit,_tmpRepetitionExceptions,_tmpAttendees,_tmpImportId,_tmpTimeZone,_tmpFlags,_tmpEventType,_tmpParentId,_tmpLastUpdated,_tmpSource,_tmpAvailability,_tmpColor,_tmpType,_tmpIdServer,_tmpIdTreino,_tmpIdAluno,_tmpNotificarAluno);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query released on every exit.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the row with this id when its type is 0 or 1, covering what getEventById and
  // getTaskById each find separately; null when neither matches.
  @Override
  public Event getEventOrTaskById(final long id) {
    final String _sql = "SELECT * FROM events WHERE id = ? AND (type = 0 OR type = 1)";
    // One placeholder, the id.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfStartTs = CursorUtil.getColumnIndexOrThrow(_cursor, "start_ts");
      final int _cursorIndexOfEndTs = CursorUtil.getColumnIndexOrThrow(_cursor, "end_ts");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfReminder1Minutes = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_1_minutes");
      final int _cursorIndexOfReminder2Minutes = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_2_minutes");
      final int _cursorIndexOfReminder3Minutes = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_3_minutes");
      final int _cursorIndexOfReminder1Type = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_1_type");
      final int _cursorIndexOfReminder2Type = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_2_type");
      final int _cursorIndexOfReminder3Type = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_3_type");
      final int _cursorIndexOfRepeatInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_interval");
      final int _cursorIndexOfRepeatRule = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_rule");
      final int _cursorIndexOfRepeatLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_limit");
      final int _cursorIndexOfRepetitionExceptions = CursorUtil.getColumnIndexOrThrow(_cursor, "repetition_exceptions");
      final int _cursorIndexOfAttendees = CursorUtil.getColumnIndexOrThrow(_cursor, "attendees");
      final int _cursorIndexOfImportId = CursorUtil.getColumnIndexOrThrow(_cursor, "import_id");
      final int _cursorIndexOfTimeZone = CursorUtil.getColumnIndexOrThrow(_cursor, "time_zone");
      final int _cursorIndexOfFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "flags");
      final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "event_type");
      final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_id");
      final int _cursorIndexOfLastUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "last_updated");
      final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
      final int _cursorIndexOfAvailability = CursorUtil.getColumnIndexOrThrow(_cursor, "availability");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfIdServer = CursorUtil.getColumnIndexOrThrow(_cursor, "id_server");
      final int _cursorIndexOfIdTreino = CursorUtil.getColumnIndexOrThrow(_cursor, "id_treino");
      final int _cursorIndexOfIdAluno = CursorUtil.getColumnIndexOrThrow(_cursor, "id_aluno");
      final int _cursorIndexOfNotificarAluno = CursorUtil.getColumnIndexOrThrow(_cursor, "notificar_aluno");
      final Event _result;
      // First row only.
      if (_cursor.moveToFirst()) {
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final long _tmpStartTs;
        _tmpStartTs = _cursor.getLong(_cursorIndexOfStartTs);
        final long _tmpEndTs;
        _tmpEndTs = _cursor.getLong(_cursorIndexOfEndTs);
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final String _tmpLocation;
        if (_cursor.isNull(_cursorIndexOfLocation)) {
          _tmpLocation = null;
        } else {
          _tmpLocation = _cursor.getString(_cursorIndexOfLocation);
        }
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        final int _tmpReminder1Minutes;
        _tmpReminder1Minutes = _cursor.getInt(_cursorIndexOfReminder1Minutes);
        final int _tmpReminder2Minutes;
        _tmpReminder2Minutes = _cursor.getInt(_cursorIndexOfReminder2Minutes);
        final int _tmpReminder3Minutes;
        _tmpReminder3Minutes = _cursor.getInt(_cursorIndexOfReminder3Minutes);
        final int _tmpReminder1Type;
        _tmpReminder1Type = _cursor.getInt(_cursorIndexOfReminder1Type);
        final int _tmpReminder2Type;
        _tmpReminder2Type = _cursor.getInt(_cursorIndexOfReminder2Type);
        final int _tmpReminder3Type;
        _tmpReminder3Type = _cursor.getInt(_cursorIndexOfReminder3Type);
        final int _tmpRepeatInterval;
        _tmpRepeatInterval = _cursor.getInt(_cursorIndexOfRepeatInterval);
        final int _tmpRepeatRule;
        _tmpRepeatRule = _cursor.getInt(_cursorIndexOfRepeatRule);
        final long _tmpRepeatLimit;
        _tmpRepeatLimit = _cursor.getLong(_cursorIndexOfRepeatLimit);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfRepetitionExceptions)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfRepetitionExceptions);
        }
        // Decoded with the shared converter.
        final ArrayList<String> _tmpRepetitionExceptions = converters.toList(_tmp);
        final String _tmpAttendees;
        if (_cursor.isNull(_cursorIndexOfAttendees)) {
          _tmpAttendees = null;
        } else {
          _tmpAttendees = _cursor.getString(_cursorIndexOfAttendees);
        }
        final String _tmpImportId;
        if (_cursor.isNull(_cursorIndexOfImportId)) {
          _tmpImportId = null;
        } else {
          _tmpImportId = _cursor.getString(_cursorIndexOfImportId);
        }
        final String _tmpTimeZone;
        if (_cursor.isNull(_cursorIndexOfTimeZone)) {
          _tmpTimeZone = null;
        } else {
          _tmpTimeZone = _cursor.getString(_cursorIndexOfTimeZone);
        }
        final int _tmpFlags;
        _tmpFlags = _cursor.getInt(_cursorIndexOfFlags);
        final long _tmpEventType;
        _tmpEventType = _cursor.getLong(_cursorIndexOfEventType);
        final long _tmpParentId;
        _tmpParentId = _cursor.getLong(_cursorIndexOfParentId);
        final long _tmpLastUpdated;
        _tmpLastUpdated = _cursor.getLong(_cursorIndexOfLastUpdated);
        final String _tmpSource;
        if (_cursor.isNull(_cursorIndexOfSource)) {
          _tmpSource = null;
        } else {
          _tmpSource = _cursor.getString(_cursorIndexOfSource);
        }
        final int _tmpAvailability;
        _tmpAvailability = _cursor.getInt(_cursorIndexOfAvailability);
        final int _tmpColor;
        _tmpColor = _cursor.getInt(_cursorIndexOfColor);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        final long _tmpIdServer;
        _tmpIdServer = _cursor.getLong(_cursorIndexOfIdServer);
        final long _tmpIdTreino;
        _tmpIdTreino = _cursor.getLong(_cursorIndexOfIdTreino);
        final long _tmpIdAluno;
        _tmpIdAluno = _cursor.getLong(_cursorIndexOfIdAluno);
        final boolean _tmpNotificarAluno;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfNotificarAluno);
        _tmpNotificarAluno = _tmp_1 != 0;
        _result = new Event(_tmpId,_tmpStartTs,_tmpEndTs,_tmpTitle,_tmpLocation,_tmpDescription,_tmpReminder1Minutes,_tmpReminder2Minutes,_tmpReminder3Minutes,_tmpReminder1Type,_tmpReminder2Type,_tmpReminder3Type,_tmpRepeatInterval,_tmpRepeatRule,_tmpRepeatLimit,_tmpRepetitionExceptions,_tmpAttendees,_tmpImportId,_tmpTimeZone,_tmpFlags,_tmpEventType,_tmpParentId,_tmpLastUpdated,_tmpSource,_tmpAvailability,_tmpColor,_tmpType,_tmpIdServer,_tmpIdTreino,_tmpIdAluno,_tmpNotificarAluno);
      } else {
        // No row of either type gives null.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the query released on every exit.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns every type-0 row whose source is the fixed text contact-anniversary. Nothing is bound.
  @Override
  public List<Event> getContactAnniversaries() {
    final String _sql = "SELECT * FROM events WHERE source = 'contact-anniversary' AND type = 0";
    // Zero bindings, but acquire still takes a pooled query, which must be released.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Full-row decode by column name.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfStartTs = CursorUtil.getColumnIndexOrThrow(_cursor, "start_ts");
      final int _cursorIndexOfEndTs = CursorUtil.getColumnIndexOrThrow(_cursor, "end_ts");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfReminder1Minutes = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_1_minutes");
      final int _cursorIndexOfReminder2Minutes = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_2_minutes");
      final int _cursorIndexOfReminder3Minutes = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_3_minutes");
      final int _cursorIndexOfReminder1Type = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_1_type");
      final int _cursorIndexOfReminder2Type = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_2_type");
      final int _cursorIndexOfReminder3Type = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_3_type");
      final int _cursorIndexOfRepeatInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_interval");
      final int _cursorIndexOfRepeatRule = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_rule");
      final int _cursorIndexOfRepeatLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_limit");
      final int _cursorIndexOfRepetitionExceptions = CursorUtil.getColumnIndexOrThrow(_cursor, "repetition_exceptions");
      final int _cursorIndexOfAttendees = CursorUtil.getColumnIndexOrThrow(_cursor, "attendees");
      final int _cursorIndexOfImportId = CursorUtil.getColumnIndexOrThrow(_cursor, "import_id");
      final int _cursorIndexOfTimeZone = CursorUtil.getColumnIndexOrThrow(_cursor, "time_zone");
      final int _cursorIndexOfFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "flags");
      final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "event_type");
      final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_id");
      final int _cursorIndexOfLastUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "last_updated");
      final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
      final int _cursorIndexOfAvailability = CursorUtil.getColumnIndexOrThrow(_cursor, "availability");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfIdServer = CursorUtil.getColumnIndexOrThrow(_cursor, "id_server");
      final int _cursorIndexOfIdTreino = CursorUtil.getColumnIndexOrThrow(_cursor, "id_treino");
      final int _cursorIndexOfIdAluno = CursorUtil.getColumnIndexOrThrow(_cursor, "id_aluno");
      final int _cursorIndexOfNotificarAluno = CursorUtil.getColumnIndexOrThrow(_cursor, "notificar_aluno");
      // One Event per row with this source.
      final List<Event> _result = new ArrayList<Event>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Event _item;
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final long _tmpStartTs;
        _tmpStartTs = _cursor.getLong(_cursorIndexOfStartTs);
        final long _tmpEndTs;
        _tmpEndTs = _cursor.getLong(_cursorIndexOfEndTs);
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final String _tmpLocation;
        if (_cursor.isNull(_cursorIndexOfLocation)) {
          _tmpLocation = null;
        } else {
          _tmpLocation = _cursor.getString(_cursorIndexOfLocation);
        }
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        final int _tmpReminder1Minutes;
        _tmpReminder1Minutes = _cursor.getInt(_cursorIndexOfReminder1Minutes);
        final int _tmpReminder2Minutes;
        _tmpReminder2Minutes = _cursor.getInt(_cursorIndexOfReminder2Minutes);
        final int _tmpReminder3Minutes;
        _tmpReminder3Minutes = _cursor.getInt(_cursorIndexOfReminder3Minutes);
        final int _tmpReminder1Type;
        _tmpReminder1Type = _cursor.getInt(_cursorIndexOfReminder1Type);
        final int _tmpReminder2Type;
        _tmpReminder2Type = _cursor.getInt(_cursorIndexOfReminder2Type);
        final int _tmpReminder3Type;
        _tmpReminder3Type = _cursor.getInt(_cursorIndexOfReminder3Type);
        final int _tmpRepeatInterval;
        _tmpRepeatInterval = _cursor.getInt(_cursorIndexOfRepeatInterval);
        final int _tmpRepeatRule;
        _tmpRepeatRule = _cursor.getInt(_cursorIndexOfRepeatRule);
        final long _tmpRepeatLimit;
        _tmpRepeatLimit = _cursor.getLong(_cursorIndexOfRepeatLimit);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfRepetitionExceptions)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfRepetitionExceptions);
        }
        // Decoded with the shared converter.
        final ArrayList<String> _tmpRepetitionExceptions = converters.toList(_tmp);
        final String _tmpAttendees;
        if (_cursor.isNull(_cursorIndexOfAttendees)) {
          _tmpAttendees = null;
        } else {
          _tmpAttendees = _cursor.getString(_cursorIndexOfAttendees);
        }
        final String _tmpImportId;
        if (_cursor.isNull(_cursorIndexOfImportId)) {
          _tmpImportId = null;
        } else {
          _tmpImportId = _cursor.getString(_cursorIndexOfImportId);
        }
        final String _tmpTimeZone;
        if (_cursor.isNull(_cursorIndexOfTimeZone)) {
          _tmpTimeZone = null;
        } else {
          _tmpTimeZone = _cursor.getString(_cursorIndexOfTimeZone);
        }
        final int _tmpFlags;
        _tmpFlags = _cursor.getInt(_cursorIndexOfFlags);
        final long _tmpEventType;
        _tmpEventType = _cursor.getLong(_cursorIndexOfEventType);
        final long _tmpParentId;
        _tmpParentId = _cursor.getLong(_cursorIndexOfParentId);
        final long _tmpLastUpdated;
        _tmpLastUpdated = _cursor.getLong(_cursorIndexOfLastUpdated);
        final String _tmpSource;
        if (_cursor.isNull(_cursorIndexOfSource)) {
          _tmpSource = null;
        } else {
          _tmpSource = _cursor.getString(_cursorIndexOfSource);
        }
        final int _tmpAvailability;
        _tmpAvailability = _cursor.getInt(_cursorIndexOfAvailability);
        final int _tmpColor;
        _tmpColor = _cursor.getInt(_cursorIndexOfColor);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        final long _tmpIdServer;
        _tmpIdServer = _cursor.getLong(_cursorIndexOfIdServer);
        final long _tmpIdTreino;
        _tmpIdTreino = _cursor.getLong(_cursorIndexOfIdTreino);
        final long _tmpIdAluno;
        _tmpIdAluno = _cursor.getLong(_cursorIndexOfIdAluno);
        final boolean _tmpNotificarAluno;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfNotificarAluno);
        _tmpNotificarAluno = _tmp_1 != 0;
        _item = new Event(_tmpId,_tmpStartTs,_tmpEndTs,_tmpTitle,_tmpLocation,_tmpDescription,_tmpReminder1Minutes,_tmpReminder2Minutes,_tmpReminder3Minutes,_tmpReminder1Type,_tmpReminder2Type,_tmpReminder3Type,_tmpRepeatInterval,_tmpRepeatRule,_tmpRepeatLimit,_tmpRepetitionExceptions,_tmpAttendees,_tmpImportId,_tmpTimeZone,_tmpFlags,_tmpEventType,_tmpParentId,_tmpLastUpdated,_tmpSource,_tmpAvailability,_tmpColor,_tmpType,_tmpIdServer,_tmpIdTreino,_tmpIdAluno,_tmpNotificarAluno);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Released on every exit.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns type-0 rows whose event_type is one of types, with no time filter. An empty list gives
  // an empty result, and repeated values in types do not repeat rows.
  @Override
  public List<Event> getEventsByEventTypes(final List<Long> types) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The type list is the only variable part of the query.
    _stringBuilder.append("SELECT * FROM events WHERE event_type IN (");
    final int _inputSize = types.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND type = 0");
    final String _sql = _stringBuilder.toString();
    // The argument count is the list length alone.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Bound in list order from index 1.
    for (Long _item : types) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Full-row decode by column name.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfStartTs = CursorUtil.getColumnIndexOrThrow(_cursor, "start_ts");
      final int _cursorIndexOfEndTs = CursorUtil.getColumnIndexOrThrow(_cursor, "end_ts");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfReminder1Minutes = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_1_minutes");
      final int _cursorIndexOfReminder2Minutes = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_2_minutes");
      final int _cursorIndexOfReminder3Minutes = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_3_minutes");
      final int _cursorIndexOfReminder1Type = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_1_type");
      final int _cursorIndexOfReminder2Type = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_2_type");
      final int _cursorIndexOfReminder3Type = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_3_type");
      final int _cursorIndexOfRepeatInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_interval");
      final int _cursorIndexOfRepeatRule = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_rule");
      final int _cursorIndexOfRepeatLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_limit");
      final int _cursorIndexOfRepetitionExceptions = CursorUtil.getColumnIndexOrThrow(_cursor, "repetition_exceptions");
      final int _cursorIndexOfAttendees = CursorUtil.getColumnIndexOrThrow(_cursor, "attendees");
      final int _cursorIndexOfImportId = CursorUtil.getColumnIndexOrThrow(_cursor, "import_id");
      final int _cursorIndexOfTimeZone = CursorUtil.getColumnIndexOrThrow(_cursor, "time_zone");
      final int _cursorIndexOfFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "flags");
      final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "event_type");
      final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_id");
      final int _cursorIndexOfLastUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "last_updated");
      final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
      final int _cursorIndexOfAvailability = CursorUtil.getColumnIndexOrThrow(_cursor, "availability");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfIdServer = CursorUtil.getColumnIndexOrThrow(_cursor, "id_server");
      final int _cursorIndexOfIdTreino = CursorUtil.getColumnIndexOrThrow(_cursor, "id_treino");
      final int _cursorIndexOfIdAluno = CursorUtil.getColumnIndexOrThrow(_cursor, "id_aluno");
      final int _cursorIndexOfNotificarAluno = CursorUtil.getColumnIndexOrThrow(_cursor, "notificar_aluno");
      // Rows in cursor order.
      final List<Event> _result = new ArrayList<Event>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Event _item_1;
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final long _tmpStartTs;
        _tmpStartTs = _cursor.getLong(_cursorIndexOfStartTs);
        final long _tmpEndTs;
        _tmpEndTs = _cursor.getLong(_cursorIndexOfEndTs);
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final String _tmpLocation;
        if (_cursor.isNull(_cursorIndexOfLocation)) {
          _tmpLocation = null;
        } else {
          _tmpLocation = _cursor.getString(_cursorIndexOfLocation);
        }
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        final int _tmpReminder1Minutes;
        _tmpReminder1Minutes = _cursor.getInt(_cursorIndexOfReminder1Minutes);
        final int _tmpReminder2Minutes;
        _tmpReminder2Minutes = _cursor.getInt(_cursorIndexOfReminder2Minutes);
        final int _tmpReminder3Minutes;
        _tmpReminder3Minutes = _cursor.getInt(_cursorIndexOfReminder3Minutes);
        final int _tmpReminder1Type;
        _tmpReminder1Type = _cursor.getInt(_cursorIndexOfReminder1Type);
        final int _tmpReminder2Type;
        _tmpReminder2Type = _cursor.getInt(_cursorIndexOfReminder2Type);
        final int _tmpReminder3Type;
        _tmpReminder3Type = _cursor.getInt(_cursorIndexOfReminder3Type);
        final int _tmpRepeatInterval;
        _tmpRepeatInterval = _cursor.getInt(_cursorIndexOfRepeatInterval);
        final int _tmpRepeatRule;
        _tmpRepeatRule = _cursor.getInt(_cursorIndexOfRepeatRule);
        final long _tmpRepeatLimit;
        _tmpRepeatLimit = _cursor.getLong(_cursorIndexOfRepeatLimit);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfRepetitionExceptions)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfRepetitionExceptions);
        }
        // Decoded with the shared converter.
        final ArrayList<String> _tmpRepetitionExceptions = converters.toList(_tmp);
        final String _tmpAttendees;
        if (_cursor.isNull(_cursorIndexOfAttendees)) {
          _tmpAttendees = null;
        } else {
          _tmpAttendees = _cursor.getString(_cursorIndexOfAttendees);
        }
        final String _tmpImportId;
        if (_cursor.isNull(_cursorIndexOfImportId)) {
          _tmpImportId = null;
        } else {
          _tmpImportId = _cursor.getString(_cursorIndexOfImportId);
        }
        final String _tmpTimeZone;
        if (_cursor.isNull(_cursorIndexOfTimeZone)) {
          _tmpTimeZone = null;
        } else {
          _tmpTimeZone = _cursor.getString(_cursorIndexOfTimeZone);
        }
        final int _tmpFlags;
        _tmpFlags = _cursor.getInt(_cursorIndexOfFlags);
        final long _tmpEventType;
        _tmpEventType = _cursor.getLong(_cursorIndexOfEventType);
        final long _tmpParentId;
        _tmpParentId = _cursor.getLong(_cursorIndexOfParentId);
        final long _tmpLastUpdated;
        _tmpLastUpdated = _cursor.getLong(_cursorIndexOfLastUpdated);
        final String _tmpSource;
        if (_cursor.isNull(_cursorIndexOfSource)) {
          _tmpSource = null;
        } else {
          _tmpSource = _cursor.getString(_cursorIndexOfSource);
        }
        final int _tmpAvailability;
        _tmpAvailability = _cursor.getInt(_cursorIndexOfAvailability);
        final int _tmpColor;
        _tmpColor = _cursor.getInt(_cursorIndexOfColor);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        final long _tmpIdServer;
        _tmpIdServer = _cursor.getLong(_cursorIndexOfIdServer);
        final long _tmpIdTreino;
        _tmpIdTreino = _cursor.getLong(_cursorIndexOfIdTreino);
        final long _tmpIdAluno;
        _tmpIdAluno = _cursor.getLong(_cursorIndexOfIdAluno);
        final boolean _tmpNotificarAluno;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfNotificarAluno);
        _tmpNotificarAluno = _tmp_1 != 0;
        _item_1 = new Event(_tmpId,_tmpStartTs,_tmpEndTs,_tmpTitle,_tmpLocation,_tmpDescription,_tmpReminder1Minutes,_tmpReminder2Minutes,_tmpReminder3Minutes,_tmpReminder1Type,_tmpReminder2Type,_tmpReminder3Type,_tmpRepeatInterval,_tmpRepeatRule,_tmpRepeatLimit,_tmpRepetitionExceptions,_tmpAttendees,_tmpImportId,_tmpTimeZone,_tmpFlags,_tmpEventType,_tmpParentId,_tmpLastUpdated,_tmpSource,_tmpAvailability,_tmpColor,_tmpType,_tmpIdServer,_tmpIdTreino,_tmpIdAluno,_tmpNotificarAluno);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      // Released on every exit.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns repeating type-0 rows with an event_type in types whose repeat_limit is 0 or greater
  // than after. Example with after 1000: limits of 0 and 1001 are kept, while 1000 and 900 are
  // dropped. A limit of 0 passes no matter what after is; any other value is compared with after
  // as a plain number.
  @Override
  public List<Event> getRepeatingEventsNotExpired(final long after, final List<Long> types) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // == is SQLite's equality operator, the same as =. The parentheses keep the OR from binding
    // with the conditions that follow.
    _stringBuilder.append("SELECT * FROM events WHERE repeat_interval != 0 AND (repeat_limit == 0 OR repeat_limit > ");
    _stringBuilder.append("?");
    _stringBuilder.append(") AND event_type IN (");
    final int _inputSize = types.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND type = 0");
    final String _sql = _stringBuilder.toString();
    // One plus the list length, so after with types [3] gives two bindings.
    final int _argCount = 1 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // after is bound at index 1; types follow from index 2.
    _statement.bindLong(_argIndex, after);
    _argIndex = 2;
    // An empty types list returns nothing, whatever the limits.
    for (Long _item : types) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Full-row decode by column name.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfStartTs = CursorUtil.getColumnIndexOrThrow(_cursor, "start_ts");
      final int _cursorIndexOfEndTs = CursorUtil.getColumnIndexOrThrow(_cursor, "end_ts");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfReminder1Minutes = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_1_minutes");
      final int _cursorIndexOfReminder2Minutes = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_2_minutes");
      final int _cursorIndexOfReminder3Minutes = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_3_minutes");
      final int _cursorIndexOfReminder1Type = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_1_type");
      final int _cursorIndexOfReminder2Type = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_2_type");
      final int _cursorIndexOfReminder3Type = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_3_type");
      final int _cursorIndexOfRepeatInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_interval");
      final int _cursorIndexOfRepeatRule = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_rule");
      final int _cursorIndexOfRepeatLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_limit");
      final int _cursorIndexOfRepetitionExceptions = CursorUtil.getColumnIndexOrThrow(_cursor, "repetition_exceptions");
      final int _cursorIndexOfAttendees = CursorUtil.getColumnIndexOrThrow(_cursor, "attendees");
      final int _cursorIndexOfImportId = CursorUtil.getColumnIndexOrThrow(_cursor, "import_id");
      final int _cursorIndexOfTimeZone = CursorUtil.getColumnIndexOrThrow(_cursor, "time_zone");
      final int _cursorIndexOfFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "flags");
      final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "event_type");
      final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_id");
      final int _cursorIndexOfLastUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "last_updated");
      final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
      final int _cursorIndexOfAvailability = CursorUtil.getColumnIndexOrThrow(_cursor, "availability");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfIdServer = CursorUtil.getColumnIndexOrThrow(_cursor, "id_server");
      final int _cursorIndexOfIdTreino = CursorUtil.getColumnIndexOrThrow(_cursor, "id_treino");
      final int _cursorIndexOfIdAluno = CursorUtil.getColumnIndexOrThrow(_cursor, "id_aluno");
      final int _cursorIndexOfNotificarAluno = CursorUtil.getColumnIndexOrThrow(_cursor, "notificar_aluno");
      // Rows in cursor order.
      final List<Event> _result = new ArrayList<Event>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Event _item_1;
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final long _tmpStartTs;
        _tmpStartTs = _cursor.getLong(_cursorIndexOfStartTs);
        final long _tmpEndTs;
        _tmpEndTs = _cursor.getLong(_cursorIndexOfEndTs);
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final String _tmpLocation;
        if (_cursor.isNull(_cursorIndexOfLocation)) {
          _tmpLocation = null;
        } else {
          _tmpLocation = _cursor.getString(_cursorIndexOfLocation);
        }
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        final int _tmpReminder1Minutes;
        _tmpReminder1Minutes = _cursor.getInt(_cursorIndexOfReminder1Minutes);
        final int _tmpReminder2Minutes;
        _tmpReminder2Minutes = _cursor.getInt(_cursorIndexOfReminder2Minutes);
        final int _tmpReminder3Minutes;
        _tmpReminder3Minutes = _cursor.getInt(_cursorIndexOfReminder3Minutes);
        final int _tmpReminder1Type;
        _tmpReminder1Type = _cursor.getInt(_cursorIndexOfReminder1Type);
        final int _tmpReminder2Type;
        _tmpReminder2Type = _cursor.getInt(_cursorIndexOfReminder2Type);
        final int _tmpReminder3Type;
        _tmpReminder3Type = _cursor.getInt(_cursorIndexOfReminder3Type);
        final int _tmpRepeatInterval;
        _tmpRepeatInterval = _cursor.getInt(_cursorIndexOfRepeatInterval);
        final int _tmpRepeatRule;
        _tmpRepeatRule = _cursor.getInt(_cursorIndexOfRepeatRule);
        final long _tmpRepeatLimit;
        _tmpRepeatLimit = _cursor.getLong(_cursorIndexOfRepeatLimit);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfRepetitionExceptions)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfRepetitionExceptions);
        }
        // Decoded with the shared converter.
        final ArrayList<String> _tmpRepetitionExceptions = converters.toList(_tmp);
        final String _tmpAttendees;
        if (_cursor.isNull(_cursorIndexOfAttendees)) {
          _tmpAttendees = null;
        } else {
          _tmpAttendees = _cursor.getString(_cursorIndexOfAttendees);
        }
        final String _tmpImportId;
        if (_cursor.isNull(_cursorIndexOfImportId)) {
          _tmpImportId = null;
        } else {
          _tmpImportId = _cursor.getString(_cursorIndexOfImportId);
        }
        final String _tmpTimeZone;
        if (_cursor.isNull(_cursorIndexOfTimeZone)) {
          _tmpTimeZone = null;
        } else {
          _tmpTimeZone = _cursor.getString(_cursorIndexOfTimeZone);
        }
        final int _tmpFlags;
        _tmpFlags = _cursor.getInt(_cursorIndexOfFlags);
        final long _tmpEventType;
        _tmpEventType = _cursor.getLong(_cursorIndexOfEventType);
        final long _tmpParentId;
        _tmpParentId = _cursor.getLong(_cursorIndexOfParentId);
        final long _tmpLastUpdated;
        _tmpLastUpdated = _cursor.getLong(_cursorIndexOfLastUpdated);
        final String _tmpSource;
        if (_cursor.isNull(_cursorIndexOfSource)) {
          _tmpSource = null;
        } else {
          _tmpSource = _cursor.getString(_cursorIndexOfSource);
        }
        final int _tmpAvailability;
        _tmpAvailability = _cursor.getInt(_cursorIndexOfAvailability);
        final int _tmpColor;
        _tmpColor = _cursor.getInt(_cursorIndexOfColor);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        final long _tmpIdServer;
        _tmpIdServer = _cursor.getLong(_cursorIndexOfIdServer);
        final long _tmpIdTreino;
        _tmpIdTreino = _cursor.getLong(_cursorIndexOfIdTreino);
        final long _tmpIdAluno;
        _tmpIdAluno = _cursor.getLong(_cursorIndexOfIdAluno);
        final boolean _tmpNotificarAluno;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfNotificarAluno);
        _tmpNotificarAluno = _tmp_1 != 0;
        _item_1 = new Event(_tmpId,_tmpStartTs,_tmpEndTs,_tmpTitle,_tmpLocation,_tmpDescription,_tmpReminder1Minutes,_tmpReminder2Minutes,_tmpReminder3Minutes,_tmpReminder1Type,_tmpReminder2Type,_tmpReminder3Type,_tmpRepeatInterval,_tmpRepeatRule,_tmpRepeatLimit,_tmpRepetitionExceptions,_tmpAttendees,_tmpImportId,_tmpTimeZone,_tmpFlags,_tmpEventType,_tmpParentId,_tmpLastUpdated,_tmpSource,_tmpAvailability,_tmpColor,_tmpType,_tmpIdServer,_tmpIdTreino,_tmpIdAluno,_tmpNotificarAluno);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      // Released on every exit.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns ids of type-0 rows with exactly this event_type. resetEventType changes the same set
  // of rows, so calling this first shows which rows a reset would move.
  @Override
  public List<Long> getIdsByEventType(final long eventType) {
    final String _sql = "SELECT id FROM events WHERE event_type = ? AND type = 0";
    // One placeholder, the event type.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, eventType);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Ids come from column 0, with null passed through.
      final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Long _item;
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getLong(0);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      // Released on every exit.
      _cursor.close();
      _statement.release();
    }
  }

  // Writes importId and source onto the type-0 row with this id in one statement. Here nulls are
  // written rather than compared, so passing null sets the column to SQL NULL. A row of another
  // type, or an id with no row, is left unchanged without any signal.
  @Override
  public void updateImportIdAndSource(final String importId, final String source, final long id) {
    __db.assertNotSuspendingTransaction();
    // Takes the shared statement; the finally block returns it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateImportIdAndSource.acquire();
    int _argIndex = 1;
    // importId is bound at index 1.
    if (importId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, importId);
    }
    _argIndex = 2;
    // source is bound at index 2.
    if (source == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, source);
    }
    _argIndex = 3;
    // The id at index 3 selects the row.
    _stmt.bindLong(_argIndex, id);
    // The single update runs in a transaction that rolls back if execution throws.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after the transaction ends.
      __preparedStmtOfUpdateImportIdAndSource.release(_stmt);
    }
  }

  // Returns type-0 rows whose source equals the argument exactly; a null source matches nothing.
  // getContactAnniversaries and getBirthdayEvents are the same query with the source fixed in the
  // SQL.
  @Override
  public List<Event> getEventsBySource(final String source) {
    final String _sql = "SELECT * FROM events WHERE source = ? AND type = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // source is bound at index 1, as NULL when null.
    if (source == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, source);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Full-row decode by column name.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfStartTs = CursorUtil.getColumnIndexOrThrow(_cursor, "start_ts");
      final int _cursorIndexOfEndTs = CursorUtil.getColumnIndexOrThrow(_cursor, "end_ts");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfReminder1Minutes = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_1_minutes");
      final int _cursorIndexOfReminder2Minutes = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_2_minutes");
      final int _cursorIndexOfReminder3Minutes = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_3_minutes");
      final int _cursorIndexOfReminder1Type = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_1_type");
      final int _cursorIndexOfReminder2Type = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_2_type");
      final int _cursorIndexOfReminder3Type = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_3_type");
      final int _cursorIndexOfRepeatInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_interval");
      final int _cursorIndexOfRepeatRule = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_rule");
      final int _cursorIndexOfRepeatLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_limit");
      final int _cursorIndexOfRepetitionExceptions = CursorUtil.getColumnIndexOrThrow(_cursor, "repetition_exceptions");
      final int _cursorIndexOfAttendees = CursorUtil.getColumnIndexOrThrow(_cursor, "attendees");
      final int _cursorIndexOfImportId = CursorUtil.getColumnIndexOrThrow(_cursor, "import_id");
      final int _cursorIndexOfTimeZone = CursorUtil.getColumnIndexOrThrow(_cursor, "time_zone");
      final int _cursorIndexOfFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "flags");
      final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "event_type");
      final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_id");
      final int _cursorIndexOfLastUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "last_updated");
      final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
      final int _cursorIndexOfAvailability = CursorUtil.getColumnIndexOrThrow(_cursor, "availability");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfIdServer = CursorUtil.getColumnIndexOrThrow(_cursor, "id_server");
      final int _cursorIndexOfIdTreino = CursorUtil.getColumnIndexOrThrow(_cursor, "id_treino");
      final int _cursorIndexOfIdAluno = CursorUtil.getColumnIndexOrThrow(_cursor, "id_aluno");
      final int _cursorIndexOfNotificarAluno = CursorUtil.getColumnIndexOrThrow(_cursor, "notificar_aluno");
      // Rows in cursor order.
      final List<Event> _result = new ArrayList<Event>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Event _item;
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final long _tmpStartTs;
        _tmpStartTs = _cursor.getLong(_cursorIndexOfStartTs);
        final long _tmpEndTs;
        _tmpEndTs = _cursor.getLong(_cursorIndexOfEndTs);
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final String _tmpLocation;
        if (_cursor.isNull(_cursorIndexOfLocation)) {
          _tmpLocation = null;
        } else {
          _tmpLocation = _cursor.getString(_cursorIndexOfLocation);
        }
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        final int _tmpReminder1Minutes;
        _tmpReminder1Minutes = _cursor.getInt(_cursorIndexOfReminder1Minutes);
        final int _tmpReminder2Minutes;
        _tmpReminder2Minutes = _cursor.getInt(_cursorIndexOfReminder2Minutes);
        final int _tmpReminder3Minutes;
        _tmpReminder3Minutes = _cursor.getInt(_cursorIndexOfReminder3Minutes);
        final int _tmpReminder1Type;
        _tmpReminder1Type = _cursor.getInt(_cursorIndexOfReminder1Type);
        final int _tmpReminder2Type;
        _tmpReminder2Type = _cursor.getInt(_cursorIndexOfReminder2Type);
        final int _tmpReminder3Type;
        _tmpReminder3Type = _cursor.getInt(_cursorIndexOfReminder3Type);
        final int _tmpRepeatInterval;
        _tmpRepeatInterval = _cursor.getInt(_cursorIndexOfRepeatInterval);
        final int _tmpRepeatRule;
        _tmpRepeatRule = _cursor.getInt(_cursorIndexOfRepeatRule);
        final long _tmpRepeatLimit;
        _tmpRepeatLimit = _cursor.getLong(_cursorIndexOfRepeatLimit);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfRepetitionExceptions)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfRepetitionExceptions);
        }
        // Decoded with the shared converter.
        final ArrayList<String> _tmpRepetitionExceptions = converters.toList(_tmp);
        final String _tmpAttendees;
        if (_cursor.isNull(_cursorIndexOfAttendees)) {
          _tmpAttendees = null;
        } else {
          _tmpAttendees = _cursor.getString(_cursorIndexOfAttendees);
        }
        final String _tmpImportId;
        if (_cursor.isNull(_cursorIndexOfImportId)) {
          _tmpImportId = null;
        } else {
          _tmpImportId = _cursor.getString(_cursorIndexOfImportId);
        }
        final String _tmpTimeZone;
        if (_cursor.isNull(_cursorIndexOfTimeZone)) {
          _tmpTimeZone = null;
        } else {
          _tmpTimeZone = _cursor.getString(_cursorIndexOfTimeZone);
        }
        final int _tmpFlags;
        _tmpFlags = _cursor.getInt(_cursorIndexOfFlags);
        final long _tmpEventType;
        _tmpEventType = _cursor.getLong(_cursorIndexOfEventType);
        final long _tmpParentId;
        _tmpParentId = _cursor.getLong(_cursorIndexOfParentId);
        final long _tmpLastUpdated;
        _tmpLastUpdated = _cursor.getLong(_cursorIndexOfLastUpdated);
        final String _tmpSource;
        if (_cursor.isNull(_cursorIndexOfSource)) {
          _tmpSource = null;
        } else {
          _tmpSource = _cursor.getString(_cursorIndexOfSource);
        }
        final int _tmpAvailability;
        _tmpAvailability = _cursor.getInt(_cursorIndexOfAvailability);
        final int _tmpColor;
        _tmpColor = _cursor.getInt(_cursorIndexOfColor);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        final long _tmpIdServer;
        _tmpIdServer = _cursor.getLong(_cursorIndexOfIdServer);
        final long _tmpIdTreino;
        _tmpIdTreino = _cursor.getLong(_cursorIndexOfIdTreino);
        final long _tmpIdAluno;
        _tmpIdAluno = _cursor.getLong(_cursorIndexOfIdAluno);
        final boolean _tmpNotificarAluno;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfNotificarAluno);
        _tmpNotificarAluno = _tmp_1 != 0;
        _item = new Event(_tmpId,_tmpStartTs,_tmpEndTs,_tmpTitle,_tmpLocation,_tmpDescription,_tmpReminder1Minutes,_tmpReminder2Minutes,_tmpReminder3Minutes,_tmpReminder1Type,_tmpReminder2Type,_tmpReminder3Type,_tmpRepeatInterval,_tmpRepeatRule,_tmpRepeatLimit,_tmpRepetitionExceptions,_tmpAttendees,_tmpImportId,_tmpTimeZone,_tmpFlags,_tmpEventType,_tmpParentId,_tmpLastUpdated,_tmpSource,_tmpAvailability,_tmpColor,_tmpType,_tmpIdServer,_tmpIdTreino,_tmpIdAluno,_tmpNotificarAluno);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Released on every exit.
      _cursor.close();
      _statement.release();
    }
  }

  // Like getEventsByIds, but also requires import_id to pass the != "" test, so the rows for ids
  // whose import_id is NULL are left out too.
  @Override
  public List<Event> getImportedEventsByIds(final List<Long> ids) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The id list is the only variable part; the import_id and type conditions follow it as fixed
    // text.
    _stringBuilder.append("SELECT * FROM events WHERE id IN (");
    final int _inputSize = ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND import_id != \"\" AND type = 0");
    final String _sql = _stringBuilder.toString();
    // The argument count is the list length.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Ids are bound in list order; null elements match nothing.
    for (Long _item : ids) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Full-row decode by column name.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfStartTs = CursorUtil.getColumnIndexOrThrow(_cursor, "start_ts");
      final int _cursorIndexOfEndTs = CursorUtil.getColumnIndexOrThrow(_cursor, "end_ts");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfReminder1Minutes = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_1_minutes");
      final int _cursorIndexOfReminder2Minutes = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_2_minutes");
      final int _cursorIndexOfReminder3Minutes = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_3_minutes");
      final int _cursorIndexOfReminder1Type = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_1_type");
      final int _cursorIndexOfReminder2Type = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_2_type");
      final int _cursorIndexOfReminder3Type = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_3_type");
      final int _cursorIndexOfRepeatInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_interval");
      final int _cursorIndexOfRepeatRule = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_rule");
      final int _cursorIndexOfRepeatLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_limit");
      final int _cursorIndexOfRepetitionExceptions = CursorUtil.getColumnIndexOrThrow(_cursor, "repetition_exceptions");
      final int _cursorIndexOfAttendees = CursorUtil.getColumnIndexOrThrow(_cursor, "attendees");
      final int _cursorIndexOfImportId = CursorUtil.getColumnIndexOrThrow(_cursor, "import_id");
      final int _cursorIndexOfTimeZone = CursorUtil.getColumnIndexOrThrow(_cursor, "time_zone");
      final int _cursorIndexOfFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "flags");
      final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "event_type");
      final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_id");
      final int _cursorIndexOfLastUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "last_updated");
      final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
      final int _cursorIndexOfAvailability = CursorUtil.getColumnIndexOrThrow(_cursor, "availability");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfIdServer = CursorUtil.getColumnIndexOrThrow(_cursor, "id_server");
      final int _cursorIndexOfIdTreino = CursorUtil.getColumnIndexOrThrow(_cursor, "id_treino");
      final int _cursorIndexOfIdAluno = CursorUtil.getColumnIndexOrThrow(_cursor, "id_aluno");
      final int _cursorIndexOfNotificarAluno = CursorUtil.getColumnIndexOrThrow(_cursor, "notificar_aluno");
      // Rows in cursor order, not in the order of ids.
      final List<Event> _result = new ArrayList<Event>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Event _item_1;
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final long _tmpStartTs;
        _tmpStartTs = _cursor.getLong(_cursorIndexOfStartTs);
        final long _tmpEndTs;
        _tmpEndTs = _cursor.getLong(_cursorIndexOfEndTs);
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final String _tmpLocation;
        if (_cursor.isNull(_cursorIndexOfLocation)) {
          _tmpLocation = null;
        } else {
          _tmpLocation = _cursor.getString(_cursorIndexOfLocation);
        }
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        final int _tmpReminder1Minutes;
        _tmpReminder1Minutes = _cursor.getInt(_cursorIndexOfReminder1Minutes);
        final int _tmpReminder2Minutes;
        _tmpReminder2Minutes = _cursor.getInt(_cursorIndexOfReminder2Minutes);
        final int _tmpReminder3Minutes;
        _tmpReminder3Minutes = _cursor.getInt(_cursorIndexOfReminder3Minutes);
        final int _tmpReminder1Type;
        _tmpReminder1Type = _cursor.getInt(_cursorIndexOfReminder1Type);
        final int _tmpReminder2Type;
        _tmpReminder2Type = _cursor.getInt(_cursorIndexOfReminder2Type);
        final int _tmpReminder3Type;
        _tmpReminder3Type = _cursor.getInt(_cursorIndexOfReminder3Type);
        final int _tmpRepeatInterval;
        _tmpRepeatInterval = _cursor.getInt(_cursorIndexOfRepeatInterval);
        final int _tmpRepeatRule;
        _tmpRepeatRule = _cursor.getInt(_cursorIndexOfRepeatRule);
        final long _tmpRepeatLimit;
        _tmpRepeatLimit = _cursor.getLong(_cursorIndexOfRepeatLimit);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfRepetitionExceptions)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfRepetitionExceptions);
        }
        // Decoded with the shared converter.
        final ArrayList<String> _tmpRepetitionExceptions = converters.toList(_tmp);
        final String _tmpAttendees;
        if (_cursor.isNull(_cursorIndexOfAttendees)) {
          _tmpAttendees = null;
        } else {
          _tmpAttendees = _cursor.getString(_cursorIndexOfAttendees);
        }
        final String _tmpImportId;
        if (_cursor.isNull(_cursorIndexOfImportId)) {
          _tmpImportId = null;
        } else {
          _tmpImportId = _cursor.getString(_cursorIndexOfImportId);
        }
        final String _tmpTimeZone;
        if (_cursor.isNull(_cursorIndexOfTimeZone)) {
          _tmpTimeZone = null;
        } else {
          _tmpTimeZone = _cursor.getString(_cursorIndexOfTimeZone);
        }
        final int _tmpFlags;
        _tmpFlags = _cursor.getInt(_cursorIndexOfFlags);
        final long _tmpEventType;
        _tmpEventType = _cursor.getLong(_cursorIndexOfEventType);
        final long _tmpParentId;
        _tmpParentId = _cursor.getLong(_cursorIndexOfParentId);
        final long _tmpLastUpdated;
        _tmpLastUpdated = _cursor.getLong(_cursorIndexOfLastUpdated);
        final String _tmpSource;
        if (_cursor.isNull(_cursorIndexOfSource)) {
          _tmpSource = null;
        } else {
          _tmpSource = _cursor.getString(_cursorIndexOfSource);
        }
        final int _tmpAvailability;
        _tmpAvailability = _cursor.getInt(_cursorIndexOfAvailability);
        final int _tmpColor;
        _tmpColor = _cursor.getInt(_cursorIndexOfColor);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        final long _tmpIdServer;
        _tmpIdServer = _cursor.getLong(_cursorIndexOfIdServer);
        final long _tmpIdTreino;
        _tmpIdTreino = _cursor.getLong(_cursorIndexOfIdTreino);
        final long _tmpIdAluno;
        _tmpIdAluno = _cursor.getLong(_cursorIndexOfIdAluno);
        final boolean _tmpNotificarAluno;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfNotificarAluno);
        _tmpNotificarAluno = _tmp_1 != 0;
        _item_1 = new Event(_tmpId,_tmpStartTs,_tmpEndTs,_tmpTitle,_tmpLocation,_tmpDescription,_tmpReminder1Minutes,_tmpReminder2Minutes,_tmpReminder3Minutes,_tmpReminder1Type,_tmpReminder2Type,_tmpReminder3Type,_tmpRepeatInterval,_tmpRepeatRule,_tmpRepeatLimit,_tmpRepetitionExceptions,_tmpAttendees,_tmpImportId,_tmpTimeZone,_tmpFlags,_tmpEventType,_tmpParentId,_tmpLastUpdated,_tmpSource,_tmpAvailability,_tmpColor,_tmpType,_tmpIdServer,_tmpIdTreino,_tmpIdAluno,_tmpNotificarAluno);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      // Released on every exit.
      _cursor.close();
      _statement.release();
    }
  }

  // Replaces the flags value of the row with this id, whatever its type. The parameters come as id
  // then flags, while the statement binds flags first.
  @Override
  public void updateFlags(final long id, final int flags) {
    __db.assertNotSuspendingTransaction();
    // Takes the shared statement; the finally block returns it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFlags.acquire();
    int _argIndex = 1;
    // flags is bound at index 1 for SET and id at index 2 for WHERE, the reverse of the parameter
    // order.
    _stmt.bindLong(_argIndex, flags);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, id);
    // Executed in a transaction that commits only if the update does not throw.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after the transaction ends.
      __preparedStmtOfUpdateFlags.release(_stmt);
    }
  }

  // Full-row counterpart of getIdByImportId: the first type-0 row whose import_id equals importId,
  // or null.
  @Override
  public Event getEventByImportId(final String importId) {
    final String _sql = "SELECT * FROM events WHERE import_id = ? AND type = 0";
    // One placeholder, the import id.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (importId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, importId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfStartTs = CursorUtil.getColumnIndexOrThrow(_cursor, "start_ts");
      final int _cursorIndexOfEndTs = CursorUtil.getColumnIndexOrThrow(_cursor, "end_ts");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfReminder1Minutes = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_1_minutes");
      final int _cursorIndexOfReminder2Minutes = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_2_minutes");
      final int _cursorIndexOfReminder3Minutes = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_3_minutes");
      final int _cursorIndexOfReminder1Type = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_1_type");
      final int _cursorIndexOfReminder2Type = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_2_type");
      final int _cursorIndexOfReminder3Type = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_3_type");
      final int _cursorIndexOfRepeatInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_interval");
      final int _cursorIndexOfRepeatRule = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_rule");
      final int _cursorIndexOfRepeatLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_limit");
      final int _cursorIndexOfRepetitionExceptions = CursorUtil.getColumnIndexOrThrow(_cursor, "repetition_exceptions");
      final int _cursorIndexOfAttendees = CursorUtil.getColumnIndexOrThrow(_cursor, "attendees");
      final int _cursorIndexOfImportId = CursorUtil.getColumnIndexOrThrow(_cursor, "import_id");
      final int _cursorIndexOfTimeZone = CursorUtil.getColumnIndexOrThrow(_cursor, "time_zone");
      final int _cursorIndexOfFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "flags");
      final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "event_type");
      final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_id");
      final int _cursorIndexOfLastUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "last_updated");
      final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
      final int _cursorIndexOfAvailability = CursorUtil.getColumnIndexOrThrow(_cursor, "availability");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfIdServer = CursorUtil.getColumnIndexOrThrow(_cursor, "id_server");
      final int _cursorIndexOfIdTreino = CursorUtil.getColumnIndexOrThrow(_cursor, "id_treino");
      final int _cursorIndexOfIdAluno = CursorUtil.getColumnIndexOrThrow(_cursor, "id_aluno");
      final int _cursorIndexOfNotificarAluno = CursorUtil.getColumnIndexOrThrow(_cursor, "notificar_aluno");
      final Event _result;
      // Only the first row is read.
      if (_cursor.moveToFirst()) {
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final long _tmpStartTs;
        _tmpStartTs = _cursor.getLong(_cursorIndexOfStartTs);
        final long _tmpEndTs;
        _tmpEndTs = _cursor.getLong(_cursorIndexOfEndTs);
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final String _tmpLocation;
        if (_cursor.isNull(_cursorIndexOfLocation)) {
          _tmpLocation = null;
        } else {
          _tmpLocation = _cursor.getString(_cursorIndexOfLocation);
        }
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        final int _tmpReminder1Minutes;
        _tmpReminder1Minutes = _cursor.getInt(_cursorIndexOfReminder1Minutes);
        final int _tmpReminder2Minutes;
        _tmpReminder2Minutes = _cursor.getInt(_cursorIndexOfReminder2Minutes);
        final int _tmpReminder3Minutes;
        _tmpReminder3Minutes = _cursor.getInt(_cursorIndexOfReminder3Minutes);
        final int _tmpReminder1Type;
        _tmpReminder1Type = _cursor.getInt(_cursorIndexOfReminder1Type);
        final int _tmpReminder2Type;
        _tmpReminder2Type = _cursor.getInt(_cursorIndexOfReminder2Type);
        final int _tmpReminder3Type;
        _tmpReminder3Type = _cursor.getInt(_cursorIndexOfReminder3Type);
        final int _tmpRepeatInterval;
        _tmpRepeatInterval = _cursor.getInt(_cursorIndexOfRepeatInterval);
        final int _tmpRepeatRule;
        _tmpRepeatRule = _cursor.getInt(_cursorIndexOfRepeatRule);
        final long _tmpRepeatLimit;
        _tmpRepeatLimit = _cursor.getLong(_cursorIndexOfRepeatLimit);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfRepetitionExceptions)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfRepetitionExceptions);
        }
        // Decoded with the shared converter.
        final ArrayList<String> _tmpRepetitionExceptions = converters.toList(_tmp);
        final String _tmpAttendees;
        if (_cursor.isNull(_cursorIndexOfAttendees)) {
          _tmpAttendees = null;
        } else {
          _tmpAttendees = _cursor.getString(_cursorIndexOfAttendees);
        }
        final String _tmpImportId;
        if (_cursor.isNull(_cursorIndexOfImportId)) {
          _tmpImportId = null;
        } else {
          _tmpImportId = _cursor.getString(_cursorIndexOfImportId);
        }
        final String _tmpTimeZone;
        if (_cursor.isNull(_cursorIndexOfTimeZone)) {
          _tmpTimeZone = null;
        } else {
          _tmpTimeZone = _cursor.getString(_cursorIndexOfTimeZone);
        }
        final int _tmpFlags;
        _tmpFlags = _cursor.getInt(_cursorIndexOfFlags);
        final long _tmpEventType;
        _tmpEventType = _cursor.getLong(_cursorIndexOfEventType);
        final long _tmpParentId;
        _tmpParentId = _cursor.getLong(_cursorIndexOfParentId);
        final long _tmpLastUpdated;
        _tmpLastUpdated = _cursor.getLong(_cursorIndexOfLastUpdated);
        final String _tmpSource;
        if (_cursor.isNull(_cursorIndexOfSource)) {
          _tmpSource = null;
        } else {
          _tmpSource = _cursor.getString(_cursorIndexOfSource);
        }
        final int _tmpAvailability;
        _tmpAvailability = _cursor.getInt(_cursorIndexOfAvailability);
        final int _tmpColor;
        _tmpColor = _cursor.getInt(_cursorIndexOfColor);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        final long _tmpIdServer;
        _tmpIdServer = _cursor.getLong(_cursorIndexOfIdServer);
        final long _tmpIdTreino;
        _tmpIdTreino = _cursor.getLong(_cursorIndexOfIdTreino);
        final long _tmpIdAluno;
        _tmpIdAluno = _cursor.getLong(_cursorIndexOfIdAluno);
        final boolean _tmpNotificarAluno;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfNotificarAluno);
        _tmpNotificarAluno = _tmp_1 != 0;
        _result = new Event(_tmpId,_tmpStartTs,_tmpEndTs,_tmpTitle,_tmpLocation,_tmpDescription,_tmpReminder1Minutes,_tmpReminder2Minutes,_tmpReminder3Minutes,_tmpReminder1Type,_tmpReminder2Type,_tmpReminder3Type,_tmpRepeatInterval,_tmpRepeatRule,_tmpRepeatLimit,_tmpRepetitionExceptions,_tmpAttendees,_tmpImportId,_tmpTimeZone,_tmpFlags,_tmpEventType,_tmpParentId,_tmpLastUpdated,_tmpSource,_tmpAvailability,_tmpColor,_tmpType,_tmpIdServer,_tmpIdTreino,_tmpIdAluno,_tmpNotificarAluno);
      } else {
        // No matching row gives null.
        _result = null;
      }
      return _result;
    } finally {
      // Released on every exit.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns type-0 rows whose source is the fixed text contact-birthday, following the same
  // pattern as getContactAnniversaries with a different literal.
  @Override
  public List<Event> getBirthdayEvents() {
    final String _sql = "SELECT * FROM events WHERE source = 'contact-birthday' AND type = 0";
    // No bindings; the pooled query is still released below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Full-row decode by column name.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfStartTs = CursorUtil.getColumnIndexOrThrow(_cursor, "start_ts");
      final int _cursorIndexOfEndTs = CursorUtil.getColumnIndexOrThrow(_cursor, "end_ts");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfReminder1Minutes = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_1_minutes");
      final int _cursorIndexOfReminder2Minutes = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_2_minutes");
      final int _cursorIndexOfReminder3Minutes = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_3_minutes");
      final int _cursorIndexOfReminder1Type = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_1_type");
      final int _cursorIndexOfReminder2Type = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_2_type");
      final int _cursorIndexOfReminder3Type = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_3_type");
      final int _cursorIndexOfRepeatInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_interval");
      final int _cursorIndexOfRepeatRule = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_rule");
      final int _cursorIndexOfRepeatLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_limit");
      final int _cursorIndexOfRepetitionExceptions = CursorUtil.getColumnIndexOrThrow(_cursor, "repetition_exceptions");
      final int _cursorIndexOfAttendees = CursorUtil.getColumnIndexOrThrow(_cursor, "attendees");
      final int _cursorIndexOfImportId = CursorUtil.getColumnIndexOrThrow(_cursor, "import_id");
      final int _cursorIndexOfTimeZone = CursorUtil.getColumnIndexOrThrow(_cursor, "time_zone");
      final int _cursorIndexOfFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "flags");
      final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "event_type");
      final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_id");
      final int _cursorIndexOfLastUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "last_updated");
      final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
      final int _cursorIndexOfAvailability = CursorUtil.getColumnIndexOrThrow(_cursor, "availability");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfIdServer = CursorUtil.getColumnIndexOrThrow(_cursor, "id_server");
      final int _cursorIndexOfIdTreino = CursorUtil.getColumnIndexOrThrow(_cursor, "id_treino");
      final int _cursorIndexOfIdAluno = CursorUtil.getColumnIndexOrThrow(_cursor, "id_aluno");
      final int _cursorIndexOfNotificarAluno = CursorUtil.getColumnIndexOrThrow(_cursor, "notificar_aluno");
      // One Event per row with this source.
      final List<Event> _result = new ArrayList<Event>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Event _item;
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final long _tmpStartTs;
        _tmpStartTs = _cursor.getLong(_cursorIndexOfStartTs);
        final long _tmpEndTs;
        _tmpEndTs = _cursor.getLong(_cursorIndexOfEndTs);
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final String _tmpLocation;
        if (_cursor.isNull(_cursorIndexOfLocation)) {
          _tmpLocation = null;
        } else {
          _tmpLocation = _cursor.getString(_cursorIndexOfLocation);
        }
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        final int _tmpReminder1Minutes;
        _tmpReminder1Minutes = _cursor.getInt(_cursorIndexOfReminder1Minutes);
        final int _tmpReminder2Minutes;
        _tmpReminder2Minutes = _cursor.getInt(_cursorIndexOfReminder2Minutes);
        final int _tmpReminder3Minutes;
        _tmpReminder3Minutes = _cursor.getInt(_cursorIndexOfReminder3Minutes);
        final int _tmpReminder1Type;
        _tmpReminder1Type = _cursor.getInt(_cursorIndexOfReminder1Type);
        final int _tmpReminder2Type;
        _tmpReminder2Type = _cursor.getInt(_cursorIndexOfReminder2Type);
        final int _tmpReminder3Type;
        _tmpReminder3Type = _cursor.getInt(_cursorIndexOfReminder3Type);
        final int _tmpRepeatInterval;
        _tmpRepeatInterval = _cursor.getInt(_cursorIndexOfRepeatInterval);
        final int _tmpRepeatRule;
        _tmpRepeatRule = _cursor.getInt(_cursorIndexOfRepeatRule);
        final long _tmpRepeatLimit;
        _tmpRepeatLimit = _cursor.getLong(_cursorIndexOfRepeatLimit);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfRepetitionExceptions)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfRepetitionExceptions);
        }
        // Decoded with the shared converter.
        final ArrayList<String> _tmpRepetitionExceptions = converters.toList(_tmp);
        final String _tmpAttendees;
        if (_cursor.isNull(_cursorIndexOfAttendees)) {
          _tmpAttendees = null;
        } else {
          _tmpAttendees = _cursor.getString(_cursorIndexOfAttendees);
        }
        final String _tmpImportId;
        if (_cursor.isNull(_cursorIndexOfImportId)) {
          _tmpImportId = null;
        } else {
          _tmpImportId = _cursor.getString(_cursorIndexOfImportId);
        }
        final String _tmpTimeZone;
        if (_cursor.isNull(_cursorIndexOfTimeZone)) {
          _tmpTimeZone = null;
        } else {
          _tmpTimeZone = _cursor.getString(_cursorIndexOfTimeZone);
        }
        final int _tmpFlags;
        _tmpFlags = _cursor.getInt(_cursorIndexOfFlags);
        final long _tmpEventType;
        _tmpEventType = _cursor.getLong(_cursorIndexOfEventType);
        final long _tmpParentId;
        _tmpParentId = _cursor.getLong(_cursorIndexOfParentId);
        final long _tmpLastUpdated;
        _tmpLastUpdated = _cursor.getLong(_cursorIndexOfLastUpdated);
        final String _tmpSource;
        if (_cursor.isNull(_cursorIndexOfSource)) {
          _tmpSource = null;
        } else {
          _tmpSource = _cursor.getString(_cursorIndexOfSource);
        }
        final int _tmpAvailability;
        _tmpAvailability = _cursor.getInt(_cursorIndexOfAvailability);
        final int _tmpColor;
        _tmpColor = _cursor.getInt(_cursorIndexOfColor);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        final long _tmpIdServer;
        _tmpIdServer = _cursor.getLong(_cursorIndexOfIdServer);
        final long _tmpIdTreino;
        _tmpIdTreino = _cursor.getLong(_cursorIndexOfIdTreino);
        final long _tmpIdAluno;
        _tmpIdAluno = _cursor.getLong(_cursorIndexOfIdAluno);
        final boolean _tmpNotificarAluno;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfNotificarAluno);
        _tmpNotificarAluno = _tmp_1 != 0;
        _item = new Event(_tmpId,_tmpStartTs,_tmpEndTs,_tmpTitle,_tmpLocation,_tmpDescription,_tmpReminder1Minutes,_tmpReminder2Minutes,_tmpReminder3Minutes,_tmpReminder1Type,_tmpReminder2Type,_tmpReminder3Type,_tmpRepeatInterval,_tmpRepeatRule,_tmpRepeatLimit,_tmpRepetitionExceptions,_tmpAttendees,_tmpImportId,_tmpTimeZone,_tmpFlags,_tmpEventType,_tmpParentId,_tmpLastUpdated,_tmpSource,_tmpAvailability,_tmpColor,_tmpType,_tmpIdServer,_tmpIdTreino,_tmpIdAluno,_tmpNotificarAluno);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Released on every exit.
      _cursor.close();
      _statement.release();
    }
  }

  // Stores limit as repeat_limit on the row with this id if its type is 0 or 1. The stored value
  // affects getRepeatingEventsNotExpired: a limit of 0 keeps the row there at any time, and any
  // other value keeps it only while it exceeds the caller's after.
  @Override
  public void updateRepeatLimit(final long limit, final long id) {
    __db.assertNotSuspendingTransaction();
    // Takes the shared statement; the finally block returns it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateRepeatLimit.acquire();
    int _argIndex = 1;
    // limit is bound at index 1 and id at index 2, the same order as the parameters.
    _stmt.bindLong(_argIndex, limit);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, id);
    // Executed in a transaction that commits only if the update does not throw.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after the transaction ends.
      __preparedStmtOfUpdateRepeatLimit.release(_stmt);
    }
  }

  // Deletes every row whose id is in ids, whatever its type. The SQL text depends on the list
  // size, so it is compiled for each call through the database instead of being taken from a
  // shared statement. An empty list produces IN () and deletes nothing.
  @Override
  public void deleteByIds(final List<Long> ids) {
    // Checked before anything is compiled.
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM events WHERE id IN (");
    // One placeholder per id, so ids [4, 8, 15] gives DELETE FROM events WHERE id IN (?,?,?).
    StringUtil.appendPlaceholders(_stringBuilder, ids.size());
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Compiled on the spot from the text just built.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    // Bound in list order from index 1; null ids match no row.
    for (Long _item : ids) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    // The delete runs in its own transaction, or nested inside the caller's.
    __db.beginTransaction();
    try {
      // The number of deleted rows is not reported back.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Returns every type-0 row whose import_id passes the != "" test, with no other filter. As in
  // getImportedEventsByIds, rows with a NULL import_id are excluded.
  @Override
  public List<Event> getImportedEvents() {
    final String _sql = "SELECT * FROM events WHERE import_id != \"\" AND type = 0";
    // No bindings.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Full-row decode by column name.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfStartTs = CursorUtil.getColumnIndexOrThrow(_cursor, "start_ts");
      final int _cursorIndexOfEndTs = CursorUtil.getColumnIndexOrThrow(_cursor, "end_ts");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfReminder1Minutes = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_1_minutes");
      final int _cursorIndexOfReminder2Minutes = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_2_minutes");
      final int _cursorIndexOfReminder3Minutes = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_3_minutes");
      final int _cursorIndexOfReminder1Type = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_1_type");
      final int _cursorIndexOfReminder2Type = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_2_type");
      final int _cursorIndexOfReminder3Type = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_3_type");
      final int _cursorIndexOfRepeatInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_interval");
      final int _cursorIndexOfRepeatRule = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_rule");
      final int _cursorIndexOfRepeatLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_limit");
      final int _cursorIndexOfRepetitionExceptions = CursorUtil.getColumnIndexOrThrow(_cursor, "repetition_exceptions");
      final int _cursorIndexOfAttendees = CursorUtil.getColumnIndexOrThrow(_cursor, "attendees");
      final int _cursorIndexOfImportId = CursorUtil.getColumnIndexOrThrow(_cursor, "import_id");
      final int _cursorIndexOfTimeZone = CursorUtil.getColumnIndexOrThrow(_cursor, "time_zone");
      final int _cursorIndexOfFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "flags");
      final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "event_type");
      final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_id");
      final int _cursorIndexOfLastUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "last_updated");
      final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
      final int _cursorIndexOfAvailability = CursorUtil.getColumnIndexOrThrow(_cursor, "availability");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfIdServer = CursorUtil.getColumnIndexOrThrow(_cursor, "id_server");
      final int _cursorIndexOfIdTreino = CursorUtil.getColumnIndexOrThrow(_cursor, "id_treino");
      final int _cursorIndexOfIdAluno = CursorUtil.getColumnIndexOrThrow(_cursor, "id_aluno");
      final int _cursorIndexOfNotificarAluno = CursorUtil.getColumnIndexOrThrow(_cursor, "notificar_aluno");
      // Rows in cursor order.
      final List<Event> _result = new ArrayList<Event>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Event _item;
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final long _tmpStartTs;
        _tmpStartTs = _cursor.getLong(_cursorIndexOfStartTs);
        final long _tmpEndTs;
        _tmpEndTs = _cursor.getLong(_cursorIndexOfEndTs);
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final String _tmpLocation;
        if (_cursor.isNull(_cursorIndexOfLocation)) {
          _tmpLocation = null;
        } else {
          _tmpLocation = _cursor.getString(_cursorIndexOfLocation);
        }
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        final int _tmpReminder1Minutes;
        _tmpReminder1Minutes = _cursor.getInt(_cursorIndexOfReminder1Minutes);
        final int _tmpReminder2Minutes;
        _tmpReminder2Minutes = _cursor.getInt(_cursorIndexOfReminder2Minutes);
        final int _tmpReminder3Minutes;
        _tmpReminder3Minutes = _cursor.getInt(_cursorIndexOfReminder3Minutes);
        final int _tmpReminder1Type;
        _tmpReminder1Type = _cursor.getInt(_cursorIndexOfReminder1Type);
        final int _tmpReminder2Type;
        _tmpReminder2Type = _cursor.getInt(_cursorIndexOfReminder2Type);
        final int _tmpReminder3Type;
        _tmpReminder3Type = _cursor.getInt(_cursorIndexOfReminder3Type);
        final int _tmpRepeatInterval;
        _tmpRepeatInterval = _cursor.getInt(_cursorIndexOfRepeatInterval);
        final int _tmpRepeatRule;
        _tmpRepeatRule = _cursor.getInt(_cursorIndexOfRepeatRule);
        final long _tmpRepeatLimit;
        _tmpRepeatLimit = _cursor.getLong(_cursorIndexOfRepeatLimit);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfRepetitionExceptions)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfRepetitionExceptions);
        }
        // Decoded with the shared converter.
        final ArrayList<String> _tmpRepetitionExceptions = converters.toList(_tmp);
        final String _tmpAttendees;
        if (_cursor.isNull(_cursorIndexOfAttendees)) {
          _tmpAttendees = null;
        } else {
          _tmpAttendees = _cursor.getString(_cursorIndexOfAttendees);
        }
        final String _tmpImportId;
        if (_cursor.isNull(_cursorIndexOfImportId)) {
          _tmpImportId = null;
        } else {
          _tmpImportId = _cursor.getString(_cursorIndexOfImportId);
        }
        final String _tmpTimeZone;
        if (_cursor.isNull(_cursorIndexOfTimeZone)) {
          _tmpTimeZone = null;
        } else {
          _tmpTimeZone = _cursor.getString(_cursorIndexOfTimeZone);
        }
        final int _tmpFlags;
        _tmpFlags = _cursor.getInt(_cursorIndexOfFlags);
        final long _tmpEventType;
        _tmpEventType = _cursor.getLong(_cursorIndexOfEventType);
        final long _tmpParentId;
        _tmpParentId = _cursor.getLong(_cursorIndexOfParentId);
        final long _tmpLastUpdated;
        _tmpLastUpdated = _cursor.getLong(_cursorIndexOfLastUpdated);
        final String _tmpSource;
        if (_cursor.isNull(_cursorIndexOfSource)) {
          _tmpSource = null;
        } else {
          _tmpSource = _cursor.getString(_cursorIndexOfSource);
        }
        final int _tmpAvailability;
        _tmpAvailability = _cursor.getInt(_cursorIndexOfAvailability);
        final int _tmpColor;
        _tmpColor = _cursor.getInt(_cursorIndexOfColor);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        final long _tmpIdServer;
        _tmpIdServer = _cursor.getLong(_cursorIndexOfIdServer);
        final long _tmpIdTreino;
        _tmpIdTreino = _cursor.getLong(_cursorIndexOfIdTreino);
        final long _tmpIdAluno;
        _tmpIdAluno = _cursor.getLong(_cursorIndexOfIdAluno);
        final boolean _tmpNotificarAluno;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfNotificarAluno);
        _tmpNotificarAluno = _tmp_1 != 0;
        _item = new Event(_tmpId,_tmpStartTs,_tmpEndTs,_tmpTitle,_tmpLocation,_tmpDescription,_tmpReminder1Minutes,_tmpReminder2Minutes,_tmpReminder3Minutes,_tmpReminder1Type,_tmpReminder2Type,_tmpReminder3Type,_tmpRepeatInterval,_tmpRepeatRule,_tmpRepeatLimit,_tmpRepetitionExceptions,_tmpAttendees,_tmpImportId,_tmpTimeZone,_tmpFlags,_tmpEventType,_tmpParentId,_tmpLastUpdated,_tmpSource,_tmpAvailability,_tmpColor,_tmpType,_tmpIdServer,_tmpIdTreino,_tmpIdAluno,_tmpNotificarAluno);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Released on every exit.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns non-repeating type-0 rows with an event_type in types whose end_ts is strictly later
  // than from. Example with from 1000: a row ending at 1001 is returned, one ending exactly at
  // 1000 is not. start_ts is not tested, so rows with any start are included.
  @Override
  public List<Event> getNonRepeatingEventsEndingAfter(final long from, final List<Long> types) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The end bound is the only placeholder before the type list.
    _stringBuilder.append("SELECT * FROM events WHERE end_ts > ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND repeat_interval = 0 AND event_type IN (");
    final int _inputSize = types.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND type = 0");
    final String _sql = _stringBuilder.toString();
    // One plus the list length.
    final int _argCount = 1 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // from is bound at index 1.
    _statement.bindLong(_argIndex, from);
    _argIndex = 2;
    // Types are bound from index 2; an empty list returns nothing.
    for (Long _item : types) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Full-row decode by column name.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfStartTs = CursorUtil.getColumnIndexOrThrow(_cursor, "start_ts");
      final int _cursorIndexOfEndTs = CursorUtil.getColumnIndexOrThrow(_cursor, "end_ts");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfReminder1Minutes = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_1_minutes");
      final int _cursorIndexOfReminder2Minutes = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_2_minutes");
      final int _cursorIndexOfReminder3Minutes = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_3_minutes");
      final int _cursorIndexOfReminder1Type = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_1_type");
      final int _cursorIndexOfReminder2Type = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_2_type");
      final int _cursorIndexOfReminder3Type = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_3_type");
      final int _cursorIndexOfRepeatInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_interval");
      final int _cursorIndexOfRepeatRule = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_rule");
      final int _cursorIndexOfRepeatLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_limit");
      final int _cursorIndexOfRepetitionExceptions = CursorUtil.getColumnIndexOrThrow(_cursor, "repetition_exceptions");
      final int _cursorIndexOfAttendees = CursorUtil.getColumnIndexOrThrow(_cursor, "attendees");
      final int _cursorIndexOfImportId = CursorUtil.getColumnIndexOrThrow(_cursor, "import_id");
      final int _cursorIndexOfTimeZone = CursorUtil.getColumnIndexOrThrow(_cursor, "time_zone");
      final int _cursorIndexOfFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "flags");
      final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "event_type");
      final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_id");
      final int _cursorIndexOfLastUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "last_updated");
      final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
      final int _cursorIndexOfAvailability = CursorUtil.getColumnIndexOrThrow(_cursor, "availability");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfIdServer = CursorUtil.getColumnIndexOrThrow(_cursor, "id_server");
      final int _cursorIndexOfIdTreino = CursorUtil.getColumnIndexOrThrow(_cursor, "id_treino");
      final int _cursorIndexOfIdAluno = CursorUtil.getColumnIndexOrThrow(_cursor, "id_aluno");
      final int _cursorIndexOfNotificarAluno = CursorUtil.getColumnIndexOrThrow(_cursor, "notificar_aluno");
      // Rows in cursor order.
      final List<Event> _result = new ArrayList<Event>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Event _item_1;
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final long _tmpStartTs;
        _tmpStartTs = _cursor.getLong(_cursorIndexOfStartTs);
        final long _tmpEndTs;
        _tmpEndTs = _cursor.getLong(_cursorIndexOfEndTs);
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final String _tmpLocation;
        if (_cursor.isNull(_cursorIndexOfLocation)) {
          _tmpLocation = null;
        } else {
          _tmpLocation = _cursor.getString(_cursorIndexOfLocation);
        }
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        final int _tmpReminder1Minutes;
        _tmpReminder1Minutes = _cursor.getInt(_cursorIndexOfReminder1Minutes);
        final int _tmpReminder2Minutes;
        _tmpReminder2Minutes = _cursor.getInt(_cursorIndexOfReminder2Minutes);
        final int _tmpReminder3Minutes;
        _tmpReminder3Minutes = _cursor.getInt(_cursorIndexOfReminder3Minutes);
        final int _tmpReminder1Type;
        _tmpReminder1Type = _cursor.getInt(_cursorIndexOfReminder1Type);
        final int _tmpReminder2Type;
        _tmpReminder2Type = _cursor.getInt(_cursorIndexOfReminder2Type);
        final int _tmpReminder3Type;
        _tmpReminder3Type = _cursor.getInt(_cursorIndexOfReminder3Type);
        final int _tmpRepeatInterval;
        _tmpRepeatInterval = _cursor.getInt(_cursorIndexOfRepeatInterval);
        final int _tmpRepeatRule;
        _tmpRepeatRule = _cursor.getInt(_cursorIndexOfRepeatRule);
        final long _tmpRepeatLimit;
        _tmpRepeatLimit = _cursor.getLong(_cursorIndexOfRepeatLimit);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfRepetitionExceptions)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfRepetitionExceptions);
        }
        // Decoded with the shared converter.
        final ArrayList<String> _tmpRepetitionExceptions = converters.toList(_tmp);
        final String _tmpAttendees;
        if (_cursor.isNull(_cursorIndexOfAttendees)) {
          _tmpAttendees = null;
        } else {
          _tmpAttendees = _cursor.getString(_cursorIndexOfAttendees);
        }
        final String _tmpImportId;
        if (_cursor.isNull(_cursorIndexOfImportId)) {
          _tmpImportId = null;
        } else {
          _tmpImportId = _cursor.getString(_cursorIndexOfImportId);
        }
        final String _tmpTimeZone;
        if (_cursor.isNull(_cursorIndexOfTimeZone)) {
          _tmpTimeZone = null;
        } else {
          _tmpTimeZone = _cursor.getString(_cursorIndexOfTimeZone);
        }
        final int _tmpFlags;
        _tmpFlags = _cursor.getInt(_cursorIndexOfFlags);
        final long _tmpEventType;
        _tmpEventType = _cursor.getLong(_cursorIndexOfEventType);
        final long _tmpParentId;
        _tmpParentId = _cursor.getLong(_cursorIndexOfParentId);
        final long _tmpLastUpdated;
        _tmpLastUpdated = _cursor.getLong(_cursorIndexOfLastUpdated);
        final String _tmpSource;
        if (_cursor.isNull(_cursorIndexOfSource)) {
          _tmpSource = null;
        } else {
          _tmpSource = _cursor.getString(_cursorIndexOfSource);
        }
        final int _tmpAvailability;
        _tmpAvailability = _cursor.getInt(_cursorIndexOfAvailability);
        final int _tmpColor;
        _tmpColor = _cursor.getInt(_cursorIndexOfColor);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        final long _tmpIdServer;
        _tmpIdServer = _cursor.getLong(_cursorIndexOfIdServer);
        final long _tmpIdTreino;
        _tmpIdTreino = _cursor.getLong(_cursorIndexOfIdTreino);
        final long _tmpIdAluno;
        _tmpIdAluno = _cursor.getLong(_cursorIndexOfIdAluno);
        final boolean _tmpNotificarAluno;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfNotificarAluno);
        _tmpNotificarAluno = _tmp_1 != 0;
        _item_1 = new Event(_tmpId,_tmpStartTs,_tmpEndTs,_tmpTitle,_tmpLocation,_tmpDescription,_tmpReminder1Minutes,_tmpReminder2Minutes,_tmpReminder3Minutes,_tmpReminder1Type,_tmpReminder2Type,_tmpReminder3Type,_tmpRepeatInterval,_tmpRepeatRule,_tmpRepeatLimit,_tmpRepetitionExceptions,_tmpAttendees,_tmpImportId,_tmpTimeZone,_tmpFlags,_tmpEventType,_tmpParentId,_tmpLastUpdated,_tmpSource,_tmpAvailability,_tmpColor,_tmpType,_tmpIdServer,_tmpIdTreino,_tmpIdAluno,_tmpNotificarAluno);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      // Released on every exit.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the row with this id, in a list, only if it does not repeat, has type 0 or 1 and
  // overlaps the window under the same inclusive test as getNonRepeatingEventsOverlapping.
  // Example: id 7 spanning 1500 to 1600 is returned for from 1000 and to 2000, but gives an empty
  // list for from 1700.
  @Override
  public List<Event> getSingleEventByIdInRange(final long id, final long to, final long from) {
    final String _sql = "SELECT * FROM events WHERE id = ? AND start_ts <= ? AND end_ts >= ? AND repeat_interval = 0 AND (type = 0 OR type = 1)";
    // Three bindings: id, to and from.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // id is bound at index 1, to at index 2 for start_ts <= ?, and from at index 3 for end_ts >=
    // ?.
    _statement.bindLong(_argIndex, id);
    _argIndex = 2;
    _statement.bindLong(_argIndex, to);
    _argIndex = 3;
    _statement.bindLong(_argIndex, from);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Full-row decode by column name.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfStartTs = CursorUtil.getColumnIndexOrThrow(_cursor, "start_ts");
      final int _cursorIndexOfEndTs = CursorUtil.getColumnIndexOrThrow(_cursor, "end_ts");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfReminder1Minutes = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_1_minutes");
      final int _cursorIndexOfReminder2Minutes = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_2_minutes");
      final int _cursorIndexOfReminder3Minutes = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_3_minutes");
      final int _cursorIndexOfReminder1Type = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_1_type");
      final int _cursorIndexOfReminder2Type = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_2_type");
      final int _cursorIndexOfReminder3Type = CursorUtil.getColumnIndexOrThrow(_cursor, "reminder_3_type");
      final int _cursorIndexOfRepeatInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_interval");
      final int _cursorIndexOfRepeatRule = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_rule");
      final int _cursorIndexOfRepeatLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat_limit");
      final int _cursorIndexOfRepetitionExceptions = CursorUtil.getColumnIndexOrThrow(_cursor, "repetition_exceptions");
      final int _cursorIndexOfAttendees = CursorUtil.getColumnIndexOrThrow(_cursor, "attendees");
      final int _cursorIndexOfImportId = CursorUtil.getColumnIndexOrThrow(_cursor, "import_id");
      final int _cursorIndexOfTimeZone = CursorUtil.getColumnIndexOrThrow(_cursor, "time_zone");
      final int _cursorIndexOfFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "flags");
      final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "event_type");
      final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_id");
      final int _cursorIndexOfLastUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "last_updated");
      final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
      final int _cursorIndexOfAvailability = CursorUtil.getColumnIndexOrThrow(_cursor, "availability");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfIdServer = CursorUtil.getColumnIndexOrThrow(_cursor, "id_server");
      final int _cursorIndexOfIdTreino = CursorUtil.getColumnIndexOrThrow(_cursor, "id_treino");
      final int _cursorIndexOfIdAluno = CursorUtil.getColumnIndexOrThrow(_cursor, "id_aluno");
      final int _cursorIndexOfNotificarAluno = CursorUtil.getColumnIndexOrThrow(_cursor, "notificar_aluno");
      // A list is returned even though the id narrows the match.
      final List<Event> _result = new ArrayList<Event>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Event _item;
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final long _tmpStartTs;
        _tmpStartTs = _cursor.getLong(_cursorIndexOfStartTs);
        final long _tmpEndTs;
        _tmpEndTs = _cursor.getLong(_cursorIndexOfEndTs);
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final String _tmpLocation;
        if (_cursor.isNull(_cursorIndexOfLocation)) {
          _tmpLocation = null;
        } else {
          _tmpLocation = _cursor.getString(_cursorIndexOfLocation);
        }
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        final int _tmpReminder1Minutes;
        _tmpReminder1Minutes = _cursor.getInt(_cursorIndexOfReminder1Minutes);
        final int _tmpReminder2Minutes;
        _tmpReminder2Minutes = _cursor.getInt(_cursorIndexOfReminder2Minutes);
        final int _tmpReminder3Minutes;
        _tmpReminder3Minutes = _cursor.getInt(_cursorIndexOfReminder3Minutes);
        final int _tmpReminder1Type;
        _tmpReminder1Type = _cursor.getInt(_cursorIndexOfReminder1Type);
        final int _tmpReminder2Type;
        _tmpReminder2Type = _cursor.getInt(_cursorIndexOfReminder2Type);
        final int _tmpReminder3Type;
        _tmpReminder3Type = _cursor.getInt(_cursorIndexOfReminder3Type);
        final int _tmpRepeatInterval;
        _tmpRepeatInterval = _cursor.getInt(_cursorIndexOfRepeatInterval);
        final int _tmpRepeatRule;
        _tmpRepeatRule = _cursor.getInt(_cursorIndexOfRepeatRule);
        final long _tmpRepeatLimit;
        _tmpRepeatLimit = _cursor.getLong(_cursorIndexOfRepeatLimit);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfRepetitionExceptions)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfRepetitionExceptions);
        }
        // Decoded with the shared converter.
        final ArrayList<String> _tmpRepetitionExceptions = converters.toList(_tmp);
        final String _tmpAttendees;
        if (_cursor.isNull(_cursorIndexOfAttendees)) {
          _tmpAttendees = null;
        } else {
          _tmpAttendees = _cursor.getString(_cursorIndexOfAttendees);
        }
        final String _tmpImportId;
        if (_cursor.isNull(_cursorIndexOfImportId)) {
          _tmpImportId = null;
        } else {
          _tmpImportId = _cursor.getString(_cursorIndexOfImportId);
        }
        final String _tmpTimeZone;
        if (_cursor.isNull(_cursorIndexOfTimeZone)) {
          _tmpTimeZone = null;
        } else {
          _tmpTimeZone = _cursor.getString(_cursorIndexOfTimeZone);
        }
        final int _tmpFlags;
        _tmpFlags = _cursor.getInt(_cursorIndexOfFlags);
        final long _tmpEventType;
        _tmpEventType = _cursor.getLong(_cursorIndexOfEventType);
        final long _tmpParentId;
        _tmpParentId = _cursor.getLong(_cursorIndexOfParentId);
        final long _tmpLastUpdated;
        _tmpLastUpdated = _cursor.getLong(_cursorIndexOfLastUpdated);
        final String _tmpSource;
        if (_cursor.isNull(_cursorIndexOfSource)) {
          _tmpSource = null;
        } else {
          _tmpSource = _cursor.getString(_cursorIndexOfSource);
        }
        final int _tmpAvailability;
        _tmpAvailability = _cursor.getInt(_cursorIndexOfAvailability);
        final int _tmpColor;
        _tmpColor = _cursor.getInt(_cursorIndexOfColor);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        final long _tmpIdServer;
        _tmpIdServer = _cursor.getLong(_cursorIndexOfIdServer);
        final long _tmpIdTreino;
        _tmpIdTreino = _cursor.getLong(_cursorIndexOfIdTreino);
        final long _tmpIdAluno;
        _tmpIdAluno = _cursor.getLong(_cursorIndexOfIdAluno);
        final boolean _tmpNotificarAluno;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfNotificarAluno);
        _tmpNotificarAluno = _tmp_1 != 0;
        _item = new Event(_tmpId,_tmpStartTs,_tmpEndTs,_tmpTitle,_tmpLocation,_tmpDescription,_tmpReminder1Minutes,_tmpReminder2Minutes,_tmpReminder3Minutes,_tmpReminder1Type,_tmpReminder2Type,_tmpReminder3Type,_tmpRepeatInterval,_tmpRepeatRule,_tmpRepeatLimit,_tmpRepetitionExceptions,_tmpAttendees,_tmpImportId,_tmpTimeZone,_tmpFlags,_tmpEventType,_tmpParentId,_tmpLastUpdated,_tmpSource,_tmpAvailability,_tmpColor,_tmpType,_tmpIdServer,_tmpIdTreino,_tmpIdAluno,_tmpNotificarAluno);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Released on every exit.
      _cursor.close();
      _statement.release();
    }
  }

  // List form of getIdsByEventType: ids of type-0 rows whose event_type is one of types. An empty
  // input gives an empty output.
  @Override
  public List<Long> getIdsByEventTypes(final List<Long> types) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The type list is the only variable part of the query.
    _stringBuilder.append("SELECT id FROM events WHERE event_type IN (");
    final int _inputSize = types.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND type = 0");
    final String _sql = _stringBuilder.toString();
    // The argument count is the list length.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Bound in list order from index 1.
    for (Long _item : types) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Ids come from column 0, with null passed through.
      final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Long _item_1;
        if (_cursor.isNull(0)) {
          _item_1 = null;
        } else {
          _item_1 = _cursor.getLong(0);
        }
        _result.add(_item_1);
      }
      return _result;
    } finally {
      // Released on every exit.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the id of every row in the table, with no type or other filter, so the result also
  // covers rows that the type-filtered queries never return. Nothing is bound.
  @Override
  public List<Long> getAllIds() {
    final String _sql = "SELECT id FROM events";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // One id per row, with null passed through.
      final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Long _item;
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getLong(0);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      // Released on every exit.
      _cursor.close();
      _statement.release();
    }
  }

  // Matches import_id with LIKE instead of =, so importId may carry % and _ wildcards supplied by
  // the caller, and ASCII letters are compared without regard to case. Only the first matching
  // type-0 row's id is returned, or null when none matches. With several matches, the query does
  // not fix which one comes first.
  @Override
  public Long getIdByImportIdLike(final String importId) {
    final String _sql = "SELECT id FROM events WHERE import_id LIKE ? AND type = 0";
    // One placeholder, the pattern.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (importId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, importId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Long _result;
      // Only the first row is read; with no row the result is null.
      if (_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getLong(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Released on every exit.
      _cursor.close();
      _statement.release();
    }
  }

  // Static accessor for an instance's converter, used by the insertion adapter's bind through
  // EventDaoImpl.this. It returns the same object the reading methods use, so encoding and
  // decoding always go through the same instance.
  static final StringListConverter getConverters(EventDaoImpl _this) {
    return _this.converters;
  }

  // Reports that no converters have to be supplied from outside; the only converter this DAO needs
  // is the StringListConverter it creates for itself.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

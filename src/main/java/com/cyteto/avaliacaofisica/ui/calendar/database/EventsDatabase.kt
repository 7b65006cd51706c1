package com.cyteto.avaliacaofisica.ui.calendar.database

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import app.events.data.EventDao
import calendar.EventTypeModel
import model.Event

/**
 * The agenda's local store (Room): the events (EventDao) and the event types the agenda sync
 * downloads. One database per application; queries may run on the main thread.
 * Its Room-generated part is EventsDatabase_Impl.
 */
abstract class EventsDatabase : RoomDatabase() {

    abstract fun eventDao(): EventDao

    /** Empties the events and the event types. */
    fun clearAll() = clearAllTables()

    fun insertEventType(eventType: EventTypeModel) {
        openHelper.writableDatabase.execSQL(
            "INSERT OR REPLACE INTO event_types (id, name, description) VALUES (?, ?, ?)",
            arrayOf(eventType.id, eventType.name, eventType.description)
        )
    }

    /** Stores the events in one transaction; the sync passes addToServer false (they came from it). */
    fun insertEvents(events: ArrayList<Event>, addToServer: Boolean) {
        runInTransaction { events.forEach { eventDao().insert(it) } }
    }

    companion object {
        private var instance: EventsDatabase? = null
        private var owner: Context? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): EventsDatabase {
            val app = context.applicationContext
            if (instance == null || owner !== app) {
                instance = Room.databaseBuilder(app, EventsDatabase::class.java, "events.db")
                    .allowMainThreadQueries()
                    .build()
                owner = app
            }
            return instance!!
        }
    }
}

/*
 * Supplies the concrete Room database. On first open it creates the events and event_types tables,
 * and it registers both tables with the invalidation tracker. It exposes one EventDaoImpl bound to
 * this database. Room opens it through createOpenHelper, whose callback records the connection and
 * starts invalidation tracking on every open. clearAllTables empties both tables in one
 * transaction.
 */
package com.cyteto.avaliacaofisica.ui.calendar.database

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import app.events.data.EventDao
import app.events.data.EventDaoImpl

/**
 * What Room's annotation processor would generate for EventsDatabase (no processor runs in this
 * build; Room.databaseBuilder loads this class by name): the tables, the invalidation tracker and
 * the DAO. The events table is the one EventDaoImpl's SQL implies.
 */
class EventsDatabase_Impl : EventsDatabase() {

    /**
     * Created on first use and then reused, so every caller shares one DAO instance.
     */
    private val eventDao: EventDao by lazy { EventDaoImpl(this) }

    override fun eventDao(): EventDao = eventDao

    override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
        // This is schema version 1. The upgrade hook below does nothing, so raising the version
        // would leave the existing tables as they are.
        val callback = object : SupportSQLiteOpenHelper.Callback(1) {
            override fun onCreate(db: SupportSQLiteDatabase) {
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `events` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        "`start_ts` INTEGER NOT NULL, `end_ts` INTEGER NOT NULL, `title` TEXT, `location` TEXT, " +
                        "`description` TEXT, `reminder_1_minutes` INTEGER NOT NULL, `reminder_2_minutes` INTEGER NOT NULL, " +
                        "`reminder_3_minutes` INTEGER NOT NULL, `reminder_1_type` INTEGER NOT NULL, " +
                        "`reminder_2_type` INTEGER NOT NULL, `reminder_3_type` INTEGER NOT NULL, " +
                        "`repeat_interval` INTEGER NOT NULL, `repeat_rule` INTEGER NOT NULL, `repeat_limit` INTEGER NOT NULL, " +
                        "`repetition_exceptions` TEXT, `attendees` TEXT, `import_id` TEXT, `time_zone` TEXT, " +
                        "`flags` INTEGER NOT NULL, `event_type` INTEGER NOT NULL, `parent_id` INTEGER NOT NULL, " +
                        "`last_updated` INTEGER NOT NULL, `source` TEXT, `availability` INTEGER NOT NULL, " +
                        "`color` INTEGER NOT NULL, `type` INTEGER NOT NULL, `id_server` INTEGER NOT NULL, " +
                        "`id_treino` INTEGER NOT NULL, `id_aluno` INTEGER NOT NULL, `notificar_aluno` INTEGER NOT NULL)"
                )
                // Both statements use IF NOT EXISTS, so running them against existing tables
                // leaves the data untouched.
                db.execSQL(
                    "CREATE TABLE IF NOT EXISTS `event_types` (`id` INTEGER PRIMARY KEY, `name` TEXT, `description` TEXT)"
                )
            }

            override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {}

            override fun onOpen(db: SupportSQLiteDatabase) {
                // The opened connection is stored before tracking starts, because Room's queries
                // and the invalidation tracker work through it.
                mDatabase = db
                internalInitInvalidationTracker(db)
            }
        }
        return config.sqliteOpenHelperFactory.create(
            SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(callback).build()
        )
    }

    /**
     * Only these two table names can be observed; no shadow tables or views are mapped.
     */
    override fun createInvalidationTracker(): InvalidationTracker =
        InvalidationTracker(this, HashMap(), HashMap(), "events", "event_types")

    override fun clearAllTables() {
        // The transaction makes the two deletes succeed or fail together.
        runInTransaction {
            openHelper.writableDatabase.execSQL("DELETE FROM `events`")
            openHelper.writableDatabase.execSQL("DELETE FROM `event_types`")
        }
    }
}

package commons

import android.database.Cursor

/** Reads a column of the cursor's current row by name (the contact readers of ui.calendar.activities). */
object CursorUtils {
    fun getIntValue(cursor: Cursor, key: String): Int = cursor.getInt(cursor.getColumnIndexOrThrow(key))

    fun getStringValue(cursor: Cursor, key: String): String? = cursor.getString(cursor.getColumnIndexOrThrow(key))
}

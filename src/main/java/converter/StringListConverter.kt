package converter

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/** The text form of a string list in the events table (repetition_exceptions): a JSON array. */
class StringListConverter {
    private val gson = Gson()

    fun toText(list: ArrayList<String>?): String? = list?.let { gson.toJson(it) }

    fun toList(text: String?): ArrayList<String> =
        if (text == null) ArrayList() else gson.fromJson(text, object : TypeToken<ArrayList<String>>() {}.type)
}

package adapter

import android.content.Context
import android.widget.ArrayAdapter

/** A plain list of texts for a drop-down (e.g. the student form's sex choice). */
class StringAdapter(context: Context, items: Array<String>) :
    ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items)

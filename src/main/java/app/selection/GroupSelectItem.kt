package app.selection

/** A muscle group as a row that can be ticked in a group selection. */
class GroupSelectItem {
    var id: Long = 0
    var nome: String? = null
    var isSelected: Boolean = false
}

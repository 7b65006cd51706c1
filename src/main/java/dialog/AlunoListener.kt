package dialog

/** Told when a student was changed (activated, deleted) so the list reloads. */
interface AlunoListener {
    fun onAlunoUpdated()
}

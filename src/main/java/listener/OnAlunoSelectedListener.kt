package listener

/** The student picker's answer: the chosen student's id and name. */
interface OnAlunoSelectedListener {
    fun onAlunoSelected(id: Long, nome: String?)
}

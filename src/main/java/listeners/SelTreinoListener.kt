package listeners

/** Receives the workout picked when the student-workouts list is opened for selection. */
interface SelTreinoListener {
    fun onSelect(treinoId: Long, nome: String?, alunoId: Long, alunoNome: String?)
}

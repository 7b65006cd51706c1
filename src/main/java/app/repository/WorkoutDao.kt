/*
 * Stores workout plans (TreinoModel), their exercise entries (TreinoExercicioModel), and each
 * entry's series and combined exercises in ObjectBox boxes, and reads them back with related
 * objects attached. Rows are linked by fields such as treinoId, treinoExercicioId, exercicioId and
 * alunoId, which hold the models' id values, while appID receives the key returned by put. The
 * save methods look up an existing row by id and copy its appID onto the incoming object before
 * putting it. The read methods rebuild idEncrypt from the stored d and v fields and attach aluno
 * and exercicio objects. Deletes remove series and combined exercises before their entry, and
 * entries before their treino.
 */
package app.repository

import com.cyteto.avaliacaofisica.ObjectBox
import com.cyteto.avaliacaofisica.model.AlunoModel
import com.cyteto.avaliacaofisica.model.ExercicioCombinadoModel
import com.cyteto.avaliacaofisica.model.ExercicioCombinadoModel_
import com.cyteto.avaliacaofisica.model.SerieModel
import com.cyteto.avaliacaofisica.model.SerieModel_
import com.cyteto.avaliacaofisica.model.TreinoExercicioModel
import com.cyteto.avaliacaofisica.model.TreinoExercicioModel_
import com.cyteto.avaliacaofisica.model.TreinoModel
import com.cyteto.avaliacaofisica.model.TreinoModel_
import java.text.Normalizer
import java.util.ArrayList
import java.util.Date
import java.util.Locale

class WorkoutDao {

    /**
     * Each box is resolved once, when the DAO is built. If ObjectBox.get() returns null at that
     * time, the box stays null, and every method that reaches it through !! throws.
     */
    private var treinoBox = ObjectBox.get()?.boxFor(TreinoModel::class.java)
    private var treinoExercicioBox = ObjectBox.get()?.boxFor(TreinoExercicioModel::class.java)
    private var serieBox = ObjectBox.get()?.boxFor(SerieModel::class.java)
    private var exercicioRepo = ExercicioRepository.create()
    private var exercicioCombinadoBox = ObjectBox.get()?.boxFor(ExercicioCombinadoModel::class.java)

    // Pre-compiled regex matching combining diacritical marks
    private val accentRegex = Regex("\\p{InCombiningDiacriticalMarks}+")

    companion object {
        fun create(): WorkoutDao = WorkoutDao()
    }

    fun saveSerie(se: SerieModel, te: TreinoExercicioModel) {
        // se.id must be non-null here. When a series with this id is already stored, its appID is
        // copied, so the put carries the stored appID forward.
        val m = findSerie(se.id!!)
        if(m!=null){
            se.appID = m.appID
        }
        se.treinoExercicioId = te.id
        serieBox!!.put(se)
    }

    fun saveTreino(treinoModel: TreinoModel, carregado: Boolean = true): TreinoModel {
        // Only a positive id is looked up. A new treino with id 0 skips the lookup and keeps
        // whatever appID it already holds.
        if (treinoModel.id!! > 0) {
            val m = getTreino(treinoModel.id!!)
            if (m != null) {
                treinoModel.appID = m.appID
            }
        }

        // idEncrypt is kept as two stored fields, with element 0 in d and element 1 in v.
        // getTreino and the find methods rebuild the array from them.
        if (treinoModel.idEncrypt != null) {
            treinoModel.d = treinoModel.idEncrypt!![0]
            treinoModel.v = treinoModel.idEncrypt!![1]
        }

        treinoModel.carregado = carregado

        // A missing aluno is saved through AlunoDao before the link is set, so getTreino's
        // findById(alunoId) can resolve it later. alunoId is set whether or not the aluno already
        // existed.
        if (treinoModel.aluno != null) {

            val alunoDao = AlunoDao.create()
            val alunoId = treinoModel.aluno!!.id
            val alunoN = alunoDao.findById(alunoId)

            if (alunoN == null) {
                alunoDao.save(treinoModel.aluno!!)
            }

            treinoModel.alunoId = alunoId
        }

        // put returns the row's key, which is written back into appID. The same object is then
        // returned to the caller.
        treinoModel.appID = treinoBox!!.put(treinoModel)
        return treinoModel
    }

    fun getTreino(id: Long): TreinoModel? {

        val m = treinoBox!!.query()
                .equal(TreinoModel_.id, id)
                .build()
                .findFirst()

        if (m != null) {
            // The aluno is not read from the treino row; it is reloaded from alunoId on every
            // read.
            m.aluno = AlunoDao.create().findById(m.alunoId)
            if (m.d != null) {
                m.idEncrypt = arrayOf(m.d!!, m.v!!)
            }
        }
        
        return m
    }

    fun saveTreinoExercicio(te: TreinoExercicioModel, treinoModel: TreinoModel, carregado: Boolean = false) {
        // An existing entry's combined exercises are deleted here, and the ones in
        // te.listaCombinados are written again further down. The stored set therefore ends up
        // matching the incoming list, and a null or empty list leaves the entry with none.
        val m = findTreinoExercicio(te.id)
        if (m != null) {
            te.appID = m.appID
            deleteExercicioCombinados(m)
        }

        if (te.idEncrypt != null) {
            te.d = te.idEncrypt!![0]
            te.v = te.idEncrypt!![1]
        }

        te.treinoId = treinoModel.id!!
        te.carregado = carregado

        // A known exercicio only gets its appID copied and is not written. An unknown one has its
        // appID reset to 0 before saveExercicio, and the returned object replaces te.exercicio, so
        // exercicioId comes from what was saved.
        if (te.exercicio != null) {
            val exercicio = exercicioRepo!!.findExercicio(te.exercicio!!.id)
            if (exercicio != null) {
                te.exercicio!!.appID = exercicio.appID
            } else {
                te.exercicio!!.appID = 0
                te.exercicio = exercicioRepo!!.saveExercicio(te.exercicio!!)
            }
            te.exercicioId = te.exercicio!!.id
        }

        // Unlike the block above, these assignments also clear d and v when idEncrypt is null, so
        // a pair kept from an earlier save does not stay on the row.
        te.d = if(te.idEncrypt!=null) te.idEncrypt!![0] else null
        te.v = if(te.idEncrypt!=null) te.idEncrypt!![1] else null

        te.treinoId = treinoModel.id!!

        te.appID = treinoExercicioBox!!.put(te)

        // Each combined exercise is linked through te.id, not through the appID that put just
        // returned.
        if (te.listaCombinados != null && te.listaCombinados!!.size > 0) {

            for (ec in te.listaCombinados!!) {
                ec.treinoExercicioId = te.id

                val exercicioN = exercicioRepo!!.findExercicio(ec.exercicio!!.id)
                if (exercicioN != null) {
                    ec.exercicio!!.appID = exercicioN.appID
                }

                // Unlike the main exercicio, a combined exercise is always passed to
                // saveExercicio, with the stored appID copied first when one exists.
                ec.exercicio = exercicioRepo!!.saveExercicio(ec.exercicio!!)
                ec.exercicioId = ec.exercicio!!.id
                ec.treinoExercicioId = te.id


                exercicioCombinadoBox!!.put(ec)
            }
        }

    }

    fun findTreinoExercicio(id: Long): TreinoExercicioModel? {
        return treinoExercicioBox!!.query()
                .equal(TreinoExercicioModel_.id, id)
                .build()
                .findFirst()
    }

    /**
     * Rows with alunoId 0 and padrao true are sorted by lastUpdate descending, so the first row
     * holds the newest value. The method returns null when no row matches.
     */
    fun findLastUpdate(): Date? {

        var treinos = treinoBox!!.query()
                .equal(TreinoModel_.alunoId, 0L)
                .and()
                .equal(TreinoModel_.padrao, true)
                .orderDesc(TreinoModel_.lastUpdate)
                .build().find()

        if (treinos.isNotEmpty()) {
            return treinos[0].lastUpdate
        }

        return null
    }

    fun countTreinos(alunoId: Long): Long {

        return treinoBox!!.query()
                .equal(TreinoModel_.alunoId, alunoId)
                .build()
                .count()
    }

    /**
     * Results are sorted newest dataInicio first, and rows with the same dataInicio are ordered by
     * nome.
     */
    fun findTreinosByAluno(alunoId: Long): MutableList<TreinoModel> {

        var treinos = treinoBox!!.query()
                .equal(TreinoModel_.alunoId, alunoId)
                .orderDesc(TreinoModel_.dataInicio)
                .order(TreinoModel_.nome)
                .build().find()
        for (t in treinos) {
            // As in findTreinoExercicios, idEncrypt is rebuilt only when both d and v are stored.
            if (t.d != null && t.v != null) {
                t.idEncrypt = arrayOf(t.d!!, t.v!!)
            }
        }

        return treinos
    }

    fun filterTreinos(filtro: String): List<TreinoModel> {

        // This uses the same row selection as findLastUpdate, sorted by nome. d and v are read
        // with !! here, so every selected row must have both stored.
        var treinos = treinoBox!!.query()
                .equal(TreinoModel_.alunoId, 0)
                .and()
                .equal(TreinoModel_.padrao, true)
                .order(TreinoModel_.nome)
                .build().find()
        for (t in treinos) {
            t.idEncrypt = arrayOf(t.d!!, t.v!!)
        }

        // Accent- and case-insensitive match on the name
        if(!filtro.isBlank())
        {
            var filterTreinos = mutableListOf<TreinoModel>()
            for (t in treinos) {
                // The name and the filter are lowercased with the default locale and both lose
                // their accents, so the filter "avanc" matches a treino named "Peito
                // Avançado". A null nome throws here. A blank filter returns the whole list.
                if(removeAccents(t.nome!!.toLowerCase(Locale.getDefault())).contains(removeAccents(filtro.lowercase(Locale.getDefault()))))
                    filterTreinos.add(t)
            }

            treinos = filterTreinos
        }

        return treinos
    }

    fun findTreinoExerciciosByTreino(treinoId: Long): List<TreinoExercicioModel> {

        val list = treinoExercicioBox!!.query()
                .equal(TreinoExercicioModel_.treinoId, treinoId)
                .build().find()

        return list
    }

    /**
     * Unlike findTreinoExerciciosByTreino, the result is ordered by posicao, and each entry comes
     * back with its exercicio and its combined exercises attached. listaCombinados is only
     * assigned when combined rows exist for the entry.
     */
    fun findTreinoExercicios(treino: TreinoModel): ArrayList<TreinoExercicioModel> {

        var treinosExs = treinoExercicioBox!!.query()
                .equal(TreinoExercicioModel_.treinoId, treino.id!!)
                .order(TreinoExercicioModel_.posicao)
                .build().find()

        val newList = ArrayList<TreinoExercicioModel>()

        for (te in treinosExs) {
            if (te.d != null && te.v != null) {
                te.idEncrypt = arrayOf(te.d!!, te.v!!)
            }
            // The exercicio is looked up by exercicioId on every call, so it is null when the
            // repository has no such exercise.
            te.exercicio = exercicioRepo!!.findExercicio(te.exercicioId)

            val subCombinados = exercicioCombinadoBox!!.query()
                    .equal(ExercicioCombinadoModel_.treinoExercicioId, te.id)
                    .build().find()

            if (subCombinados.size > 0) {
                te.listaCombinados = ArrayList<ExercicioCombinadoModel>()

                for (sc in subCombinados) {
                    sc.exercicio = exercicioRepo!!.findExercicio(sc.exercicioId)
                    te.listaCombinados!!.add(sc)
                }
            }

            newList.add(te)
        }


        return newList
    }

    /**
     * The stored row is reloaded and only marcado and percMarcado change, so any other edits on te
     * are not written. Nothing happens when te.id has no stored row.
     */
    fun setTreinoExercicioMarcado(te: TreinoExercicioModel, marcado: Boolean, percMarcado: Double) {
        val m = findTreinoExercicio(te.id)
        if (m != null) {
            m.marcado = marcado
            m.percMarcado = percMarcado
            treinoExercicioBox!!.put(m)
        }

    }

    /**
     * This follows the same pattern for a series: only marcado is written, and a missing row is
     * ignored.
     */
    fun setSerieMarcado(se: SerieModel, marcado: Boolean) {
        val m = findSerie(se.id!!)
        if (m != null) {
            m.marcado = marcado
            serieBox!!.put(m)
        }
    }

    /**
     * Clears the check state of every entry of the treino and of each entry's series, putting each
     * row one at a time.
     */
    fun resetMarcados(treinoId: Long) {
        val treinoExs = findTreinoExerciciosByTreino(treinoId)

        for (te in treinoExs) {
            te.marcado = false
            te.percMarcado = 0.0
            treinoExercicioBox!!.put(te)

            val series = findSeries(te)
            for (s in series) {
                s.marcado = false
                serieBox!!.put(s)
            }
        }
    }

    fun findSerie(id: Long): SerieModel? {
        return serieBox!!.query()
                .equal(SerieModel_.id, id)
                .build()
                .findFirst()
    }

    fun findSeries(te: TreinoExercicioModel): List<SerieModel> {

        val series = serieBox!!.query()
                .equal(SerieModel_.treinoExercicioId, te.id)
                .build()
                .find()


        return series
    }

    /**
     * Every other entry of the treino gets its series replaced by copies of teCopy's series, and
     * the source entry is skipped by comparing ids. Example: with entries 5, 6 and 7 and teCopy id
     * 5, entries 6 and 7 each lose their series and get one new row per series of entry 5.
     */
    fun copySeriesToTreino(teCopy: TreinoExercicioModel, treino: TreinoModel) {

        val treinoExercicios = findTreinoExerciciosByTreino(treino.id!!)
        val series = findSeries(teCopy)

        for (te in treinoExercicios) {
            if (teCopy.id != te.id) {
                deleteSeries(te)

                for (s in series) {

                    // The same SerieModel objects are saved once for every target entry, so id and
                    // appID are reset on each pass. Each copy is put directly as a new row, so no
                    // row stored earlier with id 0 is looked up and overwritten.
                    s.treinoExercicioId = te.id
                    s.appID = 0
                    s.id = 0

                    serieBox!!.put(s)
                }
            }
        }
    }

    // DELETES

    fun deleteSeries(te: TreinoExercicioModel) {

        // The query's remove deletes all matching rows in one call, without loading them first.
        serieBox!!.query()
                .equal(SerieModel_.treinoExercicioId, te.id)
                .build()
                .remove()
    }

    /**
     * The combined rows are loaded and then removed one by one, which leaves the same result as a
     * query remove.
     */
    fun deleteExercicioCombinados(te: TreinoExercicioModel) {

        val subItens = exercicioCombinadoBox!!.query()
                .equal(ExercicioCombinadoModel_.treinoExercicioId, te.id)
                .build()
                .find()

        for(sc in subItens){
            exercicioCombinadoBox?.remove(sc);
        }
    }

    /**
     * Series and combined exercises are removed before the entry itself, matched by
     * treinoExercicioId, so no dependent rows are left pointing at the removed entry.
     */
    fun deleteTreinoExercicio(te: TreinoExercicioModel) {

        serieBox!!.query()
                .equal(SerieModel_.treinoExercicioId, te.id)
                .build()
                .remove()

        exercicioCombinadoBox!!.query()
            .equal(ExercicioCombinadoModel_.treinoExercicioId, te.id)
            .build()
            .remove()

        treinoExercicioBox!!.query()
                .equal(TreinoExercicioModel_.id, te.id)
                .build()
                .remove()
    }

    /**
     * The entries are loaded first so their ids can drive the removal of dependent rows. The
     * entries themselves are removed last, with one query on treinoId.
     */
    fun deleteTreinoExerciciosByTreino(treinoId: Long) {

        val exercicios = treinoExercicioBox!!.query()
                .equal(TreinoExercicioModel_.treinoId, treinoId)
                .build()
                .find()

        val series = ObjectBox.get()?.boxFor(SerieModel::class.java)

        // Remove the dependent series and combined exercises of each entry
        for (te in exercicios) {
            series!!.query()
                    .equal(SerieModel_.treinoExercicioId, te.id)
                    .build()
                    .remove()

            exercicioCombinadoBox!!.query()
                    .equal(ExercicioCombinadoModel_.treinoExercicioId, te.id)
                    .build()
                    .remove()
        }

        treinoExercicioBox!!.query()
                .equal(TreinoExercicioModel_.treinoId, treinoId)
                .build()
                .remove()
    }

    /**
     * NFD splits an accented letter into its base letter and a combining mark, and the regex then
     * drops the mark. For example, "Avançado" becomes "Avancado".
     */
    fun removeAccents(sequence: CharSequence): String {
        val temp = Normalizer.normalize(sequence, Normalizer.Form.NFD)
        return accentRegex.replace(temp, "")
    }

    /**
     * Each treino goes through deleteTreino, so its entries, series and combined exercises are
     * removed along with it.
     */
    fun deleteTreinosByAluno(alunoModel: AlunoModel) {

        val treinos = treinoBox!!.query()
                .equal(TreinoModel_.alunoId, alunoModel.id!!)
                .build()
                .find()

        for (t in treinos) {
            deleteTreino(t.id!!)
        }

    }

    /**
     * Keeps the aluno's treinos whose ids are in idsTreinos and deletes the rest through
     * deleteTreino.
     */
    fun deleteTreinosExcept(alunoId: Long, idsTreinos: LongArray) {

        val treinos = treinoBox!!.query()
                .equal(TreinoModel_.alunoId, alunoId)
                .notIn(TreinoModel_.id, idsTreinos)
                .build()
                .find()

        for (t in treinos) {
            deleteTreino(t.id!!)
        }

    }

    /**
     * Dependent rows are removed first. If no treino has this id, the cast throws, but only after
     * the entries with that treinoId have already been removed.
     */
    fun deleteTreino(id: Long) {

        deleteTreinoExerciciosByTreino(id)

        val t = treinoBox!!.query()
                .equal(TreinoModel_.id, id)
                .build()
                .findFirst() as TreinoModel

        treinoBox!!.remove(t)
    }

    /**
     * Empties all four boxes, dependent rows first, in the same order deleteTreino uses. Exercises
     * and alunos are left untouched.
     */
    fun clearAll() {

        serieBox!!.removeAll()
        exercicioCombinadoBox!!.removeAll()
        treinoExercicioBox!!.removeAll()

        treinoBox!!.removeAll()
    }
}

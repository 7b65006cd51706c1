/*
 * Stores, loads and deletes workouts, their exercise entries, combined exercises and series in
 * ObjectBox, and fills exercise data from an ExercicioRepository. The boxes and repository are
 * fetched once at construction and every method dereferences them with !!, so ObjectBox must be
 * ready before a TreinoService is built. Reads attach the linked student or exercises and rebuild
 * idEncrypt from the stored d and v pair, while saves copy idEncrypt back into d and v. Deletes
 * always remove child rows (series, combined exercises) before the exercise entries and workouts
 * that own them.
 */
package com.cyteto.avaliacaofisica.service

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

import io.objectbox.Box
import app.repository.ExercicioRepository
import io.objectbox.query.QueryBuilder

class TreinoService {

    /**
     * Nullable because ObjectBox.get() may return null, in which case any later call fails with a
     * NullPointerException.
     */
    private var daoTreino: Box<TreinoModel>? = null
    private var daoTreinoExercicio: Box<TreinoExercicioModel>? = null
    private var daoSerie: Box<SerieModel>? = null
    private var exercicioService: ExercicioRepository? = null
    private var daoExercicioCombinado: Box<ExercicioCombinadoModel>? = null

    init {
        daoTreino = ObjectBox.get()?.boxFor(TreinoModel::class.java)
        daoTreinoExercicio = ObjectBox.get()?.boxFor(TreinoExercicioModel::class.java)
        daoSerie = ObjectBox.get()?.boxFor(SerieModel::class.java)
        exercicioService = ExercicioRepository.create()
        daoExercicioCombinado = ObjectBox.get()?.boxFor(ExercicioCombinadoModel::class.java)
    }

    /**
     * idEncrypt must hold at least two elements: element 0 is matched against d and element 1
     * against v, both case-sensitively. Returns null when no workout matches.
     */
    operator fun get(idEncrypt: Array<String>): TreinoModel? = daoTreino!!.query()
        .equal(TreinoModel_.d, idEncrypt[0], QueryBuilder.StringOrder.CASE_SENSITIVE).and()
        .equal(TreinoModel_.v, idEncrypt[1], QueryBuilder.StringOrder.CASE_SENSITIVE)
        .build().findFirst()

    fun count(idAluno: Long): Long = daoTreino!!.query()
        .equal(TreinoModel_.alunoId, idAluno)
        .build().count()

    /**
     * Newest dataInicio first, with nome breaking ties in ascending order.
     */
    fun listAll(idAluno: Long): List<TreinoModel> {
        val list= daoTreino!!.query()
            .equal(TreinoModel_.alunoId, idAluno)
            .orderDesc(TreinoModel_.dataInicio)
            .order(TreinoModel_.nome)
            .build().find()
        list.forEach {
            // A workout without d or v keeps its idEncrypt as it was.
            if (it.d != null && it.v != null) {
                it.idEncrypt = arrayOf(it.d!!,it.v!!)
            }
        }
        return list
    }

    /**
     * treino.id must be non-null. Entries come back sorted by posicao.
     */
    fun listExercicios(treino: TreinoModel): ArrayList<TreinoExercicioModel> {
        val list= daoTreinoExercicio!!.query()
            .equal(TreinoExercicioModel_.treinoId, treino.id!!)
            .order(TreinoExercicioModel_.posicao)
            .build().find()

        val listReturn = ArrayList<TreinoExercicioModel>()

        for (treinoExercicio in list) {
            // As in listAll, a missing d or v is tolerated here and idEncrypt is left as it was.
            if (treinoExercicio.d != null && treinoExercicio.v != null) {
                treinoExercicio.idEncrypt = arrayOf(treinoExercicio.d!!, treinoExercicio.v!!)
            }
            // Each entry costs one repository lookup plus one combined-exercise query and one
            // lookup per combined exercise.
            treinoExercicio.exercicio = exercicioService!!.findExercicio(treinoExercicio.exercicioId)
            val listCombinados = daoExercicioCombinado!!.query()
                .equal(ExercicioCombinadoModel_.treinoExercicioId, treinoExercicio.id)
                .build().find()
            // listaCombinados is only replaced when combined rows exist. With none, the field
            // keeps whatever value the entity already had.
            if (listCombinados.size > 0) {
                treinoExercicio.listaCombinados = ArrayList()
                for (combinado in listCombinados) {
                    combinado.exercicio = exercicioService!!.findExercicio(combinado.exercicioId)
                    treinoExercicio.listaCombinados!!.add(combinado)
                }
            }
            listReturn.add(treinoExercicio)
        }

       return listReturn
    }

    fun getTE(idTE: Long): TreinoExercicioModel? = daoTreinoExercicio!!.query()
        .equal(TreinoExercicioModel_.id, idTE)
        .build().findFirst()

    /**
     * Unlike the idEncrypt lookup, this also loads the owning student through AlunoService.
     */
    operator fun get(id: Long): TreinoModel? {
        val treino = daoTreino!!.query()
            .equal(TreinoModel_.id, id)
            .build().findFirst()
        if (treino != null) {
            treino.aluno = AlunoService.newInstance().get(treino.alunoId)
            // Only d is checked, so a workout with d set and v null throws here.
            if (treino.d != null) {
                treino.idEncrypt = arrayOf(treino.d!!, treino.v!!)
            }
        }
        return treino
    }

    /**
     * treinoModel.id must be non-null. For example, idEncrypt ["a","b"] is stored as d="a", v="b".
     * The appID copied from the stored row is replaced at the end by the id that put returns.
     */
    fun salvar(treinoModel: TreinoModel, carregado: Boolean = true): TreinoModel {
        val model = get(treinoModel.id!!)
        if (model != null) {
            treinoModel.appID = model.appID
        }
        if (treinoModel.idEncrypt != null) {
            treinoModel.d = treinoModel.idEncrypt!![0]
            treinoModel.v = treinoModel.idEncrypt!![1]
        }
        treinoModel.carregado = carregado
        if (treinoModel.aluno != null) {
            val alunoService = AlunoService.newInstance()
            val aluno = treinoModel.aluno!!
            // The student is written only when AlunoService cannot find its id, so an existing
            // student is not overwritten.
            if (alunoService[aluno.id] == null) {
                alunoService.salvar(treinoModel.aluno!!)
            }
            treinoModel.alunoId = aluno.id
        }
        treinoModel.appID = daoTreino!!.put(treinoModel)
        return treinoModel
    }

    /**
     * Children are cleared before their parents, so no series or combined row is left pointing at
     * a removed entry.
     */
    fun deleteAll() {
        daoSerie!!.removeAll()
        daoExercicioCombinado!!.removeAll()
        daoTreinoExercicio!!.removeAll()
        daoTreino!!.removeAll()
    }

    fun delete(te: TreinoExercicioModel) {
        daoSerie!!.query().equal(SerieModel_.treinoExercicioId, te.id).build().remove()
        daoExercicioCombinado!!.query()
            .equal(ExercicioCombinadoModel_.treinoExercicioId, te.id)
            .build().remove()
        daoTreinoExercicio!!.query()
            .equal(TreinoExercicioModel_.id, te.id)
            .build().remove()
    }

    /**
     * For a student with workouts 1, 2 and 3 and idsTreinos [1, 3], only workout 2 is deleted,
     * together with its entries and their children.
     */
    fun deleteNotIn(idAluno: Long, idsTreinos: LongArray) {
        val list = daoTreino!!.query()
            .equal(TreinoModel_.alunoId, idAluno)
            .notIn(TreinoModel_.id, idsTreinos)
            .build().find()
        for (treino in list) {
            delete(treino.id!!)
        }
    }

    /**
     * Child rows go first through deleteTE, then the workout row itself.
     */
    fun delete(idTreino: Long) {
        deleteTE(idTreino)
        val treino = daoTreino!!.query()
            .equal(TreinoModel_.id, idTreino)
            .build().findFirst()
        daoTreino!!.remove(treino)
    }

    fun delete(alunoModel: AlunoModel) {
        val list = daoTreino!!.query()
            .equal(TreinoModel_.alunoId, alunoModel.id)
            .build().find()
        for (treino in list) {
            delete(treino.id!!)
        }
    }

    fun deleteTE(idTreino: Long) {
        val list = daoTreinoExercicio!!.query()
            .equal(TreinoExercicioModel_.treinoId, idTreino)
            .build().find()
        // A fresh series box is fetched locally and used in place of the field for this loop.
        val daoSerie = ObjectBox.get()?.boxFor(SerieModel::class.java)
        for (te in list) {
            daoSerie!!.query()
                .equal(SerieModel_.treinoExercicioId, te.id)
                .build().remove()
            daoExercicioCombinado!!.query()
                .equal(ExercicioCombinadoModel_.treinoExercicioId, te.id)
                .build().remove()
        }
        // After the children of each entry are gone, all entries of the workout are removed in one
        // query.
        daoTreinoExercicio!!.query()
            .equal(TreinoExercicioModel_.treinoId, idTreino!!)
            .build().remove()
    }

    /**
     * Removes only the combined rows of the entry. The entry itself and its series stay.
     */
    fun deleteCombinado(te: TreinoExercicioModel) {
        val list = daoExercicioCombinado!!.query()
            .equal(ExercicioCombinadoModel_.treinoExercicioId, te.id)
            .build().find()
        for (item in list) {
            daoExercicioCombinado?.remove(item)
        }
    }

    /**
     * te.id must be non-null. When the entry already exists, its combined rows are dropped first
     * so the stored set ends up matching te.listaCombinados exactly. Defaults carregado to false,
     * unlike the workout save.
     */
    fun salvar(te: TreinoExercicioModel, treinoModel: TreinoModel, carregado: Boolean = false) {
        val m = getTE(te.id!!)
        if (m != null) {
            te.appID = m.appID
            deleteCombinado(m)
        }
        if (te.idEncrypt != null) {
            te.d = te.idEncrypt!![0]
            te.v = te.idEncrypt!![1]
        }
        te.treinoId = treinoModel.id!!
        te.carregado = carregado
        if (te.exercicio != null) {
            // A stored exercise with the same id replaces the passed one. Otherwise the passed
            // one, with appID reset to 0, is saved through the repository and the saved copy is
            // used.
            val mExercicio = exercicioService!!.findExercicio(te.exercicio!!.id)
            te.exercicio!!.appID = 0L
            if (mExercicio != null) {
                te.exercicio = mExercicio
            } else {
                te.exercicio = exercicioService!!.saveExercicio(te.exercicio!!)
            }
            te.exercicioId = te.exercicio!!.id!!
        }
        // These run after the earlier copy, so an entry without idEncrypt ends up with d and v set
        // to null.
        te.d = te.idEncrypt?.get(0)
        te.v = te.idEncrypt?.get(1)
        te.treinoId = treinoModel.id!!
        te.appID = daoTreinoExercicio!!.put(te)
        if (te.listaCombinados != null && te.listaCombinados!!.size > 0) {
            for (ec in te.listaCombinados!!) {
                ec.treinoExercicioId = te.id
                // Every combined exercise must carry a non-null exercicio. Its appID is taken from
                // the stored match before it is saved again, and exercicioId follows the saved
                // result.
                val oExercicioService = exercicioService!!.findExercicio(ec.exercicio!!.id)
                if (oExercicioService != null) {
                    ec.exercicio!!.appID = oExercicioService.appID
                }
                ec.exercicio = exercicioService!!.saveExercicio(ec.exercicio!!)
                ec.exercicioId = ec.exercicio!!.id!!
                ec.treinoExercicioId = te.id
                daoExercicioCombinado!!.put(ec)
            }
        }
    }

    companion object {

        /**
         * Each call builds a separate service with its own box references.
         */
        fun newInstance(): TreinoService {
            return TreinoService()
        }
    }
}

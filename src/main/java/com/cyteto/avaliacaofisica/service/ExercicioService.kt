/*
 * Stores and looks up exercises and exercise groups in two ObjectBox boxes opened once when the
 * service is built. Lookups filter by group id, by the padrao flag or by id. Both save methods
 * copy appID, d and v from the stored row with the same id, let idEncrypt elements 0 and 1
 * override d and v, then put the object and keep the id put returns in appID. Saving an exercise
 * first stores its group when no group with that id exists.
 */
package com.cyteto.avaliacaofisica.service

import com.cyteto.avaliacaofisica.ObjectBox
import com.cyteto.avaliacaofisica.model.ExercicioModel
import com.cyteto.avaliacaofisica.model.ExercicioModel_
import com.cyteto.avaliacaofisica.model.GrupoExercicioModel
import com.cyteto.avaliacaofisica.model.GrupoExercicioModel_

import io.objectbox.Box

class ExercicioService {

    /**
     * Null when ObjectBox.get() returns null; the list methods then return null, while get and
     * getGrupoExercicio throw.
     */
    private var dao: Box<ExercicioModel>? = null
    private var daoGrupoExercicio: Box<GrupoExercicioModel>? = null

    init {
        dao = ObjectBox.get()?.boxFor(ExercicioModel::class.java)
        daoGrupoExercicio = ObjectBox.get()?.boxFor(GrupoExercicioModel::class.java)
    }

    fun listExercicios(idGrupo: Long): MutableList<ExercicioModel>? =
            dao?.query()?.equal(ExercicioModel_.grupoExercicioId, idGrupo)?.build()?.find()

    fun listGruposPadroes(): MutableList<GrupoExercicioModel>? =
            daoGrupoExercicio?.query()?.equal(GrupoExercicioModel_.padrao, true)?.build()?.find()

    fun listMeusGrupos(): MutableList<GrupoExercicioModel>? =
            daoGrupoExercicio?.query()?.equal(GrupoExercicioModel_.padrao, false)?.build()?.find()

    fun get(id: Long): ExercicioModel? =
            dao!!.query().equal(ExercicioModel_.id, id).build().findFirst()

    fun getGrupoExercicio(id: Long): GrupoExercicioModel? =
            daoGrupoExercicio!!.query().equal(GrupoExercicioModel_.id, id).build().findFirst()

    fun salvar(ge: GrupoExercicioModel): GrupoExercicioModel {
        // keep the stored appID and d/v of an existing group
        val grupo = getGrupoExercicio(ge.id!!)
        grupo?.run {
            ge.appID = appID
            ge.d = d
            ge.v = v
        }
        // Runs after the copy from the stored row, so a present idEncrypt replaces the stored d
        // and v.
        ge.idEncrypt?.run {
            ge.d = ge.idEncrypt?.get(0)
            ge.v = ge.idEncrypt?.get(1)
        }
        ge.appID = daoGrupoExercicio?.put(ge)!!
        return ge
    }

    fun salvar(exercicio: ExercicioModel): ExercicioModel {
        // store the exercise's group first if it is not in the box yet
        exercicio.grupoExercicio?.id?.let {
            val idGrupo = it.toLong()
            // An existing group is not put again, so changes to it are not saved here; only
            // grupoExercicioId is set.
            if(daoGrupoExercicio!!.query().equal(GrupoExercicioModel_.id, idGrupo).build().findFirst() == null){
                exercicio.grupoExercicio!!.d = exercicio.grupoExercicio!!.idEncrypt?.get(0)
                exercicio.grupoExercicio!!.v = exercicio.grupoExercicio!!.idEncrypt?.get(1)
                exercicio.grupoExercicio!!.appID = daoGrupoExercicio!!.put(exercicio.grupoExercicio)
            }
            exercicio.grupoExercicioId = idGrupo
        }

        val buscar = get(exercicio.id)
        buscar?.run {
            exercicio.appID = buscar.appID
            exercicio.d = buscar.d
            exercicio.v = buscar.v
        }

        exercicio.idEncrypt?.run {
            exercicio.d = exercicio.idEncrypt?.get(0)
            exercicio.v = exercicio.idEncrypt?.get(1)
        }
        exercicio.appID = dao?.put(exercicio)!!
        return exercicio
    }

    companion object {
        fun newInstance() = ExercicioService()
    }

}

/*
 * Fetches exercise groups from the API when the service is started, then walks the result to save
 * groups, group-exercise links and exercises through ExercicioRepository. The request runs
 * asynchronously, and only a 200 response stores its body in grupos and calls persistGrupos. After
 * that call, onResponse copies the general update timestamps into the default or personal ones in
 * SessionStore. Failures and other status codes change nothing. The service cannot be bound and
 * asks to be restarted by the system.
 */
package com.cyteto.avaliacaofisica.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.widget.Toast

import app.api.ApiFactory
import app.common.SessionStore
import app.repository.ExercicioRepository

import com.cyteto.avaliacaofisica.model.ExercicioGrupoExercicioModel
import com.cyteto.avaliacaofisica.model.ExercicioModel
import com.cyteto.avaliacaofisica.model.GrupoExercicioItemList
import com.cyteto.avaliacaofisica.model.GrupoExercicioModel

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import app.selection.GroupSelectItem

class BackugroundService : Service(){

    /**
     * Cleared at the start of every load; persistGrupos looks entries up here by exercise id.
     */
    private val grupoItens = ArrayList<GrupoExercicioItemList>()
    /**
     * Last successful response body, which persistGrupos reads, so it must be set before that
     * method runs.
     */
    var grupos: List<GrupoExercicioModel>? = null
    /**
     * Returning null means clients cannot bind; the service runs only through start requests.
     */
    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onDestroy() {
        super.onDestroy()
        Toast.makeText(this, "Service destroyed by user.", Toast.LENGTH_LONG).show()
    }

    /**
     * Each start reloads the default list (padrao = true), and START_STICKY asks the system to
     * recreate the service if it is killed.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Toast.makeText(this, "Service started by user.", Toast.LENGTH_LONG).show()
        loadGrupos(SessionStore.getInstance(this), true)
        return START_STICKY
    }

    /**
     * padrao picks listGruposSistema or listGruposAll3. Because enqueue is asynchronous, this
     * returns before any data arrives.
     */
    fun loadGrupos(sessionUtil: SessionStore, padrao: Boolean) {
        grupoItens?.clear()

        val auth = "Bearer " + sessionUtil.token
        val call = if(padrao) ApiFactory.exercicioService.listGruposSistema(auth)
            else ApiFactory.exercicioService.listGruposAll3(auth)

        call.enqueue(object : Callback<List<GrupoExercicioModel>?> {
            override fun onResponse(
                call: Call<List<GrupoExercicioModel>?>,
                response: Response<List<GrupoExercicioModel>?>?
            ) {
                // Only exactly 200 counts, so a 204 or an error code leaves grupos and the
                // timestamps untouched.
                if (response!!.code() == 200) {
                    grupos = response.body()
                    persistGrupos(padrao, true)
                    // Runs after persistGrupos, so the timestamp is recorded only once the save
                    // has been done.
                    if(padrao) sessionUtil.lastUpdateDefaultExercise = sessionUtil.lastUpdateGeneral
                    else sessionUtil.lastUpdateMyExercises = sessionUtil.lastUpdateExercises
                }
            }
            // Errors are dropped, and grupos keeps its previous value.
            override fun onFailure(call: Call<List<GrupoExercicioModel>?>?, t: Throwable?) {
            }
        })
    }

    /**
     * With persist false, nothing is saved, although findExercicio is still queried for each new
     * exercise.
     */
    fun persistGrupos(padrao: Boolean, persist: Boolean) {
        val exercicioIds = ArrayList<Long>()
        val gruposList = ArrayList<GroupSelectItem>()
        val repository = ExercicioRepository.create()
        val listGrupoModel = ArrayList<GrupoExercicioModel>()
        val listGrupoExercicio = ArrayList<ExercicioGrupoExercicioModel>()
        val listExercicio = ArrayList<ExercicioModel>()

        // The sync for this padrao set runs before any of the new groups are saved.
        if(persist)repository.syncGrupoExercicios(padrao)

        grupos?.let {
            for (grupoExercicioModel in it) {
                // Stamps each group with the source flag before it is saved.
                grupoExercicioModel.padrao = padrao
                val groupSelectItem = GroupSelectItem()
                groupSelectItem.id = grupoExercicioModel.id!!
                groupSelectItem.nome = grupoExercicioModel.nome
                groupSelectItem.isSelected = false
                gruposList.add(groupSelectItem)

                if(persist) {
                    listGrupoModel.add(grupoExercicioModel)
                    repository.saveGrupo(grupoExercicioModel)
                }

                grupoExercicioModel.listExercicios?.let {
                    for (exercicioModel in it) {
                        // A link is built for every group-exercise pair, so an exercise in two
                        // groups gets two links.
                        val grupoExercicioEx = ExercicioGrupoExercicioModel(grupoExercicioModel, exercicioModel)
                        if(persist) {
                            repository.saveExercicioGrupo(grupoExercicioEx)
                            listGrupoExercicio.add(grupoExercicioEx)
                        }
                        // Exercises are saved once per run. For example, if exercise 7 appears in
                        // groups A and B, it is saved under A and recorded; under B only the link
                        // is saved and the else branch runs.
                        if (!exercicioIds.contains(exercicioModel.id)) {
                            // Copies the appID of a stored exercise with the same id onto the
                            // incoming model before it is saved.
                            repository.findExercicio(exercicioModel.id)?.let {
                                exercicioModel.appID = it.appID
                            }
                            if(persist) {
                                repository.saveExercicio(exercicioModel)
                                listExercicio.add(exercicioModel)
                            }
                            exercicioIds.add(exercicioModel.id)
                        }
                        else {
                            // Repeated exercises attach the new link to the matching grupoItens
                            // entry, if one exists.
                            val item = grupoItens.firstOrNull { it.id == exercicioModel.id }
                            // Adiciona o grupo ao item de exercício
                            item?.listGrupos?.add(grupoExercicioEx)
                        }
                    }
                }
            }
        }
    }
}

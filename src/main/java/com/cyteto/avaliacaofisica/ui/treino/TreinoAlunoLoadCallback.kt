/*
 * Handles the server response that loads one training plan (TreinoModel) into TreinoAlunoFragment.
 * On a 200 response it clears the fragment's adapter, takes the whole plan only on the first load,
 * and otherwise replaces just the fragment's exercise list. For student sessions it then rewrites
 * the plan's exercise entries in ObjectBox: it deletes the old rows, then upserts each entry by
 * matching its server id and reusing the local appID. It then marks the stored plan as loaded,
 * fills the form and the adapter, and closes the loader after one second. Error statuses and
 * network failures also close the loader after one second and report the error.
 */
package com.cyteto.avaliacaofisica.ui.treino

import android.content.Context
import android.os.Handler
import android.view.View

import com.cyteto.avaliacaofisica.ObjectBox
import com.cyteto.avaliacaofisica.R
import com.cyteto.avaliacaofisica.model.ExercicioCombinadoModel
import com.cyteto.avaliacaofisica.model.ExercicioCombinadoModel_
import com.cyteto.avaliacaofisica.model.ExercicioModel
import com.cyteto.avaliacaofisica.model.ExercicioModel_
import com.cyteto.avaliacaofisica.model.SerieModel
import com.cyteto.avaliacaofisica.model.SerieModel_
import com.cyteto.avaliacaofisica.model.TreinoExercicioModel
import com.cyteto.avaliacaofisica.model.TreinoExercicioModel_
import com.cyteto.avaliacaofisica.model.TreinoModel
import com.cyteto.avaliacaofisica.model.TreinoModel_
import com.cyteto.avaliacaofisica.util.NetworkUtils
import com.cyteto.avaliacaofisica.util.SessionUtil
import com.cyteto.custom.components.dialog.DialogUtil
import com.cyteto.custom.components.dialog.LoadingUtil

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TreinoAlunoLoadCallback(
    private val fragment: TreinoAlunoFragment,
    private val authorization: String,
    private val context: Context,
    private val sessionUtil: SessionUtil
) : Callback<TreinoModel> {

    override fun onResponse(call: Call<TreinoModel>, response: Response<TreinoModel>) {

        // Any status other than 200 counts as an error, including other 2xx codes; layoutMain is
        // not made visible here and fragment.load stays unchanged.
        if (response.code() != 200) {
            Handler().postDelayed({
                LoadingUtil.close()
            }, 1000)
            NetworkUtils.throwsHttpError(context, response)
            return
        }

        // This runs before the body check, so a null body still leaves the list empty.
        fragment.adapterListaExercicios?.clear()

        val treinoModel: TreinoModel? = response.body()

        if (treinoModel != null) {

            // Only the first load takes the whole response; after that the fragment keeps its
            // existing model and receives just the new exercise list at the assignment further
            // down.
            if (!fragment.load) {
                fragment.treinoModel = treinoModel
            }

            var treinoModelBd : TreinoModel? = null

            val isAluno = sessionUtil.aluno

            // Only student sessions write to local storage.
            if (isAluno) {
                val boxTreino = ObjectBox.get()?.boxFor(TreinoModel::class.java)
                val boxTreinoExercicio =
                    ObjectBox.get()?.boxFor(TreinoExercicioModel::class.java)
                val boxExercicioCombinado = ObjectBox.get()?.boxFor(
                    ExercicioCombinadoModel::class.java
                )
                // Looks up the stored plan by the fragment's server id; a matching local
                // TreinoModel row must already exist, because treinoModelBd is dereferenced with
                // !! just below.
                treinoModelBd = boxTreino!!.query()
                    .equal(TreinoModel_.id, fragment.treinoModel!!.id!!).build().findFirst()

                val listTreinoExercicio =
                    boxTreinoExercicio!!.query().equal(
                        TreinoExercicioModel_.treinoId, treinoModelBd!!.id!!
                    ).build().find()

                val boxSerie = ObjectBox.get()?.boxFor(
                    SerieModel::class.java
                )

                //removendo o exercicio anterior se houver
                for (treinoExercicio in listTreinoExercicio) {
                    // Children are keyed by the entry's server id, so the combined exercises and
                    // series go before the parent row, which is removed by its local appID.
                    boxExercicioCombinado!!.query().equal(
                        ExercicioCombinadoModel_.treinoExercicioId, treinoExercicio.id
                    ).build().remove()

                    boxSerie!!.query().equal(
                        SerieModel_.treinoExercicioId, treinoExercicio.id
                    ).build().remove()

                    boxTreinoExercicio!!.remove(treinoExercicio.appID)
                }
            }

            // When fragment.treinoModel is null the safe call skips this, and the loop below does
            // nothing.
            fragment.treinoModel?.listTreinoExercicio  = treinoModel.listTreinoExercicio

            if (fragment.treinoModel != null && fragment.treinoModel!!.listTreinoExercicio != null) {
                // Each entry gets a new TreinoModel with only the id set, rather than a reference
                // to the full plan.
                for (treinoExercicio in fragment.treinoModel!!.listTreinoExercicio!!) {

                    //treino deve ter apenas o id preenchido
                    val treino = TreinoModel()
                    treino.id = fragment.treinoModel?.id

                    treinoExercicio.treino = treino


                    if (isAluno) {
                        val boxTreinoExercicio =
                            ObjectBox.get()?.boxFor(TreinoExercicioModel::class.java)
                        val boxExercicioCombinado = ObjectBox.get()?.boxFor(
                            ExercicioCombinadoModel::class.java
                        )
                        val boxExercicio = ObjectBox.get()?.boxFor(
                            ExercicioModel::class.java
                        )

                        // treinoModelBd was found by matching fragment.treinoModel's id, so this
                        // equals the treino.id assigned again below.
                        treinoExercicio.treinoId = treinoModelBd?.id!!

                        if (treinoExercicio.exercicio != null) {
                            val exercicioBd =
                                boxExercicio!!.query()
                                    .equal(ExercicioModel_.id, treinoExercicio.exercicio!!.id)
                                    .build().findFirst()
                            // Resetting appID to 0 makes put insert a new row when no stored
                            // exercise has this server id. When one is found, copying its appID
                            // makes put overwrite that row instead.
                            treinoExercicio.exercicio!!.appID = 0

                            if (exercicioBd != null) {
                                treinoExercicio.exercicio!!.appID = exercicioBd.appID
                            }

                            // put returns the local id it used, so the object keeps the key of the
                            // row just written.
                            val exercicioAppID = boxExercicio!!.put(treinoExercicio.exercicio!!)
                            treinoExercicio.exercicio!!.appID = exercicioAppID
                            treinoExercicio.exercicioId = treinoExercicio.exercicio!!.id
                        }

                        // d and v are the first and second elements of idEncrypt; both stay null
                        // when idEncrypt is null.
                        treinoExercicio.d = treinoExercicio.idEncrypt?.get(0)
                        treinoExercicio.v = treinoExercicio.idEncrypt?.get(1)
                        treinoExercicio.treinoId = treino.id!!

                        // This is the same upsert as for the exercise: match on the server id,
                        // reuse that row's appID, then put.
                        val treinoExercicioBD =
                            boxTreinoExercicio!!.query()
                                .equal(TreinoExercicioModel_.id, treinoExercicio.id)
                                .build().findFirst()

                        if (treinoExercicioBD != null) {
                            treinoExercicio.appID = treinoExercicioBD.appID
                        }
                        treinoExercicio.appID = boxTreinoExercicio!!.put(treinoExercicio)


                        // Each combined entry's exercise is upserted the same way and then linked
                        // to this entry through its server id.
                        if (treinoExercicio.listaCombinados != null && treinoExercicio.listaCombinados!!.size > 0) {
                            for (exercicioCombinado in treinoExercicio.listaCombinados!!) {
                                exercicioCombinado.treinoExercicioId = treinoExercicio.id

                                val boxExercicioAux =
                                    boxExercicio!!.query().equal(
                                        ExercicioModel_.id, exercicioCombinado.exercicio!!.id
                                    ).build().findFirst()
                                if (boxExercicioAux != null) {
                                    exercicioCombinado.exercicio!!.appID = boxExercicioAux.appID
                                }
                                exercicioCombinado.exercicio!!.appID =
                                    boxExercicio!!.put(exercicioCombinado.exercicio!!)
                                exercicioCombinado.exercicioId = exercicioCombinado.exercicio!!.id
                                exercicioCombinado.treinoExercicioId = treinoExercicio.id

                                // Only combined entries that have a server id are matched against
                                // existing rows; the others are put with whatever appID they
                                // already carry.
                                if (exercicioCombinado.id != null) {
                                    val aux =
                                        boxExercicioCombinado!!.query().equal(
                                            ExercicioCombinadoModel_.id, exercicioCombinado.id!!
                                        ).build().findFirst()
                                    if (aux != null) {
                                        exercicioCombinado.appID = aux.appID
                                    }
                                }
                                boxExercicioCombinado!!.put(exercicioCombinado)

                            }
                        }

                    }
                }
            }

            // The plan is flagged as carregado only after all of its child rows have been
            // rewritten.
            if (isAluno) {
                val boxTreino = ObjectBox.get()?.boxFor(TreinoModel::class.java)
                treinoModelBd!!.carregado = true
                boxTreino!!.put(treinoModelBd)
            }


            // The adapter receives the model before preencheForm and addAll run, so both of them
            // see the current plan.
            fragment.adapterListaExercicios!!.treinoModel = fragment.treinoModel
            fragment.preencheForm()

            if (fragment.treinoModel != null && fragment.treinoModel!!.listTreinoExercicio != null) {
                fragment.adapterListaExercicios?.addAll(fragment.treinoModel!!.listTreinoExercicio!!)
            }

        }

        // This runs after a success and also after a 200 response with a null body; in both cases
        // layoutMain is revealed once the loader closes.
        Handler().postDelayed({
            LoadingUtil.close()
            fragment.view?.findViewById<View>(R.id.layoutMain)?.visibility = View.VISIBLE
        }, 1000)

        // Set last, so the next response takes the branch that keeps the existing model and only
        // replaces its exercise list.
        fragment.load = true

    }

    /**
     * On a transport failure the error dialog appears at once, with the throwable's message
     * appended, while the loader closes one second later.
     */
    override fun onFailure(call: Call<TreinoModel>, t: Throwable) {
        Handler().postDelayed({
            LoadingUtil.close()
        }, 1000)
        DialogUtil.showErrorDialog(
            context,
            "Erro ao buscar o treino: " + t.message
        )
    }
}

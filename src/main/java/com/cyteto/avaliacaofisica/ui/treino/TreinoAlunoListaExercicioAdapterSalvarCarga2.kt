/*
 * Retrofit callback for a save of the selected exercise's loads; it reads the series from
 * adapter.teSelected. A non-200 reply closes the loading dialog after a second and goes to
 * throwsHttpError. A success stores a student's series in ObjectBox, refreshes the last update
 * time through SystemUtil, closes the loading dialog and confirms. mContext is read through its
 * element, which must hold a Context when the reply arrives.
 */
package com.cyteto.avaliacaofisica.ui.treino

import android.content.Context
import android.os.Handler

import com.cyteto.avaliacaofisica.ObjectBox
import com.cyteto.avaliacaofisica.model.SerieModel
import com.cyteto.avaliacaofisica.model.SerieModel_
import com.cyteto.avaliacaofisica.model.TreinoExercicioModel
import com.cyteto.avaliacaofisica.util.NetworkUtils
import com.cyteto.avaliacaofisica.util.SessionUtil
import com.cyteto.avaliacaofisica.util.SystemUtil
import com.cyteto.custom.components.dialog.DialogUtil
import com.cyteto.custom.components.dialog.LoadingUtil

import kotlin.jvm.internal.Ref

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TreinoAlunoListaExercicioAdapterSalvarCarga2(
    val adapter: TreinoAlunoListaExercicioAdapter,
    private val mContext: Ref.ObjectRef<Context?>,
    private val sessionUtil: SessionUtil
) : Callback<TreinoExercicioModel> {

    override fun onResponse(call: Call<TreinoExercicioModel>, response: Response<TreinoExercicioModel>) {
        if (response.code() != 200) {

            Handler().postDelayed({ LoadingUtil.close() }, 1000)
            NetworkUtils.throwsHttpError(mContext.element!!, response); return
        }

        val boxSerie = ObjectBox.get()?.boxFor(SerieModel::class.java)
        if (sessionUtil.aluno) {
            adapter.teSelected!!.listaSeries!!.forEach {
                // series without a local id take the one already stored in the box
                if (it.appID == 0L) {
                    // Looks the series up by its server id. findFirst()!! requires it to be stored
                    // already, and the copied appID makes put write over that stored record.
                    val serie = boxSerie!!.query().equal(SerieModel_.id, it.id!!).build().findFirst()!!
                    it.appID = serie.appID
                }
                boxSerie!!.put(it)
            }
        }

        SystemUtil.setLastUpdate(adapter.context!!)
        Handler().postDelayed({ LoadingUtil.close() }, 1000)
        DialogUtil.showSucccessDialog(mContext.element!!, "Carga alterada com sucesso.", {   })
    }

    override fun onFailure(call: Call<TreinoExercicioModel>, t: Throwable?) {
        Handler().postDelayed({ LoadingUtil.close() }, 1000)
        DialogUtil.showErrorDialog(mContext.element!!, "Erro ao salvar a carga: ${t?.message}")
    }

}

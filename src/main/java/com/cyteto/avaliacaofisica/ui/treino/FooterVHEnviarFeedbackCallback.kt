/*
 * Handles the reply to sending a workout's execution feedback. In every case it first schedules
 * the loading indicator to close one second later. Then it shows a success dialog for HTTP 200,
 * passes other codes to the network error helper, or shows an error dialog carrying the failure
 * message. The context is read from a shared holder when the reply arrives.
 */
package com.cyteto.avaliacaofisica.ui.treino

import android.content.Context
import android.os.Handler

import com.cyteto.avaliacaofisica.util.NetworkUtils
import com.cyteto.custom.components.dialog.DialogUtil

import kotlin.jvm.internal.Ref

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FooterVHEnviarFeedbackCallback : Callback<Void> {

    private lateinit var context: Ref.ObjectRef<Context?>;

    constructor(context: Ref.ObjectRef<Context?>) {
        this.context = context;
    }


    override fun onResponse(call: Call<Void>?, response: Response<Void>?) {

        val statusCode = response!!.code()
        Handler()
            .postDelayed(
                FooterVHEnviarFeedbackSuccessTask, 1000L
            )

        // Any other code, including other 2xx codes, is treated as an error.
        if(statusCode != 200) {
            NetworkUtils.throwsHttpError(context.element!!, response)
            return;
        }

        DialogUtil.showSucccessDialog(
            context.element!!,
            "Execução do treino enviada com sucesso",
            FooterVHEnviarFeedbackSuccessAction
        )

    }

    override fun onFailure(call: Call<Void>?, t: Throwable?) {

        Handler()
            .postDelayed(
                FooterVHEnviarFeedbackFailureTask, 1000L
            )

        DialogUtil.showErrorDialog(
            context.element!!,
            "Erro ao salvar o treino: " + t?.message
        )

    }

}

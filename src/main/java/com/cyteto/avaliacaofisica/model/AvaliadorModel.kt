/*
 * Holds an evaluator profile that Gson maps by its SerializedName keys; id is a non-null Int, and
 * every other field may be null.
 */
package com.cyteto.avaliacaofisica.model

import com.google.gson.annotations.SerializedName

data class AvaliadorModel(
    @SerializedName("id") var id:Int,
    @SerializedName("nome") var nome: String?,
    @SerializedName("site") var site: String?,
    @SerializedName("contato") var contato: String?,
    @SerializedName("logo") var logo: String?,
    @SerializedName("logoByte64String") var logoByte64String: String?,

)

package com.cyteto.avaliacaofisica.model

import com.google.gson.annotations.SerializedName

/**
 * Every property defaults to null, so an instance can be built with no arguments and filled field
 * by field. Measurements are held as strings, so any arithmetic must parse them first and cope
 * with null or non-numeric text. Each @SerializedName key matches its property name.
 */
data class PerimetrosModel(
    @SerializedName("id")
    var id: Long? = null,

    @SerializedName("antebracoDireito")
    var antebracoDireito: String? = null,

    @SerializedName("antebracoEsquerdo")
    var antebracoEsquerdo: String? = null,

    @SerializedName("bracoRelaxadoDireito")
    var bracoRelaxadoDireito: String? = null,

    @SerializedName("bracoRelaxadoEsquerdo")
    var bracoRelaxadoEsquerdo: String? = null,

    @SerializedName("bracoContraidoDireito")
    var bracoContraidoDireito: String? = null,

    @SerializedName("bracoContraidoEsquerdo")
    var bracoContraidoEsquerdo: String? = null,

    @SerializedName("coxaDistalDireito")
    var coxaDistalDireito: String? = null,

    @SerializedName("coxaDistalEsquerdo")
    var coxaDistalEsquerdo: String? = null,

    @SerializedName("coxaProximalDireito")
    var coxaProximalDireito: String? = null,

    @SerializedName("coxaProximalEsquerdo")
    var coxaProximalEsquerdo: String? = null,

    @SerializedName("coxaMedialDireito")
    var coxaMedialDireito: String? = null,

    @SerializedName("coxaMedialEsquerdo")
    var coxaMedialEsquerdo: String? = null,

    @SerializedName("panturrilhaDireito")
    var panturrilhaDireito: String? = null,

    @SerializedName("panturrilhaEsquerdo")
    var panturrilhaEsquerdo: String? = null,

    @SerializedName("abdomen")
    var abdomen: String? = null,

    @SerializedName("quadril")
    var quadril: String? = null,

    @SerializedName("torax")
    var torax: String? = null,

    @SerializedName("cintura")
    var cintura: String? = null,

    @SerializedName("ombro")
    var ombro: String? = null,

    @SerializedName("pescoco")
    var pescoco: String? = null,

    @SerializedName("diametroFemur")
    var diametroFemur: String? = null,

    @SerializedName("diametroUmero")
    var diametroUmero: String? = null,

    @SerializedName("diametroPunho")
    var diametroPunho: String? = null,

    @SerializedName("avaliacao")
    var avaliacao: AvaliacaoModel? = null
)

package com.cyteto.avaliacaofisica.model

import og.c_2

/**
 * Every property defaults to null, so an instance can be built with no arguments and filled field
 * by field. Measurements are held as strings, so any arithmetic must parse them first and cope
 * with null or non-numeric text. Each c_2 key matches its property name.
 */
data class PerimetrosModel(
    @c_2("id")
    var id: Long? = null,

    @c_2("antebracoDireito")
    var antebracoDireito: String? = null,

    @c_2("antebracoEsquerdo")
    var antebracoEsquerdo: String? = null,

    @c_2("bracoRelaxadoDireito")
    var bracoRelaxadoDireito: String? = null,

    @c_2("bracoRelaxadoEsquerdo")
    var bracoRelaxadoEsquerdo: String? = null,

    @c_2("bracoContraidoDireito")
    var bracoContraidoDireito: String? = null,

    @c_2("bracoContraidoEsquerdo")
    var bracoContraidoEsquerdo: String? = null,

    @c_2("coxaDistalDireito")
    var coxaDistalDireito: String? = null,

    @c_2("coxaDistalEsquerdo")
    var coxaDistalEsquerdo: String? = null,

    @c_2("coxaProximalDireito")
    var coxaProximalDireito: String? = null,

    @c_2("coxaProximalEsquerdo")
    var coxaProximalEsquerdo: String? = null,

    @c_2("coxaMedialDireito")
    var coxaMedialDireito: String? = null,

    @c_2("coxaMedialEsquerdo")
    var coxaMedialEsquerdo: String? = null,

    @c_2("panturrilhaDireito")
    var panturrilhaDireito: String? = null,

    @c_2("panturrilhaEsquerdo")
    var panturrilhaEsquerdo: String? = null,

    @c_2("abdomen")
    var abdomen: String? = null,

    @c_2("quadril")
    var quadril: String? = null,

    @c_2("torax")
    var torax: String? = null,

    @c_2("cintura")
    var cintura: String? = null,

    @c_2("ombro")
    var ombro: String? = null,

    @c_2("pescoco")
    var pescoco: String? = null,

    @c_2("diametroFemur")
    var diametroFemur: String? = null,

    @c_2("diametroUmero")
    var diametroUmero: String? = null,

    @c_2("diametroPunho")
    var diametroPunho: String? = null,

    @c_2("avaliacao")
    var avaliacao: AvaliacaoModel? = null
)

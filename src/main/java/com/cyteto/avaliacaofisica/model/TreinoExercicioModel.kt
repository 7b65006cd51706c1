package com.cyteto.avaliacaofisica.model

import io.objectbox.annotation.Entity
import og.c_2
import java.io.Serializable
import java.util.ArrayList

@Entity
data class TreinoExercicioModel(
        @c_2("id")
        var id: Long = 0,
        @c_2("cabecalho")
        var cabecalho: String? = null,
        @c_2("observacao")
        var observacao: String? = null,
        @c_2("cadencia")
        var cadencia: String? = null,
        @c_2("posicao")
        var posicao: Int? = null,
        @c_2("exercicio")
        var exercicio: ExercicioModel? = null,
        @c_2("treino")
        var treino: TreinoModel? = null,
        @c_2("listaSeries")
        var listaSeries: ArrayList<SerieModel>? = null,
        @c_2("listaCombinados")
        var listaCombinados: ArrayList<ExercicioCombinadoModel>? = null,
        @c_2("idEncrypt")
        var idEncrypt: Array<String>? = null,
        @Transient
        var expanded: Boolean = false,
        var marcado: Boolean = false,
        var percMarcado: Double = 0.0,
        @Transient
        var selected: Boolean = false,
        var appID: Long = 0,
        var d: String? = null,
        var v: String? = null,
        var carregado: Boolean = false,
        var treinoId: Long = 0,
        var exercicioId: Long = 0,
        @c_2("replicarSeries")
        var replicarSeries: Boolean = false,
) : Serializable

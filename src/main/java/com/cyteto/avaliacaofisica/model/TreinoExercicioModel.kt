/*
 * Describes one exercise inside a training plan, with header text, observation, cadence, position,
 * the linked exercise and training, and lists of series and combined exercises. The same class is
 * persisted by ObjectBox, mapped by Gson using the JSON keys given in each annotation, and is
 * Java-serializable.
 */
package com.cyteto.avaliacaofisica.model

import io.objectbox.annotation.Entity
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.ArrayList

/**
 * Properties marked with Kotlin's Transient become transient JVM fields, so expanded and selected
 * are skipped by Java serialization and by Gson under its default settings.
 */
@Entity
data class TreinoExercicioModel(
        @SerializedName("id")
        var id: Long = 0,
        @SerializedName("cabecalho")
        var cabecalho: String? = null,
        @SerializedName("observacao")
        var observacao: String? = null,
        @SerializedName("cadencia")
        var cadencia: String? = null,
        @SerializedName("posicao")
        var posicao: Int? = null,
        @SerializedName("exercicio")
        var exercicio: ExercicioModel? = null,
        @SerializedName("treino")
        var treino: TreinoModel? = null,
        @SerializedName("listaSeries")
        var listaSeries: ArrayList<SerieModel>? = null,
        @SerializedName("listaCombinados")
        var listaCombinados: ArrayList<ExercicioCombinadoModel>? = null,
        @SerializedName("idEncrypt")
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
        @SerializedName("replicarSeries")
        var replicarSeries: Boolean = false,
) : Serializable

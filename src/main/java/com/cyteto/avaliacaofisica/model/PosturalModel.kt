/*
 * Holds one postural assessment record that Gson reads from and writes to JSON. It has a
 * true/false flag for each postural finding, two nullable integer asymmetry values, a free-text
 * note, four photo strings and a link to the parent assessment. Each SerializedName key matches
 * its property name, so the JSON keys stay fixed only through these annotations; renaming a
 * property does not change its key as long as the annotation is left as it is.
 */
package com.cyteto.avaliacaofisica.model

import com.google.gson.annotations.SerializedName

/**
 * Every constructor parameter has a default, so Kotlin also emits a no-argument constructor that
 * Gson can use. As a result, keys missing from the JSON leave the flags false and the nullable
 * fields null. Data class equals, hashCode and copy cover every property, including the nested
 * avaliacao. Copy is shallow, so a copied record shares the same AvaliacaoModel instance. All
 * properties are var, so a record can start empty and be filled field by field, such as when the
 * form is edited.
 */
data class PosturalModel(
    @SerializedName("id")
    var id: Int? = null,

    @SerializedName("anterversaoQuadril")
    var anterversaoQuadril: Boolean = false,

    @SerializedName("retroversaoQuadril")
    var retroversaoQuadril: Boolean = false,

    @SerializedName("rotacaoInternaOmbros")
    var rotacaoInternaOmbros: Boolean = false,

    @SerializedName("retificacaoCervical")
    var retificacaoCervical: Boolean = false,

    @SerializedName("retificacaoLombar")
    var retificacaoLombar: Boolean = false,

    @SerializedName("protusaoAbdominal")
    var protusaoAbdominal: Boolean = false,

    // Curvaturas
    @SerializedName("hiperlordoseCervical")
    var hiperlordoseCervical: Boolean = false,

    @SerializedName("hiperlordoseLombar")
    var hiperlordoseLombar: Boolean = false,

    @SerializedName("hipercifoseToracica")
    var hipercifoseToracica: Boolean = false,

    // Pés
    @SerializedName("pePlano")
    var pePlano: Boolean = false,

    @SerializedName("peEquino")
    var peEquino: Boolean = false,

    @SerializedName("peCavo")
    var peCavo: Boolean = false,

    @SerializedName("peCalcaneo")
    var peCalcaneo: Boolean = false,

    @SerializedName("genuFlexo")
    var genuFlexo: Boolean = false,

    // Membros Inferiores
    @SerializedName("genuRecurvado")
    var genuRecurvado: Boolean = false,

    @SerializedName("genuValgo")
    var genuValgo: Boolean = false,

    @SerializedName("genuVaro")
    var genuVaro: Boolean = false,

    @SerializedName("peAduto")
    var peAduto: Boolean = false,

    @SerializedName("peAbduto")
    var peAbduto: Boolean = false,

    // Escolioses
    @SerializedName("escolioseCervical")
    var escolioseCervical: Boolean = false,

    @SerializedName("escolioseToracica")
    var escolioseToracica: Boolean = false,

    @SerializedName("escolioseLombar")
    var escolioseLombar: Boolean = false,

    // Escapulas
    @SerializedName("protacaoEscapular")
    var protacaoEscapular: Boolean = false,

    @SerializedName("retracaoEscapular")
    var retracaoEscapular: Boolean = false,

    @SerializedName("depressaoEscapular")
    var depressaoEscapular: Boolean = false,

    // Encurtamentos e Assimetrias
    @SerializedName("peValgo")
    var peValgo: Boolean = false,

    @SerializedName("peVaro")
    var peVaro: Boolean = false,

    @SerializedName("encurtamentoTrapezio")
    var encurtamentoTrapezio: Boolean = false,

    @SerializedName("simetrografo")
    var simetrografo: Boolean = false,

    @SerializedName("ombrosAssimetrico")
    var ombrosAssimetrico: Int? = null,

    @SerializedName("assimetriaQuadril")
    var assimetriaQuadril: Int? = null,

    // Campos de texto
    @SerializedName("observacao")
    var observacao: String? = null,

    // Imagens
    @SerializedName("fotoVisaoLateralEsquerda")
    var fotoVisaoLateralEsquerda: String? = null,

    @SerializedName("fotoVisaoLateralDireita")
    var fotoVisaoLateralDireita: String? = null,

    @SerializedName("fotoVisaoPosterior")
    var fotoVisaoPosterior: String? = null,

    @SerializedName("fotoVisaoAnterior")
    var fotoVisaoAnterior: String? = null,

    // Relacionamento com avaliação
    @SerializedName("avaliacao")
    var avaliacao: AvaliacaoModel? = null
)

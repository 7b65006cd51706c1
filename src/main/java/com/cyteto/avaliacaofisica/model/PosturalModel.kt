package com.cyteto.avaliacaofisica.model

import og.c_2

/**
 * Every parameter has a default, so the class can be built with no arguments; such a model has
 * every boolean finding false and every nullable field null. The two asymmetry fields are Int?
 * rather than Boolean, so they can hold a value beyond yes or no and stay null when unset.
 * Equality and hashCode take in all properties, including the nested avaliacao, so two models with
 * the same findings differ if their avaliacao differs.
 */
data class PosturalModel(
    @c_2("id")
    var id: Int? = null,

    @c_2("anterversaoQuadril")
    var anterversaoQuadril: Boolean = false,

    @c_2("retroversaoQuadril")
    var retroversaoQuadril: Boolean = false,

    @c_2("rotacaoInternaOmbros")
    var rotacaoInternaOmbros: Boolean = false,

    @c_2("retificacaoCervical")
    var retificacaoCervical: Boolean = false,

    @c_2("retificacaoLombar")
    var retificacaoLombar: Boolean = false,

    @c_2("protusaoAbdominal")
    var protusaoAbdominal: Boolean = false,

    // Curvaturas
    @c_2("hiperlordoseCervical")
    var hiperlordoseCervical: Boolean = false,

    @c_2("hiperlordoseLombar")
    var hiperlordoseLombar: Boolean = false,

    @c_2("hipercifoseToracica")
    var hipercifoseToracica: Boolean = false,

    // Pés
    @c_2("pePlano")
    var pePlano: Boolean = false,

    @c_2("peEquino")
    var peEquino: Boolean = false,

    @c_2("peCavo")
    var peCavo: Boolean = false,

    @c_2("peCalcaneo")
    var peCalcaneo: Boolean = false,

    @c_2("genuFlexo")
    var genuFlexo: Boolean = false,

    // Membros Inferiores
    @c_2("genuRecurvado")
    var genuRecurvado: Boolean = false,

    @c_2("genuValgo")
    var genuValgo: Boolean = false,

    @c_2("genuVaro")
    var genuVaro: Boolean = false,

    @c_2("peAduto")
    var peAduto: Boolean = false,

    @c_2("peAbduto")
    var peAbduto: Boolean = false,

    // Escolioses
    @c_2("escolioseCervical")
    var escolioseCervical: Boolean = false,

    @c_2("escolioseToracica")
    var escolioseToracica: Boolean = false,

    @c_2("escolioseLombar")
    var escolioseLombar: Boolean = false,

    // Escapulas
    @c_2("protacaoEscapular")
    var protacaoEscapular: Boolean = false,

    @c_2("retracaoEscapular")
    var retracaoEscapular: Boolean = false,

    @c_2("depressaoEscapular")
    var depressaoEscapular: Boolean = false,

    // Encurtamentos e Assimetrias
    @c_2("peValgo")
    var peValgo: Boolean = false,

    @c_2("peVaro")
    var peVaro: Boolean = false,

    @c_2("encurtamentoTrapezio")
    var encurtamentoTrapezio: Boolean = false,

    @c_2("simetrografo")
    var simetrografo: Boolean = false,

    @c_2("ombrosAssimetrico")
    var ombrosAssimetrico: Int? = null,

    @c_2("assimetriaQuadril")
    var assimetriaQuadril: Int? = null,

    // Campos de texto
    @c_2("observacao")
    var observacao: String? = null,

    // Imagens
    @c_2("fotoVisaoLateralEsquerda")
    var fotoVisaoLateralEsquerda: String? = null,

    @c_2("fotoVisaoLateralDireita")
    var fotoVisaoLateralDireita: String? = null,

    @c_2("fotoVisaoPosterior")
    var fotoVisaoPosterior: String? = null,

    @c_2("fotoVisaoAnterior")
    var fotoVisaoAnterior: String? = null,

    // Relacionamento com avaliação
    @c_2("avaliacao")
    var avaliacao: AvaliacaoModel? = null
)

package com.cyteto.avaliacaofisica.ui.treino

/**
 * Bundle argument keys. Encrypted and plain ids each use their own key.
 */
private const val ID_ENCRYPT = "idEncrypt"
private const val ID = "id"
private const val NOME = "nome"
private const val LINK = "link"
private const val ID_GRUPO = "idGrupo"
private const val ID_GRUPO_ENCRYPT = "idGrupoEncrypt"

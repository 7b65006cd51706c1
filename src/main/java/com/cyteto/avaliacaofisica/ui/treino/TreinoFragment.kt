package com.cyteto.avaliacaofisica.ui.treino

/**
 * Bundle argument keys. Writer and reader must use these same strings.
 */
private const val ARG_ID_ALUNO = "idAluno"
private const val ARG_ID_TREINO = "idTreino"
private const val ARG_ID_TREINO_ENCRYPT = "idTreinoEncrypt"

package com.cyteto.avaliacaofisica.ui.treino

// the fragment initialization parameters
private const val ARG_ID_ALUNO = "idAluno"
private const val ARG_ID_TREINO = "idTreinoEncrypt"

/**
 * Day/month/year date followed by 24-hour hours and minutes.
 */
private const val FORMAT_DATA = "dd/MM/yyyy HH:mm"

package com.cyteto.avaliacaofisica.ui.treino

/**
 * Day/month/year followed by 24-hour hours and minutes.
 */
private const val FORMAT_DATA = "dd/MM/yyyy HH:mm"

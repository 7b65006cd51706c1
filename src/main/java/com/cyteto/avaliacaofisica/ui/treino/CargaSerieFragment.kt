/*
 * Declares two file-private string constants holding "id" and "carga".
 */
package com.cyteto.avaliacaofisica.ui.treino

private const val ID = "id"
private const val CARGA = "carga"

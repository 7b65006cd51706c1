/*
 * Navigates from the student screen to the plans destination when the user confirms the upgrade
 * dialog shown by handleBadRequest.
 */
package com.cyteto.avaliacaofisica.ui.aluno

import com.cyteto.avaliacaofisica.R
import com.afollestad.materialdialogs.MaterialDialog
import androidx.navigation.fragment.NavHostFragment

internal class PlanosNavigationCallback(private val fragment: AlunoFragment) : (MaterialDialog) -> Unit {
	override fun invoke(actionYes: MaterialDialog) {
		val navController = NavHostFragment.findNavController(fragment)
		navController.navigate(R.id.action_aluno_fragment_to_nav_planos)
	}
}

/*
 * Confirmation action for the send-access success dialog: if the fragment is still attached, it
 * hides the loader and pops back.
 */
package com.cyteto.avaliacaofisica.ui.aluno

import com.afollestad.materialdialogs.MaterialDialog
import app.dialog2.LoadingHolder
import androidx.navigation.fragment.NavHostFragment

internal class ReturnOnOkCallback(private val fragment: AlunoFragment) : (MaterialDialog) -> Unit {
	override fun invoke(actionOK: MaterialDialog) {
		if (fragment.isAdded()) {
			LoadingHolder.hide()
			val navController = NavHostFragment.findNavController(fragment)
			navController.popBackStack()
		}
	}
}

package com.cyteto.avaliacaofisica.ui.aluno

import app.dialog.ui.DialogAction
import app.dialog2.LoadingHolder
import navigation.NavigationHelper

/**
 * Closes the loading dialog left by sendAccessEmail, then goes back while attached.
 */
internal class ReturnOnOkCallback(private val fragment: AlunoFragment) : (DialogAction) -> Unit {
	override fun invoke(actionOK: DialogAction) {
		if (fragment.isAdded()) {
			LoadingHolder.hide()
			val navController = NavigationHelper.navController(fragment)
			navController.popBackStack()
		}
	}
}

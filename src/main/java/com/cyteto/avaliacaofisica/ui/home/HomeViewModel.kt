package com.cyteto.avaliacaofisica.ui.home

import androidx.lifecycle.ViewModel

/** The student home's ViewModel: HomeAlunoFragment only creates it. */
class HomeViewModel : ViewModel()

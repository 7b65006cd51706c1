package com.cyteto.avaliacaofisica.ui.avaliacao

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.navigation.fragment.findNavController
import app.repository.AlunoDao
import com.cyteto.avaliacaofisica.R
import com.cyteto.avaliacaofisica.model.AlunoModel
import com.cyteto.custom.components.util.Base64Util
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView

private const val ARG_ID_ALUNO = "idAluno"
private const val ARG_ID_ALUNO_ENCRYPT = "idAlunoEncrypt"

/**
 * A simple [Fragment] subclass.
 * Use the [ListaAvaliacoesAlunoFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class ListaAvaliacoesAlunoFragment : Fragment(), ListaAvaliacoesAlunoPresenter.OnSetListener, app.common.ImageCallback {
    private var idAluno: Long? = null
    private var idAlunoEncrypt: Array<String>? = null
    var rootView: View? = null
    private var mPresenter: ListaAvaliacoesAlunoPresenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // As in the other fragments, getLong gives 0 when only the array was supplied.
            idAluno = it.getLong(ARG_ID_ALUNO)
            // Given only the numeric id (newInstance(Long), openInstance), the pair is the stored student's.
            idAlunoEncrypt = it.getStringArray(ARG_ID_ALUNO_ENCRYPT) ?: AlunoDao.create().findById(idAluno!!)?.let { a -> a.d?.let { arrayOf(it, a.v!!) } }
        }
        // The toolbar and bottom bar are hidden while this list is shown. Item 0 of the bottom bar
        // is checked before hiding, so it is already selected if the bar is shown again.
        activity?.findViewById<Toolbar>(R.id.toolbar)?.visibility = View.GONE

        activity?.findViewById<BottomNavigationView>(R.id.nav_sub)?.menu?.getItem(0)?.isChecked = true
        activity?.findViewById<BottomNavigationView>(R.id.nav_sub)?.visibility = View.GONE

        activity?.window?.navigationBarColor = Color.BLACK
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Stays null when the student is not stored on the device or the array has fewer
        // than two entries. The !! or the index then throws, the catch clears the value and the
        // presenter receives null.
        var encriptAluno: String?
        try {
            Log.e("Decrypt id Aluno", idAlunoEncrypt!![0])
            Log.e("Decrypt id Client", idAlunoEncrypt!![1])
            // The two parts are joined with a comma, e.g. ["a", "b"] becomes fixUrlEncrypt("a") +
            // "," + fixUrlEncrypt("b").
            encriptAluno = Base64Util.fixUrlEncrypt(idAlunoEncrypt!![0]) + "," + Base64Util.fixUrlEncrypt(idAlunoEncrypt!![1])
        } catch (e: Exception) {
            e.printStackTrace()
            encriptAluno = null
        }

        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_avaliacoes, container, false)
        // The presenter is created after inflation and is rebuilt with each new view.
        mPresenter = ListaAvaliacoesAlunoPresenter(this)
        mPresenter?.init(encriptAluno)


        return rootView!!
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param idAluno id of the student whose assessments are listed.
         * @return A new instance of fragment ListaAvaliacoesAlunoFragment.
         */
        @JvmStatic
        fun newInstance(idAluno: Long) =
                ListaAvaliacoesAlunoFragment().apply {
                    arguments = Bundle().apply {
                        putLong("idAluno", idAluno)

                    }
                }

        @JvmStatic
        fun newInstance(idEncrypt: Array<String>) =
                ListaAvaliacoesAlunoFragment().apply {
                    arguments = Bundle().apply {
                        putStringArray("idAlunoEncrypt", idEncrypt)
                    }
                }

        fun openInstance(fragmentManager: FragmentManager, alunoModel: AlunoModel) {
            // Create a new Fragment to be placed in the activity layout
            val childFragment = ListaAvaliacoesAlunoFragment.newInstance(alunoModel.id)

            // Replace the content of the main navigation host
            val transaction: FragmentTransaction = fragmentManager.beginTransaction()
            transaction.replace(R.id.nav_host_fragment_main, childFragment, "ListaAvaliacoesAlunoFragment")
            transaction.addToBackStack("ListaAvaliacoesAlunoFragment")
            transaction.commit()

        }

        fun openInstance(fragmentManager: FragmentManager, idAluno: Array<String>) {
            // Create a new Fragment to be placed in the activity layout
            val childFragment = ListaAvaliacoesAlunoFragment.newInstance(idAluno)

            // Replace the content of the main navigation host
            val transaction: FragmentTransaction = fragmentManager.beginTransaction()
            transaction.replace(R.id.nav_host_fragment_main, childFragment, "ListaAvaliacoesAlunoFragment")
            transaction.addToBackStack("ListaAvaliacoesAlunoFragment")
            transaction.commit()

        }
    }

    override fun setOnBackClickListener() {
        // Checks the third drawer item so the highlight matches the assessment list the user
        // returns to.
        if (activity?.findViewById<NavigationView>(R.id.nav_view)?.menu?.getItem(2)?.isChecked == false) {
            activity?.findViewById<NavigationView>(R.id.nav_view)?.menu?.getItem(2)?.isChecked = true
        }
        findNavController().navigate(R.id.nav_avaliacoes)
    }

    // The adapter's retry row asks for the list again.
    override fun onLoadComplete() {
        mPresenter?.load()
    }
}

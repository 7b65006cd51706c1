/*
 * Shows a dialog for adding or editing one header text and reports the result to a listener.
 * newInstance packs the text and an optional position into the arguments, and onCreate reads them
 * back. onViewCreated fills the field and wires the buttons. Save and delete go to the listener
 * passed to setListener, then close the dialog.
 */
package app.copy.workout

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.cyteto.avaliacaofisica.R
import android.widget.Button
import app.dialog2.DialogHolder as DialogHelpers
import com.google.android.material.textfield.TextInputLayout

class HeaderEditFragment : DialogFragment() {


    companion object {
        /**
         * Passing a null position leaves the key out, so onCreate reads null and the header is
         * treated as new.
         */
        fun newInstance(position: Int?, cabecalho: String?): HeaderEditFragment {
            return HeaderEditFragment().apply {
                arguments = Bundle().apply {
                    putString("cabecalho", cabecalho) // Passa o cabeçalho para ser editado
                    if (position != null) {
                        putInt("position", position)
                    }
                }
            }
        }
    }

    // Interface de eventos
    interface HeaderListener {
        fun onHeaderSaved(position: Int?, header: String) // Salvar alterações
        fun onHeaderDeleted(position: Int) // Excluir o cabeçalho
    }

    private var listener: HeaderListener? = null
    /**
     * The -1 holds only until onCreate replaces it, which happens when arguments exist.
     */
    private var position: Int? = -1 // Valor padrão da posição
    private var headerText: String? = null
    /**
     * Each of these getters looks the view up again on every access and goes through requireView.
     * They therefore work only between onViewCreated and onDestroyView.
     */
    private val btExcluir get() = requireView().findViewById<Button>(R.id.btExcluir)
    private val cabecalho get() = requireView().findViewById<TextInputLayout>(R.id.cabecalho)
    private val btOk get() = requireView().findViewById<Button>(R.id.btOk)
    private val btCancel get() = requireView().findViewById<Button>(R.id.btCancel)

    /**
     * The listener is not kept in the arguments, so the caller sets it after creating the
     * fragment.
     */
    fun setListener(listener: HeaderListener?) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            headerText = it.getString("cabecalho")
            // No position stored (a new header from newInstance(null, ...)) arrives here as null,
            // not as getInt's 0, so a new header is told apart from editing row 0.
            position = if (it.containsKey("position")) it.getInt("position") else null // Recuperar a posição
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_cabecalho, container, false)
    }

    override fun onStart() {
        super.onStart()
        // The layout is set in onStart because the dialog's window exists by then. It makes the
        // dialog full width and as tall as its content.
        dialog?.window?.apply {
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // Iniciar com o botão Excluir desativado
        btExcluir.isEnabled = false

        // Se for edição, preenche o campo
        headerText?.let {
            cabecalho.editText?.setText(it)
            // Delete is offered only when header text was passed in, meaning an existing header is
            // being edited.
            btExcluir.isEnabled = true // Habilita o botão de excluir no modo de edição
            btExcluir.setOnClickListener { v -> showDeleteConfirmation(this@HeaderEditFragment, v) }
        }

                btOk.setOnClickListener {
            onSaveClick(this@HeaderEditFragment, it)
        }
        btCancel.setOnClickListener {
            onCancelClick(this@HeaderEditFragment, it)
        }

    }
    private fun showDeleteConfirmation(fragment : HeaderEditFragment, view: View) {
        // The delete is reported and the dialog dismissed only inside the confirmation callback.
        // With no listener set, the dialog stays open.
        DialogHelpers.showConfirm(requireContext(), "Atenção!!!", "Deseja realmente excluir o cabeçalho?", { result ->
            fragment.listener?.let{headerListener->
                headerListener.onHeaderDeleted(fragment.position!!)
                fragment.dismiss()
            }
        })
    }

    private fun onCancelClick(fragment: HeaderEditFragment, view: View) {
        fragment.dismiss()
    }

    // Ação quando o botão Salvar é clicado
    private fun onSaveClick(fragment: HeaderEditFragment, view: View) {
        // The position may be null, which lets the receiver tell adding from editing. The dialog
        // closes whether or not a listener is set.
        fragment.listener?.onHeaderSaved(fragment.position, fragment.cabecalho?.editText?.text.toString())
        fragment.dismiss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}

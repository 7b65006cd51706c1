/*
 * Shows a dialog of report checkboxes. When the emit button is pressed, it passes the codes of the
 * checked sections to a listener set by newInstance, then dismisses itself. Each checked box adds
 * one fixed string code. An empty selection opens a warning dialog and leaves this dialog open.
 * The cancel button dismisses without calling the listener.
 */
package com.cyteto.avaliacaofisica.ui.avaliacao.rel

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import androidx.fragment.app.DialogFragment
import com.cyteto.avaliacaofisica.R
import com.cyteto.custom.components.dialog.DialogUtil

class RelDialogFragment : DialogFragment() {

    interface DialogListener{
        fun onFinishDialog(listSelected: Array<String>)
    }

    /**
     * Held only in this field and not in the arguments bundle, so a fragment the system recreates
     * starts with it null; the emit button then returns without reading the boxes.
     */
    var dialogListener: DialogListener?= null
    companion object {
        @JvmStatic fun newInstance(dialogListener: DialogListener) : RelDialogFragment {
            val fragment = RelDialogFragment()
            fragment.dialogListener = dialogListener
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.fragment_rel_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<Button>(R.id.btCancelar).setOnClickListener {
            dismiss()
        }

        view.findViewById<Button>(R.id.btEmitir).setOnClickListener {
            val listener = dialogListener ?: return@setOnClickListener

            // Codes follow the fixed order in which the boxes are read below, not the order they
            // were ticked; ticking Fotos and then Anamnese gives [anamnese, fotos].
            val listSelected = mutableListOf<String>()
            val ckAnamnese = view.findViewById<CheckBox>(R.id.ckAnamnese)
            if (ckAnamnese.isChecked){
                listSelected.add("anamnese")
            }

            val ckComposicao = view.findViewById<CheckBox>(R.id.ckComposicao)
            if (ckComposicao.isChecked){
                listSelected.add("compCorp")
            }

            val ckPerimetros = view.findViewById<CheckBox>(R.id.ckPerimetros)
            if (ckPerimetros.isChecked){
                listSelected.add("perimetros")
            }

            val ckVO2Max = view.findViewById<CheckBox>(R.id.ckVO2Max)
            if (ckVO2Max.isChecked){
                listSelected.add("vo2Max")
            }

            val ckNeuromuscular = view.findViewById<CheckBox>(R.id.ckNeuromuscular)
            if (ckNeuromuscular.isChecked){
                listSelected.add("neuro")
            }

            val ckFotos = view.findViewById<CheckBox>(R.id.ckFotos)
            if (ckFotos.isChecked){
                listSelected.add("fotos")
            }

            val ckPostural = view.findViewById<CheckBox>(R.id.ckPostural)
            if (ckPostural.isChecked){
                listSelected.add("postural")
            }

            // With nothing checked the warning is shown and the dialog stays up, so the listener
            // is never called with an empty array.
            if ( listSelected.isEmpty() ){
                val context = requireContext()

                DialogUtil.showWarningDialog(
                    context = context,
                    "Campo Obrigatório",
                    "É obrigatório selecionar pelo menos 1 relátório para emitir."
                )
                return@setOnClickListener
            }

            // The listener is called before dismiss, while the fragment is still attached.
            listener.onFinishDialog( listSelected.toTypedArray()  )
            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs in onStart because the dialog's window exists by then. The width fills the parent
        // and the height wraps the inflated layout.
        dialog?.window?.setLayout(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }


}

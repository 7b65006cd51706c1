/*
 * Presents a full-width dialog of report checkboxes and passes the chosen report keys to a
 * ReportListener. The layout is inflated in onCreateView, the cancel and confirm buttons are wired
 * in onViewCreated, and onStart widens the window once the dialog exists. Confirming collects a
 * key for each ticked box in a fixed order. An empty selection shows a persistent warning and
 * keeps the fragment open; otherwise the listener gets the keys and the fragment dismisses.
 */
package app.report

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import androidx.fragment.app.DialogFragment
import app.dialog2.DialogHolder
import com.cyteto.avaliacaofisica.R

class ReportDialogFragment : DialogFragment() {
    private var listener: ReportListener? = null

    companion object ReportDialogFactory {
        /**
         * The listener is set on the new instance directly rather than passed through arguments.
         */
        fun newInstance(dialogListener: ReportListener) = ReportDialogFragment().apply {
            setListener(dialogListener)
        }
    }

    interface ReportListener {
        /**
         * Receives a non-empty array of distinct keys in checkbox order.
         */
        fun onReportsSelected(reports: Array<String>)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = inflater.inflate(R.layout.fragment_rel_dialog, container, false)

    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<Button>(R.id.cancelButton).setOnClickListener { onCancelClicked(it) }
        requireView().findViewById<Button>(R.id.confirmButton).setOnClickListener { onConfirmClicked(it) }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = super.onCreateDialog(savedInstanceState)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun setListener(listener: ReportListener?) {
        this.listener = listener
    }

    private fun onCancelClicked(view: View) {
        dismiss()
    }

    private fun onConfirmClicked(view: View) {
        // Without a listener, confirming does nothing and the dialog stays open.
        val listener = this.listener ?: return
        // Keys follow the checkbox order below; for example, ticking fotos and anamnese yields
        // anamnese, fotos.
        val reports = arrayListOf<String>()
        if (requireView().findViewById<CheckBox>(R.id.anamneseCheckBox).isChecked) {
            reports.add("anamnese")
        }
        if (requireView().findViewById<CheckBox>(R.id.compCorpCheckBox).isChecked) {
            reports.add("compCorp")
        }
        if (requireView().findViewById<CheckBox>(R.id.perimetrosCheckBox).isChecked) {
            reports.add("perimetros")
        }
        if (requireView().findViewById<CheckBox>(R.id.vo2MaxCheckBox).isChecked) {
            reports.add("vo2Max")
        }
        if (requireView().findViewById<CheckBox>(R.id.neuroCheckBox).isChecked) {
            reports.add("neuro")
        }
        if (requireView().findViewById<CheckBox>(R.id.fotosCheckBox).isChecked) {
            reports.add("fotos")
        }
        if (requireView().findViewById<CheckBox>(R.id.posturalCheckBox).isChecked) {
            reports.add("postural")
        }
        if (reports.isEmpty()) {
            // showPersistent ignores this if its previous warning is still visible.
            DialogHolder.showPersistent(requireContext(), "Campo Obrigatório", "É obrigatório selecionar pelo menos 1 relátório para emitir.")
            return
        }

        listener.onReportsSelected(reports.toTypedArray())
        dismiss()
    }
}

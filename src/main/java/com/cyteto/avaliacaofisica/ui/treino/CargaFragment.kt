/*
 * Shows a dialog that edits one item's load value ("carga") and returns the result through
 * CargaDialogListener. newInstance packs the optional item id and the starting text into the
 * arguments, and onCreate unpacks them. onViewCreated pre-fills the field and wires the close and
 * save buttons. Saving reports the item id, the typed text and the apply-to-all checkbox to the
 * listener given to setCargaDialogListener, then dismisses. With no listener set, saving only
 * closes the dialog.
 */
package com.cyteto.avaliacaofisica.ui.treino

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import androidx.fragment.app.DialogFragment
import com.cyteto.avaliacaofisica.R
import com.google.android.material.textfield.TextInputLayout

class CargaFragment : DialogFragment() {
    private var carga: String? = null
    private var itemId: Long? = 0

    private var cargaDialogListener: CargaDialogListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            carga = it.getString("carga")
            // getLong returns 0 when "id" was never put, so a missing key is read as a null
            // itemId, as passed to newInstance.
            itemId = if (it.containsKey("id")) it.getLong("id") else null
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_carga_serie, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if(carga != null){
            requireView().findViewById<TextInputLayout>(R.id.txtCarga).editText?.setText(carga)
        }
        requireView().findViewById<Button>(R.id.btFechar).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }
        })

        requireView().findViewById<Button>(R.id.btSalvar).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if(cargaDialogListener != null){
                    // The text is passed as typed, with no validation, so an empty field yields an
                    // empty string; the checkbox state becomes aplicarTodos.
                    cargaDialogListener!!.salvarCarga(itemId, requireView().findViewById<TextInputLayout>(R.id.txtCarga)?.editText?.text.toString(), requireView().findViewById<CheckBox>(R.id.ckAplicarTodos).isChecked)
                }
                dismiss()
            }
        })
    }

    override fun onStart() {
        super.onStart()
        // This runs in onStart, after the dialog window exists, so the dialog spans the full
        // screen width and wraps its content height.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    fun setCargaDialogListener(cargaDialogListener: CargaDialogListener?) {
        this.cargaDialogListener = cargaDialogListener
    }

    interface CargaDialogListener {
        fun salvarCarga(id: Long?, carga: String, aplicarTodos: Boolean = false)
    }

    companion object {
        @JvmStatic
        fun newInstance(itemId: Long?, carga: String?): CargaFragment{
            val fragment = CargaFragment()
            val args = Bundle()
            args.putString("carga", carga)
            // A null itemId leaves the key out of the bundle, and onCreate turns that back into
            // null through containsKey.
            itemId?.let { args.putLong("id", it) }
            fragment.arguments = args
            return fragment
        }
    }

}

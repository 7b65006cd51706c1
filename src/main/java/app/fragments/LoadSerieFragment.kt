/*
 * Shows a small dialog for editing one item's carga text and marcado checkbox, and reports the
 * result to a listener the caller supplies. create packs the id and carga into arguments, onCreate
 * unpacks them, and onViewCreated pre-fills the text and wires the buttons. Save calls the
 * listener if one is set and then always dismisses; cancel only dismisses.
 */
package app.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import com.cyteto.avaliacaofisica.R
import com.google.android.material.textfield.TextInputLayout

class LoadSerieFragment : androidx.fragment.app.DialogFragment() {
    private var cargaName: String? = null
    /**
     * Stays 0 rather than null whenever arguments are set, because onCreate reads it with getLong,
     * which returns 0 when create got a null id.
     */
    private var itemId: Long? = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            cargaName = it.getString(CARGA_NAME)
            itemId = it.getLong(ITEM_ID)
        }
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_carga_serie, container, false)
    }

    override fun onStart() {
        super.onStart()

        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if(cargaName != null) {
            view.findViewById<TextInputLayout>(R.id.cargaInput).editText?.setText(cargaName!!)
        }
        view.findViewById<Button>(R.id.cancelButton).setOnClickListener(this::onCancelClick)

        view.findViewById<Button>(R.id.saveButton).setOnClickListener(this::onSaveClick)
    }

    private fun onCancelClick(view: View) {
        dismiss()
    }

    private fun onSaveClick(view: View?) {
        if(saveListener != null) {
            // The checkbox starts in its layout default, since its state is never read from
            // arguments.
            saveListener!!.onSave(itemId, this.view?.findViewById<TextInputLayout>(R.id.cargaInput)?.editText?.text.toString(), requireView().findViewById<CheckBox>(R.id.marcadoCheckBox).isChecked)
        }
        dismiss()
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    companion object {
        const val CARGA_NAME = "carga"
        const val ITEM_ID = "id"

        /**
         * A null id is left out of the bundle. A null carga is stored but skipped in
         * onViewCreated, so the text field stays as laid out.
         */
        fun create(id: Long?, carga: String?) : LoadSerieFragment {
            val fragment = LoadSerieFragment()
            val bundle = Bundle();
            bundle.putString(CARGA_NAME, carga);

            if(id != null) {
                bundle.putLong(ITEM_ID, id);
            }

            fragment.arguments = bundle;
            return fragment
        }
    }

    interface SaveListener {
        fun onSave(itemId: Long?, carga: String, marcado: Boolean);
    }

    /**
     * The listener is not kept in arguments or saved state, so after recreation it is null until
     * setSaveListener is called again, and save then only dismisses.
     */
    private var saveListener: SaveListener? = null;

    public fun setSaveListener(saveListener: SaveListener?) {
        this.saveListener = saveListener
    }
}

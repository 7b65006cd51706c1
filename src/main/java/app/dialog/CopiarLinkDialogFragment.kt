/*
 * Shows a dialog that fetches a registration link from the server and lets the user copy it to the
 * clipboard. Every onResume calls loadLink. On a 200 reply, loadLink stores the body's link entry,
 * marks it loaded, shows it in the message view and unveils. Failures and other codes unveil the
 * layout and pass to ErrorHandler with a retry that calls loadLink again. onCopyClick copies,
 * shows a toast and dismisses only after a link has arrived; before that, a tap does nothing.
 */
package app.dialog

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import app.api.ApiFactory
import app.common.ShareHelper as ErrorHandler
import app.common.SessionStore
import app.ui.callbacks.RetryCallback
import com.cyteto.avaliacaofisica.R
import com.skydoves.androidveil.VeilLayout
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import androidx.fragment.app.DialogFragment

class CopiarLinkDialogFragment : DialogFragment() {
    /**
     * Starts as placeholder text. The copy action copies it only once a link has loaded.
     */
    private var link: String? = "Carregando link, aguarde..."

    /**
     * True only after a 200 reply whose body had a non-null link entry.
     */
    private var linkLoaded = false

    private fun loadLink() {
        view?.findViewById<VeilLayout>(R.id.veil)?.veil()
        // Builds the header from the raw token with a Bearer prefix, where the activation dialog
        // reads authorizationHeader instead.
        val authorization = "Bearer " + SessionStore.getInstance(context!!).token
        val retry = object : RetryCallback {
            override fun onRetry() {
                loadLink()
            }
        }

        val call = ApiFactory.alunoService
            .getCadastroLink(authorization)
        call.enqueue(object : Callback<MutableMap<String?, String?>> {
            override fun onFailure(call: Call<MutableMap<String?, String?>>, t: Throwable) {
                view?.findViewById<VeilLayout>(R.id.veil)?.unVeil()
                if (isAdded) {
                    requireActivity().runOnUiThread {
                        ErrorHandler.showLoadError(requireContext(), retry)
                    }
                }
            }

            override fun onResponse(
                call: Call<MutableMap<String?, String?>>,
                response: Response<MutableMap<String?, String?>>
            ) {
                if (response.code() != 200) {
                    view?.findViewById<VeilLayout>(R.id.veil)?.unVeil()
                    if (isAdded) {
                        requireActivity().runOnUiThread {
                            ErrorHandler.handleError(
                                requireContext(),
                                response,
                                retry
                            )
                        }
                    }
                    return
                }

                val responseBody = response.body()
                val link = responseBody?.get("link")
                this@CopiarLinkDialogFragment.link = link
                // A 200 reply without a link entry leaves linkLoaded false and the message view
                // empty, so copying stays inactive.
                this@CopiarLinkDialogFragment.linkLoaded = link != null
                view?.findViewById<TextView>(R.id.message)?.setText(link)

                view?.findViewById<VeilLayout>(R.id.veil)?.unVeil()
            }
        })
    }

    /**
     * Replaces the primary clip with a plain-text clip; the first argument is only the clip's
     * label, not its content.
     */
    private fun copyToClipboard(context: Context, text: String) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("Copiado para área de transferência", text)
        clipboard.setPrimaryClip(clip)
    }

    private fun onCopyClick() {
        val loadedLink = link
        // Both checks are needed: link starts as non-null placeholder text, so a null check alone
        // would let the placeholder be copied.
        if (!linkLoaded || loadedLink == null) {
            return
        }
        copyToClipboard(requireContext(), loadedLink)
        Toast.makeText(requireContext(), "Link copiado para área de transferência", Toast.LENGTH_LONG).show()
        dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.dialog_fragment_copiar_link,
            container,
            false
        )
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning to the dialog veils it and fetches the link again.
        loadLink()
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Shows the placeholder, or a link already loaded, and veils the layout until loadLink
        // unveils it.
        view.findViewById<TextView>(R.id.message)?.text = link
        view.findViewById<VeilLayout>(R.id.veil)?.veil()

        view.findViewById<Button>(R.id.copy_button)?.setOnClickListener {
            onCopyClick()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Takes no arguments; all of the dialog's state comes from the link request.
         */
        fun newInstance(): CopiarLinkDialogFragment {
            return CopiarLinkDialogFragment()
        }
    }
}

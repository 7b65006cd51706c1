/*
 * Shows PDF bytes one page at a time through PdfRendererBasicViewModel and shares the file from
 * the menu. onCreate reads the bytes, report type and email from the arguments. onViewCreated
 * builds the view model from those bytes and observes its LiveData for the title, page bitmap and
 * button states. The previous and next buttons call back into the view model. Sharing uses the
 * view model's fileShared file, so it needs the view to have been created first.
 */
package com.cyteto.avaliacaofisica.ui.avaliacao.rel

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment

import com.cyteto.avaliacaofisica.R

class PdfRendererBasicFragment : Fragment() {

    /**
     * Assigned in onViewCreated; the menu and the click listener read it.
     */
    private var pdfViewModel: PdfRendererBasicViewModel? = null
    private var pdfBytes: ByteArray? = null
    /**
     * getInt returns 0 when TIPO is absent, so a missing type gives the physical-assessment texts.
     */
    private var tipo: Int? = 0
    private var email: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = arguments
        if (arguments != null) {
            pdfBytes = arguments.getByteArray("PDF_BYTE")
            tipo = arguments.getInt("TIPO")
            email = arguments.getString("email")
        }
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.viewer_rel, menu)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.pdf_renderer_basic_fragment, container, false)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if(item.itemId == R.id.menuCompartilhar){
            val context = requireContext()
            // The authority is the package name plus ".provider", which must match a FileProvider
            // registered under that name.
            val apkURI =  FileProvider.getUriForFile(
                context, context.applicationContext
                    .packageName + ".provider", pdfViewModel?.fileShared!!
            )
            val intent = Intent()
            intent.action = Intent.ACTION_SEND
            // Lets the receiving app read the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.type = requireActivity().contentResolver.getType(apkURI)
            // EXTRA_EMAIL expects a String array, not a single String.
            if(email != null) intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(email) as Array<String>)
            // Tipo 0 é avaliação física; os demais são treino
            intent.putExtra(
                Intent.EXTRA_TEXT,
                if(tipo == 0) "Segue em anexo o relatório da sua avaliação física"
                else "Segue em anexo o relatório do treino"
            )
            intent.putExtra(Intent.EXTRA_SUBJECT,if(tipo == 0) "Relatório Avaliação Física" else "Relatório Treino")
            intent.putExtra(Intent.EXTRA_STREAM, apkURI)
            startActivity(Intent.createChooser(intent, "Compartilhar com"))
        }
        else{
            // Any other item, including home/up, behaves as back.
            requireActivity().onBackPressed()
        }
        // Returns true for every item, so none is passed on for further handling.
        return true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val image = view.findViewById<ImageView>(R.id.image)
        val prev = view.findViewById<Button>(R.id.previous)
        val next = view.findViewById<Button>(R.id.next)
        // A fresh view model is built on each view creation from the argument bytes, which must be
        // present.
        val viewModel = PdfRendererBasicViewModel(requireActivity().application, pdfBytes!!)

        pdfViewModel = viewModel

        viewModel.pageInfo.observe(viewLifecycleOwner) { pageInfo ->
            if (pageInfo == null) return@observe
            activity?.apply {
                this as AppCompatActivity
                // The page index is zero-based, so index 0 of 5 pages is shown as 1 and 5.
                this.supportActionBar?.title = this@PdfRendererBasicFragment.getString(R.string.app_name_with_index, pageInfo.index + 1, pageInfo.count)
            }
        }
        viewModel.pageBitmap.observe(viewLifecycleOwner) { bitmap ->
                image.setImageBitmap(bitmap)
        }
        viewModel.previousEnabled.observe(viewLifecycleOwner) { enabled ->
                prev.isEnabled = enabled!!
        }
        viewModel.nextEnabled.observe(viewLifecycleOwner) { enabled ->
                next.isEnabled = enabled!!
        }
        prev.setOnClickListener(clickListener)
        next.setOnClickListener(clickListener)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * One listener serves both buttons and dispatches on the view id.
     */
    private val clickListener = View.OnClickListener { view ->
        when (view.id) {
            R.id.next -> pdfViewModel?.showNext()
            R.id.previous -> pdfViewModel?.showPrevious()
        }
    }
}

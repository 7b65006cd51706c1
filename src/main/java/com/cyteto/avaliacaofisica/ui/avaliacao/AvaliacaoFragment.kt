/*
 * Runs the screen for creating, showing and deleting one physical evaluation of a student. When
 * the view is created, it loads the evaluation, the student or both from the REST API and fills
 * the form from the returned models. The requests use URL-decoded encrypted id pairs taken from
 * the fragment arguments. Saving validates the two date fields, copies the form into an
 * AvaliacaoModel, posts it and mirrors the reply into the local DAOs and session counters;
 * deleting mirrors the removal the same way. Whether avaliacaoKeys is null picks the mode: a new
 * evaluation shows only the start button, while a saved one shows section rows that navigate to
 * sub-screens with the evaluation ids in a Bundle.
 */
package com.cyteto.avaliacaofisica.ui.avaliacao

import android.app.DatePickerDialog
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.navigation.Navigation
import androidx.navigation.fragment.findNavController

import app.api.ApiFactory
import app.ui.callbacks.RetryCallback
import app.common.ShareHelper
import app.common.DateUtils
import app.dialog2.DialogHolder
import app.dialog2.LoadingHolder
import app.common.SessionStore
import format.DrawableEvent
import app.image.BitmapDecoder
import app.image.ImageEncoder
import app.repository.AlunoDao
import app.repository.AvaliacaoDao

import com.cyteto.avaliacaofisica.R
import com.cyteto.avaliacaofisica.model.AlunoModel
import com.cyteto.avaliacaofisica.model.AvaliacaoModel
import com.cyteto.custom.components.text.DateEditText
import com.google.android.material.textfield.TextInputLayout

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import java.net.URLDecoder
import java.text.ParseException
import java.util.Calendar

/**
 * State lives in fields rather than in the view, so the loaded models and the dataLoaded flag
 * outlive a view that is destroyed and recreated, for example when coming back from a section
 * screen.
 */
class AvaliacaoFragment : Fragment() {

    /**
     * Encrypted id pair of the evaluation; only elements 0 and 1 are read, URL-decoded and sent as
     * the two route values. Null means a new, unsaved evaluation, and a successful first save
     * fills it from the server reply.
     */
    private var avaliacaoKeys: Array<String>? = null
    /**
     * Encrypted id pair of the student, read only by loadAvaliacao; when null, the student request
     * is not made.
     */
    private var alunoKeys: Array<String>? = null
    /**
     * Model that the form shows and edits. It comes from the GET reply, or fillModelFromForm
     * creates it with id 0 when absent. It receives the server id after the first save.
     */
    private var avaliacao: AvaliacaoModel? = null
    /**
     * Student loaded from the API; fillModelFromForm attaches it to the evaluation only when it is
     * non-null.
     */
    private var aluno: AlunoModel? = null
    /**
     * Set after a successful load so that onViewCreated refills the form from memory instead of
     * calling the API again.
     */
    private var dataLoaded: Boolean = false
    /**
     * Kept so that the delete entry can be shown after a new evaluation is saved, without
     * rebuilding the menu.
     */
    private var deleteMenuItem: MenuItem? = null

    /**
     * Calls the API to delete the current evaluation.
     */
    private fun deleteAvaliacao() {
        val context = requireContext()

        // Every branch of both callbacks hides this loading dialog; a retry calls this method
        // again, which shows it anew.
        LoadingHolder.show(context)

        val session = SessionStore.getInstance(context)
        // Uses the session's prepared authorization header, whereas loadAvaliacao builds a Bearer
        // string from the raw token.
        val authorization = session.authorizationHeader

        // URL-decode IDs para usá-los na rota
        val d = URLDecoder.decode(avaliacaoKeys!![0], "utf-8")
        val v = URLDecoder.decode(avaliacaoKeys!![1], "utf-8")

        // 1) cria o Call na variável
        val call = ApiFactory.avaliacaoService
            .deleteAvaliacao(authorization, d, v)

        // 2) cria o RetryCallback que refaz a mesma deleção
        val retryCb = object : RetryCallback {
            // A retry repeats the whole method, including reading avaliacaoKeys again, so the keys
            // must still be set when the user retries.
            override fun onRetry() {
                deleteAvaliacao()
            }
        }

        // 3) enfileira o Callback<Any> sobre o Call<Any>
        call.enqueue(object : Callback<Map<String, String>> {
            // Network or conversion failure: no local data has been touched, so the local cache
            // and counters still describe the evaluation as existing.
            override fun onFailure(call: Call<Map<String, String>>, error: Throwable) {
                LoadingHolder.hide()
                // requireContext and requireActivity throw when the fragment is detached, hence
                // the isAdded guard before showing the error dialog.
                if (isAdded) {
                    requireActivity().runOnUiThread {
                        ShareHelper.showLoadError(requireContext(), retryCb)
                    }
                }
            }

            override fun onResponse(call: Call<Map<String, String>>, response: Response<Map<String, String>>) {
                // Only status 200 counts as success. Any other code, including other 2xx codes,
                // goes to handleError with the retry callback and leaves local data unchanged.
                if (response.code() != 200) {
                    LoadingHolder.hide()
                    if (isAdded) {
                        requireActivity().runOnUiThread {
                            ShareHelper.handleError(requireContext(), response, retryCb)
                        }
                    }
                    return
                }


                LoadingHolder.hide()

                // The delete response body is read as a string map. A null body yields no
                // dateRemove.
                val dateRemove = response.body()?.get("dateRemove")
                // The removal time becomes the student's last evaluation update, parsed with the
                // "yyyy-MM-dd HH:mm" pattern. A missing key leaves null, which then clears
                // lastUpdateAvaliacoes on the cached student.
                val lastAvaliacaoUpdate = dateRemove?.let {
                    DateUtils.parseDate(it, "yyyy-MM-dd HH:mm")
                }

                // These local updates run before the isAdded check, so the cache and counters
                // change even if the user has already left the screen.
                val avaliacaoDao = AvaliacaoDao.create()
                avaliacaoDao.deleteById(avaliacao!!.id!!)

                // The session's evaluation count drops by one to follow the server-side removal.
                session.totalEvaluations--

                val alunoDao = AlunoDao.create()
                // Expects this evaluation's student to be in the local store; its evaluation count
                // goes down by one, e.g. 3 becomes 2, and the record is saved back.
                val aluno = alunoDao.findById(avaliacao!!.aluno!!.id)!!
                aluno.lastUpdateAvaliacoes = lastAvaliacaoUpdate
                aluno.totalAvaliacoes = aluno.totalAvaliacoes - 1
                alunoDao.save(aluno)

                // Only UI work remains past this point, and that needs an attached fragment.
                if (!isAdded) return

                Toast.makeText(context, "Avaliação excluída com sucesso.", Toast.LENGTH_LONG).show()
                // Returns to the previous screen, since this evaluation no longer exists.
                this@AvaliacaoFragment.findNavController().navigateUp()
            }
        })
    }

    /**
     * Toggles the buttons between the state of a new evaluation and the state of an existing one.
     */
    private fun updateButtonsVisibility(isOnline: Boolean) {
        // Called with true for a new evaluation (avaliacaoKeys null) and with false once one
        // exists. In this false branch the main button is restyled with delete text and colours
        // and then hidden, so deletion is reached through the menu entry.
        if (!isOnline) {
            view!!.findViewById<Button>(R.id.bAvaliacao).setText(R.string.apagar_aval)
            view!!.findViewById<Button>(R.id.bAvaliacao).background = requireContext().getDrawable(R.drawable.rounded_corner_color1)
            view!!.findViewById<Button>(R.id.bAvaliacao).setTextColor(requireContext().getColor(R.color.color2))
            view!!.findViewById<Button>(R.id.bAvaliacao).visibility = View.GONE

            view!!.findViewById<View>(R.id.buAnamnese).visibility = View.VISIBLE
            view!!.findViewById<View>(R.id.buComposicao).visibility = View.VISIBLE
            view!!.findViewById<View>(R.id.buPerimetros).visibility = View.VISIBLE
            view!!.findViewById<View>(R.id.buVo2Max).visibility = View.VISIBLE
            view!!.findViewById<View>(R.id.buNeuromotor).visibility = View.VISIBLE
            view!!.findViewById<View>(R.id.buFotos).visibility = View.VISIBLE
            view!!.findViewById<View>(R.id.buPostural).visibility = View.VISIBLE

            view!!.findViewById<ImageView>(R.id.ivSetaAnamnese).visibility = View.VISIBLE
            view!!.findViewById<ImageView>(R.id.ivSetaComposicao).visibility = View.VISIBLE
            view!!.findViewById<ImageView>(R.id.ivSetaPosturalAP).visibility = View.VISIBLE
            view!!.findViewById<ImageView>(R.id.ivSetaPosturalLat).visibility = View.VISIBLE
            view!!.findViewById<ImageView>(R.id.ivSetaPerimetros).visibility = View.VISIBLE
            view!!.findViewById<ImageView>(R.id.ivSetaVo2Max).visibility = View.VISIBLE
            view!!.findViewById<ImageView>(R.id.ivSetaNeuromotor).visibility = View.VISIBLE

            view!!.findViewById<View>(R.id.tv_title_anamnese).visibility = View.VISIBLE
            view!!.findViewById<View>(R.id.tv_title_composicao).visibility = View.VISIBLE
            view!!.findViewById<View>(R.id.tv_title_postural).visibility = View.VISIBLE
            view!!.findViewById<View>(R.id.tv_title_perimetros).visibility = View.VISIBLE
            view!!.findViewById<View>(R.id.tv_title_vo2max).visibility = View.VISIBLE
            view!!.findViewById<View>(R.id.tv_title_neuromotor).visibility = View.VISIBLE
            view!!.findViewById<View>(R.id.tv_title_fotos).visibility = View.VISIBLE

            // Click listeners are attached only in this branch. The other branch hides the rows
            // with INVISIBLE, which keeps their layout space instead of collapsing it.
            view!!.findViewById<View>(R.id.buAnamnese).setOnClickListener { openAnamnesePage(it) }
            view!!.findViewById<View>(R.id.buComposicao).setOnClickListener { openComposicaoPage(it) }
            view!!.findViewById<View>(R.id.buPerimetros).setOnClickListener { openPerimetrosPage(it) }
            view!!.findViewById<View>(R.id.buVo2Max).setOnClickListener { openVo2MaxPage(it) }
            view!!.findViewById<View>(R.id.buNeuromotor).setOnClickListener { openNeuromotorPage(it) }
            view!!.findViewById<View>(R.id.buFotos).setOnClickListener { openFotosPage(it) }
            view!!.findViewById<View>(R.id.buPostural).setOnClickListener { openPosturalPage(it) }
        } else {
            // New-evaluation state: the main button starts the evaluation, and every section
            // button, arrow and title is hidden.
            view!!.findViewById<Button>(R.id.bAvaliacao).setText(R.string.iniciar_aval)
            view!!.findViewById<Button>(R.id.bAvaliacao).background = requireContext().getDrawable(R.drawable.button_rounded_corner_color2)
            view!!.findViewById<Button>(R.id.bAvaliacao).setTextColor(requireContext().getColor(R.color.color1))
            view!!.findViewById<Button>(R.id.bAvaliacao).visibility = View.VISIBLE

            view!!.findViewById<View>(R.id.buAnamnese).visibility = View.INVISIBLE
            view!!.findViewById<View>(R.id.buComposicao).visibility = View.INVISIBLE
            view!!.findViewById<View>(R.id.buPerimetros).visibility = View.INVISIBLE
            view!!.findViewById<View>(R.id.buVo2Max).visibility = View.INVISIBLE
            view!!.findViewById<View>(R.id.buNeuromotor).visibility = View.INVISIBLE
            view!!.findViewById<View>(R.id.buFotos).visibility = View.INVISIBLE
            view!!.findViewById<View>(R.id.buPostural).visibility = View.INVISIBLE

            view!!.findViewById<ImageView>(R.id.ivSetaAnamnese).visibility = View.INVISIBLE
            view!!.findViewById<ImageView>(R.id.ivSetaComposicao).visibility = View.INVISIBLE
            view!!.findViewById<ImageView>(R.id.ivSetaPosturalAP).visibility = View.INVISIBLE
            view!!.findViewById<ImageView>(R.id.ivSetaPosturalLat).visibility = View.INVISIBLE
            view!!.findViewById<ImageView>(R.id.ivSetaPerimetros).visibility = View.INVISIBLE
            view!!.findViewById<ImageView>(R.id.ivSetaVo2Max).visibility = View.INVISIBLE
            view!!.findViewById<ImageView>(R.id.ivSetaNeuromotor).visibility = View.INVISIBLE

            view!!.findViewById<View>(R.id.tv_title_anamnese).visibility = View.INVISIBLE
            view!!.findViewById<View>(R.id.tv_title_composicao).visibility = View.INVISIBLE
            view!!.findViewById<View>(R.id.tv_title_postural).visibility = View.INVISIBLE
            view!!.findViewById<View>(R.id.tv_title_perimetros).visibility = View.INVISIBLE
            view!!.findViewById<View>(R.id.tv_title_vo2max).visibility = View.INVISIBLE
            view!!.findViewById<View>(R.id.tv_title_neuromotor).visibility = View.INVISIBLE
            view!!.findViewById<View>(R.id.tv_title_fotos).visibility = View.INVISIBLE
        }
    }

    /**
     * Copies the form into avaliacao, creating a blank model with id 0 when none exists. Dates are
     * parsed with DateUtils.parseDefault without any catch here, so validateForm is expected to
     * have accepted them first.
     */
    private fun fillModelFromForm() {
        if (avaliacao == null)
            avaliacao = AvaliacaoModel(0L, null, null, null, null, null, null)

        avaliacao!!.idEncrypt = avaliacaoKeys
        avaliacao!!.data = DateUtils.parseDefault(view!!.findViewById<DateEditText>(R.id.etDateAvaliacao).text.toString())

        // A blank re-evaluation field clears any stored re-evaluation date instead of keeping the
        // old one.
        if (!view!!.findViewById<DateEditText>(R.id.etDateReavaliacao).text!!.isBlank())
            avaliacao!!.dataReavaliacao = DateUtils.parseDefault(
                view!!.findViewById<DateEditText>(R.id.etDateReavaliacao).text.toString()
            )
        else
            avaliacao!!.dataReavaliacao = null

        // A loaded student replaces the student the model carried; without one, the model keeps
        // its own student.
        if (aluno != null)
            avaliacao!!.aluno = aluno

        // Assumes the avatar ImageView holds a BitmapDrawable, whether the default image or one
        // decoded from the student's data.
        val bitmap = (view!!.findViewById<ImageView>(R.id.ivAvatar).drawable as BitmapDrawable?)!!.bitmap
        val avatarDefault = resources.getDrawable(R.drawable.avatar_default, null)
        val bitmapDefault = (avatarDefault as BitmapDrawable).bitmap

        // Compares Bitmap references with the bitmap of the default avatar drawable. Only a
        // different bitmap is encoded with the 800 and 800 size arguments and stored on the
        // model's student.
        if (bitmap != bitmapDefault)
            avaliacao!!.aluno!!.avatar = ImageEncoder.encode(bitmap, 800, 800)
    }

    /**
     * Starts up to two independent requests: the evaluation when avaliacaoKeys is set, and the
     * student when alunoKeys is set. Both share one loading dialog and one retry callback, so a
     * retry from either error reissues both requests. Each completion hides the dialog on its own.
     */
    private fun loadAvaliacao() {
        val context = requireContext()

        LoadingHolder.show(context)

        val session = SessionStore.getInstance(context)
        // Builds the header from the raw session token with a Bearer prefix.
        val authorization = "Bearer " + session.token

        // retryCb permanece definido para chamada via funções de fallback
        val retryCb = object : RetryCallback {
            override fun onRetry() {
                loadAvaliacao()
            }
        }

        // ——— Carrega AVALIAÇÃO se houver avaliacaoKeys ———
        if (avaliacaoKeys != null) {
            val d = URLDecoder.decode(avaliacaoKeys!![0], "utf-8")
            val v = URLDecoder.decode(avaliacaoKeys!![1], "utf-8")

            // 1) cria Call<AvaliacaoModel>
            val call = ApiFactory.avaliacaoService
                .getAvaliacao(authorization, d, v)

            // 2) enfileira o Callback sobre o Call
            call.enqueue(object : Callback<AvaliacaoModel> {
                override fun onFailure(call: Call<AvaliacaoModel>, error: Throwable) {
                    LoadingHolder.hide()
                    if (isAdded) {
                        requireActivity().runOnUiThread {
                            ShareHelper.showLoadError(requireContext(), retryCb)
                        }
                    }
                }

                override fun onResponse(call: Call<AvaliacaoModel>, response: Response<AvaliacaoModel>) {
                    // Any status other than 200 leaves avaliacao untouched and offers the shared
                    // retry.
                    if (response.code() != 200) {
                        LoadingHolder.hide()
                        if (isAdded) {
                            requireActivity().runOnUiThread {
                                ShareHelper.handleError(requireContext(), response, retryCb)
                            }
                        }
                        return
                    }

                    // Stored before the isAdded check. A 200 reply with an empty body leaves
                    // avaliacao null, and the form is not filled.
                    avaliacao = response.body()
                    if (!isAdded) {
                        LoadingHolder.hide()
                        return
                    }

                    if (avaliacao != null)
                        fillFormFromModel()

                    LoadingHolder.hide()
                    // Set only after a successful reply, so after a failure the next onViewCreated
                    // tries the API again.
                    dataLoaded = true
                }
            })
        }

        // ——— Carrega ALUNO se houver alunoKeys ———
        if (alunoKeys != null) {
            val idEncrypt = URLDecoder.decode(alunoKeys!![0], "utf-8")
            val idAlunoEncrypt = URLDecoder.decode(alunoKeys!![1], "utf-8")

            // chama a API para obter um Call<AlunoModel>
            ApiFactory.alunoService.get(
                authorization,
                idEncrypt,
                idAlunoEncrypt
            ).enqueue(object : Callback<AlunoModel> {
                override fun onFailure(call: Call<AlunoModel>, error: Throwable) {
                    LoadingHolder.hide()
                    if (isAdded) {
                        requireActivity().runOnUiThread {
                            ShareHelper.showLoadError(requireContext(), retryCb)
                        }
                    }
                }

                override fun onResponse(call: Call<AlunoModel>, response: Response<AlunoModel>) {
                    if (response.code() != 200) {
                        LoadingHolder.hide()
                        if (isAdded) {
                            requireActivity().runOnUiThread {
                                ShareHelper.handleError(requireContext(), response, retryCb)
                            }
                        }
                        return
                    }

                    // The student fills only the name and avatar; when both exist, the full avatar
                    // is preferred over the thumbnail.
                    aluno = response.body()
                    if (!isAdded) {
                        LoadingHolder.hide()
                        return
                    }

                    if (aluno != null) {
                        view?.findViewById<EditText>(R.id.etNome)?.let {
                            it.setText(aluno!!.nome)
                        }

                        if (aluno!!.avatar != null) {
                            view?.findViewById<ImageView>(R.id.ivAvatar)?.let { imageView ->
                                val bitmap = BitmapDecoder.decode(aluno!!.avatar!!)
                                imageView.setImageBitmap(bitmap)
                            }
                        } else if (aluno!!.avatarThumb != null) {
                            view?.findViewById<ImageView>(R.id.ivAvatar)?.let { imageView ->
                                val bitmap = BitmapDecoder.decode(aluno!!.avatarThumb!!)
                                imageView.setImageBitmap(bitmap)
                            }
                        }
                    }

                    LoadingHolder.hide()
                    // Either request alone sets this flag, so when both keys are set, one success
                    // is enough for a later view to skip the API.
                    dataLoaded = true
                }
            })
        }
    }

    /**
     * Writes avaliacao and its student into the views. Each view lookup tolerates a missing view,
     * but the model, its student and its evaluation date must be non-null. The re-evaluation field
     * is written only when that date exists, so otherwise the field keeps its current text.
     */
    private fun fillFormFromModel()
    {
        view?.findViewById<EditText>(R.id.etNome)?.let {
            it.setText(avaliacao!!.aluno!!.nome)
        }

        // The full avatar wins over the thumbnail; with neither, the image view keeps whatever
        // drawable it already shows.
        if (avaliacao!!.aluno!!.avatar != null) {
            view?.findViewById<ImageView>(R.id.ivAvatar)?.let { imageView ->
                val bitmap = BitmapDecoder.decode(avaliacao!!.aluno!!.avatar!!)
                imageView.setImageBitmap(bitmap)
            }
        } else if (avaliacao!!.aluno!!.avatarThumb != null) {
            view?.findViewById<ImageView>(R.id.ivAvatar)?.let { imageView ->
                val bitmap = BitmapDecoder.decode(avaliacao!!.aluno!!.avatarThumb!!)
                imageView.setImageBitmap(bitmap)
            }
        }

        view?.findViewById<DateEditText>(R.id.etDateAvaliacao)?.let {
            it.setText(DateUtils.formatDefault(avaliacao!!.data!!))
        }

        if (avaliacao!!.dataReavaliacao != null) {
            view?.findViewById<DateEditText>(R.id.etDateReavaliacao)?.let {
                it.setText(DateUtils.formatDefault(avaliacao!!.dataReavaliacao!!))
            }
        }
    }

    /**
     * Shows the loading dialog, copies the form into the model and posts it; validation is left to
     * validateAndSave. A retry calls this method again and so re-reads the form.
     */
    private fun saveAvaliacao() {
        val context = requireContext()

        LoadingHolder.show(context)

        fillModelFromForm()

        // move o avatar para avatarByte64String ao invés de avatar
        if (avaliacao?.aluno?.avatar != null) {
            // The same model object is sent and kept, so after this step its student's avatar is
            // null in memory as well.
            avaliacao!!.aluno!!.avatarByte64String = avaliacao!!.aluno!!.avatar
            avaliacao!!.aluno!!.avatar = null
        }

        val session = SessionStore.getInstance(context)
        val authorization = session.authorizationHeader

        // retryCb permanece definido para chamada via funções de fallback
        val retryCb = object : RetryCallback {
            override fun onRetry() {
                saveAvaliacao()
            }
        }

        // 1) cria o Call na variável
        val call = ApiFactory.avaliacaoService
            .saveAvaliacao(authorization, avaliacao!!)

        // 2) enfileira o Callback sobre o Call
        call.enqueue(object : Callback<AvaliacaoModel> {
            override fun onFailure(call: Call<AvaliacaoModel>, error: Throwable) {
                LoadingHolder.hide()
                if (isAdded) {
                    requireActivity().runOnUiThread {
                        ShareHelper.showLoadError(requireContext(), retryCb)
                    }
                }
            }

            override fun onResponse(call: Call<AvaliacaoModel>, response: Response<AvaliacaoModel>) {
                if (response.code() != 200) {
                    LoadingHolder.hide()
                    if (isAdded) {
                        requireActivity().runOnUiThread {
                            ShareHelper.handleError(requireContext(), response, retryCb)
                        }
                    }
                    return
                }

                LoadingHolder.hide()

                // A 200 reply must carry the saved evaluation; its id, encrypted keys and
                // lastUpdate feed the steps below.
                val item: AvaliacaoModel = response.body()!!
                // This return comes before any local write, so a detached fragment skips both the
                // counter updates and the cache writes below.
                if (!isAdded)
                    return

                // An existing evaluation is confirmed and the screen closes. A new one stays on
                // screen and switches to the saved mode.
                if (null != avaliacaoKeys) {
                    Toast.makeText(context, "Avaliação salva com sucesso", Toast.LENGTH_LONG)
                        .show()
                    this@AvaliacaoFragment.findNavController().navigateUp()
                } else {
                    // Counts go up by one in the session and on the cached student, e.g.
                    // totalAvaliacoes 2 becomes 3. A student missing from the local store is left
                    // out of the update.
                    session.totalEvaluations++

                    val alunoDao = AlunoDao.create()
                    val aluno = alunoDao.findById(avaliacao!!.aluno!!.id)

                    aluno?.lastUpdateAvaliacoes = item.lastUpdate
                    if (aluno != null)
                        aluno.totalAvaliacoes = aluno.totalAvaliacoes + 1

                    if (aluno != null) alunoDao.save(aluno)

                    Toast.makeText(
                        context,
                        "Avaliação iniciada com sucesso. Preencha o restante da avaliação",
                        Toast.LENGTH_LONG
                    ).show()

                    // Storing the returned keys switches the screen to existing-evaluation mode:
                    // later saves take the branch above, and the main button's listener deletes.
                    avaliacaoKeys = item.idEncrypt

                    if (avaliacao != null)
                        // Copying the server id lets the id > 0 guard in navigateToSection pass,
                        // so the section buttons start to work.
                        avaliacao!!.id = item.id

                    if (avaliacao != null)
                        avaliacao!!.idEncrypt = item.idEncrypt

                    deleteMenuItem?.isVisible = true

                    if (avaliacao?.aluno == null)
                        avaliacao?.aluno = this@AvaliacaoFragment.aluno

                    // Shows the section rows and attaches their click listeners.
                    updateButtonsVisibility(false)
                }

                // copia o aluno da avaliação atual para o item salvo
                item.aluno = avaliacao?.aluno

                // In both branches, the saved reply, now carrying the student, is written to the
                // local evaluation store.
                val avaliacaoDao = AvaliacaoDao.create()
                avaliacaoDao.save(item)
            }
        })
    }

    /**
     * Opens one of seven sub-screens, indexed 0 to 6 in the order of the open*Page helpers; any
     * other index does nothing. A model with id 0 or less has not been saved, so the method
     * returns without navigating.
     */
    private fun navigateToSection(section: Int) {
        if (avaliacao!!.id!! <= 0)
            return

        // Every section receives the encrypted keys under "idAvaliacaoEncripty" and the numeric id
        // under "idAvaliacao".
        val bundle = Bundle().apply {
            putStringArray("idAvaliacaoEncripty", avaliacaoKeys)
            putLong("idAvaliacao", avaliacao!!.id!!)
        }
        val navController = Navigation.findNavController(requireView())
        val destinationId = when (section) {
            0 -> R.id.action_avaliacao_fragment_to_anamnese_fragment
            // Sections 1, 3 and 4 also receive the student's sex plus the birth and evaluation
            // dates as yyyy-MM-dd strings. Those fields must therefore be set on the model's
            // student and evaluation.
            1 -> {
                bundle.putString("sexo", avaliacao!!.aluno!!.sexo!!)
                bundle.putString("dataNasc", DateUtils.formatDate(avaliacao!!.aluno!!.dataNascimento!!, "yyyy-MM-dd"))
                bundle.putString("dataAval", DateUtils.formatDate(avaliacao!!.data!!, "yyyy-MM-dd"))
                R.id.action_avaliacao_fragment_to_composicao_fragment
            }
            2 -> R.id.action_avaliacao_fragment_to_perimetros_fragment
            3 -> {
                bundle.putString("sexo", avaliacao!!.aluno!!.sexo!!)
                bundle.putString("dataNasc", DateUtils.formatDate(avaliacao!!.aluno!!.dataNascimento!!, "yyyy-MM-dd"))
                bundle.putString("dataAval", DateUtils.formatDate(avaliacao!!.data!!, "yyyy-MM-dd"))
                R.id.action_avaliacao_fragment_to_vo2_max_fragment
            }
            4 -> {
                bundle.putString("sexo", avaliacao!!.aluno!!.sexo!!)
                bundle.putString("dataNasc", DateUtils.formatDate(avaliacao!!.aluno!!.dataNascimento!!, "yyyy-MM-dd"))
                bundle.putString("dataAval", DateUtils.formatDate(avaliacao!!.data!!, "yyyy-MM-dd"))
                R.id.action_avaliacao_fragment_to_neuromotor_fragment
            }
            5 -> R.id.action_avaliacao_fragment_to_fotos_fragment
            6 -> R.id.action_avaliacao_fragment_to_postural_fragment
            else -> return
        }
        navController.navigate(destinationId, bundle)
    }

    /**
     * Each open*Page helper ignores the clicked view and maps its row to a fixed section index.
     */
    private fun openAnamnesePage(view: View){
        navigateToSection(0)
    }

    private fun openComposicaoPage(view: View){
        navigateToSection(1)
    }

    private fun openPerimetrosPage(view: View){
        navigateToSection(2)
    }

    private fun openVo2MaxPage(view: View){
        navigateToSection(3)
    }

    private fun openNeuromotorPage(view: View){
        navigateToSection(4)
    }

    private fun openFotosPage(view: View){
        navigateToSection(5)
    }

    private fun openPosturalPage(view: View) {
        navigateToSection(6)
    }

    /**
     * Shows the first problem found in an alert and returns false. The evaluation date is
     * required. Each filled date must have exactly 10 characters, parse, not fall before
     * 01/01/1900, and have no error text on its TextInputLayout, checked in that order. For
     * example, a 9-character entry fails the length check before any parsing is attempted.
     */
    private fun validateForm(): Boolean {
        if (view!!.findViewById<DateEditText>(R.id.etDateAvaliacao).text!!.isBlank()) {
            DialogHolder.showAlert(
                requireContext(),
                "Campos obrigatórios",
                "É obrigatório informar a data da avaliação."
            )
            return false
        }
        if (!view!!.findViewById<TextInputLayout>(R.id.tilDateAvaliacao).editText!!.text.toString().isBlank()) {
            // The length 10 matches the dd/mm/aaaa pattern named in the message.
            if (view!!.findViewById<TextInputLayout>(R.id.tilDateAvaliacao).editText!!.text.toString().length != 10) {
                DialogHolder.showAlert(
                    requireContext(),
                    "Campo Inválido",
                    "Data da avaliação no formato inválido. Dever ser no formato dd/mm/aaaa"
                )
                return false
            }

            // A ParseException from parseDefault becomes an alert instead of propagating out of
            // the menu or button handler.
            try {
                if (DateUtils.parseDefault(
                        view!!.findViewById<TextInputLayout>(R.id.tilDateAvaliacao).editText!!.text.toString()
                    ).before(
                        DateUtils.parseDefault("01/01/1900")
                    )
                ) {
                    DialogHolder.showAlert(
                        requireContext(),
                        "Campo Inválido",
                        "Data da avaliação inválida. Dever ser superior a 01/01/1900"
                    )
                    return false
                }
            } catch (e: ParseException) {
                DialogHolder.showAlert(
                    requireContext(),
                    "Campo Inválido",
                    "Data da avaliação inválida"
                )
                return false
            }

            // Error text already present on the layout also blocks saving and becomes the alert
            // message.
            if (view!!.findViewById<TextInputLayout>(R.id.tilDateAvaliacao).error != null && view!!.findViewById<TextInputLayout>(
                    R.id.tilDateAvaliacao
                ).error!!.isNotEmpty()
            ) {
                DialogHolder.showAlert(
                    requireContext(),
                    "Campo Inválido",
                    view!!.findViewById<TextInputLayout>(R.id.tilDateAvaliacao).error.toString()
                )
                return false
            }
        }
        // The re-evaluation date is optional: it is checked only when filled, with the same rules
        // as the evaluation date.
        if (!view!!.findViewById<DateEditText>(R.id.etDateReavaliacao).text!!.isBlank()) {
            if (!view!!.findViewById<TextInputLayout>(R.id.tilDateReavaliacao).editText!!.text.toString().isBlank()) {
                if (view!!.findViewById<TextInputLayout>(R.id.tilDateReavaliacao).editText!!.text.toString().length != 10) {
                    DialogHolder.showAlert(
                        requireContext(),
                        "Campo Inválido",
                        "Data da reavaliação no formato inválido. Dever ser no formato dd/mm/aaaa"
                    )
                    return false
                }

                try {
                    if (DateUtils.parseDefault(
                            view!!.findViewById<TextInputLayout>(R.id.tilDateReavaliacao).editText!!.text.toString()
                        ).before(
                            DateUtils.parseDefault("01/01/1900")
                        )
                    ) {
                        DialogHolder.showAlert(
                            requireContext(),
                            "Campo Inválido",
                            "Data da reavaliação inválida. Dever ser superior a 01/01/1900"
                        )
                        return false
                    }
                } catch (e: ParseException) {
                    DialogHolder.showAlert(
                        requireContext(),
                        "Campo Inválido",
                        "Data da reavaliação inválida"
                    )
                    return false
                }

                if (view!!.findViewById<TextInputLayout>(R.id.tilDateReavaliacao)
                        .error != null && view!!.findViewById<TextInputLayout>(R.id.tilDateReavaliacao).error!!.isNotEmpty()
                ) {
                    DialogHolder.showAlert(
                        requireContext(),
                        "Campo Inválido",
                        view!!.findViewById<TextInputLayout>(R.id.tilDateReavaliacao).error.toString()
                    )
                    return false
                }
            }
        }

        return true
    }

    private fun confirmDelete() {
        val context = requireContext()

        // Asks for confirmation first; deleteAvaliacao runs only from the dialog's callback.
        DialogHolder.showConfirm(context, "Atenção!!!", "Deseja realmente excluir a avaliação?",
            {
                actionYes -> deleteAvaliacao()
            })
    }

    private fun validateAndSave() {
        // Validation runs first, so the date parsing in fillModelFromForm only sees text that
        // validateForm accepted.
        if (validateForm()) {
            saveAvaliacao()
        }
    }

    /**
     * onViewCreated builds this picker once per view. Its starting day is the model's evaluation
     * date at that moment, or today when there is none.
     */
    private fun createDataPickerDialog() : DatePickerDialog {
        val calendar = Calendar.getInstance()
        if (null != avaliacao?.data)
            calendar.time = avaliacao!!.data
        val mYear = calendar.get(Calendar.YEAR)
        val mMonth = calendar.get(Calendar.MONTH)
        val mDay = calendar[Calendar.DAY_OF_MONTH]

        return DatePickerDialog(
            requireActivity(),
            { _, year, monthOfYear, dayOfMonth ->
                val d = ""+year
                // Calendar months are zero-based, so monthOfYear 2 is shown as "03". Days below 10
                // are zero-padded, e.g. 7 becomes "07", producing the dd/mm/yyyy text that
                // validateForm checks.
                val m = if (monthOfYear + 1 < 10) "0" + (monthOfYear + 1) else "" + (monthOfYear + 1)
                val dd = if (dayOfMonth < 10) "0$dayOfMonth" else "" + dayOfMonth
                view!!.findViewById<DateEditText>(R.id.etDateAvaliacao).setText("$dd/$m/$d")
            }, mYear, mMonth, mDay
        )
    }

    /**
     * Same as createDataPickerDialog, but it is seeded from the re-evaluation date and writes to
     * the re-evaluation field.
     */
    private fun createReavaliacaoDatePickerDialog() : DatePickerDialog {
        val calendar = Calendar.getInstance()
        if (null != avaliacao?.dataReavaliacao)
            calendar.time = avaliacao!!.dataReavaliacao
        val mYear = calendar.get(Calendar.YEAR)
        val mMonth = calendar.get(Calendar.MONTH)
        val mDay = calendar[Calendar.DAY_OF_MONTH]

        return DatePickerDialog(
            requireActivity(),
            { _, year, monthOfYear, dayOfMonth ->
                val d = ""+year
                val m = if (monthOfYear + 1 < 10) "0" + (monthOfYear + 1) else "" + (monthOfYear + 1)
                val dd = if (dayOfMonth < 10) "0$dayOfMonth" else "" + dayOfMonth
                view!!.findViewById<DateEditText>(R.id.etDateReavaliacao).setText("$dd/$m/$d")
            }, mYear, mMonth, mDay
        )
    }

    /**
     * Reads the key arrays from the arguments under "idAvaliacao" and "idAlunoEncrypt"; either may
     * be absent. The menu and the button mode both depend on avaliacaoKeys, so it is set here,
     * before either is created.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (null != arguments)
        {
            avaliacaoKeys = arguments?.getStringArray("idAvaliacao")
            alunoKeys = arguments?.getStringArray("idAlunoEncrypt")
        }

        // Required for onCreateOptionsMenu and onOptionsItemSelected to be called.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.avaliacao, menu)
        deleteMenuItem = menu.findItem(R.id.menuApagar)
        // Delete is offered only for an evaluation that already exists on the server.
        deleteMenuItem!!.isVisible = avaliacaoKeys != null
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.fragment_avaliacao, container, false)

        return view
    }

    /**
     * Any item other than delete or save, such as the toolbar's up button, acts as back, and every
     * item is reported as handled.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menuApagar -> {
                confirmDelete()
            }
            R.id.menuSalvar -> {
                validateAndSave()
            }
            else -> {
                requireActivity().onBackPressed()
            }
        }

        return true
    }

    /**
     * Hooks each date picker to the right-side icon of its field and wires the main button. It
     * then fills the form from the API, or from the models kept in the fields after an earlier
     * successful load.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view!!.findViewById<DateEditText>(R.id.etDateAvaliacao).let {
            it.configure()
            val catDatePicker = createDataPickerDialog()
            it.setDrawableClickListener { side ->
                if (side == DrawableEvent.Side.RIGHT)
                    catDatePicker.show()
            }
        }

        view!!.findViewById<DateEditText>(R.id.etDateReavaliacao).let {
            it.configure()
            val catDatePicker = createReavaliacaoDatePickerDialog()
            it.setDrawableClickListener { side ->
                if (side == DrawableEvent.Side.RIGHT)
                    catDatePicker.show()
            }
        }

        // The action is chosen at click time from avaliacaoKeys: a confirmed delete for an
        // existing evaluation, or validate and save for a new one.
        view!!.findViewById<Button>(R.id.bAvaliacao).setOnClickListener {
            if (null != avaliacaoKeys)
                confirmDelete()
            else
                validateAndSave()
        }

        // True means no evaluation exists yet, so only the start button is shown.
        updateButtonsVisibility(null == avaliacaoKeys)

        if (!dataLoaded)
            loadAvaliacao()
        else
            fillFormFromModel()
    }

    /**
     * Only defers to the base class. The fragment holds no view references in fields, because each
     * view access goes through findViewById on the current view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object
}

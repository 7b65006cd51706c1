/*
 * Shows one student's evaluations in a RecyclerView list. Position 0 is a header built from the
 * student of the first evaluation, and each later position p shows items[p - 1], so the row count
 * is the list size plus one, or zero when the list is empty. Rows are added and removed through
 * addItem and removeItem, which turn list indexes into adapter positions and notify the view.
 * Evaluation rows report taps to the EvaluationListener and record checkbox choices in
 * selectedIds, while the progress row reports retries to the fragment through ImageCallback. The
 * header fetches the avatar over Retrofit when the student has none cached, and stores the result
 * on the student.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.api.ApiFactory
import app.common.DateUtils
import app.common.ImageCallback
import app.dialog2.LoadingHolder
import app.common.SessionStore
import app.image.BitmapDecoder
import com.cyteto.avaliacaofisica.R
import com.cyteto.avaliacaofisica.model.AvaliacaoModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.net.HttpURLConnection
import java.net.URLDecoder
import java.util.Date
import text.StringUtils

class AvaliacaoAlunoAdapter(
    private val fragment: Fragment,
    private val onListaAlunoAvaliacaoListener: EvaluationListener,
    private var requestParams: Array<String>?,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The fragment must implement ImageCallback, or this cast throws ClassCastException while the
     * adapter is built.
     */
    private val fragmentCallback: ImageCallback = fragment as ImageCallback

    private val items = mutableListOf<AvaliacaoModel>()
    /**
     * Read when the progress row binds; if no message is set, the row falls back to the
     * unknown-error string.
     */
    private var showingError: Boolean = false
    private var errorMessage: String? = null

    /**
     * Only while this is true can the row at position items.size bind as the progress row; clear
     * sets it back to false.
     */
    private var showProgress: Boolean = false

    /**
     * Ids of evaluations whose checkbox is ticked; bind reads it so that a recycled row shows the
     * right checkbox state.
     */
    private val selectedIds = mutableListOf<Long>()

    interface EvaluationListener {
        fun onEvaluationSelected(item: AvaliacaoModel)
    }

    /**
     * Row for loading and its error; tapping either the retry button or the error area clears the
     * error and hands control back to the fragment through onLoadComplete.
     */
    protected inner class ProgressViewHolder(view: View) : RecyclerView.ViewHolder(
        view
    ), View.OnClickListener {
        val progressBar = view.findViewById<ProgressBar>(R.id.loadmore_progress)
        private val retryButton = view.findViewById<ImageButton>(R.id.loadmore_retry)
        val errorText = view.findViewById<TextView>(R.id.loadmore_errortxt)
        val errorLayout = view.findViewById<LinearLayout>(R.id.loadmore_errorlayout)

        init {
            retryButton.setOnClickListener(this)
            errorLayout.setOnClickListener(this)
        }

        override fun onClick(view: View) {
            when (view.id) {
                R.id.loadmore_retry,
                R.id.loadmore_errorlayout -> {
                    setErrorState(false, null)
                    fragmentCallback.onLoadComplete()
                }
            }
        }
    }

    protected inner class EvaluationViewHolder(
        view: View,
        private val onListaAlunoAvaliacaoListener: EvaluationListener
    ) : RecyclerView.ViewHolder(
        view,
    ), View.OnClickListener {
        val dateText = view.findViewById<TextView>(R.id.txtData)
        val fatText = view.findViewById<TextView>(R.id.txtGordura)
        val weightText = view.findViewById<TextView>(R.id.txtPeso)
        val heightText = view.findViewById<TextView>(R.id.txtAltura)
        val selectCheckBox = view.findViewById<CheckBox>(R.id.ckAvaliacao)
        val editButton = view.findViewById<ImageView>(R.id.imgBtEdit)
        val selectButton = view.findViewById<ImageView>(R.id.imgBtSelect)

        init {
            view.setOnClickListener(this)
        }

        override fun onClick(view: View?) {
            // Subtracts one for the header: a tap at adapter position 3 opens items[2].
            val evaluation = getItem(adapterPosition - 1)
            onListaAlunoAvaliacaoListener.onEvaluationSelected(evaluation)
        }
    }

    /**
     * No click listener is registered on this view, so taps on the header do nothing.
     */
    protected inner class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view),
        View.OnClickListener {
        val nameText = view.findViewById<TextView>(R.id.txtNomeAluno)
        val sexText = view.findViewById<TextView>(R.id.txtSexo)
        val ageText = view.findViewById<TextView>(R.id.txtIdade)
        val avatarImage = view.findViewById<ImageView>(R.id.imgAlunoLoading)
        private val avatarProgress = view.findViewById<ProgressBar>(R.id.aluno_progress)

        override fun onClick(view: View?) {
            // No action for the header row
        }
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            0 -> {
                // Type 0 is only reported for positions 1 and up, so position - 1 is a valid
                // index.
                val evaluation = items[position - 1]
                val evaluationHolder = viewHolder as EvaluationViewHolder
                // Holders are recycled, so every text is cleared first; a measurement that is null
                // below stays blank instead of showing an earlier row's value.
                evaluationHolder.dateText.text = ""
                evaluationHolder.fatText.text = ""
                evaluationHolder.weightText.text = ""
                evaluationHolder.heightText.text = ""
                evaluationHolder.selectCheckBox.isChecked = selectedIds.contains(evaluation.id)
                val context = fragment.requireContext()
                val session = SessionStore.getInstance(context)
                // Edit and select icons show only for a student session, and INVISIBLE keeps their
                // space in the layout.
                if (!session.isStudent) {
                    evaluationHolder.editButton?.visibility = View.INVISIBLE
                    evaluationHolder.selectButton?.visibility = View.INVISIBLE
                } else {
                    evaluationHolder.editButton?.visibility = View.VISIBLE
                    evaluationHolder.selectButton?.visibility = View.VISIBLE
                }
                // data must be non-null here; a null date throws NullPointerException.
                evaluationHolder.dateText.text =
                    String.format("%s", DateUtils.formatDefault(evaluation.data!!))
                // Each measurement gets its unit suffix, for example peso 72.5 shows as 72.5 kg;
                // the %% prints a literal percent sign after the fat value.
                if (evaluation.percentualGordura != null)
                    evaluationHolder.fatText.text =
                        String.format("%s %%", evaluation.percentualGordura)
                if (evaluation.peso != null)
                    evaluationHolder.weightText.text =
                        String.format("%s kg", evaluation.peso)
                if (evaluation.altura != null)
                    evaluationHolder.heightText.text =
                        String.format("%s m", evaluation.altura)
                // The listener is set again on every bind, so it captures the evaluation now bound
                // to this holder.
                evaluationHolder.selectCheckBox.setOnClickListener {
                    onSelectionChanged(
                        evaluationHolder,
                        this@AvaliacaoAlunoAdapter,
                        evaluation,
                        it)
                }
            }
            1 -> {
                val progressHolder = viewHolder as ProgressViewHolder
                // With an error the spinner hides and the message shows; without one only the
                // error layout hides, and the spinner's visibility is left as it was.
                if (showingError) {
                    progressHolder.errorLayout.visibility = View.VISIBLE
                    progressHolder.progressBar.visibility = View.GONE
                    val errorMsg = errorMessage ?: fragment.getString(R.string.error_msg_unknown)
                    progressHolder.errorText.text = errorMsg
                } else {
                    progressHolder.errorLayout.visibility = View.GONE
                }
            }
            2 -> {
                val headerHolder = viewHolder as HeaderViewHolder
                headerHolder.avatarImage?.setImageResource(R.drawable.transparent_bg)
                // The header shows the student of the first evaluation; aluno, sexo and
                // dataNascimento must all be non-null.
                val evaluation = items[0]
                val student = evaluation.aluno!!
                headerHolder.nameText.text = student.nome
                val sex = student.sexo!!.toLowerCase()
                // Only the first letter counts after lowercasing: "M" and "masc" both give
                // Masculino, and anything else gives Feminino.
                headerHolder.sexText.text =
                    if (StringUtils.firstChar(sex) == 'm') "Masculino" else "Feminino"
                val age = DateUtils.yearsBetween(student.dataNascimento!!, Date())
                headerHolder.ageText.text = String.format("%d Anos", age)
                // Fetches over the network only when the avatar was never loaded and both cached
                // strings are null or empty; requestParams must then be non-null.
                if (!student.isLoadAvatar &&
                    (student.avatar == null || StringUtils.isEmpty(student.avatar!!)) &&
                    (student.avatarThumb == null || StringUtils.isEmpty(student.avatarThumb!!))
                ) {
                    val call = requestAvatar(requestParams!!, viewHolder.itemView.context)
                    call.enqueue(object : Callback<Map<String, String>> {
                        override fun onResponse(
                            call: Call<Map<String, String>>,
                            response: Response<Map<String, String>>
                        ) {
                            // Only HTTP 200 marks the student as loaded, so a later bind skips the
                            // fetch even when the body was null.
                            if (response.code() == HttpURLConnection.HTTP_OK) {
                                student.isLoadAvatar = true
                                val body = response.body()
                                // The views are touched only while the fragment is still attached;
                                // the string under key b is cached as the thumbnail on the student
                                // and decoded into the image.
                                if (fragment.isAdded) {
                                    if (body != null) {
                                        val avatar = body["b"]!!
                                        student.avatarThumb = avatar
                                        headerHolder.avatarImage.setImageBitmap(BitmapDecoder.decode(avatar))
                                    } else
                                        headerHolder.avatarImage?.setImageResource(R.drawable.avatar_default)
                                }
                            }
                            else {
                                if (!fragment.isAdded) {
                                    return
                                }
                                // Other status codes leave isLoadAvatar false, so the next bind of
                                // the header sends the request again.
                                LoadingHolder.hide()
                            }
                        }

                        // A network failure also leaves isLoadAvatar false and shows the default
                        // picture.
                        override fun onFailure(call: Call<Map<String, String>>, t: Throwable) {
                            t.printStackTrace()
                            headerHolder.avatarImage?.setImageResource(R.drawable.avatar_default)
                        }
                    })
                } else {
                    // The full avatar is used ahead of the thumbnail, and the default picture is
                    // shown only when both are null.
                    if (student.avatar != null) {
                        val avatar = student.avatar!!
                        headerHolder.avatarImage.setImageBitmap(BitmapDecoder.decode(avatar))
                    } else if (student.avatarThumb != null) {
                        val avatar = student.avatarThumb!!
                        headerHolder.avatarImage.setImageBitmap(BitmapDecoder.decode(avatar))
                    } else {
                        headerHolder.avatarImage?.setImageResource(R.drawable.avatar_default)
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // View types match getItemViewType: 0 is an evaluation, 1 is the progress row and 2 is the
        // header; any other type throws.
        when (viewType) {
            0 -> {
                val v1 = inflater.inflate(R.layout.item_list_avaliacao_aluno, parent, false)
                return EvaluationViewHolder(v1, onListaAlunoAvaliacaoListener)
            }
            1 -> {
                val v2 = inflater.inflate(R.layout.item_progress, parent, false)
                return ProgressViewHolder(v2)
            }
            2 -> {
                val v2 = inflater.inflate(R.layout.item_header_aluno, parent, false)
                return HeaderViewHolder(v2)
            }
            else -> {
                throw NullPointerException()
            }
        }
    }

    /**
     * text is stored only when non-null, so passing null keeps the previous message for the next
     * bind.
     */
    fun setErrorState(error: Boolean, text: String?) {
        showingError = error
        notifyItemChanged(items.size - 1)
        text?.let {
            errorMessage = text
        }
    }

    /**
     * Zero items means no header either; three items give four rows.
     */
    override fun getItemCount(): Int =
        if (items.size != 0) items.size + 1 else 0

    /**
     * Position 0 is always the header; with three items and showProgress true, position 3 binds as
     * the progress row, and otherwise as an evaluation.
     */
    override fun getItemViewType(position: Int): Int =
        if (position == 0) 2 else if (position == items.size && showProgress) 1 else 0

    /**
     * Returns the backing list itself, so callers see later changes to it.
     */
    fun getItems(): List<AvaliacaoModel> = items

    fun getSelectedIds(): List<Long> = selectedIds

    /**
     * Takes a list index, not an adapter position.
     */
    fun getItem(position: Int): AvaliacaoModel = items[position]

    fun addItem(item: AvaliacaoModel) {
        items.add(item)
        // After the add, the new item sits at adapter position items.size because of the header
        // offset. For example, the first item lands at position 1, and the header comes with it.
        if (items.size == 1) notifyItemRangeInserted(0, 2) else notifyItemInserted(items.size)
    }

    fun addItems(items: List<AvaliacaoModel>?) {
        // A null list throws NullPointerException; each item is inserted and notified on its own.
        for (item in items!!) {
            addItem(item)
        }
    }

    fun removeItem(item: AvaliacaoModel) {
        // indexOf compares with equals, so the first equal evaluation is removed; an item not in
        // the list changes nothing.
        val position = items.indexOf(item)
        if (position > -1) {
            items.removeAt(position)
            // The row sits one below its index because of the header, which goes with the last row.
            if (items.isEmpty()) notifyItemRangeRemoved(0, 2) else notifyItemRemoved(position + 1)
        }
    }

    fun isEmpty(): Boolean {
        return itemCount == 0
    }

    /**
     * Removes from the front one row at a time so that each removal is notified; the loop ends
     * because itemCount drops to zero once items is empty, and the header goes with the last row.
     */
    fun clear() {
        showProgress = false
        while (itemCount > 0) {
            removeItem(getItem(0))
        }
    }

    companion object {

        /**
         * Runs after the checkbox has toggled, so isChecked already holds the new state; id must
         * be non-null. A tick adds the id, and an untick removes one occurrence of it.
         */
        private fun onSelectionChanged(
            evaluationHolder: EvaluationViewHolder,
            adapter: AvaliacaoAlunoAdapter,
            avaliacao: AvaliacaoModel,
            it: View
        ) {
            with(evaluationHolder.selectCheckBox) {
                if (this.isChecked) {
                    adapter.selectedIds.add(avaliacao.id!!)
                } else {
                    adapter.selectedIds.remove(avaliacao.id!!)
                }
            }
        }
    }

    /**
     * Builds the avatar Call without running it, and the caller enqueues it; the session token is
     * sent along with the decoded d and v values.
     */
    private fun requestAvatar(
        idEncrypt: Array<String>,
        context: Context
    ): Call<Map<String, String>> {
        val session = SessionStore.getInstance(context)
        val token = session.token
        // idEncrypt must hold at least two entries: the record's pair d and v, URL-encoded and
        // decoded as UTF-8.
        val d = URLDecoder.decode(idEncrypt[0], "utf-8")
        val v = URLDecoder.decode(idEncrypt[1], "utf-8")
        val alunoService = ApiFactory.alunoService
        return alunoService
            .getAvatar(token, d, v)
    }

}

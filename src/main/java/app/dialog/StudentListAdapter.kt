/*
 * Shows a paged list of students in a RecyclerView, with a load-more row that can display an error
 * and offer a retry. Student rows show the name, the email, a WhatsApp button and a status switch,
 * and the button and switch are hidden when readOnly is set. Avatars are fetched asynchronously
 * through ApiFactory.alunoService and cached on the model, which is saved with AlunoDao. Clicks
 * and status toggles go to OnStudentActionListener. Retry requests go to the fragment, which must
 * also implement ImageCallback.
 */
package app.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Switch
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.api.ApiFactory
import app.common.SessionStore
import app.repository.AlunoDao
import app.image.BitmapDecoder
import com.cyteto.avaliacaofisica.R
import com.cyteto.avaliacaofisica.model.AlunoModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.net.URLDecoder
import app.common.ImageCallback
import app.common.ShareHelper

class StudentListAdapter(private val context: Fragment,
                         private var onListaAlunoListener: OnStudentActionListener,
                         private var readOnly: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

  /**
   * The cast runs at construction, so a fragment that does not implement ImageCallback fails here
   * with ClassCastException.
   */
  private val callback: ImageCallback = context as ImageCallback
  /**
   * When true, the last position is rendered as the progress row instead of as a student.
   */
  private var hasMore: Boolean = false
  private var loadError: Boolean = false
  /**
   * Kept across calls to setLoadError that pass a null message, so the last non-null message is
   * shown again.
   */
  private var errorMessage: String? = null

  val students: MutableList<AlunoModel> = ArrayList()

  protected inner class StudentViewHolder constructor(
    view: View,
    private val onListaAlunoListener: OnStudentActionListener
  ) : RecyclerView.ViewHolder(view), View.OnClickListener {

    // Every view is looked up with findViewById and kept nullable, so binding uses safe calls and
    // tolerates a layout without some of these ids.
    val nameText: TextView?
    val emailText: TextView?
    val avatarImage: ImageView?
    private val loadingBar: ProgressBar?
    val whatsappButton: ImageView?
    val pendingIcon: ImageView?
    private val actionsLayout: LinearLayout?
    val statusSwitch: Switch?

    init {
      actionsLayout = view.findViewById(R.id.llActions)
      nameText = view.findViewById(R.id.txtNomeAluno)
      emailText = view.findViewById(R.id.txtEmail)
      avatarImage = view.findViewById(R.id.imgAlunoLoading)
      loadingBar = view.findViewById(R.id.aluno_progress)
      whatsappButton = view.findViewById(R.id.imgWhatsapp)
      pendingIcon = view.findViewById(R.id.imgPending)
      statusSwitch = view.findViewById(R.id.sStatus)
      view.setOnClickListener(this)
    }

    override fun onClick(view: View) {
      // The position is NO_POSITION while the item is being removed or before layout, and a click
      // at that moment is ignored.
      if (adapterPosition == RecyclerView.NO_POSITION) return
      val model = getStudent(adapterPosition)
      onListaAlunoListener.onStudentClick(model)
    }
  }

  protected inner class ProgressViewHolder constructor(
    view: View
  ) : RecyclerView.ViewHolder(view), View.OnClickListener {
    val progressBar: ProgressBar?
    private val retryButton: ImageButton?
    val errorText: TextView?
    val errorLayout: LinearLayout?

    init {
      progressBar = view.findViewById(R.id.loadmore_progress)
      retryButton = view.findViewById(R.id.loadmore_retry)
      errorText = view.findViewById(R.id.loadmore_errortxt)
      errorLayout = view.findViewById(R.id.loadmore_errorlayout)

      // Unlike the student row, item_progress must contain both of these ids, or the non-null
      // assertions throw while the holder is built.
      retryButton!!.setOnClickListener(this)
      errorLayout!!.setOnClickListener(this)
    }


    override fun onClick(view: View) {
      when (view.id) {
        R.id.loadmore_retry, R.id.loadmore_errorlayout -> {
          // Clearing the error rebinds the last row so the error layout is hidden before the
          // fragment is asked to load again.
          setLoadError(false, null)
          callback.onLoadComplete()
        }
        else -> {
        }
      }
    }
  }

  interface OnStudentActionListener {
    fun onStudentClick(model: AlunoModel)
    fun onStatusChanged(aluno: AlunoModel, view: Switch)
  }

  fun addStudent(student: AlunoModel) {
    students.add(student)
    // Each student gets its own insert notification, so addStudents with three items sends three
    // notifications.
    notifyItemInserted(students.size - 1)
  }

  fun addStudents(students: List<AlunoModel>) {
    for (student in students) {
      addStudent(student)
    }
  }

  /**
   * notifyItemChanged only schedules a rebind, so the message stored after it is still seen when
   * the row binds.
   */
  fun setLoadError(loadError: Boolean, message: String?) {
    this.loadError = loadError
    notifyItemChanged(students.size - 1)
    if (message != null) {
      this.errorMessage = message
    }
  }

  fun replaceStudent(index: Int, student: AlunoModel) {
    // Indexes past the end are ignored without any change or notification.
    if (index > students.size - 1) {
      return
    }
    students.set(index, student)
    notifyItemChanged(index)
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    // The progress row also reads students[position], because it occupies the last student's slot
    // rather than an extra position.
    val model = students[position]
    when (getItemViewType(position)) {
      TYPE_ITEM -> {
        val userHolder = holder as StudentViewHolder
        // Holders are recycled, so every optional view is reset first and nothing from the
        // previously bound student stays visible.
        userHolder.pendingIcon?.visibility = View.GONE
        userHolder.whatsappButton?.visibility = View.GONE
        userHolder.statusSwitch?.visibility = View.GONE
        userHolder.avatarImage?.setImageResource(R.drawable.transparent_bg)
        userHolder.nameText?.text = model.nome
        if (!model.email.isNullOrBlank()){
          userHolder.emailText?.text = model.email
          userHolder.emailText?.visibility = View.VISIBLE
        }else{
          userHolder.emailText?.text = ""
          userHolder.emailText?.visibility = View.GONE
        }


        if (!readOnly) {
          if (!model.telefone.isNullOrBlank() && !readOnly) {
            userHolder.whatsappButton?.visibility = View.VISIBLE
            userHolder.whatsappButton?.setOnClickListener { view -> callStudent(model, view) }
          } else {
            userHolder.whatsappButton?.visibility = View.GONE
          }

          // Status "P" shows only the pending icon. Any other status shows the switch, which is
          // checked only for "A".
          if (model.status == "P") {
            userHolder.statusSwitch?.visibility = View.GONE
            userHolder.pendingIcon?.visibility = View.VISIBLE
          } else {
            userHolder.statusSwitch?.visibility = View.VISIBLE
            userHolder.pendingIcon?.visibility  = View.GONE
            userHolder.statusSwitch?.isChecked = model.status == "A"
            userHolder.statusSwitch?.setOnClickListener { view -> onStatusToggle(model, view) }
          }
        }


        // verifica se a imagem ja foi carregada ou não, caso tenha carregado adiciona a
        // imagem ao objeto extra para resuso futuro quando a lista recarregar
        if (model.isLoadAvatar) {
          // Once the avatar has been fetched, the cached thumbnail is decoded, and a missing
          // thumbnail falls back to the default image without a new request.
          if (model.avatarThumb != null){
            userHolder.avatarImage!!.setImageBitmap(BitmapDecoder.decode(model.avatarThumb!!))
          }else{
            userHolder.avatarImage?.setImageResource(R.drawable.avatar_default)
          }
        } else {
          // Without idEncrypt no request is possible, and the row keeps the transparent
          // placeholder set above.
          if(model.idEncrypt != null) {
            callAvatar(model, userHolder)
          }
        }
      }

      TYPE_PROGRESS -> {
        val progressHolder = holder as ProgressViewHolder

        if (loadError) {
          progressHolder.errorLayout!!.visibility = View.VISIBLE
          progressHolder.progressBar!!.visibility = View.GONE
          // Falls back to the generic error string when no message was ever supplied.
          progressHolder.errorText!!.text = if (errorMessage != null) errorMessage else context.getString(R.string.error_msg_unknown)
        } else {
          progressHolder.errorLayout!!.visibility = View.GONE
        }
      }
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    var viewHolder: RecyclerView.ViewHolder? = null
    val inflater = LayoutInflater.from(parent.context)
    when (viewType) {
      TYPE_ITEM -> {
        val v1 = inflater.inflate(R.layout.item_list_aluno, parent, false)
        viewHolder = StudentViewHolder(v1, onListaAlunoListener)
      }
      TYPE_PROGRESS -> {
        val v2 = inflater.inflate(R.layout.item_progress, parent, false)
        viewHolder = ProgressViewHolder(v2)
      }
      else -> {
      }
    }

    // getItemViewType only returns TYPE_ITEM or TYPE_PROGRESS, so one of the two branches always
    // assigns a holder.
    return viewHolder!!
  }

  override fun getItemCount(): Int {
    return students.size
  }

  override fun getItemViewType(position: Int): Int {
    // For example, with 5 students and hasMore true, there are 5 items and position 4 is the
    // progress row.
    return if (position == students.size - 1 && hasMore) {
      TYPE_PROGRESS
    } else TYPE_ITEM
  }

  fun getStudent(position: Int): AlunoModel {
    return students[position]
  }

  private fun onStatusToggle(aluno: AlunoModel, view: View) {
    onListaAlunoListener.onStatusChanged(aluno, view as Switch)
  }

  private fun callStudent(model: AlunoModel, view: View) {
    // The chat opens only while the fragment is attached to an activity. The button gets this
    // listener only when telefone is not blank.
    val activity = context.activity
    if (activity != null) {
      ShareHelper.openWhatsappChat(activity, model.telefone!!)
    }
  }

  // carrega o avatar em base 64
  private fun callAvatar(model: AlunoModel, userHolder: StudentViewHolder) {
    // Runs on every bind until isLoadAvatar is set, so a failed or non-200 request is tried again
    // the next time the row is bound.
    val call = getAvatar(model.idEncrypt!!, userHolder.itemView.context)

    call.enqueue(object : Callback<Map<String, String>> {
      override fun onFailure(call: Call<Map<String, String>>, t: Throwable) {
        t.printStackTrace()
        // The holder may have been recycled for another student by the time the callback arrives,
        // so the image is only touched if it still shows this model.
        if (isShowing(userHolder, model)) {
          userHolder.avatarImage?.setImageResource(R.drawable.avatar_default)
        }
      }

      override fun onResponse(
        call: Call<Map<String, String>>,
        response: Response<Map<String, String>>
      ) {
        // A non-200 response leaves isLoadAvatar false and saves nothing, so the fetch is retried
        // later.
        if (response.code() != 200) return
        // From here on the model counts as loaded, even with a null body or no "b" entry, and
        // later binds show the default image instead of refetching.
        model.isLoadAvatar = true
        val resp = response.body()
        if (resp != null) {
          val avatarThumb = resp["b"]
          if (isShowing(userHolder, model)) {
            if (avatarThumb != null) {
              userHolder.avatarImage!!.setImageBitmap(BitmapDecoder.decode(avatarThumb))
            } else {
              userHolder.avatarImage?.setImageResource(R.drawable.avatar_default)
            }
          }
          model.avatarThumb = avatarThumb
        }else{
          if (isShowing(userHolder, model)) {
            userHolder.avatarImage?.setImageResource(R.drawable.avatar_default)
          }
        }

        // Persists the loaded flag and the thumbnail so the cached avatar survives a reload of the
        // list.
        AlunoDao.create().save(model)
      }
    })
  }

  private fun isShowing(holder: StudentViewHolder, model: AlunoModel): Boolean {
    val pos = holder.adapterPosition
    // Identity rather than equality is compared, so the check only holds when the holder is still
    // bound to this exact model instance.
    return pos in students.indices && students[pos] === model
  }

  private fun getAvatar(idEncrypt: Array<String>, context: Context): Call<Map<String, String>> {
    val authorization = SessionStore.getInstance(context).authorizationHeader
    // idEncrypt holds the record's pair, d at 0 and v at 1, both URL-encoded as UTF-8.
    val d = URLDecoder.decode(idEncrypt[0], "utf-8")
    val v = URLDecoder.decode(idEncrypt[1], "utf-8")
    val api = ApiFactory.alunoService
    return api.getAvatar(authorization, d, v)
  }

  fun isEmpty(): Boolean {
    // Counts the progress row too, because it occupies a student's slot.
    return itemCount == 0
  }

  companion object {
    private const val TYPE_ITEM = 0
    private const val TYPE_PROGRESS = 1
  }
}

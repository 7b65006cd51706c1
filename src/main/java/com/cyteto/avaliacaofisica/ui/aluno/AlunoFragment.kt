/*
 * Shows a form for creating, editing, deleting and sending app access for one student, backed by a
 * local database cache and a remote service. Arguments supply an encoded identifier pair and a
 * local id; a student session without arguments takes the pair from the session instead.
 * onViewCreated wires the widgets and, when a pair exists and no server load has completed yet,
 * loadAluno fills the form from the cache or through fetchAlunoFromServer. Menu actions validate
 * the form, copy it into the shared aluno model through readFormIntoModel, and enqueue a call
 * whose callbacks update the local store and session counters before popping back. Requests held
 * in alunoCall and deleteCall are cancelled in onDestroyView.
 */
package com.cyteto.avaliacaofisica.ui.aluno

import adapter.StringAdapter
import android.app.DatePickerDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.telephony.PhoneNumberFormattingTextWatcher
import android.util.Patterns
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import app.api.ApiFactory
import app.ui.callbacks.RetryCallback
import com.cyteto.avaliacaofisica.MainAlunoActivity
import com.cyteto.avaliacaofisica.R
import com.cyteto.avaliacaofisica.model.AlunoModel
import com.cyteto.avaliacaofisica.model.AlunoModel_
import com.cyteto.custom.components.spinner.CustomSpinner
import com.cyteto.custom.components.text.DateEditText
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.android.material.textfield.TextInputLayout
import com.skydoves.androidveil.VeilLayout
import app.common.AvatarPhotoHelper
import app.common.AvatarPicker
import app.common.DateUtils
import app.common.ShareHelper
import app.common.UpdateChecker
import com.cyteto.avaliacaofisica.ObjectBox
import com.afollestad.materialdialogs.MaterialDialog
import app.dialog2.DialogHolder
import app.dialog2.LoadingHolder
import app.common.SessionStore
import format.DrawableEvent
import app.image.BitmapDecoder
import app.image.ImageEncoder
import io.objectbox.BoxStore
import java.net.URLDecoder
import java.text.ParseException
import java.util.Calendar
import java.util.Date
import androidx.navigation.fragment.NavHostFragment
import app.repository.AlunoDao
import app.crop.RequestCodes
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AlunoFragment : Fragment() {

	private var nameLayout: TextInputLayout? = null
	private var whatsappLayout: TextInputLayout? = null
	private var birthDateLayout: TextInputLayout? = null
	private var dateEditText: DateEditText? = null
	private var sexSpinner: CustomSpinner? = null
	private var avatarImage: ImageView? = null
	private var emailLayout: TextInputLayout? = null
	private var statusSwitch: SwitchMaterial? = null
	private var alunoCall: Call<AlunoModel>? = null
	private var deleteCall: Call<Map<String, String>>? = null
	/**
	 * Encoded identifier pair. Element 0 is URL-decoded and sent as id, element 1 as idE. Its
	 * presence decides whether an existing record is loaded and whether the delete and send-access
	 * items are shown.
	 */
	private var alunoIds: Array<String>? = null
	/**
	 * Model shared by every load, save and send path. It stays null until a load sets it or
	 * readFormIntoModel creates a blank one with id 0.
	 */
	private var aluno: AlunoModel? = null
	/**
	 * Set only after a successful server fetch while attached, so a recreated view does not
	 * trigger loadAluno again.
	 */
	private var dataLoaded: Boolean = false
	private var selectedBitmap: Bitmap? = null
	private var alunoId: Long? = null

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		val args = arguments
		if (args != null) {
			alunoIds = args.getStringArray("idAluno")
			// getLong returns 0 when the key is absent, so whenever an arguments bundle exists
			// this field is non-null and is used for the cache lookup.
			alunoId = args.getLong("alunoId")
		}

		// Students should always use their own ID from session
		if (alunoIds == null) {
			// Reached only when the arguments carried no pair, so a pair passed explicitly takes
			// precedence even for a student.
			if (SessionStore.getInstance(context!!).isStudent) {
				alunoIds = SessionStore.getInstance(context!!).studentIds
			}
		}

		// Without this, onCreateOptionsMenu is not called and the save, delete and send items
		// never appear.
		setHasOptionsMenu(true)
	}

	override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
		super.onCreateOptionsMenu(menu, inflater)
		inflater.inflate(R.menu.cadastro_aluno, menu)

		val menuEnviarAcesso = menu.findItem(R.id.menuEnviarAcesso)
		val menuApagar = menu.findItem(R.id.menuApagar)

		// Students cannot see/use delete or send access options
		val isStudent = SessionStore.getInstance(context!!).isStudent
		// Delete and send access both need an existing record (a non-empty pair) and a non-student
		// session. New-record screens and student screens hide both items.
		if (alunoIds != null && alunoIds!!.isNotEmpty() && !isStudent) {
			menuEnviarAcesso.isVisible = true
			menuApagar.isVisible = true
		} else {
			menuEnviarAcesso.isVisible = false
			menuApagar.isVisible = false
		}
	}

	override fun onCreateView(
		inflater: LayoutInflater, container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {

		val ctx = requireContext().getApplicationContext()
		val isStudent = SessionStore.getInstance(ctx).isStudent

		// Configure custom toolbar for student mode
		if (isStudent) {
			// A student session requires this fragment to be hosted by MainAlunoActivity; with any
			// other host the cast throws.
			val mainActivity = requireActivity() as MainAlunoActivity
			val toolbarActionRight = mainActivity.customToolbar.findViewById<TextView>(R.id.toolbar_right)
			toolbarActionRight.visibility = View.GONE
			val profilePhoto = mainActivity.customToolbar.findViewById<ImageView>(R.id.toolbar_left)
			profilePhoto.visibility = View.GONE
			val toolbar = mainActivity.supportActionBar
			toolbar?.setDisplayHomeAsUpEnabled(true)
			val title = mainActivity.findViewById<TextView>(R.id.toolbar_title)
			title.text = "Cadastro do Aluno"
		}



		return inflater.inflate(R.layout.fragment_aluno, container, false)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)


		nameLayout = view.findViewById<TextInputLayout>(R.id.txtNomeCompleto)
		whatsappLayout = view.findViewById<TextInputLayout>(R.id.txtWhatsapp)
		birthDateLayout = view.findViewById<TextInputLayout>(R.id.txtDataNascimento)
		sexSpinner = view.findViewById<CustomSpinner>(R.id.cbSexo)
		dateEditText = view.findViewById<DateEditText>(R.id.txtDataNascimentoEditText)
		avatarImage = view.findViewById<ImageView>(R.id.imgAvatar)
		emailLayout = view.findViewById<TextInputLayout>(R.id.txtEmail)
		statusSwitch = view.findViewById<SwitchMaterial>(R.id.sStatus)

		// Defaults to active for a new record; populateFields later overwrites it from the loaded
		// status.
		statusSwitch?.isChecked = true

		// The switch is hidden for students but still holds the loaded status, so
		// readFormIntoModel writes that status back unchanged.
		statusSwitch?.visibility = if (SessionStore.getInstance(context!!).isStudent) View.GONE else View.VISIBLE

		avatarImage?.setOnClickListener {
			val drawable = avatarImage?.drawable
			// The cast requires a BitmapDrawable in the image view; setImageBitmap in
			// populateFields produces one.
			val bitmap = (drawable as BitmapDrawable).bitmap
			selectedBitmap = bitmap
			// The picker works on the current bitmap. Its activity result comes back through
			// onActivityResult, which hands avatarImage to AvatarPhotoHelper.
			AvatarPicker.showEditDialog(this, bitmap)
		}

		// Reformats the number while it is typed, using the device locale's phone formatting.
		whatsappLayout?.editText?.addTextChangedListener(PhoneNumberFormattingTextWatcher())

		// These are display labels only. readFormIntoModel stores the first character, so
		// Masculino becomes M, and populateFields maps M (any case) back to the first label and
		// anything else to the second.
		val strings = arrayOf<String>("Masculino", "Feminino")
		val myAdapter = StringAdapter(requireContext(), strings)


		sexSpinner?.setAdapter(myAdapter)


		dateEditText?.configure()




		// Built once per view and initialised to today, so every click on the calendar icon
		// reopens the same dialog.
		val dpdDataNascimento: DatePickerDialog = createDatePicker()

		dateEditText?.setDrawableClickListener { target ->
			// Verifica se clicou no icone do calendario
			if (target == DrawableEvent.Side.RIGHT) {
				dpdDataNascimento.show() // Abre o dialog de selecao de data
			}
		}


		// New-record screens have no pair and start with an empty form. dataLoaded prevents a
		// refetch after a completed server load.
		if (alunoIds != null && alunoIds!!.isNotEmpty()) {
			if (!dataLoaded) {
				loadAluno()
			}
		}


	}

	/**
	 * Cria o seletor de data (calendário) para o campo de data de nascimento
	 * Quando o usuário seleciona uma data, ela é formatada como dd/MM/yyyy
	 */
	private fun createDatePicker(): DatePickerDialog {
		// Obtém a data atual para mostrar no picker
		val cal = Calendar.getInstance()
		val year = cal.get(Calendar.YEAR)
		val month = cal.get(Calendar.MONTH)
		val day = cal.get(Calendar.DAY_OF_MONTH)
		val dpdDataNascimento = DatePickerDialog(
			requireActivity(),
			{ datePicker: DatePicker?, selectedYear: Int, selectedMonth: Int, selectedDay: Int ->
				// Formata a data selecionada com zeros à esquerda (ex: 01/05/2023)
				val dayStr = if (selectedDay < 10) "0$selectedDay" else selectedDay.toString()
				// DatePicker months are zero-based, hence the +1. Picking 9 March 1990 gives
				// selectedMonth 2, so monthStr is 03, dayStr is 09 and the text is 09/03/1990.
				val monthStr = if (selectedMonth + 1 < 10) "0" + (selectedMonth + 1) else (selectedMonth + 1).toString()
				val year1 = selectedYear.toString()

				// The result is always 10 characters, which matches the exact length that
				// validateForm requires.
				birthDateLayout?.editText?.setText(dayStr + "/" + monthStr + "/" + year1)
			},
			year,
			month,
			day
		)
		return dpdDataNascimento
	}


	/**
	 * Every branch returns true, so the item is always consumed. Any id other than the three
	 * actions, including the up arrow, is treated as back navigation.
	 */
	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		when (item.getItemId()) {
			R.id.menuSalvar -> if (validateForm()) {
				saveAluno()
			}

			// validateForm(true) also requires an email, and the request starts only after the
			// user confirms.
			R.id.menuEnviarAcesso -> if (validateForm(true)) {
				DialogHolder.showConfirm(
					requireContext(),
					"Atenção!!!",
					"Deseja realmente enviar o acesso ao app para o seu aluno?",
					{ dialogAction: MaterialDialog -> sendAccessEmail() }
				)
			}

			// Delete skips form validation and runs only after confirmation.
			R.id.menuApagar -> DialogHolder.showConfirm(
				requireContext(),
				"Atenção!!!",
				"Essa operação REMOVERÁ o aluno " +
						"e todas as suas informações de treinos e " +
						"avaliações. Deseja realmente excluir o aluno?",
				{ dialogAction: MaterialDialog -> deleteAluno() }
			)

			else -> requireActivity().onBackPressed()
		}
		return true
	}

	/**
	 * Removes the record on the server and then locally. On success it lowers the cached student
	 * count, stores the server's removal stamp as the last student update, and leaves the screen.
	 */
	private fun deleteAluno() {
		LoadingHolder.show(requireContext())

		val authorization = SessionStore.getInstance(context!!).authorizationHeader
		// Both elements of the pair are decoded from URL-encoded UTF-8 before being passed to the
		// service.
		val id = URLDecoder.decode(alunoIds!![0], "utf-8")
		val idE = URLDecoder.decode(alunoIds!![1], "utf-8")

		val alunoService = ApiFactory.alunoService
		// Kept in a field so onDestroyView can cancel it if the view goes away mid-request.
		deleteCall = alunoService.deleteAluno(authorization, id, idE)

		// Callback para retry
		val retryCallback = object : RetryCallback {
			// Calling deleteAluno again shows the loader and builds a new call, because an already
			// executed Retrofit call cannot be enqueued twice.
			override fun onRetry() {
				// Reexecuta a operação de exclusão do aluno
				deleteAluno()
			}
		}

		deleteCall?.enqueue(object : Callback<Map<String, String>> {
			override fun onFailure(call: Call<Map<String, String>>, t: Throwable) {
				// Hidden before the isAdded check, so the loader disappears even if the fragment
				// has left the screen.
				LoadingHolder.hide()
				if (isAdded) {
					requireActivity().runOnUiThread {
						ShareHelper.showLoadError(requireContext(), retryCallback)
					}
				}
			}


			override fun onResponse(
				call: Call<Map<String, String>>,
				response: Response<Map<String, String>>
			) {
				// Only 200 counts as success; every other status, including other 2xx codes, goes
				// to handleError with retry.
				if (response.code() == 200) {
					val map = response.body()

					val lastUpdate = map?.get("dateRemove")

					val idAluno = map?.get("idAluno")
					// The id echoed by the server is used as the key for the local delete below.
					val nLocalId = idAluno!!.toLong()

					var lastUpdateDate: Date? = null
					if (lastUpdate != null) {
						// Parsed with the pattern yyyy-MM-dd HH:mm. When the field is absent, the
						// else branch stores a fixed constant date instead.
						lastUpdateDate = DateUtils.parseDate(lastUpdate, "yyyy-MM-dd HH:mm")
					}

					val alunoDao = AlunoDao.create()
					alunoDao.deleteAluno(nLocalId)

					val currentSession = SessionStore.getInstance(context!!)
					// Lowers the cached count by one to match the removal; handleSuccessResponse
					// raises it by one for new records.
					currentSession.totalStudents = SessionStore.getInstance(context!!).totalStudents - 1

					if (lastUpdateDate != null) {
						SessionStore.getInstance(context!!).lastUpdateStudents = lastUpdateDate!!
					} else {
						SessionStore.getInstance(context!!)
							.lastUpdateStudents = DateUtils.parseDate("01011800-000000", "ddMMyyyy-HHmmss")
					}

					LoadingHolder.hide()

					if (isAdded) {
						Toast.makeText(context, "Aluno excluído com sucesso", Toast.LENGTH_LONG)
							.show()
						val navController = NavHostFragment.findNavController(this@AlunoFragment)
						navController.popBackStack()
					}
				} else {
					LoadingHolder.hide()
					if (isAdded) {
						requireActivity().runOnUiThread {
							ShareHelper.handleError(requireContext(), response, retryCallback)
						}
					}
				}
			}
		})
	}



	/**
	 * Chooses between the local cache and fetchAlunoFromServer. Students look up their session
	 * studentId; with no cached row they are told to refresh from the home screen and sent back,
	 * otherwise the row is shown unless isLoadAvatar is false and it has no avatar, in which case
	 * the server copy is fetched. Staff look up alunoId and show the cached row only when
	 * isLoadAvatar is true and an avatar exists; every other case fetches.
	 */
	private fun loadAluno() {
		// Show veil placeholder while loading
		view?.findViewById<VeilLayout>(R.id.veil)?.veil()

		val isStudent = SessionStore.getInstance(context!!).isStudent
		if (isStudent) {
			val alunoDao = AlunoDao.create()
			aluno = alunoDao.findById(SessionStore.getInstance(context!!).studentId)

			if (aluno == null) {
				LoadingHolder.hide()
				DialogHolder.showPersistent(
					requireContext(),
					"Atenção",
					"Primeiro clique no link 'Atualizar Dados' na tela inicial do app, depois volta para carregar essa tela.",
					{ requireActivity().onBackPressed() }
				)
			} else {
				if (!aluno!!.isLoadAvatar) {
					if (aluno!!.avatar == null) {
						// Returning skips both the populate step and the delayed unveil;
						// fetchAlunoFromServer removes the veil when a response arrives.
						fetchAlunoFromServer()
						return
					}
				}
				// The veil is removed 600 ms later. Because view is read when the delayed task
				// runs, the task does nothing if the view has been destroyed by then.
				populateFields()
				// Hide veil after successful cache load
				Handler(Looper.getMainLooper()).postDelayed(
					{ view?.findViewById<VeilLayout>(R.id.veil)?.unVeil() },
					600
				)
			}
		} else {
			val alunoDao = AlunoDao.create()

			val cachedAluno = if (alunoId != null) alunoDao.findById(alunoId!!) else null
			if (cachedAluno != null) {
				aluno = cachedAluno
				if (aluno!!.isLoadAvatar) {
					if (aluno!!.avatar == null) fetchAlunoFromServer()
					else {
						populateFields()
						LoadingHolder.hide()
						Handler(Looper.getMainLooper()).postDelayed(
							{ view?.findViewById<VeilLayout>(R.id.veil)?.unVeil() },
							600
						)
					}
				} else fetchAlunoFromServer()
			} else {
				fetchAlunoFromServer()
			}
		}
	}

	/**
	 * Downloads the record for the decoded pair, carries over local-only values from the previous
	 * model, saves the result to the local store and fills the form.
	 */
	private fun fetchAlunoFromServer() {
		view?.findViewById<VeilLayout>(R.id.veil)?.veil()

		// Builds the header from the raw token, while the save, send and delete calls use the
		// session's authorizationHeader.
		val authorization = "Bearer " + SessionStore.getInstance(context!!).token
		val id = URLDecoder.decode(alunoIds!![0], "utf-8")
		val idE = URLDecoder.decode(alunoIds!![1], "utf-8")

		val alunoService = ApiFactory.alunoService
		// Uses the same alunoCall field as save and send, so onDestroyView can cancel only the
		// most recent of these requests.
		alunoCall = alunoService.get(authorization, id, idE)

		// Callback para retry
		val retryCallback = object : RetryCallback {
			override fun onRetry() {
				// Reexecuta a operação de carregamento do aluno do servidor
				fetchAlunoFromServer()
			}
		}

		alunoCall?.enqueue(object : Callback<AlunoModel> {
			override fun onFailure(call: Call<AlunoModel>, t: Throwable) {
				if (isAdded) {
					requireActivity().runOnUiThread {
						LoadingHolder.hide()
						ShareHelper.showLoadError(requireContext(), retryCallback)
					}
				}
			}

			override fun onResponse(call: Call<AlunoModel>, response: Response<AlunoModel>) {
				if (response.code() == 200) {
					// The server body replaces the model. Totals, isLoadAvatar, appID, d and v are
					// copied from the previous model, and its avatarThumb is kept only when the
					// server sent none.
					val oldData = aluno
					aluno = response.body()

					if (oldData != null) {
						aluno!!.totalAvaliacoes = oldData.totalAvaliacoes
						aluno!!.totalTreinos = oldData.totalTreinos
						aluno!!.isLoadAvatar = oldData.isLoadAvatar
						aluno!!.appID = oldData.appID

						if (oldData.avatarThumb != null) {
							if (aluno?.avatarThumb == null) {
								aluno?.avatarThumb = oldData.avatarThumb
							}
						}

						aluno!!.d = oldData.d
						aluno!!.v = oldData.v
					}

					if (aluno != null) {
						val alunoDao = AlunoDao.create()
						// The record is saved even when the fragment is detached, so the cache
						// stays current; only the form update depends on isAdded.
						alunoDao.save(aluno!!)

						if (isAdded) populateFields()
					}
					if (isAdded) {
						dataLoaded = true
						// Hide veil after data is loaded and displayed
						view?.findViewById<VeilLayout>(R.id.veil)?.unVeil()
					}
				} else {
					// Hide veil on error too
					view?.findViewById<VeilLayout>(R.id.veil)?.unVeil()
					if (isAdded) {
						requireActivity().runOnUiThread {
							ShareHelper.handleError(requireContext(), response, retryCallback)
						}
					}
				}
			}
		})
	}


	/**
	 * Copies the form into aluno, moves the avatar into avatarByte64String for upload, then posts
	 * the model. A 200 goes to handleSuccessResponse, a 400 to handleBadRequest, and any other
	 * status to handleError with retry.
	 */
	private fun saveAluno() {
		LoadingHolder.show(requireContext())
		readFormIntoModel()

		val authorization = SessionStore.getInstance(context!!).authorizationHeader

		// Move avatar to avatarByte64String before sending
		val avatarBytes = aluno?.avatar
		// avatar is cleared on the model before sending. The local copy is kept in avatarBytes so
		// handleSuccessResponse can write it back after success.
		if (avatarBytes != null) {
			aluno?.avatarByte64String = avatarBytes
			aluno?.avatar = null
		}

		val alunoService = ApiFactory.alunoService
		// aluno is non-null here because readFormIntoModel creates one when it is missing.
		alunoCall = alunoService.saveAluno(authorization, aluno!!)

		// Callback para retry
		val retryCallback = object : RetryCallback {
			// A retry rereads the form, so edits made after the failure are included and the
			// avatar is re-encoded from the current image.
			override fun onRetry() {
				// Reexecuta a operação de salvamento do aluno
				saveAluno()
			}
		}

		alunoCall?.enqueue(object : Callback<AlunoModel> {
			override fun onFailure(call: Call<AlunoModel>, t: Throwable) {
				if (isAdded) {
					requireActivity().runOnUiThread {
						LoadingHolder.hide()
						ShareHelper.showLoadError(requireContext(), retryCallback)
					}
				}
			}

			override fun onResponse(call: Call<AlunoModel>, response: Response<AlunoModel>) {
				// Hidden for every status before dispatching to the handlers.
				LoadingHolder.hide()

				when (response.code()) {
					200 -> // Sucesso
						handleSuccessResponse(response, avatarBytes)

					400 -> // Erro de negócio (limite de plano)
						handleBadRequest(response)

					else -> // Erro genérico - usar handleError centralizado
						if (isAdded) {
							requireActivity().runOnUiThread {
								ShareHelper.handleError(requireContext(), response, retryCallback)
							}
						}
				}
			}
		})
	}

	/**
	 * Processa resposta de sucesso de forma separada
	 * Grava dados localmente baseado no contexto (aluno vs gerenciador)
	 */
	private fun handleSuccessResponse(response: Response<AlunoModel>, avatarBytes: String?) {
		val isStudent = SessionStore.getInstance(context!!).isStudent
		if (isStudent) {
			val store: BoxStore? = ObjectBox.get()
			val boxAluno = store?.boxFor(AlunoModel::class.java)

			// Salva appID local se ainda nao existe
			if (aluno!!.appID == 0L) {
				// When appID is 0, it is read from the stored row with the same server id before
				// the put below, so the local value is kept.
				val localAluno = boxAluno!!.query()
					.equal(AlunoModel_.id, aluno!!.id)
					.build()
					.findFirst()

				aluno!!.appID = localAluno!!.appID
			}

			// Mantem avatar local
			if (avatarBytes != null) {
				val newString = avatarBytes.replace("data:image/jpeg;base64,", "")
				aluno!!.avatar = newString
				aluno!!.avatarThumb = newString
			}

			boxAluno!!.put(aluno)

			UpdateChecker.checkForUpdate(this@AlunoFragment.requireContext())
		} else {
			// Contexto gerenciador - atualizar lista de alunos
			val model = response.body()
			val dao = AlunoDao.create()
			aluno!!.idEncrypt = model!!.idEncrypt

			val currentId = aluno!!.id

			// An id of 0 comes from the blank model that readFormIntoModel creates, so this branch
			// runs only when a student is first created.
			if (aluno!!.id == 0L) {
				// Novo aluno - incrementar contador total
				val currentSession = SessionStore.getInstance(context!!)
				currentSession.totalStudents = SessionStore.getInstance(context!!).totalStudents + 1

				val lastUpdateServer = model.lastUpdate

				if (lastUpdateServer != null) {
					SessionStore.getInstance(context!!).lastUpdateStudents = lastUpdateServer
				}
				aluno!!.id = model.id
			}

			if (avatarBytes != null) {
				val avatar = avatarBytes.replace("data:image/jpeg;base64,", "")
				aluno!!.avatar = avatar
				aluno!!.avatarThumb = avatar
			}

			// lastUpdate is taken from the response on every save, not only for new records.
			aluno!!.lastUpdate = model.lastUpdate

			dao.save(aluno!!)
		}

		LoadingHolder.hide()
		if (isAdded) {
			Toast.makeText(requireContext(), "Informações salvas com sucesso", Toast.LENGTH_LONG).show()
			val navController = NavHostFragment.findNavController(this@AlunoFragment)
			navController.popBackStack()
		}
	}

	/**
	 * Processa status 400 - geralmente erro de limite de plano
	 * Mostra dialog com opção de upgrade se aplicável
	 */
	private fun handleBadRequest(response: Response<AlunoModel>) {
		// OkHttp's string() consumes the body stream, so the text is read once here and reused
		// below.
		val errorBody = response.errorBody()
		var errorMessage = errorBody?.string() ?: ""

		// An empty or missing body shows no dialog at all.
		if (!errorMessage.isEmpty()) {
			if (errorMessage.contains("Seu plano atual permite cadastrar")) {
				if (isAdded) {
					// The question is appended directly to the server text, with no separator, and
					// confirming it opens the plans screen through PlanosNavigationCallback.
					errorMessage = String.format("%s%s", errorMessage, "Deseja fazer o upgrade de assinatura?")
					DialogHolder.showConfirm(
						requireContext(),
						"Assinatura",
						errorMessage,
						PlanosNavigationCallback(this)
					)
				}
			} else {
				if (isAdded) {
					DialogHolder.showAlert(
						requireContext(), "Validação",
						errorMessage
					)
				}
			}
		}
	}

	/**
	 * Uses the same upload preparation as saveAluno but posts to requestAccess.
	 */
	private fun sendAccessEmail() {
		val ctx = requireContext()
		LoadingHolder.show(ctx)
		readFormIntoModel()

		val authorization = SessionStore.getInstance(context!!).authorizationHeader

		// Move avatar to avatarByte64String before sending
		val currentAvatar = aluno?.avatar
		if (currentAvatar != null) {
			aluno?.avatarByte64String = currentAvatar
			aluno?.avatar = null
		}

		val alunoService = ApiFactory.alunoService
		alunoCall = alunoService.requestAccess(authorization, aluno!!)

		// Callback para retry
		val retryCallback = object : RetryCallback {
			override fun onRetry() {
				// Reexecuta a operação de envio de acesso
				sendAccessEmail()
			}
		}

		alunoCall?.enqueue(object : Callback<AlunoModel> {
			override fun onFailure(call: Call<AlunoModel>, t: Throwable) {
				if (isAdded) {
					requireActivity().runOnUiThread {
						LoadingHolder.hide()
						ShareHelper.showLoadError(requireContext(), retryCallback)
					}
				}
			}

			override fun onResponse(call: Call<AlunoModel>, response: Response<AlunoModel>) {
				when (response.code()) {
					200 -> {
						val msg =
							"Foi enviado um email para o aluno, com informações sobre o acesso ao APP. Solicite que ele abra o email e siga as instruções descritas no email. Você também receberá uma cópia do email que foi enviado para ele."
						// The loader stays visible on success until ReturnOnOkCallback hides it
						// when OK is pressed.
						DialogHolder.showSuccess(ctx, msg, ReturnOnOkCallback(this@AlunoFragment))
					}

					else -> {
						LoadingHolder.hide()
						if (isAdded) {
							requireActivity().runOnUiThread {
								ShareHelper.handleError(requireContext(), response, retryCallback)
							}
						}
					}
				}
			}
		})
	}


	/**
	 * Copies every form field into aluno, creating a blank model with id 0 when none exists, so
	 * creating a student and editing a loaded one share one path.
	 */
	private fun readFormIntoModel() {
		if (aluno == null) aluno = AlunoModel(0L, null, null, null, null, null, null, null)

		// Receives the identifier pair, or null on a new-record screen.
		aluno!!.idEncrypt = alunoIds

		aluno!!.nome = nameLayout?.editText?.text.toString()
		// Parses the same text that validateForm has already accepted.
		aluno!!.dataNascimento = DateUtils.parseDefault(birthDateLayout?.editText?.text.toString())
		// Only the first letter of the label is stored, so Feminino becomes F.
		aluno!!.sexo = sexSpinner?.text?.firstOrNull().toString()


		val currentDrawable = avatarImage?.drawable
		val currentImage: Bitmap = (currentDrawable as BitmapDrawable).getBitmap()

		val defaultDrawable: Drawable = resources.getDrawable(R.drawable.avatar_default, null)
		val defaultImage: Bitmap = (defaultDrawable as BitmapDrawable).getBitmap()

		// Bitmap does not override equals, so this compares object identity with the resource's
		// default bitmap. Any other bitmap is encoded and stored in avatar.
		val isCustomAvatar = currentImage != defaultImage

		if (isCustomAvatar) {
			val image: String? = ImageEncoder.encode(currentImage, 800, 800)
			aluno!!.avatar = image
		}

		val whatsappValue: String = whatsappLayout?.editText?.text.toString()
		// Blank values are stored as null rather than as empty strings; the email below follows
		// the same rule after trimming.
		aluno!!.telefone = if (whatsappValue.isBlank()) null else whatsappValue

		val emailValue: String = emailLayout?.editText?.text!!.trim().toString()
		aluno!!.email = if (emailValue.isBlank()) null else emailValue

		// Status is a one-letter code: checked gives A and unchecked gives I. populateFields
		// reverses this mapping.
		if (statusSwitch?.isChecked == true) {
			aluno!!.status = "A"
		} else {
			aluno!!.status = "I"
		}
	}

	/**
	 * A missing required field only sets valid to false after one alert, and checking continues.
	 * Each format failure shows its own alert and returns false at once, so at most two alerts
	 * appear.
	 */
	private fun validateForm(onlyEmail: Boolean = false): Boolean {
		var valid = true

		val name = nameLayout?.editText?.text!!.toString()
		if (name.isBlank()) valid = false

		val birthDate = birthDateLayout?.editText?.text!!.toString()
		if (birthDate.isBlank()) valid = false

		val sex = sexSpinner?.text!!.toString()
		if (sex.isBlank()) valid = false

		if (valid == false) {
			DialogHolder.showAlert(
				requireContext(),
				"Campos obrigatórios",
				"Nome, Data de Nascimento e Sexo são obrigatórios"
			)
		}


		val data = dateEditText?.text.toString()

		if (!data.isBlank()) {
			// Only text of exactly 10 characters, such as 09/03/1990, goes on to parsing.
			if (data.length != 10) {
				DialogHolder.showAlert(
					requireContext(),
					"Campo Inválido",
					"Data de nascimento no formato inválido. Dever ser no formato dd/mm/aaaa"
				)
				return false
			}

			try {
				val dataLidaConvertida = DateUtils.parseDefault(data)
				// Accepted dates run from 01/01/1900 up to the current moment. Text that fails to
				// parse stops validation through the catch below.
				val dataMinima = DateUtils.parseDefault("01/01/1900")

				if (dataLidaConvertida.before(dataMinima)) {
					DialogHolder.showAlert(
						requireContext(),
						"Campo Inválido",
						"Data de nascimento inválida. Dever ser superior a 01/01/1900"
					)
					return false
				}

				val dataAtual = Date()
				if (dataLidaConvertida.after(dataAtual)) {
					DialogHolder.showAlert(
						requireContext(),
						"Campo Inválido",
						"Data de nascimento inválida. A data informada é superior a data atual"
					)
					return false
				}
			} catch (e: ParseException) {
				DialogHolder.showAlert(
					requireContext(),
					"Campo Inválido",
					"Data de nascimento inválida"
				)
				return false
			}

			// Any error text already shown on the birth-date layout also blocks submission.
			val birthDateError = birthDateLayout?.error
			if (birthDateError != null && !birthDateError.isEmpty()) {
				DialogHolder.showAlert(requireContext(), "Campo Inválido", birthDateError.toString())
				return false
			}
		}

		val whatsapp = whatsappLayout?.editText?.text!!.toString()
		if (!whatsapp.isBlank()) {
			// Android's broad phone pattern accepts formatted numbers with spaces, dashes and
			// parentheses.
			if (!isValidPhone(whatsapp)) {
				DialogHolder.showAlert(requireContext(), "Campo Inválido", "Número de Whatsapp inválido")
				return false
			}
		}

		val email: String = emailLayout?.editText!!.text!!.trim().toString()
		if (!email.isBlank()) {
			if (!isValidEmail(email)) {
				DialogHolder.showAlert(requireContext(), "Campo Inválido", "Email inválido")
				return false
			}
		}

		// Sending access requires an email
		if (onlyEmail && email.isBlank()) {
			DialogHolder.showAlert(
				requireContext(),
				"Campos obrigatórios",
				"Para solicitar o acesso do aluno o email é obrigatório"
			)
			return false
		}

		return valid
	}

	private fun isValidEmail(email: String): Boolean {
		return Patterns.EMAIL_ADDRESS.matcher(email).matches()
	}

	private fun isValidPhone(phone: String): Boolean {
		return Patterns.PHONE.matcher(phone).matches()
	}

	/**
	 * Called from both load paths. It dereferences aluno, dataNascimento and sexo with !!, so it
	 * requires a record with a birth date and sex set.
	 */
	fun populateFields() {
		nameLayout?.editText?.setText(aluno!!.nome)

		if (aluno!!.avatar != null) {
			// The stored avatar text is decoded back into a bitmap; when there is none, the image
			// already in the view stays.
			avatarImage?.setImageBitmap(BitmapDecoder.decode(aluno!!.avatar!!))
		}

		birthDateLayout?.editText?.setText(DateUtils.formatDefault(aluno!!.dataNascimento!!))

		// m or M shows Masculino; any other value shows Feminino.
		sexSpinner?.setText(if (aluno!!.sexo!!.equals("M", ignoreCase = true)) "Masculino" else "Feminino")

		emailLayout?.editText?.setText(aluno!!.email)
		whatsappLayout?.editText?.setText(aluno!!.telefone)
		statusSwitch?.isChecked = aluno!!.status == "A"
	}



	override fun onDestroyView() {
		super.onDestroyView()
		// Cancel calls that were already started
		if (alunoCall != null && alunoCall!!.isExecuted()) {
			alunoCall!!.cancel()
		}
		if (deleteCall != null && deleteCall!!.isExecuted()) {
			deleteCall!!.cancel()
		}

	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
		super.onActivityResult(requestCode, resultCode, intent)
		// Passes the picker result to AvatarPhotoHelper along with avatarImage; readFormIntoModel
		// later reads that image to decide whether to upload a custom avatar.
		AvatarPhotoHelper.handleActivityResult(
			requestCode,
			resultCode,
			intent,
			avatarImage!!,
			this,
			RequestCodes.of(
				1,
				1
			)
		)
	}

	companion object
}

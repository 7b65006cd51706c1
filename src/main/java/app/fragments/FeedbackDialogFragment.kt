/*
 * Shows a dialog where a student rates a workout with stars, writes feedback and picks the date
 * and time it was done, then posts it as a HistoricoModel through the treino service. A click on
 * submit checks that the session is an aluno, runs validateForm, and only then calls
 * submitFeedback, which needs the date text to already parse. The date field opens a date picker
 * that leads into a time picker, and the result is written back as dd/MM/yyyy HH:mm. treinoId and
 * alunoId are set by create and carried across recreation in the saved-instance Bundle. While the
 * request runs, the dialog is locked; the error paths unlock it, and success dismisses it and
 * navigates up.
 */
package app.fragments

import android.app.DatePickerDialog
import android.app.Dialog
import android.app.TimePickerDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.DatePicker
import android.widget.LinearLayout
import android.widget.TimePicker
import android.widget.Toast
import androidx.navigation.fragment.findNavController
import app.common.SessionStore
import com.cyteto.avaliacaofisica.R
import com.cyteto.avaliacaofisica.model.AlunoModel
import com.cyteto.avaliacaofisica.model.HistoricoModel
import com.cyteto.avaliacaofisica.model.TreinoModel
import com.google.android.material.textfield.TextInputLayout
import com.willy.ratingbar.ScaleRatingBar
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.text.ParseException
import java.util.Calendar
import java.util.Date

class FeedbackDialogFragment : androidx.fragment.app.DialogFragment() {

    /**
     * Handles the submit button: a non-aluno session gets an alert and nothing is sent; otherwise
     * the request goes out only when every check in validateForm passes.
     */
    private fun onAlunoSubmitClick(view: View) {
        val loggedUser = app.extensions.SessionStore.getInstance(requireContext())
        if(!loggedUser.isAluno){
            app.dialog2.DialogHolder.showAlert(requireContext(), "Validação", "Somente o aluno pode executar essa operação")
            return
        }

        if(this.validateForm()){
            this.submitFeedback();
        }
    }

    /**
     * Checks the fields in a fixed order and stops at the first problem, showing one alert for it
     * and returning false. The date checks here are what keep the parse in submitFeedback from
     * throwing.
     */
    private fun validateForm() : Boolean {
        // The rating is truncated to an Int, so any value below 1, such as 0.5, counts as no
        // rating.
        if(this.requireView().findViewById<ScaleRatingBar>(R.id.ratingBar).rating.toInt() == 0){
            app.dialog2.DialogHolder.showAlert(requireContext(), "Campo Obrigatório", "É obrigatório avaliar o treino. Informe de 1 a 5 estrelas. ");
            return false
        }

        var text = this.requireView().findViewById<TextInputLayout>(R.id.feedbackInput).editText?.text
        if(text == null || text.isBlank() ){
            app.dialog2.DialogHolder.showAlert(requireContext(), "Campo Obrigatório", "É obrigatório deixar um feedback");
            return false
        }

        text = this.requireView().findViewById<TextInputLayout>(R.id.dateInput).editText?.text
        if(text == null || text.isBlank() ){
            app.dialog2.DialogHolder.showAlert(requireContext(), "Campo Obrigatório", "É obrigatório informar a data e hora do treino");
            return false
        }

        val textStr =  this.requireView().findViewById<TextInputLayout>(R.id.dateInput).editText!!.text.toString()

        if(textStr.isNotBlank()){
            // The pattern dd/MM/yyyy HH:mm always has 2+1+2+1+4+1+2+1+2 = 16 characters, so any
            // other length is rejected before parsing.
            if(textStr.length != 16) {
                app.dialog2.DialogHolder.showAlert(requireContext(), "Campo Inválido", "Data no formato inválido. Dever ser no formato dd/mm/aaaa hh:mm");
                return false
            }

            try {
                val date = app.common.DateUtils.parseDate(textStr, "dd/MM/yyyy HH:mm")
                // A date that parses but falls before the start of 1900 is still rejected.
                if(date.before(app.common.DateUtils.parseDate("01/01/1900 00:00", "dd/MM/yyyy HH:mm"))){
                    app.dialog2.DialogHolder.showAlert(requireContext(), "Campo Inválido", "Data inválida. Dever ser superior a 01/01/1900");
                    return false
                }
            } catch (e: ParseException){
                app.dialog2.DialogHolder.showAlert(requireContext(), "Campo Inválido", "Data inválida");
                return false
            }

            // Any error text already set on the date input layout blocks submission and is shown
            // as the alert message.
            val error = this.requireView().findViewById<TextInputLayout>(R.id.dateInput).error
            if(error != null && error.isNotEmpty()) {
                app.dialog2.DialogHolder.showAlert(requireContext(), "Campo Inválido", error.toString());
                return false
            }
        }

        return true

    }

    /**
     * The ids are plain fields rather than arguments, so they are written to the saved state and
     * read back in onCreateDialog; without that, a recreated dialog would send 0.
     */
    private var treinoId:Long = 0;

    /**
     * Stays 0 when create was given a null alunoId.
     */
    private var alunoId:Long = 0;

    /**
     * Builds the request from the current field values and sends it asynchronously. The retry
     * callback re-enters this method, so a retry reads the fields again and repeats the network
     * check.
     */
    private fun submitFeedback() {
        val retry = app.ui.callbacks.RetryCallback {
            this.submitFeedback()
        }

        // With no network, nothing is locked and no request is made.
        if (!app.common.ApiUtils.isNetworkAvailable(requireContext())) {
            app.dialog2.DialogHolder.showAlert(requireContext(),
                "Sem Conexão!!!",
                "Não foi possível conectar a internet. Verifique sua conexão e tente novamente.")
            return
        }

        // Kept for the toast, which may be shown after the fragment is detached
        val ctx = requireContext()

        val linearLayout = this.requireView().findViewById<LinearLayout>(R.id.contentLayout)

        // Locks the dialog against cancel and touches until a callback runs, so the fields cannot
        // change and the dialog cannot close mid-request. Each non-success path below undoes both.
        this.setCancelable(false);
        dialog?.window?.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )
        app.dialog2.LoadingHolder.show(ctx, "", linearLayout);

        val data = HistoricoModel()

        var text = this.requireView().findViewById<TextInputLayout>(R.id.dateInput).editText!!.text

        // Reformats the validated dd/MM/yyyy HH:mm text as yyyy-MM-dd HH:mm for the model; this
        // parse would throw if validateForm had not passed first.
        data.data = app.common.DateUtils.formatDate(app.common.DateUtils.parseDate(text.toString(), "dd/MM/yyyy HH:mm"), "yyyy-MM-dd HH:mm")

        text = this.requireView().findViewById<TextInputLayout>(R.id.feedbackInput).editText!!.text
        data.feedback = text.toString();

        // Uses the same truncation as validateForm, so 3.5 stars is sent as 3.
        data.rating = this.requireView().findViewById<ScaleRatingBar>(R.id.ratingBar).rating.toInt()


        // Only the ids are filled in on the nested treino and aluno models.
        val treino = TreinoModel();
        treino.id = treinoId

        data.treino = treino;
        data.aluno = AlunoModel(alunoId);

        val token = SessionStore.getInstance(requireContext()).token;
        val callService = app.api.ApiFactory.treinoService.avaliarTreino(token, data);

        callService.enqueue(object :  Callback<Void?> {
            override fun onResponse(call: Call<Void?>?, response: Response<Void?>) {
                // Any status other than 200 is treated as an error and passed to ShareHelper along
                // with the retry callback.
                if (response.code() != 200) {
                    // The loading view is hidden before the isAdded check so it does not stay up
                    // after the fragment has detached. After that check, the window and activity
                    // are used, which requires the fragment to be attached.
                    app.dialog2.LoadingHolder.hide(true);

                    if(!isAdded)
                        return

                    dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    this@FeedbackDialogFragment.setCancelable(true);

                    requireActivity().runOnUiThread {
                        app.common.ShareHelper.handleError(requireContext(), response, retry)
                    }

                    return
                }

                // resetMarcados for this treino runs only after a 200 response.
                app.repository.WorkoutDao.create().resetMarcados(treinoId);

                Toast.makeText(ctx, "Treino avaliado com sucesso", Toast.LENGTH_LONG)
                    .show();

                app.dialog2.LoadingHolder.hide(true);

                if(!isAdded)
                    return

                dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                // Dismisses the dialog, then pops the navigation back stack.
                this@FeedbackDialogFragment.dismiss();
                this@FeedbackDialogFragment.findNavController().navigateUp();
            }

            // Network or conversion failures mirror the error branch: the dialog is unlocked, then
            // a retry is offered through showLoadError.
            override fun onFailure(call: Call<Void?>?, t: Throwable?) {
                app.dialog2.LoadingHolder.hide(true);
                if(!isAdded)
                    return

                dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                this@FeedbackDialogFragment.setCancelable(true);

                requireActivity().runOnUiThread {
                    app.common.ShareHelper.showLoadError(requireContext(), retry)
                }
            }
        });
    }

    /**
     * Opens a 12-hour time picker preset to the hour and minute captured in onViewCreated, and
     * passes the picked date through to onTimePicked.
     */
    private fun showTimePicker(hour: Int, minute: Int, picker: DatePicker, year: Int, month: Int, day: Int) {
        TimePickerDialog(
            requireContext(),
            { picker, hourOfDay, minute -> onTimePicked(year, month, day, picker, hourOfDay, minute) },
            hour,
            minute,
            false
        ).show();
    }

    /**
     * Combines the picked date and time into the field text. The month is the zero-based value
     * DatePicker gives, which matches Calendar.set, and the format drops seconds. The view may be
     * gone by the time the picker returns, which is why the calls are null-checked.
     */
    private fun onTimePicked(year: Int, month: Int, day: Int, picker: TimePicker, hour: Int, minute: Int) {
        val c = Calendar.getInstance();

        c.set(year, month, day, hour, minute);

        this.view?.findViewById<TextInputLayout>(R.id.dateInput)?.editText?.setText(app.common.DateUtils.formatDate(c.time, "dd/MM/yyyy HH:mm"))
    }

    /**
     * Overwrites the field with the current time before showing the picker, so backing out of the
     * picker leaves the current time in the field, not the earlier value.
     */
    private fun onDateFieldClick(dpd: DatePickerDialog, view: View) {
        this.view?.findViewById<TextInputLayout>(R.id.dateInput)?.editText?.setText(app.common.DateUtils.formatDate(Date(), "dd/MM/yyyy HH:mm"))

        dpd.show();
    }

    private fun onCancelClick(view: View) {
        dismiss();
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.dialog_fragment_feedback, container, false);
    }

    /**
     * Stretches the dialog window to full width and lets the height follow the content.
     */
    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The field is prefilled with the current time. The date picker is built once here, so its
        // initial date and the time picker's initial hour and minute come from when the view was
        // created, not from each click.
        val date = Calendar.getInstance();
        this.requireView().findViewById<TextInputLayout>(R.id.dateInput).editText?.setText(app.common.DateUtils.formatDate(Date(), "dd/MM/yyyy HH:mm"))
        date.time = Date()

        val day = date[Calendar.YEAR]
        val month = date[Calendar.MONTH]
        val year = date[Calendar.DAY_OF_MONTH]

        val hour = date[Calendar.HOUR_OF_DAY]
        val min = date[Calendar.MINUTE]

        val dpd = DatePickerDialog(
            requireContext(),
            { picker, day, month, year -> showTimePicker(hour, min, picker ,day, month, year) },
            day,
            month,
            year
        );

        this.requireView().findViewById<TextInputLayout>(R.id.dateInput).editText?.setOnClickListener { onDateFieldClick(dpd, it) }
        view.findViewById<Button>(R.id.cancelButton).setOnClickListener(this::onCancelClick)
        view.findViewById<Button>(R.id.submitButton).setOnClickListener(this::onAlunoSubmitClick)
    }

    /**
     * Restores the ids written by onSaveInstanceState; the keys must match there, and a missing
     * key keeps the current field value.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        if (savedInstanceState != null) {
            treinoId = savedInstanceState.getLong("treinoId", treinoId)
            alunoId = savedInstanceState.getLong("alunoId", alunoId)
        }

        return dialog;

    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putLong("treinoId", treinoId)
        outState.putLong("alunoId", alunoId)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Use this factory instead of the constructor; a null alunoId leaves alunoId at 0.
     */
    companion object {
        fun create(treinoId: Long, alunoId: Long?) : FeedbackDialogFragment {
            val fragment = FeedbackDialogFragment()
            fragment.treinoId = treinoId;
            if(alunoId != null)
                fragment.alunoId = alunoId

            return fragment;
        }
    }
}

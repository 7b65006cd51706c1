package app.copy.workout

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.view.menu.ActionMenuItemView
import androidx.appcompat.widget.SearchView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.api.ApiFactory
import app.ui.callbacks.RetryCallback
import com.cyteto.avaliacaofisica.R
import com.cyteto.avaliacaofisica.model.TreinoModel
import app.common.ShareHelper
import app.dialog2.LoadingHolder.LoadingHelper
import app.common.SessionStore
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import app.repository.WorkoutDao

/**
 * Dialog that lists workouts to copy; every display is read back from the local database filtered
 * by searchQuery, and a server fetch only refreshes that database first.
 */
class CopyWorkoutDialogFragment : DialogFragment(), TreinoAdapter.OnTreinoSelectedListener {
    private var copyListener: CopyListener? = null
    private var pendingCall: Call<List<TreinoModel>>? = null
    var adapter: TreinoAdapter? = null
        private set
    private var layoutManager: LinearLayoutManager? = null
    private var recyclerView: RecyclerView? = null
    var progressBar: ProgressBar? = null
        private set
    private var errorLayout: LinearLayout? = null
    private var emptyListLayout: LinearLayout? = null
    private var retryButton: Button? = null
    private var errorCauseText: TextView? = null
    private var searchQuery: String = ""
    var refreshLayout: SwipeRefreshLayout? = null
        private set


    interface CopyListener {
        /**
         * Called when user has chosen the workout that should be copied
         */
        fun onCopyRequested(ids: Array<String>)
    }

    override fun onStart() {
        super.onStart()
        //change the height and width of the dialog
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val result = inflater.inflate(R.layout.fragment_copiar_treinos, container, false)
        return result
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The in-flight request is cancelled so its callback does not reload a dialog whose view
        // is gone.
        if (pendingCall?.isExecuted == true) {
            pendingCall?.cancel()
        }
    }

    override fun onResume() {
        super.onResume()
        // Resetting the query here does not refilter the list; the current rows stay until the
        // next load.
        searchQuery = ""
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = view.findViewById(R.id.main_recycler) as RecyclerView?
        progressBar = view.findViewById(R.id.main_progress) as ProgressBar?
        errorLayout = view.findViewById(R.id.error_layout) as LinearLayout?
        emptyListLayout = view.findViewById(R.id.empty_list_layout) as LinearLayout?
        retryButton = view.findViewById(R.id.error_btn_retry) as Button?
        errorCauseText = view.findViewById(R.id.error_txt_cause) as TextView?

        //make the close button perform a dismiss
        val closeBtn = view.findViewById<View>(R.id.close_button) as ActionMenuItemView?
        closeBtn?.setOnClickListener { dismiss() }

        //setup search view
        val searchView = view.findViewById<View>(R.id.copiar_action_search) as SearchView?
        if (searchView != null) {
            searchView.imeOptions = EditorInfo.IME_ACTION_DONE
            val searchTextView = searchView.findViewById<EditText>(androidx.appcompat.R.id.search_src_text)
            if (searchTextView != null) {
                searchTextView.setTextColor(requireContext().getColor(R.color.White))
            }
            if (searchTextView != null) {
                searchTextView.setHintTextColor(requireContext().getColor(R.color.White))
            }
            searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String?): Boolean {
                    onSearchChanged(query)
                    return false
                }

                override fun onQueryTextChange(query: String?): Boolean {
                    onSearchChanged(query)
                    return false
                }

                private fun onSearchChanged(query: String?) {
                    // A blank query triggers a server fetch, and a non-blank one only refilters
                    // the database; a whitespace-only query is kept as the filter but still goes
                    // to the server.
                    searchQuery = if (query!!.length > 0) query else ""
                    loadWorkouts(!searchQuery.isNullOrBlank())
                }


            })

            // Returning false keeps the SearchView's default close handling; the reload is local
            // only because the database already holds the last fetched workouts.
            searchView.setOnCloseListener {
                searchQuery = ""
                loadWorkouts(true)
                false
            }
        }
        refreshLayout = view.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)

        // The copy-mode flag is read once here, so the listener must be set before the view is
        // created; newInstance does that.
        adapter = TreinoAdapter(this, this, copyListener != null)
        layoutManager = LinearLayoutManager(this.requireContext(), RecyclerView.VERTICAL, false)
        recyclerView?.layoutManager = layoutManager
        recyclerView?.itemAnimator = DefaultItemAnimator()
        recyclerView?.adapter = adapter

        loadWorkouts(false)

        retryButton?.setOnClickListener {
            this@CopyWorkoutDialogFragment.loadWorkouts(false)
        }

        //setup a refresh listener on swipe refresh layout
        //reload from the server when the user pulls to refresh
        refreshLayout?.setOnRefreshListener { loadWorkouts(false) }

    }

    /**
     * Loads a list of workouts based on the fromCache flag
     *
     * @param fromCache Flag indicating if the workouts should be loaded only from the
     * local database or also from the server.
     */
    private fun loadWorkouts(fromCache: Boolean) {
        //hide error view
        hideErrorView()

        //show loading view
        LoadingHelper.showWait(requireContext(), view?.findViewById<ConstraintLayout>(R.id.loadingLayout))

        //call api
        fetchWorkouts(fromCache) {

            //hide progress bar
            progressBar?.visibility = View.GONE

            //clear the adapter
            adapter?.clear()

            //load workouts from db -- to apply filter
            val db = WorkoutDao.create()
            // The list always comes from the database, even after a failed fetch, because the
            // error flag passed to onComplete is ignored; cached rows stay visible behind the
            // error dialog.
            val treinosDB = db.filterTreinos(searchQuery)

            //fill adapter
            adapter?.addTreinos(treinosDB)

            //check if list is empty
            if (adapter?.isEmpty == true) {
                showEmptyList()
            } else {
                hideEmptyListView()
            }

            //finish refresh
            refreshLayout?.isRefreshing = false

            //hide loading
            LoadingHelper.hide()
        }
    }

    /**
     * Perform the workouts call to the server and save the result to the local database
     *
     * @param fromCache skip the server call and only notify the caller
     */
    private fun fetchWorkouts(fromCache: Boolean, onComplete: (onError: Boolean) -> Unit) {
        //check if should load from local database
        if (fromCache) {
            onComplete(false)
            return
        }

        //call api
        val db = WorkoutDao.create()
        // This is null when the database has no last-update value, and the request is then sent
        // without one.
        val lastUpdate: Long? = db.findLastUpdate()?.getTime()
        val treinoService = ApiFactory.treinoService
        val session = SessionStore.getInstance(requireContext())
        val call: Call<List<TreinoModel>> = treinoService.listTreinosPadrao(session.token, lastUpdate)

        //generate the call reference
        pendingCall = call

        //generate the retry callback
        val callback = object : RetryCallback {
            override fun onRetry() {
                // Retrying repeats the same load; fromCache is always false at this point, so it
                // goes back to the server.
                this@CopyWorkoutDialogFragment.loadWorkouts(fromCache)
            }
        }

        //enqueue the call
        call.enqueue(object : Callback<List<TreinoModel>> {

            override fun onFailure(call: Call<List<TreinoModel>>, t: Throwable) {

                //handle error
                if(isAdded) {
                    requireActivity().runOnUiThread {
                        refreshLayout?.isRefreshing = false
                        ShareHelper.showLoadError(requireContext(), callback)
                    }
                }

                //notify the caller
                onComplete(true)
            }

            override fun onResponse(call: Call<List<TreinoModel>>, response: Response<List<TreinoModel>>) {

                //handle errors
                if (response.code() != 200) {

                    //handle errors
                    if(isAdded) {
                        requireActivity().runOnUiThread {
                            refreshLayout?.isRefreshing = false
                            ShareHelper.handleError(requireContext(), response, callback)
                        }
                    }

                    //notify the caller
                    onComplete(true)
                    return
                } else {
                    //hide errors
                    hideErrorView()
                }

                //get workouts
                val treinos: List<TreinoModel>? = response.body()

                //save to database
                if (treinos != null) {
                    for(treino in treinos) {
                        db.saveTreino(treino, false)
                    }
                }

                onComplete(false)
            }
        })

    }

    /**
     * Display a warning of list empty
     */
    private fun showEmptyList() {
        val txtWarning = emptyListLayout?.findViewById<TextView>(R.id.lblEmptyList)
        // The copy-specific empty message appears only in copy mode with no active search; a
        // filtered empty result uses the generic one.
        if (copyListener != null && searchQuery.isEmpty()) {
            txtWarning?.setText(R.string.empty_list_4)
        } else {
            txtWarning?.setText(R.string.empty_list)
        }
        emptyListLayout?.visibility = View.VISIBLE
        progressBar?.visibility = View.GONE
    }

    /**
     * Hide empty list
     */
    private fun hideEmptyListView() {
        if (emptyListLayout?.visibility == View.VISIBLE) emptyListLayout?.visibility = View.GONE
    }

    /**
     * Hide error view
     */
    private fun hideErrorView() {
        if (errorLayout?.visibility == View.VISIBLE) {
            errorLayout?.visibility = View.GONE
        }
    }


    override fun onTreinoSelected(treinoModel: TreinoModel?) {
        val workoutId = treinoModel?.idEncrypt
        // With no id nothing is sent and the dialog stays open; otherwise the listener is notified
        // before the dialog is dismissed.
        if (workoutId != null ) {
            val onCopyRequested = this.copyListener
            onCopyRequested?.onCopyRequested(workoutId)
            dismiss()
        }
    }

    /**
     * Sets a listener to notify when user chose the workout that should be copied
     */
    fun setCopyListener(copiarListener: CopyListener) {
        this.copyListener = copiarListener
    }

    companion object{

        /**
         * Factory method that returns a new instance
         */
        fun newInstance(copiarListener: CopyListener): CopyWorkoutDialogFragment {
            val dialog = CopyWorkoutDialogFragment()
            // The listener lives only in this field, not in the arguments, so an instance the
            // framework recreates starts without one.
            dialog.setCopyListener(copiarListener)
            return dialog
        }

    }

}

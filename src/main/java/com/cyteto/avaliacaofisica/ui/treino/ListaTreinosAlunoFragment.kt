package com.cyteto.avaliacaofisica.ui.treino

import app.copy.workout.TreinoAlunoAdapter
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.navigation.Navigation
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.api.ApiFactory
import app.ui.callbacks.RetryCallback
import com.cyteto.avaliacaofisica.R
import com.cyteto.avaliacaofisica.model.AlunoModel
import com.cyteto.avaliacaofisica.model.TreinoModel
import com.google.android.material.appbar.MaterialToolbar
import com.skydoves.androidveil.VeilRecyclerFrameView
import com.tuann.floatingactionbuttonexpandable.FloatingActionButtonExpandable
import app.common.ShareHelper
import app.common.ImageCallback
import app.common.PaginationScrollListener
import app.dialog2.DialogHolder
import app.dialog2.LoadingHolder
import app.common.SessionStore
import listeners.SelTreinoListener
import app.repository.AlunoDao
import app.repository.WorkoutDao
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.net.URLDecoder
import kotlin.math.ceil

class ListaTreinosAlunoFragment : Fragment(), ImageCallback, TreinoAlunoAdapter.OnListaAlunoTreinoListener {
    var mainRecycler: VeilRecyclerFrameView? = null
        private set
    private var swipeRefresh: SwipeRefreshLayout? = null
    var adapter: TreinoAlunoAdapter? = null
        private set
    private var layoutManager: LinearLayoutManager? = null
    private var errorLayout: LinearLayout? = null
    private var retryButton: Button? = null
    private var errorText: TextView? = null
    private var selListener: SelTreinoListener? = null
    private var idAluno: Array<String>? = null
    private var alunoId: Long = 0
    private var hasMoreData: Boolean = false
    private var currentPage = 1
    private var totalPages = 1
    private var reachedEnd: Boolean = false
    private var totalItems: Long = 0
    private var emptyListLayout: LinearLayout? = null
    private var pageOffset = 0
    private var pageSize = 1000
    private var lastQuery: String? = ""
    private var treinosCall: Call<List<TreinoModel>>? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            this.idAluno = it.getStringArray("idAluno")
            this.alunoId = it.getLong("alunoId")
        }
        // Habilita o menu
        setHasOptionsMenu(true)

        // Obtem o id do aluno da sessao
        if (this.idAluno == null) this.idAluno = SessionStore.getInstance(requireContext()).studentIds
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Define o ícone de voltar na toolbar quando for o aluno
        if (SessionStore.getInstance(requireContext()).isStudent) {
            requireActivity().also { fragActivity ->
                (fragActivity.findViewById<View>(R.id.toolbar_aluno)
                    .also { (it as Toolbar).setNavigationIcon(R.drawable.ic_back_button) })
            }
        }

        // Se for seleção, troca o título da toolbar e oculta a pesquisa
        if (selListener != null) {
            requireActivity().also { thisActivity ->
                (thisActivity.findViewById<View>(R.id.sel_toolbar) as MaterialToolbar).also { toolbar ->
                    toolbar.title = "Selecione o Treino"
                    toolbar.menu.findItem(R.id.action_search).isVisible = false
                }
            }
        }
        return inflater.inflate(R.layout.fragment_lista_treinos_aluno, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Obtem o fab e depois define um click listener nele
        val fab = view.findViewById<FloatingActionButtonExpandable>(R.id.fab)?.also { v ->
            v.setOnClickListener { view -> onFabClick(view)}
        }

        // Recupera a sessão
        val session = SessionStore.getInstance(requireContext())

        // visibilidade inicial do fab
        fab?.visibility = View.INVISIBLE

        // Instancia os componentes da view
        mainRecycler = view.findViewById(R.id.main_recycler)
        errorLayout = view.findViewById(R.id.error_layout)
        retryButton = view.findViewById(R.id.error_btn_retry)
        errorText = view.findViewById(R.id.error_txt_cause)
        emptyListLayout = view.findViewById(R.id.empty_list_layout)
        // Goes through the view cache, which is cleared in onDestroyView so views from an earlier
        // layout are not reused.
        swipeRefresh = findViewCached(R.id.swipe_refresh) as SwipeRefreshLayout?


        // Cria o adapter
        adapter = TreinoAlunoAdapter(this,this,idAluno,alunoId,(selListener == null).not())

        // Instancia o layout manager
        layoutManager = LinearLayoutManager(requireContext(),RecyclerView.VERTICAL,false)

        // Define o layout manager e o adapter no recycler
        mainRecycler?.apply {
            setAdapter(this@ListaTreinosAlunoFragment.adapter)
            setLayoutManager(this@ListaTreinosAlunoFragment.layoutManager!!)
            // Placeholder rows shown under the veil until the first load finishes.
            addVeiledItems(12)
        }

        // Adiciona um listener de scroll ao recycler
         mainRecycler?.getRecyclerView()?.addOnScrollListener(object : PaginationScrollListener(layoutManager!!) {

             override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                 // Chama super
                 super.onScrolled(recyclerView, dx, dy)

                 // Se for o aluno, ignora o scroll!
                 if (session.isStudent){
                     // The fab is hidden for the aluno, so scrolling does not toggle it.
                     return
                 }
                 if (dy > 0) {
                     fab?.collapse()
                 } else {
                     fab?.expand()
                 }
             }

             override fun loadMoreItems() {
                 // Moves to the next page. pageOffset picks the cached slice, so offset 1 with
                 // pageSize 1000 reads rows 1000..2000.
                 hasMoreData = true
                 ++currentPage
                 ++pageOffset
                 reloadIfNotSelecting()
             }
             // Propriedade que retorna o status da ultima pagina
             override fun isLastPage(): Boolean {
                 // reachedEnd is set once currentPage is no longer below totalPages.
                 return reachedEnd
             }

             // Propriedade que retorna se existem mais dados para baixar
             override fun isLoading(): Boolean {
                 return hasMoreData
             }

         })

        // Faz a pesquisa e carrega os dados
        resetPaging()

        // Seta para que o botao de tentativa de conexao refaça a operacao de recuperacao dos dados
        retryButton!!.setOnClickListener { onRetryClick(it)}

        // Seta o listener de swipe to refresh
        swipeRefresh!!.setOnRefreshListener { onRefreshAction() }
    }

    private fun resetPaging(){
        hideErrorLayout()
        currentPage = 1
        reachedEnd = false
        pageOffset = 0
        loadTreinos()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Infla o menu
        if (SessionStore.getInstance(requireActivity().applicationContext).isStudent == false){
            inflater.inflate(R.menu.lista_treinos_aluno,menu)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Novo treino ou volta para a tela anterior
        if (item.itemId == R.id.menuNovo) {
            openTreino(null, idAluno)
        } else {
            // Every item other than menuNovo, including home, acts as back.
            requireActivity().onBackPressed()
        }
        return true
    }

    private fun onFabClick(view: View){
        openTreino(null, idAluno)
    }

    private fun onRetryClick(view: View){
        resetPaging()
    }

    private fun onRefreshAction(){
        refreshTreinos()
    }


    // region Métodos privados

    private fun openTreino(treino: TreinoModel?, idAluno: Array<String>?){
        // A null treino opens the form empty for a new treino, and isPadrao is always false here.
        val bundle = Bundle().apply {
            treino?.idEncrypt?.let { putStringArray("idTreinoEncrypt", it)}
            treino?.id?.let { putLong("idTreino", it)}
            idAluno?.let{ putStringArray("idAluno",it)}
            putBoolean("isPadrao",false)
        }
        Navigation.findNavController(requireView()).navigate(R.id.action_lista_treinos_aluno_fragment_to_treino_fragment, bundle)
    }

    override fun onTreinoSelected(treino: TreinoModel) {
        // Recupera a sessao
        val session = SessionStore.getInstance(requireContext())
        // É para selecionar o treino ou abrir para ediçao
        if ((selListener != null)) {
            idAluno?.let {
                val aluno = AlunoDao.create().findByIdEncrypt(it)
                // Selection needs the aluno to exist in the local database. The !! throws if
                // findByIdEncrypt returns null.
                selListener!!.onSelect(treino.id!!,treino.nome,aluno!!.id,aluno.nome)
            }
        }
        else
            openTreino(treino,null)

    }

    override fun onLoadComplete() {
        reloadIfNotSelecting()

    }

    /**
     * Obtem os treinos do banco de dados local se a operacao estiver destinada ao aluno.<br>
     * Caso contrário, usa o cache local ou baixa do servidor.
     */
    private fun loadTreinos(){
        // Recupera a sessao
        val session = SessionStore.getInstance(requireContext())
        // Mostra o layout shimmer
        mainRecycler?.veil()
        // Oculta o fab
        (view?.findViewById<FloatingActionButtonExpandable>(R.id.fab))?.also {
            it.visibility = View.INVISIBLE
        }

        // É o próprio aluno? então tem de fazer as coisas offline!!
        if (session.isStudent){
            // Carrega treinos e dados do aluno
            val treinoRepo = WorkoutDao.create()
            // An aluno session reads only from the local database. Without the local aluno record,
            // a dialog is shown and the screen is left.
            val aluno = AlunoDao.create().findById(session.studentId)
            if (aluno == null) {
                    DialogHolder.showAlert(
                    requireContext(),"Atenção","Primeiro clique no link 'Atualizar Dados' na tela inicial do app, depois volta para carregar essa tela.",
                    { requireActivity().onBackPressed() })
                mainRecycler?.unVeil()
                return
            }
            val offlineTreinos = treinoRepo.findTreinosByAluno(aluno!!.id)
            // Each stored treino is linked to the loaded aluno before it reaches the adapter.
            offlineTreinos.forEach {
                it.aluno = aluno
            }
            // Define o número de itens baixados
            totalItems = offlineTreinos.size.toLong()
            // Offline data for the aluno is always a single page.
            totalPages = 1
            // Define os treinos no adapter
            adapter!!.addItems(offlineTreinos)
            // Para de mostrar o shimmer layout
            mainRecycler?.unVeil()
            // Torna visivel apenas se nao for o aluno e nao for seleçao
            (view?.findViewById<FloatingActionButtonExpandable>(R.id.fab))?.apply {
                visibility = if(session.isStudent || (selListener != null)) View.GONE else View.VISIBLE
            }
            // Verifica se a lista de exercicios está vazia
            if (adapter!!.isEmpty()){
                showEmptyState()
            }  else{showList()}
            return
        }
        // Baixa os dados do aluno
        val aluno = AlunoDao.create().findById(alunoId)
        // A non-aluno session with no local aluno returns here. No request is made.
        aluno ?: return

        // Atualiza o total de treinos
        totalItems = aluno.totalTreinos

        val treinoRepo = WorkoutDao.create()
        // totalTreinos is the expected count and is compared with the number of rows in the cache.
        val numOfflineTreinos = aluno.totalTreinos.toInt()

        // Existem treinos salvos?
        if (aluno.totalTreinos > 0) {
            // Obtem treinos do banco
            val offlineTreinos = treinoRepo.findTreinosByAluno(alunoId)

            val offCount = offlineTreinos.size

            // Possue todos os treinos no cache?
            // Verifica se possui treinos que suportem paginacao
            if (offCount > 0) {

                // Verifica se as quantidades batem
                val hasAllTreinos =  (offCount == numOfflineTreinos)

                // A complete cache uses its own size as the page size, so page 0 holds every
                // cached treino. A partial cache falls back to pageSize.
                val uxExtractFetchCount = if (hasAllTreinos) offCount else pageSize

                // Indica se faltam treinos no cache para completar o intervalo
                var missingTreinos = false

                // Extrai o intervalo
                val minRangeExtract = (pageOffset * uxExtractFetchCount)
                // When the requested page runs past the cached rows, the end is clamped to
                // offCount. If the cache is incomplete, missingTreinos becomes true and the server
                // is used instead. Example: totalTreinos 40, offCount 25, pageSize 1000 gives the
                // range 0..1000, which is clamped to 25 and marked missing.
                val maxRangeExtract = ((pageOffset + 1) * uxExtractFetchCount).let { if (it > offCount){ missingTreinos = !hasAllTreinos; return@let offCount }
                    else {return@let it}
                }
                // Se a quantidade salva offline for menor que o total baixado, chama a API para baixar todos os treinos disponiveis
                // Tambem nao faz nada se o range de extracao for maior que o numero de treinos offline
                if (!missingTreinos && minRangeExtract < offCount)
                {
                    offlineTreinos.subList(minRangeExtract, maxRangeExtract).also { subTreinos ->
                        // Recalcula o numero de paginas com base na quantidade de itens
                        totalPages = ceil((totalItems ) / uxExtractFetchCount.toDouble()).toInt()
                        // Limpa os dados atuais no adapter
                        adapter!!.clearItems()
                        // Define as flags de controle
                        hasMoreData = false
                        adapter!!.removeLoadMore()
                        // Define os treinos no adapter
                        adapter!!.addItems(subTreinos)

                        // Atualiza os dados offline em segundo plano
                        AsyncTask.execute { loadTreinosInBackground(offlineTreinos.subList(minRangeExtract,maxRangeExtract), this@ListaTreinosAlunoFragment) }

                        // Verifica se a lista está vazia para exibir layout
                        if (adapter!!.isEmpty()){
                            showEmptyState()
                        } else{showList()}

                        // Verifica se será possivel buscar os proximos itens
                        if (currentPage < totalPages) {
                            this.adapter!!.addLoadMore()
                        } else {
                            reachedEnd = true
                            // pageOffset goes back to 0 at the last page, so the next load starts
                            // from the first slice.
                            pageOffset = 0
                        }
                        // finaliza o shimmer layout
                        mainRecycler?.unVeil()
                        // Torna visivel apenas se nao for o aluno e nao for seleçao
                        (view?.findViewById<FloatingActionButtonExpandable>(R.id.fab))?.also {
                            it.visibility = if(session.isStudent || (selListener != null)) View.GONE else View.VISIBLE
                        }
                        // Served from the cache, so the server list request is skipped.
                        return
                    }
                }
            }
        }
        // Reached when the total is zero, the cache is empty or incomplete, or the offset lies
        // past the cached rows.
        fetchTreinos()
    }


    /**
     * Recupera o treino assincronamente do servidor e atualiza no banco de dados.
     */
    private fun loadTreinosInBackground(treinos: List<TreinoModel>, frag: ListaTreinosAlunoFragment){
        // Carrega em segundo plano
        treinos.forEach {
            it.idEncrypt?.let { encryptIds -> frag.extractTreinoUpdate(encryptIds,it) }
        }
    }

    /**
     * Extrai o treino do servidor verificando apenas a data de alteração,
     * atualiza no banco de dados local e atualiza a interface.
     * @param idEncrypt Os ids codificados
     * @param treino A instancia do treino para conferir a última alteracao
     */
    private fun extractTreinoUpdate(idEncrypt: Array<String>, treino: TreinoModel){
        // idEncrypt must hold at least two entries. Both are URL-decoded before being sent as path
        // or query values.
        val d = URLDecoder.decode(idEncrypt[0],"utf-8")
        val v = URLDecoder.decode(idEncrypt[1],"utf-8")
        // Se a fragment nao estiver mais vinculado ao serviço
        // aborta o processo
        if (!isAdded) return
        try { // Tenta recuperar o bearer token
            requireContext().let { context ->
                val bearerToken = SessionStore.getInstance(context).token
                // Faz o processamento no servidor

                with(ApiFactory.treinoService.getTreino(bearerToken, d, v)) {

                    this.enqueue(object : Callback<TreinoModel> {
                        override fun onResponse(call: Call<TreinoModel>, response: Response<TreinoModel>) {
                            // Se o response code nao for o esperado, aborta
                            if (!(response.code() == 200)) {
                                // Any status other than 200 just hides the loading dialog. Nothing
                                // is written locally.
                                if (!isAdded) return
                                LoadingHolder.hide()
                                return
                            }

                            // Obtem o treino
                            response.body()?.also { fetchedTreino ->

                                // Retorna em caso de erro
                                fetchedTreino.lastUpdate ?: return

                                // Só atualiza se o modelo local for anterior ao do servidor
                                if (treino.lastUpdate == null || !treino.lastUpdate!!.before(fetchedTreino.lastUpdate)) return

                                // Vai atualizar o modelo local
                                WorkoutDao.create().also { repo ->
                                    if (fetchedTreino.idEncrypt == null) fetchedTreino.idEncrypt = idEncrypt
                                    // The old row is deleted before saving so the saved copy
                                    // replaces it. The id returned by save is what locates the
                                    // adapter row.
                                    repo.deleteTreino(treino.id!!)
                                    val updatedModel = repo.saveTreino(fetchedTreino,false)

                                    // Atualiza a posicao no adapter
                                    var index = adapter?.getItems()?.indexOfFirst { it?.id == updatedModel.id }
                                    if (index != null) {

                                        if (index > -1){
                                            adapter?.getItems()?.set(index, updatedModel)
                                            if (!isAdded) return
                                            // Atualiza a interface
                                            adapter?.notifyItemChanged(index + 1)
                                        }

                                    }


                                }
                            }
                        }

                        override fun onFailure(call: Call<TreinoModel>, t: Throwable) {
                            t.message?.let { Log.d("LastUpdate", it) }
                        }

                    })

                }
            }
        } catch (ex: IllegalStateException) {
            ex.printStackTrace()
        }
    }

    /**
     * Se os treinos ainda nao estiverem baixados,<br>
     * baixa todos em uma unica chamada para salvar offline.<br>
     * Este método tambem define no [TreinoAlunoAdapter] os treinos.
     */
    private fun fetchTreinos(){
        // Obtem treinos e atualiza o cache
        val treinoRepo = WorkoutDao.create()
        val call = extractTreinosCall()
        treinosCall = call

        val retryCallback = object : RetryCallback {
            override fun onRetry() {
                fetchTreinos()
            }
        }

        // Baixa todos os treinos e atualiza localmente
        call.enqueue(object: Callback<List<TreinoModel>> {
            override fun onResponse(
                call: Call<List<TreinoModel>>,
                response: Response<List<TreinoModel>>
            ) {
                // Verifica se deu certo o processamento do servidor ou em qualquer outro caso...trata-o
                if (response.code() != 200) {
                    if (!isAdded) return
                    requireActivity().runOnUiThread {
                        ShareHelper.handleError(requireContext(),response,retryCallback)
                    }
                    return
                }
                // Esconde o layout de erro
                hideErrorLayout()


                // Limpa o adapter
                adapter!!.clearItems()
                hasMoreData = false
                // Processa os treinos recebidos
                val todayData: List<TreinoModel> = extractTreinos(response)!!
                // define a propriedade do total de items para validar quando N pode mais paginar
                totalItems = todayData.size.toLong()
                // Define o numero total de paginas
                totalPages = ceil((totalItems) / pageSize.toDouble()).toInt()
                // Percorre treinos recebidos para salvar cada um deles individualmente
                for (treino in todayData) {

                    // Treino recebido do servidor nao possue o aluno, para nao da NPException
                    treino.aluno = AlunoModel()
                    treino.aluno!!.id = alunoId
                    // Salva no banco para atualizar/criar novos registros
                    treinoRepo.saveTreino(treino,false)
                }

                // Obtem treinos atualizados do banco de dados para ler dados dos treinos extraidos
                val treinos = treinoRepo.findTreinosByAluno(alunoId)

                // Define os treinos no adapter
                adapter?.addItems(treinos)

                if (isAdded) {
                    // Verifica se a lista está vazia para exibir layout
                    if (adapter?.isEmpty() == true){
                        showEmptyState()
                    }  else{showList()}
                }


                // Verifica se será possivel buscar os proximos itens
                if (currentPage < totalPages) {
                    adapter!!.addLoadMore()
                } else {
                    reachedEnd = true
                    pageOffset = 0
                }

                val handler = Handler(Looper.getMainLooper())

                // Após algum tempo
                handler.postDelayed({
                    onLoadComplete(this@ListaTreinosAlunoFragment)
                }, 300)
            }

            override fun onFailure(call: Call<List<TreinoModel>>, t: Throwable) {
                if(isAdded && !call.isCanceled) ShareHelper.showLoadError(requireContext(),retryCallback)
            }
        })
    }

    /**
     * Retorna a ligação na API para extrair o treino do aluno
     */
    private fun extractTreinosCall(): Call<List<TreinoModel>>{
        // Obtem os ids decodificados
        val d = URLDecoder.decode(idAluno!![0],"utf-8")
        val v = URLDecoder.decode(idAluno!![1],"utf-8")
        // Recupera o bearer token
        val bearerToken = SessionStore.getInstance(requireContext()).token
        val session = SessionStore.getInstance(requireContext())

        return ApiFactory.treinoService.listAlunoTreinos(bearerToken,d,v,session.isStudent)

    }

    /**
     * Extrai a lista de treinos da resposta do servidor
     */
    private fun extractTreinos(response: Response<List<TreinoModel>>?): List<TreinoModel>? {
        return response!!.body()
    }

    // Descarta a lista atual, recarrega do servidor
    private fun refreshTreinos() {
        showList()
        hideErrorLayout()
        // Cancela qualquer outra requisiçao
        treinosCall?.cancel()

        // The current rows are removed and redrawn before reloading, so stale items are not shown
        // while the new page loads.
        adapter!!.getItems()?.clear()
        adapter!!.notifyDataSetChanged()
        resetPaging()
        // The pull spinner stops at once. The veil set by loadTreinos shows the loading state
        // instead.
        swipeRefresh!!.isRefreshing = false

    }
    //endregion

    private fun showList(){
        if (emptyListLayout?.visibility == View.VISIBLE) emptyListLayout!!.visibility = View.GONE
        (findViewCached(R.id.swipe_refresh) as SwipeRefreshLayout?)?.also { it.visibility = View.VISIBLE }
        errorLayout?.also { it.visibility = View.GONE }
    }

    private fun hideErrorLayout(){
        if (errorLayout!!.visibility == View.VISIBLE){
            errorLayout!!.visibility = View.GONE
        }
    }

    private fun showEmptyState(){
        // Define o texto
        emptyListLayout!!.also { it.findViewById<TextView>(R.id.lblEmptyList).setText(R.string.empty_list) }
        emptyListLayout!!.visibility = View.VISIBLE
        // Oculta a visibilidade do swipe
        (findViewCached(R.id.swipe_refresh) as SwipeRefreshLayout?)?.also { it.visibility = View.GONE }

        errorLayout?.also { it.visibility = View.GONE }
    }
    //region Propriedades + Overrides escondidos

    private fun reloadIfNotSelecting() {
        // Recupera a sessao
        val session = SessionStore.getInstance(requireContext())
        // Se for o aluno, não recarrega
        if (session.isStudent){
            // Aluno data is loaded once from the local database, so paging and reloads are
            // ignored.
            return
        }
        hideErrorLayout()
        loadTreinos()

    }

    fun setSelListener(selListener: SelTreinoListener) {
        this.selListener = selListener
    }

    /**
     * Cache interno de views
     */
    private var viewCache = mutableMapOf<Int, View?>()
        set(value) = field.let { field = value }
        get() = field

    fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Only non-null lookups are stored, so a view missing now is looked up again next time.
     */
    fun findViewCached(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = view ?: getView()?.findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    companion object {
        /**
         * Método para instanciar facilmente o fragmento.
         */
            fun newInstance(selListener: SelTreinoListener, idAluno: Array<String>, alunoId: Long) =
                ListaTreinosAlunoFragment().apply {
                    // Fields are set directly rather than through arguments, so onCreate keeps
                    // them and uses the session only when idAluno is null.
                    this.apply {
                        setSelListener(selListener)
                        this.idAluno = idAluno
                        this.alunoId = alunoId
                    }
                }
    }

    override fun onDestroyView() {
        // Chama o método da classe-mãe
        super.onDestroyView()

        // Remove referências do cache
        clearViewCache()

    }

    // Encerra o shimmer após carregar os dados, se a fragment ainda estiver vinculada
    private fun onLoadComplete(holder: ListaTreinosAlunoFragment) {
        // The posted callback can run after the view is gone, so the shimmer is touched only while
        // attached.
        if (holder.isAdded) {
            holder.mainRecycler?.unVeil()
        }
    }
    //endregion

}

/*
 * Drives the student's assessment list screen. init splits the encoded student id, wires the
 * RecyclerView and buttons, and then calls load, which fetches the list with the session's
 * authorization header. A successful reply is mirrored into AvaliacaoDao, replacing that student's
 * stored rows, and shown in the adapter. Errors go to ShareHelper with a retry that calls load
 * again. Row taps, the new-assessment button and the report button navigate through open, which
 * ignores actions the current destination lacks. init must run first, because load and openReport
 * rely on the adapter and the id halves it sets.
 */
package com.cyteto.avaliacaofisica.ui.avaliacao

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.AvaliacaoAlunoAdapter
import app.api.ApiFactory
import app.common.SessionStore
import app.common.ShareHelper
import app.dialog2.DialogHolder
import app.repository.AvaliacaoDao
import app.ui.callbacks.RetryCallback
import com.cyteto.avaliacaofisica.R
import com.cyteto.avaliacaofisica.model.AvaliacaoModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.net.URLEncoder

/**
 * The work of [ListaAvaliacoesAlunoFragment]: one student's assessments from the server in an
 * [AvaliacaoAlunoAdapter] (header + rows with a checkbox); a row opens the assessment, "Nova"
 * starts one, "Relatório" opens the report of the checked rows.
 */
class ListaAvaliacoesAlunoPresenter(private val fragment: ListaAvaliacoesAlunoFragment) :
    AvaliacaoAlunoAdapter.EvaluationListener {

    interface OnSetListener {
        fun setOnBackClickListener()
    }

    /**
     * d and v hold the two halves of the student id. Both stay null unless the input splits into
     * exactly two parts: "abc,xyz" gives d=abc and v=xyz, while "abc" leaves both null.
     */
    private var d: String? = null
    private var v: String? = null
    private var adapter: AvaliacaoAlunoAdapter? = null

    /** [encriptAluno] is the student's id pair as "d,v". */
    fun init(encriptAluno: String?) {
        val root = fragment.rootView!!
        val parts = encriptAluno?.split(",")
        if (parts != null && parts.size == 2) {
            d = parts[0]
            v = parts[1]
        }
        // The halves are URL-encoded for the adapter and the navigation arguments. With no id,
        // keys is null and load shows an error instead of calling the server.
        val keys = if (d != null) arrayOf(URLEncoder.encode(d, "utf-8"), URLEncoder.encode(v, "utf-8")) else null
        adapter = AvaliacaoAlunoAdapter(fragment, this, keys)
        root.findViewById<RecyclerView>(R.id.rvAvaliacoes).apply {
            layoutManager = LinearLayoutManager(fragment.requireContext())
            adapter = this@ListaAvaliacoesAlunoPresenter.adapter
        }
        root.findViewById<View>(R.id.btVoltarAvaliacoes).setOnClickListener { fragment.setOnBackClickListener() }
        val student = SessionStore.getInstance(fragment.requireContext()).isStudent
        root.findViewById<View>(R.id.btNovaAvaliacao).apply {
            // A student cannot start an assessment, so the button is hidden for students.
            visibility = if (student) View.GONE else View.VISIBLE
            setOnClickListener { open(R.id.action_lista_avaliacoes_aluno_fragment_to_avaliacao_fragment, Bundle().apply { putStringArray("idAlunoEncrypt", keys) }) }
        }
        root.findViewById<View>(R.id.btRelatorioAvaliacoes).setOnClickListener { openReport() }
        load()
    }

    fun load() {
        val root = fragment.rootView ?: return
        if (d == null) {
            DialogHolder.showError(fragment.requireContext(), "Aluno não informado.")
            return
        }
        val progress = root.findViewById<View>(R.id.progressAvaliacoes)
        progress.visibility = View.VISIBLE
        val retry = object : RetryCallback {
            override fun onRetry() = load()
        }
        val token = SessionStore.getInstance(fragment.requireContext()).authorizationHeader
        ApiFactory.avaliacaoService.listAvaliacoesAluno(token, d, v).enqueue(object : Callback<List<AvaliacaoModel>> {
            override fun onResponse(call: Call<List<AvaliacaoModel>>, response: Response<List<AvaliacaoModel>>) {
                // The reply can arrive after the fragment is detached, when requireContext would
                // throw, so it is dropped.
                if (!fragment.isAdded) return
                progress.visibility = View.GONE
                // Only 200 counts as success; any other code, including another 2xx, goes to the
                // shared error handler with the retry.
                if (response.code() != 200) {
                    ShareHelper.handleError(fragment.requireContext(), response, retry)
                    return
                }
                val items = response.body() ?: emptyList()
                // The device store keeps the student's list as loaded: the sections' save replies read it.
                val dao = AvaliacaoDao.create()
                items.forEach { dao.save(it) }
                // The student's stored rows that are missing from the reply are deleted, keyed by
                // the first item's student. An empty reply deletes nothing, and each item's id
                // must be non-null here.
                items.firstOrNull()?.aluno?.let { dao.deleteByAlunoExcept(it.id, items.map { a -> a.id!! }.toTypedArray()) }
                // Clearing first keeps repeated loads, such as retries, from appending duplicate
                // rows.
                adapter!!.clear()
                adapter!!.addItems(items)
                root.findViewById<TextView>(R.id.lblEmptyAvaliacoes).visibility =
                    if (adapter!!.isEmpty()) View.VISIBLE else View.GONE
            }

            override fun onFailure(call: Call<List<AvaliacaoModel>>, t: Throwable) {
                // A cancelled call is not an error for the user, so no dialog appears.
                if (!fragment.isAdded || call.isCanceled) return
                progress.visibility = View.GONE
                ShareHelper.showLoadError(fragment.requireContext(), retry)
            }
        })
    }

    override fun onEvaluationSelected(item: AvaliacaoModel) {
        open(R.id.action_lista_avaliacoes_aluno_fragment_to_avaliacao_fragment, Bundle().apply { putStringArray("idAvaliacao", item.idEncrypt) })
    }

    private fun openReport() {
        val ids = adapter!!.getSelectedIds()
        // The report needs at least one checked row.
        if (ids.isEmpty()) {
            DialogHolder.showAlert(fragment.requireContext(), "Atenção", "Selecione ao menos uma avaliação para o relatório.")
            return
        }
        // The report's e-mail is the student e-mail of the first listed item, or null when that
        // item has no student.
        val email = adapter!!.getItems().firstOrNull()?.aluno?.email
        open(R.id.action_lista_avaliacoes_aluno_fragment_to_rel_avaliacao_fragment, Bundle().apply {
            putLongArray("idsSelectetd", ids.toLongArray())
            putString("email", email)
        })
    }

    /** Only where the host's graph has the action (the student's graph may lack it). */
    private fun open(action: Int, args: Bundle) {
        val nav = fragment.findNavController()
        // Navigating with an action the current destination lacks would throw, so such taps do
        // nothing. This also absorbs a second tap after navigation has already moved on.
        if (nav.currentDestination?.getAction(action) != null) nav.navigate(action, args)
    }
}

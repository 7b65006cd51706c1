/*
 * Stores physical evaluations in an ObjectBox box, each linked to a student through alunoId.
 * salvar merges in fields from the stored copy and from idEncrypt, and stores the linked student
 * first if it is not saved yet. get(id) attaches that student through AlunoService. deleteByAluno
 * removes a student's evaluations, optionally keeping some ids, and AlunoService calls it with no
 * list to clear them all.
 */
package com.cyteto.avaliacaofisica.service

import com.cyteto.avaliacaofisica.ObjectBox
import com.cyteto.avaliacaofisica.model.AvaliacaoModel
import com.cyteto.avaliacaofisica.model.AvaliacaoModel_
import io.objectbox.Box
import io.objectbox.query.QueryBuilder
import java.util.Date

@Suppress("NAME_SHADOWING")
class AvaliacaoService {

    private var dao: Box<AvaliacaoModel>? = null

    init {
        dao = ObjectBox.get()?.boxFor(AvaliacaoModel::class.java)
    }

    /**
     * A case-sensitive match on both d and v. Unlike the student lookup, it does not set idEncrypt
     * on the result.
     */
    fun get(idEncrypt : Array<String>) : AvaliacaoModel? {
        return dao!!.query().equal(AvaliacaoModel_.d, idEncrypt[0], QueryBuilder.StringOrder.CASE_SENSITIVE).and().equal(AvaliacaoModel_.v, idEncrypt[1], QueryBuilder.StringOrder.CASE_SENSITIVE).build().findFirst()
    }

    /**
     * Returns the newest non-null lastUpdate among this student's evaluations only.
     */
    fun getLastUpdate(idAluno: Long): Date? {
        return dao!!.query().equal(AvaliacaoModel_.alunoId, idAluno).and().notNull(AvaliacaoModel_.lastUpdate).orderDesc(AvaliacaoModel_.lastUpdate).build().findFirst()?.lastUpdate
    }

    fun listAll(idAluno : Long) : MutableList<AvaliacaoModel> {
        // Newest evaluation date first. Each record needs non-null d and v.
        val list: MutableList<AvaliacaoModel> = dao!!.query().equal(AvaliacaoModel_.alunoId, idAluno).orderDesc(AvaliacaoModel_.data).build().find()
        list.forEach {
            it.idEncrypt = arrayOf(it.d!!, it.v!!)
        }
        return list
    }

    fun get(id: Long) : AvaliacaoModel? {
        val avaliacao = dao!!.query().equal(AvaliacaoModel_.id, id).build().findFirst()
        avaliacao?.let {
            avaliacao.aluno = AlunoService.newInstance().get(it.alunoId)
            // idEncrypt is filled only when d has been stored.
            if(it.d != null)
                avaliacao.idEncrypt = arrayOf(it.d!!, it.v!!)
        }
        return avaliacao
    }

    fun salvar(avaliacao: AvaliacaoModel, carregado: Boolean = false): AvaliacaoModel {

        // The id must be non-null. Stored d and v are applied first, so a two-element idEncrypt
        // overrides them: stored d "a" with idEncrypt ["b","c"] saves d "b".
        this.get(avaliacao.id!!)?.let {
            avaliacao.appID = it.appID
            avaliacao.d = it.d
            avaliacao.v = it.v
        }

        avaliacao.idEncrypt?.let {
            if(it.size == 2) {
                avaliacao.d = it[0]
                avaliacao.v = it[1]
            }
        }

        // Written on every save, so omitting the argument resets it to false.
        avaliacao.carregado = carregado
        avaliacao.aluno?.let {
            val alunoService = AlunoService.newInstance()
            // The student is saved only when no stored record has its id. Either way, alunoId
            // takes that id.
            if(alunoService.get(it.id) == null) {
                alunoService.salvar(it)
            }
            avaliacao.alunoId = it.id
        }

        avaliacao.appID = dao!!.put(avaliacao)
        return avaliacao
    }

    fun delete(id: Long) {
        val avaliacao = dao!!.query().equal(AvaliacaoModel_.id, id).build().findFirst()
        dao!!.remove(avaliacao)
    }

    fun deleteByAluno(idAluno: Long, listNotIn: Array<Long>?): Int {
        val list: MutableList<AvaliacaoModel>
        // When listNotIn is non-empty, its ids survive: evaluations 1, 2 and 3 with listNotIn [2]
        // removes 1 and 3 and returns 2. A null or empty list removes all of the student's
        // evaluations.
        if(listNotIn != null && listNotIn.isNotEmpty())
            list = dao!!.query().equal(AvaliacaoModel_.alunoId, idAluno).and().notIn(AvaliacaoModel_.id, listNotIn.toLongArray()).build().find()
        else
            list = dao!!.query().equal(AvaliacaoModel_.alunoId, idAluno).build().find()
        list.forEach {
            dao!!.remove(it)
        }
        return list.size
    }

    companion object {
        fun newInstance() : AvaliacaoService = AvaliacaoService()
    }
}

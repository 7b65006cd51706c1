/*
 * Stores and looks up AvaliacaoModel records in ObjectBox. Records are linked to students by
 * alunoId, matched by their id property, and keyed in the box by appID. save merges the incoming
 * object with any stored record, lets an idEncrypt of exactly two entries override d and v, and
 * saves the attached aluno through AlunoDao if it is not stored yet. findById attaches the aluno
 * and rebuilds idEncrypt. AlunoDao calls deleteByAlunoExcept to remove a student's assessments
 * during deletion.
 */
package app.repository

import com.cyteto.avaliacaofisica.ObjectBox
import com.cyteto.avaliacaofisica.model.AvaliacaoModel
import com.cyteto.avaliacaofisica.model.AvaliacaoModel_
import java.util.Date

class AvaliacaoDao {
    private val avaliacaoBox = ObjectBox.get()?.boxFor(AvaliacaoModel::class.java)

    companion object Factory {
        fun create(): AvaliacaoDao = AvaliacaoDao()
    }

    fun findByAlunoId(alunoId: Long): List<AvaliacaoModel> {
        val avaliacoes = avaliacaoBox!!.query()
            .equal(AvaliacaoModel_.alunoId, alunoId)
            .orderDesc(AvaliacaoModel_.data)
            .build()
            .find()

        // Requires d and v to be non-null on every returned record; a null throws.
        avaliacoes.forEach {
            it.idEncrypt = arrayOf(it.d!!, it.v!!)
        }

        return avaliacoes
    }

    fun save(avaliacao: AvaliacaoModel, carregado: Boolean = false): AvaliacaoModel {
        // id must be non-null.
        val buscaAvaliacao = findById(avaliacao.id!!)

        // Stored d and v are copied first so that the idEncrypt check below can still override
        // them.
        buscaAvaliacao?.let {
            avaliacao.appID = buscaAvaliacao.appID
            avaliacao.d = buscaAvaliacao.d
            avaliacao.v = buscaAvaliacao.v
        }

        // A null idEncrypt or one of any other size keeps d and v as they are after the merge
        // above.
        if (avaliacao.idEncrypt?.size == 2) {
            avaliacao.d = avaliacao.idEncrypt!![0]
            avaliacao.v = avaliacao.idEncrypt!![1]
        }

        // The default false means a plain save clears carregado.
        avaliacao.carregado = carregado

        // The aluno is saved only if no student with its id exists; an existing student is not
        // updated.
        avaliacao.aluno?.let {
            val daoAluno = AlunoDao.create()
            if (daoAluno.findById(it.id) == null)
                daoAluno.save(it)

            avaliacao.alunoId = it.id
        }

        avaliacao.appID = avaliacaoBox!!.put(avaliacao)
        return avaliacao
    }

    fun findById(id: Long): AvaliacaoModel? {
        val avaliacao = avaliacaoBox!!.query()
            .equal(AvaliacaoModel_.id, id)
            .build()
            .findFirst()

        avaliacao?.let {
            it.aluno = AlunoDao.create().findById(it.alunoId)
            // Whenever d is set, v must also be set.
            it.d?.let { documento -> it.idEncrypt = arrayOf(documento, it.v!!) }
        }

        return avaliacao
    }

    fun findLastUpdateByAluno(alunoId: Long): Date? {
        val aluno = avaliacaoBox!!.query()
            .equal(AvaliacaoModel_.alunoId, alunoId)
            .and()
            .notNull(AvaliacaoModel_.lastUpdate)
            .orderDesc(AvaliacaoModel_.lastUpdate)
            .build()
            .findFirst()

        return aluno?.lastUpdate
    }

    fun count(alunoId: Long): Long {
        return avaliacaoBox!!.query()
            .equal(AvaliacaoModel_.alunoId, alunoId)
            .build()
            .count()
    }

    /**
     * An id that is not found leaves the box unchanged.
     */
    fun deleteById(avaliacaoId: Long) {
        val avaliacao = avaliacaoBox!!.query()
            .equal(AvaliacaoModel_.id, avaliacaoId)
            .build()
            .findFirst()

        if (avaliacao != null) avaliacaoBox.remove(avaliacao)
    }

    fun deleteByAlunoExcept(alunoId: Long, ids: Array<Long>?): Int {
        val avaliacaoList: List<AvaliacaoModel>

        // If the student has assessments 1, 2 and 3 and ids is [2], assessments 1 and 3 are
        // removed and 2 is returned.
        if (ids == null || ids.isEmpty())
            avaliacaoList = avaliacaoBox!!
                .query()
                .equal(AvaliacaoModel_.alunoId, alunoId)
                .build()
                .find()
        else {
            avaliacaoList = avaliacaoBox!!
                .query()
                .equal(AvaliacaoModel_.alunoId, alunoId)
                .and()
                .notIn(AvaliacaoModel_.id, ids.toLongArray())
                .build()
                .find()
        }

        avaliacaoList.forEach {
            avaliacaoBox.remove(it)
        }

        return avaliacaoList.size
    }
}

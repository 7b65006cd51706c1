/*
 * Stores student records in an ObjectBox box and reads them back. Each record keeps a pair of
 * strings in d and v, which the code also exposes as the idEncrypt array. listAll and the pair
 * lookup fill idEncrypt from d and v, and salvar copies it back. Deleting a student first removes
 * its evaluations through AvaliacaoService and passes it to TreinoService.delete. The box is
 * resolved once at construction, and each query method needs it to be non-null.
 */
package com.cyteto.avaliacaofisica.service

import com.cyteto.avaliacaofisica.ObjectBox
import com.cyteto.avaliacaofisica.model.AlunoModel
import com.cyteto.avaliacaofisica.model.AlunoModel_
import io.objectbox.Box
import io.objectbox.query.QueryBuilder
import java.text.Normalizer
import java.util.Date

class AlunoService {

    private var dao: Box<AlunoModel>? = null
    /**
     * Matches runs of combining marks left after NFD decomposition; for example, "é" becomes "e"
     * plus an accent mark, and removing the mark leaves "e".
     */
    private val REGEX_UNACCENT = "\\p{InCombiningDiacriticalMarks}+".toRegex()


    init {
        dao = ObjectBox.get()?.boxFor(AlunoModel::class.java)
    }

    operator fun get(id: Long) : AlunoModel? {
        return dao!!.query().equal(AlunoModel_.id, id).build().findFirst()
    }

    /**
     * Returns the newest non-null lastUpdateTreinos across all students, not for one student, or
     * null when no record has one; the two methods below follow the same pattern.
     */
    fun getLastUpdateTreinos(): Date? {
        return dao!!.query().notNull(AlunoModel_.lastUpdateTreinos)
                .orderDesc(AlunoModel_.lastUpdateTreinos).build().findFirst()?.lastUpdateTreinos
    }

    fun getLastUpdateAvaliacoes(): Date? {
        return dao!!.query().notNull(AlunoModel_.lastUpdateAvaliacoes)
                .orderDesc(AlunoModel_.lastUpdateAvaliacoes).build().findFirst()?.lastUpdateAvaliacoes
    }

    fun getLastUpdate(): Date? {
        return dao!!.query().notNull(AlunoModel_.lastUpdate)
                .orderDesc(AlunoModel_.lastUpdate).build().findFirst()?.lastUpdate
    }

    /**
     * Needs at least two elements and matches d and v exactly, with case mattering. The given
     * array is attached to the record found.
     */
    fun get(idEncrypt : Array<String>) : AlunoModel? {
        return dao!!.query().equal(AlunoModel_.d, idEncrypt[0], QueryBuilder.StringOrder.CASE_SENSITIVE).and().equal(AlunoModel_.v, idEncrypt[1], QueryBuilder.StringOrder.CASE_SENSITIVE).build().findFirst()?.apply { this.idEncrypt = idEncrypt }
    }

    fun CharSequence.unaccent(): String {
        val temp = Normalizer.normalize(this, Normalizer.Form.NFD)
        return REGEX_UNACCENT.replace(temp, "")
    }

    /**
     * Filtering happens in memory after loading every record by name, ignoring case and accents:
     * "jose" matches "José". An empty filter returns everything. Every record needs non-null nome,
     * d and v.
     */
    fun listAll(filtro: String = ""): List<AlunoModel> {
        var lista: List<AlunoModel> = dao!!.query().order(AlunoModel_.nome).build().find()
        if (filtro.length > 0) {
            val filtroNome = filtro.toLowerCase().unaccent()
            lista = lista.filter {
                it.nome!!.toLowerCase().unaccent().contains(filtroNome)
            }
        }
        lista.forEach {
            it.idEncrypt = arrayOf(it.d!!, it.v!!)
        }
        return lista
    }

    fun deleteAll() {
        val todos = dao!!.all
        val treinoService = TreinoService.newInstance()
        val avaliacaoService = AvaliacaoService.newInstance()
        // For each student, evaluations are removed first, then its treinos, then the student
        // itself.
        todos.forEach {
            avaliacaoService.deleteByAluno(it.id, null)
            treinoService.delete(it)
            dao!!.remove(it)
        }
    }

    fun delete(idAluno: Long) {
        val aluno = dao!!.query().equal(AlunoModel_.id, idAluno).build().findFirst()
        val treinoService = TreinoService.newInstance()
        val avaliacaoService = AvaliacaoService.newInstance()
        // Throws when no student has this id.
        avaliacaoService.deleteByAluno(aluno!!.id, null)
        treinoService.delete(aluno)
        dao!!.remove(aluno)
    }

    /**
     * A non-empty idEncrypt overrides d and v and needs two elements. An existing record with the
     * same id supplies appID. When the caller gives no idEncrypt, that record also supplies d and
     * v, provided its d is set.
     */
    fun salvar(aluno: AlunoModel): AlunoModel {

        aluno.idEncrypt?.takeIf { it.isNotEmpty() }?.let {
            aluno.d = it[0]
            aluno.v = it[1]
        }

        this.get(aluno.id)?.let {
            aluno.appID = it.appID
            if ( aluno.idEncrypt == null || aluno.idEncrypt!!.isEmpty() ) {
                if (it.d != null) {
                    aluno.d = it.d
                    aluno.v = it.v
                }
            }
        }

        // Box.put returns the id it stored the entity under, and that id becomes appID.
        aluno.appID = dao!!.put(aluno)
        return aluno
    }

    companion object {
        fun newInstance() : AlunoService = AlunoService()
    }
}

/*
 * Reads and writes HistoricoModel records through one ObjectBox box and resolves their students
 * through AlunoDao. saveHistorico parses the text dates into dataDB and dataRespostaDB and stores
 * a missing student first. It then puts the record, reusing the appID of a stored record with the
 * same id. The list queries filter by alunoId and sort by dataDB, and listAlunosFrequencia ranks
 * students by how many records each one has.
 */
package app.repository

import com.cyteto.avaliacaofisica.ObjectBox
import com.cyteto.avaliacaofisica.model.AlunoModel
import com.cyteto.avaliacaofisica.model.HistoricoModel
import com.cyteto.avaliacaofisica.model.HistoricoModel_
import io.objectbox.Box
import app.common.DateUtils
import java.util.Date
import java.util.LinkedList

class HistoricoRepository {

    private var historicoBox: Box<HistoricoModel>? = ObjectBox.get()?.boxFor(HistoricoModel::class.java)

    companion object Factory {
        fun create(): HistoricoRepository = HistoricoRepository()
    }

    fun refreshAll() {

        // Removes every stored record one at a time, and throws if the box is null.
        historicoBox!!.query()
            .build()
            .find().forEach {
                historicoBox?.remove(it)
        }
    }

    fun refreshByAluno(alunoRef: Long) {

        // Removes only the records whose alunoId matches.
        historicoBox!!.query()
            .equal(HistoricoModel_.alunoId, alunoRef)
            .build()
            .find().forEach {
                historicoBox?.remove(it)
            }
    }

    fun findHistorico(id: Long) : HistoricoModel? {
       val find = historicoBox!!.query().equal(HistoricoModel_.id, id).build().findFirst()
        if(find != null) {

            // aluno is filled from alunoId on each lookup. It may be null when no student with
            // that id exists.
            find.aluno = AlunoDao.create().findById(find.alunoId)
        }

        return find
    }

    fun findLastUpdate() : Long? {
        // The order is ascending, so findFirst returns the record with the lowest lastUpdate.
        val query = historicoBox!!.query().order(HistoricoModel_.lastUpdate)
        return query.build().findFirst()?.lastUpdate
    }

    fun findLastUpdateByAluno(alunoId: Long) : Long? {
        // notNull skips records without lastUpdate, so a student whose records all lack it yields
        // null.
        val query = historicoBox!!.query().equal(HistoricoModel_.alunoId, alunoId).and().notNull(HistoricoModel_.lastUpdate)

        query.order(HistoricoModel_.lastUpdate)

        return query.build().findFirst()?.lastUpdate
    }

    fun listAlunosFrequencia(dataInicial: Date?, dataFinal: Date?): List<AlunoModel> {
        // The date filter applies only when both dates are given. Otherwise every record is
        // counted.
        val historicos = if(dataInicial != null && dataFinal != null) {
            historicoBox!!.query().between(HistoricoModel_.dataDB, dataInicial, dataFinal).build().find()
        } else {
            historicoBox!!.all
        }

        // Counts records per student. For example, alunoIds 3, 3, 5 give {3=2, 5=1}, so student 3
        // gets totalFrequencia 2.
        val contagens = historicos.groupingBy {it.alunoId }.eachCount()
        val alunos = LinkedList<AlunoModel>()
        val alunoDao =  AlunoDao.create()

        for (alunoId in contagens.keys) {
            val aluno = alunoDao.findById(alunoId)

            if(contagens[alunoId] != null && aluno != null) aluno.totalFrequencia = contagens[alunoId]!!.toLong()

            // Ids with no stored student are dropped. idEncrypt is built from d and v only when it
            // is absent and both are set.
            if(aluno != null) {
                if (aluno.idEncrypt == null && aluno.d != null && aluno.v != null) {
                    aluno.idEncrypt = arrayOf(aluno.d!!, aluno.v!!)
                }
                alunos.add(aluno)
            }
        }

        // Comparador de base: frequência em ordem decrescente
        val frequencia = java.util.Comparator<AlunoModel> { aluno1, aluno2 ->
            compareValues(aluno2.totalFrequencia, aluno1.totalFrequencia)
        }

        // Em caso de empate, ordena pelo nome
        return alunos.sortedWith(frequencia
            .then(java.util.Comparator { aluno1, aluno2 -> compareValues(aluno1.nome, aluno2.nome) })
        )
    }

    fun listHistoricoByAluno(alunoId: Long)  : List<HistoricoModel> {
        // Records come back oldest dataDB first.
        val query  = historicoBox!!.query()
            .equal(HistoricoModel_.alunoId, alunoId)
            .order(HistoricoModel_.dataDB)

        return query.build().find()
    }

    fun listPendentes(alunoId: Long)  : List<HistoricoModel> {
        // Keeps records with respondido true and resolver false, oldest dataDB first.
        val query  = historicoBox!!.query().equal(HistoricoModel_.alunoId, alunoId)
            .and().equal(HistoricoModel_.respondido, true)
            .and().equal(HistoricoModel_.resolver, false)
            .order(HistoricoModel_.dataDB)

        return query.build().find()
    }

    fun saveHistorico(historico: HistoricoModel) : HistoricoModel {
        // A record with a null id or no stored match is inserted as new.
        val find = if(historico.id != null) findHistorico(historico.id!!) else null
        if (find != null) historico.appID = find.appID

        // Both dates are parsed with the pattern yyyy-MM-dd HH:mm. Null or blank strings leave the
        // DB fields unchanged.
        if(!historico.data.isNullOrBlank()) historico.dataDB = DateUtils.parseDate(historico.data!!, "yyyy-MM-dd HH:mm")
        if(!historico.dataResposta.isNullOrBlank()) historico.dataRespostaDB = DateUtils.parseDate(historico.dataResposta!!, "yyyy-MM-dd HH:mm")

        if (historico.aluno != null) {
            val alunoDao = AlunoDao.create()
            val alunoId = historico.aluno?.id
            // A student with no id is never looked up, so it is saved through AlunoDao. alunoId is
            // set only when the student has an id, so in that case alunoId stays unchanged.
            val findAluno = if (alunoId != null) {
                alunoDao.findById(alunoId)
            } else {
                null
            }

            if (findAluno==null) {
                historico.aluno?.let { alunoDao.save(it) }
            }
            if (alunoId != null) {
                historico.alunoId = alunoId
            }
        }

        // treinoId is copied only when the treino has an id. The treino itself is not saved here.
        if (historico.treino != null) {
            val treinoId = historico.treino?.id
            if (treinoId != null) {
                historico.treinoId = treinoId
            }
        }

        historico.appID = historicoBox!!.put(historico)

        return historico
    }

}

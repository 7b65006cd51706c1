/*
 * Stores and looks up AlunoModel records in an ObjectBox box. Records are matched by their id
 * property, while appID holds the key that put returns. save copies idEncrypt into d and v. When a
 * record with the same id is already stored, save reuses that record's appID so put writes over
 * it, and it keeps the stored d and v if the incoming record has no idEncrypt. Reads rebuild
 * idEncrypt from d and v. Deletes first remove the student's assessments through AvaliacaoDao and
 * workouts through WorkoutDao, then the record itself. Each method uses the box with !!, so
 * ObjectBox.get() must have returned a store before the DAO is constructed.
 */
package app.repository

import com.cyteto.avaliacaofisica.ObjectBox
import com.cyteto.avaliacaofisica.model.AlunoModel
import com.cyteto.avaliacaofisica.model.AlunoModel_
import io.objectbox.query.QueryBuilder
import java.text.Normalizer
import java.util.Date
import java.util.Locale

class AlunoDao {
    /**
     * Resolved once at construction and null when ObjectBox.get() returns null.
     */
    private val alunoBox = ObjectBox.get()?.boxFor(AlunoModel::class.java)
    /**
     * Matches runs of combining marks, which NFD splits off from accented letters.
     */
    private val diacriticsRegex = Regex("\\p{InCombiningDiacriticalMarks}+")

    companion object Factory {
        fun create(): AlunoDao = AlunoDao()
    }

    /**
     * NFD turns "José" into "Jose" followed by a combining acute accent; removing the mark leaves
     * "Jose".
     */
    fun stripAccents(value: CharSequence): String {
        val normalized = Normalizer.normalize(value, Normalizer.Form.NFD)
        return diacriticsRegex.replace(normalized, "")
    }

    /**
     * A non-empty idEncrypt must hold at least two entries, because indexes 0 and 1 are read; an
     * empty one counts as none.
     */
    fun save(aluno: AlunoModel): AlunoModel {
        aluno.idEncrypt?.takeIf { it.isNotEmpty() }?.let {
            aluno.d = it[0];
            aluno.v = it[1]
        }

        // Looks the record up by its id property, not by appID, because the incoming object may
        // not carry a box key yet.
        val buscaAluno = findById(aluno.id)
        val isEncrypted = aluno.idEncrypt?.isNotEmpty() == true

        buscaAluno?.let {
            //ajuste para não gerar erro de constraint
            aluno.appID = it.appID
            // Without idEncrypt, the stored d and v are copied so this save does not overwrite
            // them with null; this happens only when the stored d is set.
            if (!isEncrypted) {
                if (it.d != null) {
                    aluno.d = it.d
                    aluno.v = it.v
                }
            }

        }

        // put returns the box key, which is written back so the caller's object can be updated in
        // place later.
        aluno.appID = alunoBox!!.put(aluno)
        return aluno
    }

    fun findById(id: Long): AlunoModel? {
        return alunoBox!!.query()
            .equal(AlunoModel_.id, id)
            .build()
            .findFirst()
    }

    /**
     * Newest non-null lastUpdate across all students, or null when none has one.
     */
    fun findLastUpdate(): Date? {
        val aluno = alunoBox!!.query()
            .notNull(AlunoModel_.lastUpdate)
            .orderDesc(AlunoModel_.lastUpdate)
            .build()
            .findFirst()

        return aluno?.lastUpdate
    }

    /**
     * Same as findLastUpdate, but for lastUpdateTreinos.
     */
    fun findLastUpdateTreinos(): Date? {
        val aluno = alunoBox!!.query()
            .notNull(AlunoModel_.lastUpdateTreinos)
            .orderDesc(AlunoModel_.lastUpdateTreinos)
            .build()
            .findFirst()

        return aluno?.lastUpdateTreinos
    }

    /**
     * idEncrypt needs at least two entries; both d and v must match exactly, case included, and
     * the matched record gets the given array attached.
     */
    fun findByIdEncrypt(idEncrypt: Array<String>): AlunoModel? {
        val result = alunoBox!!.query()
            .equal(AlunoModel_.d, idEncrypt[0], QueryBuilder.StringOrder.CASE_SENSITIVE)
            .and()
            .equal(AlunoModel_.v, idEncrypt[1], QueryBuilder.StringOrder.CASE_SENSITIVE)
            .build()
            .findFirst()
        result?.let {
            it.idEncrypt = idEncrypt
        }
        return result
    }

    fun search(filtro: String, status: String?, filtrarVencidos: Boolean, comEmail: Boolean): List<AlunoModel> {
        // A non-blank status takes precedence over filtrarVencidos. A blank status counts as none.
        // With filtrarVencidos, status "P" or "p" is excluded.
        var alunos = if (status != null && status.isNotBlank()) {
            alunoBox!!.query()
                .equal(AlunoModel_.status, status, QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .order(AlunoModel_.nome)
                .build()
                .find()
        } else if (filtrarVencidos) {
            alunoBox!!.query()
                .notEqual(AlunoModel_.status, "P", QueryBuilder.StringOrder.CASE_INSENSITIVE)
                .order(AlunoModel_.nome)
                .build()
                .find()
        } else {
            alunoBox!!.query()
                .order(AlunoModel_.nome)
                .build()
                .find()
        }

        // An empty filtro keeps every result. Otherwise both sides are lowercased with the default
        // locale and stripped of accents, so "jose" matches "José". Email is checked only when
        // comEmail is true.
        if (filtro.isNotEmpty()) {
            val normalized = stripAccents(filtro.lowercase(Locale.getDefault()))
            alunos = alunos.filter { aluno ->
                val nameMatches = aluno.nome?.let {
                    stripAccents(it.lowercase(Locale.getDefault())).contains(normalized)
                } ?: false

                val emailMatches = if (comEmail && aluno.email != null) {
                    stripAccents(aluno.email!!.lowercase(Locale.getDefault())).contains(normalized)
                } else {
                    false
                }

                nameMatches || emailMatches
            }
        }

        // idEncrypt is rebuilt only when both d and v are set.
        alunos.forEach {
            if (it.d != null && it.v != null) {
                it.idEncrypt = arrayOf(it.d!!, it.v!!)
            }
        }

        return alunos
    }

    fun deleteAluno(id: Long) {
        val aluno = alunoBox!!.query()
            .equal(AlunoModel_.id, id)
            .build()
            .findFirst()

        val daoTreino = WorkoutDao.create()
        val avaliacaoDao = AvaliacaoDao.create()

        aluno?.let {
            // Passing null ids deletes every assessment of this student.
            avaliacaoDao.deleteByAlunoExcept(it.id, null);
            daoTreino.deleteTreinosByAluno(it)
            alunoBox.remove(aluno)
        }
    }

    /**
     * getAll loads every student into memory. Each one gets the same cascade as deleteAluno, plus
     * a history refresh before removal.
     */
    fun deleteAllAlunos() {
        val alunos = alunoBox!!
            .getAll()

        val daoTreino = WorkoutDao.create()
        val avaliacaoDao = AvaliacaoDao.create()
        val daoHistorico = HistoricoRepository.create()

        alunos.forEach {
            avaliacaoDao.deleteByAlunoExcept(it.id, null)
            daoTreino.deleteTreinosByAluno(it)
            daoHistorico.refreshByAluno(it.id)
            alunoBox.remove(it)
        }
    }
}

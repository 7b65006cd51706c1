/*
 * Wraps three ObjectBox boxes for exercises, exercise groups and the link records that join them.
 * Each save looks up an existing record by its id field and copies the stored appID onto the
 * incoming object before calling put, so a known id updates that row instead of inserting a new
 * one. The key returned by put is then written back to appID. findExercicio copies d and v into
 * idEncrypt, and the save methods copy idEncrypt back into d and v. Group cleanup goes from
 * non-default groups to their links and then to the linked exercises.
 */
package app.repository

import com.cyteto.avaliacaofisica.ObjectBox
import com.cyteto.avaliacaofisica.model.ExercicioGrupoExercicioModel
import com.cyteto.avaliacaofisica.model.ExercicioGrupoExercicioModel_
import com.cyteto.avaliacaofisica.model.ExercicioModel
import com.cyteto.avaliacaofisica.model.ExercicioModel_
import com.cyteto.avaliacaofisica.model.GrupoExercicioModel
import com.cyteto.avaliacaofisica.model.GrupoExercicioModel_
import io.objectbox.Box

class ExercicioRepository {

    /**
     * A box is null when ObjectBox.get() returns null. Methods that use ?. then do nothing or
     * return null, while methods that use !! throw NullPointerException.
     */
    private var exercicioBox: Box<ExercicioModel>? = ObjectBox.get()?.boxFor(ExercicioModel::class.java)
    private var grupoBox: Box<GrupoExercicioModel>? = ObjectBox.get()?.boxFor(GrupoExercicioModel::class.java)
    private var exercicioGrupoBox: Box<ExercicioGrupoExercicioModel>? = ObjectBox.get()?.boxFor(ExercicioGrupoExercicioModel::class.java)

    companion object Factory {
        fun create(): ExercicioRepository = ExercicioRepository()
    }

    fun deleteExercicio(exercicioId: Long) {
       val exercicio = findExercicio(exercicioId)
        if (exercicio != null) exercicioBox?.remove(exercicio)
    }

    // Remove os grupos não padrão, seus vínculos e os exercícios vinculados
    fun syncGrupoExercicios(ignorar: Boolean) {
        // When ignorar is true, nothing is removed.
        if(ignorar) return

        // A null list, which comes from a null box, also ends the sync.
        val grupos = listGruposNaoPadrao() ?: return

        for (grupo in grupos) {
            // Children are deleted before their parents. For each link of the group, the linked
            // exercise is removed and then the link itself, and the group goes only after all its
            // links. grupo.id!! throws for a group with no id.
            exercicioGrupoBox?.query()
                ?.equal(ExercicioGrupoExercicioModel_.grupoExercicioId, grupo.id!!)
                ?.build()
                ?.find()?.forEach {
                    exercicioBox?.query()?.equal(ExercicioModel_.id, it.exercicioId)?.build()?.findFirst()?.let { exercicio ->
                        exercicioBox?.remove(exercicio)
                    }
                    exercicioGrupoBox?.remove(it)
                }
            grupoBox?.remove(grupo)
        }
    }

    fun findExercicio(idRef: Long) : ExercicioModel? {
        // The lookup uses the id field, not the appID key that put returns.
        val exercicio = exercicioBox!!.query().equal(ExercicioModel_.id, idRef).build().findFirst()

        // idEncrypt is rebuilt only when d is set, and v!! then throws if v is null.
        if (exercicio?.d != null) {
           exercicio.idEncrypt = arrayOf(exercicio.d!!, exercicio.v!!)
        }

        return exercicio
    }

    fun findExercicioGrupo(idRef: Long, grupoRef: Long) : ExercicioGrupoExercicioModel? {
        val query = exercicioGrupoBox!!.query()
        query.equal(ExercicioGrupoExercicioModel_.grupoExercicioId, grupoRef).and().equal(ExercicioGrupoExercicioModel_.exercicioId, idRef)

        return query.build().findFirst()
    }

    fun listExerciciosByGrupo(grupoRef: Long) : ArrayList<ExercicioModel> {
        // Returns an empty list when the box is null or the group has no links. Links whose
        // exercise is no longer stored are skipped.
        val exercicioGrupos = exercicioGrupoBox?.query()
            ?.equal(ExercicioGrupoExercicioModel_.grupoExercicioId, grupoRef)
            ?.build()?.find()
        val exercicios = ArrayList<ExercicioModel>()

        exercicioGrupos?.forEach {
            val exercicio = findExercicio(it.exercicioId)
            if (exercicio != null) exercicios.add(exercicio)
        }

        return exercicios
    }
    
    fun saveExercicioGrupo(ege: ExercicioGrupoExercicioModel) : ExercicioGrupoExercicioModel{
        // Both models and their ids must be non-null. Suppose exercise 4 in group 2 is already
        // stored as appID 9: reusing 9 makes put overwrite that row instead of adding a duplicate
        // link.
        val find = findExercicioGrupo(ege.exercicioModel!!.id, ege.grupoExercicioModel!!.id!!)

        if (find != null) ege.appID = find.appID

        // The id columns are filled from the models so that later queries by exercicioId and
        // grupoExercicioId find this link.
        ege.exercicioId = ege.exercicioModel!!.id
        ege.grupoExercicioId = ege.grupoExercicioModel!!.id!!

        ege.appID = exercicioGrupoBox!!.put(ege)

        return ege
    }

    fun saveExercicio(exercicio: ExercicioModel) : ExercicioModel {
        if (exercicio.grupoExercicio?.id != null) {
            // A group is stored here only when its id is not yet present. An existing group is
            // left unchanged.
            val grupoFind = grupoBox!!.query().equal(GrupoExercicioModel_.id, exercicio.grupoExercicio!!.id!!).build().findFirst()

            // Grava o grupo quando ele ainda não existe no banco
            if (grupoFind == null) {
                // A null idEncrypt leaves d and v null.
                exercicio.grupoExercicio!!.d = exercicio.grupoExercicio!!.idEncrypt?.get(0)
                exercicio.grupoExercicio!!.v = exercicio.grupoExercicio!!.idEncrypt?.get(1)
                val grupoId = grupoBox!!.put(exercicio.grupoExercicio)
                exercicio.grupoExercicio!!.appID = grupoId
            }
        }

        // The stored appID, d and v carry over so that put updates the existing row. A non-null
        // idEncrypt then replaces d and v.
        val find = findExercicio(exercicio.id)

        if (find != null) {
            exercicio.appID = find.appID
            exercicio.d = find.d
            exercicio.v = find.v
        }

        if ((exercicio.idEncrypt) != null) {
            exercicio.d = exercicio.idEncrypt?.get(0)
            exercicio.v = exercicio.idEncrypt?.get(1)
        }

       exercicio.appID = exercicioBox!!.put(exercicio)

        return exercicio
    }

    fun saveGrupo(ge: GrupoExercicioModel) : GrupoExercicioModel {
        // Follows the same merge as saveExercicio, and ge.id must be non-null.
        val find = findGrupo(ge.id!!)

        if (find != null) {
            ge.appID = find.appID
            ge.d = find.d
            ge.v = find.v
        }

        if ((ge.idEncrypt) != null) {
            ge.d = ge.idEncrypt?.get(0)
            ge.v = ge.idEncrypt?.get(1)
        }

        ge.appID = grupoBox!!.put(ge)

        return ge
    }

    fun findGrupo(idRef: Long) : GrupoExercicioModel? {
        val find = grupoBox!!.query().equal(GrupoExercicioModel_.id, idRef).build().findFirst()

        return find
    }

    fun listGruposPadrao() : List<GrupoExercicioModel>? {
        // Both group lists return null when the box is null. Otherwise they filter on padrao being
        // true or false.
        val query = grupoBox?.query()?.equal(GrupoExercicioModel_.padrao, true)
        return query?.build()?.find()
    }

    fun listGruposNaoPadrao() : List<GrupoExercicioModel>? {
        val query = grupoBox?.query()?.equal(GrupoExercicioModel_.padrao, false)
        return query?.build()?.find()
    }

}

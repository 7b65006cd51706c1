/*
 * Writes ExercicioGrupoExercicioModel objects, which join a group id to an exercise id, into
 * ObjectBox. put sends both fields in one native call, and Factory creates this cursor for a
 * transaction. Property ids come from ExercicioGrupoExercicioModel_ once, when the class loads.
 */
package com.cyteto.avaliacaofisica.model;

import io.objectbox.internal.CursorFactory;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

public final class ExercicioGrupoExercicioModelCursor extends Cursor<ExercicioGrupoExercicioModel> {
    private static final ExercicioGrupoExercicioModel_.ExercicioGrupoExercicioModelIdGetter ID_GETTER = ExercicioGrupoExercicioModel_.__ID_GETTER;
    private static final int __ID_grupoExercicioId;
    private static final int __ID_exercicioId;

    public long getId(ExercicioGrupoExercicioModel entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Both fields are primitive longs, so they are always written. The two unused long slots pass
     * property id 0 and are skipped. Flag 3 makes this one call both start and finish the put. The
     * returned id, which is new when appID was 0, is stored back in appID.
     */
    public long put(ExercicioGrupoExercicioModel entity) {
        long __assignedId = Cursor.collect004000(this.cursor, entity.getAppID(), 3, __ID_grupoExercicioId, entity.getGrupoExercicioId(), __ID_exercicioId, entity.getExercicioId(), 0, 0L, 0, 0L);
        entity.setAppID(__assignedId);
        return __assignedId;
    }

    public ExercicioGrupoExercicioModelCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, ExercicioGrupoExercicioModel_.__INSTANCE, boxStore);
    }

    static {
        // Reading these ids forces ExercicioGrupoExercicioModel_ to initialise first, so its
        // properties exist before any put.
        __ID_grupoExercicioId = ExercicioGrupoExercicioModel_.grupoExercicioId.id;
        __ID_exercicioId = ExercicioGrupoExercicioModel_.exercicioId.id;
    }

    static final class Factory implements CursorFactory<ExercicioGrupoExercicioModel> {
        public Cursor<ExercicioGrupoExercicioModel> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new ExercicioGrupoExercicioModelCursor(tx, cursor, boxStore);
        }
    }
}

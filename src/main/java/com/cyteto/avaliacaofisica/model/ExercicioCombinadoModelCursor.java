/*
 * Writes ExercicioCombinadoModel objects into an ObjectBox store. put packs the fields into one
 * native collect call, using property ids cached from ExercicioCombinadoModel_ when the class
 * loads, and copies the returned object id back into appID. Factory builds this cursor whenever
 * ObjectBox opens one for the entity inside a transaction.
 */
package com.cyteto.avaliacaofisica.model;

import io.objectbox.internal.CursorFactory;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

public final class ExercicioCombinadoModelCursor extends Cursor<ExercicioCombinadoModel> {
    /**
     * The object id comes from appID through the shared id getter, not from the id property.
     */
    private static final ExercicioCombinadoModel_.ExercicioCombinadoModelIdGetter ID_GETTER = ExercicioCombinadoModel_.__ID_GETTER;
    private static final int __ID_id;
    private static final int __ID_cadencia;
    private static final int __ID_treinoExercicioId;
    private static final int __ID_exercicioId;

    public long getId(ExercicioCombinadoModel entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * A null cadencia or a null id gets property id 0, which tells the native call to skip that
     * slot, so the stored value stays absent rather than becoming an empty string or zero. Flag 3
     * marks this single call as both the first and the last step of the put. An appID of 0 asks
     * the store for a new id; either way the returned id is written into appID.
     */
    public long put(ExercicioCombinadoModel entity) {
        String cadencia = entity.getCadencia();
        int __id2 = cadencia != null ? __ID_cadencia : 0;
        Long id = entity.getId();
        int __id1 = id != null ? __ID_id : 0;
        // Slot order is three strings, one byte array, three longs, three ints, one float and one
        // double; only cadencia and the three long fields are used here.
        long __assignedId = Cursor.collect313311(this.cursor, entity.getAppID(), 3, __id2, cadencia, 0, null, 0, null, 0, null, __id1, __id1 != 0 ? id : 0L, __ID_treinoExercicioId, entity.getTreinoExercicioId(), __ID_exercicioId, entity.getExercicioId(), 0, 0, 0, 0, 0, 0, 0, 0.0F, 0, 0.0D);
        entity.setAppID(__assignedId);
        return __assignedId;
    }

    public ExercicioCombinadoModelCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, ExercicioCombinadoModel_.__INSTANCE, boxStore);
    }

    static {
        // These reads initialise ExercicioCombinadoModel_ if it has not been loaded yet, so its
        // static block must define the properties before any put runs.
        __ID_id = ExercicioCombinadoModel_.id.id;
        __ID_cadencia = ExercicioCombinadoModel_.cadencia.id;
        __ID_treinoExercicioId = ExercicioCombinadoModel_.treinoExercicioId.id;
        __ID_exercicioId = ExercicioCombinadoModel_.exercicioId.id;
    }

    static final class Factory implements CursorFactory<ExercicioCombinadoModel> {
        public Cursor<ExercicioCombinadoModel> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new ExercicioCombinadoModelCursor(tx, cursor, boxStore);
        }
    }
}

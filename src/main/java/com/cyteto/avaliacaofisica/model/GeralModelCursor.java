/*
 * Writes GeralModel objects, which hold counters, an owner id and two timestamps, into ObjectBox.
 * put splits the fields over two native collect calls that together make one put, the second
 * returning the object id, which is stored in the entity's own id field. Factory creates the
 * cursor for a transaction, and property ids are cached from GeralModel_ at class load.
 */
package com.cyteto.avaliacaofisica.model;

import io.objectbox.internal.CursorFactory;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

import java.util.Date;

public final class GeralModelCursor extends Cursor<GeralModel> {
    private static final GeralModel_.GeralModelIdGetter ID_GETTER = GeralModel_.__ID_GETTER;
    private static final int __ID_lastUpdateTreinos;
    private static final int __ID_totalTreinos;
    private static final int __ID_totalAvaliacoes;
    private static final int __ID_alunoId;
    private static final int __ID_lastUpdate;

    public long getId(GeralModel entity) {
        return ID_GETTER.getId(entity);
    }

    public long put(GeralModel entity) {
        // Flag 1 opens the put with the three primitive long fields, which are always written. All
        // string, byte, int, float and double slots pass property id 0 and are skipped. The id
        // argument is 0L because only the closing call's id counts.
        Cursor.collect313311(this.cursor, 0L, 1, 0, null, 0, null, 0, null, 0, null, __ID_totalTreinos, entity.getTotalTreinos(), __ID_totalAvaliacoes, entity.getTotalAvaliacoes(), __ID_alunoId, entity.getAlunoId(), 0, 0, 0, 0, 0, 0, 0, 0.0F, 0, 0.0D);
        Date lastUpdateTreinos = entity.getLastUpdateTreinos();
        int __id1 = lastUpdateTreinos != null ? __ID_lastUpdateTreinos : 0;
        Date lastUpdate = entity.getLastUpdate();
        int __id5 = lastUpdate != null ? __ID_lastUpdate : 0;
        // Flag 2 completes the put with both dates as epoch milliseconds. A null date gets
        // property id 0 and stays absent. An id of 0 asks the store for a new one.
        long __assignedId = Cursor.collect004000(this.cursor, entity.getId(), 2, __id1, __id1 != 0 ? lastUpdateTreinos.getTime() : 0L, __id5, __id5 != 0 ? lastUpdate.getTime() : 0L, 0, 0L, 0, 0L);
        // Unlike the other entities, the assigned id goes into id, because GeralModel_ marks id as
        // the object id property.
        entity.setId(__assignedId);
        return __assignedId;
    }

    public GeralModelCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, GeralModel_.__INSTANCE, boxStore);
    }

    static {
        // Reading these fields initialises GeralModel_ first, so the properties exist before any
        // put.
        __ID_lastUpdateTreinos = GeralModel_.lastUpdateTreinos.id;
        __ID_totalTreinos = GeralModel_.totalTreinos.id;
        __ID_totalAvaliacoes = GeralModel_.totalAvaliacoes.id;
        __ID_alunoId = GeralModel_.alunoId.id;
        __ID_lastUpdate = GeralModel_.lastUpdate.id;
    }

    static final class Factory implements CursorFactory<GeralModel> {
        public Cursor<GeralModel> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new GeralModelCursor(tx, cursor, boxStore);
        }
    }
}

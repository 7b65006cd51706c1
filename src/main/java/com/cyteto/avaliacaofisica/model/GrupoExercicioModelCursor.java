/*
 * Writes GrupoExercicioModel objects into the ObjectBox store with one native put call and returns
 * each object's key. Property ids are copied once from GrupoExercicioModel_ into static fields.
 * put turns each nullable field into an id/value pair, sending 0 as the id when the value is null,
 * then stores the returned key back into appID. The nested Factory lets the store build this
 * cursor for a transaction and native handle.
 */
package com.cyteto.avaliacaofisica.model;

import io.objectbox.internal.CursorFactory;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

import java.util.Date;

public final class GrupoExercicioModelCursor extends Cursor<GrupoExercicioModel> {
    private static final GrupoExercicioModel_.GrupoExercicioModelIdGetter ID_GETTER = GrupoExercicioModel_.__ID_GETTER;

    /**
     * These are property ids taken from the metadata, e.g. __ID_ativo is 9 and __ID_nome is 2, as
     * declared there.
     */
    private static final int __ID_id = GrupoExercicioModel_.id.id;
    private static final int __ID_nome = GrupoExercicioModel_.nome.id;
    private static final int __ID_ativo = GrupoExercicioModel_.ativo.id;
    private static final int __ID_padrao = GrupoExercicioModel_.padrao.id;
    private static final int __ID_lastUpdate = GrupoExercicioModel_.lastUpdate.id;
    private static final int __ID_d = GrupoExercicioModel_.d.id;
    private static final int __ID_v = GrupoExercicioModel_.v.id;

    @Override
    public long getId(GrupoExercicioModel entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(GrupoExercicioModel entity) {
        String nome = entity.getNome();
        // A 0 id marks the slot as unused when nome is null; d, v, id, lastUpdate and ativo below
        // follow the same pattern.
        int __id1 = nome != null ? __ID_nome : 0;
        
        String d = entity.getD();
        int __id2 = d != null ? __ID_d : 0;

        String v = entity.getV();
        int __id3 = v != null ? __ID_v : 0;

        Long id = entity.getId();
        int __id4 = id != null ? __ID_id : 0;

        Date lastUpdate = entity.getLastUpdate();
        int __id5 = lastUpdate != null ? __ID_lastUpdate : 0;

        // A null ativo sends id 0 and value 0; a non-null one sends 1 for true and 0 for false.
        Boolean ativo = entity.getAtivo();
        int __id6 = ativo != null ? __ID_ativo : 0;

        // padrao is a primitive, so it is always sent with its real id __ID_padrao.
        boolean padrao = entity.getPadrao();


        // Flags 3: first and complete part of the put in a single call
        long __insertedId = collect313311(cursor, entity.getAppID(), 3,
                __id1, nome, __id2, d, __id3, v, 0, null,
                __id4, __id4 != 0 ? id : 0, __id5, __id5 != 0 ? lastUpdate.getTime() : 0, __id6, __id6 != 0 && ativo ? 1 : 0,
                __ID_padrao, padrao ? 1 : 0,
                0, 0, 0, 0, 
                0, 0, 0, 0);

        // Records the key the store returned, which is the same field getId reads through
        // ID_GETTER.
        entity.setAppID(__insertedId);
        return __insertedId;
    }

    public GrupoExercicioModelCursor(Transaction tx, long cursor, BoxStore boxStore){
        super(tx, cursor, GrupoExercicioModel_.__INSTANCE, boxStore);
    }

    static final class Factory implements CursorFactory<GrupoExercicioModel> {
        @Override
        public Cursor<GrupoExercicioModel> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new GrupoExercicioModelCursor(tx, cursor, boxStore);
        }
    }
}

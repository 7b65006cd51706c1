/*
 * Writes a TreinoExercicioModel into the store in two collect calls. The first, flagged
 * PUT_FLAG_FIRST, carries four strings; the second, flagged PUT_FLAG_COMPLETE, carries the rest
 * and commits under getAppID(). The id the store returns is written back with setAppID, and the
 * Factory lets the store create this cursor.
 */
package com.cyteto.avaliacaofisica.model;

import io.objectbox.internal.CursorFactory;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

/**
 * Cursor that writes "TreinoExercicioModel" entities to the database.
 */
public final class TreinoExercicioModelCursor extends Cursor<TreinoExercicioModel> {
    /**
     * Cached getter from TreinoExercicioModel_, used by getId.
     */
    private static final TreinoExercicioModel_.TreinoExercicioModelIdGetter ID_GETTER = TreinoExercicioModel_.__ID_GETTER;

    /**
     * Property ids read once from TreinoExercicioModel_ and passed with each value in put.
     */
    private static final int __ID_id = TreinoExercicioModel_.id.id;
    private static final int __ID_cabecalho = TreinoExercicioModel_.cabecalho.id;
    private static final int __ID_observacao = TreinoExercicioModel_.observacao.id;
    private static final int __ID_cadencia = TreinoExercicioModel_.cadencia.id;
    private static final int __ID_posicao = TreinoExercicioModel_.posicao.id;
    private static final int __ID_marcado = TreinoExercicioModel_.marcado.id;
    private static final int __ID_percMarcado = TreinoExercicioModel_.percMarcado.id;
    private static final int __ID_d = TreinoExercicioModel_.d.id;
    private static final int __ID_v = TreinoExercicioModel_.v.id;
    private static final int __ID_carregado = TreinoExercicioModel_.carregado.id;
    private static final int __ID_treinoId = TreinoExercicioModel_.treinoId.id;
    private static final int __ID_exercicioId = TreinoExercicioModel_.exercicioId.id;

    public TreinoExercicioModelCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, TreinoExercicioModel_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(TreinoExercicioModel entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(TreinoExercicioModel entity) {
        String cabecalho = entity.getCabecalho();
        // A null string maps to property id 0, so that field is left out of the record.
        int __id2 = cabecalho != null ? __ID_cabecalho : 0;
        String observacao = entity.getObservacao();
        int __id3 = observacao != null ? __ID_observacao : 0;
        String cadencia = entity.getCadencia();
        int __id4 = cadencia != null ? __ID_cadencia : 0;
        String d = entity.getD();
        int __id5 = d != null ? __ID_d : 0;

        // Must come first: it opens the pending record that the completing call below finishes.
        collect400000(cursor, 0, PUT_FLAG_FIRST,
                __id2, cabecalho, __id3, observacao, __id4, cadencia, __id5, d);

        String v = entity.getV();
        int __id6 = v != null ? __ID_v : 0;
        Integer posicao = entity.getPosicao();
        // posicao is a boxed Integer. When it is null its id is 0 and the 0 value passed below is
        // ignored; otherwise it is unboxed into an int slot.
        int __id7 = posicao != null ? __ID_posicao : 0;

        // Carries one string, the longs id, treinoId and exercicioId, the ints posicao, marcado
        // and carregado (booleans as 1 or 0), one unused slot, and percMarcado as the final value.
        // The returned key then replaces appID.
        long __assignedId = collect313311(cursor, entity.getAppID(), PUT_FLAG_COMPLETE,
                __id6, v, 0, null, 0, null, 0, null, __ID_id, entity.getId(), __ID_treinoId, entity.getTreinoId(), __ID_exercicioId, entity.getExercicioId(), __id7, posicao != null ? posicao : 0, __ID_marcado, entity.getMarcado() ? 1 : 0, __ID_carregado, entity.getCarregado() ? 1 : 0, 0, 0, __ID_percMarcado, entity.getPercMarcado());
        entity.setAppID(__assignedId);
        return __assignedId;
    }

    /**
     * Creates a new cursor for each transaction and native handle the store supplies.
     */
    static final class Factory implements CursorFactory<TreinoExercicioModel> {
        @Override
        public Cursor<TreinoExercicioModel> createCursor(Transaction tx, long cursor, BoxStore boxStoreForEntities) {
            return new TreinoExercicioModelCursor(tx, cursor, boxStoreForEntities);
        }
    }
}

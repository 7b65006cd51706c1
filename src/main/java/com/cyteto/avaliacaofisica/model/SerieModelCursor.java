/*
 * Turns a SerieModel into the flat call the ObjectBox native cursor takes and writes the returned
 * key back into the entity. Property ids are copied once from SerieModel_ into static fields.
 * SerieModel_ exposes the nested Factory, which builds a cursor for a given transaction, native
 * handle and store.
 */
package com.cyteto.avaliacaofisica.model;

import io.objectbox.internal.CursorFactory;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

public final class SerieModelCursor extends Cursor<SerieModel> {
    private static final SerieModel_.SerieModelIdGetter ID_GETTER = SerieModel_.__ID_GETTER;

    private static final int __ID_id = SerieModel_.id.id;
    private static final int __ID_repeticao = SerieModel_.repeticao.id;
    private static final int __ID_carga = SerieModel_.carga.id;
    private static final int __ID_intervalo = SerieModel_.intervalo.id;
    private static final int __ID_posicao = SerieModel_.posicao.id;
    private static final int __ID_treinoExercicioId = SerieModel_.treinoExercicioId.id;
    private static final int __ID_marcado = SerieModel_.marcado.id;


    @Override
    public long getId(SerieModel entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Each value goes with its property id. A null value goes with id 0 in place of its id, as do
     * the unused slots at the end. A serie with carga null and posicao 3 sends (0, null) for carga
     * and (5, 3) for posicao. appID is passed as the key, and marcado goes as 1 or 0.
     */
    @Override
    public final long put(SerieModel entity) {
        String repeticao = entity.getRepeticao();
        int __id2 = repeticao != null ? __ID_repeticao : 0;
        String carga = entity.getCarga();
        int __id3 = carga != null ? __ID_carga : 0;
        String intervalo = entity.getIntervalo();
        int __id4 = intervalo != null ? __ID_intervalo : 0;
        Long id = entity.getId();
        int __id1 = id != null ? __ID_id : 0;
        Integer posicao = entity.getPosicao();
        int __id5 = posicao != null ? __ID_posicao : 0;

        long __assignedId = collect313311(cursor, entity.getAppID(), 3, __id2, repeticao, __id3, carga, __id4, intervalo, 0, null, __id1, __id1  != 0 ? id : 0, __ID_treinoExercicioId, entity.getTreinoExercicioId(), __id5, __id5 != 0 ? posicao : 0, __ID_marcado, entity.getMarcado() ? 1 : 0, 0, 0, 0, 0, 0, 0, 0, 0);
        // Stores the key the store returned, so after put the entity carries the id it is stored
        // under.
        entity.setAppID(__assignedId);

        return __assignedId;
    }


    public SerieModelCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, SerieModel_.__INSTANCE, boxStore);
    }

    static final class Factory implements CursorFactory<SerieModel> {
        @Override
        public Cursor<SerieModel> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new SerieModelCursor(tx, cursor, boxStore);
        }
    }
}

/*
 * Writes AvaliacaoModel objects into an ObjectBox store. put splits the properties over three
 * collect calls, opened by PUT_FLAG_FIRST and closed by PUT_FLAG_COMPLETE, and the last call
 * returns the key, which is stored back into appID. Nullable values, including the boxed id, are
 * sent with a slot id of 0 when they are null, so they are skipped. The property ids come from
 * AvaliacaoModel_, and Factory builds cursors for the store.
 */
package com.cyteto.avaliacaofisica.model;

import io.objectbox.internal.CursorFactory;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

import java.util.Date;

public final class AvaliacaoModelCursor extends Cursor<AvaliacaoModel> {
    /**
     * Reads appID, which is the key. It does not read the id property.
     */
    private static final AvaliacaoModel_.AvaliacaoModelIdGetter ID_GETTER = AvaliacaoModel_.__ID_GETTER;
    private static final int __ID_id = AvaliacaoModel_.id.id;
    private static final int __ID_data = AvaliacaoModel_.data.id;
    private static final int __ID_dataReavaliacao = AvaliacaoModel_.dataReavaliacao.id;
    private static final int __ID_percentualGordura = AvaliacaoModel_.percentualGordura.id;
    private static final int __ID_peso = AvaliacaoModel_.peso.id;
    private static final int __ID_altura = AvaliacaoModel_.altura.id;
    private static final int __ID_liberarAnamnese = AvaliacaoModel_.liberarAnamnese.id;
    private static final int __ID_carregado = AvaliacaoModel_.carregado.id;
    private static final int __ID_d = AvaliacaoModel_.d.id;
    private static final int __ID_v = AvaliacaoModel_.v.id;
    private static final int __ID_alunoId = AvaliacaoModel_.alunoId.id;
    private static final int __ID_lastUpdate = AvaliacaoModel_.lastUpdate.id;


    @Override
    public final long getId(AvaliacaoModel entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * The call order matters: the FIRST flag opens the record, and only the COMPLETE call stores
     * it and returns the key.
     */
    @Override
    public final long put(AvaliacaoModel entity) {
        String percentualGordura = entity.getPercentualGordura();
        int __id1 = percentualGordura != null ? __ID_percentualGordura : 0;
        String peso = entity.getPeso();
        int __id2 = peso != null ? __ID_peso : 0;
        String altura = entity.getAltura();
        int __id3 = altura != null ? __ID_altura : 0;
        String d = entity.getD();
        int __id4 = d != null ? __ID_d: 0;

        // Four string slots: percentualGordura, peso, altura and d.
        collect400000(cursor, 0, PUT_FLAG_FIRST,
                __id1, percentualGordura, __id2, peso, __id3, altura, __id4, d);

        String v = entity.getV();
        int __id5 = v != null ? __ID_v: 0;

        Long id = entity.getId();
        // id is a boxed Long, so it is null-checked like the strings. A null id sends slot id 0
        // and is not stored.
        int __id6 = id != null ? __ID_id: 0;
        Date data = entity.getData();
        int __id7 = data != null ? __ID_data: 0;

        // One string slot (v) and number slots. alunoId is always sent. data goes into a long slot
        // as epoch milliseconds, and the two flags are sent as 1 or 0. Unused slots are 0 or null.
        collect313311(cursor, 0, 0,
                __id5, v, 0, null, 0, null, 0, null,
                __id6, __id6 != 0 ? id: 0,
                __ID_alunoId, entity.getAlunoId(),
                __id7, __id7 != 0 ? data.getTime(): 0,
                __ID_liberarAnamnese, entity.getLiberarAnamnese() ? 1 : 0,
                __ID_carregado, entity.getCarregado() ? 1 : 0,
                0, 0, 0, 0, 0, 0);

        Date dataReavaliacao = entity.getDataReavaliacao();
        int __id9 = dataReavaliacao != null ? __ID_dataReavaliacao: 0;
        Date lastUpdate = entity.getLastUpdate();
        int __id10 = lastUpdate != null ? __ID_lastUpdate: 0;


        // The remaining two dates are sent as epoch milliseconds, and the last two pairs are empty
        // slots. The current appID is the key, where 0 asks the store for a new one.
        long __assignedId = collect004000(cursor, entity.getAppID(), PUT_FLAG_COMPLETE,
                __id9, __id9 != 0 ? dataReavaliacao.getTime(): 0,
                __id10, __id10 != 0 ? lastUpdate.getTime(): 0,
                0, 0,
                0, 0);
        // Writing the key back makes a later put of the same object update its record.
        entity.setAppID(__assignedId);

        return __assignedId;
    }

    /**
     * Links the cursor to the AvaliacaoModel_ metadata used for the property ids.
     */
    public AvaliacaoModelCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, AvaliacaoModel_.__INSTANCE, boxStore);
    }

    /**
     * Reached through AvaliacaoModel_.__CURSOR_FACTORY when the store needs a cursor.
     */
    static final class Factory implements CursorFactory<AvaliacaoModel> {
        @Override
        public Cursor<AvaliacaoModel> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new AvaliacaoModelCursor(tx, cursor, boxStore);
        }
    }
}

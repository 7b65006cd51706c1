/*
 * Writes a TreinoModel into an ObjectBox store. Property ids are copied once from TreinoModel_
 * into static ints. put splits the entity across three consecutive collect calls: first the four
 * strings, then id, alunoId, dataInicio and the three Boolean flags, then dataTermino, lastUpdate
 * and carregado. A null value is sent with property id 0, so that slot is skipped, while dates go
 * in as epoch milliseconds and booleans as 1 or 0. Only the last call carries the entity's appID,
 * and the key it returns is written back into the entity.
 */
package com.cyteto.avaliacaofisica.model;

import io.objectbox.internal.CursorFactory;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

import java.util.Date;

/**
 * Cursor class for entity "TreinoModel".
 */
@SuppressWarnings("unused")
public final class TreinoModelCursor extends Cursor<TreinoModel> {

    /**
     * Shared with TreinoModel_, so getId and the entity info agree that the key is appID.
     */
    private final static TreinoModel_.TreinoModelIdGetter ID_GETTER = TreinoModel_.__ID_GETTER;

    private final static int __ID_id = TreinoModel_.id.id;

    private final static int __ID_dataInicio = TreinoModel_.dataInicio.id;

    private final static int __ID_dataTermino = TreinoModel_.dataTermino.id;

    private final static int __ID_nome = TreinoModel_.nome.id;

    private final static int __ID_observacao = TreinoModel_.observacao.id;

    private final static int __ID_liberarAluno = TreinoModel_.liberarAluno.id;

    private final static int __ID_notificarVencimento = TreinoModel_.notificarVencimento.id;

    private final static int __ID_padrao = TreinoModel_.padrao.id;

    private final static int __ID_d = TreinoModel_.d.id;

    private final static int __ID_v = TreinoModel_.v.id;

    private final static int __ID_carregado = TreinoModel_.carregado.id;

    private final static int __ID_alunoId = TreinoModel_.alunoId.id;

    private final static int __ID_lastUpdate = TreinoModel_.lastUpdate.id;

    @Override
    public long getId(TreinoModel entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public long put(TreinoModel entity) {
        String nome = entity.getNome();
        // A property id of 0 tells the collect call to ignore the paired value, so a null nome is
        // left out rather than written.
        int __id4 = nome != null ? __ID_nome : 0;
        String observacao = entity.getObservacao();
        int __id5 = observacao != null ? __ID_observacao : 0;
        String d = entity.getD();
        int __id9 = d != null ? __ID_d : 0;
        String v = entity.getV();
        int __id10 = v != null ? __ID_v : 0;

        // Passes key 0 and its result is discarded. The three calls must stay in this order,
        // because only the final one returns the key.
        collect400000(cursor, 0, 1,
                __id4, nome,
                __id5, observacao,
                __id9, d,
                __id10, v);

        Long id = entity.getId();
        int __id1 = id != null ? __ID_id : 0;
        Date dataInicio = entity.getDataInicio();
        int __id2 = dataInicio != null ? __ID_dataInicio : 0;
        // The __id6 != 0 test in the call below runs before liberarAluno is unboxed, so a null
        // Boolean never throws. A null gives id 0 and value 0, while TRUE gives its id and 1.
        Boolean liberarAluno = entity.getLiberarAluno();
        int __id6 = liberarAluno != null ? __ID_liberarAluno : 0;
        Boolean notificarVencimento = entity.getNotificarVencimento();
        int __id7 = notificarVencimento != null ? __ID_notificarVencimento : 0;
        Boolean padrao = entity.getPadrao();
        int __id8 = padrao != null ? __ID_padrao : 0;

        // Slots are positional. The leading zero/null pairs fill unused string and byte slots,
        // followed by three long slots (id, alunoId, dataInicio), three int slots for the flags
        // and trailing unused number slots. alunoId is a primitive and is always written.
        collect313311(cursor, 0, 0,
                0, null, 0, null,
                0, null, 0, null,
                __id1, __id1 != 0 ? id.longValue() : 0,
                __ID_alunoId, entity.getAlunoId(),
                __id2, __id2 != 0 ? dataInicio.getTime() : 0,
                __id6, __id6 != 0 && liberarAluno ? 1 : 0,
                __id7, __id7 != 0 && notificarVencimento ? 1 : 0,
                __id8, __id8 != 0 && padrao ? 1 : 0,
                0, 0, 0, 0);

        Date dataTermino = entity.getDataTermino();
        int __id3 = dataTermino != null ? __ID_dataTermino : 0;
        Date lastUpdate = entity.getLastUpdate();
        int __id12 = lastUpdate != null ? __ID_lastUpdate : 0;

        // Dates are stored as getTime() milliseconds, so a lastUpdate one second after the epoch
        // is written as 1000. carregado is primitive, so it is always written, as 1 or 0.
        long __assignedLongs = collect004000(cursor, entity.getAppID(), 2,
                __id3, __id3 != 0 ? dataTermino.getTime() : 0,
                __id12, __id12 != 0 ? lastUpdate.getTime() : 0,
                __ID_carregado, entity.getCarregado() ? 1 : 0, 0, 0);
        // The key returned by the store replaces appID, so afterwards the caller's object holds
        // its stored id.
        entity.setAppID(__assignedLongs);

        return __assignedLongs;
    }

    /**
     * Passes the transaction and raw cursor handle to the base class together with TreinoModel_'s
     * entity info.
     */
    public TreinoModelCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, TreinoModel_.__INSTANCE, boxStore);
    }

    static final class Factory implements CursorFactory<TreinoModel> {
        @Override
        public Cursor<TreinoModel> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new TreinoModelCursor(tx, cursor, boxStore);
        }
    }
}

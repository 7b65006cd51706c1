package com.cyteto.avaliacaofisica.model;

import io.objectbox.internal.CursorFactory;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

import java.util.Date;

public final class HistoricoModelCursor extends Cursor<HistoricoModel> {
    private static final HistoricoModel_.HistoricoModelIdGetter ID_GETTER = HistoricoModel_.__ID_GETTER;

    /**
     * These are property ids copied from HistoricoModel_, e.g. __ID_data is 13 and __ID_nomeTreino
     * is 19.
     */
    private static final int __ID_id = HistoricoModel_.id.id;
    private static final int __ID_data = HistoricoModel_.data.id;
    private static final int __ID_dataResposta = HistoricoModel_.dataResposta.id;
    private static final int __ID_feedback = HistoricoModel_.feedback.id;
    private static final int __ID_resposta = HistoricoModel_.resposta.id;
    private static final int __ID_rating = HistoricoModel_.rating.id;
    private static final int __ID_lastUpdate = HistoricoModel_.lastUpdate.id;
    private static final int __ID_respondido = HistoricoModel_.respondido.id;
    private static final int __ID_resolver = HistoricoModel_.resolver.id;
    private static final int __ID_dataDB = HistoricoModel_.dataDB.id;
    private static final int __ID_dataRespostaDB = HistoricoModel_.dataRespostaDB.id;
    private static final int __ID_alunoId = HistoricoModel_.alunoId.id;
    private static final int __ID_treinoId = HistoricoModel_.treinoId.id;
    private static final int __ID_nomeTreino = HistoricoModel_.nomeTreino.id;

    @Override
    public long getId(HistoricoModel entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(HistoricoModel entity) {
        String data = entity.getData();
        int __id1 = data != null ? __ID_data : 0;
        String dataResposta = entity.getDataResposta();
        int __id2 = dataResposta != null ? __ID_dataResposta : 0;
        String feedback = entity.getFeedback();
        int __id3 = feedback != null ? __ID_feedback : 0;
        String resposta = entity.getResposta();
        int __id4 = resposta != null ? __ID_resposta : 0;

        // The dates are read up front but sent only in the last call, as epoch milliseconds from
        // getTime, and only when non-null.
        Date dataDB = entity.getDataDB();
        int __id12 = dataDB != null ? __ID_dataDB : 0;
        Date dataRespostaDB = entity.getDataRespostaDB();
        int __id13 = dataRespostaDB != null ? __ID_dataRespostaDB : 0;
        // The put is split over three native calls: flag 1 starts it, flag 2 completes it
        collect400000(cursor, 0, 1,
                __id1, data, __id2, dataResposta, __id3, feedback, __id4, resposta);

        String nomeTreino = entity.getNomeTreino();
        int __id14 = nomeTreino != null ? __ID_nomeTreino : 0;
        Long id = entity.getId();
        int __id5 = id != null ? __ID_id : 0;
        // Flag 0 marks a middle part of the open put. nomeTreino fills the first string slot and
        // the other three are unused. lastUpdate, alunoId, rating, respondido and resolver are
        // primitives, so their ids are always sent, with booleans sent as 1 or 0.
        collect313311(cursor, 0, 0,
                __id14, nomeTreino, 0, null, 0, null, 0, null,
                __id5, __id5 != 0 ? id : 0, __ID_lastUpdate, entity.getLastUpdate(),
                __ID_alunoId, entity.getAlunoId(), __ID_rating, entity.getRating(),
                __ID_respondido, entity.getRespondido() ? 1 : 0, __ID_resolver,
                entity.getResolver() ? 1 : 0, 0, 0, 0, 0);

        // This must be the last call: flag 2 finishes the put, and only this call passes appID as
        // the key and returns the stored key. The trailing 0, 0 pair is an unused slot.
        long __insertedId = collect004000(cursor, entity.getAppID(), 2,
                __ID_treinoId, entity.getTreinoId(),
                __id12, __id12 != 0 ? dataDB.getTime() : 0, __id13, __id13 != 0 ? dataRespostaDB.getTime() : 0,
                0, 0);
        // Keeps the entity's key in step with the store, so getId returns the same value
        // afterwards.
        entity.setAppID(__insertedId);
        return __insertedId;
    }

    public HistoricoModelCursor(Transaction tx, long cursor, BoxStore boxStore){
        super(tx, cursor, HistoricoModel_.__INSTANCE, boxStore);
    }

    static final class Factory implements CursorFactory<HistoricoModel> {
        @Override
        public Cursor<HistoricoModel> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new HistoricoModelCursor(tx, cursor, boxStore);
        }
    }
}

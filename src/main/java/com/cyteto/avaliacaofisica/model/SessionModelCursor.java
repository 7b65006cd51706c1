/*
 * Writes a SessionModel into an ObjectBox store by splitting its 35 non-key properties over a
 * chain of collect calls. The chain opens with PUT_FLAG_FIRST and closes with PUT_FLAG_COMPLETE,
 * and the id the store returns is then copied back into the entity's idOBJ. Each property is
 * addressed by a numeric id cached from SessionModel_. The nested Factory is what SessionModel_
 * hands out, so the store can build one of these cursors over a transaction and a native cursor
 * handle.
 */
package com.cyteto.avaliacaofisica.model;

import io.objectbox.internal.CursorFactory;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

import java.util.Date;

/**
 * Cursor that writes "SessionModel" entities to the database.
 */
public final class SessionModelCursor extends Cursor<SessionModel> {
    /**
     * Reads idOBJ, the key property, so getId reports the same field that SessionModel_ names as
     * the id.
     */
    private static final SessionModel_.SessionModelIdGetter ID_GETTER = SessionModel_.__ID_GETTER;

    /**
     * These are property ids, not list positions, cached once when the class loads. For example,
     * versionUpdated has ordinal 6 in SessionModel_ but id 31, so __ID_versionUpdated is 31.
     */
    private static final int __ID_id = SessionModel_.id.id;
    private static final int __ID_token = SessionModel_.token.id;
    private static final int __ID_email = SessionModel_.email.id;
    private static final int __ID_senha = SessionModel_.senha.id;
    private static final int __ID_version = SessionModel_.version.id;
    private static final int __ID_versionUpdated = SessionModel_.versionUpdated.id;
    private static final int __ID_nomeTreinador = SessionModel_.nomeTreinador.id;
    private static final int __ID_lastUpdate = SessionModel_.lastUpdate.id;
    private static final int __ID_lastUpdateGeral = SessionModel_.lastUpdateGeral.id;
    private static final int __ID_lastUpdateExercicioPadrao = SessionModel_.lastUpdateExercicioPadrao.id;
    private static final int __ID_lastUpdateMeusExercicios = SessionModel_.lastUpdateMeusExercicios.id;
    private static final int __ID_lastUpdateExercicios = SessionModel_.lastUpdateExercicios.id;
    private static final int __ID_lastUpdateTreinos = SessionModel_.lastUpdateTreinos.id;
    private static final int __ID_lastUpdateAlunos = SessionModel_.lastUpdateAlunos.id;
    private static final int __ID_lastUpdateAgenda = SessionModel_.lastUpdateAgenda.id;
    private static final int __ID_idAlunoD = SessionModel_.idAlunoD.id;
    private static final int __ID_idAlunoV = SessionModel_.idAlunoV.id;
    private static final int __ID_idAluno = SessionModel_.idAluno.id;
    private static final int __ID_openCount = SessionModel_.openCount.id;
    private static final int __ID_totalAlunos = SessionModel_.totalAlunos.id;
    private static final int __ID_totalTreinos = SessionModel_.totalTreinos.id;
    private static final int __ID_totalFeedabacks = SessionModel_.totalFeedabacks.id;
    private static final int __ID_totalAvaliacoes = SessionModel_.totalAvaliacoes.id;
    private static final int __ID_logoTreinador = SessionModel_.logoTreinador.id;
    private static final int __ID_treinador = SessionModel_.treinador.id;
    private static final int __ID_whatsApptreinador = SessionModel_.whatsApptreinador.id;
    private static final int __ID_instagramTreinador = SessionModel_.instagramTreinador.id;
    private static final int __ID_tipo = SessionModel_.tipo.id;
    private static final int __ID_isAluno = SessionModel_.isAluno.id;
    private static final int __ID_isUpdateAgenda = SessionModel_.isUpdateAgenda.id;
    private static final int __ID_chechNotification = SessionModel_.chechNotification.id;
    private static final int __ID_liberar = SessionModel_.liberar.id;
    private static final int __ID_refreshToken = SessionModel_.refreshToken.id;
    private static final int __ID_otp = SessionModel_.otp.id;
    private static final int __ID_tokenFirebase = SessionModel_.tokenFirebase.id;

    /**
     * Binds the native cursor handle from the transaction to SessionModel_'s metadata; instances
     * come from the Factory below.
     */
    public SessionModelCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, SessionModel_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(SessionModel entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Returns the key the store gave the record and also stores it in idOBJ, so a later put of the
     * same object targets the same record.
     */
    @Override
    public long put(SessionModel entity) {
        String token = entity.getToken();
        // A null string gets property id 0, which marks the slot as unused, so the property is
        // left out of the record rather than written. The same pattern covers every String and
        // Date below.
        int __id2 = token != null ? __ID_token : 0;
        String email = entity.getEmail();
        int __id3 = email != null ? __ID_email : 0;
        String senha = entity.getSenha();
        int __id4 = senha != null ? __ID_senha : 0;
        String version = entity.getVersion();
        int __id5 = version != null ? __ID_version : 0;

        // PUT_FLAG_FIRST starts a new pending record with key argument 0. Only the last call
        // supplies the real key, so this call must stay first.
        collect400000(cursor, 0, PUT_FLAG_FIRST,
                __id2, token, __id3, email, __id4, senha, __id5, version);

        String versionUpdated = entity.getVersionUpdated();
        int __id6 = versionUpdated != null ? __ID_versionUpdated : 0;
        String nomeTreinador = entity.getNomeTreinador();
        int __id7 = nomeTreinador != null ? __ID_nomeTreinador : 0;
        String idAlunoD = entity.getIdAlunoD();
        int __id14 = idAlunoD != null ? __ID_idAlunoD : 0;
        String idAlunoV = entity.getIdAlunoV();
        int __id15 = idAlunoV != null ? __ID_idAlunoV : 0;

        // Middle calls pass flags 0 and each adds up to four more strings to the record begun
        // above.
        collect400000(cursor, 0, 0,
                __id6, versionUpdated, __id7, nomeTreinador, __id14, idAlunoD, __id15, idAlunoV);

        String logoTreinador = entity.getLogoTreinador();
        int __id22 = logoTreinador != null ? __ID_logoTreinador : 0;
        String treinador = entity.getTreinador();
        int __id23 = treinador != null ? __ID_treinador : 0;
        String whatsApptreinador = entity.getWhatsApptreinador();
        int __id32 = whatsApptreinador != null ? __ID_whatsApptreinador : 0;
        String instagramTreinador = entity.getInstagramTreinador();
        int __id33 = instagramTreinador != null ? __ID_instagramTreinador : 0;

        collect400000(cursor, 0, 0,
                __id22, logoTreinador, __id23, treinador, __id32, whatsApptreinador, __id33, instagramTreinador);

        String tipo = entity.getTipo();
        int __id24 = tipo != null ? __ID_tipo : 0;
        String liberar = entity.getLiberar();
        int __id28 = liberar != null ? __ID_liberar : 0;
        String refreshToken = entity.getRefreshToken();
        int __id36 = refreshToken != null ? __ID_refreshToken : 0;
        String otp = entity.getOtp();
        int __id37 = otp != null ? __ID_otp : 0;

        collect400000(cursor, 0, 0,
                __id24, tipo, __id28, liberar, __id36, refreshToken, __id37, otp);

        String tokenFirebase = entity.getTokenFirebase();
        int __id38 = tokenFirebase != null ? __ID_tokenFirebase : 0;

        // A mixed call carrying one string, then the longs id, idAluno and openCount, then three
        // booleans stored as 1 or 0. The unused string, byte-array and trailing number slots all
        // have id 0. The id written here is an ordinary long property, separate from the idOBJ
        // key.
        collect313311(cursor, 0, 0,
                __id38, tokenFirebase, 0, null, 0, null, 0, null,
                __ID_id, entity.getId(), __ID_idAluno, entity.getIdAluno(), __ID_openCount, entity.getOpenCount(), __ID_isAluno, entity.isAluno() ? 1 : 0, __ID_isUpdateAgenda, entity.isUpdateAgenda() ? 1 : 0, __ID_chechNotification, entity.getChechNotification() ? 1 : 0,
                0, 0, 0, 0);

        // Primitive counts are always written, even when 0, because they pass their property id
        // unconditionally instead of a null-checked one.
        collect313311(cursor, 0, 0,
                0, null, 0, null, 0, null, 0, null,
                __ID_totalAlunos, entity.getTotalAlunos(), __ID_totalTreinos, entity.getTotalTreinos(), __ID_totalFeedabacks, entity.getTotalFeedabacks(), 0, 0, 0, 0, 0, 0, 0, 0, 0, 0L);

        Date lastUpdate = entity.getLastUpdate();
        int __id8 = lastUpdate != null ? __ID_lastUpdate : 0;
        Date lastUpdateGeral = entity.getLastUpdateGeral();
        int __id9 = lastUpdateGeral != null ? __ID_lastUpdateGeral : 0;

        // Dates are stored as epoch milliseconds from getTime(). For a null lastUpdate both id and
        // value are 0, so nothing is stored for it, rather than the zero instant.
        collect313311(cursor, 0, 0,
                0, null, 0, null, 0, null, 0, null,
                __ID_totalAvaliacoes, entity.getTotalAvaliacoes(), __id8, lastUpdate != null ? lastUpdate.getTime() : 0, __id9, lastUpdateGeral != null ? lastUpdateGeral.getTime() : 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0L);

        Date lastUpdateExercicioPadrao = entity.getLastUpdateExercicioPadrao();
        int __id10 = lastUpdateExercicioPadrao != null ? __ID_lastUpdateExercicioPadrao : 0;
        Date lastUpdateMeusExercicios = entity.getLastUpdateMeusExercicios();
        int __id11 = lastUpdateMeusExercicios != null ? __ID_lastUpdateMeusExercicios : 0;
        Date lastUpdateExercicios = entity.getLastUpdateExercicios();
        int __id12 = lastUpdateExercicios != null ? __ID_lastUpdateExercicios : 0;

        collect313311(cursor, 0, 0,
                0, null, 0, null, 0, null, 0, null,
                __id10, lastUpdateExercicioPadrao != null ? lastUpdateExercicioPadrao.getTime() : 0, __id11, lastUpdateMeusExercicios != null ? lastUpdateMeusExercicios.getTime() : 0, __id12, lastUpdateExercicios != null ? lastUpdateExercicios.getTime() : 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0L);

        Date lastUpdateTreinos = entity.getLastUpdateTreinos();
        int __id13 = lastUpdateTreinos != null ? __ID_lastUpdateTreinos : 0;
        Date lastUpdateAlunos = entity.getLastUpdateAlunos();
        int __id21 = lastUpdateAlunos != null ? __ID_lastUpdateAlunos : 0;
        Date lastUpdateAgenda = entity.getLastUpdateAgenda();
        int __id30 = lastUpdateAgenda != null ? __ID_lastUpdateAgenda : 0;

        // The final call, flagged PUT_FLAG_COMPLETE, commits the record under getIdOBJ(). An idOBJ
        // of 0 asks the store for a new id, which comes back as __assignedId.
        long __assignedId = collect004000(cursor, entity.getIdOBJ(), PUT_FLAG_COMPLETE,
                __id13, lastUpdateTreinos != null ? lastUpdateTreinos.getTime() : 0, __id21, lastUpdateAlunos != null ? lastUpdateAlunos.getTime() : 0, __id30, lastUpdateAgenda != null ? lastUpdateAgenda.getTime() : 0, 0, 0);
        entity.setIdOBJ(__assignedId);
        return __assignedId;
    }

    /**
     * Handed out as SessionModel_.__CURSOR_FACTORY; each createCursor call wraps the given handle
     * in a new cursor.
     */
    static final class Factory implements CursorFactory<SessionModel> {
        @Override
        public Cursor<SessionModel> createCursor(Transaction tx, long cursor, BoxStore boxStoreForEntities) {
            return new SessionModelCursor(tx, cursor, boxStoreForEntities);
        }
    }
}

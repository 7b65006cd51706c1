/*
 * Writes AlunoModel objects into an ObjectBox store. put sends the entity's properties in four
 * native collect calls that form one record: the first call carries PUT_FLAG_FIRST and the last
 * carries PUT_FLAG_COMPLETE and returns the assigned key. That key is written back into appID. The
 * static fields cache the property ids declared in AlunoModel_, and Factory lets the store build a
 * cursor for a transaction.
 */
package com.cyteto.avaliacaofisica.model;

import io.objectbox.internal.CursorFactory;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

import java.util.Date;

public final class AlunoModelCursor extends Cursor<AlunoModel> {

    /**
     * The getter reads appID, so the object key is appID, not the id property below.
     */
    private final static AlunoModel_.AlunoModelIdGetter ID_GETTER = AlunoModel_.__ID_GETTER;
    /**
     * id is sent as an ordinary long value with every put. It is not the key.
     */
    private final static int __ID_id = AlunoModel_.id.id;
    private final static int __ID_nome = AlunoModel_.nome.id;
    private final static int __ID_email = AlunoModel_.email.id;
    private final static int __ID_dataNascimento = AlunoModel_.dataNascimento.id;
    private final static int __ID_sexo = AlunoModel_.sexo.id;
    private final static int __ID_telefone = AlunoModel_.telefone.id;
    private final static int __ID_avatar = AlunoModel_.avatar.id;
    private final static int __ID_isLoadAvatar = AlunoModel_.isLoadAvatar.id;
    private final static int __ID_temAvatar = AlunoModel_.temAvatar.id;
    private final static int __ID_totalTreinos = AlunoModel_.totalTreinos.id;
    private final static int __ID_totalAvaliacoes = AlunoModel_.totalAvaliacoes.id;
    private final static int __ID_d = AlunoModel_.d.id;
    private final static int __ID_v = AlunoModel_.v.id;
    private final static int __ID_lastUpdateTreinos = AlunoModel_.lastUpdateTreinos.id;
    private final static int __ID_lastUpdateAvaliacoes = AlunoModel_.lastUpdateAvaliacoes.id;
    private final static int __ID_lastUpdate = AlunoModel_.lastUpdate.id;
    private final static int __ID_bloquearAcesso = AlunoModel_.bloquearAcesso.id;
    private final static int __ID_status = AlunoModel_.status.id;
    private final static int __ID_avatarThumb = AlunoModel_.avatarThumb.id;


    @Override
    public final long getId(AlunoModel entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * The four collect calls must stay in this order, with FIRST on the first call and COMPLETE on
     * the last, because only the final call stores the record and returns its key.
     */
    @Override
    public final long put(AlunoModel entity) {
        String nome = entity.getNome();
        // A property id of 0 marks the slot as empty, so a null string is left out instead of
        // being stored.
        int __id1 = nome != null ? __ID_nome : 0;
        String email = entity.getEmail();
        int __id2 = email != null ? __ID_email : 0;
        String sexo = entity.getSexo();
        int __id3 = sexo != null ? __ID_sexo : 0;
        String telefone = entity.getTelefone();
        int __id4 = telefone != null ? __ID_telefone : 0;

        // Four string slots: nome, email, sexo and telefone.
        collect400000(cursor, 0, PUT_FLAG_FIRST,
                __id1, nome, __id2, email, __id3, sexo, __id4, telefone);

        String avatar = entity.getAvatar();
        int __id5 = avatar != null ? __ID_avatar : 0;
        String d = entity.getD();
        int __id6 = d != null ? __ID_d : 0;
        String v = entity.getV();
        int __id7 = v != null ? __ID_v : 0;
        String status = entity.getStatus();
        int __id8 = status != null ? __ID_status : 0;

        collect400000(cursor, 0, 0,
                __id5, avatar, __id6, d, __id7, v, __id8, status);

        String avatarThumb = entity.getAvatarThumb();
        int __id9 = avatarThumb != null ? __ID_avatarThumb : 0;

        Boolean bloquearAcesso = entity.getBloquearAcesso();
        int __id10 = bloquearAcesso != null ? __ID_bloquearAcesso : 0;

        // One string slot plus number slots. Unused slots are passed as 0 or null. Booleans are
        // sent as 1 or 0. bloquearAcesso is boxed and may be null: when it is null, its slot id
        // and value are both 0 and nothing is stored for it. When it is TRUE, the slot id is
        // __ID_bloquearAcesso and the value is 1.
        collect313311(cursor, 0, 0,
                __id9, avatarThumb, 0, null, 0, null, 0, null,
                __ID_id, entity.getId(),
                __ID_totalTreinos, entity.getTotalTreinos(),
                __ID_totalAvaliacoes, entity.getTotalAvaliacoes(),
                __ID_isLoadAvatar, entity.isLoadAvatar() ? 1 : 0,
                __ID_temAvatar, entity.getTemAvatar() ? 1 : 0,
                __id10, __id10 != 0 ? (bloquearAcesso ? 1 : 0) : 0,
                0, 0, 0, 0);

        // Dates are stored as epoch milliseconds taken from getTime. A null date sends slot id 0
        // and is skipped.
        Date dataNascimento = entity.getDataNascimento();
        int __id11 = dataNascimento != null ? __ID_dataNascimento : 0;
        Date lastUpdateTreinos = entity.getLastUpdateTreinos();
        int __id12 = lastUpdateTreinos != null ? __ID_lastUpdateTreinos : 0;
        Date lastUpdateAvaliacoes = entity.getLastUpdateAvaliacoes();
        int __id13 = lastUpdateAvaliacoes != null ? __ID_lastUpdateAvaliacoes : 0;
        Date lastUpdate = entity.getLastUpdate();
        int __id14 = lastUpdate != null ? __ID_lastUpdate : 0;

        // The current appID is passed as the key. Under ObjectBox's convention, a key of 0 asks
        // the store to assign a new one.
        long __assignedId = collect004000(cursor, entity.getAppID(), PUT_FLAG_COMPLETE,
                __id11, __id11 != 0 ? dataNascimento.getTime() : 0,
                __id12, __id12 != 0 ? lastUpdateTreinos.getTime() : 0,
                __id13, __id13 != 0 ? lastUpdateAvaliacoes.getTime() : 0,
                __id14, __id14 != 0 ? lastUpdate.getTime() : 0);

        // Writing the key back means a later put of the same object updates its record instead of
        // inserting a new one.
        entity.setAppID(__assignedId);

        return __assignedId;
    }

    /**
     * Binds the cursor to the AlunoModel_ metadata, which supplies the property ids used in put.
     */
    public AlunoModelCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, AlunoModel_.__INSTANCE, boxStore);
    }

    /**
     * The store calls this factory, reached through AlunoModel_.__CURSOR_FACTORY, to create a
     * cursor for a transaction.
     */
    static final class Factory implements CursorFactory<AlunoModel> {
        @Override
        public Cursor<AlunoModel> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new AlunoModelCursor(tx, cursor, boxStore);
        }
    }
}

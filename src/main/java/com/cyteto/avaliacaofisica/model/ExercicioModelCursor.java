/*
 * Writes ExercicioModel objects, with up to eight strings, a date, two nullable flags and a
 * numeric id, into ObjectBox. Because one native call holds at most four strings, put spreads the
 * fields over three collect calls that together form one put, ending with the call that returns
 * the object id. Property ids are cached from ExercicioModel_ at class load, and Factory builds
 * the cursor inside a transaction.
 */
package com.cyteto.avaliacaofisica.model;

import io.objectbox.internal.CursorFactory;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

import java.util.Date;

public final class ExercicioModelCursor extends Cursor<ExercicioModel> {
    private static final ExercicioModel_.ExercicioModelIdGetter ID_GETTER = ExercicioModel_.__ID_GETTER;
    private static final int __ID_id;
    private static final int __ID_nome;
    private static final int __ID_link;
    private static final int __ID_idVideo;
    private static final int __ID_ativo;
    private static final int __ID_videoBase64;
    private static final int __ID_lastUpdate;
    private static final int __ID_d;
    private static final int __ID_v;
    private static final int __ID_thumb;
    private static final int __ID_thumb2;
    private static final int __ID_sistema;

    public long getId(ExercicioModel entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Each nullable field is paired with its property id, or with 0 when it is null, and a 0 id
     * makes the native side skip that slot. Flags chain the calls: 1 starts the put, 0 continues
     * it and 2 completes it. Only the last call's id argument matters, so the earlier calls pass
     * 0L.
     */
    public long put(ExercicioModel entity) {
        String nome = entity.getNome();
        int __id2 = nome != null ? __ID_nome : 0;
        String link = entity.getLink();
        int __id3 = link != null ? __ID_link : 0;
        String idVideo = entity.getIdVideo();
        int __id4 = idVideo != null ? __ID_idVideo : 0;
        String videoBase64 = entity.getVideoBase64();
        int __id7 = videoBase64 != null ? __ID_videoBase64 : 0;
        // First batch: nome, link, idVideo and videoBase64.
        Cursor.collect400000(this.cursor, 0L, 1, __id2, nome, __id3, link, __id4, idVideo, __id7, videoBase64);
        String d = entity.getD();
        int __id9 = d != null ? __ID_d : 0;
        String v = entity.getV();
        int __id10 = v != null ? __ID_v : 0;
        String thumb = entity.getThumb();
        int __id11 = thumb != null ? __ID_thumb : 0;
        String thumb2 = entity.getThumb2();
        int __id12 = thumb2 != null ? __ID_thumb2 : 0;
        // Second batch: d, v, thumb and thumb2. Flag 0 adds them to the open put without starting
        // or finishing it.
        Cursor.collect400000(this.cursor, 0L, 0, __id9, d, __id10, v, __id11, thumb, __id12, thumb2);
        Date lastUpdate = entity.getLastUpdate();
        int __id6 = lastUpdate != null ? __ID_lastUpdate : 0;
        Boolean ativo = entity.getAtivo();
        int __id5 = ativo != null ? __ID_ativo : 0;
        Boolean sistema = entity.getSistema();
        int __id13 = sistema != null ? __ID_sistema : 0;
        // id is a primitive long and is always written. lastUpdate is stored as epoch milliseconds
        // from getTime. Booleans are stored as 1 or 0, and the && checks the property id first, so
        // a null ativo or sistema is never unboxed; for example, a null ativo gives id 0 and value
        // 0L and is skipped. The returned id, new when appID was 0, goes back into appID.
        long __assignedId = Cursor.collect004000(this.cursor, entity.getAppID(), 2, __ID_id, entity.getId(), __id6, __id6 != 0 ? lastUpdate.getTime() : 0L, __id5, __id5 != 0 && ativo ? 1L : 0L, __id13, __id13 != 0 && sistema ? 1L : 0L);
        entity.setAppID(__assignedId);
        return __assignedId;
    }

    public ExercicioModelCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, ExercicioModel_.__INSTANCE, boxStore);
    }

    static {
        // Touching ExercicioModel_ here runs its static block, so every property exists before the
        // first put.
        __ID_id = ExercicioModel_.id.id;
        __ID_nome = ExercicioModel_.nome.id;
        __ID_link = ExercicioModel_.link.id;
        __ID_idVideo = ExercicioModel_.idVideo.id;
        __ID_ativo = ExercicioModel_.ativo.id;
        __ID_videoBase64 = ExercicioModel_.videoBase64.id;
        __ID_lastUpdate = ExercicioModel_.lastUpdate.id;
        __ID_d = ExercicioModel_.d.id;
        __ID_v = ExercicioModel_.v.id;
        __ID_thumb = ExercicioModel_.thumb.id;
        __ID_thumb2 = ExercicioModel_.thumb2.id;
        __ID_sistema = ExercicioModel_.sistema.id;
    }

    static final class Factory implements CursorFactory<ExercicioModel> {
        public Cursor<ExercicioModel> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new ExercicioModelCursor(tx, cursor, boxStore);
        }
    }
}

/*
 * Writes a VideoModel into an ObjectBox store with a single collect call carrying the videoId and
 * videoBase64 strings, with the entity's appID as key. A null string is paired with property id 0
 * and null, so it is not written. The key the call returns is stored back into the entity and
 * returned. Factory creates a cursor for a given transaction.
 */
package com.cyteto.avaliacaofisica.model;

import io.objectbox.internal.CursorFactory;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

/**
 * Cursor class for entity "VideoModel".
 */
@SuppressWarnings("unused")
public final class VideoModelCursor extends Cursor<VideoModel> {

    private final static VideoModel_.VideoModelIdGetter ID_GETTER = VideoModel_.__ID_GETTER;

    private final static int __ID_videoId = VideoModel_.videoId.id;

    private final static int __ID_videoBase64 = VideoModel_.videoBase64.id;

    @Override
    public long getId(VideoModel entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public long put(VideoModel entity) {
        String videoId = entity.getVideoId();
        // Property id 0 marks a null videoId, which makes the call skip it.
        int __id2 = videoId != null ? __ID_videoId : 0;
        String videoBase64 = entity.getVideoBase64();
        int __id3 = videoBase64 != null ? __ID_videoBase64 : 0;

        // One call suffices because only two string fields are written. The remaining string, byte
        // and number slots are left as 0 or null.
        long __assignedLongs = collect313311(cursor, entity.getAppID(), 3,
                __id2, __id2 != 0 ? videoId : null,
                __id3, __id3 != 0 ? videoBase64 : null,
                0, null, 0, null,
                0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0,
                0, 0, 0, 0);
        // Overwrites appID with the key the store returned, so the caller sees the stored id.
        entity.setAppID(__assignedLongs);

        return __assignedLongs;
    }

    public VideoModelCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, VideoModel_.__INSTANCE, boxStore);
    }

    static final class Factory implements CursorFactory<VideoModel> {
        @Override
        public Cursor<VideoModel> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new VideoModelCursor(tx, cursor, boxStore);
        }
    }
}

/*
 * Describes the ObjectBox entity VideoModel: its names, entity id 12, the VideoModelCursor factory
 * and three properties, namely the appID key plus the videoId and videoBase64 strings. Static
 * fields initialize top to bottom, so the singleton precedes the properties that take it, and the
 * array and key property follow them. The nested getter gives ObjectBox each object's appID as its
 * key.
 */
package com.cyteto.avaliacaofisica.model;

import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import io.objectbox.EntityInfo;
import io.objectbox.Property;

/**
 * Properties for entity "VideoModel".
 */
public final class VideoModel_ implements EntityInfo<VideoModel> {

    public final static String __DB_NAME = "VideoModel";

    /**
     * Returned by getEntityId, and must match this entity's id in the store's model.
     */
    public final static int __ENTITY_ID = 12;

    public final static String __ENTITY_NAME = "VideoModel";

    public final static Class<VideoModel> __ENTITY_CLASS = VideoModel.class;

    public final static CursorFactory<VideoModel> __CURSOR_FACTORY = new VideoModelCursor.Factory();

    final static VideoModelIdGetter __ID_GETTER = new VideoModelIdGetter();

    public final static VideoModel_ __INSTANCE = new VideoModel_();

    /**
     * Ordinal 0 and model id 1. true marks it as the key, and "appID" is its stored name.
     */
    public final static Property<VideoModel> appID = new Property<>(__INSTANCE, 0, 1, long.class, "appID", true, "appID");

    /**
     * VideoModelCursor reads this id and the next one to tag the two string values it writes.
     */
    public final static Property<VideoModel> videoId = new Property<>(__INSTANCE, 1, 2, String.class, "videoId");

    public final static Property<VideoModel> videoBase64 = new Property<>(__INSTANCE, 2, 3, String.class, "videoBase64");

    /**
     * Listed in ordinal order, so each index equals the property's ordinal.
     */
    @SuppressWarnings("unchecked")
    public final static Property<VideoModel>[] __ALL_PROPERTIES = new Property[]{
            appID,
            videoId,
            videoBase64
    };

    public final static Property<VideoModel> __ID_PROPERTY = appID;

    @Override
    public Property<VideoModel>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    public Property<VideoModel> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<VideoModel> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<VideoModel> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<VideoModel> getEntityClass() {
        return __ENTITY_CLASS;
    }

    /**
     * Reads appID directly, and VideoModelCursor.getId uses this shared instance.
     */
    static final class VideoModelIdGetter implements IdGetter<VideoModel> {

        @Override
        public long getId(VideoModel object) {
            return object.getAppID();
        }
    }


}

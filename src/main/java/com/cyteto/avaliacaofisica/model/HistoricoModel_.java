package com.cyteto.avaliacaofisica.model;

import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import io.objectbox.EntityInfo;
import io.objectbox.Property;

import java.util.Date;

public final class HistoricoModel_ implements EntityInfo<HistoricoModel> {
    public static final String __DB_NAME = "HistoricoModel";
    /**
     * This is the entity id in the store's model, returned by getEntityId.
     */
    public static final int __ENTITY_ID = 13;
    public static final String __ENTITY_NAME = __DB_NAME;
    public static final Class<HistoricoModel> __ENTITY_CLASS = HistoricoModel.class;
    public static final CursorFactory<HistoricoModel> __CURSOR_FACTORY = new HistoricoModelCursor.Factory();
    static final HistoricoModelIdGetter __ID_GETTER = new HistoricoModelIdGetter();
    /**
     * __INSTANCE is declared ahead of the properties because each Property constructor receives
     * it. Placed after them, it would be captured as null.
     */
    public static final HistoricoModel_ __INSTANCE = new HistoricoModel_();

    /**
     * id is a nullable Long that the cursor writes only when it is non-null; it plays no key role.
     */
    public static final Property<HistoricoModel> id = new Property<>(__INSTANCE, 0, 1, Long.class, "id");
    /**
     * Ordinal and property id differ here: data is ordinal 1 but id 13, and the cursor writes it
     * under 13.
     */
    public static final Property<HistoricoModel> data = new Property<>(__INSTANCE, 1, 13, String.class, "data");
    public static final Property<HistoricoModel> dataResposta = new Property<>(__INSTANCE, 2, 3, String.class, "dataResposta");
    public static final Property<HistoricoModel> feedback = new Property<>(__INSTANCE, 3, 4, String.class, "feedback");
    public static final Property<HistoricoModel> resposta = new Property<>(__INSTANCE, 4, 5, String.class, "resposta");
    public static final Property<HistoricoModel> rating = new Property<>(__INSTANCE, 5, 6, Integer.TYPE, "rating");
    /**
     * lastUpdate is stored as a primitive long, so the cursor writes it with no null check, unlike
     * the Date fields below.
     */
    public static final Property<HistoricoModel> lastUpdate = new Property<>(__INSTANCE, 6, 16, Long.TYPE, "lastUpdate");
    public static final Property<HistoricoModel> respondido = new Property<>(__INSTANCE, 7, 17, Boolean.TYPE, "respondido");
    public static final Property<HistoricoModel> resolver = new Property<>(__INSTANCE, 8, 18, Boolean.TYPE, "resolver");
    /**
     * appID is the key, marked by the true flag and by __ID_PROPERTY.
     */
    public static final Property<HistoricoModel> appID = new Property<>(__INSTANCE, 9, 7, Long.TYPE, "appID", true, "appID");
    public static final Property<HistoricoModel> dataDB = new Property<>(__INSTANCE, 10, 14, Date.class, "dataDB");
    public static final Property<HistoricoModel> dataRespostaDB = new Property<>(__INSTANCE, 11, 15, Date.class, "dataRespostaDB");
    /**
     * alunoId and treinoId are primitive longs that are always written, so a value of 0 is stored
     * like any other value.
     */
    public static final Property<HistoricoModel> alunoId = new Property<>(__INSTANCE, 12, 8, Long.TYPE, "alunoId");
    public static final Property<HistoricoModel> treinoId = new Property<>(__INSTANCE, 13, 9, Long.TYPE, "treinoId");
    public static final Property<HistoricoModel> nomeTreino = new Property<>(__INSTANCE, 14, 19, String.class, "nomeTreino");

    /**
     * The entries must stay in ordinal order, 0 through 14, matching the second constructor
     * argument of each property.
     */
    @SuppressWarnings("unchecked")
    public static final Property<HistoricoModel>[] __ALL_PROPERTIES = (Property<HistoricoModel>[])new Property[]{
        id,
        data,
        dataResposta,
        feedback,
        resposta,
        rating,
        lastUpdate,
        respondido,
        resolver,
        appID,
        dataDB,
        dataRespostaDB,
        alunoId,
        treinoId,
        nomeTreino
    };

    public static final Property<HistoricoModel> __ID_PROPERTY = appID;

    @Override
    public Property<HistoricoModel>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public CursorFactory<HistoricoModel> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<HistoricoModel> getEntityClass() {
        return __ENTITY_CLASS;
    }

    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public IdGetter<HistoricoModel> getIdGetter() {
        return __ID_GETTER;
    }

    public Property<HistoricoModel> getIdProperty() {
        return __ID_PROPERTY;
    }

    /**
     * Returns appID, so the key the cursor reports is the same field its put writes back.
     */
    static final class HistoricoModelIdGetter implements IdGetter<HistoricoModel> {
        public long getId(HistoricoModel object) {
            return object.getAppID();
        }
    }
}

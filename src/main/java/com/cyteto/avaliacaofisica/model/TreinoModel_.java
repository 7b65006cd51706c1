/*
 * Describes the ObjectBox entity TreinoModel to the store: its names, entity id 2, the
 * TreinoModelCursor factory that performs writes, and a Property for each of its fourteen stored
 * fields. Queries use these properties, and TreinoModelCursor copies their ids into its put. The
 * singleton must be created before the properties and the array after them, because static fields
 * initialize in source order. appID is the key and is read by the nested id getter; id is a
 * nullable Long stored as an ordinary value.
 */
package com.cyteto.avaliacaofisica.model;

import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import io.objectbox.EntityInfo;
import io.objectbox.Property;

import java.util.Date;

/**
 * Properties for entity "TreinoModel".
 */
public final class TreinoModel_ implements EntityInfo<TreinoModel> {

    public final static String __DB_NAME = "TreinoModel";

    public final static int __ENTITY_ID = 2;

    public final static String __ENTITY_NAME = "TreinoModel";

    public final static Class<TreinoModel> __ENTITY_CLASS = TreinoModel.class;

    public final static CursorFactory<TreinoModel> __CURSOR_FACTORY = new TreinoModelCursor.Factory();

    /**
     * Package-visible so TreinoModelCursor can reuse this same getter instance.
     */
    final static TreinoModelIdGetter __ID_GETTER = new TreinoModelIdGetter();

    public final static TreinoModel_ __INSTANCE = new TreinoModel_();

    /**
     * Declared as Long, unlike the key, so it may be null, in which case TreinoModelCursor skips
     * it.
     */
    public final static Property<TreinoModel> id = new Property<>(__INSTANCE, 0, 1, Long.class, "id");

    /**
     * TreinoModelCursor stores Date properties as millisecond longs.
     */
    public final static Property<TreinoModel> dataInicio = new Property<>(__INSTANCE, 1, 2, Date.class, "dataInicio");

    public final static Property<TreinoModel> dataTermino = new Property<>(__INSTANCE, 2, 3, Date.class, "dataTermino");

    public final static Property<TreinoModel> nome = new Property<>(__INSTANCE, 3, 4, String.class, "nome");

    public final static Property<TreinoModel> observacao = new Property<>(__INSTANCE, 4, 5, String.class, "observacao");

    public final static Property<TreinoModel> liberarAluno = new Property<>(__INSTANCE, 5, 6, Boolean.class, "liberarAluno");

    /**
     * Ordinal 6 but model id 17. The cursor writes under the id, so ids must keep matching the
     * stored model.
     */
    public final static Property<TreinoModel> notificarVencimento = new Property<>(__INSTANCE, 6, 17, Boolean.class, "notificarVencimento");

    public final static Property<TreinoModel> padrao = new Property<>(__INSTANCE, 7, 7, Boolean.class, "padrao");

    /**
     * The true flag marks the key property, and __ID_PROPERTY points here.
     */
    public final static Property<TreinoModel> appID = new Property<>(__INSTANCE, 8, 15, long.class, "appID", true, "appID");

    public final static Property<TreinoModel> d = new Property<>(__INSTANCE, 9, 10, String.class, "d");

    public final static Property<TreinoModel> v = new Property<>(__INSTANCE, 10, 11, String.class, "v");

    public final static Property<TreinoModel> carregado = new Property<>(__INSTANCE, 11, 12, boolean.class, "carregado");

    public final static Property<TreinoModel> alunoId = new Property<>(__INSTANCE, 12, 14, long.class, "alunoId");

    public final static Property<TreinoModel> lastUpdate = new Property<>(__INSTANCE, 13, 16, Date.class, "lastUpdate");

    /**
     * Ordinals run from 0 to 13, and each property's ordinal equals its index in this array.
     */
    @SuppressWarnings("unchecked")
    public final static Property<TreinoModel>[] __ALL_PROPERTIES = new Property[]{
            id,
            dataInicio,
            dataTermino,
            nome,
            observacao,
            liberarAluno,
            notificarVencimento,
            padrao,
            appID,
            d,
            v,
            carregado,
            alunoId,
            lastUpdate
    };

    public final static Property<TreinoModel> __ID_PROPERTY = appID;

    @Override
    public Property<TreinoModel>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    public Property<TreinoModel> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<TreinoModel> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<TreinoModel> getCursorFactory() {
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
    public Class<TreinoModel> getEntityClass() {
        return __ENTITY_CLASS;
    }

    /**
     * Returns appID as the key, and TreinoModelCursor.getId delegates here.
     */
    static final class TreinoModelIdGetter implements IdGetter<TreinoModel> {

        @Override
        public long getId(TreinoModel object) {
            return object.getAppID();
        }
    }


}

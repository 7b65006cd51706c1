/*
 * Describes the AvaliacaoModel entity to ObjectBox: its name, entity id 9, its class, its 13
 * properties, and appID as the key. Each Property's third argument is the id AvaliacaoModelCursor
 * sends with that value, and here each id is its position plus one. For example, data is at
 * position 1 with id 2. The id getter and __ID_PROPERTY both point at appID.
 */
package com.cyteto.avaliacaofisica.model;

import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import io.objectbox.EntityInfo;
import io.objectbox.Property;

import java.util.Date;

public final class AvaliacaoModel_ implements EntityInfo<AvaliacaoModel> {
    public static final String __DB_NAME = "AvaliacaoModel";
    public static final int __ENTITY_ID = 9;
    public static final String __ENTITY_NAME = "AvaliacaoModel";
    public static final Class<AvaliacaoModel> __ENTITY_CLASS = AvaliacaoModel.class;
    public static final CursorFactory<AvaliacaoModel> __CURSOR_FACTORY = new AvaliacaoModelCursor.Factory();
    static final AvaliacaoModelIdGetter __ID_GETTER = new AvaliacaoModelIdGetter();
    /**
     * Declared before the properties because static fields initialise in textual order, and each
     * Property needs this instance to already exist.
     */
    public final static AvaliacaoModel_ __INSTANCE = new AvaliacaoModel_();
    /**
     * A boxed Long, unlike the long id in AlunoModel_, so the cursor checks it for null before
     * writing.
     */
    public final static Property<AvaliacaoModel> id =
            new Property<>(__INSTANCE, 0, 1, Long.class, "id");

    public final static Property<AvaliacaoModel> data =
            new Property<>(__INSTANCE, 1, 2, Date.class, "data");

    public final static Property<AvaliacaoModel> dataReavaliacao =
            new Property<>(__INSTANCE, 2, 3, Date.class, "dataReavaliacao");

    public final static Property<AvaliacaoModel> percentualGordura =
            new Property<>(__INSTANCE, 3, 4, String.class, "percentualGordura");

    public final static Property<AvaliacaoModel> peso =
            new Property<>(__INSTANCE, 4, 5, String.class, "peso");

    public final static Property<AvaliacaoModel> altura =
            new Property<>(__INSTANCE, 5, 6, String.class, "altura");

    public final static Property<AvaliacaoModel> liberarAnamnese =
            new Property<>(__INSTANCE, 6, 7, boolean.class, "liberarAnamnese");

    /**
     * true marks appID as the key property, and __ID_PROPERTY refers to it.
     */
    public final static Property<AvaliacaoModel> appID =
            new Property<>(__INSTANCE, 7, 8, long.class, "appID", true, "appID");

    public final static Property<AvaliacaoModel> carregado =
            new Property<>(__INSTANCE, 8, 9, boolean.class, "carregado");

    public final static Property<AvaliacaoModel> d =
            new Property<>(__INSTANCE, 9, 10, String.class, "d");

    public final static Property<AvaliacaoModel> v =
            new Property<>(__INSTANCE, 10, 11, String.class, "v");

    /**
     * A primitive long, so the cursor always writes it, with no null check.
     */
    public final static Property<AvaliacaoModel> alunoId =
            new Property<>(__INSTANCE, 11, 12, long.class, "alunoId");

    public final static Property<AvaliacaoModel> lastUpdate =
            new Property<>(__INSTANCE, 12, 13, Date.class, "lastUpdate");

    /**
     * The order matches each Property's position argument, 0 through 12.
     */
    public final static Property<AvaliacaoModel>[] __ALL_PROPERTIES = new Property[]{
            id,
            data,
            dataReavaliacao,
            percentualGordura,
            peso,
            altura,
            liberarAnamnese,
            appID,
            carregado,
            d,
            v,
            alunoId,
            lastUpdate
    };

    /**
     * The store identifies objects by appID. The id property is just a stored value.
     */
    public final static Property<AvaliacaoModel> __ID_PROPERTY = appID;

    @Override
    public Property<AvaliacaoModel>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    public Property<AvaliacaoModel> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public CursorFactory<AvaliacaoModel> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<AvaliacaoModel> getIdGetter() {
        return __ID_GETTER;
    }

    /**
     * Returns appID. AvaliacaoModelCursor.getId goes through this getter.
     */
    static final class AvaliacaoModelIdGetter implements IdGetter<AvaliacaoModel> {
        @Override
        public long getId(AvaliacaoModel object) {
            return object.getAppID();
        }
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public Class<AvaliacaoModel> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

}

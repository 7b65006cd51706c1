/*
 * Describes the SerieModel entity for ObjectBox: its entity id and name, the Property objects used
 * for queries and by SerieModelCursor, the cursor factory and the id getter. The store reads these
 * through the EntityInfo methods, and MyObjectBox.builder registers __INSTANCE.
 */
package com.cyteto.avaliacaofisica.model;

import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import io.objectbox.EntityInfo;
import io.objectbox.Property;

public final class SerieModel_ implements EntityInfo<SerieModel> {

    public static final int __ENTITY_ID = 7;
    public static final String __ENTITY_NAME = "SerieModel";
    public static final String __DB_NAME = "SerieModel";
    public static final Class<SerieModel> __ENTITY_CLASS = SerieModel.class;
    public static final CursorFactory<SerieModel> __CURSOR_FACTORY = new SerieModelCursor.Factory();

    static final SerieModelIdGetter __ID_GETTER = new SerieModelIdGetter();

    /**
     * Must be declared before the Property fields. Static fields initialize in order, and each
     * Property takes __INSTANCE, which would still be null if it came later.
     */
    public static final SerieModel_ __INSTANCE = new SerieModel_();

    /**
     * The arguments are the ordinal, which matches the position in __ALL_PROPERTIES, then the
     * property id from the model, the Java type and the name.
     */
    public static final Property<SerieModel> id = new Property<>(__INSTANCE, 0, 1, Long.class, "id");

    public static final Property<SerieModel> repeticao = new Property<>(__INSTANCE, 1, 2, String.class, "repeticao");

    public static final Property<SerieModel> carga = new Property<>(__INSTANCE, 2, 3, String.class, "carga");

    public static final Property<SerieModel> intervalo = new Property<>(__INSTANCE, 3, 4, String.class, "intervalo");

    public static final Property<SerieModel> posicao = new Property<>(__INSTANCE, 4, 5, Integer.class, "posicao");

    /**
     * The extra true marks appID as the id property, which __ID_PROPERTY and the id getter both
     * use.
     */
    public static final Property<SerieModel> appID = new Property<>(__INSTANCE, 5, 10, long.class, "appID", true, "appID");

    public static final Property<SerieModel> treinoExercicioId = new Property<>(__INSTANCE, 6, 9, long.class, "treinoExercicioId");

    public static final Property<SerieModel> marcado = new Property<>(__INSTANCE, 7, 11, boolean.class, "marcado");

    @SuppressWarnings("unchecked")
    public static final Property<SerieModel>[] __ALL_PROPERTIES = new Property[]{
        id,
        repeticao,
        carga,
        intervalo,
        posicao,
        appID,
        treinoExercicioId,
        marcado
    };

    public static final Property<SerieModel> __ID_PROPERTY = appID;

    @Override
    public CursorFactory<SerieModel> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    public Property<SerieModel> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public Property<SerieModel>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public IdGetter<SerieModel> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public Class<SerieModel> getEntityClass() {
        return __ENTITY_CLASS;
    }

    public String getEntityName() {
        return __ENTITY_NAME;
    }

    /**
     * Reads appID, so the key comes from appID, not from the id field.
     */
    static final class SerieModelIdGetter implements IdGetter<SerieModel> {

        @Override
        public long getId(SerieModel object) {
            return object.getAppID();
        }
    }
}

package com.cyteto.avaliacaofisica.model;

import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import io.objectbox.EntityInfo;
import io.objectbox.Property;

import java.util.Date;

public final class GrupoExercicioModel_ implements EntityInfo<GrupoExercicioModel> {
    public static final String __DB_NAME = "GrupoExercicioModel";
    /**
     * This is the entity id within the store's model, returned by getEntityId.
     */
    public static final int __ENTITY_ID = 4;
    public static final String __ENTITY_NAME = __DB_NAME;
    public static final Class<GrupoExercicioModel> __ENTITY_CLASS = GrupoExercicioModel.class;
    public static final CursorFactory<GrupoExercicioModel> __CURSOR_FACTORY = new GrupoExercicioModelCursor.Factory();
    static final GrupoExercicioModelIdGetter __ID_GETTER = new GrupoExercicioModelIdGetter();
    /**
     * __INSTANCE must be initialised before the Property fields below, since each one passes it to
     * its constructor. Declared after them, it would hand them null.
     */
    public static final GrupoExercicioModel_ __INSTANCE = new GrupoExercicioModel_();

    /**
     * The arguments are entity info, ordinal (the index in __ALL_PROPERTIES), property id, Java
     * type and name. The cursor uses the property id, e.g. ativo has ordinal 2 but id 9.
     */
    public static final Property<GrupoExercicioModel> id = new Property<>(__INSTANCE, 0, 1, Long.class, "id");
    public static final Property<GrupoExercicioModel> nome = new Property<>(__INSTANCE, 1, 2, String.class, "nome");
    public static final Property<GrupoExercicioModel> ativo = new Property<>(__INSTANCE, 2, 9, Boolean.class, "ativo");
    /**
     * appID is the key: the extra true flag and __ID_PROPERTY both mark it, while id is an
     * ordinary nullable Long field.
     */
    public static final Property<GrupoExercicioModel> appID = new Property<>(__INSTANCE, 3, 4, Long.TYPE, "appID", true, "appID");
    public static final Property<GrupoExercicioModel> padrao = new Property<>(__INSTANCE, 4, 5, Boolean.TYPE, "padrao");
    public static final Property<GrupoExercicioModel> lastUpdate = new Property<>(__INSTANCE, 5, 6, Date.class, "lastUpdate");
    public static final Property<GrupoExercicioModel> d = new Property<>(__INSTANCE, 6, 7, String.class, "d");
    public static final Property<GrupoExercicioModel> v = new Property<>(__INSTANCE, 7, 8, String.class, "v");

    /**
     * The entries must stay in ordinal order, 0 through 7.
     */
    @SuppressWarnings("unchecked")
    public static final Property<GrupoExercicioModel>[] __ALL_PROPERTIES = (Property<GrupoExercicioModel>[])new Property[]{
        id,
        nome,
        ativo,
        appID,
        padrao,
        lastUpdate,
        d,
        v
    };

    public static final Property<GrupoExercicioModel> __ID_PROPERTY = appID;

    @Override
    public Property<GrupoExercicioModel>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public CursorFactory<GrupoExercicioModel> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<GrupoExercicioModel> getEntityClass() {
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
    public IdGetter<GrupoExercicioModel> getIdGetter() {
        return __ID_GETTER;
    }

    public Property<GrupoExercicioModel> getIdProperty() {
        return __ID_PROPERTY;
    }

    /**
     * Reads the key from appID, the same field the cursor's put writes back after storing.
     */
    static final class GrupoExercicioModelIdGetter implements IdGetter<GrupoExercicioModel> {
        public long getId(GrupoExercicioModel object) {
            return object.getAppID();
        }
    }
}

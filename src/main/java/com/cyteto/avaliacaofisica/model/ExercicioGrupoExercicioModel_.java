/*
 * Supplies ObjectBox with the metadata for ExercicioGrupoExercicioModel: its names, entity id,
 * three long properties and their model ids, the object id property, the cursor factory and the id
 * getter. The store queries it through the EntityInfo methods, and
 * ExercicioGrupoExercicioModelCursor uses the static fields to find the property ids it writes.
 */
package com.cyteto.avaliacaofisica.model;

import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import io.objectbox.EntityInfo;
import io.objectbox.Property;

public final class ExercicioGrupoExercicioModel_ implements EntityInfo<ExercicioGrupoExercicioModel> {
    public static final String __DB_NAME = "ExercicioGrupoExercicioModel";
    public static final int __ENTITY_ID = 10;
    public static final String __ENTITY_NAME = "ExercicioGrupoExercicioModel";
    public static final Class<ExercicioGrupoExercicioModel> __ENTITY_CLASS = ExercicioGrupoExercicioModel.class;
    /**
     * Instantiating the nested Factory leaves the outer cursor class uninitialised until a cursor
     * is actually created.
     */
    public static final CursorFactory<ExercicioGrupoExercicioModel> __CURSOR_FACTORY = new ExercicioGrupoExercicioModelCursor.Factory();
    static final ExercicioGrupoExercicioModel_.ExercicioGrupoExercicioModelIdGetter __ID_GETTER = new ExercicioGrupoExercicioModel_.ExercicioGrupoExercicioModelIdGetter();
    /**
     * Declared before the static block, so the properties built there receive this non-null
     * instance as their owner.
     */
    public static final ExercicioGrupoExercicioModel_ __INSTANCE = new ExercicioGrupoExercicioModel_();
    public static final Property<ExercicioGrupoExercicioModel> grupoExercicioId;
    public static final Property<ExercicioGrupoExercicioModel> exercicioId;
    public static final Property<ExercicioGrupoExercicioModel> appID;
    public static final Property<ExercicioGrupoExercicioModel>[] __ALL_PROPERTIES;
    public static final Property<ExercicioGrupoExercicioModel> __ID_PROPERTY;

    public ExercicioGrupoExercicioModel_() {
    }

    public String getEntityName() {
        return "ExercicioGrupoExercicioModel";
    }

    public Class<ExercicioGrupoExercicioModel> getEntityClass() {
        return __ENTITY_CLASS;
    }

    public String getDbName() {
        return "ExercicioGrupoExercicioModel";
    }

    public Property<ExercicioGrupoExercicioModel>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    public Property<ExercicioGrupoExercicioModel> getIdProperty() {
        return __ID_PROPERTY;
    }

    public CursorFactory<ExercicioGrupoExercicioModel> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    public IdGetter<ExercicioGrupoExercicioModel> getIdGetter() {
        return __ID_GETTER;
    }

    /**
     * Duplicates __ENTITY_ID; keep the literal and the constant equal when either changes.
     */
    public int getEntityId() {
        return 10;
    }

    static {
        // Arguments are the owner, the ordinal in __ALL_PROPERTIES, the model property id, the
        // Java type and the name. Ordinal and model id differ here: grupoExercicioId is ordinal 0
        // with model id 2.
        grupoExercicioId = new Property<ExercicioGrupoExercicioModel>(__INSTANCE, 0, 2, Long.TYPE, "grupoExercicioId");
        exercicioId = new Property<ExercicioGrupoExercicioModel>(__INSTANCE, 1, 3, Long.TYPE, "exercicioId");
        // The true flag makes appID the object id property, so __ID_PROPERTY and the id getter
        // both refer to it.
        appID = new Property<ExercicioGrupoExercicioModel>(__INSTANCE, 2, 4, Long.TYPE, "appID", true, "appID");
        // Order matches ordinals 0, 1 and 2 above.
        __ALL_PROPERTIES = new Property[]{grupoExercicioId, exercicioId, appID};
        __ID_PROPERTY = appID;
    }

    static final class ExercicioGrupoExercicioModelIdGetter implements IdGetter<ExercicioGrupoExercicioModel> {
        ExercicioGrupoExercicioModelIdGetter() {
        }

        /**
         * Returns appID, the value the cursor reports as the object id and that put overwrites
         * after storing.
         */
        public long getId(ExercicioGrupoExercicioModel object) {
            return object.getAppID();
        }
    }
}

/*
 * Describes the ExercicioCombinadoModel entity to ObjectBox: its names, its entity id, its five
 * properties with their model ids, which property is the object id, and how to get a cursor and
 * read an id. The store reads this through the EntityInfo methods, while
 * ExercicioCombinadoModelCursor reads the static Property fields and the id getter directly.
 */
package com.cyteto.avaliacaofisica.model;

import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import io.objectbox.EntityInfo;
import io.objectbox.Property;

public final class ExercicioCombinadoModel_ implements EntityInfo<ExercicioCombinadoModel> {
    public static final String __DB_NAME = "ExercicioCombinadoModel";
    public static final int __ENTITY_ID = 6;
    public static final String __ENTITY_NAME = "ExercicioCombinadoModel";
    public static final Class<ExercicioCombinadoModel> __ENTITY_CLASS = ExercicioCombinadoModel.class;
    /**
     * Creating the nested Factory does not initialise the outer cursor class, so this line does
     * not trigger a circular static initialisation.
     */
    public static final CursorFactory<ExercicioCombinadoModel> __CURSOR_FACTORY = new ExercicioCombinadoModelCursor.Factory();
    static final ExercicioCombinadoModel_.ExercicioCombinadoModelIdGetter __ID_GETTER = new ExercicioCombinadoModel_.ExercicioCombinadoModelIdGetter();
    /**
     * __INSTANCE is created before the static block runs, because field initialisers run in
     * textual order; each Property below is therefore built with a non-null owner.
     */
    public static final ExercicioCombinadoModel_ __INSTANCE = new ExercicioCombinadoModel_();
    public static final Property<ExercicioCombinadoModel> id;
    public static final Property<ExercicioCombinadoModel> cadencia;
    public static final Property<ExercicioCombinadoModel> appID;
    public static final Property<ExercicioCombinadoModel> treinoExercicioId;
    public static final Property<ExercicioCombinadoModel> exercicioId;
    public static final Property<ExercicioCombinadoModel>[] __ALL_PROPERTIES;
    public static final Property<ExercicioCombinadoModel> __ID_PROPERTY;

    public ExercicioCombinadoModel_() {
    }

    public String getEntityName() {
        return "ExercicioCombinadoModel";
    }

    public Class<ExercicioCombinadoModel> getEntityClass() {
        return __ENTITY_CLASS;
    }

    public String getDbName() {
        return "ExercicioCombinadoModel";
    }

    public Property<ExercicioCombinadoModel>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    public Property<ExercicioCombinadoModel> getIdProperty() {
        return __ID_PROPERTY;
    }

    public CursorFactory<ExercicioCombinadoModel> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    public IdGetter<ExercicioCombinadoModel> getIdGetter() {
        return __ID_GETTER;
    }

    /**
     * Returns the same number as __ENTITY_ID, and the two are kept equal only by hand.
     */
    public int getEntityId() {
        return 6;
    }

    static {
        // Each Property gets its position in __ALL_PROPERTIES, its model property id and its Java
        // type. Here id is a boxed Long used as a plain data field, and it is not the object id.
        id = new Property<ExercicioCombinadoModel>(__INSTANCE, 0, 1, Long.class, "id");
        cadencia = new Property<ExercicioCombinadoModel>(__INSTANCE, 1, 11, String.class, "cadencia");
        // The extra true flag marks appID as the object id property. That is why __ID_PROPERTY and
        // the id getter both use appID.
        appID = new Property<ExercicioCombinadoModel>(__INSTANCE, 2, 10, Long.TYPE, "appID", true, "appID");
        treinoExercicioId = new Property<ExercicioCombinadoModel>(__INSTANCE, 3, 8, Long.TYPE, "treinoExercicioId");
        exercicioId = new Property<ExercicioCombinadoModel>(__INSTANCE, 4, 9, Long.TYPE, "exercicioId");
        // Array order follows the ordinals 0 to 4 given above, so position and ordinal agree.
        __ALL_PROPERTIES = new Property[]{id, cadencia, appID, treinoExercicioId, exercicioId};
        __ID_PROPERTY = appID;
    }

    static final class ExercicioCombinadoModelIdGetter implements IdGetter<ExercicioCombinadoModel> {
        ExercicioCombinadoModelIdGetter() {
        }

        /**
         * Reads the object id from appID; the cursor's getId delegates here.
         */
        public long getId(ExercicioCombinadoModel object) {
            return object.getAppID();
        }
    }
}

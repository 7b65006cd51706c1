/*
 * Provides ObjectBox with the metadata for GeralModel: names, entity id, six properties with types
 * and model ids, and id as the object id property. It also hands out the cursor factory and id
 * getter the store uses to create GeralModelCursor and read ids, and that cursor reads the static
 * Property fields for the ids it writes.
 */
package com.cyteto.avaliacaofisica.model;

import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import io.objectbox.EntityInfo;
import io.objectbox.Property;

import java.util.Date;

public final class GeralModel_ implements EntityInfo<GeralModel> {
    public static final String __DB_NAME = "GeralModel";
    public static final int __ENTITY_ID = 8;
    public static final String __ENTITY_NAME = "GeralModel";
    public static final Class<GeralModel> __ENTITY_CLASS = GeralModel.class;
    /**
     * The nested Factory can be created without initialising GeralModelCursor, which avoids a
     * circular static initialisation.
     */
    public static final CursorFactory<GeralModel> __CURSOR_FACTORY = new GeralModelCursor.Factory();
    static final GeralModel_.GeralModelIdGetter __ID_GETTER = new GeralModel_.GeralModelIdGetter();
    /**
     * Built before the static block, so the properties there are given a non-null owner.
     */
    public static final GeralModel_ __INSTANCE = new GeralModel_();
    public static final Property<GeralModel> id;
    public static final Property<GeralModel> lastUpdateTreinos;
    public static final Property<GeralModel> totalTreinos;
    public static final Property<GeralModel> totalAvaliacoes;
    public static final Property<GeralModel> alunoId;
    public static final Property<GeralModel> lastUpdate;
    public static final Property<GeralModel>[] __ALL_PROPERTIES;
    public static final Property<GeralModel> __ID_PROPERTY;

    public GeralModel_() {
    }

    public String getEntityName() {
        return "GeralModel";
    }

    public Class<GeralModel> getEntityClass() {
        return __ENTITY_CLASS;
    }

    public String getDbName() {
        return "GeralModel";
    }

    public Property<GeralModel>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    public Property<GeralModel> getIdProperty() {
        return __ID_PROPERTY;
    }

    public CursorFactory<GeralModel> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    public IdGetter<GeralModel> getIdGetter() {
        return __ID_GETTER;
    }

    /**
     * Repeats __ENTITY_ID as a literal; the two must stay equal.
     */
    public int getEntityId() {
        return 8;
    }

    static {
        // The true flag makes id the object id property, unlike the entities above that use appID.
        // Arguments are owner, ordinal, model property id, type and name.
        id = new Property<GeralModel>(__INSTANCE, 0, 1, Long.TYPE, "id", true, "id");
        // lastUpdateTreinos is ordinal 1 but model id 5, so ordinal and model id must not be
        // swapped.
        lastUpdateTreinos = new Property<GeralModel>(__INSTANCE, 1, 5, Date.class, "lastUpdateTreinos");
        totalTreinos = new Property<GeralModel>(__INSTANCE, 2, 2, Long.TYPE, "totalTreinos");
        totalAvaliacoes = new Property<GeralModel>(__INSTANCE, 3, 3, Long.TYPE, "totalAvaliacoes");
        alunoId = new Property<GeralModel>(__INSTANCE, 4, 4, Long.TYPE, "alunoId");
        lastUpdate = new Property<GeralModel>(__INSTANCE, 5, 6, Date.class, "lastUpdate");
        // Order matches ordinals 0 to 5.
        __ALL_PROPERTIES = new Property[]{id, lastUpdateTreinos, totalTreinos, totalAvaliacoes, alunoId, lastUpdate};
        __ID_PROPERTY = id;
    }

    static final class GeralModelIdGetter implements IdGetter<GeralModel> {
        GeralModelIdGetter() {
        }

        /**
         * Returns the same id field that put overwrites with the store-assigned id.
         */
        public long getId(GeralModel object) {
            return object.getId();
        }
    }
}

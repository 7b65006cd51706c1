/*
 * Declares the ObjectBox metadata for ExercicioModel: names, entity id, thirteen properties with
 * their Java types and model ids, appID as the object id, plus the cursor factory and id getter
 * the store uses to create cursors and read ids. ExercicioModelCursor reads the static Property
 * fields for the ids it writes, and the store reads the rest through the EntityInfo methods.
 */
package com.cyteto.avaliacaofisica.model;

import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import io.objectbox.EntityInfo;
import io.objectbox.Property;

import java.util.Date;

public final class ExercicioModel_ implements EntityInfo<ExercicioModel> {
    public static final String __DB_NAME = "ExercicioModel";
    public static final int __ENTITY_ID = 3;
    public static final String __ENTITY_NAME = "ExercicioModel";
    public static final Class<ExercicioModel> __ENTITY_CLASS = ExercicioModel.class;
    /**
     * Creating the nested Factory does not initialise ExercicioModelCursor, so the two classes do
     * not deadlock during static initialisation.
     */
    public static final CursorFactory<ExercicioModel> __CURSOR_FACTORY = new ExercicioModelCursor.Factory();
    static final ExercicioModel_.ExercicioModelIdGetter __ID_GETTER = new ExercicioModel_.ExercicioModelIdGetter();
    /**
     * Created before the static block, so every Property built there gets a non-null owner.
     */
    public static final ExercicioModel_ __INSTANCE = new ExercicioModel_();
    public static final Property<ExercicioModel> id;
    public static final Property<ExercicioModel> nome;
    public static final Property<ExercicioModel> link;
    public static final Property<ExercicioModel> idVideo;
    public static final Property<ExercicioModel> ativo;
    public static final Property<ExercicioModel> videoBase64;
    public static final Property<ExercicioModel> appID;
    public static final Property<ExercicioModel> lastUpdate;
    public static final Property<ExercicioModel> d;
    public static final Property<ExercicioModel> v;
    public static final Property<ExercicioModel> thumb;
    public static final Property<ExercicioModel> thumb2;
    public static final Property<ExercicioModel> sistema;
    public static final Property<ExercicioModel>[] __ALL_PROPERTIES;
    public static final Property<ExercicioModel> __ID_PROPERTY;

    public ExercicioModel_() {
    }

    public String getEntityName() {
        return "ExercicioModel";
    }

    public Class<ExercicioModel> getEntityClass() {
        return __ENTITY_CLASS;
    }

    public String getDbName() {
        return "ExercicioModel";
    }

    public Property<ExercicioModel>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    public Property<ExercicioModel> getIdProperty() {
        return __ID_PROPERTY;
    }

    public CursorFactory<ExercicioModel> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    public IdGetter<ExercicioModel> getIdGetter() {
        return __ID_GETTER;
    }

    /**
     * Same value as __ENTITY_ID; the two literals are separate and must be changed together.
     */
    public int getEntityId() {
        return 3;
    }

    static {
        // Arguments are owner, ordinal in __ALL_PROPERTIES, model property id, Java type and name.
        // Here id is a primitive long data field and not the object id.
        id = new Property<ExercicioModel>(__INSTANCE, 0, 1, Long.TYPE, "id");
        nome = new Property<ExercicioModel>(__INSTANCE, 1, 2, String.class, "nome");
        link = new Property<ExercicioModel>(__INSTANCE, 2, 3, String.class, "link");
        idVideo = new Property<ExercicioModel>(__INSTANCE, 3, 4, String.class, "idVideo");
        // ativo and sistema are boxed Booleans, so they can be null; the cursor then omits them
        // rather than storing false.
        ativo = new Property<ExercicioModel>(__INSTANCE, 4, 12, Boolean.class, "ativo");
        videoBase64 = new Property<ExercicioModel>(__INSTANCE, 5, 14, String.class, "videoBase64");
        // The true flag marks appID as the object id property, which __ID_PROPERTY and the id
        // getter both rely on.
        appID = new Property<ExercicioModel>(__INSTANCE, 6, 7, Long.TYPE, "appID", true, "appID");
        // Dates are stored by the cursor as epoch milliseconds.
        lastUpdate = new Property<ExercicioModel>(__INSTANCE, 7, 9, Date.class, "lastUpdate");
        d = new Property<ExercicioModel>(__INSTANCE, 8, 10, String.class, "d");
        v = new Property<ExercicioModel>(__INSTANCE, 9, 11, String.class, "v");
        thumb = new Property<ExercicioModel>(__INSTANCE, 10, 13, String.class, "thumb");
        thumb2 = new Property<ExercicioModel>(__INSTANCE, 11, 16, String.class, "thumb2");
        sistema = new Property<ExercicioModel>(__INSTANCE, 12, 15, Boolean.class, "sistema");
        // Order follows ordinals 0 to 12, so each property sits at its own ordinal.
        __ALL_PROPERTIES = new Property[]{id, nome, link, idVideo, ativo, videoBase64, appID, lastUpdate, d, v, thumb, thumb2, sistema};
        __ID_PROPERTY = appID;
    }

    static final class ExercicioModelIdGetter implements IdGetter<ExercicioModel> {
        ExercicioModelIdGetter() {
        }

        /**
         * Returns appID as the object id, the same field put overwrites with the id the store
         * assigns.
         */
        public long getId(ExercicioModel object) {
            return object.getAppID();
        }
    }
}

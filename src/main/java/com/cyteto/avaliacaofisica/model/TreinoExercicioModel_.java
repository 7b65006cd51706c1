/*
 * Describes the ObjectBox entity TreinoExercicioModel to the store: its names, its numeric entity
 * id, the cursor factory that writes its objects, and one Property per stored field, used to build
 * queries and to map fields to stored values. The static fields must initialize in source order.
 * The singleton comes before the properties that reference it, and the property array and key
 * property come after the fields they list. The key is appID, read through the nested id getter,
 * while the field named id is stored as an ordinary long.
 */
package com.cyteto.avaliacaofisica.model;

import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import io.objectbox.EntityInfo;
import io.objectbox.Property;

/**
 * Properties for entity "TreinoExercicioModel".
 */
public final class TreinoExercicioModel_ implements EntityInfo<TreinoExercicioModel> {

    public final static String __DB_NAME = "TreinoExercicioModel";

    /**
     * Numeric id of this entity in the store's model. getEntityId hands it to ObjectBox, so it has
     * to match the model the store was opened with.
     */
    public final static int __ENTITY_ID = 5;

    public final static String __ENTITY_NAME = "TreinoExercicioModel";

    public final static Class<TreinoExercicioModel> __ENTITY_CLASS = TreinoExercicioModel.class;

    public final static CursorFactory<TreinoExercicioModel> __CURSOR_FACTORY = new TreinoExercicioModelCursor.Factory();

    /**
     * Package-visible rather than public, so cursor classes in this package can share the one
     * instance.
     */
    final static TreinoExercicioModelIdGetter __ID_GETTER = new TreinoExercicioModelIdGetter();

    /**
     * Created before any Property because each Property constructor receives it. Java runs static
     * initializers top to bottom, so moving this line below the properties would pass them null.
     */
    public final static TreinoExercicioModel_ __INSTANCE = new TreinoExercicioModel_();

    /**
     * Arguments are the owning entity info, the ordinal (the index in __ALL_PROPERTIES), the model
     * property id, the Java type and the name. This id field is a plain long value, not the key.
     */
    public final static Property<TreinoExercicioModel> id = new Property<>(__INSTANCE, 0, 1, long.class, "id");

    public final static Property<TreinoExercicioModel> cabecalho = new Property<>(__INSTANCE, 1, 2, String.class, "cabecalho");

    public final static Property<TreinoExercicioModel> observacao = new Property<>(__INSTANCE, 2, 3, String.class, "observacao");

    /**
     * Ordinal and model id are independent: cadencia sits at ordinal 3 but has id 19. Values are
     * written under the id, so ids must not be renumbered.
     */
    public final static Property<TreinoExercicioModel> cadencia = new Property<>(__INSTANCE, 3, 19, String.class, "cadencia");

    public final static Property<TreinoExercicioModel> posicao = new Property<>(__INSTANCE, 4, 4, Integer.class, "posicao");

    public final static Property<TreinoExercicioModel> marcado = new Property<>(__INSTANCE, 5, 17, boolean.class, "marcado");

    public final static Property<TreinoExercicioModel> percMarcado = new Property<>(__INSTANCE, 6, 18, double.class, "percMarcado");

    /**
     * The extra true marks this as the key property, and the last argument is its stored name.
     */
    public final static Property<TreinoExercicioModel> appID = new Property<>(__INSTANCE, 7, 16, long.class, "appID", true, "appID");

    public final static Property<TreinoExercicioModel> d = new Property<>(__INSTANCE, 8, 10, String.class, "d");

    public final static Property<TreinoExercicioModel> v = new Property<>(__INSTANCE, 9, 11, String.class, "v");

    public final static Property<TreinoExercicioModel> carregado = new Property<>(__INSTANCE, 10, 12, boolean.class, "carregado");

    public final static Property<TreinoExercicioModel> treinoId = new Property<>(__INSTANCE, 11, 14, long.class, "treinoId");

    public final static Property<TreinoExercicioModel> exercicioId = new Property<>(__INSTANCE, 12, 15, long.class, "exercicioId");

    @SuppressWarnings("unchecked")
    public final static Property<TreinoExercicioModel>[] __ALL_PROPERTIES = new Property[]{
            id,
            cabecalho,
            observacao,
            cadencia,
            posicao,
            marcado,
            percMarcado,
            appID,
            d,
            v,
            carregado,
            treinoId,
            exercicioId
    };

    /**
     * The key is appID, not id, so gets and puts by key work with appID values.
     */
    public final static Property<TreinoExercicioModel> __ID_PROPERTY = appID;

    @Override
    public Property<TreinoExercicioModel>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    public Property<TreinoExercicioModel> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<TreinoExercicioModel> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<TreinoExercicioModel> getCursorFactory() {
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
    public Class<TreinoExercicioModel> getEntityClass() {
        return __ENTITY_CLASS;
    }

    /**
     * Hands ObjectBox an object's key by returning its appID.
     */
    static final class TreinoExercicioModelIdGetter implements IdGetter<TreinoExercicioModel> {

        @Override
        public long getId(TreinoExercicioModel object) {
            return object.getAppID();
        }
    }


}

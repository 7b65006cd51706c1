/*
 * Describes the AlunoModel entity to ObjectBox: its name, entity id 1, its class, its 20
 * properties, which property is the key, and how cursors and ids are obtained. Each Property holds
 * a position, a property id, a Java type and a name. AlunoModelCursor reads the .id of these
 * properties to label each value it writes. appID is the key property, so both the key and the id
 * getter use appID rather than the property named id.
 */
package com.cyteto.avaliacaofisica.model;

import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import io.objectbox.EntityInfo;
import io.objectbox.Property;

import java.util.Date;

public final class AlunoModel_ implements EntityInfo<AlunoModel> {
    public static final String __DB_NAME = "AlunoModel";
    public static final int __ENTITY_ID = 1;
    public static final String __ENTITY_NAME = "AlunoModel";
    public static final Class<AlunoModel> __ENTITY_CLASS = AlunoModel.class;
    /**
     * Used to create AlunoModelCursor instances. The cursor in turn reads __ID_GETTER and the
     * Property ids from this class.
     */
    public static final CursorFactory<AlunoModel> __CURSOR_FACTORY = new AlunoModelCursor.Factory();
    static final AlunoModelIdGetter __ID_GETTER = new AlunoModelIdGetter();
    /**
     * Must be declared above the Property fields: static fields initialise in textual order, so if
     * it came later the properties would receive null instead of this instance.
     */
    public final static AlunoModel_ __INSTANCE = new AlunoModel_();
    /**
     * The second argument matches the property's position in __ALL_PROPERTIES. The third is the id
     * the cursor sends with the value.
     */
    public final static Property<AlunoModel> id =
            new Property<>(__INSTANCE, 0, 1, long.class, "id");

    public final static Property<AlunoModel> nome =
            new Property<>(__INSTANCE, 1, 2, String.class, "nome");

    public final static Property<AlunoModel> email =
            new Property<>(__INSTANCE, 2, 3, String.class, "email");

    public final static Property<AlunoModel> dataNascimento =
            new Property<>(__INSTANCE, 3, 4, Date.class, "dataNascimento");

    public final static Property<AlunoModel> sexo =
            new Property<>(__INSTANCE, 4, 5, String.class, "sexo");

    public final static Property<AlunoModel> telefone =
            new Property<>(__INSTANCE, 5, 6, String.class, "telefone");

    public final static Property<AlunoModel> avatar =
            new Property<>(__INSTANCE, 6, 7, String.class, "avatar");

    /**
     * Property ids do not follow position here. For example, isLoadAvatar sits at position 7 but
     * has id 16, and the cursor sends whatever id is written on this line.
     */
    public final static Property<AlunoModel> isLoadAvatar =
            new Property<>(__INSTANCE, 7, 16, boolean.class, "isLoadAvatar");

    public final static Property<AlunoModel> temAvatar =
            new Property<>(__INSTANCE, 8, 20, boolean.class, "temAvatar");

    public final static Property<AlunoModel> totalTreinos =
            new Property<>(__INSTANCE, 9, 14, long.class, "totalTreinos");

    public final static Property<AlunoModel> totalAvaliacoes =
            new Property<>(__INSTANCE, 10, 15, long.class, "totalAvaliacoes");

    /**
     * The true flag marks appID as the key property. __ID_PROPERTY points here as well.
     */
    public final static Property<AlunoModel> appID =
            new Property<>(__INSTANCE, 11, 11, long.class, "appID", true, "appID");

    public final static Property<AlunoModel> d =
            new Property<>(__INSTANCE, 12, 9, String.class, "d");

    public final static Property<AlunoModel> v =
            new Property<>(__INSTANCE, 13, 10, String.class, "v");

    public final static Property<AlunoModel> lastUpdateTreinos =
            new Property<>(__INSTANCE, 14, 13, Date.class, "lastUpdateTreinos");

    public final static Property<AlunoModel> lastUpdateAvaliacoes =
            new Property<>(__INSTANCE, 15, 17, Date.class, "lastUpdateAvaliacoes");

    public final static Property<AlunoModel> lastUpdate =
            new Property<>(__INSTANCE, 16, 12, Date.class, "lastUpdate");

    /**
     * Boxed Boolean, unlike the boolean flags above, so it can be null. The cursor leaves it out
     * when it is null.
     */
    public final static Property<AlunoModel> bloquearAcesso =
            new Property<>(__INSTANCE, 17, 18, Boolean.class, "bloquearAcesso");

    public final static Property<AlunoModel> status =
            new Property<>(__INSTANCE, 18, 21, String.class, "status");

    public final static Property<AlunoModel> avatarThumb =
            new Property<>(__INSTANCE, 19, 19, String.class, "avatarThumb");


    /**
     * The order matches each property's position argument, from id at 0 to avatarThumb at 19.
     */
    public final static Property<AlunoModel>[] __ALL_PROPERTIES = new Property[]{
            id,
            nome,
            email,
            dataNascimento,
            sexo,
            telefone,
            avatar,
            isLoadAvatar,
            temAvatar,
            totalTreinos,
            totalAvaliacoes,
            appID,
            d,
            v,
            lastUpdateTreinos,
            lastUpdateAvaliacoes,
            lastUpdate,
            bloquearAcesso,
            status,
            avatarThumb
    };

    /**
     * The key is appID. The property named id is stored as a plain value.
     */
    public final static Property<AlunoModel> __ID_PROPERTY = appID;

    @Override
    public Property<AlunoModel>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    public Property<AlunoModel> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public CursorFactory<AlunoModel> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<AlunoModel> getIdGetter() {
        return __ID_GETTER;
    }

    /**
     * Returns appID. AlunoModelCursor.getId uses this getter.
     */
    static final class AlunoModelIdGetter implements IdGetter<AlunoModel> {
        @Override
        public long getId(AlunoModel object) {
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
    public Class<AlunoModel> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

}

/*
 * Describes the SessionModel entity to ObjectBox: its entity id and names, one Property per stored
 * field, the key property idOBJ, the cursor factory and the getter that reads the key.
 * SessionModelCursor takes its property ids from the static fields here. The store reaches
 * everything through the EntityInfo methods, which return these same static objects or matching
 * literals. Static fields initialize in text order, so __INSTANCE must be built before any
 * Property that receives it.
 */
package com.cyteto.avaliacaofisica.model;

import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import io.objectbox.EntityInfo;
import io.objectbox.Property;

import java.util.Date;

/**
 * Properties for entity "SessionModel".
 */
public final class SessionModel_ implements EntityInfo<SessionModel> {

    /**
     * Database name of the entity; getDbName returns the same literal, so the two must change
     * together.
     */
    public final static String __DB_NAME = "SessionModel";
    /**
     * getEntityId returns the literal 11 instead of reading this field, so both must be kept
     * equal.
     */
    public final static int __ENTITY_ID = 11;
    public final static String __ENTITY_NAME = "SessionModel";
    public final static Class<SessionModel> __ENTITY_CLASS = SessionModel.class;
    /**
     * The shared factory returned by getCursorFactory, which the store uses to create
     * SessionModelCursor instances.
     */
    public final static CursorFactory<SessionModel> __CURSOR_FACTORY = new SessionModelCursor.Factory();
    /**
     * Package-private so SessionModelCursor can cache it as ID_GETTER; it reads idOBJ.
     */
    final static SessionModelIdGetter __ID_GETTER = new SessionModelIdGetter();
    /**
     * Must stay above the Property fields, because each is built with __INSTANCE and a static
     * field declared later would still be null when they run.
     */
    public final static SessionModel_ __INSTANCE = new SessionModel_();

    /** Property "idOBJ" */
    public final static Property<SessionModel> idOBJ = new Property<>(__INSTANCE, 0, 30, long.class, "idOBJ", true, "idOBJ");

    /** Property "id" */
    public final static Property<SessionModel> id = new Property<>(__INSTANCE, 1, 1, long.class, "id");

    /** Property "token" */
    public final static Property<SessionModel> token = new Property<>(__INSTANCE, 2, 2, String.class, "token");

    /** Property "email" */
    public final static Property<SessionModel> email = new Property<>(__INSTANCE, 3, 3, String.class, "email");

    /** Property "senha" */
    public final static Property<SessionModel> senha = new Property<>(__INSTANCE, 4, 4, String.class, "senha");

    /** Property "version" */
    public final static Property<SessionModel> version = new Property<>(__INSTANCE, 5, 5, String.class, "version");

    /** Property "versionUpdated" */
    public final static Property<SessionModel> versionUpdated = new Property<>(__INSTANCE, 6, 31, String.class, "versionUpdated");

    /** Property "nomeTreinador" */
    public final static Property<SessionModel> nomeTreinador = new Property<>(__INSTANCE, 7, 6, String.class, "nomeTreinador");

    /** Property "lastUpdate" */
    public final static Property<SessionModel> lastUpdate = new Property<>(__INSTANCE, 8, 7, Date.class, "lastUpdate");

    /** Property "lastUpdateGeral" */
    public final static Property<SessionModel> lastUpdateGeral = new Property<>(__INSTANCE, 9, 8, Date.class, "lastUpdateGeral");

    /** Property "lastUpdateExercicioPadrao" */
    public final static Property<SessionModel> lastUpdateExercicioPadrao = new Property<>(__INSTANCE, 10, 9, Date.class, "lastUpdateExercicioPadrao");

    /** Property "lastUpdateMeusExercicios" */
    public final static Property<SessionModel> lastUpdateMeusExercicios = new Property<>(__INSTANCE, 11, 10, Date.class, "lastUpdateMeusExercicios");

    /** Property "lastUpdateExercicios" */
    public final static Property<SessionModel> lastUpdateExercicios = new Property<>(__INSTANCE, 12, 11, Date.class, "lastUpdateExercicios");

    /** Property "lastUpdateTreinos" */
    public final static Property<SessionModel> lastUpdateTreinos = new Property<>(__INSTANCE, 13, 12, Date.class, "lastUpdateTreinos");

    /** Property "lastUpdateAlunos" */
    public final static Property<SessionModel> lastUpdateAlunos = new Property<>(__INSTANCE, 14, 13, Date.class, "lastUpdateAlunos");

    /** Property "lastUpdateAgenda" */
    public final static Property<SessionModel> lastUpdateAgenda = new Property<>(__INSTANCE, 15, 28, Date.class, "lastUpdateAgenda");

    /** Property "idAlunoD" */
    public final static Property<SessionModel> idAlunoD = new Property<>(__INSTANCE, 16, 14, String.class, "idAlunoD");

    /** Property "idAlunoV" */
    public final static Property<SessionModel> idAlunoV = new Property<>(__INSTANCE, 17, 15, String.class, "idAlunoV");

    /** Property "idAluno" */
    public final static Property<SessionModel> idAluno = new Property<>(__INSTANCE, 18, 16, long.class, "idAluno");

    /** Property "openCount" */
    public final static Property<SessionModel> openCount = new Property<>(__INSTANCE, 19, 35, long.class, "openCount");

    /** Property "totalAlunos" */
    public final static Property<SessionModel> totalAlunos = new Property<>(__INSTANCE, 20, 17, long.class, "totalAlunos");

    /** Property "totalTreinos" */
    public final static Property<SessionModel> totalTreinos = new Property<>(__INSTANCE, 21, 18, long.class, "totalTreinos");

    /** Property "totalFeedabacks" */
    public final static Property<SessionModel> totalFeedabacks = new Property<>(__INSTANCE, 22, 19, long.class, "totalFeedabacks");

    /** Property "totalAvaliacoes" */
    public final static Property<SessionModel> totalAvaliacoes = new Property<>(__INSTANCE, 23, 20, long.class, "totalAvaliacoes");

    /** Property "logoTreinador" */
    public final static Property<SessionModel> logoTreinador = new Property<>(__INSTANCE, 24, 21, String.class, "logoTreinador");

    /** Property "treinador" */
    public final static Property<SessionModel> treinador = new Property<>(__INSTANCE, 25, 22, String.class, "treinador");

    /** Property "whatsApptreinador" */
    public final static Property<SessionModel> whatsApptreinador = new Property<>(__INSTANCE, 26, 32, String.class, "whatsApptreinador");

    /** Property "instagramTreinador" */
    public final static Property<SessionModel> instagramTreinador = new Property<>(__INSTANCE, 27, 33, String.class, "instagramTreinador");

    /** Property "tipo" */
    public final static Property<SessionModel> tipo = new Property<>(__INSTANCE, 28, 23, String.class, "tipo");

    /** Property "isAluno" */
    public final static Property<SessionModel> isAluno = new Property<>(__INSTANCE, 29, 24, boolean.class, "isAluno");

    /** Property "isUpdateAgenda" */
    public final static Property<SessionModel> isUpdateAgenda = new Property<>(__INSTANCE, 30, 29, boolean.class, "isUpdateAgenda");

    /** Property "chechNotification" */
    public final static Property<SessionModel> chechNotification = new Property<>(__INSTANCE, 31, 34, boolean.class, "chechNotification");

    /** Property "liberar" */
    public final static Property<SessionModel> liberar = new Property<>(__INSTANCE, 32, 27, String.class, "liberar");

    /** Property "refreshToken" */
    public final static Property<SessionModel> refreshToken = new Property<>(__INSTANCE, 33, 36, String.class, "refreshToken");

    /** Property "otp" */
    public final static Property<SessionModel> otp = new Property<>(__INSTANCE, 34, 37, String.class, "otp");

    /** Property "tokenFirebase" */
    public final static Property<SessionModel> tokenFirebase = new Property<>(__INSTANCE, 35, 38, String.class, "tokenFirebase");

    /**
     * Holds all 36 properties in ordinal order, from idOBJ at 0 to tokenFirebase at 35. Each
     * Property's second constructor argument is that ordinal and the third is its property id; for
     * example, openCount has ordinal 19 and id 35. Only idOBJ is built with the extra true flag
     * and a database name, which marks it as the key.
     */
    @SuppressWarnings("unchecked")
    public final static Property<SessionModel>[] __ALL_PROPERTIES = new Property[]{idOBJ, id, token, email, senha, version, versionUpdated, nomeTreinador, lastUpdate, lastUpdateGeral, lastUpdateExercicioPadrao, lastUpdateMeusExercicios, lastUpdateExercicios, lastUpdateTreinos, lastUpdateAlunos, lastUpdateAgenda, idAlunoD, idAlunoV, idAluno, openCount, totalAlunos, totalTreinos, totalFeedabacks, totalAvaliacoes, logoTreinador, treinador, whatsApptreinador, instagramTreinador, tipo, isAluno, isUpdateAgenda, chechNotification, liberar, refreshToken, otp, tokenFirebase};

    /** The id property is "idOBJ". */
    public final static Property<SessionModel> __ID_PROPERTY = idOBJ;

    /**
     * Returns the shared static array itself, not a copy.
     */
    @Override
    public final Property<SessionModel>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    /**
     * A literal that has to equal __ENTITY_ID.
     */
    @Override
    public final int getEntityId() {
        return 11;
    }

    /**
     * Returns the same text as __ENTITY_NAME and getDbName, since the entity name and the database
     * name coincide here.
     */
    public final String getEntityName() {
        return "SessionModel";
    }

    @Override
    public final Class<SessionModel> getEntityClass() {
        return SessionModel.class;
    }

    @Override
    public final String getDbName() {
        return "SessionModel";
    }

    /**
     * Every call returns the one factory instance built at class load.
     */
    @Override
    public final CursorFactory<SessionModel> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * The getter reads getIdOBJ(), matching __ID_PROPERTY, so the key the cursor writes and the
     * key reported here are the same field.
     */
    @Override
    public final IdGetter<SessionModel> getIdGetter() {
        return __ID_GETTER;
    }

    /**
     * Returns idOBJ, the property built with the key flag.
     */
    public final Property<SessionModel> getIdProperty() {
        return __ID_PROPERTY;
    }

    /**
     * Stateless; its one shared instance lives in __ID_GETTER.
     */
    final static class SessionModelIdGetter implements IdGetter<SessionModel> {
        @Override
        public long getId(SessionModel object) {
            return object.getIdOBJ();
        }
    }

}

/*
 * Describes the database schema of thirteen ObjectBox entities and hands it to a store builder.
 * getModel passes one ModelBuilder through a build method per entity. Each method opens an entity
 * by name and gives it a numeric id and a long uid. It then declares every property with a type
 * code, id, uid and optional flags and index id, and closes the entity with entityDone; build then
 * turns the result into bytes. builder passes those bytes to a new BoxStoreBuilder and registers
 * the matching EntityInfo singletons such as SerieModel_.__INSTANCE. The numeric ids here have to
 * agree with the Property ids in each underscore class, as SerieModel_ shows for SerieModel.
 */
package com.cyteto.avaliacaofisica.model;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

/**
 * Holds only static members. Callers start from builder(), set any options on the returned
 * BoxStoreBuilder and build the store themselves, since nothing here calls build on it.
 */
public class MyObjectBox {

    /**
     * Builds a fresh schema byte array on every call. The three last-id calls come first, then
     * each entity method adds its entity to the same modelBuilder in turn. Each entity is closed
     * by entityDone before the next method opens another.
     */
    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // The pair equals the id and uid given to HistoricoModel, the highest entity id among
        // those built below. Entity ids 1 through 13 are each used once, though not in the order
        // the methods run.
        modelBuilder.lastEntityId(13, 4486084092236554966L);
        // The index ids attached to properties below are 1, 2, 4, 6, 7, 10 and 17, each lower than
        // this value.
        modelBuilder.lastIndexId(20, 2991740130878944384L);
        modelBuilder.lastRelationId(2, 5747276727602515983L);
        // Entities are built in alphabetical order of name, not by entity id, and builder()
        // registers the EntityInfo objects in that same order. Adding an entity takes a call here
        // and a registration there.
        buildEntityAlunoModel(modelBuilder);
        buildEntityAvaliacaoModel(modelBuilder);
        buildEntityExercicioCombinadoModel(modelBuilder);
        buildEntityExercicioGrupoExercicioModel(modelBuilder);
        buildEntityExercicioModel(modelBuilder);
        buildEntityGeralModel(modelBuilder);
        buildEntityGrupoExercicioModel(modelBuilder);
        buildEntityHistoricoModel(modelBuilder);
        buildEntitySerieModel(modelBuilder);
        buildEntitySessionModel(modelBuilder);
        buildEntityTreinoExercicioModel(modelBuilder);
        buildEntityTreinoModel(modelBuilder);
        buildEntityVideoModel(modelBuilder);
        // Serializes everything declared above into the bytes BoxStoreBuilder reads as its model.
        return modelBuilder.build();
    }

    /**
     * Declares AlunoModel with entity id 1. Property calls need not follow id order, and ids may
     * skip numbers: here they run from 1 to 21 without 8. lastPropertyId repeats the id and uid of
     * status, the highest property id in this entity.
     */
    private static void buildEntityAlunoModel(ModelBuilder modelBuilder) {

        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("AlunoModel");
        entityBuilder.id(1, 7265820650567494341L).lastPropertyId(21, 1253244780979209184L);
        entityBuilder.flags(1);
        // This id is an ordinary long property with its own index id, separate from appID below.
        // appID carries flags(1), the same flag the appID of SerieModel gets, and SerieModel_
        // treats that property as the key.
        entityBuilder.property("id", 6).id(1, 5589079770116135427L).flags(40).indexId(1, 8439065805751025982L);
        entityBuilder.property("nome", 9).id(2, 1510332176171176457L);
        entityBuilder.property("email", 9).id(3, 1980077624699351911L);
        entityBuilder.property("dataNascimento", 10).id(4, 374019418866700542L);
        entityBuilder.property("sexo", 9).id(5, 6066031801515471144L);
        entityBuilder.property("telefone", 9).id(6, 3825909509898645052L);
        entityBuilder.property("avatar", 9).id(7, 7275978767943109799L);
        entityBuilder.property("isLoadAvatar", 1).id(16, 4177095820581631080L);
        entityBuilder.property("temAvatar", 1).id(20, 7602487631288948413L);
        entityBuilder.property("totalTreinos", 6).id(14, 743281679368249748L);
        entityBuilder.property("totalAvaliacoes", 6).id(15, 988564741437995404L);
        entityBuilder.property("appID", 6).id(11, 8523057781803372020L).flags(1);
        entityBuilder.property("d", 9).id(9, 6958615307867092713L);
        entityBuilder.property("v", 9).id(10, 3259691014803607754L);
        entityBuilder.property("lastUpdateTreinos", 10).id(13, 9172537176344721357L);
        entityBuilder.property("lastUpdateAvaliacoes", 10).id(17, 1348260981262231051L);
        entityBuilder.property("lastUpdate", 10).id(12, 7740013982502346820L);
        entityBuilder.property("bloquearAcesso", 1).id(18, 6943463175341758493L).flags(2);
        entityBuilder.property("status", 9).id(21, 1253244780979209184L);
        entityBuilder.property("avatarThumb", 9).id(19, 3904176341689911498L);
        entityBuilder.entityDone();
    }

    /**
     * Declares AvaliacaoModel with entity id 9. Unlike AlunoModel, its id property gets flags(2)
     * and no index id. alunoId is declared as a plain long, with no relation call.
     */
    private static void buildEntityAvaliacaoModel(ModelBuilder modelBuilder) {

        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("AvaliacaoModel");
        entityBuilder.id(9, 7088083193448052796L).lastPropertyId(13, 6859605025433915172L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 1452006981694949973L).flags(2);
        entityBuilder.property("data", 10).id(2, 1279424776126498879L);
        entityBuilder.property("dataReavaliacao", 10).id(3, 7938857892623304934L);
        entityBuilder.property("percentualGordura", 9).id(4, 4070932813955667878L);
        entityBuilder.property("peso", 9).id(5, 7249018663706876038L);
        entityBuilder.property("altura", 9).id(6, 2594196783313415554L);
        entityBuilder.property("liberarAnamnese", 1).id(7, 7949153510654744081L);
        entityBuilder.property("appID", 6).id(8, 1494397570572800606L).flags(1);
        entityBuilder.property("carregado", 1).id(9, 8079248140395073055L);
        entityBuilder.property("d", 9).id(10, 2987163335200859349L);
        entityBuilder.property("v", 9).id(11, 7656485103502939365L);
        entityBuilder.property("alunoId", 6).id(12, 5101528361871475169L);
        entityBuilder.property("lastUpdate", 10).id(13, 6859605025433915172L);
        entityBuilder.entityDone();
    }

    /**
     * Declares ExercicioCombinadoModel, entity id 6, with five properties whose ids are 1, 8, 9,
     * 10 and 11. lastPropertyId matches cadencia at 11, not the property count.
     */
    private static void buildEntityExercicioCombinadoModel(ModelBuilder modelBuilder) {

        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("ExercicioCombinadoModel");
        entityBuilder.id(6, 7838020603930764362L).lastPropertyId(11, 1605810977129498336L);
        entityBuilder.flags(1);
        // flags(42) with an index id is the combination used on id in GrupoExercicioModel,
        // SerieModel and TreinoModel too, while AlunoModel, ExercicioModel and
        // TreinoExercicioModel use flags(40).
        entityBuilder.property("id", 6).id(1, 5807343001005971710L).flags(42).indexId(10, 985801590901293552L);
        entityBuilder.property("cadencia", 9).id(11, 1605810977129498336L);
        entityBuilder.property("appID", 6).id(10, 7862882277274273451L).flags(1);
        entityBuilder.property("treinoExercicioId", 6).id(8, 4340403448065394899L);
        entityBuilder.property("exercicioId", 6).id(9, 2509940122026734626L);
        entityBuilder.entityDone();
    }

    /**
     * Declares ExercicioGrupoExercicioModel, entity id 10, with three long properties:
     * grupoExercicioId, exercicioId and appID with flags(1). Its property ids start at 2, so id 1
     * is not used in this entity.
     */
    private static void buildEntityExercicioGrupoExercicioModel(ModelBuilder modelBuilder) {

        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("ExercicioGrupoExercicioModel");
        entityBuilder.id(10, 5749864836836831852L).lastPropertyId(4, 19195872582863988L);
        entityBuilder.flags(1);
        entityBuilder.property("grupoExercicioId", 6).id(2, 13848783304784982L);
        entityBuilder.property("exercicioId", 6).id(3, 7196578047327111137L);
        entityBuilder.property("appID", 6).id(4, 19195872582863988L).flags(1);
        entityBuilder.entityDone();
    }

    /**
     * Declares ExercicioModel, entity id 3, with thirteen properties and a lastPropertyId of 16,
     * the id of thumb2. Ids 5, 6 and 8 are not used.
     */
    private static void buildEntityExercicioModel(ModelBuilder modelBuilder) {

        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("ExercicioModel");
        entityBuilder.id(3, 1624295375885429921L).lastPropertyId(16, 6711508310836918532L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 6969302026019480181L).flags(40).indexId(4, 5926044693494802996L);
        entityBuilder.property("nome", 9).id(2, 5801416963446682160L);
        entityBuilder.property("link", 9).id(3, 8798604367898097470L);
        entityBuilder.property("idVideo", 9).id(4, 362727041657064663L);
        entityBuilder.property("ativo", 1).id(12, 3769274669930901252L).flags(2);
        entityBuilder.property("videoBase64", 9).id(14, 220588483223543527L);
        entityBuilder.property("appID", 6).id(7, 4983278870160542121L).flags(1);
        entityBuilder.property("lastUpdate", 10).id(9, 7745993491494081528L);
        entityBuilder.property("d", 9).id(10, 86249719404876278L);
        entityBuilder.property("v", 9).id(11, 677678897866546750L);
        entityBuilder.property("thumb", 9).id(13, 7818369250813606270L);
        entityBuilder.property("thumb2", 9).id(16, 6711508310836918532L);
        entityBuilder.property("sistema", 1).id(15, 3358156254075277361L).flags(2);
        entityBuilder.entityDone();
    }

    /**
     * Declares GeralModel, entity id 8. Like SerieModel and VideoModel it makes no
     * entityBuilder.flags call. It has no appID, so flags(1) sits on its own id property instead.
     */
    private static void buildEntityGeralModel(ModelBuilder modelBuilder) {

        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("GeralModel");
        entityBuilder.id(8, 9209838814931440693L).lastPropertyId(6, 8307964160062663730L);
        entityBuilder.property("id", 6).id(1, 6316768681599436600L).flags(1);
        entityBuilder.property("lastUpdateTreinos", 10).id(5, 6488490422067180475L);
        entityBuilder.property("totalTreinos", 6).id(2, 2178073470604559399L);
        entityBuilder.property("totalAvaliacoes", 6).id(3, 238010435582666617L);
        entityBuilder.property("alunoId", 6).id(4, 5942253545059814141L);
        entityBuilder.property("lastUpdate", 10).id(6, 8307964160062663730L);
        entityBuilder.entityDone();
    }

    /**
     * Declares GrupoExercicioModel, entity id 4. Its lastPropertyId is 9, the id of ativo, and
     * property id 3 is not used.
     */
    private static void buildEntityGrupoExercicioModel(ModelBuilder modelBuilder) {

        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("GrupoExercicioModel");
        entityBuilder.id(4, 1827583172448967149L).lastPropertyId(9, 226210239398124227L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 9206231229987440230L).flags(42).indexId(6, 8188840878799338585L);
        entityBuilder.property("nome", 9).id(2, 8771975101990606811L);
        entityBuilder.property("ativo", 1).id(9, 226210239398124227L).flags(2);
        entityBuilder.property("appID", 6).id(4, 6561160551870862190L).flags(1);
        entityBuilder.property("padrao", 1).id(5, 4854686530159697029L);
        entityBuilder.property("lastUpdate", 10).id(6, 7895955695637511903L);
        entityBuilder.property("d", 9).id(7, 3912522051451028756L);
        entityBuilder.property("v", 9).id(8, 3150215933958713847L);
        entityBuilder.entityDone();
    }

    /**
     * Declares HistoricoModel, entity id 13, whose id and uid lastEntityId repeats. data and
     * dataResposta use type code 9 while dataDB and dataRespostaDB use 10. lastUpdate here uses
     * code 6, where the lastUpdate of every other entity uses 10. Each code has to match the Java
     * type of its field in the entity class.
     */
    private static void buildEntityHistoricoModel(ModelBuilder modelBuilder) {

        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("HistoricoModel");
        entityBuilder.id(13, 4486084092236554966L).lastPropertyId(19, 3384641888217247145L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 5182067544150640054L).flags(2);
        entityBuilder.property("data", 9).id(13, 6227914528547626718L);
        entityBuilder.property("dataResposta", 9).id(3, 1333728305262806125L);
        entityBuilder.property("feedback", 9).id(4, 3146540396818891080L);
        entityBuilder.property("resposta", 9).id(5, 2344020262358911613L);
        // rating uses code 5, the code SerieModel gives posicao, which SerieModel_ declares as
        // Integer.
        entityBuilder.property("rating", 5).id(6, 1388276476222913282L);
        entityBuilder.property("lastUpdate", 6).id(16, 3667578713932906480L);
        entityBuilder.property("respondido", 1).id(17, 2212939397791666353L);
        entityBuilder.property("resolver", 1).id(18, 8891911575807059420L);
        entityBuilder.property("appID", 6).id(7, 4810426314629668324L).flags(1);
        entityBuilder.property("dataDB", 10).id(14, 8695251278736382639L);
        entityBuilder.property("dataRespostaDB", 10).id(15, 8591365136473675867L);
        entityBuilder.property("alunoId", 6).id(8, 4143268005870716903L);
        entityBuilder.property("treinoId", 6).id(9, 1556027284718506282L);
        entityBuilder.property("nomeTreino", 9).id(19, 3384641888217247145L);
        entityBuilder.entityDone();
    }

    /**
     * Declares SerieModel, entity id 7. Its property ids 1, 2, 3, 4, 5, 9, 10 and 11 are the ids
     * SerieModel_ passes to each Property and SerieModelCursor caches for put, so a change to one
     * has to be made in all three.
     */
    private static void buildEntitySerieModel(ModelBuilder modelBuilder) {

        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("SerieModel");
        entityBuilder.id(7, 1246034243254479904L).lastPropertyId(11, 4422083884624872319L);
        entityBuilder.property("id", 6).id(1, 9085724638668199921L).flags(42).indexId(17, 5727424616219911635L);
        entityBuilder.property("repeticao", 9).id(2, 349323765244133836L);
        entityBuilder.property("carga", 9).id(3, 7559866937763871386L);
        entityBuilder.property("intervalo", 9).id(4, 1593416387128995371L);
        entityBuilder.property("posicao", 5).id(5, 2629261678993512909L).flags(2);
        entityBuilder.property("appID", 6).id(10, 5195632119850269567L).flags(1);
        entityBuilder.property("treinoExercicioId", 6).id(9, 1860250525854853732L);
        entityBuilder.property("marcado", 1).id(11, 4422083884624872319L);
        entityBuilder.entityDone();
    }

    /**
     * Declares SessionModel, entity id 11, with 36 properties using ids 1 to 38 except 25 and 26.
     * Here idOBJ, id 30, carries flags(1), so the property named id at id 1 is a plain long
     * without flags or index.
     */
    private static void buildEntitySessionModel(ModelBuilder modelBuilder) {

        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("SessionModel");
        entityBuilder.id(11, 8279909012098078985L).lastPropertyId(38, 5878793247702989929L);
        entityBuilder.flags(1);
        entityBuilder.property("idOBJ", 6).id(30, 7210529756622868526L).flags(1);
        entityBuilder.property("id", 6).id(1, 3429282825421162875L);
        entityBuilder.property("token", 9).id(2, 2529713237869388466L);
        entityBuilder.property("email", 9).id(3, 8421775496824495054L);
        entityBuilder.property("senha", 9).id(4, 748252339002293279L);
        entityBuilder.property("version", 9).id(5, 596820884887028752L);
        entityBuilder.property("versionUpdated", 9).id(31, 7730550218456500407L);
        entityBuilder.property("nomeTreinador", 9).id(6, 2296986078324498086L);
        entityBuilder.property("lastUpdate", 10).id(7, 6644322571260866940L);
        entityBuilder.property("lastUpdateGeral", 10).id(8, 5655551818075952777L);
        entityBuilder.property("lastUpdateExercicioPadrao", 10).id(9, 5062590525471631467L);
        entityBuilder.property("lastUpdateMeusExercicios", 10).id(10, 3678654535215693260L);
        entityBuilder.property("lastUpdateExercicios", 10).id(11, 1629245254477563831L);
        entityBuilder.property("lastUpdateTreinos", 10).id(12, 662466346944886817L);
        entityBuilder.property("lastUpdateAlunos", 10).id(13, 2024353669470741301L);
        entityBuilder.property("lastUpdateAgenda", 10).id(28, 4673284966026762575L);
        entityBuilder.property("idAlunoD", 9).id(14, 4077842086024461408L);
        entityBuilder.property("idAlunoV", 9).id(15, 6854580260983393455L);
        entityBuilder.property("idAluno", 6).id(16, 4350846021984253518L);
        entityBuilder.property("openCount", 6).id(35, 7965805535863528155L);
        entityBuilder.property("totalAlunos", 6).id(17, 498005103229516146L);
        entityBuilder.property("totalTreinos", 6).id(18, 143980211028995308L);
        entityBuilder.property("totalFeedabacks", 6).id(19, 6915158612363882837L);
        entityBuilder.property("totalAvaliacoes", 6).id(20, 3599050620999989415L);
        entityBuilder.property("logoTreinador", 9).id(21, 5730075933348157355L);
        entityBuilder.property("treinador", 9).id(22, 9140341039950019313L);
        entityBuilder.property("whatsApptreinador", 9).id(32, 1685497933884334823L);
        entityBuilder.property("instagramTreinador", 9).id(33, 8320698482810578775L);
        entityBuilder.property("tipo", 9).id(23, 3206686093595363340L);
        entityBuilder.property("isAluno", 1).id(24, 6456576142218047397L);
        entityBuilder.property("isUpdateAgenda", 1).id(29, 7718949241766171070L);
        entityBuilder.property("chechNotification", 1).id(34, 1919186877695857618L);
        entityBuilder.property("liberar", 9).id(27, 5410601522457406312L);
        entityBuilder.property("refreshToken", 9).id(36, 2054174048041276699L);
        entityBuilder.property("otp", 9).id(37, 3342154630852329835L);
        entityBuilder.property("tokenFirebase", 9).id(38, 5878793247702989929L);
        entityBuilder.entityDone();
    }

    /**
     * Declares TreinoExercicioModel, entity id 5. percMarcado is the only property in the model
     * with type code 8, and treinoId and exercicioId are plain longs with no relation declared.
     */
    private static void buildEntityTreinoExercicioModel(ModelBuilder modelBuilder) {

        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("TreinoExercicioModel");
        entityBuilder.id(5, 4978612155358065111L).lastPropertyId(19, 8583955081674065486L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 189236441052850780L).flags(40).indexId(7, 1897015963026113320L);
        entityBuilder.property("cabecalho", 9).id(2, 7996864491526990862L);
        entityBuilder.property("observacao", 9).id(3, 8644083298855246255L);
        entityBuilder.property("cadencia", 9).id(19, 8583955081674065486L);
        entityBuilder.property("posicao", 5).id(4, 6055745203407884827L).flags(2);
        entityBuilder.property("marcado", 1).id(17, 1047121638823003563L);
        entityBuilder.property("percMarcado", 8).id(18, 223501585869610741L);
        entityBuilder.property("appID", 6).id(16, 5850302197030321480L).flags(1);
        entityBuilder.property("d", 9).id(10, 4949204301824761120L);
        entityBuilder.property("v", 9).id(11, 6101938117777343735L);
        entityBuilder.property("carregado", 1).id(12, 7753879622171930784L);
        entityBuilder.property("treinoId", 6).id(14, 4485195066088351718L);
        entityBuilder.property("exercicioId", 6).id(15, 5709099862594815224L);
        entityBuilder.entityDone();
    }

    /**
     * Declares TreinoModel, entity id 2. Its lastPropertyId is 17, the id of notificarVencimento,
     * which is declared after liberarAluno though its id is higher than all the rest.
     * liberarAluno, notificarVencimento and padrao carry flags(2), while carregado has none.
     */
    private static void buildEntityTreinoModel(ModelBuilder modelBuilder) {

        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("TreinoModel");
        entityBuilder.id(2, 7228375142098923324L).lastPropertyId(17, 53466818718812338L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 2959225369812815630L).flags(42).indexId(2, 2510403331366119989L);
        entityBuilder.property("dataInicio", 10).id(2, 5027160574125512769L);
        entityBuilder.property("dataTermino", 10).id(3, 7842621990725571636L);
        entityBuilder.property("nome", 9).id(4, 1322480369551405415L);
        entityBuilder.property("observacao", 9).id(5, 3435005532972614395L);
        entityBuilder.property("liberarAluno", 1).id(6, 2434170967764172785L).flags(2);
        entityBuilder.property("notificarVencimento", 1).id(17, 53466818718812338L).flags(2);
        entityBuilder.property("padrao", 1).id(7, 9221803815356051463L).flags(2);
        entityBuilder.property("appID", 6).id(15, 3258508869196004587L).flags(1);
        entityBuilder.property("d", 9).id(10, 7505189514645783537L);
        entityBuilder.property("v", 9).id(11, 5545110181873274775L);
        entityBuilder.property("carregado", 1).id(12, 1072233946375170746L);
        entityBuilder.property("alunoId", 6).id(14, 7785889706490619101L);
        entityBuilder.property("lastUpdate", 10).id(16, 3260806506402020494L);
        entityBuilder.entityDone();
    }

    /**
     * Declares VideoModel, entity id 12, the smallest entity: appID with flags(1) and two string
     * properties, and no entityBuilder.flags call.
     */
    private static void buildEntityVideoModel(ModelBuilder modelBuilder) {

        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("VideoModel");
        entityBuilder.id(12, 1318967066148763882L).lastPropertyId(3, 9099380804724328317L);
        entityBuilder.property("appID", 6).id(1, 3967934646622528539L).flags(1);
        entityBuilder.property("videoId", 9).id(2, 4780278284293015155L);
        entityBuilder.property("videoBase64", 9).id(3, 9099380804724328317L);
        entityBuilder.entityDone();
    }

    /**
     * Creates a new BoxStoreBuilder from a freshly built model on every call and registers one
     * EntityInfo singleton per entity declared in getModel. It returns the builder unbuilt, for
     * the caller to configure and build.
     */
    public static BoxStoreBuilder builder() {

        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());

        // Each registered EntityInfo supplies the cursor factory and property ids for one entity
        // above. SerieModel_.__INSTANCE, for example, reports entity id 7, matching
        // buildEntitySerieModel.
        builder.entity(AlunoModel_.__INSTANCE);
        builder.entity(AvaliacaoModel_.__INSTANCE);
        builder.entity(ExercicioCombinadoModel_.__INSTANCE);
        builder.entity(ExercicioGrupoExercicioModel_.__INSTANCE);
        builder.entity(ExercicioModel_.__INSTANCE);
        builder.entity(GeralModel_.__INSTANCE);
        builder.entity(GrupoExercicioModel_.__INSTANCE);
        builder.entity(HistoricoModel_.__INSTANCE);
        builder.entity(SerieModel_.__INSTANCE);
        builder.entity(SessionModel_.__INSTANCE);
        builder.entity(TreinoExercicioModel_.__INSTANCE);
        builder.entity(TreinoModel_.__INSTANCE);
        builder.entity(VideoModel_.__INSTANCE);

        return builder;

    }

}

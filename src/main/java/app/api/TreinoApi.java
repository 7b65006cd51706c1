/*
 * Retrofit endpoints for TreinoModel records, their TreinoExercicioModel entries, series listings,
 * counts, reports and finalization. Most calls address data through the d and v query pair.
 * Listings use a date range or a lastUpdate cutoff instead. Deletes are PUTs answered with a
 * string map, and the report call returns a raw ResponseBody.
 */
package app.api;

import com.cyteto.avaliacaofisica.model.HistoricoModel;
import com.cyteto.avaliacaofisica.model.SerieModel;
import com.cyteto.avaliacaofisica.model.TreinoExercicioModel;
import com.cyteto.avaliacaofisica.model.TreinoModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface TreinoApi {

    @PUT(".")
    Call<Map<String, String>> deleteTreino(
            @Header("Authorization") String token,
            @Query("d") String d,
            @Query("v") String v);

    @GET(".")
    Call<TreinoModel> getTreino(
            @Header("Authorization") String token,
            @Query("d") String d,
            @Query("v") String v);

    @POST("salvar")
    Call<TreinoModel> saveTreino(
            @Header("Authorization") String token,
            @Body TreinoModel treino);

    /**
     * isAluno is a primitive boolean, so the query always carries isAluno=true or isAluno=false.
     */
    @GET("aluno2/")
    Call<List<TreinoModel>> listAlunoTreinos(
            @Header("Authorization") String token,
            @Query("d") String d,
            @Query("v") String v,
            @Query("isAluno") boolean isAluno);

    /**
     * d1 and d2 are boxed Longs; a null bound is dropped from the query instead of being sent.
     */
    @GET("all-vencimento")
    Call<List<TreinoModel>> listTreinosVencimento(
            @Header("Authorization") String token,
            @Query("d1") Long d1,
            @Query("d2") Long d2);

    @GET("all-padrao2")
    Call<List<TreinoModel>> listTreinosPadrao(
            @Header("Authorization") String token,
            @Query("lastUpdate") Long lastUpdate);

    @POST("treinoexercicio/salvar")
    Call<TreinoExercicioModel> saveTreinoExercicio(
            @Header("Authorization") String token,
            @Body TreinoExercicioModel model);

    @PUT("treinoexercicio")
    Call<Map<String, String>> deleteTreinoExercicio(
            @Header("Authorization") String token,
            @Query("d") String d,
            @Query("v") String v);

    @GET("serie/")
    Call<ArrayList<SerieModel>> listSeries(
            @Header("Authorization") String token,
            @Query("d") String d,
            @Query("v") String v);

    @GET("aluno/count")
    Call<Map<String, String>> countAluno(
            @Header("Authorization") String token,
            @Query("d") String d,
            @Query("v") String v,
            @Query("filtro") String filtro,
            @Query("isAluno") boolean isAluno);

    // Defaults: no filter, not aluno.
    default Call<Map<String, String>> countAluno(
            String token, String d, String v) {
        // The null filtro is dropped from the query. The false isAluno is still sent as
        // isAluno=false, because primitives are always written.
        return countAluno(token, d, v, null, false);
    }

    /**
     * The boolean fills the {libera} segment as text, so true gives liberar-aluno/true. d and v
     * are added as query values.
     */
    @POST("liberar-aluno/{libera}")
    Call<TreinoModel> liberarAluno(
            @Header("Authorization") String token,
            @Path("libera") boolean libera,
            @Query("d") String d,
            @Query("v") String v);

    /**
     * One POST carries the model as the JSON body and d and v in the query string.
     */
    @POST("treinos-padroes/")
    Call<TreinoModel> saveTreinoPadrao(
            @Header("Authorization") String token,
            @Body TreinoModel treino,
            @Query("d") String d,
            @Query("v") String v);

    /**
     * A POST with no body. The report arrives as a raw ResponseBody that the caller must read and
     * close.
     */
    @POST("rel/")
    Call<ResponseBody> generateTreinoReport(
            @Header("Authorization") String token,
            @Query("d") String d,
            @Query("v") String v);

    /**
     * Takes a HistoricoModel, not a TreinoModel. The Void result means only the status code tells
     * the caller whether it worked.
     */
    @POST("finalizar")
    Call<Void> finalizeTreino(
            @Header("Authorization") String token,
            @Body HistoricoModel model);

    @GET("last-update")
    Call<TreinoModel> getTreinoLastUpdate(
            @Header("Authorization") String token,
            @Query("d") String d,
            @Query("v") String v);
}

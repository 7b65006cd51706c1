/*
 * Retrofit endpoints to delete, read and save ComposicaoCorporalModel records, and to ask the
 * server for computed values. Both calculation calls return a Gson JsonObject, so the caller picks
 * fields out by name.
 */
package app.api;

import com.cyteto.avaliacaofisica.model.ComposicaoCorporalModel;

import com.google.gson.JsonObject;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ComposicaoCorporalApi {

    @PUT(".")
    Call<Void> deleteComposicao(
            @Header("Authorization") String token,
            @Query("d") String d,
            @Query("v") String v);

    @GET(".")
    Call<ComposicaoCorporalModel> getComposicao(
            @Header("Authorization") String token,
            @Query("d") String d,
            @Query("v") String v);

    @POST("salvar")
    Call<ComposicaoCorporalModel> saveComposicao(
            @Header("Authorization") String token,
            @Body ComposicaoCorporalModel composicao);

    /**
     * Each path value is URL-encoded into its own segment, and none may be null. A date written
     * with slashes reaches the server as %2F inside one segment, not as extra segments.
     */
    @POST("calc-composicao/{dataNasc}/{dataAval}/{sexo}")
    Call<JsonObject> calcComposicao(
            @Header("Authorization") String token,
            @Body ComposicaoCorporalModel composicao,
            @Path("dataNasc") String dataNasc,
            @Path("dataAval") String dataAval,
            @Path("sexo") String sexo);

    /**
     * A GET whose inputs are all path segments, so no body is sent.
     */
    @GET("meta-composicao/{dataNasc}/{sexo}")
    Call<JsonObject> getMetaComposicao(
            @Header("Authorization") String token,
            @Path("dataNasc") String dataNasc,
            @Path("sexo") String sexo);
}

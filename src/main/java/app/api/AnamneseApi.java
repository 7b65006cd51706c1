/*
 * Retrofit endpoints for AnamneseModel records. Each call except saving addresses a record through
 * the d and v query pair, and saving posts the whole model as the body. Delete and send return
 * Call<Void>, so only the status code reaches the caller.
 */
package app.api;

import com.cyteto.avaliacaofisica.model.AnamneseModel;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

public interface AnamneseApi {

    /**
     * Delete and get share the base path. Only the HTTP method, PUT versus GET, tells them apart.
     */
    @PUT(".")
    Call<Void> deleteAnamnese(
            @Header("Authorization") String token,
            @Query("d") String d,
            @Query("v") String v);

    @GET(".")
    Call<AnamneseModel> getAnamnese(
            @Header("Authorization") String token,
            @Query("d") String d,
            @Query("v") String v);

    @POST("salvar")
    Call<AnamneseModel> saveAnamnese(
            @Header("Authorization") String token,
            @Body AnamneseModel anamnese);

    @POST("enviar-aluno")
    Call<Void> sendToAluno(
            @Header("Authorization") String token,
            @Query("d") String d,
            @Query("v") String v);
}

/*
 * Retrofit endpoints for PerimetrosModel. Reading and deleting share the base path and the d and v
 * query pair, told apart only by GET versus PUT. Saving posts the whole model as JSON and parses
 * the reply back into a PerimetrosModel.
 */
package app.api;

import com.cyteto.avaliacaofisica.model.PerimetrosModel;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

public interface PerimetrosApi {

    @PUT(".")
    Call<Void> deletePerimetros(
            @Header("Authorization") String token,
            @Query("d") String d,
            @Query("v") String v);

    @GET(".")
    Call<PerimetrosModel> getPerimetros(
            @Header("Authorization") String token,
            @Query("d") String d,
            @Query("v") String v);

    @POST("salvar")
    Call<PerimetrosModel> savePerimetros(
            @Header("Authorization") String token,
            @Body PerimetrosModel perimetros);
}

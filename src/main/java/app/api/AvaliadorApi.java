/*
 * Retrofit endpoints to read and save an AvaliadorModel. Neither call takes an id: only the header
 * value and, for saving, the model body.
 */
package app.api;

import com.cyteto.avaliacaofisica.model.AvaliadorModel;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface AvaliadorApi {

    @GET(".")
    Call<AvaliadorModel> get(
            @Header("Authorization") String token);

    @POST("salvar")
    Call<AvaliadorModel> saveAvaliador(
            @Header("Authorization") String token,
            @Body AvaliadorModel avaliador);
}

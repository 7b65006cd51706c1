/*
 * Retrofit endpoints for the caller's payment record: read from v2, delete at the base path with
 * HTTP DELETE, and post a PayModel to google/pay/. Each call takes only the Authorization header,
 * plus the body when paying.
 */
package app.api;

import com.cyteto.avaliacaofisica.model.PagamentoModel;
import com.cyteto.avaliacaofisica.model.PayModel;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface PagamentoApi {

    @GET("v2")
    Call<PagamentoModel> get(
            @Header("Authorization") String token);

    @DELETE(".")
    Call<Void> deletePagamento(
            @Header("Authorization") String token);

    @POST("google/pay/")
    Call<Void> payWithGoogle(
            @Header("Authorization") String token,
            @Body PayModel pagamento);
}

/*
 * Retrofit endpoints to list, answer and finalize HistoricoModel entries. The lists come in a
 * general form and a form addressed by the d and v pair. One listing pages with offset and limit;
 * the others take an optional lastUpdate cutoff.
 */
package app.api;

import com.cyteto.avaliacaofisica.model.HistoricoModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface HistoricoApi {

    /**
     * lastUpdate is a boxed Long, so null removes it from the query.
     */
    @GET("all")
    Call<List<HistoricoModel>> listHistorico(
            @Header("Authorization") String token,
            @Query("lastUpdate") Long lastUpdate);

    /**
     * offset and limit are primitive ints, so both always appear. For example, offset 20 and limit
     * 10 give ?offset=20&limit=10.
     */
    @GET("all-resolver")
    Call<List<HistoricoModel>> listHistoricoResolved(
            @Header("Authorization") String token,
            @Query("offset") int offset,
            @Query("limit") int limit);

    @GET("all-aluno2")
    Call<List<HistoricoModel>> listAlunoHistorico(
            @Header("Authorization") String token,
            @Query("d") String d,
            @Query("v") String v,
            @Query("lastUpdate") Long lastUpdate);

    @GET("aluno-resolver")
    Call<List<HistoricoModel>> listAlunoHistoricoResolved(
            @Header("Authorization") String token,
            @Query("d") String d,
            @Query("v") String v,
            @Query("lastUpdate") Long lastUpdate);

    /**
     * Responding and finalizing both post the whole model and parse the reply back into a
     * HistoricoModel.
     */
    @POST("responder")
    Call<HistoricoModel> respondHistorico(
            @Header("Authorization") String token,
            @Body HistoricoModel model);

    @POST("finalizar")
    Call<HistoricoModel> finalizeHistorico(
            @Header("Authorization") String token,
            @Body HistoricoModel model);
}

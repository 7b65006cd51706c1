/*
 * Retrofit endpoints for AvaliacaoModel records. Delete, get and the count calls address data by
 * the d and v query pair. The list and sync calls return lists, and rel posts a RelAvaliacaoModel
 * with a set of ids to get a raw report body. getAnamnesePendente yields Map<String, Object>, so
 * its values arrive as whatever types the converter chooses.
 */
package app.api;

import com.cyteto.avaliacaofisica.model.AvaliacaoModel;
import com.cyteto.avaliacaofisica.model.RelAvaliacaoModel;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

public interface AvaliacaoApi {

    @PUT(".")
    Call<Map<String, String>> deleteAvaliacao(
            @Header("Authorization") String token,
            @Query("d") String d,
            @Query("v") String v);

    @GET(".")
    Call<AvaliacaoModel> getAvaliacao(
            @Header("Authorization") String token,
            @Query("d") String d,
            @Query("v") String v);

    @GET("anamnese-pendente")
    Call<Map<String, Object>> getAnamnesePendente(
            @Header("Authorization") String token,
            @Query("d") String d,
            @Query("v") String v);

    @GET("countAnamnese")
    Call<Map<String, String>> countAnamnese(
            @Header("Authorization") String token,
            @Query("d") String d,
            @Query("v") String v);

    @GET("aluno/count")
    Call<Map<String, String>> countAluno(
            @Header("Authorization") String token,
            @Query("d") String d,
            @Query("v") String v,
            @Query("filtro") String filtro);

    // Default: no filter.
    default Call<Map<String, String>> countAluno(
            String token, String d, String v) {
        // With null as filtro, Retrofit drops that key, so the URL ends at d and v.
        return countAluno(token, d, v, null);
    }

    @GET("aluno2/")
    Call<List<AvaliacaoModel>> listAvaliacoesAluno(
            @Header("Authorization") String token,
            @Query("d") String d,
            @Query("v") String v);

    @POST("rel")
    Call<ResponseBody> generateReport(
            @Header("Authorization") String token,
            @Body RelAvaliacaoModel model,
            @Query("ids") Long[] ids);

    @POST("salvar")
    Call<AvaliacaoModel> saveAvaliacao(
            @Header("Authorization") String token,
            @Body AvaliacaoModel avaliacao);

    /**
     * date, d and v all share one query string. A null in any of them is left out rather than sent
     * empty.
     */
    @POST("lastupdate-aluno")
    Call<List<AvaliacaoModel>> syncAvaliacoesAluno(
            @Header("Authorization") String token,
            @Query("date") String date,
            @Query("d") String d,
            @Query("v") String v);
}

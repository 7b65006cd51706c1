/*
 * Retrofit interface whose methods each build an HTTP call for AlunoModel data against the
 * service's base URL; nothing is sent until the caller runs the Call with execute or enqueue.
 * Every method takes the Authorization header value first, and single-record calls also pass the d
 * and v query pair. The sync methods post a date string and return lists. The short get overload
 * fills in a null trainer e-mail.
 */
package app.api;

import com.cyteto.avaliacaofisica.model.AlunoModel;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

public interface AlunoApi {

    /**
     * The "." path resolves to the base URL's own directory. The reply is read as a string map
     * rather than a model.
     */
    @PUT(".")
    Call<Map<String, String>> deleteAluno(
            @Header("Authorization") String token,
            @Query("d") String d,
            @Query("v") String v);

    @GET(".")
    Call<AlunoModel> get(
            @Header("Authorization") String token,
            @Query("d") String d,
            @Query("v") String v,
            @Query("emailTreinador") String emailTreinador);

    // Default: no trainer e-mail.
    default Call<AlunoModel> get(String token, String d, String v) {
        // Retrofit leaves a null @Query value out of the URL, so this request carries d and v with
        // no emailTreinador key at all.
        return get(token, d, v, null);
    }

    @GET("all")
    Call<List<AlunoModel>> listAlunos(
            @Header("Authorization") String token);

    @GET("link-cadastro")
    Call<Map<String, String>> getCadastroLink(
            @Header("Authorization") String token);

    @GET("aluno2")
    Call<AlunoModel> getAluno(
            @Header("Authorization") String token,
            @Query("d") String d,
            @Query("v") String v,
            @Query("emailTreinador") String emailTreinador);

    @GET("avatar3")
    Call<Map<String, String>> getAvatar(
            @Header("Authorization") String token,
            @Query("d") String d,
            @Query("v") String v);

    @POST("salvar2")
    Call<AlunoModel> saveAluno(
            @Header("Authorization") String token,
            @Body AlunoModel aluno);

    @POST("solicitar-acesso")
    Call<AlunoModel> requestAccess(
            @Header("Authorization") String token,
            @Body AlunoModel userRequest);

    /**
     * The date goes out as a raw query string, so its text must be in a form the server parses.
     * The three lastupdate calls differ only in their path.
     */
    @POST("lastupdate-treinos")
    Call<List<AlunoModel>> syncTreinos(
            @Header("Authorization") String token,
            @Query("date") String date);

    @POST("lastupdate-avaliacoes")
    Call<List<AlunoModel>> syncAvaliacoes(
            @Header("Authorization") String token,
            @Query("date") String date);

    @POST("lastupdate-alunos")
    Call<List<AlunoModel>> syncAlunos(
            @Header("Authorization") String token,
            @Query("date") String date);

    /**
     * acesso travels in the query string, beside the JSON body that holds the user.
     */
    @POST("ativar")
    Call<AlunoModel> activateAluno(
            @Header("Authorization") String token,
            @Body AlunoModel user,
            @Query("acesso") String acesso);
}

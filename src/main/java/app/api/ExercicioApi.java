/*
 * Retrofit endpoints for ExercicioModel and GrupoExercicioModel: delete and save for each, a
 * multipart media upload, and three group listings. Deletes go out as PUT with the d and v pair,
 * and the group delete lives under grupo/.
 */
package app.api;

import com.cyteto.avaliacaofisica.model.ExercicioModel;
import com.cyteto.avaliacaofisica.model.GrupoExercicioModel;
import com.cyteto.avaliacaofisica.model.UploadResponse;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface ExercicioApi {

    @PUT(".")
    Call<Void> deleteExercicio(
            @Header("Authorization") String token,
            @Query("d") String d,
            @Query("v") String v);

    @POST("salvar")
    Call<ExercicioModel> saveExercicio(
            @Header("Authorization") String token,
            @Body ExercicioModel exercicio);

    @Multipart
    @POST("upload")
    Call<UploadResponse> uploadMedia(
            @Header("Authorization") String token,
            @Part MultipartBody.Part file,
            @Part("desc") RequestBody desc);

    @PUT("grupo/")
    Call<Void> deleteGrupo(
            @Header("Authorization") String token,
            @Query("d") String d,
            @Query("v") String v);

    @POST("grupo/salvar")
    Call<GrupoExercicioModel> saveGrupo(
            @Header("Authorization") String token,
            @Body GrupoExercicioModel grupo);

    /**
     * The three group listings take only the header and differ only in path, so the path alone
     * decides which list comes back.
     */
    @GET("grupos/all3")
    Call<List<GrupoExercicioModel>> listGruposAll3(
            @Header("Authorization") String token);

    @GET("grupos/all")
    Call<List<GrupoExercicioModel>> listGrupos(
            @Header("Authorization") String token);

    @GET("grupos2/sistema")
    Call<List<GrupoExercicioModel>> listGruposSistema(
            @Header("Authorization") String token);
}

/*
 * Retrofit endpoints for FotoModel: delete and read by the d and v pair, a multipart file upload,
 * and a JSON save posted to salvar2.
 */
package app.api;

import com.cyteto.avaliacaofisica.model.FotoModel;
import com.cyteto.avaliacaofisica.model.UploadResponse;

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

public interface FotoApi {

    @PUT(".")
    Call<Void> deleteFoto(
            @Header("Authorization") String token,
            @Query("d") String d,
            @Query("v") String v);

    @GET(".")
    Call<FotoModel> getFoto(
            @Header("Authorization") String token,
            @Query("d") String d,
            @Query("v") String v);

    /**
     * Same part layout as the other uploads: an unnamed MultipartBody.Part for the file and a
     * RequestBody sent under the name desc.
     */
    @Multipart
    @POST("upload")
    Call<UploadResponse> uploadFoto(
            @Header("Authorization") String token,
            @Part MultipartBody.Part file,
            @Part("desc") RequestBody desc);

    @POST("salvar2")
    Call<FotoModel> saveFoto(
            @Header("Authorization") String token,
            @Body FotoModel foto);
}

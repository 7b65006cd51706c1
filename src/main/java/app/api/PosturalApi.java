/*
 * Retrofit endpoints for PosturalModel: delete and read by the d and v pair, a multipart file
 * upload, and a save posted to salvar2.
 */
package app.api;

import com.cyteto.avaliacaofisica.model.PosturalModel;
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

public interface PosturalApi {

    @PUT(".")
    Call<Void> deletePostural(
            @Header("Authorization") String token,
            @Query("d") String d,
            @Query("v") String v);

    @GET(".")
    Call<PosturalModel> getPostural(
            @Header("Authorization") String token,
            @Query("d") String d,
            @Query("v") String v);

    @Multipart
    @POST("upload")
    Call<UploadResponse> uploadPostural(
            @Header("Authorization") String token,
            @Part MultipartBody.Part file,
            @Part("desc") RequestBody desc);

    @POST("salvar2")
    Call<PosturalModel> savePostural(
            @Header("Authorization") String token,
            @Body PosturalModel postural);
}

/*
 * Retrofit endpoints to delete, read and save NeuromotorModel records, plus four calculation
 * calls. The calculations send no body: every input sits in the URL path. Each calculation reply
 * is a raw Gson JsonObject that the caller reads by field name.
 */
package app.api;

import com.cyteto.avaliacaofisica.model.NeuromotorModel;

import com.google.gson.JsonObject;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface NeuromotorApi {

    @PUT(".")
    Call<Void> deleteNeuromotor(
            @Header("Authorization") String token,
            @Query("d") String d,
            @Query("v") String v);

    @GET(".")
    Call<NeuromotorModel> getNeuromotor(
            @Header("Authorization") String token,
            @Query("d") String d,
            @Query("v") String v);

    @POST("salvar")
    Call<NeuromotorModel> saveNeuromotor(
            @Header("Authorization") String token,
            @Body NeuromotorModel model);

    @POST("calc-neuro-braco/{dataNasc}/{dataAval}/{sexo}/{flexao}")
    Call<JsonObject> calcBracoNeuro(
            @Header("Authorization") String token,
            @Path("dataNasc") String dataNasc,
            @Path("dataAval") String dataAval,
            @Path("sexo") String sexo,
            @Path("flexao") Integer flexao);

    /**
     * The single Integer becomes the last segment. For example, 12 gives calc-neuro-flexiteste/12.
     */
    @POST("calc-neuro-flexiteste/{pontos}")
    Call<JsonObject> calcFlexiteste(
            @Header("Authorization") String token,
            @Path("pontos") Integer pontos);

    @POST("calc-neuro-abdominal/{dataNasc}/{dataAval}/{sexo}/{flexao}")
    Call<JsonObject> calcAbdominal(
            @Header("Authorization") String token,
            @Path("dataNasc") String dataNasc,
            @Path("dataAval") String dataAval,
            @Path("sexo") String sexo,
            @Path("flexao") Integer flexao);

    /**
     * Uses the same segment order as the arm and abdominal calculations, with alcance in the final
     * slot.
     */
    @POST("calc-neuro-bancowells/{dataNasc}/{dataAval}/{sexo}/{alcance}")
    Call<JsonObject> calcBancoWells(
            @Header("Authorization") String token,
            @Path("dataNasc") String dataNasc,
            @Path("dataAval") String dataAval,
            @Path("sexo") String sexo,
            @Path("alcance") Integer alcance);
}

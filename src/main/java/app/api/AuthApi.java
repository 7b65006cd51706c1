/*
 * Retrofit endpoints for sign-in, registration, token refresh, one-time codes, push-token
 * registration and account lookups. Only login, registrar and requestPasswordReset send no
 * Authorization header; every other call takes that value first. ResponseBody results come back
 * unparsed, so callers read and close them.
 */
package app.api;

import com.cyteto.avaliacaofisica.model.AuthModel;
import com.cyteto.avaliacaofisica.model.OTPModel;
import com.cyteto.avaliacaofisica.model.ResultAvaliadorModel;
import com.cyteto.avaliacaofisica.model.TotalModel;
import com.cyteto.avaliacaofisica.model.UsuarioModel;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface AuthApi {

    @POST("refreshtoken")
    Call<AuthModel> refreshToken(
            @Header("Authorization") String token,
            @Body AuthModel auth);

    @POST("login-app2")
    Call<AuthModel> login(
            @Body AuthModel auth);

    @POST("register")
    Call<ResponseBody> registrar(
            @Body UsuarioModel model,
            @Query("aluno") boolean aluno);

    // Default: not registering as aluno.
    default Call<ResponseBody> registrar(UsuarioModel model) {
        // A primitive boolean @Query is always written, so this sends aluno=false. A null object
        // would be left out instead.
        return registrar(model, false);
    }

    /**
     * firebaseToken is URL-encoded into the {token} path segment, while token goes into the
     * header. Retrofit rejects a null path value, so that request fails before reaching the
     * server.
     */
    @POST("firebase/{token}")
    Call<Void> registerFirebaseToken(
            @Header("Authorization") String token,
            @Path("token") String firebaseToken,
            @Query("c") boolean c);

    @GET("otp")
    Call<OTPModel> getOtp(
            @Header("Authorization") String token);

    /**
     * The e-mail is the only input and travels in the query string, not in a body.
     */
    @POST("solicitar-recuperar-senha")
    Call<ResponseBody> requestPasswordReset(
            @Query("email") String email);

    @POST("otp-verify2")
    Call<OTPModel> verifyOtp(
            @Header("Authorization") String token,
            @Body OTPModel otp);

    @POST("otp-whts2")
    Call<OTPModel> sendOtpWhatsapp(
            @Header("Authorization") String token,
            @Body OTPModel otp);

    @POST("otp-sms2")
    Call<OTPModel> sendOtpSms(
            @Header("Authorization") String token,
            @Body OTPModel otp);

    /**
     * A POST that carries its single input, the e-mail, in the query string and no body.
     */
    @POST("treinador2")
    Call<ResultAvaliadorModel> getAvaliadorByEmail(
            @Header("Authorization") String token,
            @Query("email") String email);

    @POST("verify3")
    Call<TotalModel> verifyTotals(
            @Header("Authorization") String token);
}

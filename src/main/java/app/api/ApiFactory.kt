/*
 * Builds each backend area's Retrofit service on first use and keeps it for later calls. Each area
 * gets its own OkHttpClient with body logging (headers only for auth), its own Gson, optional
 * timeouts, and a base URL of the form baseUrl/api/area/. Areas differ only in the date handling
 * of their Gson, the timeout and whether empty bodies become null.
 */
package app.api

import app.common.NullSafeConverterFactory
import com.cyteto.avaliacaofisica.api.ApiClient
import com.cyteto.avaliacaofisica.api.UpdateInterface
import com.cyteto.avaliacaofisica.api.VO2MaxInterface
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.util.Date
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * One Retrofit service per backend area, built once over the same base URL, area segments,
 * Gson set-up and timeouts as ApiClient.
 */
object ApiFactory {

    /** Root of the backend and its web app. */
    val baseUrl: String get() = ApiClient.BASE_URL

    /**
     * by lazy builds a service on its first access, so an area that is never used never creates a
     * client.
     */
    val authService: AuthApi by lazy { create("auth", plainGson(), 0, false) }
    val avaliadorService: AvaliadorApi by lazy { create("avaliador", plainGson(), 0, false) }
    val alunoService: AlunoApi by lazy { create("aluno", dateGson(), 360, false) }
    val avaliacaoService: AvaliacaoApi by lazy { create("avaliacao", dateGson(), 360, false) }
    val historicoService: HistoricoApi by lazy { create("historico", dateGson(), 360, false) }
    val anamneseService: AnamneseApi by lazy { create("anamnese", dateGson(), 0, true) }
    val composicaoService: ComposicaoCorporalApi by lazy { create("composicao", dateGson(), 0, true) }
    val perimetrosService: PerimetrosApi by lazy { create("perimetros", dateGson(), 0, true) }
    val vo2MaxService: VO2MaxInterface by lazy { create("vo2max", dateGson(), 0, true) }
    val neuromotorService: NeuromotorApi by lazy { create("neuromotor", dateGson(), 0, true) }
    val fotoService: FotoApi by lazy { create("fotos", dateGson(), 120, true) }
    val posturalService: PosturalApi by lazy { create("postural", dateGson(), 120, true) }
    /**
     * These two areas read dates in a fixed text pattern instead of ApiClient's date adapters; the
     * exercise one also carries seconds.
     */
    val treinoService: TreinoApi by lazy { create("treino", formatGson("yyyy-MM-dd HH:mm"), 360, true) }
    val exercicioService: ExercicioApi by lazy { create("exercicio", formatGson("yyyy-MM-dd HH:mm:ss"), 360, true) }
    val pagamentoService: PagamentoApi by lazy { create("pagamento", dateGson(), 360, true) }
    val updateService: UpdateInterface by lazy { create("update", dateGson(), 360, true) }
    val eventService: EventApi by lazy { create("agenda", plainGson(), 0, false) }

    private fun plainGson(): Gson = GsonBuilder().setLenient().create()

    private fun dateGson(): Gson = GsonBuilder()
        .registerTypeAdapter(Date::class.java, ApiClient.ser)
        .registerTypeAdapter(Date::class.java, ApiClient.deser)
        .setLenient()
        .create()

    private fun formatGson(format: String): Gson = GsonBuilder().setDateFormat(format).setLenient().create()

    /** timeoutSeconds 0 keeps OkHttp's defaults; nullOnEmpty turns an empty body into null. */
    private inline fun <reified T> create(area: String, gson: Gson, timeoutSeconds: Long, nullOnEmpty: Boolean): T {
        val logging = HttpLoggingInterceptor()
        // The auth area logs headers only, keeping passwords and tokens out of the log.
        logging.level = if (area == "auth") HttpLoggingInterceptor.Level.HEADERS else HttpLoggingInterceptor.Level.BODY
        // The Authorization header is still logged by name, but its value is hidden, even at BODY
        // level.
        logging.redactHeader("Authorization")
        val client = OkHttpClient.Builder().addInterceptor(logging)
        // Zero or less skips all three, e.g. the auth area (0) keeps OkHttp's defaults while aluno
        // (360) waits up to six minutes.
        if (timeoutSeconds > 0) {
            client.connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .writeTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
        }
        // The trailing slash is needed because Retrofit rejects a base URL that doesn't end in
        // one; e.g. area aluno gives baseUrl/api/aluno/.
        val retrofit = Retrofit.Builder()
            .baseUrl("$baseUrl/api/$area/")
            .client(client.build())
        // Retrofit asks converter factories in the order they were added, so this one is consulted
        // before the Gson converter.
        if (nullOnEmpty) retrofit.addConverterFactory(NullSafeConverterFactory())
        return retrofit.addConverterFactory(GsonConverterFactory.create(gson)).build().create(T::class.java)
    }
}

/*
 * Builds Retrofit service proxies for the backend, one getter per area, each rooted at
 * BASE_URL_API plus its own path segment. Every getter assembles a fresh Gson,
 * HttpLoggingInterceptor, OkHttpClient and Retrofit on each read, so nothing is cached and two
 * reads of the same property yield two independent clients with separate connection pools. The
 * getters differ in three settings: how Date fields are mapped (the shared ser/deser pair, a fixed
 * setDateFormat pattern, or no Date handling), the timeouts, and whether NullSafeConverterFactory
 * is placed ahead of the Gson converter. All of them mask the Authorization header in their logs.
 */
package com.cyteto.avaliacaofisica.api

import com.cyteto.avaliacaofisica.util.DateUtil
import app.common.NullSafeConverterFactory
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import java.util.Date
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * As a Kotlin object its properties initialize once, top to bottom, on first access, so BASE_URL
 * must stay declared before BASE_URL_API, which reads it.
 */
object ApiClient {
    /**
     * BASE_URL_API is computed from this value once, when the object initializes, so assigning
     * BASE_URL afterwards does not change the URL any client uses.
     */
    // The system property "app.baseUrl" points the app at another server (tests, the run command).
    var BASE_URL = System.getProperty("app.baseUrl") ?: "https://www.backend-host.example"
    /**
     * Appends /api/ to the base: a BASE_URL value X becomes X/api/, and each getter then adds one
     * segment with a trailing slash, e.g. X/api/auth/, because Retrofit rejects a base URL that
     * does not end in a slash.
     */
    private val BASE_URL_API = "$BASE_URL/api/"

    /**
     * Sets no timeouts, so OkHttp's defaults of 10 seconds for connect, read and write apply, and
     * its Gson has no Date adapter; the whole stack is rebuilt on every read of the property.
     */
    val clientAuth: AuthInterface
        get() {
            // setLenient relaxes Gson's parsing so it accepts syntax strict mode rejects, such as
            // unquoted names or single-quoted strings.
            val gson = GsonBuilder()
                .setLenient()
                .create()

            // HEADERS level logs request and response lines and headers, not bodies. redactHeader
            // masks the Authorization value in that output; it does not change the request.
            val logging = HttpLoggingInterceptor()
            logging.level = HttpLoggingInterceptor.Level.HEADERS
            logging.redactHeader("Authorization")

            val httpClient = OkHttpClient.Builder().addInterceptor(logging)
                .build()

            // Endpoint paths in AuthInterface are relative, so "login3" resolves to BASE_URL_API
            // plus auth/login3; a path starting with a slash would resolve from the host root and
            // lose the api/auth/ prefix.
            val retrofit = Retrofit.Builder()
                .baseUrl("${BASE_URL_API}auth/")
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()

            // create returns a runtime proxy; each interface method call produces a Call that
            // sends nothing until it is executed or enqueued.
            return retrofit.create(AuthInterface::class.java)
        }

    /**
     * Same shape as clientAuth, with OkHttp's default timeouts and no Date adapter, but it logs at
     * BODY level.
     */
    val clientAvaliador: AvaliadorInterface
        get() {
            val gson = GsonBuilder()
                .setLenient()
                .create()

            val logging = HttpLoggingInterceptor()
            // BODY logs full request and response bodies along with headers; redactHeader masks
            // only the Authorization header, never body content.
            logging.level = HttpLoggingInterceptor.Level.BODY
            logging.redactHeader("Authorization")

            val httpClient = OkHttpClient.Builder().addInterceptor(logging)
                .build()

            val retrofit = Retrofit.Builder()
                .baseUrl("${BASE_URL_API}avaliador/")
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()

            return retrofit.create(AvaliadorInterface::class.java)
        }

    /**
     * Writes a Date as its epoch milliseconds, a JSON number: a Date one second after the epoch
     * becomes 1000. Being a var read each time a getter runs, reassigning it affects only clients
     * built afterwards. Writing yields a number while deser expects a date string.
     */
    var ser: JsonSerializer<Date> =
        JsonSerializer { src: Date?, typeOfSrc: Type?, context: JsonSerializationContext? -> if (src == null) null else JsonPrimitive(src.time) }

    // The date format is chosen by the length of the incoming string
    var deser: JsonDeserializer<Date> = JsonDeserializer { json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext? ->
        if (json == null) return@JsonDeserializer null
        // Worked cases: a 10-character value uses the date-only pattern, 16 characters adds hours
        // and minutes, and any other length, such as 19 for a value with seconds, takes the last
        // branch; a JSON number like 1000 gives asString "1000", length 4, and lands there too.
        when (json.asString.length) {
            10 -> DateUtil.stringToDate(json.asString, "yyyy-MM-dd")
            16 -> DateUtil.stringToDate(json.asString, "yyyy-MM-dd HH:mm")
            else -> DateUtil.stringToDate(json.asString, "yyyy-MM-dd HH:mm:ss")
        }
    }

    /**
     * Registers ser and deser for Date; each registration covers the direction it implements and
     * passes the other on to the next adapter, so together they handle both writing and reading.
     */
    val clientAluno: AlunoInterface
        get() {
            val gson = GsonBuilder()
                .registerTypeAdapter(Date::class.java, ser)
                .registerTypeAdapter(Date::class.java, deser)
                .setLenient()
                .create()

            val logging: HttpLoggingInterceptor = HttpLoggingInterceptor()
            logging.level = HttpLoggingInterceptor.Level.BODY
            logging.redactHeader("Authorization")

            // Each 360-second (six-minute) limit applies per phase, to connecting and to each
            // individual write or read, not to the call as a whole.
            val httpClient = OkHttpClient.Builder()
                .connectTimeout(360, TimeUnit.SECONDS)
                .writeTimeout(360, TimeUnit.SECONDS)
                .readTimeout(360, TimeUnit.SECONDS)
                .addInterceptor(logging)
                .build()

            // Only the Gson converter is added, so every request and response body type goes
            // through Gson.
            val retrofit = Retrofit.Builder()
                .baseUrl("${BASE_URL_API}aluno/")
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()

            return retrofit.create(AlunoInterface::class.java)
        }

    /**
     * Configured like clientAluno, with the Date pair, 360-second timeouts and Gson as the sole
     * converter; only the avaliacao/ segment differs.
     */
    val clientAvaliacao: AvaliacaoInterface
        get() {
            val gson = GsonBuilder()
                .registerTypeAdapter(Date::class.java, ser)
                .registerTypeAdapter(Date::class.java, deser)
                .setLenient()
                .create()

            val logging: HttpLoggingInterceptor = HttpLoggingInterceptor()
            logging.level = HttpLoggingInterceptor.Level.BODY
            logging.redactHeader("Authorization")

            val httpClient = OkHttpClient.Builder()
                .connectTimeout(360, TimeUnit.SECONDS)
                .writeTimeout(360, TimeUnit.SECONDS)
                .readTimeout(360, TimeUnit.SECONDS)
                .addInterceptor(logging)
                .build()

            val retrofit = Retrofit.Builder()
                .baseUrl("${BASE_URL_API}avaliacao/")
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()

            return retrofit.create(AvaliacaoInterface::class.java)
        }

    /**
     * Same settings as clientAluno and clientAvaliacao, under historico/.
     */
    val clientHistorico: HistoricoInterface
        get() {
            val gson = GsonBuilder()
                .registerTypeAdapter(Date::class.java, ser)
                .registerTypeAdapter(Date::class.java, deser)
                .setLenient()
                .create()

            val logging: HttpLoggingInterceptor = HttpLoggingInterceptor()
            logging.level = HttpLoggingInterceptor.Level.BODY
            logging.redactHeader("Authorization")

            val httpClient = OkHttpClient.Builder()
                .connectTimeout(360, TimeUnit.SECONDS)
                .writeTimeout(360, TimeUnit.SECONDS)
                .readTimeout(360, TimeUnit.SECONDS)
                .addInterceptor(logging)
                .build()

            val retrofit = Retrofit.Builder()
                .baseUrl("${BASE_URL_API}historico/")
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()

            return retrofit.create(HistoricoInterface::class.java)
        }

    /**
     * First getter to add NullSafeConverterFactory ahead of Gson; it sets no timeouts, so OkHttp's
     * 10-second defaults apply.
     */
    val clientAnamnese: AnamneseInterface
        get() {
            val gson = GsonBuilder()
                .registerTypeAdapter(Date::class.java, ser)
                .registerTypeAdapter(Date::class.java, deser)
                .setLenient()
                .create()

            val logging: HttpLoggingInterceptor = HttpLoggingInterceptor()
            logging.level = HttpLoggingInterceptor.Level.BODY
            logging.redactHeader("Authorization")

            val httpClient = OkHttpClient.Builder()
                .addInterceptor(logging)
                .build()

            // NullSafeConverterFactory must stay before the Gson factory. Retrofit asks
            // converter factories in the order they were added and uses the first that returns a
            // converter, and Gson's factory accepts every type, so anything added after it is
            // never consulted.
            val retrofit = Retrofit.Builder()
                .baseUrl("${BASE_URL_API}anamnese/")
                .client(httpClient)
                .addConverterFactory(NullSafeConverterFactory())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()

            return retrofit.create(AnamneseInterface::class.java)
        }

    /**
     * Same settings as clientAnamnese; its segment is composicao/, shorter than the property name.
     */
    val clientComposicaoCorporal: ComposicaoCorporalInterface
        get() {
            val gson = GsonBuilder()
                .registerTypeAdapter(Date::class.java, ser)
                .registerTypeAdapter(Date::class.java, deser)
                .setLenient()
                .create()

            val logging: HttpLoggingInterceptor = HttpLoggingInterceptor()
            logging.level = HttpLoggingInterceptor.Level.BODY
            logging.redactHeader("Authorization")

            val httpClient = OkHttpClient.Builder()
                .addInterceptor(logging)
                .build()

            val retrofit = Retrofit.Builder()
                .baseUrl("${BASE_URL_API}composicao/")
                .client(httpClient)
                .addConverterFactory(NullSafeConverterFactory())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()

            return retrofit.create(ComposicaoCorporalInterface::class.java)
        }

    /**
     * Same settings as clientAnamnese, under perimetros/.
     */
    val clientPerimetros: PerimetrosInterface
        get() {
            val gson = GsonBuilder()
                .registerTypeAdapter(Date::class.java, ser)
                .registerTypeAdapter(Date::class.java, deser)
                .setLenient()
                .create()

            val logging: HttpLoggingInterceptor = HttpLoggingInterceptor()
            logging.level = HttpLoggingInterceptor.Level.BODY
            logging.redactHeader("Authorization")

            val httpClient = OkHttpClient.Builder()
                .addInterceptor(logging)
                .build()

            val retrofit = Retrofit.Builder()
                .baseUrl("${BASE_URL_API}perimetros/")
                .client(httpClient)
                .addConverterFactory(NullSafeConverterFactory())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()

            return retrofit.create(PerimetrosInterface::class.java)
        }

    /**
     * Same settings as clientAnamnese, under vo2max/.
     */
    val clientVO2Max: VO2MaxInterface
        get() {
            val gson = GsonBuilder()
                .registerTypeAdapter(Date::class.java, ser)
                .registerTypeAdapter(Date::class.java, deser)
                .setLenient()
                .create()

            val logging: HttpLoggingInterceptor = HttpLoggingInterceptor()
            logging.level = HttpLoggingInterceptor.Level.BODY
            logging.redactHeader("Authorization")

            val httpClient = OkHttpClient.Builder()
                .addInterceptor(logging)
                .build()

            val retrofit = Retrofit.Builder()
                .baseUrl("${BASE_URL_API}vo2max/")
                .client(httpClient)
                .addConverterFactory(NullSafeConverterFactory())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()

            return retrofit.create(VO2MaxInterface::class.java)
        }

    /**
     * Same settings as clientAnamnese, under neuromotor/.
     */
    val clientNeuromotor: NeuromotorInterface
        get() {
            val gson = GsonBuilder()
                .registerTypeAdapter(Date::class.java, ser)
                .registerTypeAdapter(Date::class.java, deser)
                .setLenient()
                .create()

            val logging: HttpLoggingInterceptor = HttpLoggingInterceptor()
            logging.level = HttpLoggingInterceptor.Level.BODY
            logging.redactHeader("Authorization")

            val httpClient = OkHttpClient.Builder()
                .addInterceptor(logging)
                .build()

            val retrofit = Retrofit.Builder()
                .baseUrl("${BASE_URL_API}neuromotor/")
                .client(httpClient)
                .addConverterFactory(NullSafeConverterFactory())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()

            return retrofit.create(NeuromotorInterface::class.java)
        }

    /**
     * Differs from the anamnese group only by 120-second timeouts, two minutes per connect, write
     * and read, and uses the segment fotos/.
     */
    val clientFoto: FotoInterface
        get() {
            val gson = GsonBuilder()
                .registerTypeAdapter(Date::class.java, ser)
                .registerTypeAdapter(Date::class.java, deser)
                .setLenient()
                .create()

            val logging: HttpLoggingInterceptor = HttpLoggingInterceptor()
            logging.level = HttpLoggingInterceptor.Level.BODY
            logging.redactHeader("Authorization")

            val httpClient = OkHttpClient.Builder()
                .connectTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .addInterceptor(logging)
                .build()

            val retrofit = Retrofit.Builder()
                .baseUrl("${BASE_URL_API}fotos/")
                .client(httpClient)
                .addConverterFactory(NullSafeConverterFactory())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()

            return retrofit.create(FotoInterface::class.java)
        }

    /**
     * Same settings as clientFoto, 120-second timeouts, under postural/.
     */
    val clientPostural: PosturalInterface
        get() {
            val gson = GsonBuilder()
                .registerTypeAdapter(Date::class.java, ser)
                .registerTypeAdapter(Date::class.java, deser)
                .setLenient()
                .create()

            val logging: HttpLoggingInterceptor = HttpLoggingInterceptor()
            logging.level = HttpLoggingInterceptor.Level.BODY
            logging.redactHeader("Authorization")

            val httpClient = OkHttpClient.Builder()
                .connectTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .addInterceptor(logging)
                .build()

            val retrofit = Retrofit.Builder()
                .baseUrl("${BASE_URL_API}postural/")
                .client(httpClient)
                .addConverterFactory(NullSafeConverterFactory())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()

            return retrofit.create(PosturalInterface::class.java)
        }

    /**
     * 360-second timeouts with NullSafeConverterFactory ahead of Gson, but Dates are mapped by a
     * pattern instead of ser/deser.
     */
    val clientTreino: TreinoInterface
        get() {
            // setDateFormat makes Gson's built-in date adapter write Dates as strings in this
            // pattern, 16 characters long, instead of epoch milliseconds, and read them back with
            // the same pattern.
            val gson = GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm")
                .setLenient()
                .create()

            val logging: HttpLoggingInterceptor = HttpLoggingInterceptor()
            logging.level = HttpLoggingInterceptor.Level.BODY
            logging.redactHeader("Authorization")

            val httpClient = OkHttpClient.Builder()
                .connectTimeout(360, TimeUnit.SECONDS)
                .writeTimeout(360, TimeUnit.SECONDS)
                .readTimeout(360, TimeUnit.SECONDS)
                .addInterceptor(logging)
                .build()

            val retrofit = Retrofit.Builder()
                .baseUrl("${BASE_URL_API}treino/")
                .client(httpClient)
                .addConverterFactory(NullSafeConverterFactory())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()

            return retrofit.create(TreinoInterface::class.java)
        }

    val clientExercicio: ExercicioInterface
        get() {
            // This pattern includes seconds, so Dates here are written as 19-character strings,
            // three more than clientTreino's.
            val gson = GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .setLenient()
                .create()

            val logging: HttpLoggingInterceptor = HttpLoggingInterceptor()
            logging.level = HttpLoggingInterceptor.Level.BODY
            logging.redactHeader("Authorization")

            val httpClient = OkHttpClient.Builder()
                .connectTimeout(360, TimeUnit.SECONDS)
                .writeTimeout(360, TimeUnit.SECONDS)
                .readTimeout(360, TimeUnit.SECONDS)
                .addInterceptor(logging)
                .build()

            val retrofit = Retrofit.Builder()
                .baseUrl("${BASE_URL_API}exercicio/")
                .client(httpClient)
                .addConverterFactory(NullSafeConverterFactory())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()

            return retrofit.create(ExercicioInterface::class.java)
        }

    /**
     * Uses clientAluno's Date pair and 360-second timeouts, but adds NullSafeConverterFactory
     * ahead of Gson.
     */
    val clientPagamento: PagamentoInterface
        get() {
            val gson = GsonBuilder()
                .registerTypeAdapter(Date::class.java, ser)
                .registerTypeAdapter(Date::class.java, deser)
                .setLenient()
                .create()

            val logging: HttpLoggingInterceptor = HttpLoggingInterceptor()
            logging.level = HttpLoggingInterceptor.Level.BODY
            logging.redactHeader("Authorization")

            val httpClient = OkHttpClient.Builder()
                .connectTimeout(360, TimeUnit.SECONDS)
                .writeTimeout(360, TimeUnit.SECONDS)
                .readTimeout(360, TimeUnit.SECONDS)
                .addInterceptor(logging)
                .build()

            val retrofit = Retrofit.Builder()
                .baseUrl("${BASE_URL_API}pagamento/")
                .client(httpClient)
                .addConverterFactory(NullSafeConverterFactory())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()

            return retrofit.create(PagamentoInterface::class.java)
        }

    /**
     * Same settings as clientPagamento, under update/.
     */
    val clientUpdate: UpdateInterface
        get() {
            val gson = GsonBuilder()
                .registerTypeAdapter(Date::class.java, ser)
                .registerTypeAdapter(Date::class.java, deser)
                .setLenient()
                .create()

            val logging: HttpLoggingInterceptor = HttpLoggingInterceptor()
            logging.level = HttpLoggingInterceptor.Level.BODY
            logging.redactHeader("Authorization")

            val httpClient = OkHttpClient.Builder()
                .connectTimeout(360, TimeUnit.SECONDS)
                .writeTimeout(360, TimeUnit.SECONDS)
                .readTimeout(360, TimeUnit.SECONDS)
                .addInterceptor(logging)
                .build()

            val retrofit = Retrofit.Builder()
                .baseUrl("${BASE_URL_API}update/")
                .client(httpClient)
                .addConverterFactory(NullSafeConverterFactory())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()

            return retrofit.create(UpdateInterface::class.java)
        }
}

/*
 * Keeps one app-wide session record and a small set of login details, and exposes each value as a
 * property. getInstance must run before the properties are useful: it opens ObjectBox if needed
 * and, on its first call only, loads the SharedPreferences and the SessionModel row with id 1,
 * creating that row when none exists. Properties backed by SessionModel change the cached object
 * held in the companion and then write the whole row back with box.put, so each change is stored
 * at once. Properties backed by SharedPreferences read and write single keys and commit every edit
 * synchronously.
 */
package app.common

import android.content.Context
import android.content.SharedPreferences
import app.preferences.PreferencesProvider
import com.cyteto.avaliacaofisica.ObjectBox
import com.cyteto.avaliacaofisica.model.SessionModel
import com.cyteto.avaliacaofisica.model.SessionModel_
import io.objectbox.Box
import java.util.Date
import java.util.LinkedHashSet

/**
 * Holds no state of its own: every property goes through the companion fields, so any instance
 * reads and writes the same session and preferences.
 */
class SessionStore {

    companion object {

        /**
         * These fields are shared across the process and are filled by getInstance. Until it runs
         * they stay null, so the getters return their defaults (false, 0, null or the 1800 date)
         * and the setters do nothing.
         */
        private var box: Box<SessionModel>? = null
        private var preferences: SharedPreferences? = null
        private var session: SessionModel? = null
        private var instance: SessionStore? = null


        fun getInstance(context: Context): SessionStore {
            // Locking on the class serializes concurrent first calls, so only one SessionStore is
            // created and the id 1 row is looked up or created once.
            synchronized(SessionStore::class) {
                if (ObjectBox.get() == null) {
                    ObjectBox.init(context)
                }
                // The box is fetched again on every call, while the preferences and the session
                // are loaded only once, inside the instance check below.
                box = ObjectBox.get()?.boxFor(SessionModel::class.java)

                if (instance == null) {
                    preferences = PreferencesProvider.getPreferences(context)

                    if (box == null) {
                        box = ObjectBox.get()?.boxFor(SessionModel::class.java)
                    }

                    // If ObjectBox yields no box, session stays null and every SessionModel-backed
                    // property falls back to its default.
                    if (box != null) {
                        val sessionModels =
                            box!!.query().equal(SessionModel_.id, 1L).build()
                                .find()

                        if (sessionModels != null && !sessionModels.isEmpty()) {

                            session = sessionModels.first()
                        } else {
                            // The session is always stored under id 1
                            session =
                                SessionModel()
                            session?.id = 1L
                            box?.put(session)
                        }
                    }

                    instance = SessionStore()
                }
            }

            // The non-null assertion holds because the block above assigns instance whenever it
            // was still null.
            return instance!!
        }

    }

    /**
     * Like every SessionModel-backed setter below, this one first changes the cached session
     * object and then rewrites the full row with box.put.
     */
    var isStudent: Boolean
        get() {
            return session?.isAluno
                    ?: false
        }
        set(value) {
            session?.isAluno = value
            box?.put(session)
        }


    var studentIds: Array<String>?
        get() {
            val ids = arrayOf(
                session?.idAlunoD,
                session?.idAlunoV
            )

            // Both ids must be present and non-empty. For example, idAlunoD "12" with idAlunoV ""
            // makes the getter return null instead of a half-filled pair.
            if (ids[0] == null || ids[1] == null || (ids.get(0) ?: "").isEmpty() || (ids.get(1)
                    ?: "").isEmpty()
            ) {
                return null
            }

            // Builds a fresh two-element array of non-null strings, which is safe after the checks
            // above.
            return arrayOf(ids[0]!!, ids[1]!!)
        }
        set(value) {
            // A null array, or one whose length is not exactly 2, is ignored without error, and
            // the stored ids keep their previous values.
            if (value != null && value.size == 2) {
                session?.idAlunoD = value[0]
                session?.idAlunoV = value[1]
                box?.put(session)
            }
        }


    var isNotificationEnabled: Boolean
        get() {
            // Returns false when the session was never loaded.
            return session?.chechNotification ?: false
        }
        set(value) {
            session?.chechNotification = value
            box?.put(session)
        }


    var email: String?
        get() {
            return session?.email
        }
        set(value) {
            session?.email = value
            box?.put(session)
        }


    var trainer: String?
        get() {
            return session?.treinador
        }
        set(value) {
            session?.treinador = value
            box?.put(session)
        }


    var studentId: Long
        get() {
            // Returns 0 when no session is loaded, which is the same value an unset id would read
            // as.
            return session?.idAluno ?: 0
        }
        set(value) {
            session?.idAluno = value
            box?.put(session)
        }


    var trainerInstagram: String?
        get() {
            return session?.instagramTreinador
        }
        set(value) {
            session?.instagramTreinador = value
            box?.put(session)

        }


    /**
     * Never returns null. A missing date is replaced by the date parsed from the fixed text with
     * the pattern ddMMyyyy-HHmmss, which reads as day 01, month 01, year 1800 at 00:00:00.
     */
    var lastUpdate: Date?
        get() {
            val date = session?.lastUpdate
            if (date == null) {
                return DateUtils.parseDate("01011800-000000", "ddMMyyyy-HHmmss")
            }
            return date
        }
        set(value) {
            // A null value is stored as that 1800 date rather than as null, so the row always
            // holds a real date after this setter runs.
            if (value == null) {
                session?.lastUpdate = DateUtils.parseDate("01011800-000000", "ddMMyyyy-HHmmss")
            } else {
                session?.lastUpdate = value
            }


            box?.put(session)
        }


    var lastUpdateAgenda: Date?
        get() {
            val date = session?.lastUpdateAgenda
            if (date == null) {
                return DateUtils.parseDate("01011800-000000", "ddMMyyyy-HHmmss")
            }
            return date
        }
        set(lastUpdateAgenda) {
            // Unlike lastUpdate, a null here is stored as null. The getter still reports the 1800
            // fallback, so readers see the same result either way.
            session?.lastUpdateAgenda = lastUpdateAgenda
            box?.put(session)
        }


    var lastUpdateStudents: Date?
        get() {
            val date = session?.lastUpdateAlunos
            if (date == null) {
                return DateUtils.parseDate("01011800-000000", "ddMMyyyy-HHmmss")
            }
            return date
        }
        set(lastUpdateAlunos) {
            session?.lastUpdateAlunos = lastUpdateAlunos
            box?.put(session)
        }


    var lastUpdateDefaultExercise: Date?
        get() {
            val date = session?.lastUpdateExercicioPadrao
            if (date == null) {
                return DateUtils.parseDate("01011800-000000", "ddMMyyyy-HHmmss")
            }
            return date
        }
        set(lastUpdateExercicioPadrao) {
            session?.lastUpdateExercicioPadrao = lastUpdateExercicioPadrao
            box?.put(session)
        }


    var lastUpdateExercises: Date?
        get() {
            val date = session?.lastUpdateExercicios
            if (date == null) {
                return DateUtils.parseDate("01011800-000000", "ddMMyyyy-HHmmss")
            }
            return date
        }
        set(lastUpdateExercicios) {
            session?.lastUpdateExercicios = lastUpdateExercicios
            box?.put(session)
        }


    var lastUpdateGeneral: Date?
        get() {
            val date = session?.lastUpdateGeral
            if (date == null) {
                return DateUtils.parseDate("01011800-000000", "ddMMyyyy-HHmmss")
            }
            return date
        }
        set(lastUpdateGeral) {
            session?.lastUpdateGeral = lastUpdateGeral
            box?.put(session)
        }


    var lastUpdateMyExercises: Date?
        get() {
            val date = session?.lastUpdateMeusExercicios
            if (date == null) {
                return DateUtils.parseDate("01011800-000000", "ddMMyyyy-HHmmss")
            }
            return date
        }
        set(lastUpdateMeusExercicios) {
            session?.lastUpdateMeusExercicios = lastUpdateMeusExercicios
            box?.put(session)
        }


    var lastUpdateWorkouts: Date?
        get() {
            val date = session?.lastUpdateTreinos
            if (date == null) {
                return DateUtils.parseDate("01011800-000000", "ddMMyyyy-HHmmss")
            }
            return date
        }
        set(value) {
            // Same null-to-1800 rule as lastUpdate, so the stored field is never null after a
            // write.
            if (value == null) {
                session?.lastUpdateTreinos = DateUtils.parseDate("01011800-000000", "ddMMyyyy-HHmmss")
            } else {
                session?.lastUpdateTreinos = value
            }


            box?.put(session)
        }


    var trainerLogo: String?
        get() {
            return session?.logoTreinador
        }
        set(value) {
            session?.logoTreinador = value
            box?.put(session)
        }


    var trainerName: String?
        get() {
            return session?.nomeTreinador
        }
        set(value) {
            session?.nomeTreinador = value
            box?.put(session)
        }


    var openCount: Long
        get() {
            // Returns 0 when the session was not loaded. Incrementing therefore means reading,
            // adding and assigning, and each assignment causes a put.
            return session?.openCount ?: 0
        }
        set(value) {
            session?.openCount = value
            box?.put(session)
        }


    /** Which main screen holds the session: true in MainAlunoActivity, false in MainActivity. */
    var isLoggedIn: Boolean
        get() = preferences?.getBoolean("isLoggedIn", false) ?: false
        set(value) {
            // commit writes to disk synchronously on the calling thread, and its boolean result is
            // ignored.
            preferences?.edit()?.putBoolean("isLoggedIn", value)?.commit()
        }

    var userName: String?
        get() = preferences?.getString("userName", null)
        set(value) {
            preferences?.edit()?.putString("userName", value)?.commit()
        }

    var userEmail: String?
        get() = preferences?.getString("userEmail", null)
        set(value) {
            preferences?.edit()?.putString("userEmail", value)?.commit()
        }

    var userPhone: String?
        get() = preferences?.getString("userPhone", null)
        set(value) {
            preferences?.edit()?.putString("userPhone", value)?.commit()
        }

    var userPhoto: String?
        get() = preferences?.getString("userPhoto", null)
        set(value) {
            preferences?.edit()?.putString("userPhoto", value)?.commit()
        }

    var userType: String?
        get() = preferences?.getString("userType", null)
        set(value) {
            preferences?.edit()?.putString("userType", value)?.commit()
        }

    /**
     * Returns 0 when the key is absent or the preferences were never loaded.
     */
    var userId: Long
        get() = preferences?.getLong("userId", 0L) ?: 0L
        set(value) {
            preferences?.edit()?.putLong("userId", value)?.commit()
        }

    /** Forgets the signed-in user's details kept above. */
    fun clearSession() {
        // Removes only these seven keys. The param values, the close-alert set and the ObjectBox
        // session row, including its tokens, are left in place.
        preferences?.edit()?.remove("isLoggedIn")?.remove("userName")?.remove("userEmail")?.remove("userPhone")
            ?.remove("userPhoto")?.remove("userType")?.remove("userId")?.commit()
    }

    /**
     * Unlike the user fields, these param getters fall back to an empty string when the key is
     * absent. They return null only if the preferences were never loaded.
     */
    var param1: String?
        get() = preferences?.getString("param1", "")
        set(value) {
            preferences?.edit()?.putString("param1", value)?.commit()
        }

    var param2: String?
        get() = preferences?.getString("param2", "")
        set(value) {
            preferences?.edit()?.putString("param2", value)?.commit()
        }

    var param3: String?
        get() = preferences?.getString("param3", "")
        set(value) {
            preferences?.edit()?.putString("param3", value)?.commit()
        }

    var param4: String?
        get() = preferences?.getString("param4", "")
        set(value) {
            preferences?.edit()?.putString("param4", value)?.commit()
        }

    var refreshToken: String?
        get() {
            return session?.refreshToken
        }
        set(value) {
            session?.refreshToken = value
            box?.put(session)
        }


    var password: String?
        get() {
            return session?.senha
        }
        set(value) {
            session?.senha = value
            box?.put(session)
        }


    var type: String?
        get() {
            return session?.tipo
        }
        set(value) {
            session?.tipo = value
            box?.put(session)
        }


    var token: String?
        get() {
            return session?.token
        }
        set(value) {
            session?.token = value
            box?.put(session)
        }


    val authorizationHeader: String
        get() {
            val token = session?.token
            // The token is inserted as is, so when it is null the Kotlin string template produces
            // the text "Bearer null".
            return "Bearer $token"
        }

    var tokenFirebase: String?
        get() {
            return session?.tokenFirebase
        }
        set(value) {
            session?.tokenFirebase = value
            box?.put(session)
        }


    var totalStudents: Long
        get() {
            // Each total falls back to 0 when no session is loaded.
            return session?.totalAlunos ?: 0
        }
        set(value) {
            session?.totalAlunos = value
            box?.put(session)
        }


    var totalEvaluations: Long
        get() {
            return session?.totalAvaliacoes ?: 0
        }
        set(value) {
            session?.totalAvaliacoes = value
            box?.put(session)
        }


    var totalFeedbacks: Long
        get() {
            return session?.totalFeedabacks ?: 0
        }
        set(value) {
            session?.totalFeedabacks = value
            box?.put(session)
        }


    var totalWorkouts: Long
        get() {
            return session?.totalTreinos ?: 0
        }
        set(value) {
            session?.totalTreinos = value
            box?.put(session)
        }


    var isUpdateAgenda: Boolean
        get() {
            // Returns false when no session is loaded.
            return session?.isUpdateAgenda
                    ?: false
        }
        set(value) {
            session?.isUpdateAgenda = value
            box?.put(session)
        }


    /**
     * This is write-only: the class offers no getter for version.
     */
    fun setVersion(value: String?) {
        session?.version = value
        box?.put(session)
    }

    var trainerWhatsApp: String?
        get() {
            return session?.whatsApptreinador
        }
        set(value) {
            session?.whatsApptreinador = value
            box?.put(session)
        }


    val closeAlertEvents: MutableSet<String>?
        get() {
            // When the key is missing, the empty LinkedHashSet default is returned, so this getter
            // is null only if the preferences were never loaded.
            return preferences?.getStringSet("ListCloseAlertsEvents", LinkedHashSet<String>())
        }

    fun addCloseAlertEvent(chave: String) {
        val edit: SharedPreferences.Editor? = preferences?.edit()
        // Copy the stored set; the instance returned by SharedPreferences must not be modified
        var listCloseAlert: MutableSet<String>? = closeAlertEvents?.toMutableSet()
        // Adding a key that is already present leaves the set unchanged, so repeated calls with
        // the same key store it only once.
        listCloseAlert?.add(chave)
        edit?.putStringSet("ListCloseAlertsEvents", listCloseAlert)
        // The edit and the copied set are both null when the preferences are missing, so the
        // method then does nothing.
        edit?.commit()
    }



}

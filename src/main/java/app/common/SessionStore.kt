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

class SessionStore {

    companion object {

        private var box: Box<SessionModel>? = null
        private var preferences: SharedPreferences? = null
        private var session: SessionModel? = null
        private var instance: SessionStore? = null


        fun getInstance(context: Context): SessionStore {
            synchronized(SessionStore::class) {
                if (ObjectBox.get() == null) {
                    ObjectBox.init(context)
                }
                box = ObjectBox.get()?.boxFor(SessionModel::class.java)

                if (instance == null) {
                    preferences = PreferencesProvider.getPreferences(context)

                    if (box == null) {
                        box = ObjectBox.get()?.boxFor(SessionModel::class.java)
                    }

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

            return instance!!
        }

    }

    fun isStudent(): Boolean {
        return session?.isAluno
                ?: false
    }

    fun setIsStudent(value: Boolean) {
        session?.isAluno = value
        box?.put(session)
    }

    fun getStudentIds(): Array<String?>? {
        val ids = arrayOf(
            session?.idAlunoD,
            session?.idAlunoV
        )

        if (ids[0] == null || ids[1] == null || (ids.get(0) ?: "").isEmpty() || (ids.get(1)
                ?: "").isEmpty()
        ) {
            return null
        }

        return ids
    }

    fun setStudentIds(value: Array<String>?) {
        if (value != null && value.size == 2) {
            session?.idAlunoD = value[0]
            session?.idAlunoV = value[1]
            box?.put(session)
        }
    }

    fun isNotificationEnabled(): Boolean {
        return session?.chechNotification ?: false
    }

    fun setIsNotificationEnabled(value: Boolean) {
        session?.chechNotification = value
        box?.put(session)
    }

    fun getEmail(): String? {
        return session?.email
    }

    fun setEmail(value: String?) {
        session?.email = value
        box?.put(session)
    }

    fun getTrainer(): String? {
        return session?.treinador
    }

    fun setTrainer(value: String?) {
        session?.treinador = value
        box?.put(session)
    }

    fun getStudentId(): Long {
        return session?.idAluno ?: 0
    }

    fun setStudentId(value: Long) {
        session?.idAluno = value
        box?.put(session)
    }

    fun getTrainerInstagram(): String? {
        return session?.instagramTreinador
    }

    fun setTrainerInstagram(value: String?) {
        session?.instagramTreinador = value
        box?.put(session)

    }

    fun getLastUpdate(): Date? {
        val date = session?.lastUpdate
        if (date == null) {
            return DateUtils.parseDate("01011800-000000", "ddMMyyyy-HHmmss")
        }
        return date
    }

    fun setLastUpdate(value: Date?) {
        if (value == null) {
            session?.lastUpdate = DateUtils.parseDate("01011800-000000", "ddMMyyyy-HHmmss")
        } else {
            session?.lastUpdate = value
        }


        box?.put(session)
    }

    fun getLastUpdateAgenda(): Date? {
        val date = session?.lastUpdateAgenda
        if (date == null) {
            return DateUtils.parseDate("01011800-000000", "ddMMyyyy-HHmmss")
        }
        return date
    }

    fun setLastUpdateAgenda(lastUpdateAgenda: Date) {
        session?.lastUpdateAgenda = lastUpdateAgenda
        box?.put(session)
    }

    fun getLastUpdateStudents(): Date? {
        val date = session?.lastUpdateAlunos
        if (date == null) {
            return DateUtils.parseDate("01011800-000000", "ddMMyyyy-HHmmss")
        }
        return date
    }

    fun setLastUpdateStudents(lastUpdateAlunos: Date) {
        session?.lastUpdateAlunos = lastUpdateAlunos
        box?.put(session)
    }

    fun getLastUpdateDefaultExercise(): Date? {
        val date = session?.lastUpdateExercicioPadrao
        if (date == null) {
            return DateUtils.parseDate("01011800-000000", "ddMMyyyy-HHmmss")
        }
        return date
    }

    fun setLastUpdateDefaultExercise(lastUpdateExercicioPadrao: Date) {
        session?.lastUpdateExercicioPadrao = lastUpdateExercicioPadrao
        box?.put(session)
    }

    fun getLastUpdateExercises(): Date? {
        val date = session?.lastUpdateExercicios
        if (date == null) {
            return DateUtils.parseDate("01011800-000000", "ddMMyyyy-HHmmss")
        }
        return date
    }

    fun setLastUpdateExercises(lastUpdateExercicios: Date) {
        session?.lastUpdateExercicios = lastUpdateExercicios
        box?.put(session)
    }

    fun getLastUpdateGeneral(): Date? {
        val date = session?.lastUpdateGeral
        if (date == null) {
            return DateUtils.parseDate("01011800-000000", "ddMMyyyy-HHmmss")
        }
        return date
    }

    fun setLastUpdateGeneral(lastUpdateGeral: Date) {
        session?.lastUpdateGeral = lastUpdateGeral
        box?.put(session)
    }

    fun getLastUpdateMyExercises(): Date? {
        val date = session?.lastUpdateMeusExercicios
        if (date == null) {
            return DateUtils.parseDate("01011800-000000", "ddMMyyyy-HHmmss")
        }
        return date
    }

    fun setLastUpdateMyExercises(lastUpdateMeusExercicios: Date) {
        session?.lastUpdateMeusExercicios = lastUpdateMeusExercicios
        box?.put(session)
    }

    fun getLastUpdateWorkouts(): Date? {
        val date = session?.lastUpdateTreinos
        if (date == null) {
            return DateUtils.parseDate("01011800-000000", "ddMMyyyy-HHmmss")
        }
        return date
    }

    fun setLastUpdateWorkouts(value: Date?) {
        if (value == null) {
            session?.lastUpdateTreinos = DateUtils.parseDate("01011800-000000", "ddMMyyyy-HHmmss")
        } else {
            session?.lastUpdateTreinos = value
        }


        box?.put(session)
    }

    fun getTrainerLogo(): String? {
        return session?.logoTreinador
    }

    fun setTrainerLogo(value: String?) {
        session?.logoTreinador = value
        box?.put(session)
    }

    fun getTrainerName(): String? {
        return session?.nomeTreinador
    }

    fun setTrainerName(value: String?) {
        session?.nomeTreinador = value
        box?.put(session)
    }

    fun getOpenCount(): Long {
        return session?.openCount ?: 0
    }

    fun setOpenCount(value: Long) {
        session?.openCount = value
        box?.put(session)
    }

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

    fun getRefreshToken(): String? {
        return session?.refreshToken
    }

    fun setRefreshToken(value: String?) {
        session?.refreshToken = value
        box?.put(session)
    }

    fun getPassword(): String? {
        return session?.senha
    }

    fun setPassword(value: String?) {
        session?.senha = value
        box?.put(session)
    }

    fun getType(): String? {
        return session?.tipo
    }

    fun setType(value: String?) {
        session?.tipo = value
        box?.put(session)
    }

    fun getToken(): String? {
        return session?.token
    }

    fun setToken(value: String?) {
        session?.token = value
        box?.put(session)
    }

    fun getAuthorizationHeader(): String {
        val token = session?.token
        return "Bearer $token"
    }

    fun getTokenFirebase(): String? {
        return session?.tokenFirebase
    }

    fun setTokenFirebase(value: String?) {
        session?.tokenFirebase = value
        box?.put(session)
    }

    fun getTotalStudents(): Long {
        return session?.totalAlunos ?: 0
    }

    fun setTotalStudents(value: Long) {
        session?.totalAlunos = value
        box?.put(session)
    }

    fun getTotalEvaluations(): Long {
        return session?.totalAvaliacoes ?: 0
    }

    fun setTotalEvaluations(value: Long) {
        session?.totalAvaliacoes = value
        box?.put(session)
    }

    fun getTotalFeedbacks(): Long {
        return session?.totalFeedabacks ?: 0
    }

    fun setTotalFeedbacks(value: Long) {
        session?.totalFeedabacks = value
        box?.put(session)
    }

    fun getTotalWorkouts(): Long {
        return session?.totalTreinos ?: 0
    }

    fun setTotalWorkouts(value: Long) {
        session?.totalTreinos = value
        box?.put(session)
    }

    fun isUpdateAgenda(): Boolean {
        return session?.isUpdateAgenda
                ?: false
    }

    fun setUpdateAgenda(value: Boolean) {
        session?.isUpdateAgenda = value
        box?.put(session)
    }

    fun setVersion(value: String?) {
        session?.version = value
        box?.put(session)
    }

    fun getTrainerWhatsApp(): String? {
        return session?.whatsApptreinador
    }

    fun setTrainerWhatsApp(value: String?) {
        session?.whatsApptreinador = value
        box?.put(session)
    }

    fun getCloseAlertEvents(): MutableSet<String>? {
        return preferences?.getStringSet("ListCloseAlertsEvents", LinkedHashSet<String>())
    }

    fun addCloseAlertEvent(chave: String) {
        val edit: SharedPreferences.Editor? = preferences?.edit()
        // Copy the stored set; the instance returned by SharedPreferences must not be modified
        var listCloseAlert: MutableSet<String>? = getCloseAlertEvents()?.toMutableSet()
        listCloseAlert?.add(chave)
        edit?.putStringSet("ListCloseAlertsEvents", listCloseAlert)
        edit?.commit()
    }



}

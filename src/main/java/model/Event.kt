package model

/**
 * An agenda event: one row of the Room table `events` (the columns EventDaoImpl binds and reads,
 * in its constructor order) and the event the backend's agenda area sends (EventApi). Times are
 * seconds since the epoch. Every field has a default, so Gson fills what the server leaves out.
 */
class Event(
    var id: Long? = null,
    var startTs: Long = 0L,
    var endTs: Long = 0L,
    var title: String? = null,
    var location: String? = null,
    var description: String? = null,
    var reminder1Minutes: Int = -1,
    var reminder2Minutes: Int = -1,
    var reminder3Minutes: Int = -1,
    var reminder1Type: Int = 0,
    var reminder2Type: Int = 0,
    var reminder3Type: Int = 0,
    var repeatInterval: Int = 0,
    var repeatRule: Int = 0,
    var repeatLimit: Long = 0L,
    var repetitionExceptions: ArrayList<String> = ArrayList(),
    var attendees: String? = null,
    var importId: String? = "",
    var timeZone: String? = null,
    var flags: Int = 0,
    var eventType: Long = 1L,
    var parentId: Long = 0L,
    var lastUpdated: Long = 0L,
    var source: String? = null,
    var availability: Int = 0,
    var color: Int = 0,
    var type: Int = 0,
    var idServer: Long = 0L,
    var idTreino: Long = 0L,
    var idAluno: Long = 0L,
    @get:JvmName("isNotificarAluno") var notificarAluno: Boolean = false
)

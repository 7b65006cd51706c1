package calendar

/** An agenda event type as the backend sends it (EventApi), stored in the table `event_types`. */
class EventTypeModel(
    var id: Long? = null,
    var name: String? = null,
    var description: String? = null
)

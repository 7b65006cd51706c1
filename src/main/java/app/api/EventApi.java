/*
 * Retrofit endpoints for calendar Event objects and their EventTypeModel types. Most event calls
 * identify an event by a numeric eventId query value. The payment listing uses the d and v pair
 * instead, and the type calls sit under the event-type/ prefix.
 */
package app.api;

import java.util.List;

import calendar.EventTypeModel;
import model.Event;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface EventApi {

    @GET("list")
    Call<List<Event>> listEvents(@Header("Authorization") String token);

    /**
     * The only call here that uses HTTP DELETE. Because eventId is a primitive long, it is always
     * present in the query.
     */
    @DELETE("delete")
    Call<Void> deleteEvent(@Header("Authorization") String token, @Query("eventId") long eventId);

    @POST("salvar")
    Call<Event> saveEvent(@Header("Authorization") String token, @Body Event event);

    @POST("set-repeat-limit")
    Call<Void> setRepeatLimit(@Header("Authorization") String token, @Query("eventId") long eventId, @Query("repeatLimit") long repeatLimit);

    /**
     * All exceptions go as one string query value, so any list must be joined by the caller before
     * the call.
     */
    @POST("set-repetition-exception")
    Call<Void> setRepetitionExceptions(@Header("Authorization") String token, @Query("eventId") long eventId, @Query("repetitionExceptions") String repetitionExceptions);

    /**
     * lastUpdated is a boxed Long. Null leaves it out of the query, while 0 is sent as
     * lastUpdated=0.
     */
    @GET("list/aluno/pagamento/")
    Call<List<Event>> listPagamentoEvents(@Header("Authorization") String token, @Query("d") String d, @Query("v") String v, @Query("lastUpdated") Long lastUpdated);

    @GET("event-type/list")
    Call<List<EventTypeModel>> listEventTypes(@Header("Authorization") String token);

    @POST("event-type/salvar")
    Call<EventTypeModel> saveEventType(@Header("Authorization") String token, @Body EventTypeModel eventType);
}

/*
 * Declares the booking server's HTTP calls for Retrofit. Each method maps to one path and returns
 * a Single that emits the parsed body once or fails, for example with an HttpException on a
 * non-2xx answer. Client calls put every field into a form map. Salon calls send key as a separate
 * field. The two GET calls carry an Authorization header and have no body. Some answers are bare
 * classes, while others are wrapped in BaseResponse with the data under payload.
 */
package org.torvitia.clients.data.remote

import io.reactivex.Single
import org.torvitia.clients.data.entitiesanderrors.*
import retrofit2.http.*

/** The booking server's calls, as RemoteRepository makes them. */
interface ServicesRepository {
    // Form-encoded: every map entry becomes one body field; the tests send only phone here.
    @FormUrlEncoded @POST("auth/sms-code")
    fun postSendSMSCode(@FieldMap fields: Map<String, String>): Single<ServerResponse>

    // The fields are phone, sms_code, a fixed app_id and os, and optionally codes and
    // current_code; ServerResponse.token carries the sign-in token.
    @FormUrlEncoded @POST("auth/login")
    fun postAuthData(@FieldMap fields: Map<String, String>): Single<ServerResponse>

    // Sends the client's token, the device's firebase_token and os.
    @FormUrlEncoded @POST("client/push-token")
    fun postSendToken(@FieldMap fields: Map<String, String>): Single<ServerResponse>

    // Paged by page and per_page under token and code; total is read separately from records, e.g.
    // one record with total 3.
    @FormUrlEncoded @POST("client/records")
    fun postGetClientsRecords(@FieldMap fields: Map<String, String>): Single<ClientRecordsResponse>

    @FormUrlEncoded @POST("client/record")
    fun postGetOneRecord(@FieldMap fields: Map<String, String?>): Single<ClientOneRecordResponse>

    // codes goes into the query with its comma encoded, e.g. codes=s1%2Cs2; Retrofit leaves a null
    // @Query out of the URL.
    @GET("salons/data")
    fun getSalonsData(
        @Query("codes") salonCodes: String,
        @Query("token") token: String?,
        @Header("Authorization") authorization: String
    ): Single<GetSalonsDataResponse>

    // Both ids are strings placed into the path, e.g. /salons/1/employees/2.
    @GET("salons/{salonId}/employees/{employeeId}")
    fun getEmployeeData(
        @Path("salonId") salonId: String,
        @Path("employeeId") employeeId: String,
        @Header("Authorization") authorization: String
    ): Single<EmployeeDataResponse>

    // Sends token, code, record_id and the new date and time; the answer holds the record as
    // moved.
    @FormUrlEncoded @POST("client/record/move")
    fun postMoveClientRecord(@FieldMap fields: Map<String, String>): Single<MoveRecordResponse>

    // Uses the same answer type as the move call; the returned record's status shows the result,
    // e.g. "cancelled".
    @FormUrlEncoded @POST("client/record/cancel")
    fun postCancelClientRecord(@FieldMap fields: Map<String, String>): Single<MoveRecordResponse>

    @FormUrlEncoded @POST("client/discounts")
    fun postGetClientDiscounts(@FieldMap fields: Map<String, String>): Single<DiscountsListResponse>

    @FormUrlEncoded @POST("client/certificates")
    fun postGetCertificates(@FieldMap fields: Map<String, String>): Single<CertificatesListResponse>

    @FormUrlEncoded @POST("client/tickets")
    fun postGetTickets(@FieldMap fields: Map<String, String>): Single<TicketsListResponse>

    // Deposits and bonuses take the same paged fields and share DepositesListResponse.
    @FormUrlEncoded @POST("client/deposits")
    fun postGetDeposits(@FieldMap fields: Map<String, String>): Single<DepositesListResponse>

    @FormUrlEncoded @POST("client/bonuses")
    fun postGetBonuses(@FieldMap fields: Map<String, String>): Single<DepositesListResponse>

    // This is a POST despite the get prefix; the page sits under payload.items, with page and
    // per_page among the fields.
    @FormUrlEncoded @POST("client/notifications")
    fun getClientsNotifications(
        @FieldMap fields: Map<String, String>
    ): Single<BaseResponse<ListResult<NotificationItem>>>

    @FormUrlEncoded @POST("client/notification")
    fun getClientsNotification(
        @FieldMap fields: Map<String, String>
    ): Single<BaseResponse<NotificationDetailsResponsePayload>>

    // services is one string such as 5;2,7;0,5;3, and quantities adds one qty[serviceId] entry per
    // id; cabinet_id and online are plain fields.
    @FormUrlEncoded @POST("salons/{salonId}/employees")
    fun getEmployees(
        @Path("salonId") salonId: Int,
        @Field("key") key: String,
        @Field("online") online: Int,
        @Field("services") services: String,
        @Field("cabinet_id") cabinetId: Int,
        @FieldMap quantities: Map<String, String>
    ): Single<BaseResponse<List<ReservationEmployee>>>

    // key travels apart from the record fields in the map; payload.record_id names the new record.
    @FormUrlEncoded @POST("salons/{salonId}/records")
    fun makeRecord(
        @Path("salonId") salonId: Int,
        @Field("key") key: String,
        @FieldMap fields: Map<String, String?>
    ): Single<BaseResponse<MakeRecordResult>>

    // Takes the same fields as makeRecord, minus the client's contact ones, and answers the
    // record_price under payload.
    @FormUrlEncoded @POST("salons/{salonId}/records/check")
    fun recordCheck(
        @Path("salonId") salonId: Int,
        @Field("key") key: String,
        @FieldMap fields: Map<String, String?>
    ): Single<BaseResponse<RecordCheckResponse>>

    // Retrofit leaves out any @Field whose value is null, so token, lat, lon and sort_by are
    // optional. codes is always sent, even when empty. request_id is a separate field.
    @FormUrlEncoded @POST("salons/list")
    fun getSalonsList(
        @Field("key") key: String,
        @Field("request_id") requestId: String,
        @Field("city") city: String,
        @Field("token") token: String?,
        @Field("lat") lat: Double?,
        @Field("lon") lon: Double?,
        @Field("sort_by") sortBy: String?,
        @Field("codes") codes: String
    ): Single<BaseResponse<List<SalonListItem>>>
}

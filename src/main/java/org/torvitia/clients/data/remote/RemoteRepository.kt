/*
 * Turns app-level arguments into request parameters for the salon backend and hands the caller the
 * resulting Rx Single to subscribe to. Each method obtains a ServicesRepository from the injected
 * ServiceGenerator and builds either a string map or a positional argument list. The fixed key
 * goes with every call: as a "key" map entry, as a plain argument, or after "Bearer ". Most
 * methods also send the client's session token and a salon code. The only state shared between
 * methods is the key, so they do not depend on one another's call order.
 */
package org.torvitia.clients.data.remote

import android.text.TextUtils
import io.reactivex.Single
import javax.inject.Inject
import org.torvitia.clients.data.entitiesanderrors.BaseResponse
import org.torvitia.clients.data.entitiesanderrors.CertificatesListResponse
import org.torvitia.clients.data.entitiesanderrors.ClientOneRecordResponse
import org.torvitia.clients.data.entitiesanderrors.ClientRecordsResponse
import org.torvitia.clients.data.entitiesanderrors.DepositesListResponse
import org.torvitia.clients.data.entitiesanderrors.DiscountsListResponse
import org.torvitia.clients.data.entitiesanderrors.EmployeeDataResponse
import org.torvitia.clients.data.entitiesanderrors.GetSalonsDataResponse
import org.torvitia.clients.data.entitiesanderrors.ListResult
import org.torvitia.clients.data.entitiesanderrors.MakeRecordParams
import org.torvitia.clients.data.entitiesanderrors.MakeRecordResult
import org.torvitia.clients.data.entitiesanderrors.MoveRecordResponse
import org.torvitia.clients.data.entitiesanderrors.NotificationDetailsResponsePayload
import org.torvitia.clients.data.entitiesanderrors.NotificationItem
import org.torvitia.clients.data.entitiesanderrors.RecordCheckParams
import org.torvitia.clients.data.entitiesanderrors.RecordCheckResponse
import org.torvitia.clients.data.entitiesanderrors.ReservationEmployee
import org.torvitia.clients.data.entitiesanderrors.SalonListItem
import org.torvitia.clients.data.entitiesanderrors.SalonListSortBy
import org.torvitia.clients.data.entitiesanderrors.SelectedService
import org.torvitia.clients.data.entitiesanderrors.ServerResponse
import org.torvitia.clients.data.entitiesanderrors.TicketsListResponse
import org.torvitia.clients.shared.Utils

class RemoteRepository @Inject constructor(private val serviceGenerator: ServiceGenerator) {
    /**
     * Sent with every request in this class: as the "key" map entry, as a plain argument, or after
     * "Bearer " in getSalonsData and getEmployeeData.
     */
    private val key = "YOUR_API_KEY"

    //Auth
    fun postRequestSMSCode(phoneNumber: String): Single<ServerResponse> {
        return serviceGenerator.createService(ServicesRepository::class.java)
            .postSendSMSCode(mapOf("key" to key, "phone" to phoneNumber))
    }

    /**
     * Sends the phone number and SMS code together with the fixed os and app_id values; the two
     * optional arguments are added to the map only when they are given.
     */
    fun postAuthWithSMSCode(
        phoneNumber: String,
        smsCode: String,
        currentCode: Int?,
        currentCodes: List<String>?
    ): Single<ServerResponse> {
        val map = mutableMapOf(
            "key" to key,
            "phone" to phoneNumber,
            "sms_code" to smsCode,
            "os" to "android",
            "app_id" to "barbershop"
        )
        // A null currentCode leaves the current_code key out of the map entirely, rather than
        // sending an empty value.
        currentCode?.let {
            map["current_code"] = it.toString()
        }
        // The list goes out as one comma-joined string, e.g. listOf("a1", "b2") becomes "a1,b2";
        // an empty list still sends the key with an empty value, while null omits it.
        currentCodes?.let {
            map["codes"] = it.joinToString(",")
        }
        return serviceGenerator.createService(ServicesRepository::class.java)
            .postAuthData(map)
    }

    /**
     * The deviceID argument travels under the firebase_token parameter name, next to the session
     * token.
     */
    fun postSendToken(token: String, deviceID: String): Single<ServerResponse> {
        return serviceGenerator.createService(ServicesRepository::class.java)
            .postSendToken(
                mapOf(
                    "key" to key,
                    "token" to token,
                    "firebase_token" to deviceID,
                    "os" to "android"
                )
            )
    }

    /**
     * Fetches one page of the client's records for a salon; page and perPage are turned into
     * strings because every value in this map is a String.
     */
    fun postGetClientsRecords(
        token: String,
        salonCode: String,
        page: Int,
        perPage: Int
    ): Single<ClientRecordsResponse> {
        return serviceGenerator.createService(ServicesRepository::class.java)
            .postGetClientsRecords(
                mapOf(
                    "key" to key,
                    "token" to token,
                    "code" to salonCode,
                    "page" to page.toString(),
                    "per_page" to perPage.toString()
                )
            )
    }

    /**
     * salonCode and recordId may be null and go into the map unchanged, so the values of this map
     * are nullable, unlike most other calls here.
     */
    fun postGetOneRecord(
        token: String,
        salonCode: String?,
        recordId: String?
    ): Single<ClientOneRecordResponse> {
        return serviceGenerator.createService(ServicesRepository::class.java)
            .postGetOneRecord(
                mapOf(
                    "key" to key,
                    "token" to token,
                    "code" to salonCode,
                    "record_id" to recordId
                )
            )
    }

    /**
     * salonCodes is passed as one string and token may be null; the key is sent as "Bearer <key>"
     * rather than as a map entry.
     */
    fun getSalonsData(salonCodes: String, token: String?): Single<GetSalonsDataResponse> {
        return serviceGenerator.createService(ServicesRepository::class.java)
            .getSalonsData(salonCodes, token, "Bearer $key")
    }

    /**
     * Sends no session token, only the salon and employee ids plus the Bearer-prefixed key.
     */
    fun getEmployeeData(salonId: String, employeeId: String): Single<EmployeeDataResponse> {
        return serviceGenerator.createService(ServicesRepository::class.java)
            .getEmployeeData(salonId, employeeId, "Bearer $key")
    }

    /**
     * Moves an existing record to a new date and time; recordDate and recordTime are passed
     * through unchanged, so callers must already use the server's format.
     */
    fun postMoveClientRecord(
        token: String, salonCode: String,
        recordID: String, recordDate: String, recordTime: String
    ): Single<MoveRecordResponse> {
        return serviceGenerator.createService(ServicesRepository::class.java)
            .postMoveClientRecord(
                mapOf(
                    "key" to key,
                    "token" to token,
                    "code" to salonCode,
                    "record_id" to recordID,
                    "date" to recordDate,
                    "time" to recordTime
                )
            )
    }

    /**
     * Cancels a record by id and reuses MoveRecordResponse as its result type.
     */
    fun postCancelClientRecord(
        token: String, salonCode: String,
        recordID: String
    ): Single<MoveRecordResponse> {
        return serviceGenerator.createService(ServicesRepository::class.java)
            .postCancelClientRecord(
                mapOf(
                    "key" to key,
                    "token" to token,
                    "code" to salonCode,
                    "record_id" to recordID
                )
            )
    }

    /**
     * Discounts, certificates and tickets all send the same three-entry body of key, token and
     * salon code; only the endpoint and result type differ.
     */
    fun postGetClientDiscounts(token: String, salonCode: String): Single<DiscountsListResponse> {
        return serviceGenerator.createService(ServicesRepository::class.java)
            .postGetClientDiscounts(
                mapOf(
                    "key" to key,
                    "token" to token,
                    "code" to salonCode
                )
            )
    }

    fun postGetCertificates(token: String, salonCode: String): Single<CertificatesListResponse> {
        return serviceGenerator.createService(ServicesRepository::class.java)
            .postGetCertificates(
                mapOf(
                    "key" to key,
                    "token" to token,
                    "code" to salonCode
                )
            )
    }

    fun postGetTickets(token: String, salonCode: String): Single<TicketsListResponse> {
        return serviceGenerator.createService(ServicesRepository::class.java)
            .postGetTickets(
                mapOf(
                    "key" to key,
                    "token" to token,
                    "code" to salonCode
                )
            )
    }

    /**
     * Deposits and bonuses take identical paging arguments and both decode into
     * DepositesListResponse; only the called endpoint differs.
     */
    fun postGetDeposits(
        token: String, salonCode: String,
        pageNumber: Int, perPage: Int
    ): Single<DepositesListResponse> {
        return serviceGenerator.createService(ServicesRepository::class.java)
            .postGetDeposits(
                mapOf(
                    "key" to key,
                    "token" to token,
                    "code" to salonCode,
                    "page" to pageNumber.toString(),
                    "per_page" to perPage.toString()
                )
            )
    }

    fun postGetBonuses(
        token: String, salonCode: String,
        pageNumber: Int, perPage: Int
    ): Single<DepositesListResponse> {
        return serviceGenerator.createService(ServicesRepository::class.java)
            .postGetBonuses(
                mapOf(
                    "key" to key,
                    "token" to token,
                    "code" to salonCode,
                    "page" to pageNumber.toString(),
                    "per_page" to perPage.toString()
                )
            )
    }

    /**
     * Page size is fixed at 20 here, so callers choose only the page number.
     */
    fun getClientNotifications(
        token: String,
        code: String,
        page: Int
    ): Single<BaseResponse<ListResult<NotificationItem>>> {
        return serviceGenerator.createService(ServicesRepository::class.java)
            .getClientsNotifications(
                mapOf(
                    "key" to key,
                    "token" to token,
                    "code" to code,
                    "page" to page.toString(),
                    "per_page" to 20.toString()
                )
            )
    }

    /**
     * notificationId is sent as its decimal string inside the same key, token and code map.
     */
    fun getClientNotification(
        token: String,
        code: String,
        notificationId: Int
    ): Single<BaseResponse<NotificationDetailsResponsePayload>> {
        return serviceGenerator.createService(ServicesRepository::class.java)
            .getClientsNotification(
                mapOf(
                    "key" to key,
                    "token" to token,
                    "code" to code,
                    "notification_id" to notificationId.toString()
                )
            )
    }

    /**
     * Builds the services string and quantity map for the employee lookup. For services (id 5,
     * attribute 2, qty 3) and (id 7, attribute 0, qty 1) the string is "5;2,7;0" and the map is
     * {qty[5]=3, qty[7]=1}. If two entries share a serviceId, associate keeps the later quantity.
     * An empty list gives an empty services string and no qty entries.
     */
    fun getReservationEmployees(
        token: String,
        salonId: Int,
        cabinet: Int,
        services: List<SelectedService>
    ): Single<BaseResponse<List<ReservationEmployee>>> {
        return serviceGenerator.createService(ServicesRepository::class.java)
            .getEmployees(
                salonId,
                key,
                1,
                services.map {
                    "${it.serviceId};${it.attributeId}"
                }.let { TextUtils.join(",", it) },
                cabinet,
                services.associate {
                    "qty[${it.serviceId}]" to it.quantity.toString()
                }

            )
    }

    /**
     * Creates a booking from one map holding the common fields plus a qty entry per service. The
     * phone keeps only its digits, so "+1 (555) 010-2030" becomes "15550102030". Services are
     * encoded as "serviceId;attributeId" pairs joined by commas. Entries whose value is null are
     * dropped before sending, so no null value reaches the request.
     */
    fun makeRecord(makeRecordParams: MakeRecordParams): Single<BaseResponse<MakeRecordResult>> {
        val commonPart = hashMapOf(
            "eid" to makeRecordParams.eId.toString(),
            "date" to makeRecordParams.date,
            "time" to makeRecordParams.time,
            "duration" to makeRecordParams.duration.toString(),
            "name" to makeRecordParams.name,
            "phone" to makeRecordParams.phone.replace(Regex("\\D"), ""),
            "services" to makeRecordParams.services.map {
                "${it.serviceId};${it.attributeId}"
            }.let { TextUtils.join(",", it) },
            "email" to makeRecordParams.email,
            "comments" to makeRecordParams.comments,
            "cabinet_id" to makeRecordParams.cabinetId.toString()
        )
        // quantities go into the same map as the common fields
        commonPart
            .apply {
                // put overwrites on a repeated serviceId, so only the last quantity for that id is
                // sent; the qty[...] keys cannot clash with the common field names.
                makeRecordParams.services.forEach {
                    put("qty[${it.serviceId}]", it.quantity.toString())
                }
            }
        // salonId and key go as separate arguments, not inside the map.
        return serviceGenerator.createService(ServicesRepository::class.java)
            .makeRecord(
                makeRecordParams.salonId,
                key,
                commonPart.filterValues { it != null }
            )
    }

    /**
     * Builds the same map and qty entries as makeRecord, minus the name, phone, email and comments
     * fields, and returns the server's employee, duration and price as a RecordCheckResponse.
     */
    fun recordCheck(recordCheckParams: RecordCheckParams): Single<BaseResponse<RecordCheckResponse>> {
        val commonPart = hashMapOf(
            "eid" to recordCheckParams.eId.toString(),
            "date" to recordCheckParams.date,
            "time" to recordCheckParams.time,
            "duration" to recordCheckParams.duration.toString(),
            "services" to recordCheckParams.services.map {
                "${it.serviceId};${it.attributeId}"
            }.let { TextUtils.join(",", it) },
            "cabinet_id" to recordCheckParams.cabinetId.toString()
        )
        // quantities go into the same map as the common fields
        commonPart
            .apply {
                // As in makeRecord, a repeated serviceId keeps only its last quantity.
                recordCheckParams.services.forEach {
                    put("qty[${it.serviceId}]", it.quantity.toString())
                }
            }
        // salonId and key are passed outside the map, matching the makeRecord call.
        return serviceGenerator.createService(ServicesRepository::class.java)
            .recordCheck(
                recordCheckParams.salonId,
                key,
                commonPart
                    .filterValues { it != null }
            )
    }

    /**
     * sortBy is optional and only its serverValue is sent, which is null when no sort is chosen;
     * token, lat and lon may also be null. Utils.getRequestId() is called anew on every request
     * and its value is sent next to the key.
     */
    fun getSalonsList(city: String, token: String?, lat: Double?, lon: Double?, sortBy: SalonListSortBy?, codes: String): Single<BaseResponse<List<SalonListItem>>> {
        return serviceGenerator.createService(ServicesRepository::class.java)
            .getSalonsList(key, Utils.getRequestId(), city, token, lat, lon, sortBy?.serverValue, codes)
    }
}

/*
 * Checks each repository call against a MockWebServer. A test queues a canned JSON answer, makes
 * the call, then reads the single request the server received. It compares that request's path,
 * key, Authorization header and sorted form fields with what is expected. The shared fixtures,
 * services and record, feed the reservation, record and check tests. requestIds gathers every
 * request_id seen during one test, so the salonsList test can compare them.
 */
package org.torvitia.clients.data.remote

import io.reactivex.Single
import java.net.URLDecoder
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.torvitia.clients.data.entitiesanderrors.*
import retrofit2.HttpException

@RunWith(RobolectricTestRunner::class)
class RemoteRepositoryTest {
    private val server = MockWebServer()
    /**
     * The repository targets the mock server's root URL, so every call reaches the queued answers.
     */
    private val repository = RemoteRepository(ServiceGenerator(server.url("/").toString()))
    /** Service 5 comes twice: only its last qty, 4, is sent. */
    private val services = listOf(SelectedService(5, 2, 1), SelectedService(7, 0, 2), SelectedService(5, 3, 4))
    /**
     * The expected services fields after sorting: the services field keeps every pair in list
     * order as id;attributeId, while qty has one key per service id.
     */
    private val sentServices = "qty[5]=4&qty[7]=2&services=5;2,7;0,5;3"
    /**
     * The tests expect this phone to reach the server as digits only, 79001234, as the makeRecord
     * test shows.
     */
    private val record = MakeRecordParams(1, 2, "2026-12-20", "10:00", 60, services, 3, "Ann", "+7 (900) 12-34", "a@b.c", "hi")
    /**
     * JUnit makes a fresh instance per test, so this list starts empty in each test and grows
     * across calls within it.
     */
    private var requestIds = listOf<String>()

    @After
    fun stop() = server.shutdown()

    /** Answers [body] to the call; checks its path, key and fields, sorted and without the key; hands back what it read. */
    private fun <T> answer(body: String, path: String, sent: String, call: () -> Single<T>): T {
        // The answer must be queued before the call, because blockingGet waits for the reply.
        server.enqueue(MockResponse().setBody(body))
        return call().blockingGet().also {
            val request = server.takeRequest()
            // Decoding before splitting compares fields in plain form, e.g. qty[5]=4 rather than
            // its percent-encoded form, and sorting makes field order irrelevant. A GET has an
            // empty body, which yields one empty field and so matches a sent value of "".
            val fields = URLDecoder.decode(request.body.readUtf8(), "UTF-8").split("&").sorted().toMutableList()
            // request_id differs on every call, so it is collected here and then removed from the
            // comparison.
            requestIds = requestIds + fields.filter { it.startsWith("request_id=") }
            fields.removeAll(requestIds)
            assertEquals(path, request.path)
            // remove returns true only if the field was present, so a POST must carry
            // key=YOUR_API_KEY and a GET must not; removing it also keeps it out of sent.
            assertEquals(request.method == "POST", fields.remove("key=YOUR_API_KEY"))
            // A GET carries the key as a Bearer header instead, and a POST carries no
            // Authorization header at all.
            assertEquals(if (request.method == "GET") "Bearer YOUR_API_KEY" else null, request.getHeader("Authorization"))
            // The remaining fields must equal sent exactly, with nothing extra or missing.
            assertEquals(sent, fields.joinToString("&"))
        }
    }

    @Test
    fun requestSmsCode() = assertEquals(true,
        answer("""{"success":true}""", "/auth/sms-code", "phone=79001") { repository.postRequestSMSCode("79001") }.success)

    /**
     * The codes list is joined with commas, and current_code is sent as the number given.
     */
    @Test
    fun authWithSmsCode() = assertEquals("t1", answer("""{"token":"t1"}""", "/auth/login",
        "app_id=barbershop&codes=a,b&current_code=3&os=android&phone=79001&sms_code=1234") {
        repository.postAuthWithSMSCode("79001", "1234", 3, listOf("a", "b"))
    }.token)

    @Test
    fun sendToken() = assertEquals(true, answer("""{"success":true}""", "/client/push-token",
        "firebase_token=device&os=android&token=t1") { repository.postSendToken("t1", "device") }.success)

    @Test
    fun clientsRecords() {
        // One record comes back with total 3, so total is read on its own rather than from the
        // size of records.
        val answer = answer("""{"records":[{"id":7}],"total":3}""", "/client/records", "code=s1&page=2&per_page=1&token=t1") {
            repository.postGetClientsRecords("t1", "s1", 2, 1)
        }
        assertEquals(listOf(7, 3), listOf(answer.records!![0].id, answer.total))
    }

    @Test
    fun oneRecord() = assertEquals("10:00", answer("""{"id":7,"time":"10:00"}""", "/client/record",
        "code=s1&record_id=7&token=t1") { repository.postGetOneRecord("t1", "s1", "7") }.time)

    /**
     * A GET call with no body fields; the comma in codes is percent-encoded in the query.
     */
    @Test
    fun salonsData() = assertEquals(listOf("s1", "s2"), answer("""{"salons":[{"code":"s1"},{"code":"s2"}]}""",
        "/salons/data?codes=s1%2Cs2&token=t1", "") { repository.getSalonsData("s1,s2", "t1") }.salons!!.map { it.code })

    @Test
    fun employeeData() = assertEquals("Anna",
        answer("""{"id":2,"name":"Anna"}""", "/salons/1/employees/2", "") { repository.getEmployeeData("1", "2") }.name)

    @Test
    fun moveClientRecord() = assertEquals("12:00", answer("""{"record":{"time":"12:00"}}""", "/client/record/move",
        "code=s1&date=2026-12-21&record_id=7&time=12:00&token=t1") {
        repository.postMoveClientRecord("t1", "s1", "7", "2026-12-21", "12:00")
    }.record!!.time)

    @Test
    fun cancelClientRecord() = assertEquals("cancelled", answer("""{"record":{"status":"cancelled"}}""",
        "/client/record/cancel", "code=s1&record_id=7&token=t1") { repository.postCancelClientRecord("t1", "s1", "7") }
        .record!!.status)

    @Test
    fun clientDiscounts() = assertEquals(10, answer("""{"discounts":[{"percent":10}]}""", "/client/discounts",
        "code=s1&token=t1") { repository.postGetClientDiscounts("t1", "s1") }.discounts!![0].percent)

    @Test
    fun certificates() = assertEquals(500, answer("""{"certificates":[{"balance":500}]}""", "/client/certificates",
        "code=s1&token=t1") { repository.postGetCertificates("t1", "s1") }.certificates!![0].balance)

    @Test
    fun tickets() = assertEquals(4, answer("""{"tickets":[{"visits_left":4}]}""", "/client/tickets",
        "code=s1&token=t1") { repository.postGetTickets("t1", "s1") }.tickets!![0].visits_left)

    @Test
    fun deposits() = assertEquals(300, answer("""{"items":[{"amount":300}]}""", "/client/deposits",
        "code=s1&page=2&per_page=1&token=t1") { repository.postGetDeposits("t1", "s1", 2, 1) }.items!![0].amount)

    @Test
    fun bonuses() = assertEquals(2, answer("""{"items":[],"total":2}""", "/client/bonuses",
        "code=s1&page=1&per_page=5&token=t1") { repository.postGetBonuses("t1", "s1", 1, 5) }.total)

    @Test
    fun clientNotifications() = assertEquals("Booked", answer("""{"payload":{"items":[{"text":"Booked"}]}}""",
        "/client/notifications", "code=s1&page=3&per_page=20&token=t1") { repository.getClientNotifications("t1", "s1", 3) }
        .payload!!.items!![0].text)

    @Test
    fun clientNotification() = assertEquals(7, answer("""{"payload":{"record":{"id":7}}}""", "/client/notification",
        "code=s1&notification_id=4&token=t1") { repository.getClientNotification("t1", "s1", 4) }.payload!!.record!!.id)

    /**
     * No token field is expected here; cabinet_id and online=1 are sent alongside the services
     * fields.
     */
    @Test
    fun reservationEmployees() = assertEquals("Anna", answer("""{"payload":[{"name":"Anna"}]}""", "/salons/1/employees",
        "cabinet_id=3&online=1&$sentServices") { repository.getReservationEmployees("t1", 1, 3, services) }.payload!![0].name)

    /**
     * The phone +7 (900) 12-34 arrives as 79001234, and eid carries the employee id, 2.
     */
    @Test
    fun makeRecord() = assertEquals(7, answer("""{"payload":{"record_id":7}}""", "/salons/1/records",
        "cabinet_id=3&comments=hi&date=2026-12-20&duration=60&eid=2&email=a@b.c&name=Ann&phone=79001234&$sentServices&time=10:00") {
        repository.makeRecord(record)
    }.payload!!.record_id)

    @Test
    fun recordCheck() = assertEquals(900, answer("""{"payload":{"record_price":900}}""", "/salons/1/records/check",
        "cabinet_id=3&date=2026-12-20&duration=60&eid=2&$sentServices&time=10:00") {
        repository.recordCheck(RecordCheckParams(1, 2, "2026-12-20", "10:00", 60, services, 3))
    }.payload!!.record_price)

    @Test
    fun salonsList() {
        // Wrapped in a lambda so that the same call, with the same expectations, can run twice.
        val list = {
            answer("""{"payload":[{"code":"s2"},{"code":"s1"}]}""", "/salons/list",
                "city=Riga&codes=s1&lat=56.9&lon=24.1&sort_by=distance&token=t1") {
                repository.getSalonsList("Riga", "t1", 56.9, 24.1, SalonListSortBy.DISTANCE, "s1")
            }
        }
        // The server's order, s2 then s1, comes back unchanged.
        assertEquals(listOf("s2", "s1"), list().payload!!.map { it.code })
        list()
        // Each call must carry its own request_id.
        assertNotEquals(requestIds[0], requestIds[1])
    }

    /**
     * A null optional argument drops its field entirely, while an empty codes list or string still
     * sends codes with no value.
     */
    @Test
    fun optionalFieldsAreLeftOutWhenNullAndEmptyCodesSent() {
        answer("{}", "/auth/login", "app_id=barbershop&os=android&phone=1&sms_code=2") {
            repository.postAuthWithSMSCode("1", "2", null, null)
        }
        answer("{}", "/auth/login", "app_id=barbershop&codes=&os=android&phone=1&sms_code=2") {
            repository.postAuthWithSMSCode("1", "2", null, emptyList())
        }
        answer("{}", "/salons/1/records", "cabinet_id=3&date=2026-12-20&duration=60&eid=2&phone=79001234&$sentServices&time=10:00") {
            repository.makeRecord(record.copy(name = null, email = null, comments = null))
        }
        answer("{}", "/salons/list", "city=Riga&codes=") { repository.getSalonsList("Riga", null, null, null, null, "") }
    }

    @Test
    fun errorAnswerReachesTheCaller() {
        // There is no takeRequest here; only the error that reaches the Single is checked.
        server.enqueue(MockResponse().setResponseCode(400).setBody("""{"error":"wrong code"}"""))
        // test() subscribes at once, and the 400 answer must arrive as an HttpException with that
        // code rather than as a parsed body.
        repository.postAuthWithSMSCode("1", "0000", null, null).test().assertError { it is HttpException && it.code() == 400 }
    }
}

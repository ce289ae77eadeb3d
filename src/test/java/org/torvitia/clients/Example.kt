/*
 * Runs one booking session against a live server and blocks on each Single in turn. The SMS code
 * must be requested before the sign-in call. The token from sign-in then feeds the salon list and
 * the record list. Any failed call or missing field throws and ends the run.
 */
package org.torvitia.clients

import org.torvitia.clients.data.entitiesanderrors.*
import org.torvitia.clients.data.remote.*

/** A caller's run against the server at args[0]: signs in with the SMS code typed in, books a record, lists records. */
fun main(args: Array<String>) {
    val repository = RemoteRepository(ServiceGenerator(args[0]))
    val phone = "+371 2000 0001"
    repository.postRequestSMSCode(phone).blockingGet()
    print("SMS code: ")
    val token = repository.postAuthWithSMSCode(phone, readln(), null, null).blockingGet().token!!
    val salons = repository.getSalonsList("Riga", token, 56.95, 24.1, SalonListSortBy.DISTANCE, "").blockingGet()
    salons.payload!!.forEach { println("${it.name}: ${it.distance} km") }
    // This is the first salon of the list requested with distance sorting; an empty list throws
    // here.
    val salon = salons.payload!![0]
    val record = MakeRecordParams(salon.id!!, 2, "2026-12-20", "10:00", 30, listOf(SelectedService(5, 0, 1)), 0, "Ann", phone, null, null)
    println("Booked record " + repository.makeRecord(record).blockingGet().payload!!.record_id)
    repository.postGetClientsRecords(token, salon.code!!, 1, 20).blockingGet().records!!
        .forEach { println("Record ${it.id}: ${it.date} ${it.time}, ${it.duration} min, ${it.price}") }
}

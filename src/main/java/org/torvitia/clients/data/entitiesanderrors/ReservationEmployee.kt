/*
 * An employee that salons/{salonId}/employees lists under payload, with only id and name.
 */
package org.torvitia.clients.data.entitiesanderrors

class ReservationEmployee(val id: Int?, val name: String?)

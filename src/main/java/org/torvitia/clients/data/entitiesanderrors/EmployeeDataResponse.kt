/*
 * One employee of a salon with a list of service ids, from
 * salons/{salonId}/employees/{employeeId}.
 */
package org.torvitia.clients.data.entitiesanderrors

class EmployeeDataResponse(val id: Int?, val name: String?, val services: List<Int>?)

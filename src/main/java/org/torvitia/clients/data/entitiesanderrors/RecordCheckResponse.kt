/*
 * Holds the server's answer to a record check; every field is nullable, so a value the server
 * leaves out reads as null.
 */
package org.torvitia.clients.data.entitiesanderrors

class RecordCheckResponse(val employee_id: Int?,
                          val employee_name: String?,
                          val record_duration: Int?,
                          val record_price: Int?)

package org.torvitia.clients.data.entitiesanderrors

/** One record of the client; status is "booked" or "cancelled". */
class ClientOneRecordResponse(val id: Int?,
                              val salon_code: String?,
                              val employee_id: Int?,
                              val date: String?,
                              val time: String?,
                              val duration: Int?,
                              val price: Int?,
                              val services: String?,
                              val status: String?)

/*
 * The new record's id, which salons/{salonId}/records wraps in BaseResponse.payload.
 */
package org.torvitia.clients.data.entitiesanderrors

class MakeRecordResult(val record_id: Int?)

/*
 * Makes request_id values, a fresh random UUID string on each call.
 */
package org.torvitia.clients.shared

import java.util.UUID

object Utils {
    /** A new id for each request. */
    fun getRequestId(): String = UUID.randomUUID().toString()
}

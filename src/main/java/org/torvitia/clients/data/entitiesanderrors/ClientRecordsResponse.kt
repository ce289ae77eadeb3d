/*
 * A page of the client's records, as answered by client/records.
 */
package org.torvitia.clients.data.entitiesanderrors

class ClientRecordsResponse(val records: List<ClientOneRecordResponse>?, val total: Int?)

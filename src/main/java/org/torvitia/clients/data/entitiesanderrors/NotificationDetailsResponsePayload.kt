/*
 * One notification's text together with a full record, from client/notification under payload.
 */
package org.torvitia.clients.data.entitiesanderrors

class NotificationDetailsResponsePayload(val id: Int?, val text: String?, val record: ClientOneRecordResponse?)

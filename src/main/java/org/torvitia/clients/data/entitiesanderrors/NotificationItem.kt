/*
 * One entry of a client/notifications page, with its id, text and date.
 */
package org.torvitia.clients.data.entitiesanderrors

class NotificationItem(val id: Int?, val text: String?, val date: String?)

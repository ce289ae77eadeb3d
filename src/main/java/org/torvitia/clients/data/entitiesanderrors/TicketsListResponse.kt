/*
 * The client's tickets by name and visits left, as client/tickets answers them.
 */
package org.torvitia.clients.data.entitiesanderrors

class TicketsListResponse(val tickets: List<Item>?) {
    class Item(val name: String?, val visits_left: Int?)
}

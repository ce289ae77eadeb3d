/*
 * The client's discounts by name and percent, as client/discounts answers them.
 */
package org.torvitia.clients.data.entitiesanderrors

class DiscountsListResponse(val discounts: List<Item>?) {
    class Item(val name: String?, val percent: Int?)
}

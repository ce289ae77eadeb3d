/*
 * Sort order for the salon list; serverValue is the text sent as sort_by, e.g. DISTANCE sends
 * "distance".
 */
package org.torvitia.clients.data.entitiesanderrors

enum class SalonListSortBy(val serverValue: String) {
    NAME("name"),
    DISTANCE("distance")
}

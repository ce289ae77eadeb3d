/*
 * Answers from both client/deposits and client/bonuses are parsed into this one shape.
 */
package org.torvitia.clients.data.entitiesanderrors

/** One page of deposit or bonus entries. */
class DepositesListResponse(val items: List<Item>?, val total: Int?) {
    class Item(val date: String?, val amount: Int?, val comment: String?)
}

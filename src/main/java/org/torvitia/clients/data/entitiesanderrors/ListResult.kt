package org.torvitia.clients.data.entitiesanderrors

/** One page of a list, and how many items the whole list has. */
class ListResult<T>(val items: List<T>?, val total: Int?)

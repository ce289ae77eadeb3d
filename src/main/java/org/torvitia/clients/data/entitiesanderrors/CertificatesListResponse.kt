/*
 * Lists the client's certificates by number and balance, as client/certificates answers them.
 */
package org.torvitia.clients.data.entitiesanderrors

class CertificatesListResponse(val certificates: List<Item>?) {
    class Item(val number: String?, val balance: Int?)
}

/*
 * Holds a mutable integer state and an optional nested DetailInfo that carries nullable text.
 */
package app.status

class DetailStatus {
    var state: Int = 0
    var detail: DetailInfo? = null

    class DetailInfo {
        var text: String? = null
    }
}

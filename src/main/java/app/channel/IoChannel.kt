/*
 * A TaskRecord tagged "io" with mutable token and label, both empty by default.
 */
package app.channel

import app.devicestats.TaskRecord

class IoChannel : TaskRecord("io") {
    var token: String = ""
    var label: String = ""
}

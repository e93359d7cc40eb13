/*
 * A TaskRecord tagged "sqlite" that adds path and secret strings.
 */
package app.storage2

import app.devicestats.TaskRecord

class SqliteStorage : TaskRecord("sqlite") {
    var path: String = ""
    var secret: String = ""

}

/*
 * Task record under the key "memory_ceiling" carrying mutable memory limits, a threshold, labels
 * and an upload mode, all starting at zero or empty.
 */
package app.memory

import app.devicestats.TaskRecord

class MemoryCeilingConfig : TaskRecord("memory_ceiling") {
    var level = 0
    var javaHeapLimit = 0L
    var nativeHeapLimit = 0L
    var totalLimit = 0L
    var threshold = 0.0
    var tag = ""
    var detail = ""
    var uploadMode = 0
}

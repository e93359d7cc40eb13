/*
 * Holds one detected memory leak's counts, score and location as a "memory_leak" task record.
 */
package app.elbelia

import app.devicestats.TaskRecord

class MemoryLeakEvent : TaskRecord("memory_leak") {
    var leakCount: Long = 0
    var retainedBytes: Long = 0
    var leakScore: Double = 0.0
    var className: String = ""
    var fieldName: String = ""
    var leakPath: String = ""
}

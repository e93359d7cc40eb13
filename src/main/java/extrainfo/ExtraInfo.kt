package extrainfo

/**
 * The extra entries of a crash record: each String entry is one thread's JSON (ThreadInfo), read
 * by the crash report; other entries are skipped there.
 */
class ExtraInfo : ArrayList<Any?>()

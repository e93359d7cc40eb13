package stacktrace

// Splits a trace line into the text from index 18 up to the last '}' and the text after it.
// The second part is left out when the first one starts with the ActivityThread handler.
fun String.parseTraceLine(): Pair<String?, String?> {
    var idx = lastIndexOf('}')
    var action: String? = null
    if (idx > 18) {
        // The range is inclusive, so action keeps the closing '}' as its last character.
        action = slice(18..idx)
    }

    var method: String? = null
    // The method is taken only when at least two characters follow '}', skipping '}' and one
    // separator.
    if (length - 2 > idx && action?.startsWith("Handler (android.app.ActivityThread\$H)") != true) {
        method = slice(idx + 2..length - 1)
    }
    return Pair(action, method)
}

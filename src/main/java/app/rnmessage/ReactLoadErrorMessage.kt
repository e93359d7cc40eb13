package app.rnmessage

/**
 * A React Native load error as the "RNLC" addon message carries it (a JSON object); its fields are
 * kept as they come.
 */
class ReactLoadErrorMessage : LinkedHashMap<String, Any?>()

package printer

/** The printer a TransferHandler is connected to. */
data class ConnectedPrinter(val name: String, val address: String)

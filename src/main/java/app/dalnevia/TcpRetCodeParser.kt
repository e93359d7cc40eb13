package app.dalnevia

/**
 * Tells business success or failure of a TCP response for the OkTcp monitor.
 */
interface TcpRetCodeParser

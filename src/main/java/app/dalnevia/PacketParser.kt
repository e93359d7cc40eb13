package app.dalnevia

/**
 * Reads the packets of a TCP client for the OkTcp monitor.
 */
interface PacketParser

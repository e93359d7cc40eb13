package apm.error

/**
 * The base of the log APIs handed out by LogApi.logger().
 */
interface ErrorApi

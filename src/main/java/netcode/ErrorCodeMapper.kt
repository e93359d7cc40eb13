/*
 * Turns network exceptions into numeric error codes for reports. errorCodeOf checks the
 * exception's type from specific subclasses to general ones, covering java.net, OkHttp HTTP/2 and
 * SSL exceptions, and returns 16 for any type it does not match. errorCodeToString gives the same
 * code as a decimal string.
 */
package netcode

import java.net.BindException
import java.net.ConnectException
import java.net.HttpRetryException
import java.net.NoRouteToHostException
import java.net.PortUnreachableException
import java.net.ProtocolException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.net.UnknownServiceException

import javax.net.ssl.SSLException
import javax.net.ssl.SSLHandshakeException
import javax.net.ssl.SSLKeyException
import javax.net.ssl.SSLProtocolException

import okhttp3.internal.http2.ConnectionShutdownException
import okhttp3.internal.http2.StreamResetException

object ErrorCodeMapper {
  /**
   * Only the first matching branch counts, so a subclass placed below its parent would never be
   * reached; for example, ConnectException sits above SocketException so that it gives 1 instead
   * of 6.
   */
  fun Exception.errorCodeOf(): Int {
    // Subclasses are matched before SocketException and SSLException
    return when (this) {
      is BindException                 -> 17
      is ConnectException              -> 1
      is NoRouteToHostException        -> 3
      is PortUnreachableException      -> 4
      is SocketException               -> 6
      is HttpRetryException            -> 2
      is ProtocolException             -> 5
      is SocketTimeoutException        -> 7
      is UnknownHostException          -> 8
      is UnknownServiceException       -> 9
      is ConnectionShutdownException   -> 14
      is StreamResetException          -> 15
      is SSLHandshakeException         -> 11
      is SSLKeyException               -> 13
      is SSLProtocolException          -> 12
      is SSLException                  -> 10
      else                             -> 16
    }
  }

  /**
   * JvmStatic lets Java call ErrorCodeMapper.errorCodeToString(e) directly, since Java cannot use
   * the extension-receiver form of errorCodeOf.
   */
  @JvmStatic
  fun errorCodeToString(exception: Exception): String {
    // For example, an UnknownHostException gives "8", and an IllegalStateException falls to else
    // and gives "16".
    return exception.errorCodeOf().toString()
  }
}

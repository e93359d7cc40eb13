/* Stand-in for AgentWeb's DefaultWebClient (com.just.agentweb, not served by Maven Central): only the
 * OpenOtherPageWays values that AbsWebviewActivity names. */
package com.just.agentweb;

public class DefaultWebClient {

    public enum OpenOtherPageWays {
        ASK
    }
}

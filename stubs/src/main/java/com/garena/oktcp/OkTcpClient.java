/*
 * STAND-IN for the outside OkTcp library: the client and the builder that the APM's OkTcp hooks
 * receive and hand back. Members: only those the code calls.
 */
package com.garena.oktcp;

public class OkTcpClient {
    public static class Builder {
    }
}

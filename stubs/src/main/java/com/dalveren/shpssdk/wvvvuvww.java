// Stand-in for the risk SDK's service class, which is not in the first commit; the SDK reads only
// its simple name, to tell whether it runs in the service's process.
package com.dalveren.shpssdk;

public final class wvvvuvww {
    private wvvvuvww() {
    }
}

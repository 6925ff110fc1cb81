/* Stand-in server paths of the pay area; see StandInServer. */
package com.welvaren.stub.server;

final class PayRoutes {
    private PayRoutes() {
    }

    static void register(StandInServer s) {
    }
}

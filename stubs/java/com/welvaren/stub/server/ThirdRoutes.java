/* Stand-in server paths of the third area; see StandInServer. */
package com.welvaren.stub.server;

final class ThirdRoutes {
    private ThirdRoutes() {
    }

    static void register(StandInServer s) {
    }
}

/* Stand-in server paths of the init area; see StandInServer. */
package com.welvaren.stub.server;

final class InitRoutes {
    private InitRoutes() {
    }

    static void register(StandInServer s) {
    }
}

/* Stand-in server paths of the login area; see StandInServer. */
package com.welvaren.stub.server;

final class LoginRoutes {
    private LoginRoutes() {
    }

    static void register(StandInServer s) {
    }
}

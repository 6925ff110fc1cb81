/* Stand-in server paths of the extension area; see StandInServer. */
package com.welvaren.stub.server;

final class ExtensionRoutes {
    private ExtensionRoutes() {
    }

    static void register(StandInServer s) {
    }
}

/* Stand-in server paths of the event area; see StandInServer. */
package com.welvaren.stub.server;

final class EventRoutes {
    private EventRoutes() {
    }

    static void register(StandInServer s) {
    }
}

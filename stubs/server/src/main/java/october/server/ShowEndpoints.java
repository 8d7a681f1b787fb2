// Part of the server replacement: the endpoints of the show feed and messages.
package october.server;

final class ShowEndpoints {

    private ShowEndpoints() {
    }

    static void register(Server s) {
    }
}

// Part of the server replacement: the endpoints of organisations and rankings.
package october.server;

final class GroupEndpoints {

    private GroupEndpoints() {
    }

    static void register(Server s) {
    }
}

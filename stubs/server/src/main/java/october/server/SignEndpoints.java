// Part of the server replacement: the endpoints of card activities: sign in and out, hours, map.
package october.server;

final class SignEndpoints {

    private SignEndpoints() {
    }

    static void register(Server s) {
    }
}

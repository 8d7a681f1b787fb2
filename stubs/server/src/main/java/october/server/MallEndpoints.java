// Part of the server replacement: the endpoints of medals, follows, feedback, points and the mall.
package october.server;

final class MallEndpoints {

    private MallEndpoints() {
    }

    static void register(Server s) {
    }
}

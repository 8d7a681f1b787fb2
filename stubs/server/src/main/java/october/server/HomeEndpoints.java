// Part of the server replacement: the endpoints of home tab, areas, search, news and articles, boutique, shop.
package october.server;

final class HomeEndpoints {

    private HomeEndpoints() {
    }

    static void register(Server s) {
    }
}

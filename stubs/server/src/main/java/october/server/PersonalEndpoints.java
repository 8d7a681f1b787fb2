// Part of the server replacement: the endpoints of the personal centre: profile, real name, cards, hours.
package october.server;

final class PersonalEndpoints {

    private PersonalEndpoints() {
    }

    static void register(Server s) {
    }
}

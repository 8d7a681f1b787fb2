// Part of the server replacement: the endpoints of activities: lists, detail, sign-up, comments, reports.
package october.server;

final class ActivityEndpoints {

    private ActivityEndpoints() {
    }

    static void register(Server s) {
    }
}

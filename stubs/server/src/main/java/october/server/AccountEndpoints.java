// Part of the server replacement: the endpoints of accounts: register, login, password, security, settings.
package october.server;

final class AccountEndpoints {

    private AccountEndpoints() {
    }

    static void register(Server s) {
    }
}

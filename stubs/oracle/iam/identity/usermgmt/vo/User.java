// Stand-in for the identity-manager user.
package oracle.iam.identity.usermgmt.vo;

public class User {
    private final String login;

    public User(String login) {
        this.login = login;
    }

    public String getLogin() { return login; }
}

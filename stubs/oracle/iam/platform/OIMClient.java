// Stand-in for the identity-manager client: keeps the naming environment, signs in and out without opening a
// connection and hands back the stand-in services.
package oracle.iam.platform;

import java.util.Hashtable;

import javax.security.auth.login.LoginException;

public class OIMClient {
    private final Hashtable env;

    public OIMClient(Hashtable env) {
        this.env = env;
    }

    public void login(String user, String password) throws LoginException {
        if (user == null || user.isEmpty())
            throw new LoginException("no user name");
        System.out.println("login " + user + " " + env.get("java.naming.factory.initial") + " " + env.get("java.naming.provider.url"));
    }

    public Object getService(Class<?> service) throws ReflectiveOperationException {
        return service.getDeclaredConstructor().newInstance();
    }

    public void logout() {
        System.out.println("logout");
    }
}

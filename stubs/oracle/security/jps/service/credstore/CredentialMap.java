// Stand-in for one map of the credential store.
package oracle.security.jps.service.credstore;

import java.util.Properties;

/**
 * Serves a password credential from the loaded properties entry map.key, split into user name and
 * password, unlike the platform's configured credential store.
 */
public class CredentialMap {
    private final String name;
    private final Properties entries;

    CredentialMap(String name, Properties entries) {
        this.name = name;
        this.entries = entries;
    }

    public Credential getCredential(String key) {
        String entry = entries.getProperty(name + "." + key);
        if (entry == null)
            return null;
        String[] userAndPassword = entry.split(",", 2);
        return new PasswordCredential(userAndPassword[0], userAndPassword[1].toCharArray());
    }
}

// Stand-in for the platform credential store: reads stubs/credstore.properties, or the file that the system property
// stub.credstore names, where each line map.key=user name,password holds one password credential.
package oracle.security.jps.service.credstore;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

public class CredentialStore {
    public CredentialMap getCredentialMap(String name) throws IOException {
        Properties entries = new Properties();
        try (Reader in = Files.newBufferedReader(Path.of(System.getProperty("stub.credstore", "stubs/credstore.properties")))) {
            entries.load(in);
        }
        if (entries.stringPropertyNames().stream().noneMatch(key -> key.startsWith(name + ".")))
            return null;
        return new CredentialMap(name, entries);
    }
}

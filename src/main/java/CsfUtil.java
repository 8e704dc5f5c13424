/*
 * Reads one credential, keyed by ADMIN_USER in the CREDENTIAL_MAP map of the given store, inside
 * AccessController.doPrivileged. The result comes back through a field, not through the action's
 * return value.
 */
import java.security.AccessController;
import java.security.PrivilegedAction;

import oracle.security.jps.service.credstore.Credential;
import oracle.security.jps.service.credstore.CredentialMap;
import oracle.security.jps.service.credstore.CredentialStore;

public class CsfUtil {

    final CredentialStore store;
    public static final String CREDENTIAL_MAP ="oim";
    public static final String ADMIN_USER="sysadmin";
    public static final String STATUS="Completed";
    public CsfUtil(CredentialStore store){
      this.store = store;
    }

    /**
     * Written by doOperation and read by doPrivilegedCredOperation; on a new instance it stays
     * null when the lookup fails.
     */
    Credential credential = null;

    public void doOperation(){
      try{
        CredentialMap credentialMap = store.getCredentialMap(CREDENTIAL_MAP);
        credential = credentialMap.getCredential(ADMIN_USER);
      }catch(Exception e){
        System.out.println("Error fetching credentials from jps store "+e.getMessage());
        e.printStackTrace();
      }
    }

    public Credential doPrivilegedCredOperation(){
      AccessController.doPrivileged(new PrivilegedAction<String>() {
          public String run() {
            doOperation();
            return STATUS;
          }
        });
        return credential;
      }
}

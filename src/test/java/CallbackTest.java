/*
 * Runs the callbacks end to end by calling Engine.main on task files under example and capturing
 * everything printed to System.out, then checking the login, service-call and logout lines that
 * the printing service classes write. The relative paths mean the tests must run from the project
 * root. Tests that redirect the credential store set the stub.credstore system property and clear
 * it in finally, so later tests read the default store. System.out and system properties are
 * global, so the tests share this state while they run.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;

import oracle.bpel.services.workflow.task.model.Task;
import oracle.security.jps.JpsContextFactory;
import oracle.security.jps.service.credstore.CredentialStore;
import oracle.security.jps.service.credstore.PasswordCredential;

import org.junit.Test;
import org.xml.sax.InputSource;

public class CallbackTest {

    /**
     * (?s) lets .* cross line breaks, so matches() checks the whole output for any of the three
     * service calls; \b means "subtaskExpire 1 K" would not match, but "login x\ntaskExpire 1 K\n"
     * would.
     */
    private static final String SERVER_CALL = "(?s).*\\btask(Expire|Proxy|Reassign) .*";

    /**
     * Unlike Runnable, run may throw checked exceptions, which Engine.main and the callbacks
     * declare.
     */
    interface Job {
        void run() throws Exception;
    }

    /**
     * System.out is restored in finally even if the job throws, but in that case the captured text
     * is lost with the exception.
     */
    private static String output(Job job) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true));
        try {
            job.run();
        } finally {
            System.setOut(out);
        }
        return buffer.toString();
    }

    private static String fire(String callback, String event, String taskFile) throws Exception {
        return output(() -> Engine.main(new String[] {callback, event, "example/" + taskFile}));
    }

    @Test
    public void assignmentPrintsAssigneesAndFoundLogins() throws Exception {
        String out = fire("AssignTaskCallback", "assigned", "assigned.xml");
        // For each assignee in file order, the output is expected to show its id, its display name
        // and the task key, each on its own line.
        assertTrue(out.contains("\njdoe\nJohn Doe\nCERT-101\nasmith\nAnna Smith\nCERT-101\n"));
        // The output is expected to end with the logins found by the user search, one per line,
        // and then logout.
        assertTrue(out.endsWith("\nxelsysadm\njdoe\nasmith\nlogout\n"));
        Path store = Files.createTempFile("credstore", ".properties");
        // The entry follows the store's map.key=user name,password form, so the callback should
        // sign in as certadmin instead of the default user.
        Files.writeString(store, "oim.sysadmin=certadmin,Secret9\n");
        System.setProperty("stub.credstore", store.toString());
        try {
            assertTrue(fire("AssignTaskCallback", "assigned", "assigned.xml").contains("\nlogin certadmin "));
        } finally {
            System.clearProperty("stub.credstore");
        }
    }

    @Test
    public void expiryTellsServerOnlyForExpiredTask() throws Exception {
        String out = fire("UpdateTaskCallback", "completed", "expired.xml");
        assertTrue(out.contains("login xelsysadm weblogic.jndi.WLInitialContextFactory t3://localhost:8003/oim\n"));
        assertTrue(out.contains("taskExpire 102 CERT-102\n"));
        // A completed task that is not expired prints nothing at all, not even a login.
        assertEquals("", fire("UpdateTaskCallback", "completed", "assigned.xml"));
    }

    @Test
    public void delegationAndEscalationTellServerOtherSubstatesDoNot() throws Exception {
        String out = fire("UpdateTaskCallback", "updated", "delegated.xml");
        // A corbaloc:iiop URL is expected to select the WebSphere naming factory, where the t3 URL
        // above selects the WebLogic one.
        assertTrue(out.contains("login xelsysadm com.ibm.websphere.naming.WsnInitialContextFactory corbaloc:iiop:localhost:2809\n"));
        // The arguments are the certification id, task key, new reviewer, original reviewer and
        // task state.
        assertTrue(out.contains("taskProxy 103 CERT-103 asmith jdoe ASSIGNED\n"));
        assertTrue(fire("UpdateTaskCallback", "updated", "escalated.xml").contains("taskReassign 104 CERT-104 xelsysadm\n"));
        // An assigned task with no delegation or escalation still signs in and out, but it makes
        // no service call.
        out = fire("UpdateTaskCallback", "updated", "assigned.xml");
        assertFalse(out.matches(SERVER_CALL));
        assertTrue(out.endsWith("\nlogout\n"));
    }

    @Test
    public void noUrlOrOtherProtocolGetsNoClient() throws Exception {
        String out = fire("UpdateTaskCallback", "completed", "nourl.xml");
        assertTrue(out.contains("Error getting oimclient"));
        assertFalse(out.matches(SERVER_CALL));
        // A task built inline with an http URL checks that an unsupported protocol gets no client,
        // the same as a missing URL.
        Task task = Engine.task(new InputSource(new StringReader("<task key='K' state='ASSIGNED' substate='DELEGATED'><assignee id='a'/>"
                + "<payload><certificationId>1</certificationId><url>http://localhost:8003/oim</url></payload></task>")));
        // Calls the callback directly, without Engine, to use the inline task.
        out = output(() -> new UpdateTaskCallback().onTaskUpdated(task, null, null));
        assertTrue(out.contains("Error getting oimclient"));
        assertFalse(out.matches(SERVER_CALL));
    }

    @Test
    public void credentialComesFromStoreAndFailingStoreGivesNull() throws Exception {
        CredentialStore store = (CredentialStore) JpsContextFactory.getContextFactory().getContext().getServiceInstance(CredentialStore.class);
        // With the default store, the credential comes back as a PasswordCredential with the
        // default administrator's name and password.
        PasswordCredential credential = (PasswordCredential) new CsfUtil(store).doPrivilegedCredOperation();
        assertEquals("xelsysadm", credential.getName());
        assertArrayEquals("Welcome1".toCharArray(), credential.getPassword());
        // A store file that does not exist makes the operation return null instead of throwing.
        System.setProperty("stub.credstore", "missing.properties");
        try {
            assertNull(new CsfUtil(store).doPrivilegedCredOperation());
        } finally {
            System.clearProperty("stub.credstore");
        }
    }
}

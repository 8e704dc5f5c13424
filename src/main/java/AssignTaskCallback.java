/*
 * Handles the assignment event of a workflow routing slip. It prints the task's assignees and
 * identification key, then reads a password credential from the JPS credential store through
 * CsfUtil. It logs an OIMClient in with that credential and prints the login of each user found by
 * a first-name search. Any exception is caught and printed, and the client, if it was created, is
 * logged out in the finally block; the other callback methods have empty bodies.
 */
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

import oracle.bpel.services.workflow.task.IRoutingSlipCallback;
import oracle.bpel.services.workflow.task.model.IdentityType;
import oracle.bpel.services.workflow.task.model.Task;
import oracle.iam.identity.usermgmt.api.UserManager;
import oracle.iam.identity.usermgmt.vo.User;
import oracle.iam.platform.OIMClient;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.security.jps.JpsContext;
import oracle.security.jps.JpsContextFactory;
import oracle.security.jps.service.credstore.CredentialStore;
import oracle.security.jps.service.credstore.PasswordCredential;

public class AssignTaskCallback implements IRoutingSlipCallback {

    @Override
    public void onTaskAssigned(Task task, String slipId, String stage, String comment) {

        // Declared outside the try so the finally block can reach it; it stays null if anything
        // fails before construction, and then logout is skipped.
        OIMClient client = null;
        try {
            System.out.println("Task is assigned ");

            System.out.println("************************* RESULT  **********");
            System.out.println("Assignees "+task.getSystemAttributes().getAssignees());
            System.out.println("************************* RESULT  **********");

            List<IdentityType> assignees = task.getSystemAttributes().getAssignees();

            // Each assignee's id and display name is printed, followed by the same task key on
            // every pass.
            for(IdentityType assignee : assignees){
                System.out.println(assignee.getId());
                System.out.println(assignee.getDisplayName());

                System.out.println(task.getIdentificationKey());

            }

            JpsContext ctx = JpsContextFactory.getContextFactory().getContext();
            CredentialStore cs = (CredentialStore)ctx.getServiceInstance(CredentialStore.class);
            // CsfUtil performs the lookup in a privileged block and returns the stored credential;
            // the cast throws, and is caught below, if the entry is another credential type.
            PasswordCredential credential = (PasswordCredential)new CsfUtil(cs).doPrivilegedCredOperation();
            String oimUserName = credential.getName();
            String oimPassword = new String(credential.getPassword());
            String oimURL = "t3://oim-host.example:8003/oim";
            String oimInitialContextFactory = "weblogic.jndi.WLInitialContextFactory";

            Hashtable env = new Hashtable();

            env.put("java.naming.factory.initial", oimInitialContextFactory);
            env.put("java.naming.provider.url", oimURL);

            // The JNDI environment supplies the initial context factory and provider URL; login
            // has to succeed before getService is used.
            client = new OIMClient(env);
            client.login(oimUserName, oimPassword);
            UserManager userManager =
                (UserManager)client.getService(UserManager.class);

            // the attributes to get in the response
            Set<String> attributes = new HashSet<String>();
            attributes.add(USER_LOGIN);

    // the search criteria:

            SearchCriteria searchCriteria =
                new SearchCriteria(FIRST_NAME, "*", SearchCriteria.Operator.EQUAL);

            // Only the login attribute was requested, so only getLogin is read from each result.
            List<User> users = userManager.search(searchCriteria, attributes, null);
            for(User user: users) {
                // show the value of the login attribute of all the found users:
                System.out.println(user.getLogin());
            }

        }catch(Exception e){
            System.out.println("Error Occured "+e.getMessage());
        }finally{
            if(client != null)
                client.logout();
        }

    }

    @Override
    public void onStageComplete(Task task, String slipId, String stage) {
    }

    @Override
    public void onSubTaskUpdated(Task task, String slipId, String subTask, String stage) {
    }


    @Override
    public void onTaskUpdated(Task task, String slipId, String stage) {
    }

    @Override
    public void onTaskCompleted(Task task) {
    }

    public static final String USERNAME = "xelsysadm";
    public static final String PASSWORD = "<PASSWORD>";
    public static final String FIRST_NAME = "First Name";
    public static final String USER_LOGIN = "User Login";
}

/*
 * Reports certification task events from a workflow routing slip to a certification service. Both
 * active callbacks read a certificationId and a url from the task payload's child elements. They
 * open an OIMClient, choosing the JNDI context factory from the URL scheme and logging in with a
 * password credential fetched through CsfUtil. They call one service method when the task state
 * and substate match and log out in a finally block. Expiry goes through onTaskCompleted,
 * delegation and escalation through onTaskUpdated, and errors are printed rather than rethrown.
 */
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import oracle.bpel.services.workflow.task.IRoutingSlipCallback;
import oracle.bpel.services.workflow.task.model.IdentityType;
import oracle.bpel.services.workflow.task.model.Task;
import oracle.iam.certification.api.CertificationService;
import oracle.iam.platform.OIMClient;
import oracle.security.jps.JpsContext;
import oracle.security.jps.JpsContextFactory;
import oracle.security.jps.service.credstore.Credential;
import oracle.security.jps.service.credstore.CredentialStore;
import oracle.security.jps.service.credstore.PasswordCredential;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class UpdateTaskCallback implements IRoutingSlipCallback {

    /**
     * Compared exactly, case included, with the task's state (EXPIRED, ASSIGNED) or substate
     * (ESCALATED, DELEGATED).
     */
    public static final String TASK_ESCALATION_STATUS ="ESCALATED";
    public static final String TASK_DELEGATION_STATUS ="DELEGATED";
    public static final String TASK_EXPIRY_STATUS ="EXPIRED";
    public static final String TASK_ASSIGN_STATUS ="ASSIGNED";

    /**
     * Name of the payload child element holding the certification id, parsed as a long.
     */
    public static final String CERTIFICATION_ID ="certificationId";

    public static final String WEBLOGIC_CTX_FACTORY="weblogic.jndi.WLInitialContextFactory";
    public static final String WEBSPHERE_CTX_FACTORY="com.ibm.websphere.naming.WsnInitialContextFactory";

    /**
     * Name of the payload element holding the server URL; the scheme before the first DELIMITER is
     * matched against the protocol constants below.
     */
    public static final String URL="url";
    public static final String DELIMITER=":";
    public static final String WEBLOGIC_URL_PROTOCOL="t3";
    public static final String WEBSPHERE_URL_PROTOCOL="corbaloc";

    @Override
    public void onTaskAssigned(Task task, String slipId, String stage, String comment) {

    }

    @Override
    public void onStageComplete(Task task, String slipId, String stage) {
    }

    @Override
    public void onSubTaskUpdated(Task task, String slipId, String subTask, String stage) {
    }

    @Override
    public void onTaskCompleted(Task task) {

        /*
         * Check the event and if event matches EXPIRY then proceed with invocation of
         * certification service.
         *
         */
        Long certId = getCertificationId(task);
        // Both payload reads run before the try, so a certificationId that Long.parseLong rejects
        // throws out of this callback instead of being printed.
        String url = getURL(task);

        OIMClient client = null;
        try{
            String taskStatus = task.getSystemAttributes().getState();

            // Only an EXPIRED task reaches the service; for any other state no client is created.
            if(TASK_EXPIRY_STATUS.equals(taskStatus)){
                client = getOIMClient(url);
                // getOIMClient returns null when credential lookup or login fails, and then the
                // expiry call is skipped.
                if(client != null){
                    CertificationService certificationService = (CertificationService)client.getService(CertificationService.class);
                    System.out.println("Calling Certification Service to update expiry event for task : "+task.getIdentificationKey());
                    certificationService.taskExpire(certId,task.getIdentificationKey());
                }
            }
        }catch(Exception e){
            System.out.println("Error Occured during Task Expiry Callback Event "+e.getMessage());
        }finally{
            if(client != null)
                client.logout();
        }
    }

    @Override
    public void onTaskUpdated(Task task, String slipId, String stage) {
        /*
         * Task Delegation - Partial update -> Delegation
         * Task Escalation - Partial update -> Escalation
         */
        String reviewer = null;
        String url = getURL(task);
        List<IdentityType> assignees = task.getSystemAttributes().getAssignees();

        // Takes the id of the first assignee only; with an empty list the reviewer stays null and
        // is passed on as null.
        for(Iterator iterator = assignees.iterator();iterator.hasNext();){
            IdentityType assignee = (IdentityType)iterator.next();
            reviewer = assignee.getId();
            break;
        }

        Long certId = getCertificationId(task);

        OIMClient client = null;
        try{
            // The client logs in before the state is checked, so each update opens and closes a
            // session even when neither branch applies.
            client = getOIMClient(url);
            if(client != null){
              String taskStatus = task.getSystemAttributes().getState();
              String subState = task.getSystemAttributes().getSubstate();
              String originalReviewer = task.getSystemAttributes().getOriginalAssigneeUser();

              CertificationService certificationService = (CertificationService)client.getService(CertificationService.class);

                // Delegation: the first current assignee becomes the proxy reviewer for the
                // original assignee user, and the state is passed along.
                if(TASK_DELEGATION_STATUS.equals(subState) && TASK_ASSIGN_STATUS.equals(taskStatus)){
                    System.out.println("Calling Certification Service to update proxy event for task : "+task.getIdentificationKey());
                    certificationService.taskProxy(certId, task.getIdentificationKey(), reviewer, originalReviewer, taskStatus);
                }

                // Escalation reassigns the task to the first current assignee; the two conditions
                // test different substates, so at most one service call runs per update.
                if(TASK_ESCALATION_STATUS.equals(subState) && TASK_ASSIGN_STATUS.equals(taskStatus)){
                    System.out.println("Calling Certification Service to update escalation  event for task : "+task.getIdentificationKey());
                    certificationService.taskReassign(certId, task.getIdentificationKey(), reviewer);
                }

            }

        }catch(Exception e){
            System.out.println("Error Occured during Task Update Callback Event "+e.getMessage());
            e.printStackTrace();
        }finally{
            if(client != null)
                client.logout();
        }
    }

    private OIMClient getOIMClient(String url){

        String oimInitialContextFactory = null;
        String username = null;
        String passwordStr = null;

        try{
            Credential credential = fetchOIMCredentials();

            // A null credential or one of another type leaves username and password null, and
            // login is still attempted with them.
            if(credential != null && credential instanceof PasswordCredential){
                PasswordCredential passwordCredential = (PasswordCredential)credential;
                char[] password = passwordCredential.getPassword();
                username = passwordCredential.getName();
                passwordStr = new String(password);
            }

            if(url != null){
                String[] urlSplit = url.split(DELIMITER, 2);
                String protocol = urlSplit[0];

                if(WEBLOGIC_URL_PROTOCOL.equals(protocol))
                    oimInitialContextFactory = WEBLOGIC_CTX_FACTORY;
                else if(WEBSPHERE_URL_PROTOCOL.equals(protocol))
                    oimInitialContextFactory = WEBSPHERE_CTX_FACTORY;
            }


            // Hashtable rejects null values, so a null url or an unrecognised scheme, which leaves
            // the factory null, makes put throw and the catch below returns null.
            Hashtable env = new Hashtable();
            env.put("java.naming.factory.initial", oimInitialContextFactory);
            env.put("java.naming.provider.url", url);

            OIMClient client = new OIMClient(env);
            client.login(username, passwordStr);
            return client;

        }catch(Exception e){
            System.out.println("Error getting oimclient :  "+e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    private Long getCertificationId(Task task){

        // A payload value "1234" gives 1234L; a missing element gives null; non-numeric text makes
        // Long.parseLong throw NumberFormatException.
        String certIDString = getPayloadValue(task,CERTIFICATION_ID);

        if(certIDString != null)
            return Long.parseLong(certIDString);

        return null;
    }

    private String getURL(Task task){

       return getPayloadValue(task,URL);
        
    }

    private String getPayloadValue(Task task,String payloadNodeName){

        String payloadValue = null;

        // Only direct children of the payload element are scanned and matched by node name. When
        // several match, the last one's text wins, and null means no payload or no match.
        Element certPayloadElement = task.getPayloadAsElement();
        if(certPayloadElement != null) {
            NodeList certPayloadNodeList = certPayloadElement.getChildNodes();
            if(certPayloadNodeList != null) {
                for (int i = 0; i < certPayloadNodeList.getLength(); i++) {
                    Node node = certPayloadNodeList.item(i);
                    if(payloadNodeName.equals(node.getNodeName())){
                        payloadValue = node.getTextContent();
                    }
                }
            }
        }
        return payloadValue;

    }

    /**
     * Same first-assignee rule as onTaskUpdated: the id of the first entry, or null for an empty
     * list.
     */
    private String getReviewer(Task task){

        String reviewer = null;

        List<IdentityType> assignees = task.getSystemAttributes().getAssignees();
        for(Iterator iterator = assignees.iterator();iterator.hasNext();){
            IdentityType assignee = (IdentityType)iterator.next();
            reviewer = assignee.getId();
            break;
        }

        return reviewer;
    }

    /**
     * Each call builds a new CsfUtil, so a failed store lookup yields null; other exceptions are
     * printed and rethrown to getOIMClient, which catches them.
     */
    private Credential fetchOIMCredentials() throws Exception{

        try {
            JpsContext ctx = JpsContextFactory.getContextFactory().getContext();
            CredentialStore cs = (CredentialStore)ctx.getServiceInstance(CredentialStore.class);
            CsfUtil csfUtil = new CsfUtil(cs);
            return csfUtil.doPrivilegedCredOperation();
        }catch(Exception e){
            System.out.println("Error fetching oim credentials : "+e.getMessage());
            throw e;
        }

    }

}

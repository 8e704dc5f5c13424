// Plays the BPEL human-workflow engine that loads the routing-slip callbacks: builds a task from a task file and
// fires one event at the callback class that a task definition names.
// Usage: java -cp target/classes Engine CALLBACK_CLASS assigned|updated|completed TASK_FILE
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import oracle.bpel.services.workflow.task.IRoutingSlipCallback;
import oracle.bpel.services.workflow.task.model.IdentityType;
import oracle.bpel.services.workflow.task.model.SystemAttributesType;
import oracle.bpel.services.workflow.task.model.Task;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Drives a routing-slip callback class without a workflow server: it turns a task file into a Task
 * and fires one event at the class named on the command line.
 */
public class Engine {

    public static void main(String[] args) throws Exception {
        // The named class needs a no-argument constructor that this class can call, and it must
        // implement IRoutingSlipCallback or the cast throws ClassCastException.
        IRoutingSlipCallback callback = (IRoutingSlipCallback) Class.forName(args[0]).getDeclaredConstructor().newInstance();
        // The task file is parsed before the event name is checked, so an unknown event still
        // needs a readable task file.
        Task task = task(new InputSource(args[2]));
        switch (args[1]) {
            // Slip id, stage and comment are always null here, so a callback run this way must not
            // depend on them.
            case "assigned" -> callback.onTaskAssigned(task, null, null, null);
            case "updated" -> callback.onTaskUpdated(task, null, null);
            case "completed" -> callback.onTaskCompleted(task);
            // Only three of the interface's events can be fired; onStageComplete and
            // onSubTaskUpdated are never called.
            default -> throw new IllegalArgumentException("unknown event " + args[1]);
        }
    }

    /**
     * Missing root attributes come back from DOM as empty strings, not null.
     */
    static Task task(InputSource file) throws Exception {
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
        List<IdentityType> assignees = new ArrayList<>();
        // getElementsByTagName searches all descendants in document order, so assignee elements
        // anywhere below the root are collected, including any inside the payload.
        NodeList nodes = root.getElementsByTagName("assignee");
        for (int i = 0; i < nodes.getLength(); i++) {
            Element assignee = (Element) nodes.item(i);
            assignees.add(new IdentityType(assignee.getAttribute("id"), assignee.getAttribute("name")));
        }
        SystemAttributesType attributes = new SystemAttributesType(assignees, root.getAttribute("state"),
                root.getAttribute("substate"), root.getAttribute("originalAssignee"));
        // Only the first payload element is kept, and a file without one gives a null payload.
        return new Task(root.getAttribute("key"), attributes, (Element) root.getElementsByTagName("payload").item(0));
    }
}

// Stand-in for the workflow engine's task assignee.
package oracle.bpel.services.workflow.task.model;

public class IdentityType {
    private final String id;
    private final String displayName;

    public IdentityType(String id, String displayName) {
        this.id = id;
        this.displayName = displayName;
    }

    public String getId() { return id; }
    public String getDisplayName() { return displayName; }
}

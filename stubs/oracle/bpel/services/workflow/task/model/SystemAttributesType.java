// Stand-in for the workflow engine's task system attributes.
package oracle.bpel.services.workflow.task.model;

import java.util.List;

public class SystemAttributesType {
    private final List<IdentityType> assignees;
    private final String state;
    private final String substate;
    private final String originalAssigneeUser;

    public SystemAttributesType(List<IdentityType> assignees, String state, String substate, String originalAssigneeUser) {
        this.assignees = assignees;
        this.state = state;
        this.substate = substate;
        this.originalAssigneeUser = originalAssigneeUser;
    }

    public List<IdentityType> getAssignees() { return assignees; }
    public String getState() { return state; }
    public String getSubstate() { return substate; }
    public String getOriginalAssigneeUser() { return originalAssigneeUser; }
}

// Stand-in for the workflow engine's routing-slip callback interface: the events it fires at a task's callback class.
package oracle.bpel.services.workflow.task;

import oracle.bpel.services.workflow.task.model.Task;

public interface IRoutingSlipCallback {
    void onTaskAssigned(Task task, String slipId, String stage, String comment);
    void onStageComplete(Task task, String slipId, String stage);
    void onSubTaskUpdated(Task task, String slipId, String subTask, String stage);
    void onTaskUpdated(Task task, String slipId, String stage);
    void onTaskCompleted(Task task);
}

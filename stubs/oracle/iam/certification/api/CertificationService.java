// Stand-in for the identity-manager certification service: prints each call it is told, as the server would take it.
package oracle.iam.certification.api;

public class CertificationService {
    public void taskExpire(Long certificationId, String taskId) {
        System.out.println("taskExpire " + certificationId + " " + taskId);
    }

    public void taskProxy(Long certificationId, String taskId, String reviewer, String originalReviewer, String state) {
        System.out.println("taskProxy " + certificationId + " " + taskId + " " + reviewer + " " + originalReviewer + " " + state);
    }

    public void taskReassign(Long certificationId, String taskId, String reviewer) {
        System.out.println("taskReassign " + certificationId + " " + taskId + " " + reviewer);
    }
}

// Stand-in for the identity-manager search criteria: an attribute, a value and an operator.
package oracle.iam.platform.entitymgr.vo;

public class SearchCriteria {
    public enum Operator { EQUAL }

    private final String attribute;
    private final String value;

    public SearchCriteria(String attribute, String value, Operator operator) {
        this.attribute = attribute;
        this.value = value;
    }

    public String getFirstArgument() { return attribute; }
    public String getSecondArgument() { return value; }
}

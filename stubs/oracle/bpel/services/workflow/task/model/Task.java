// Stand-in for the workflow engine's task: its key, system attributes and payload.
package oracle.bpel.services.workflow.task.model;

import org.w3c.dom.Element;

public class Task {
    private final String identificationKey;
    private final SystemAttributesType systemAttributes;
    private final Element payload;

    public Task(String identificationKey, SystemAttributesType systemAttributes, Element payload) {
        this.identificationKey = identificationKey;
        this.systemAttributes = systemAttributes;
        this.payload = payload;
    }

    public String getIdentificationKey() { return identificationKey; }
    public SystemAttributesType getSystemAttributes() { return systemAttributes; }
    public Element getPayloadAsElement() { return payload; }
}

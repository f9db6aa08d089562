/*
 * A plain holder for a relationship's type concept, its target concept and the target ID as a
 * string.
 */
package uk.fenlalin.cfh.dsp.snomed.objectmodel;

/**
 * A relationship from its attribute (relationship type) concept to its target concept
 */
public class SnomedRelationship {

    private SnomedConcept relationshipType;
    /**
     * Nothing here keeps targetConcept and targetConceptID in step. setExpressionAndPopulateFields
     * sets both from the same concept, and leaves them untouched when the value has no single
     * focus concept.
     */
    private SnomedConcept targetConcept;
    private String targetConceptID;

    public SnomedConcept getRelationshipType() {
        return relationshipType;
    }

    public void setRelationshipType(SnomedConcept relationshipType) {
        this.relationshipType = relationshipType;
    }

    public SnomedConcept getTargetConcept() {
        return targetConcept;
    }

    public void setTargetConcept(SnomedConcept targetConcept) {
        this.targetConcept = targetConcept;
    }

    public String getTargetConceptID() {
        return targetConceptID;
    }

    public void setTargetConceptID(String targetConceptID) {
        this.targetConceptID = targetConceptID;
    }
}

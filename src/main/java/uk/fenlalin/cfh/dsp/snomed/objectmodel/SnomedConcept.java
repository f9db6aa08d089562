package uk.fenlalin.cfh.dsp.snomed.objectmodel;

/**
 * A SNOMED CT concept, known by its concept ID
 */
public class SnomedConcept {

    private final String conceptID;

    public SnomedConcept(String conceptID) {
        this.conceptID = conceptID;
    }

    public String getConceptID() {
        return conceptID;
    }
}

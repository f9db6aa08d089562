package uk.fenlalin.cfh.dsp.snomed.dao.utils;

import uk.fenlalin.cfh.dsp.snomed.dao.TerminologyConceptDAO;
import uk.fenlalin.cfh.dsp.snomed.objectmodel.SnomedConcept;

/**
 * Concept lookups through a TerminologyConceptDAO
 */
public final class TerminologyConceptUtils {

    private TerminologyConceptUtils() {
    }

    /**
     * @param terminologyConceptDAO
     *            DAO to look the concept up with; a <code>null</code> DAO finds no concept
     * @param conceptID
     *            ID of the concept
     * @return the concept with the given ID, or <code>null</code> when there is none
     */
    public static SnomedConcept getConceptForID(TerminologyConceptDAO terminologyConceptDAO, String conceptID) {
        return terminologyConceptDAO != null ? terminologyConceptDAO.getConcept(conceptID) : null;
    }
}

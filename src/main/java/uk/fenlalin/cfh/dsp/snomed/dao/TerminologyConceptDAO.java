package uk.fenlalin.cfh.dsp.snomed.dao;

import uk.fenlalin.cfh.dsp.snomed.objectmodel.SnomedConcept;

/**
 * Looks up terminology concepts. The caller implements it and hands it to the parser.
 */
public interface TerminologyConceptDAO {

    /**
     * @param conceptID
     *            ID of the concept
     * @return the concept with the given ID, or <code>null</code> when there is none
     */
    SnomedConcept getConcept(String conceptID);
}

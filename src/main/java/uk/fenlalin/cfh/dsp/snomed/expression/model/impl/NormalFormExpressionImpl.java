/*
 * The normal-form variant of the shared focus-concept expression, with no state of its own and no
 * extra marker interface.
 */
package uk.fenlalin.cfh.dsp.snomed.expression.model.impl;

import uk.fenlalin.cfh.dsp.snomed.objectmodel.SnomedConcept;

/**
 * An expression in normal form
 */
public class NormalFormExpressionImpl extends AbstractExpressionWithFocusConcepts {

    public NormalFormExpressionImpl() {
    }

    public NormalFormExpressionImpl(SnomedConcept focusConcept) {
        super(focusConcept);
    }
}

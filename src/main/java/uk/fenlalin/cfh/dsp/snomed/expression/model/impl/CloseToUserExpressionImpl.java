/*
 * The close-to-user variant of the shared focus-concept expression. It adds no state, so its type
 * alone tells callers which form they hold.
 */
package uk.fenlalin.cfh.dsp.snomed.expression.model.impl;

import uk.fenlalin.cfh.dsp.snomed.expression.model.CloseToUserExpression;
import uk.fenlalin.cfh.dsp.snomed.objectmodel.SnomedConcept;

/**
 * An expression in close-to-user form
 */
public class CloseToUserExpressionImpl extends AbstractExpressionWithFocusConcepts implements CloseToUserExpression {

    public CloseToUserExpressionImpl() {
    }

    public CloseToUserExpressionImpl(SnomedConcept focusConcept) {
        super(focusConcept);
    }
}

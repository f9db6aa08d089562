/*
 * Holds the state shared by both expression forms: focus concepts in the order they were added,
 * and property expressions in a list that can be swapped whole. The getters hand out the live
 * lists, so a caller that adds to them changes the expression itself.
 */
package uk.fenlalin.cfh.dsp.snomed.expression.model.impl;

import java.util.ArrayList;
import java.util.List;

import uk.fenlalin.cfh.dsp.snomed.expression.model.ExpressionWithFocusConcepts;
import uk.fenlalin.cfh.dsp.snomed.expression.model.PropertyExpression;
import uk.fenlalin.cfh.dsp.snomed.objectmodel.SnomedConcept;

/**
 * Holds the focus concepts and property expressions of an expression
 */
public abstract class AbstractExpressionWithFocusConcepts implements ExpressionWithFocusConcepts {

    private final List<SnomedConcept> focusConcepts = new ArrayList<>();
    /**
     * This is not final because setPropertyExpressions replaces it, and the list passed there
     * becomes the live one.
     */
    private List<PropertyExpression> propertyExpressions = new ArrayList<>();

    protected AbstractExpressionWithFocusConcepts() {
    }

    protected AbstractExpressionWithFocusConcepts(SnomedConcept focusConcept) {
        addFocusConcept(focusConcept);
    }

    public void addFocusConcept(SnomedConcept focusConcept) {
        focusConcepts.add(focusConcept);
    }

    public List<SnomedConcept> getFocusConcepts() {
        return focusConcepts;
    }

    public List<PropertyExpression> getPropertyExpressions() {
        return propertyExpressions;
    }

    /**
     * Replaces the property expressions with the given list
     */
    public void setPropertyExpressions(List<PropertyExpression> propertyExpressions) {
        this.propertyExpressions = propertyExpressions;
    }

    /**
     * Only an exact count of one returns a concept. An empty list, or two or more focus concepts,
     * gives null.
     */
    public SnomedConcept getSingletonFocusConcept() {
        return focusConcepts.size() == 1 ? focusConcepts.get(0) : null;
    }
}

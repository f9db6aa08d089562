package uk.fenlalin.cfh.dsp.snomed.expression.model.impl;

import uk.fenlalin.cfh.dsp.snomed.expression.model.Expression;
import uk.fenlalin.cfh.dsp.snomed.expression.model.PropertyExpression;
import uk.fenlalin.cfh.dsp.snomed.objectmodel.SnomedConcept;
import uk.fenlalin.cfh.dsp.snomed.objectmodel.SnomedRelationship;

/**
 * An attribute with its value: the relationship from the attribute concept, and the value expression
 */
public class SnomedRelationshipPropertyExpression implements PropertyExpression {

    private final SnomedRelationship relationship = new SnomedRelationship();
    private Expression expression;

    public SnomedRelationshipPropertyExpression() {
    }

    public SnomedRelationshipPropertyExpression(SnomedConcept attribute) {
        setRelationshipFromConcept(attribute);
    }

    public SnomedRelationship getRelationship() {
        return relationship;
    }

    public Expression getExpression() {
        return expression;
    }

    public void setExpression(Expression expression) {
        this.expression = expression;
    }

    /**
     * Sets the attribute concept of the relationship
     */
    public void setRelationshipFromConcept(SnomedConcept attribute) {
        relationship.setRelationshipType(attribute);
    }

    /**
     * Keeps the value, and when it has a single focus concept makes that the relationship's target
     */
    public void setExpressionAndPopulateFields(AbstractExpressionWithFocusConcepts value) {
        setExpression(value);
        SnomedConcept focusConcept = value != null ? value.getSingletonFocusConcept() : null;
        if (focusConcept != null) {
            relationship.setTargetConcept(focusConcept);
            relationship.setTargetConceptID(focusConcept.getConceptID());
        }
    }
}

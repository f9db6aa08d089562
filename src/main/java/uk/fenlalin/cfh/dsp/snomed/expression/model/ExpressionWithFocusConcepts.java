package uk.fenlalin.cfh.dsp.snomed.expression.model;

import java.util.List;

import uk.fenlalin.cfh.dsp.snomed.objectmodel.SnomedConcept;

/**
 * An expression made of focus concepts refined by property expressions
 */
public interface ExpressionWithFocusConcepts extends Expression {

    List<SnomedConcept> getFocusConcepts();

    List<PropertyExpression> getPropertyExpressions();

    /**
     * @return the focus concept when there is exactly one, else <code>null</code>
     */
    SnomedConcept getSingletonFocusConcept();
}

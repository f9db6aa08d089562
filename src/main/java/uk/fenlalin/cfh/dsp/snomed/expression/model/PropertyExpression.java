package uk.fenlalin.cfh.dsp.snomed.expression.model;

/**
 * A refinement of an expression: an attribute with its value, or a role group of them
 */
public interface PropertyExpression {
}

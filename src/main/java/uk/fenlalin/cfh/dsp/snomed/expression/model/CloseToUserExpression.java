package uk.fenlalin.cfh.dsp.snomed.expression.model;

/**
 * An expression in close-to-user form
 */
public interface CloseToUserExpression extends Expression {
}

package uk.fenlalin.cfh.dsp.snomed.expression.model;

/**
 * A SNOMED CT expression
 */
public interface Expression {
}

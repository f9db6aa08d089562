package uk.fenlalin.cfh.dsp.snomed.objectmodel.impl;

/**
 * A role group, the one a SnomedRoleGroupExpression stands for
 */
public class SnomedRoleGroupImpl {
}

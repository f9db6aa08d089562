/*
 * Gathers attribute-value property expressions into one role group and keeps the role-group object
 * it was built with. Children stay in insertion order, in a list that callers may replace whole.
 */
package uk.fenlalin.cfh.dsp.snomed.expression.model.impl;

import java.util.ArrayList;
import java.util.List;

import uk.fenlalin.cfh.dsp.snomed.expression.model.PropertyExpression;
import uk.fenlalin.cfh.dsp.snomed.objectmodel.impl.SnomedRoleGroupImpl;

/**
 * A role group: attributes that belong together
 */
public class SnomedRoleGroupExpression implements PropertyExpression {

    private final SnomedRoleGroupImpl roleGroup;
    private List<SnomedRelationshipPropertyExpression> childExpressions = new ArrayList<>();

    public SnomedRoleGroupExpression(SnomedRoleGroupImpl roleGroup) {
        this.roleGroup = roleGroup;
    }

    public List<SnomedRelationshipPropertyExpression> getChildExpressions() {
        return childExpressions;
    }

    public void setChildExpressions(List<SnomedRelationshipPropertyExpression> childExpressions) {
        this.childExpressions = childExpressions;
    }

    /**
     * Appends to whichever list is current, so after setChildExpressions this changes the caller's
     * list.
     */
    public void addChildExpression(SnomedRelationshipPropertyExpression childExpression) {
        childExpressions.add(childExpression);
    }
}

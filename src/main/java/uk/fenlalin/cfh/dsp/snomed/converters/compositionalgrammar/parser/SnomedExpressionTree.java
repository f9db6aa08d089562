/*
 * Walks an ANTLR tree of SNOMED compositional grammar nodes and builds expression model objects
 * from it. Each concept identifier it meets is resolved through the terminology DAO. The rule
 * methods follow the shape of the tree: expression collects focus concepts and refinements,
 * refinements gathers ungrouped attributes and role groups, attributeSet gathers attributes, and
 * attribute pairs an attribute-name concept with a value that is either a concept or a nested
 * expression. The close-to-user flag decides whether the expressions built are close-to-user or
 * normal-form implementations, so it must be set before the walk starts. Recognition errors are
 * reported and recovered within each rule, which then returns what it had built so far, while an
 * unknown or null concept id escapes as IllegalArgumentException.
 */
package uk.fenlalin.cfh.dsp.snomed.converters.compositionalgrammar.parser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.antlr.runtime.BitSet;
import org.antlr.runtime.EarlyExitException;
import org.antlr.runtime.NoViableAltException;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.RecognizerSharedState;
import org.antlr.runtime.Token;
import org.antlr.runtime.tree.CommonTree;
import org.antlr.runtime.tree.CommonTreeNodeStream;
import org.antlr.runtime.tree.TreeNodeStream;
import org.antlr.runtime.tree.TreeParser;
import org.antlr.runtime.tree.TreeRuleReturnScope;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import uk.fenlalin.cfh.dsp.snomed.dao.TerminologyConceptDAO;
import uk.fenlalin.cfh.dsp.snomed.dao.utils.TerminologyConceptUtils;
import uk.fenlalin.cfh.dsp.snomed.expression.model.CloseToUserExpression;
import uk.fenlalin.cfh.dsp.snomed.expression.model.Expression;
import uk.fenlalin.cfh.dsp.snomed.expression.model.ExpressionWithFocusConcepts;
import uk.fenlalin.cfh.dsp.snomed.expression.model.PropertyExpression;
import uk.fenlalin.cfh.dsp.snomed.expression.model.impl.AbstractExpressionWithFocusConcepts;
import uk.fenlalin.cfh.dsp.snomed.expression.model.impl.CloseToUserExpressionImpl;
import uk.fenlalin.cfh.dsp.snomed.expression.model.impl.NormalFormExpressionImpl;
import uk.fenlalin.cfh.dsp.snomed.expression.model.impl.SnomedRelationshipPropertyExpression;
import uk.fenlalin.cfh.dsp.snomed.expression.model.impl.SnomedRoleGroupExpression;
import uk.fenlalin.cfh.dsp.snomed.objectmodel.SnomedConcept;
import uk.fenlalin.cfh.dsp.snomed.objectmodel.impl.SnomedRoleGroupImpl;

/**
 * Snomed Compositional Grammar Grammar Tree parser
 */
public class SnomedExpressionTree extends TreeParser {

    /**
     * Display names indexed by token type, so with TERM equal to 15, tokenNames[15] gives "TERM".
     * The first four entries are the tree markers for invalid, end-of-rule, DOWN and UP, and the
     * entries from index 23 onward are the literal punctuation tokens.
     */
    public static final String[] tokenNames = new String[] {
            "<invalid>", "<EOR>", "<DOWN>", "<UP>", "SNOMED", "EXPRESSION", "CONCEPT", "CONCEPT_ID", "REFINEMENT",
            "RELATIONSHIP_EXPRESSION", "RELATIONSHIP_EXPRESSION_COLLECTION", "ROLE_GROUP_EXPRESSION", "PROPERTY_EXPRESSIONS",
            "PLUS", "COLON", "TERM", "SCTID", "ASSIGN", "COMMENT", "WS", "SEMI_COLON", "INT_NON_ZERO", "INT", "'{'", "'}'", "','",
            "'('", "')'" };
    public static final int TERM = 15;
    public static final int RELATIONSHIP_EXPRESSION = 9;
    /**
     * The T__ constants are the literal tokens; by the tokenNames table, 23 is '{', 24 '}', 25
     * ',', 26 '(' and 27 ')'.
     */
    public static final int T__27 = 27;
    public static final int T__26 = 26;
    public static final int T__25 = 25;
    public static final int T__24 = 24;
    public static final int T__23 = 23;
    public static final int REFINEMENT = 8;
    public static final int CONCEPT_ID = 7;
    public static final int SCTID = 16;
    public static final int INT = 22;
    public static final int SEMI_COLON = 20;
    /**
     * End-of-input type, which lies outside the tokenNames index range.
     */
    public static final int EOF = -1;
    public static final int SNOMED = 4;
    public static final int CONCEPT = 6;
    public static final int INT_NON_ZERO = 21;
    public static final int COLON = 14;
    public static final int WS = 19;
    public static final int PROPERTY_EXPRESSIONS = 12;
    public static final int ROLE_GROUP_EXPRESSION = 11;
    public static final int ASSIGN = 17;
    public static final int PLUS = 13;
    public static final int RELATIONSHIP_EXPRESSION_COLLECTION = 10;
    public static final int COMMENT = 18;
    public static final int EXPRESSION = 5;

    /**
     * Leaves terminologyConceptDAO unset. Only the constructor that takes a DAO assigns it, and
     * every concept lookup in the rules goes through that field.
     */
    public SnomedExpressionTree(TreeNodeStream input) {
        this(input, new RecognizerSharedState());
    }

    /**
     * Uses the given recognizer state, which holds the follow stack and error flags that the rule
     * methods read and update.
     */
    public SnomedExpressionTree(TreeNodeStream input, RecognizerSharedState state) {
        super(input, state);

    }

    /**
     * Lets error messages show token names instead of numeric token types.
     */
    public String[] getTokenNames() {
        return tokenNames;
    }

    public String getGrammarFileName() {
        return "main/antlr/uk/fenlalin/cfh/dsp/snomed/converters/compositionalgrammar/parser/SnomedExpressionTree.g";
    }

    /**
     * Concept lookup keyed by node text and read by both getExpressionForTreeNode overloads; a
     * text missing from it makes them throw RuntimeException.
     */
    private Map<String, SnomedConcept> conceptMap = new TreeMap<>();
    private Map<PropertyExpression, Expression> propertyExpressionsMap = new TreeMap<>();

    private TerminologyConceptDAO terminologyConceptDAO;

    private static Log logger = LogFactory.getLog(SnomedExpressionTree.class);

    /**
     * This field holds whether the snomed form should be converted into near to user form or normal form
     * <code>true</code> for near to user from and <code>false</code> for normal form
     */
    private boolean getCloseToUserForm = false;

    /**
     * Creates a tree parser over the given node stream that looks up concepts with the given DAO
     * 
     * @param nodes
     *            common tree nodes stream that is fetched form parsed code
     * @param terminologyConceptDAO
     *            DAO used to look up concepts by their ID
     */
    public SnomedExpressionTree(CommonTreeNodeStream nodes, TerminologyConceptDAO terminologyConceptDAO) {
        // The one-argument TreeParser constructor supplies a fresh shared state, so this walker
        // keeps its own follow stack and error flags.
        super(nodes);
        this.terminologyConceptDAO = terminologyConceptDAO;
    }

    /**
     * Returns SnomedConcept for given conceptId
     * 
     * @param conceptId
     * @return SnomedConcept for given conceptId. <code>conceptId</code> can not be <code>null</code>.
     *         <code>conceptId</code> should exist in the terminology
     * @throws IllegalArgumentException
     */
    private SnomedConcept checkAndGetConcept(String conceptId) {
        // A null id is rejected before any lookup, and a lookup that returns null also becomes
        // IllegalArgumentException. Neither is a RecognitionException, so the catch blocks in the
        // rule methods do not absorb them and the walk stops.
        if (conceptId != null) {
            SnomedConcept concept = TerminologyConceptUtils.getConceptForID(terminologyConceptDAO, conceptId);
            if (concept != null) {
                return concept;
            } else {
                throw new IllegalArgumentException("Concept with given ID does not exist. Concept ID : " + conceptId);
            }
        } else {
            throw new IllegalArgumentException("Concept ID passed can not be null.");
        }
    }

    /**
     * Get the relationship expression for given concept and expression
     * 
     * @param attribute
     * @param value
     * @return the relationship expression for given concept and expression
     */
    private SnomedRelationshipPropertyExpression getRelationshipExpression(SnomedConcept attribute, Expression value) {
        // Builds a relationship on the attribute concept and attaches the value; both must be
        // non-null or IllegalArgumentException is thrown.
        if (attribute != null && value != null) {
            SnomedRelationshipPropertyExpression propertyExpression = new SnomedRelationshipPropertyExpression(attribute);
            propertyExpression.setExpression(value);
            // if expression with only one concept as focus concept then set property relationship arguments
            if (value instanceof ExpressionWithFocusConcepts) {
                // For a focus-concept value, the relationship target comes from its singleton
                // focus concept, so the target concept and target id are both set from the same
                // object.
                ExpressionWithFocusConcepts focusExpression = (ExpressionWithFocusConcepts) value;
                SnomedConcept focusConcept = focusExpression.getSingletonFocusConcept();
                propertyExpression.getRelationship().setTargetConcept(focusConcept);
                propertyExpression.getRelationship().setTargetConceptID(focusConcept.getConceptID());
            }

            return propertyExpression;
        } else {
            throw new IllegalArgumentException("Attribute and value passed can not be null.");
        }
    }

    /**
     * Converts snomed concept into near to user form
     * 
     * @param concept
     *            snomed concept
     * @return near to user form of given concept
     */
    private CloseToUserExpression getCloseToUserExpression(SnomedConcept concept) {
        return new CloseToUserExpressionImpl(concept);
    }

    /**
     * Converts common tree node into Expression
     * 
     * @param node
     *            node to be parsed into expression
     * @return expression for given node
     */
    private Expression getExpressionForTreeNode(CommonTree node) {
        // Always returns a close-to-user wrapper whatever the form flag says, unlike the String
        // overload below.
        String text = node.getText();
        if (conceptMap.containsKey(text)) {
            return getCloseToUserExpression(conceptMap.get(text));
        }
        throw new RuntimeException("Concept Map does not contain concept");
    }

    /**
     * Get AbstractExpressionWithFocusConcepts for given concept
     * 
     * @param concept
     *            Snomed concept
     * @return an AbstractExpressionWithFocusConcepts for given concept
     */
    private AbstractExpressionWithFocusConcepts getAbstractExpressionWithFocusConcepts(SnomedConcept concept) {

        // The flag is read on every call, so changing it partway through a walk would mix both
        // forms in one result.
        if (isGetCloseToUserForm()) {
            return new CloseToUserExpressionImpl(concept);
        } else {
            return new NormalFormExpressionImpl(concept);
        }
    }

    /**
     * Converts the text of a tree node into AbstractExpressionWithFocusConcepts
     * 
     * @param text
     *            text of the node to be parsed into AbstractExpressionWithFocusConcepts
     * @return AbstractExpressionWithFocusConcepts for given node text
     */
    private AbstractExpressionWithFocusConcepts getExpressionForTreeNode(String text) {

        // Unlike the CommonTree overload, this one picks the wrapper type from the form flag.
        if (conceptMap.containsKey(text)) {
            return getAbstractExpressionWithFocusConcepts(conceptMap.get(text));
        } else {
            throw new RuntimeException("Concept Map does not contain concept");
        }
    }

    /**
     * Get role group expression for given list of property expressions
     * 
     * @param relationshipExpressions
     *            relationship expressions to include in role group
     * @return the role group expression for given property expressions
     */
    @SuppressWarnings("unchecked")
    private SnomedRoleGroupExpression getRoleGroupExpression(List relationshipExpressions) {
        // Each call creates a new role group. The list is raw, so entries of any other type are
        // skipped rather than failing a cast.
        SnomedRoleGroupExpression roleGroupExpression = new SnomedRoleGroupExpression(new SnomedRoleGroupImpl());
        Object o;
        for (int i = 0; i < relationshipExpressions.size(); i++) {
            o = relationshipExpressions.get(i);
            if (o instanceof SnomedRelationshipPropertyExpression) {
                roleGroupExpression.addChildExpression((SnomedRelationshipPropertyExpression) o);
            }
        }

        return roleGroupExpression;
    }

    /**
     * Returns whether the snomed form should be converted into near to user form or normal form. Note: This field holds whether the snomed
     * form should be converted into near to user form or normal form. <code>true</code> for near to user from and <code>false</code> for
     * normal form
     * 
     * @return whether the snomed form should be converted into near to user form or normal form. <code>true</code> for near to user from and
     *         <code>false</code> for normal form
     */
    public boolean isGetCloseToUserForm() {
        return getCloseToUserForm;
    }

    /**
     * Sets whether the snomed form should be converted into near to user form or normal form
     * 
     * @param getCloseToUserForm
     *            <code>true</code> for near to user from and <code>false</code> for normal form
     */
    public void setGetCloseToUserForm(boolean getCloseToUserForm) {
        this.getCloseToUserForm = getCloseToUserForm;
    }

    // -------------------------------------------------
    // start of snomed production
    // -------------------------------------------------
    public final void snomed() throws RecognitionException {
        // Accepts one or more EXPRESSION nodes at the top level. It matches each node only and
        // does not descend into its children, so nothing is built or returned.
        try {
            {
                // Children loop 1
                int cnt1 = 0;
                loop1: do {
                    int alt1 = 2;
                    // LA(1) peeks at the next node type without consuming it. Alternative 1
                    // continues the loop and alternative 2 leaves it.
                    switch (this.input.LA(1)) {
                    case EXPRESSION:
                        alt1 = 1;
                        break;

                    }

                    switch (alt1) {
                    case 1:
                    {

                        match(this.input, EXPRESSION, SnomedExpressionTree.FOLLOW_EXPRESSION_in_snomed122);

                    }
                        break;

                    default:
                        // If there are zero matches, EarlyExitException is raised and reported by
                        // the catch below. After at least one match, the loop ends at the first
                        // node that is not EXPRESSION.
                        if (cnt1 >= 1) {
                            break loop1;
                        }
                        throw new EarlyExitException(1, this.input);
                    }
                    cnt1++;
                } while (true);

            }
        } catch (RecognitionException re) {
            // reportError reports the problem and recover resynchronizes the node stream, so the
            // method still returns normally.
            this.reportError(re);
            this.recover(this.input, re);
        }
        return;
    }

    // -------------------------------------------------
    // start of expression production
    // -------------------------------------------------
    public final AbstractExpressionWithFocusConcepts expression() throws RecognitionException {

        AbstractExpressionWithFocusConcepts exp = null;

        SnomedConcept c = null;
        List r = null;

        // The result type is fixed here from the form flag before any node is read, so the flag
        // must already be set when the walk begins.
        if (isGetCloseToUserForm()) {
            exp = new CloseToUserExpressionImpl();
        } else {
            exp = new NormalFormExpressionImpl();
        }

        try {
            {

                // match consumes the EXPRESSION node, and DOWN then steps into its children; the
                // UP match at the end steps back out to the parent level.
                match(this.input, EXPRESSION, SnomedExpressionTree.FOLLOW_EXPRESSION_in_expression142);

                match(this.input, Token.DOWN, null);
                {
                    // Children loop 2
                    int cnt2 = 0;
                    loop2: do {
                        int alt2 = 2;
                        switch (this.input.LA(1)) {
                        case CONCEPT:
                            alt2 = 1;
                            break;

                        }

                        switch (alt2) {
                        case 1:
                        {
                            // pushFollow records the follow set that the called rule uses for
                            // error recovery, and the _fsp decrement after the call pops it again.
                            // The two must stay paired.
                            this.pushFollow(FOLLOW_concept_in_expression147);
                            c = this.concept();
                            state._fsp--;

                            // Each CONCEPT child is passed to addFocusConcept in tree order; with
                            // two CONCEPT children, for example, it is called twice.
                            exp.addFocusConcept(c);

                        }
                            break;

                        default:
                            // At least one focus concept is required, so a first child that is not
                            // CONCEPT raises EarlyExitException.
                            if (cnt2 >= 1) {
                                break loop2;
                            }
                            throw new EarlyExitException(2, this.input);
                        }
                        cnt2++;
                    } while (true);

                }

                {
                    // Children loop 3
                    int cnt3 = 0;
                    // Refinements are optional: zero or more PROPERTY_EXPRESSIONS nodes may follow
                    // the concepts.
                    loop3: do {
                        int alt3 = 2;
                        switch (this.input.LA(1)) {
                        case PROPERTY_EXPRESSIONS:
                            alt3 = 1;
                            break;

                        }

                        switch (alt3) {
                        case 1:
                        {
                            this.pushFollow(FOLLOW_refinements_in_expression156);
                            r = this.refinements();
                            state._fsp--;

                            // Each refinement list goes to setPropertyExpressions as soon as it is
                            // built, so with several PROPERTY_EXPRESSIONS nodes the setter is
                            // called once per node.
                            exp.setPropertyExpressions(r);

                        }
                            break;

                        default:
                            break loop3;
                        }
                        cnt3++;
                    } while (true);

                }

                match(this.input, Token.UP, null);
            }

        } catch (RecognitionException re) {
            this.reportError(re);
            this.recover(this.input, re);
        }
        // After a recognition error the partly filled expression is returned, not null.
        return exp;
    }

    // -------------------------------------------------
    // start of concept production
    // -------------------------------------------------
    public final SnomedConcept concept() throws RecognitionException {

        SnomedConcept con = null;
        String conId = null;

        try {
            {

                // A CONCEPT node wraps a CONCEPT_ID subtree, which conceptId turns into text
                // before the DAO lookup.
                match(this.input, CONCEPT, SnomedExpressionTree.FOLLOW_CONCEPT_in_concept178);

                match(this.input, Token.DOWN, null);
                this.pushFollow(FOLLOW_conceptId_in_concept183);
                conId = this.conceptId();
                state._fsp--;

                // The lookup happens before UP is matched, so an unknown id ends the walk with
                // IllegalArgumentException while still inside the CONCEPT subtree.
                con = this.checkAndGetConcept(conId);

                match(this.input, Token.UP, null);
            }

        } catch (RecognitionException re) {
            this.reportError(re);
            this.recover(this.input, re);
        }
        // Null when a recognition error occurs before the lookup.
        return con;
    }

    // -------------------------------------------------
    // start of conceptId production
    // -------------------------------------------------
    public final String conceptId() throws RecognitionException {

        String conId = null;

        CommonTree sctId = null;

        // Starts non-null, so a recognition error before the SCTID match returns this initial
        // value instead of null.
        conId = "";

        try {
            {

                match(this.input, CONCEPT_ID, SnomedExpressionTree.FOLLOW_CONCEPT_ID_in_conceptId207);

                match(this.input, Token.DOWN, null);
                // match returns the node it consumed, and that node's text is the identifier
                // string.
                sctId = (CommonTree) match(this.input, SCTID, SnomedExpressionTree.FOLLOW_SCTID_in_conceptId212);

                conId = (sctId != null ? sctId.getText() : null);

                match(this.input, Token.UP, null);
            }

        } catch (RecognitionException re) {
            this.reportError(re);
            this.recover(this.input, re);
        }
        return conId;
    }

    // -------------------------------------------------
    // start of refinements production
    // -------------------------------------------------
    public final List refinements() throws RecognitionException {

        @SuppressWarnings("rawtypes")
        List list = null;

        @SuppressWarnings("rawtypes")
        List set = null;
        SnomedRoleGroupExpression group = null;

        // A new list on each call.
        list = new ArrayList();

        try {
            {

                match(this.input, PROPERTY_EXPRESSIONS, SnomedExpressionTree.FOLLOW_PROPERTY_EXPRESSIONS_in_refinements236);

                // PROPERTY_EXPRESSIONS is already consumed, and its children are optional. DOWN is
                // matched only when children exist, so a bare node yields an empty list.
                if (this.input.LA(1) == Token.DOWN) {
                    match(this.input, Token.DOWN, null);
                    // optional attribute set
                    {
                        int alt4 = 2;
                        switch (this.input.LA(1)) {
                        case RELATIONSHIP_EXPRESSION_COLLECTION:
                            alt4 = 1;
                            break;

                        }

                        switch (alt4) {
                        case 1:
                        {

                            this.pushFollow(FOLLOW_attributeSet_in_refinements241);
                            set = this.attributeSet();
                            state._fsp--;

                            // Ungrouped attributes are added to the list one by one, ahead of any
                            // groups.
                            list.addAll(set);

                        }
                            break;

                        default:
                            break;
                        }

                    }

                    {
                        // Children loop 5
                        loop5: do {
                            int alt5 = 2;
                            switch (this.input.LA(1)) {
                            case ROLE_GROUP_EXPRESSION:
                                alt5 = 1;
                                break;

                            }

                            switch (alt5) {
                            case 1:
                            {

                                this.pushFollow(FOLLOW_attributeGroup_in_refinements250);
                                group = this.attributeGroup();
                                state._fsp--;

                                // Each role group stays a single element, so the list can mix
                                // SnomedRelationshipPropertyExpression and
                                // SnomedRoleGroupExpression entries. For example, two ungrouped
                                // attributes followed by one group give a list of three.
                                list.add(group);

                            }
                                break;

                            default:
                                break loop5;
                            }
                        } while (true);

                    }

                    match(this.input, Token.UP, null);
                }

            }

        } catch (RecognitionException re) {
            this.reportError(re);
            this.recover(this.input, re);
        }
        return list;
    }

    // -------------------------------------------------
    // start of attributeGroup production
    // -------------------------------------------------
    public final SnomedRoleGroupExpression attributeGroup() throws RecognitionException {

        SnomedRoleGroupExpression roleGroupExpression = null;

        @SuppressWarnings("rawtypes")
        List v = null;

        // Created before matching, so a recognition error still returns this group object rather
        // than null.
        roleGroupExpression = new SnomedRoleGroupExpression(new SnomedRoleGroupImpl());

        try {
            {

                match(this.input, ROLE_GROUP_EXPRESSION, SnomedExpressionTree.FOLLOW_ROLE_GROUP_EXPRESSION_in_attributeGroup276);

                match(this.input, Token.DOWN, null);
                this.pushFollow(FOLLOW_attributeSet_in_attributeGroup281);
                v = this.attributeSet();
                state._fsp--;

                // The whole attribute set becomes the group's children in one call.
                roleGroupExpression.setChildExpressions(v);

                match(this.input, Token.UP, null);
            }

        } catch (RecognitionException re) {
            this.reportError(re);
            this.recover(this.input, re);
        }
        return roleGroupExpression;
    }

    // -------------------------------------------------
    // start of attributeSet production
    // -------------------------------------------------
    public final List attributeSet() throws RecognitionException {

        @SuppressWarnings("rawtypes")
        List list = null;

        SnomedRelationshipPropertyExpression v = null;

        list = new ArrayList();

        try {
            {

                // Requires at least one RELATIONSHIP_EXPRESSION child, and each child becomes one
                // list entry in tree order.
                match(this.input, RELATIONSHIP_EXPRESSION_COLLECTION, SnomedExpressionTree.FOLLOW_RELATIONSHIP_EXPRESSION_COLLECTION_in_attributeSet306);

                match(this.input, Token.DOWN, null);
                {
                    // Children loop 6
                    int cnt6 = 0;
                    loop6: do {
                        int alt6 = 2;
                        switch (this.input.LA(1)) {
                        case RELATIONSHIP_EXPRESSION:
                            alt6 = 1;
                            break;

                        }

                        switch (alt6) {
                        case 1:
                        {

                            this.pushFollow(FOLLOW_attribute_in_attributeSet311);
                            v = this.attribute();
                            state._fsp--;

                            list.add(v);

                        }
                            break;

                        default:
                            if (cnt6 >= 1) {
                                break loop6;
                            }
                            // If there are zero attributes, EarlyExitException is raised and
                            // reported in the catch, and the list comes back empty.
                            throw new EarlyExitException(6, this.input);
                        }
                        cnt6++;
                    } while (true);

                }

                match(this.input, Token.UP, null);
            }

        } catch (RecognitionException re) {
            this.reportError(re);
            this.recover(this.input, re);
        }
        return list;
    }

    // -------------------------------------------------
    // start of attribute production
    // -------------------------------------------------
    public final SnomedRelationshipPropertyExpression attribute() throws RecognitionException {

        SnomedRelationshipPropertyExpression propertyExpression = null;

        SnomedConcept name = null;
        AbstractExpressionWithFocusConcepts value = null;

        // Built with the no-argument constructor before matching, so an error still returns this
        // object rather than null.
        propertyExpression = new SnomedRelationshipPropertyExpression();

        try {
            {

                match(this.input, RELATIONSHIP_EXPRESSION, SnomedExpressionTree.FOLLOW_RELATIONSHIP_EXPRESSION_in_attribute338);

                match(this.input, Token.DOWN, null);
                this.pushFollow(FOLLOW_attributeName_in_attribute343);
                name = this.attributeName();
                state._fsp--;

                // The attribute name is applied first and the value second, matching the child
                // order under RELATIONSHIP_EXPRESSION.
                propertyExpression.setRelationshipFromConcept(name);

                this.pushFollow(FOLLOW_attributeValue_in_attribute359);
                value = this.attributeValue();
                state._fsp--;

                propertyExpression.setExpressionAndPopulateFields(value);

                match(this.input, Token.UP, null);
            }

        } catch (RecognitionException re) {
            this.reportError(re);
            this.recover(this.input, re);
        }
        return propertyExpression;
    }

    // -------------------------------------------------
    // start of attributeName production
    // -------------------------------------------------
    public final SnomedConcept attributeName() throws RecognitionException {

        SnomedConcept name = null;

        attributeNameId_return id = null;

        try {
            {

                // The name is wrapped twice. This rule matches an outer CONCEPT_ID, and
                // attributeNameId matches an inner CONCEPT_ID that holds the SCTID.
                match(this.input, CONCEPT_ID, SnomedExpressionTree.FOLLOW_CONCEPT_ID_in_attributeName380);

                match(this.input, Token.DOWN, null);
                this.pushFollow(FOLLOW_attributeNameId_in_attributeName385);
                id = this.attributeNameId();
                state._fsp--;

                // The id text is rebuilt from the underlying token stream across the token range
                // of the inner CONCEPT_ID node (id.start), not taken from id.nameId. This requires
                // a node stream that carries a token stream.
                name = this.checkAndGetConcept(id != null ? this.input.getTokenStream().toString(
                        this.input.getTreeAdaptor().getTokenStartIndex(id.start), this.input.getTreeAdaptor().getTokenStopIndex(id.start))
                        : null);

                match(this.input, Token.UP, null);
            }

        } catch (RecognitionException re) {
            this.reportError(re);
            this.recover(this.input, re);
        }
        return name;
    }

    // -------------------------------------------------
    // start of attributeValue production
    // -------------------------------------------------
    public final AbstractExpressionWithFocusConcepts attributeValue() throws RecognitionException {

        AbstractExpressionWithFocusConcepts e = null;

        SnomedConcept con = null;

        try {
            // Chooses an alternative by peeking at the next node: CONCEPT selects a single-concept
            // value and EXPRESSION selects a nested expression.
            int alt7 = 2;
            switch (this.input.LA(1)) {
            case CONCEPT: {
                alt7 = 1;
            }
                break;
            case EXPRESSION: {
                alt7 = 2;
            }
                break;
            default:
                // Any other node type raises NoViableAltException inside the try, so it is
                // reported and the method returns null.
                throw new NoViableAltException("", 7, 0, this.input);
            }

            switch (alt7) {
            case 1:
            {

                // As with names, the value is wrapped twice: an outer CONCEPT matched here and an
                // inner CONCEPT matched by concept().
                match(this.input, CONCEPT, SnomedExpressionTree.FOLLOW_CONCEPT_in_attributeValue406);

                match(this.input, Token.DOWN, null);
                this.pushFollow(FOLLOW_concept_in_attributeValue411);
                con = this.concept();
                state._fsp--;

                // The resolved concept is wrapped as a close-to-user or normal-form expression
                // according to the flag.
                e = getAbstractExpressionWithFocusConcepts(con);

                match(this.input, Token.UP, null);
            }
                break;
            case 2:
            {

                // An outer EXPRESSION is matched here and an inner EXPRESSION by expression().
                // Through this recursion, an attribute value can itself be a refined expression.
                match(this.input, EXPRESSION, SnomedExpressionTree.FOLLOW_EXPRESSION_in_attributeValue422);

                match(this.input, Token.DOWN, null);
                this.pushFollow(FOLLOW_expression_in_attributeValue426);
                e = this.expression();
                state._fsp--;

                match(this.input, Token.UP, null);
            }
                break;

            }
        } catch (RecognitionException re) {
            this.reportError(re);
            this.recover(this.input, re);
        }
        return e;
    }

    /**
     * Carries the matched id text in nameId, plus the start node inherited from
     * TreeRuleReturnScope, which attributeName uses to find the token range.
     */
    public static class attributeNameId_return extends TreeRuleReturnScope {
        public String nameId;
    };

    // -------------------------------------------------
    // start of attributeNameId production
    // -------------------------------------------------
    public final SnomedExpressionTree.attributeNameId_return attributeNameId() throws RecognitionException {

        SnomedExpressionTree.attributeNameId_return retval = new SnomedExpressionTree.attributeNameId_return();

        // Recorded before any match, so start points at the CONCEPT_ID node that this rule
        // consumes.
        retval.start = this.input.LT(1);

        CommonTree sctId = null;

        try {
            {

                match(this.input, CONCEPT_ID, SnomedExpressionTree.FOLLOW_CONCEPT_ID_in_attributeNameId444);

                match(this.input, Token.DOWN, null);
                sctId = (CommonTree) match(this.input, SCTID, SnomedExpressionTree.FOLLOW_SCTID_in_attributeNameId449);

                // Set only after SCTID matches. On an earlier recognition error nameId stays null,
                // while start has already been set.
                retval.nameId = sctId != null ? sctId.getText() : null;

                match(this.input, Token.UP, null);
            }

        } catch (RecognitionException re) {
            this.reportError(re);
            this.recover(this.input, re);
        }
        return retval;
    }

    /**
     * Follow sets passed to match and pushFollow, which the recognizer uses to resynchronize after
     * a mismatch. Each name gives the rule and element that the set follows.
     */
    public static final BitSet FOLLOW_EXPRESSION_in_snomed122 = new BitSet(new long[] { 0x0000000000000022L });
    public static final BitSet FOLLOW_EXPRESSION_in_expression142 = new BitSet(new long[] { 0x0000000000000004L });
    public static final BitSet FOLLOW_concept_in_expression147 = new BitSet(new long[] { 0x0000000000001048L });
    public static final BitSet FOLLOW_refinements_in_expression156 = new BitSet(new long[] { 0x0000000000001008L });
    public static final BitSet FOLLOW_CONCEPT_in_concept178 = new BitSet(new long[] { 0x0000000000000004L });
    public static final BitSet FOLLOW_conceptId_in_concept183 = new BitSet(new long[] { 0x0000000000000008L });
    public static final BitSet FOLLOW_CONCEPT_ID_in_conceptId207 = new BitSet(new long[] { 0x0000000000000004L });
    public static final BitSet FOLLOW_SCTID_in_conceptId212 = new BitSet(new long[] { 0x0000000000000008L });
    public static final BitSet FOLLOW_PROPERTY_EXPRESSIONS_in_refinements236 = new BitSet(new long[] { 0x0000000000000004L });
    public static final BitSet FOLLOW_attributeSet_in_refinements241 = new BitSet(new long[] { 0x0000000000000808L });
    public static final BitSet FOLLOW_attributeGroup_in_refinements250 = new BitSet(new long[] { 0x0000000000000808L });
    public static final BitSet FOLLOW_ROLE_GROUP_EXPRESSION_in_attributeGroup276 = new BitSet(new long[] { 0x0000000000000004L });
    public static final BitSet FOLLOW_attributeSet_in_attributeGroup281 = new BitSet(new long[] { 0x0000000000000008L });
    public static final BitSet FOLLOW_RELATIONSHIP_EXPRESSION_COLLECTION_in_attributeSet306 = new BitSet(new long[] { 0x0000000000000004L });
    public static final BitSet FOLLOW_attribute_in_attributeSet311 = new BitSet(new long[] { 0x0000000000000208L });
    public static final BitSet FOLLOW_RELATIONSHIP_EXPRESSION_in_attribute338 = new BitSet(new long[] { 0x0000000000000004L });
    public static final BitSet FOLLOW_attributeName_in_attribute343 = new BitSet(new long[] { 0x0000000000000060L });
    public static final BitSet FOLLOW_attributeValue_in_attribute359 = new BitSet(new long[] { 0x0000000000000008L });
    public static final BitSet FOLLOW_CONCEPT_ID_in_attributeName380 = new BitSet(new long[] { 0x0000000000000004L });
    public static final BitSet FOLLOW_attributeNameId_in_attributeName385 = new BitSet(new long[] { 0x0000000000000008L });
    public static final BitSet FOLLOW_CONCEPT_in_attributeValue406 = new BitSet(new long[] { 0x0000000000000004L });
    public static final BitSet FOLLOW_concept_in_attributeValue411 = new BitSet(new long[] { 0x0000000000000008L });
    public static final BitSet FOLLOW_EXPRESSION_in_attributeValue422 = new BitSet(new long[] { 0x0000000000000004L });
    public static final BitSet FOLLOW_expression_in_attributeValue426 = new BitSet(new long[] { 0x0000000000000008L });
    public static final BitSet FOLLOW_CONCEPT_ID_in_attributeNameId444 = new BitSet(new long[] { 0x0000000000000004L });
    public static final BitSet FOLLOW_SCTID_in_attributeNameId449 = new BitSet(new long[] { 0x0000000000000008L });
}

/*
 * Runs the whole chain end to end. SnomedExpressionLexer turns text into tokens,
 * SnomedExpressionParser builds a tree from one of its rules, and SnomedExpressionTree walks that
 * tree with a small DAO to build the object model. The tests check which expression form comes
 * back and how focus concepts, attributes and role groups land in it. They also check how syntax
 * errors and unknown concept IDs are reported.
 */
package uk.fenlalin.cfh.dsp.snomed.converters.compositionalgrammar.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.antlr.runtime.ANTLRStringStream;
import org.antlr.runtime.CommonTokenStream;
import org.antlr.runtime.ParserRuleReturnScope;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.tree.CommonTreeNodeStream;
import org.junit.Test;

import uk.fenlalin.cfh.dsp.snomed.dao.TerminologyConceptDAO;
import uk.fenlalin.cfh.dsp.snomed.expression.model.ExpressionWithFocusConcepts;
import uk.fenlalin.cfh.dsp.snomed.expression.model.impl.AbstractExpressionWithFocusConcepts;
import uk.fenlalin.cfh.dsp.snomed.expression.model.impl.CloseToUserExpressionImpl;
import uk.fenlalin.cfh.dsp.snomed.expression.model.impl.NormalFormExpressionImpl;
import uk.fenlalin.cfh.dsp.snomed.expression.model.impl.SnomedRelationshipPropertyExpression;
import uk.fenlalin.cfh.dsp.snomed.expression.model.impl.SnomedRoleGroupExpression;
import uk.fenlalin.cfh.dsp.snomed.objectmodel.SnomedConcept;

public class SnomedExpressionTreeTest {

    /**
     * Only these IDs resolve. Any other ID makes the DAO return null, and unknownConceptIDIsNamed
     * relies on that.
     */
    private static final List<String> KNOWN = Arrays.asList("64572001", "22298006", "363698007", "39057004", "116676008",
            "415582006", "49755003");

    private static final TerminologyConceptDAO DAO = id -> KNOWN.contains(id) ? new SnomedConcept(id) : null;

    private static CommonTokenStream tokens(String text) {
        return new CommonTokenStream(new SnomedExpressionLexer(new ANTLRStringStream(text)));
    }

    /** Joins the parser's tree and its token stream to the tree parser, as a caller does. */
    private static SnomedExpressionTree walker(CommonTokenStream tokens, ParserRuleReturnScope parsed) {
        // The same token stream must feed both the parser and this node stream. It is passed in so
        // that a test can choose which parser rule builds the tree.
        CommonTreeNodeStream nodes = new CommonTreeNodeStream(parsed.getTree());
        nodes.setTokenStream(tokens);
        return new SnomedExpressionTree(nodes, DAO);
    }

    /**
     * Parses with the top-level snomed rule, the usual way into an expression.
     */
    private static SnomedExpressionTree walker(String text) throws RecognitionException {
        CommonTokenStream tokens = tokens(text);
        return walker(tokens, new SnomedExpressionParser(tokens).snomed());
    }

    /**
     * Takes Object so it accepts both the walker's result and an attribute's Expression value.
     * Anything without focus concepts fails the cast.
     */
    private static List<String> focusIDs(Object expression) {
        List<String> ids = new ArrayList<>();
        for (SnomedConcept concept : ((ExpressionWithFocusConcepts) expression).getFocusConcepts()) {
            ids.add(concept.getConceptID());
        }
        return ids;
    }

    @Test
    public void normalFormIsTheDefault() throws RecognitionException {
        // setGetCloseToUserForm is never called, so normal form is expected. The '+' joins two
        // focus concepts in order, and the |...| terms do not appear among the IDs.
        SnomedExpressionTree tree = walker("64572001 |disease| + 22298006 : 363698007 |finding site| = 39057004");
        AbstractExpressionWithFocusConcepts exp = tree.expression();

        assertEquals(0, tree.getNumberOfSyntaxErrors());
        assertTrue(exp instanceof NormalFormExpressionImpl);
        assertEquals(Arrays.asList("64572001", "22298006"), focusIDs(exp));
        assertEquals(1, exp.getPropertyExpressions().size());
        SnomedRelationshipPropertyExpression attribute = (SnomedRelationshipPropertyExpression) exp.getPropertyExpressions().get(0);
        assertEquals("363698007", attribute.getRelationship().getRelationshipType().getConceptID());
        // The target ID is filled in only because the value 39057004 is a single focus concept.
        assertEquals("39057004", attribute.getRelationship().getTargetConceptID());
        assertTrue(attribute.getExpression() instanceof NormalFormExpressionImpl);
    }

    @Test
    public void closeToUserFormAfterSettingTheFlag() throws RecognitionException {
        SnomedExpressionTree tree = walker(
                "64572001 |disease| : 116676008 |associated morphology| = (415582006 + 49755003), { 363698007 |finding site| = 39057004 }");
        // The flag is set before expression() is called, and the expected form depends on it.
        tree.setGetCloseToUserForm(true);
        AbstractExpressionWithFocusConcepts exp = tree.expression();

        assertTrue(exp instanceof CloseToUserExpressionImpl);
        assertEquals(2, exp.getPropertyExpressions().size());
        SnomedRelationshipPropertyExpression morphology = (SnomedRelationshipPropertyExpression) exp.getPropertyExpressions().get(0);
        assertTrue(morphology.getExpression() instanceof CloseToUserExpressionImpl);
        assertEquals(Arrays.asList("415582006", "49755003"), focusIDs(morphology.getExpression()));
        // The value in parentheses has two focus concepts, so setExpressionAndPopulateFields sets
        // no target and the ID stays null.
        assertNull(morphology.getRelationship().getTargetConceptID());

        // The braces make the second property a role group. Its single child gets its target ID
        // from its one focus concept.
        SnomedRoleGroupExpression group = (SnomedRoleGroupExpression) exp.getPropertyExpressions().get(1);
        assertEquals(1, group.getChildExpressions().size());
        SnomedRelationshipPropertyExpression site = group.getChildExpressions().get(0);
        assertEquals("363698007", site.getRelationship().getRelationshipType().getConceptID());
        assertEquals("39057004", site.getRelationship().getTargetConceptID());
        assertTrue(site.getExpression() instanceof CloseToUserExpressionImpl);
    }

    @Test
    public void snomedAcceptsOnlyAnExpressionAtTheTop() throws RecognitionException {
        SnomedExpressionTree expression = walker("64572001 : 363698007 = 39057004");
        expression.snomed();
        assertEquals(0, expression.getNumberOfSyntaxErrors());

        CommonTokenStream tokens = tokens("64572001");
        // A tree built from the concept rule alone, walked with snomed(), yields one syntax error
        // instead of an exception.
        SnomedExpressionTree concept = walker(tokens, new SnomedExpressionParser(tokens).concept());
        concept.snomed();
        assertEquals(1, concept.getNumberOfSyntaxErrors());
    }

    @Test
    public void unknownConceptIDIsNamed() throws RecognitionException {
        SnomedExpressionTree tree = walker("64572001 : 363698007 = 73211009");
        // 73211009 is not in KNOWN, so the lookup fails, and the exception message must carry that
        // ID.
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class, tree::expression);
        assertTrue(e.getMessage().contains("73211009"));
    }

    @Test
    public void malformedTreeIsReportedAndRecovered() throws RecognitionException {
        CommonTokenStream tokens = tokens("363698007 = 39057004");
        // This tree comes from the attribute rule, so it has no leading focus concept.
        // expression() must still return, counting one syntax error and giving an empty focus
        // list.
        SnomedExpressionTree tree = walker(tokens, new SnomedExpressionParser(tokens).attribute());
        AbstractExpressionWithFocusConcepts exp = tree.expression();

        assertEquals(1, tree.getNumberOfSyntaxErrors());
        assertTrue(exp.getFocusConcepts().isEmpty());
    }

    @Test
    public void roleGroupsMayStandAloneAndCommentsAreHidden() throws RecognitionException {
        // The block comment sits between the concept and the colon, and the two brace groups
        // follow each other with no comma between them.
        AbstractExpressionWithFocusConcepts exp = walker("64572001 /* 2 groups */ : { 363698007 = 39057004 } { 116676008 = 415582006 }")
                .expression();

        assertEquals(2, exp.getPropertyExpressions().size());
        assertTrue(exp.getPropertyExpressions().get(1) instanceof SnomedRoleGroupExpression);
    }

    @Test
    public void textLeftAfterTheExpressionIsReported() throws RecognitionException {
        // Only the parser runs here. It reports the trailing second concept ID as one syntax error
        // of its own.
        SnomedExpressionParser parser = new SnomedExpressionParser(tokens("64572001 39057004"));
        parser.snomed();
        assertEquals(1, parser.getNumberOfSyntaxErrors());
    }
}

/*
 * Runs the same lexer, parser and tree-walker chain as the tests and prints the resulting object
 * model as an indented tree. main checks the arguments and loads the known concept IDs into a set
 * behind a lambda DAO. It then lexes, parses and walks the text, taking the form from the first
 * argument. print and printAttribute call each other, going one level deeper for each attribute
 * value.
 */
package uk.fenlalin.cfh.dsp.snomed.example;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

import org.antlr.runtime.ANTLRStringStream;
import org.antlr.runtime.CommonTokenStream;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.tree.CommonTreeNodeStream;

import uk.fenlalin.cfh.dsp.snomed.converters.compositionalgrammar.parser.SnomedExpressionLexer;
import uk.fenlalin.cfh.dsp.snomed.converters.compositionalgrammar.parser.SnomedExpressionParser;
import uk.fenlalin.cfh.dsp.snomed.converters.compositionalgrammar.parser.SnomedExpressionTree;
import uk.fenlalin.cfh.dsp.snomed.dao.TerminologyConceptDAO;
import uk.fenlalin.cfh.dsp.snomed.expression.model.Expression;
import uk.fenlalin.cfh.dsp.snomed.expression.model.ExpressionWithFocusConcepts;
import uk.fenlalin.cfh.dsp.snomed.expression.model.PropertyExpression;
import uk.fenlalin.cfh.dsp.snomed.expression.model.impl.SnomedRelationshipPropertyExpression;
import uk.fenlalin.cfh.dsp.snomed.expression.model.impl.SnomedRoleGroupExpression;
import uk.fenlalin.cfh.dsp.snomed.objectmodel.SnomedConcept;
import uk.fenlalin.cfh.dsp.snomed.objectmodel.SnomedRelationship;

/**
 * Example: converts the expression given on the command line into the object model and prints it. Its DAO knows the
 * concept IDs listed in concepts.txt beside it.
 */
public class ConvertExpression {

    public static void main(String[] args) throws IOException, RecognitionException {
        // The first argument must be exactly normal or close, and at least one expression word
        // must follow it; otherwise the program exits with status 2.
        if (args.length < 2 || !Arrays.asList("normal", "close").contains(args[0])) {
            System.err.println("usage: ConvertExpression normal|close <expression>");
            System.exit(2);
        }
        Set<String> known;
        // concepts.txt is loaded relative to this class's package on the classpath. Lines are
        // trimmed and blank ones dropped, and the Set makes repeated IDs harmless.
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(ConvertExpression.class.getResourceAsStream("concepts.txt"), StandardCharsets.UTF_8))) {
            known = reader.lines().map(String::trim).filter(line -> !line.isEmpty()).collect(Collectors.toSet());
        }
        TerminologyConceptDAO dao = id -> known.contains(id) ? new SnomedConcept(id) : null;

        // Every argument after the first is rejoined with single spaces, so an unquoted expression
        // works. For example, the args close 64572001 : 363698007 = 39057004 give the text
        // 64572001 : 363698007 = 39057004.
        String text = String.join(" ", Arrays.copyOfRange(args, 1, args.length));
        CommonTokenStream tokens = new CommonTokenStream(new SnomedExpressionLexer(new ANTLRStringStream(text)));
        CommonTreeNodeStream nodes = new CommonTreeNodeStream(new SnomedExpressionParser(tokens).snomed().getTree());
        // As in the tests, the node stream gets the same token stream the parser read.
        nodes.setTokenStream(tokens);
        SnomedExpressionTree tree = new SnomedExpressionTree(nodes, dao);
        tree.setGetCloseToUserForm(args[0].equals("close"));
        // An IllegalArgumentException, such as the one the tests expect for an unknown concept ID,
        // is printed to stderr and the program exits with status 1.
        try {
            print(tree.expression(), "");
        } catch (IllegalArgumentException e) {
            System.err.println(e.getMessage());
            System.exit(1);
        }
    }

    private static void print(Expression expression, String indent) {
        ExpressionWithFocusConcepts withFocus = (ExpressionWithFocusConcepts) expression;
        System.out.println(indent + expression.getClass().getSimpleName());
        System.out.println(indent + "  focus concepts: "
                + withFocus.getFocusConcepts().stream().map(SnomedConcept::getConceptID).collect(Collectors.joining(" ")));
        // Role groups print a header, with their attributes four spaces in. Any other property is
        // printed as a single attribute, two spaces in.
        for (PropertyExpression property : withFocus.getPropertyExpressions()) {
            if (property instanceof SnomedRoleGroupExpression) {
                System.out.println(indent + "  role group");
                for (SnomedRelationshipPropertyExpression attribute : ((SnomedRoleGroupExpression) property).getChildExpressions()) {
                    printAttribute(attribute, indent + "    ");
                }
            } else {
                printAttribute((SnomedRelationshipPropertyExpression) property, indent + "  ");
            }
        }
    }

    private static void printAttribute(SnomedRelationshipPropertyExpression attribute, String indent) {
        SnomedRelationship relationship = attribute.getRelationship();
        // The target appears only when its ID was set, that is, when the value had a single focus
        // concept. For 64572001 : 363698007 = 39057004 this line reads attribute 363698007 (target
        // 39057004) =.
        String target = relationship.getTargetConceptID() != null ? " (target " + relationship.getTargetConceptID() + ")" : "";
        System.out.println(indent + "attribute " + relationship.getRelationshipType().getConceptID() + target + " =");
        print(attribute.getExpression(), indent + "  ");
    }
}

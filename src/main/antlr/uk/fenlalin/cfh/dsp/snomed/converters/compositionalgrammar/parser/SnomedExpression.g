/*
 * SNOMED CT compositional grammar: turns expression text into the tree that SnomedExpressionTree walks.
 * The token types are those of SnomedExpressionTree, read from SnomedExpressionTree.tokens.
 */
grammar SnomedExpression;

options {
    output = AST;
    tokenVocab = SnomedExpressionTree;
}

@header {
package uk.fenlalin.cfh.dsp.snomed.converters.compositionalgrammar.parser;
}

@lexer::header {
package uk.fenlalin.cfh.dsp.snomed.converters.compositionalgrammar.parser;
}

// The rule a caller starts from: one expression and nothing after it
snomed
    : expression EOF -> expression
    ;

expression
    : concept (PLUS concept)* (COLON refinements)? -> ^(EXPRESSION concept+ refinements?)
    ;

concept
    : conceptId TERM? -> ^(CONCEPT conceptId)
    ;

// Also the inner node of attributeName, whose token range must be the SCTID alone
conceptId
    : SCTID -> ^(CONCEPT_ID SCTID)
    ;

refinements
    : attributeSet (','? attributeGroup)* -> ^(PROPERTY_EXPRESSIONS attributeSet attributeGroup*)
    | attributeGroup (','? attributeGroup)* -> ^(PROPERTY_EXPRESSIONS attributeGroup+)
    ;

attributeGroup
    : '{' attributeSet '}' -> ^(ROLE_GROUP_EXPRESSION attributeSet)
    ;

attributeSet
    : attribute (',' attribute)* -> ^(RELATIONSHIP_EXPRESSION_COLLECTION attribute+)
    ;

attribute
    : attributeName ASSIGN attributeValue -> ^(RELATIONSHIP_EXPRESSION attributeName attributeValue)
    ;

attributeName
    : conceptId TERM? -> ^(CONCEPT_ID conceptId)
    ;

attributeValue
    : concept -> ^(CONCEPT concept)
    | '(' expression ')' -> ^(EXPRESSION expression)
    ;

PLUS : '+' ;

COLON : ':' ;

ASSIGN : '=' ;

TERM : '|' ~'|'* '|' ;

SCTID : INT_NON_ZERO INT* ;

fragment INT_NON_ZERO : '1'..'9' ;

fragment INT : '0'..'9' ;

COMMENT : '/*' (options {greedy=false;} : .)* '*/' {$channel = HIDDEN;} ;

WS : (' ' | '\t' | '\r' | '\n')+ {$channel = HIDDEN;} ;

/*
 * Delivers SMS through IncomingSms and checks the parser histories written to EntityStore.
 * Parsers.save makes a parser for the given senders. Some tests then change its first group or
 * variable, or add variables, and save it again before delivering. Each test reads back what the
 * history holds: the message, the group, variable and row values, or simply how many histories
 * exist.
 */
package sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.eldebex.smsparser.parser.entities.models.ExpressionOperand;
import com.eldebex.smsparser.parser.entities.models.Extension;
import com.eldebex.smsparser.parser.entities.models.GroupHistory;
import com.eldebex.smsparser.parser.entities.models.Parser;
import com.eldebex.smsparser.parser.entities.models.ParserHistory;
import com.eldebex.smsparser.parser.entities.models.RowHistory;
import com.eldebex.smsparser.parser.entities.models.Variable;
import com.eldebex.smsparser.parser.entities.models.VariableHistory;

import org.junit.Test;

import java.util.List;

import app.database.EntityStore;
import host.AppTest;
import host.IncomingSms;
import host.Parsers;

/** ForegroundService parses an incoming SMS with the parsers of its sender. */
public class IncomingSmsTest extends AppTest {
    @Test
    public void smsFromTheSenderWritesItsValues() throws Exception {
        // The parser listens to two senders, and the message comes from the second, +101.
        Parser parser = Parsers.save("Bank", "Balance", "+100", "+101");

        IncomingSms.deliver("+101", "Your Balance 12.50 EUR", 1700000000000L);

        List<ParserHistory> histories = EntityStore.getInstance().getParserHistoriesForParser(parser.getId());
        assertEquals(1, histories.size());
        ParserHistory history = histories.get(0);
        assertEquals("Your Balance 12.50 EUR", history.getMessage());
        GroupHistory group = history.getGroupHistories().iterator().next();
        assertEquals(parser.getGroups().iterator().next().getId(), group.getIdGroup());
        // The row keeps the text as it appears in the message, 12.50, while the group and the
        // variable hold it in number form, 12.5.
        assertEquals("12.5", group.getValue());
        VariableHistory variable = history.getVariableHistories().iterator().next();
        assertEquals("12.5", variable.getValue());
        RowHistory row = history.getRowHistories().iterator().next();
        assertEquals(parser.getRows().iterator().next().getId(), row.getIdRow());
        assertEquals("12.50", row.getValue());
    }

    @Test
    public void smsFromAnotherSenderWritesNothing() throws Exception {
        Parsers.save("Bank", "Balance", "+100");

        IncomingSms.deliver("+999", "Your Balance 12.50 EUR", 1700000000000L);

        // A sender with no parser leaves the history table empty for every parser.
        assertTrue(EntityStore.getInstance().getParserHistoryDao().queryForAll().isEmpty());
    }

    @Test
    public void caseIgnoringReplaceRuleTakesItsTextLiterally() throws Exception {
        Parser parser = Parsers.save("Bank", "Balance", "+100");
        ExpressionOperand rule = Parsers.operand(45, null, null);
        rule.setExtension(new Extension());
        rule.getExtension().setParameter(23, ".");
        rule.getExtension().setParameter(24, "");
        rule.getExtension().setParameter(25, "1");
        rule.getExtension().setParameter(26, "0");
        // The rule becomes the first group's replace expression, and saving the parser again is
        // what makes delivery use it.
        parser.getGroups().iterator().next().setReplaceExpression(Parsers.expression(rule));
        EntityStore.getInstance().save(parser);

        IncomingSms.deliver("+100", "Your Balance 12.50 EUR", 1700000000000L);

        ParserHistory history = (ParserHistory) EntityStore.getInstance().getParserHistoriesForParser(parser.getId()).get(0);
        // The expected 1250.0 is 12.50 with only its dot removed, in the same number form as 12.5
        // elsewhere.
        assertEquals("1250.0", history.getGroupHistories().iterator().next().getValue());
    }

    @Test
    public void cumulativeVariableWithoutNumericBaseStartsFromZero() throws Exception {
        Parser parser = Parsers.save("Bank", "Balance", "+100");
        Variable balance = parser.getVariables().iterator().next();
        // An empty default gives the cumulative variable no number to add to, so the expected 12.5
        // is the parsed amount added to zero.
        balance.setCumulative(true);
        balance.setDefaultValue("");
        EntityStore.getInstance().save(parser);

        IncomingSms.deliver("+100", "Your Balance 12.50 EUR", 1700000000000L);

        ParserHistory history = (ParserHistory) EntityStore.getInstance().getParserHistoriesForParser(parser.getId()).get(0);
        assertEquals("12.5", history.getVariableHistories().iterator().next().getValue());
    }

    @Test
    public void parsersThatReferToEachOtherRerunOnceEach() throws Exception {
        Parser bank = Parsers.save("Bank", "Balance", "+100");
        Parser card = Parsers.save("Card", "Limit", "+200");
        Variable balance = bank.getVariables().iterator().next();
        Variable limit = card.getVariables().iterator().next();
        // Each parser gets a variable that refers to the other's, which forms a cycle. A single
        // SMS to Bank must still end with exactly one history for each parser.
        refer(card, balance);
        refer(bank, limit);

        IncomingSms.deliver("+100", "Your Balance 12.50 EUR", 1700000000000L);

        assertEquals(1, EntityStore.getInstance().getParserHistoriesForParser(bank.getId()).size());
        assertEquals(1, EntityStore.getInstance().getParserHistoriesForParser(card.getId()).size());
    }

    /** Gives parser a variable that shows the source variable (operand kind 8). */
    private static void refer(Parser parser, Variable source) {
        // The copy takes the source's caption and a default of "0", and the parser is saved at
        // once so the reference is stored before delivery.
        Variable copy = new Variable();
        copy.setCaption(source.getCaption());
        copy.setDefaultValue("0");
        copy.setType(2);
        copy.setExpression(Parsers.expression(Parsers.operand(8, source.getId(), null)));
        parser.addVariable(copy);
        EntityStore.getInstance().save(parser);
    }
}

/*
 * Checks that a parser survives a round trip through EntityStore. Parsers.save stores one with two
 * phones and a group, variable and row chain. The test reads it back by id and checks the caption,
 * the phones and the group's regex. It also checks that the variable's and the row's operands
 * still name the group's and the variable's ids.
 */
package parsers;

import static org.junit.Assert.assertEquals;

import com.eldebex.smsparser.parser.entities.models.Group;
import com.eldebex.smsparser.parser.entities.models.Parser;
import com.eldebex.smsparser.parser.entities.models.Phone;
import com.eldebex.smsparser.parser.entities.models.Row;
import com.eldebex.smsparser.parser.entities.models.Variable;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import app.database.EntityStore;
import host.AppTest;
import host.Parsers;

public class EntityStoreTest extends AppTest {
    @Test
    public void savesAParserAndReadsItBackWhole() {
        Parser saved = Parsers.save("Bank", "Balance", "+100", "+101");

        Parser read = EntityStore.getInstance().getParser(saved.getId());

        assertEquals("Bank", read.getCaption());
        List<String> phones = new ArrayList<>();
        for (Phone phone : read.getPhones()) {
            phones.add(phone.getValue());
        }
        // The phones come back in no guaranteed order, so they are sorted before being compared
        // with the list of numbers.
        phones.sort(null);
        assertEquals(List.of("+100", "+101"), phones);
        // Taking the first element of each collection stands for the only one. The size checks
        // that follow confirm that each collection holds exactly one element.
        Group group = read.getGroups().iterator().next();
        Variable variable = read.getVariables().iterator().next();
        Row row = read.getRows().iterator().next();
        assertEquals(1, read.getGroups().size());
        // Parsers.save builds this regex from the word "Balance", so the stored operand value must
        // equal it character for character.
        assertEquals("Balance (\\d+(?:\\.\\d+)?)", group.getExpression().getExpressionOperands().iterator().next().getValue());
        assertEquals(1, read.getVariables().size());
        assertEquals(group.getId(), variable.getExpression().getExpressionOperands().iterator().next().getIdEntity());
        assertEquals(1, read.getRows().size());
        assertEquals("Balance", row.getCaption());
        assertEquals(variable.getId(), row.getExpression().getExpressionOperands().iterator().next().getIdEntity());
    }
}

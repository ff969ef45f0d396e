package parsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.eldebex.smsparser.parser.R;
import com.eldebex.smsparser.parser.activity.MainActivity;
import com.eldebex.smsparser.parser.activity.ParserActivity;
import com.eldebex.smsparser.parser.entities.models.Parser;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;

import java.util.ArrayList;

import app.database.EntityStore;
import host.AppTest;

public class ParserEditorTest extends AppTest {

    /** The list's add item, as the user taps it; returns the editor it opens. */
    static ParserActivity addParser() {
        MainActivity main = start(MainActivity.class, null);
        shadowOf(main).clickMenuItem(R.id.action_add);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ParserActivity.class.getName(), intent.getComponent().getClassName());
        return start(ParserActivity.class, intent);
    }

    /** Picks an item of the editor's step menu in the drawer. */
    static void step(ParserActivity activity, int item) {
        NavigationView nav = activity.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(item, 0);
        idle();
    }

    @Test
    public void headerIsSavedAndEmptyCaptionRefused() throws Exception {
        ParserActivity activity = addParser();
        EditText caption = activity.findViewById(R.id.caption_input);
        step(activity, R.id.action_parser_save);
        assertEquals("This field is required.", String.valueOf(caption.getError()));
        assertFalse(activity.isFinishing());
        assertEquals(0, EntityStore.getInstance().getAllParsers().size());

        caption.setText("Bank");
        ((EditText) activity.findViewById(R.id.identifier_input)).setText("^BANK.*");
        activity.findViewById(R.id.parser_expression).performClick();
        step(activity, R.id.action_parser_save);
        assertTrue(activity.isFinishing());
        ArrayList parsers = EntityStore.getInstance().getAllParsers();
        assertEquals(1, parsers.size());
        Parser saved = (Parser) parsers.get(0);
        assertEquals("Bank", saved.getCaption());
        assertEquals("^BANK.*", saved.getIdentifier());
        assertTrue(saved.isExpression());
    }
}

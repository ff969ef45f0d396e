/*
 * Builds, off the main thread, one flat list of stored entities whose kinds come from the bundle's
 * int array, in that array's order. Parsers (code 1) can first be run through ExpressionRenderer,
 * and each of their phones is then given a contact name from PhoneBook. Codes 4, 9 and 5 add the
 * store's lists as returned, code 7 adds the widgets, and any other code is skipped. An exception
 * ends the loop, is printed, and the entities gathered so far are still returned.
 */
package app.parser.loader;

import android.content.Context;
import android.os.Bundle;

import androidx.loader.content.AsyncTaskLoader;

import app.database.EntityStore;
import app.widget.ExpressionRenderer;
import app.widget.PhoneBook;

import com.eldebex.smsparser.parser.entities.models.Parser;
import com.eldebex.smsparser.parser.entities.models.Phone;

import java.util.ArrayList;

public final class ParserEntityLoader extends AsyncTaskLoader<Object> {
    public final int[] entityTypes;
    public final boolean prepareParser;

    public ParserEntityLoader(Context context, Bundle bundle) {
        super(context);
        // getIntArray gives null when the key is absent; the for-each then throws, the catch takes
        // it, and the result is an empty list.
        this.entityTypes = bundle.getIntArray("com.eldebex.smsparser.cleversms.extra.ENTITY_ARRAY");
        this.prepareParser = bundle.getBoolean("com.eldebex.smsparser.cleversms.extra.PREPARE_PARSER", false);
    }

    @Override
    public final void onStartLoading() {
        // No result is kept between starts, so every start runs loadInBackground again.
        forceLoad();
    }

    @Override
    public final Object loadInBackground() {
        ArrayList<Object> entities = new ArrayList();

        try {
            // Output follows the array order and repeats a code as often as it appears, so {5, 1}
            // gives profiles first, then parsers.
            for (int entityType : entityTypes) {
                ArrayList<?> tmpList = null;
                switch (entityType) {
                    case 1: {
                        tmpList = new ArrayList<Parser>();
                        ((ArrayList<Parser>) tmpList).addAll(EntityStore.getInstance().getAllParsers());
                        if (prepareParser) {
                            // run prepare
                            ExpressionRenderer expressionRenderer = new ExpressionRenderer();
                            for (int i = 0; i < tmpList.size(); ++i) {
                                Parser parser = ((ArrayList<Parser>) tmpList).get(i);
                                // Runs for every parser before the contact lookup below, and only
                                // when PREPARE_PARSER was true.
                                expressionRenderer.computeRowResults(parser);
                            }
                        }

                        // PhoneNumber -> ContactsName
                        if (tmpList.size() > 0) {
                            // Fetched once per load, and only when at least one parser was found.
                            PhoneBook contacts = (PhoneBook) PhoneBook.Companion.getInstance(getContext());
                            for (Parser parser : (ArrayList<Parser>) tmpList) {
                                if (parser.getPhones() != null) {
                                    for (Phone phone : parser.getPhones()) {
                                        String name = contacts.lookupContactName(phone.getValue());
                                        if (name == null || name.isEmpty()) {
                                            // fallback name when no contact matches the number
                                            name = getContext().getString(2131886227);
                                        }
                                        // Overwrites any name the phone already had.
                                        phone.ContactName = name;
                                    }
                                }
                            }
                        }
                    }
                    break;
                    case 4: {
                        tmpList = EntityStore.getInstance().getAllTasks();
                    }
                    break;
                    case 7: {
                        tmpList = new ArrayList<Object>();
                        ((ArrayList<Object>) tmpList).addAll(EntityStore.getInstance().getAllWidgets());
                    }
                    break;
                    case 9: {
                        tmpList = EntityStore.getInstance().getAllStatistics();
                    }
                    break;
                    case 5: {
                        tmpList = EntityStore.getInstance().getAllProfiles();
                    }
                    break;
                    default:
                        // Skips the addAll below, since tmpList is still null for an unknown code.
                        continue;
                }
                entities.addAll(tmpList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Never null; empty when no code matched or the first step failed.
        return entities;
    }
}

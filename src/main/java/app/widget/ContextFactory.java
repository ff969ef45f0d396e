package app.widget;

import android.content.Context;

import factory.ObjectFactoryBase;
import function.SingleArgFunction;

/**
 * Builds a PhoneBook bound to the passed value, which must be a Context or the cast throws.
 */
public final class ContextFactory extends ObjectFactoryBase implements SingleArgFunction {
 public static final ContextFactory FACTORY = new ContextFactory(PhoneBook.class);

 @Override
 public final Object createInstance(Object value) {
  Context context = (Context) value;
  PhoneBook phoneBook = new PhoneBook();
  phoneBook.context = context;
  return phoneBook;
 }

 public ContextFactory(Class owner) {
  super(owner);
 }
}

/*
 * A Kotlin-style function reference to the PhoneBook constructor: invoking the shared FACTORY with
 * a Context builds a new PhoneBook, stores that Context in its context field and returns it.
 */
package app.widget;

import android.content.Context;

import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.functions.Function1;

public final class ContextFactory extends FunctionReferenceImpl implements Function1 {
 public static final ContextFactory FACTORY = new ContextFactory(PhoneBook.class);

 @Override
 public final Object invoke(Object value) {
  Context context = (Context) value;
  PhoneBook phoneBook = new PhoneBook();
  phoneBook.context = context;
  return phoneBook;
 }

 public ContextFactory(Class owner) {
  super(1, owner, "<init>", "<init>(Landroid/content/Context;)V", 0);
 }
}

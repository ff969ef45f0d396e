/*
 * Holds one shared ProxyStub and a one-element array that contains it.
 */
package app.binder;

import stubs.ProxyStub;

public abstract class ProxyHolder {
	public static final ProxyStub defaultStub = new ProxyStub();
	public static final ProxyStub[] defaultStubs = { defaultStub };
}

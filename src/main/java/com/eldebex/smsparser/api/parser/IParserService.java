/*
 * Defines the Binder contract for asking another process to parse messages, with Stub as the
 * serving side and Proxy as the calling side. asInterface returns the local object when the binder
 * lives in this process, and a Proxy otherwise. A Proxy method writes the interface token and then
 * its arguments into a Parcel, transacts with a fixed code and reads the reply. Stub.onTransact
 * checks the token, reads the arguments in the same order, calls the implementation and writes the
 * result. Codes and argument order must change on both sides together, or calls read the wrong
 * values.
 */
package com.eldebex.smsparser.api.parser;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;
import java.util.Map;

/**
 * Binder contract the SMS provider app uses to have its messages parsed. Every method maps to a
 * fixed transaction code, and arguments and results travel in the order written below.
 */
public interface IParserService extends IInterface {
    /**
     * Written first into every request and checked by onTransact. It is also the key that
     * attachInterface and queryLocalInterface use to find a local implementation.
     */
    public static final String DESCRIPTOR = "com.eldebex.smsparser.api.parser.IParserService";

    /**
     * Parses one message with every parser that matches the sender and returns the ids of the
     * new parser histories.
     */
    List<String> parseSms(long timestamp, String body, String address);

    /**
     * Maps each matching parser (dto.Parser) to its history (dto.ParserHistory) for the message.
     */
    Map findHistories(String address, String body, long fromTimestamp, long dateInterval);

    void setHistorySmsId(String historyId, long id);

    /**
     * The answer crosses the process boundary as an int, 1 or 0.
     */
    boolean hasParsers(String address);

    public static abstract class Stub extends Binder implements IParserService {
        /**
         * These numbers are the wire contract with the other process. Proxy passes the same
         * literals to transact.
         */
        static final int TRANSACTION_parseSms = 1;
        static final int TRANSACTION_findHistories = 2;
        static final int TRANSACTION_setHistorySmsId = 3;
        static final int TRANSACTION_hasParsers = 4;

        public Stub() {
            // Registers this object under DESCRIPTOR, so asInterface called on it in the same
            // process returns it directly instead of wrapping it in a Proxy.
            attachInterface(this, IParserService.DESCRIPTOR);
        }

        public static IParserService asInterface(IBinder obj) {
            // A null binder, for example from a service that is not connected, gives null rather
            // than a Proxy.
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(IParserService.DESCRIPTOR);
            // The instanceof check keeps a local object of another type, registered under the same
            // descriptor, from being cast to this interface.
            if (iin == null || !(iin instanceof IParserService)) {
                return new Proxy(obj);
            }
            return (IParserService) iin;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // 1 to 16777215 is the range of user transaction codes. enforceInterface throws
            // SecurityException when the caller's token is not DESCRIPTOR, so a request built for
            // another interface is refused.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface(IParserService.DESCRIPTOR);
            }
            // This is IBinder.INTERFACE_TRANSACTION, the framework's query for the interface name,
            // and it is answered with the descriptor.
            if (code == 1598968902) {
                reply.writeString(IParserService.DESCRIPTOR);
                return true;
            }
            switch (code) {
                case 1: {
                    // Java evaluates arguments left to right, so the reads follow Proxy's write
                    // order: timestamp, body, address.
                    List<String> _result = parseSms(data.readLong(), data.readString(), data.readString());
                    // Marks success before the result, so the Proxy's readException finds no
                    // exception and then reads the value.
                    reply.writeNoException();
                    reply.writeStringList(_result);
                    return true;
                }
                case 2: {
                    Map _result = findHistories(data.readString(), data.readString(), data.readLong(), data.readLong());
                    reply.writeNoException();
                    // Keys and values are Parcelables, written with their class names.
                    reply.writeMap(_result);
                    return true;
                }
                case 3: {
                    // Only a success marker is written back, since the call has no result.
                    setHistorySmsId(data.readString(), data.readLong());
                    reply.writeNoException();
                    return true;
                }
                case 4: {
                    boolean _result = hasParsers(data.readString());
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                default:
                    // Codes outside 1 to 4 go to Binder, which handles the framework's own codes
                    // and returns false for the rest.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public static class Proxy implements IParserService {
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return IParserService.DESCRIPTOR;
            }

            @Override // com.eldebex.smsparser.api.parser.IParserService
            public List<String> parseSms(long timestamp, String body, String address) {
                try {
                    // Parcels come from a shared pool and are returned in the finally block, even
                    // when transact or readException throws.
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken(IParserService.DESCRIPTOR);
                        _data.writeLong(timestamp);
                        _data.writeString(body);
                        _data.writeString(address);
                        // Flags 0 makes this a blocking call that waits for the reply.
                        this.mRemote.transact(1, _data, _reply, 0);
                        // Rethrows, in this process, an exception that the serving side wrote into
                        // the reply.
                        _reply.readException();
                        return _reply.createStringArrayList();
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (Throwable e) {
                    // transact declares the checked RemoteException, which the interface methods
                    // do not declare, so it is rethrown unchanged through sneakyThrow.
                    throw sneakyThrow(e);
                }
            }

            @Override // com.eldebex.smsparser.api.parser.IParserService
            public Map findHistories(String address, String body, long fromTimestamp, long dateInterval) {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken(IParserService.DESCRIPTOR);
                        _data.writeString(address);
                        _data.writeString(body);
                        _data.writeLong(fromTimestamp);
                        _data.writeLong(dateInterval);
                        this.mRemote.transact(2, _data, _reply, 0);
                        _reply.readException();
                        // The loader must resolve the Parcelable classes of the keys and values
                        // (dto.Parser, dto.ParserHistory). Otherwise reading the map fails.
                        return _reply.readHashMap(getClass().getClassLoader());
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }

            @Override // com.eldebex.smsparser.api.parser.IParserService
            public void setHistorySmsId(String historyId, long id) {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken(IParserService.DESCRIPTOR);
                        _data.writeString(historyId);
                        _data.writeLong(id);
                        this.mRemote.transact(3, _data, _reply, 0);
                        _reply.readException();
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }

            @Override // com.eldebex.smsparser.api.parser.IParserService
            public boolean hasParsers(String address) {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken(IParserService.DESCRIPTOR);
                        _data.writeString(address);
                        this.mRemote.transact(4, _data, _reply, 0);
                        _reply.readException();
                        // Any nonzero int counts as true, matching the 1 or 0 that onTransact
                        // writes.
                        return _reply.readInt() != 0;
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }

            // Rethrows any throwable, including checked ones, without declaring it.
            @SuppressWarnings("unchecked")
            private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                // Generics are erased, so the cast checks nothing and the original throwable is
                // thrown as it is. The RuntimeException return type only lets callers write throw
                // sneakyThrow(e), so the compiler sees the method end there.
                throw (T) thrown;
            }
        }
    }
}

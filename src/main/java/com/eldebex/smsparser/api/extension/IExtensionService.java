/*
 * Defines a Binder interface through which another process queries and runs parsers, statistics
 * and tasks. Stub is the service side and Proxy the client side. Stub.asInterface picks either the
 * local object or a Proxy. Each Proxy method writes the interface token and its arguments, calls
 * transact with a fixed code and reads the reply. Stub.onTransact reads the same values in the
 * same order, calls the implementation and writes the result after a no-exception header. _Parcel
 * frames nullable parcelables and lists with a leading marker or size, so a change to any code,
 * argument order or result type must be made on both sides at once.
 */
package com.eldebex.smsparser.api.extension;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.eldebex.smsparser.dto.ExternalParserData;
import com.eldebex.smsparser.dto.ParserHistory;
import com.eldebex.smsparser.dto.RowResult;
import com.eldebex.smsparser.dto.Task;

import java.util.List;

/**
 * Binder contract of the extension API that other apps bind to. Every method maps to a fixed
 * transaction code, and arguments and results travel in the order written below.
 */
public interface IExtensionService extends IInterface {
    /**
     * Written as the token before every call's arguments and checked by Stub, so both processes
     * must use exactly this string.
     */
    public static final String DESCRIPTOR = "com.eldebex.smsparser.api.extension.IExtensionService";

    /**
     * Lists travel as a count followed by marked items. A null list sent by the service arrives as
     * null.
     */
    List<com.eldebex.smsparser.dto.Parser> getParsers();
    com.eldebex.smsparser.dto.Parser getParser(String idParser);
    List<com.eldebex.smsparser.dto.Statistic> getStatistics();
    com.eldebex.smsparser.dto.Statistic getStatistic(String idStatistic);
    List<Task> getTasks();
    Task getTask(String idTask);
    String parseGroup(String idGroup);
    String parseVariable(String idVariable);
    String parseRow(String idRow);
    List<RowResult> parseParser(String idParser);
    /**
     * The only method with a primitive non-boolean result. The double travels without a null
     * marker, so there is no null result.
     */
    double calculateStatistic(String id, int period);
    ExternalParserData exportParser(String id);
    /**
     * The argument is framed with the same 1-or-0 marker as results, so null can be passed.
     */
    boolean importParser(ExternalParserData parserData);
    List<ParserHistory> findHistory(String number, String message, long time);
    com.eldebex.smsparser.dto.Parser findParser(String number, String message, long time);
    /**
     * Takes message before number, the reverse of findHistory and findParser. Both sides follow
     * this declared order on the wire.
     */
    boolean parseSms(String message, String number, long epoch);
    boolean runTask(String idTask);

    /**
     * Service side. Subclasses implement the methods, and onTransact unpacks each call and packs
     * its result.
     */
    public static abstract class Stub extends Binder implements IExtensionService {
        /**
         * These numbers are the wire contract with the other process. Proxy passes the same
         * literals to transact.
         */
        static final int TRANSACTION_getParsers = 1;
        static final int TRANSACTION_getParser = 2;
        static final int TRANSACTION_getStatistics = 3;
        static final int TRANSACTION_getStatistic = 4;
        static final int TRANSACTION_getTasks = 5;
        static final int TRANSACTION_getTask = 6;
        static final int TRANSACTION_parseGroup = 7;
        static final int TRANSACTION_parseVariable = 8;
        static final int TRANSACTION_parseRow = 9;
        static final int TRANSACTION_parseParser = 10;
        static final int TRANSACTION_calculateStatistic = 11;
        static final int TRANSACTION_exportParser = 12;
        static final int TRANSACTION_importParser = 13;
        static final int TRANSACTION_findHistory = 14;
        static final int TRANSACTION_findParser = 15;
        static final int TRANSACTION_parseSms = 16;
        /**
         * The codes run from 1 to 17 without gaps, one for each interface method in declaration
         * order.
         */
        static final int TRANSACTION_runTask = 17;

        public Stub() {
            // Registers this object under the descriptor, so queryLocalInterface finds it when the
            // caller is in the same process.
            attachInterface(this, IExtensionService.DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the object itself when it lives in this process, and
         * otherwise a Proxy that parcels every call.
         */
        public static IExtensionService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(IExtensionService.DESCRIPTOR);
            // A local interface of another type is also wrapped in a Proxy, so calls still go
            // through transact.
            if (iin == null || !(iin instanceof IExtensionService)) {
                return new Proxy(obj);
            }
            return (IExtensionService) iin;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            // The stub is its own binder, while Proxy returns the remote one.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes 1 to 16777215 are the range the framework leaves to user calls. For these, the
            // token written by writeInterfaceToken must equal the descriptor, or enforceInterface
            // throws a SecurityException before any argument is read.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface(IExtensionService.DESCRIPTOR);
            }
            // This is IBinder.INTERFACE_TRANSACTION, the framework's descriptor query. It carries
            // no token, so it lies outside the checked range and gets just the descriptor back.
            if (code == 1598968902) {
                reply.writeString(IExtensionService.DESCRIPTOR);
                return true;
            }
            switch (code) {
                case 1: {
                    List<com.eldebex.smsparser.dto.Parser> _result = getParsers();
                    // writeNoException must come before the result, because Proxy calls
                    // readException before it reads anything else.
                    reply.writeNoException();
                    // Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE and marks the items as a
                    // return value.
                    _Parcel.writeTypedList(reply, _result, 1);
                    return true;
                }
                case 2: {
                    // Reads the single id string that Proxy.getParser wrote after the token.
                    com.eldebex.smsparser.dto.Parser _result = getParser(data.readString());
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, _result, 1);
                    return true;
                }
                case 3: {
                    List<com.eldebex.smsparser.dto.Statistic> _result = getStatistics();
                    reply.writeNoException();
                    _Parcel.writeTypedList(reply, _result, 1);
                    return true;
                }
                case 4: {
                    com.eldebex.smsparser.dto.Statistic _result = getStatistic(data.readString());
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, _result, 1);
                    return true;
                }
                case 5: {
                    List<Task> _result = getTasks();
                    reply.writeNoException();
                    _Parcel.writeTypedList(reply, _result, 1);
                    return true;
                }
                case 6: {
                    Task _result = getTask(data.readString());
                    reply.writeNoException();
                    // A null task is written as a lone 0 marker, which Proxy.getTask turns back
                    // into null.
                    _Parcel.writeTypedObject(reply, _result, 1);
                    return true;
                }
                case 7: {
                    String _result = parseGroup(data.readString());
                    reply.writeNoException();
                    // A null string result is written as such, and readString on the client gives
                    // null again.
                    reply.writeString(_result);
                    return true;
                }
                case 8: {
                    String _result = parseVariable(data.readString());
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case 9: {
                    String _result = parseRow(data.readString());
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case 10: {
                    List<RowResult> _result = parseParser(data.readString());
                    reply.writeNoException();
                    _Parcel.writeTypedList(reply, _result, 1);
                    return true;
                }
                case 11: {
                    // Arguments are read in the order Proxy wrote them: the id string first, then
                    // the period as an int.
                    double _result = calculateStatistic(data.readString(), data.readInt());
                    reply.writeNoException();
                    // Written raw with no marker. For example, 12.5 is read back as 12.5 by
                    // readDouble.
                    reply.writeDouble(_result);
                    return true;
                }
                case 12: {
                    ExternalParserData _result = exportParser(data.readString());
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, _result, 1);
                    return true;
                }
                case 13: {
                    // A 0 marker in the data gives null, so importParser can receive a null
                    // argument.
                    boolean _result = importParser(_Parcel.readTypedObject(data, ExternalParserData.CREATOR));
                    reply.writeNoException();
                    // Booleans travel as ints: true as 1 and false as 0.
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case 14: {
                    // Reads number, then message, then time as a long, matching Proxy.findHistory.
                    List<ParserHistory> _result = findHistory(data.readString(), data.readString(), data.readLong());
                    reply.writeNoException();
                    _Parcel.writeTypedList(reply, _result, 1);
                    return true;
                }
                case 15: {
                    com.eldebex.smsparser.dto.Parser _result = findParser(data.readString(), data.readString(), data.readLong());
                    reply.writeNoException();
                    _Parcel.writeTypedObject(reply, _result, 1);
                    return true;
                }
                case 16: {
                    // Reads message before number, unlike cases 14 and 15, matching the order
                    // Proxy.parseSms writes.
                    boolean _result = parseSms(data.readString(), data.readString(), data.readLong());
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case 17: {
                    boolean _result = runTask(data.readString());
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                default:
                    // Any other code goes to Binder.onTransact.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Client side. Each method writes the token and arguments, blocks in transact until the
         * service replies, then reads results in the order onTransact wrote them.
         */
        public static class Proxy implements IExtensionService {
            /**
             * The binder handed to asInterface. Every call is sent through it.
             */
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                // Returns the remote binder, not the Proxy, so the binder can be passed on and
                // wrapped again by asInterface.
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return IExtensionService.DESCRIPTOR;
            }

            @Override // com.eldebex.smsparser.api.extension.IExtensionService
            public List<com.eldebex.smsparser.dto.Parser> getParsers() {
                try {
                    // Both parcels come from the pool and are recycled in the finally block, after
                    // the result has already been built from the reply.
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        // The token comes first, because onTransact checks it before reading any
                        // argument.
                        _data.writeInterfaceToken(IExtensionService.DESCRIPTOR);
                        // Flag 0 makes a two-way call, which blocks until onTransact has written
                        // the reply.
                        this.mRemote.transact(1, _data, _reply, 0);
                        // Throws the exception the service wrote in place of writeNoException,
                        // before any result is read.
                        _reply.readException();
                        // Reads the count and then each marked item. A count of -1 gives null and
                        // 0 gives an empty list.
                        return _reply.createTypedArrayList(com.eldebex.smsparser.dto.Parser.CREATOR);
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (Throwable e) {
                    // transact can throw the checked RemoteException, which these methods do not
                    // declare. sneakyThrow rethrows it unchanged. The throw keyword only satisfies
                    // the compiler, since sneakyThrow never returns.
                    throw sneakyThrow(e);
                }
            }

            @Override // com.eldebex.smsparser.api.extension.IExtensionService
            public com.eldebex.smsparser.dto.Parser getParser(String idParser) {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken(IExtensionService.DESCRIPTOR);
                        _data.writeString(idParser);
                        this.mRemote.transact(2, _data, _reply, 0);
                        _reply.readException();
                        // A 0 marker gives null, so a parser the service did not find arrives as
                        // null rather than as an exception.
                        return _Parcel.readTypedObject(_reply, com.eldebex.smsparser.dto.Parser.CREATOR);
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }

            @Override // com.eldebex.smsparser.api.extension.IExtensionService
            public List<com.eldebex.smsparser.dto.Statistic> getStatistics() {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken(IExtensionService.DESCRIPTOR);
                        this.mRemote.transact(3, _data, _reply, 0);
                        _reply.readException();
                        return _reply.createTypedArrayList(com.eldebex.smsparser.dto.Statistic.CREATOR);
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }

            @Override // com.eldebex.smsparser.api.extension.IExtensionService
            public com.eldebex.smsparser.dto.Statistic getStatistic(String idStatistic) {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken(IExtensionService.DESCRIPTOR);
                        _data.writeString(idStatistic);
                        this.mRemote.transact(4, _data, _reply, 0);
                        _reply.readException();
                        // Uses the same marker framing as getParser, for a single statistic.
                        return _Parcel.readTypedObject(_reply, com.eldebex.smsparser.dto.Statistic.CREATOR);
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }

            @Override // com.eldebex.smsparser.api.extension.IExtensionService
            public List<Task> getTasks() {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken(IExtensionService.DESCRIPTOR);
                        this.mRemote.transact(5, _data, _reply, 0);
                        _reply.readException();
                        // Task.CREATOR builds each item that follows a 1 marker; a 0 marker
                        // becomes a null item in the list.
                        return _reply.createTypedArrayList(Task.CREATOR);
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }

            @Override // com.eldebex.smsparser.api.extension.IExtensionService
            public Task getTask(String idTask) {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken(IExtensionService.DESCRIPTOR);
                        _data.writeString(idTask);
                        this.mRemote.transact(6, _data, _reply, 0);
                        _reply.readException();
                        return _Parcel.readTypedObject(_reply, Task.CREATOR);
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }

            @Override // com.eldebex.smsparser.api.extension.IExtensionService
            public String parseGroup(String idGroup) {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken(IExtensionService.DESCRIPTOR);
                        _data.writeString(idGroup);
                        this.mRemote.transact(7, _data, _reply, 0);
                        _reply.readException();
                        // Returns null when the service wrote a null string.
                        return _reply.readString();
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }

            @Override // com.eldebex.smsparser.api.extension.IExtensionService
            public String parseVariable(String idVariable) {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken(IExtensionService.DESCRIPTOR);
                        _data.writeString(idVariable);
                        this.mRemote.transact(8, _data, _reply, 0);
                        _reply.readException();
                        return _reply.readString();
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }

            @Override // com.eldebex.smsparser.api.extension.IExtensionService
            public String parseRow(String idRow) {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken(IExtensionService.DESCRIPTOR);
                        _data.writeString(idRow);
                        this.mRemote.transact(9, _data, _reply, 0);
                        _reply.readException();
                        return _reply.readString();
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }

            @Override // com.eldebex.smsparser.api.extension.IExtensionService
            public List<RowResult> parseParser(String idParser) {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken(IExtensionService.DESCRIPTOR);
                        _data.writeString(idParser);
                        this.mRemote.transact(10, _data, _reply, 0);
                        _reply.readException();
                        // Each row result is framed as in the other list calls. The count written
                        // by writeTypedList sets how many items are read.
                        return _reply.createTypedArrayList(RowResult.CREATOR);
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }

            @Override // com.eldebex.smsparser.api.extension.IExtensionService
            public double calculateStatistic(String id, int period) {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken(IExtensionService.DESCRIPTOR);
                        _data.writeString(id);
                        // The period follows the id, in the order case 11 reads them.
                        _data.writeInt(period);
                        this.mRemote.transact(11, _data, _reply, 0);
                        _reply.readException();
                        // The value is read directly, as case 11 writes it with no marker.
                        return _reply.readDouble();
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }

            @Override // com.eldebex.smsparser.api.extension.IExtensionService
            public ExternalParserData exportParser(String id) {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken(IExtensionService.DESCRIPTOR);
                        _data.writeString(id);
                        this.mRemote.transact(12, _data, _reply, 0);
                        _reply.readException();
                        return _Parcel.readTypedObject(_reply, ExternalParserData.CREATOR);
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }

            @Override // com.eldebex.smsparser.api.extension.IExtensionService
            public boolean importParser(ExternalParserData parserData) {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken(IExtensionService.DESCRIPTOR);
                        // Uses flag 0 instead of the return-value flag, because this object is an
                        // argument.
                        _Parcel.writeTypedObject(_data, parserData, 0);
                        this.mRemote.transact(13, _data, _reply, 0);
                        _reply.readException();
                        // Any non-zero int reads as true, and the service writes only 1 or 0.
                        return _reply.readInt() != 0;
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }

            @Override // com.eldebex.smsparser.api.extension.IExtensionService
            public List<ParserHistory> findHistory(String number, String message, long time) {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken(IExtensionService.DESCRIPTOR);
                        _data.writeString(number);
                        _data.writeString(message);
                        // The time goes last as a long, after number and message.
                        _data.writeLong(time);
                        this.mRemote.transact(14, _data, _reply, 0);
                        _reply.readException();
                        return _reply.createTypedArrayList(ParserHistory.CREATOR);
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }

            @Override // com.eldebex.smsparser.api.extension.IExtensionService
            public com.eldebex.smsparser.dto.Parser findParser(String number, String message, long time) {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken(IExtensionService.DESCRIPTOR);
                        _data.writeString(number);
                        _data.writeString(message);
                        _data.writeLong(time);
                        this.mRemote.transact(15, _data, _reply, 0);
                        _reply.readException();
                        // Same argument order as findHistory, but a single marked parser comes
                        // back instead of a list.
                        return _Parcel.readTypedObject(_reply, com.eldebex.smsparser.dto.Parser.CREATOR);
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }

            @Override // com.eldebex.smsparser.api.extension.IExtensionService
            public boolean parseSms(String message, String number, long epoch) {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken(IExtensionService.DESCRIPTOR);
                        // Message is written before number here, the reverse of findHistory and
                        // findParser, as case 16 expects.
                        _data.writeString(message);
                        _data.writeString(number);
                        _data.writeLong(epoch);
                        this.mRemote.transact(16, _data, _reply, 0);
                        _reply.readException();
                        return _reply.readInt() != 0;
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }

            @Override // com.eldebex.smsparser.api.extension.IExtensionService
            public boolean runTask(String idTask) {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken(IExtensionService.DESCRIPTOR);
                        _data.writeString(idTask);
                        this.mRemote.transact(17, _data, _reply, 0);
                        _reply.readException();
                        // Reads the 1 or 0 that case 17 wrote for the task run.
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
                // The cast to T is erased at runtime, so the original throwable propagates as it
                // is. At the call sites T is inferred as RuntimeException, which lets checked
                // exceptions through without a throws clause.
                throw (T) thrown;
            }
        }
    }

    /**
     * Parcel framing for typed lists and objects, matching what Parcel.createTypedArrayList reads
     * on the other side.
     */
    public static class _Parcel {
        /**
         * Reads the 1 or 0 marker written by writeTypedObject. A 0 gives null without consuming
         * any object data.
         */
        private static <T> T readTypedObject(Parcel parcel, Parcelable.Creator<T> c) {
            // Must be paired with writeTypedObject, because any other int here would be taken as
            // the marker.
            if (parcel.readInt() != 0) {
                return c.createFromParcel(parcel);
            }
            return null;
        }

        /**
         * A null list is written as -1, otherwise as its size followed by each item.
         */
        private static <T extends Parcelable> void writeTypedList(Parcel parcel, List<T> parcelableList, int parcelableFlags) {
            if (parcelableList == null) {
                // -1 is what createTypedArrayList reads as a null list, which keeps it distinct
                // from an empty list written as 0.
                parcel.writeInt(-1);
                return;
            }
            int N = parcelableList.size();
            int i = 0;
            // A two-item list is written as 2, then 1 and the fields of the first item, then 1 and
            // the fields of the second. A null item inside the list is written as just 0.
            parcel.writeInt(N);
            while (i < N) {
                writeTypedObject(parcel, parcelableList.get(i), parcelableFlags);
                i++;
            }
        }

        /**
         * A 1 marker precedes the object's own fields. A null object is written as just a 0.
         */
        private static <T extends Parcelable> void writeTypedObject(Parcel parcel, T parcelable, int parcelableFlags) {
            if (parcelable != null) {
                parcel.writeInt(1);
                // The flags pass through to writeToParcel: 1 for results in onTransact and 0 for
                // the importParser argument.
                parcelable.writeToParcel(parcel, parcelableFlags);
                return;
            }
            parcel.writeInt(0);
        }
    }
}

/*
 * Defines a cross-process SMS service contract and the Binder plumbing that carries it between
 * apps. A client turns an IBinder into an ISmsService with Stub.asInterface. That call gives back
 * the implementation itself when it lives in the same process, and otherwise wraps the binder in a
 * Proxy. Each Proxy method writes the interface token and its arguments into a Parcel, sends them
 * under a fixed transaction code, and reads an exception status followed by the result. On the
 * serving side, Stub.onTransact reads the arguments in the same order, calls the matching abstract
 * method and writes the reply, encoding lists of parcelables through _Parcel. Default is an
 * implementation that answers null or false.
 */
package com.eldebex.smsparser.api.sms;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.eldebex.smsparser.api.sms.model.PhoneModel;
import com.eldebex.smsparser.api.sms.model.SmsModel;
import com.eldebex.smsparser.api.sms.model.SubscriptionModel;

import java.util.List;

/**
 * The abstract methods are the operations that Stub dispatches and Proxy forwards; their order
 * here has no effect on the wire, which depends only on the transaction codes in Stub.
 */
public interface ISmsService extends IInterface {
    /**
     * Written as the interface token at the start of each Proxy call and checked by Stub; it is
     * also the key that attachInterface and queryLocalInterface use to find a same-process
     * implementation.
     */
    public static final String DESCRIPTOR = "com.eldebex.smsparser.api.sms.ISmsService";

    /**
     * A null list returned by the service reaches a remote caller as null, because the -1 count
     * written by _Parcel.writeTypedList is read back as null.
     */
    List<SubscriptionModel> activeSubscriptions();

    String getContactName(String str);

    List<SmsModel> getLastSms(List<String> list);

    List<SmsModel> getLastSmsWithLimit(List<String> list, int i);

    List<PhoneModel> getPhonesFromContacts();

    List<PhoneModel> getPhonesFromSMSLog();

    List<SmsModel> getSmsByDate(List<String> list, long j);

    List<SmsModel> getSmsByPeriod(List<String> list, long j, long j2);

    boolean isDualSim();

    /**
     * Returns nothing, yet Proxy still waits for the reply and checks it for a reported exception
     * before returning.
     */
    void parsedChanged(int i, String str);

    /**
     * The boolean result crosses as an int, 1 for true and 0 for false, and Proxy treats any
     * nonzero value as true.
     */
    boolean sendSms(String str, String str2, int i);

    /**
     * Implementation without behavior: each query answers null or false, parsedChanged does
     * nothing, and asBinder returns null, so it has no binder that could be sent to another
     * process.
     */
    public static class Default implements ISmsService {
        @Override
        public List<SubscriptionModel> activeSubscriptions() {
            return null;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public String getContactName(String num) {
            return null;
        }

        @Override
        public List<SmsModel> getLastSms(List<String> nums) {
            return null;
        }

        @Override
        public List<SmsModel> getLastSmsWithLimit(List<String> nums, int limit) {
            return null;
        }

        @Override
        public List<PhoneModel> getPhonesFromContacts() {
            return null;
        }

        @Override
        public List<PhoneModel> getPhonesFromSMSLog() {
            return null;
        }

        @Override
        public List<SmsModel> getSmsByDate(List<String> nums, long timeOfDay) {
            return null;
        }

        @Override
        public List<SmsModel> getSmsByPeriod(List<String> nums, long from, long to) {
            return null;
        }

        @Override
        public boolean isDualSim() {
            return false;
        }

        @Override
        public void parsedChanged(int reason, String id) {
        }

        @Override
        public boolean sendSms(String number, String text, int simSlot) {
            return false;
        }
    }

    /**
     * Server-side base class: a service extends it and implements the abstract methods, and Binder
     * delivers each incoming call to onTransact.
     */
    public static abstract class Stub extends Binder implements ISmsService {
        /**
         * Each code must equal both the literal that the matching Proxy method passes to transact
         * and the case label in onTransact; the numbering does not follow declaration order, e.g.
         * getLastSms is 1 and activeSubscriptions is 7.
         */
        static final int TRANSACTION_activeSubscriptions = 7;
        static final int TRANSACTION_getContactName = 8;
        static final int TRANSACTION_getLastSms = 1;
        static final int TRANSACTION_getLastSmsWithLimit = 2;
        static final int TRANSACTION_getPhonesFromContacts = 10;
        static final int TRANSACTION_getPhonesFromSMSLog = 9;
        static final int TRANSACTION_getSmsByDate = 3;
        static final int TRANSACTION_getSmsByPeriod = 4;
        static final int TRANSACTION_isDualSim = 6;
        static final int TRANSACTION_parsedChanged = 11;
        static final int TRANSACTION_sendSms = 5;

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in the same
            // process finds it and asInterface can skip the Proxy.
            attachInterface(this, ISmsService.DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the local object itself for a same-process binder, and a
         * new Proxy otherwise.
         */
        public static ISmsService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(ISmsService.DESCRIPTOR);
            // An object registered under the descriptor that is not an ISmsService is also wrapped
            // in a Proxy instead of being cast.
            if (iin == null || !(iin instanceof ISmsService)) {
                return new Proxy(obj);
            }
            return (ISmsService) iin;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // A call with a code in this range must begin with the interface token, which
            // enforceInterface checks against DESCRIPTOR before any argument is read; codes
            // outside the range skip the check.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface(ISmsService.DESCRIPTOR);
            }
            // This code lies above the checked range and is answered with the descriptor string
            // alone, without calling any service method.
            if (code == 1598968902) {
                reply.writeString(ISmsService.DESCRIPTOR);
                return true;
            }
            // Each case reads its arguments in exactly the order the matching Proxy method wrote
            // them, then writes the no-exception status first so that Proxy's readException finds
            // a clean status before the result.
            switch (code) {
                case 1:
                    List<SmsModel> _result = getLastSms(data.createStringArrayList());
                    reply.writeNoException();
                    // The list goes out as a count (-1 for null) followed by a presence marker and
                    // contents for each element; the flag 1 is handed to each element's
                    // writeToParcel.
                    _Parcel.writeTypedList(reply, _result, 1);
                    return true;
                case 2:
                    List<SmsModel> _result2 = getLastSmsWithLimit(data.createStringArrayList(), data.readInt());
                    reply.writeNoException();
                    _Parcel.writeTypedList(reply, _result2, 1);
                    return true;
                case 3:
                    List<SmsModel> _result3 = getSmsByDate(data.createStringArrayList(), data.readLong());
                    reply.writeNoException();
                    _Parcel.writeTypedList(reply, _result3, 1);
                    return true;
                case 4:
                    // from is read before to, matching Proxy.getSmsByPeriod; swapping the two
                    // reads would swap the bounds of the period.
                    List<SmsModel> _result4 = getSmsByPeriod(data.createStringArrayList(), data.readLong(), data.readLong());
                    reply.writeNoException();
                    _Parcel.writeTypedList(reply, _result4, 1);
                    return true;
                case 5:
                    // number, text and simSlot are read in the order Proxy writes them: two
                    // strings, then the int.
                    boolean _result5 = sendSms(data.readString(), data.readString(), data.readInt());
                    reply.writeNoException();
                    // The boolean is sent as an int because the reply is read back with readInt on
                    // the other side.
                    reply.writeInt(_result5 ? 1 : 0);
                    return true;
                case 6:
                    boolean _result6 = isDualSim();
                    reply.writeNoException();
                    reply.writeInt(_result6 ? 1 : 0);
                    return true;
                case 7:
                    List<SubscriptionModel> _result7 = activeSubscriptions();
                    reply.writeNoException();
                    _Parcel.writeTypedList(reply, _result7, 1);
                    return true;
                case 8:
                    String _result8 = getContactName(data.readString());
                    reply.writeNoException();
                    reply.writeString(_result8);
                    return true;
                case 9:
                    List<PhoneModel> _result9 = getPhonesFromSMSLog();
                    reply.writeNoException();
                    _Parcel.writeTypedList(reply, _result9, 1);
                    return true;
                case 10:
                    List<PhoneModel> _result10 = getPhonesFromContacts();
                    reply.writeNoException();
                    _Parcel.writeTypedList(reply, _result10, 1);
                    return true;
                case 11:
                    // No result follows; the reply carries only the no-exception status.
                    parsedChanged(data.readInt(), data.readString());
                    reply.writeNoException();
                    return true;
                default:
                    // Codes not listed above fall through to Binder's own onTransact.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Client-side implementation handed out by asInterface for a binder in another process;
         * each method makes one blocking round trip over mRemote.
         */
        public static class Proxy implements ISmsService {
            /**
             * Binder of the serving Stub; asBinder returns it so the proxy can be passed on or
             * compared by its binder.
             */
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                // Same value that each call writes as its interface token.
                return ISmsService.DESCRIPTOR;
            }

            @Override // com.eldebex.smsparser.api.sms.ISmsService
            public List<SmsModel> getLastSms(List<String> nums) {
                try {
                    // Both Parcels come from the platform pool and go back in the finally block,
                    // whether the call returns or throws.
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        // The token has to come first, since Stub's enforceInterface reads it
                        // before any argument.
                        _data.writeInterfaceToken(ISmsService.DESCRIPTOR);
                        _data.writeStringList(nums);
                        // Flags 0 makes this a two-way call: the thread blocks until the service
                        // has written its reply.
                        this.mRemote.transact(1, _data, _reply, 0);
                        // readException rethrows an exception that the service reported; the
                        // result is read only after a clean status.
                        _reply.readException();
                        // Reads the count and then one marked element per entry; a count of -1
                        // becomes null, and a 0 marker becomes a null element.
                        return _reply.createTypedArrayList(SmsModel.CREATOR);
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (Throwable e) {
                    // The interface methods declare no checked exceptions, so a RemoteException
                    // from transact leaves through sneakyThrow unchanged; the throw keyword only
                    // satisfies the compiler, since the call never returns.
                    throw sneakyThrow(e);
                }
            }

            @Override // com.eldebex.smsparser.api.sms.ISmsService
            public List<SmsModel> getLastSmsWithLimit(List<String> nums, int limit) {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken(ISmsService.DESCRIPTOR);
                        _data.writeStringList(nums);
                        // limit follows the list, matching case 2, which reads the string list and
                        // then the int.
                        _data.writeInt(limit);
                        this.mRemote.transact(2, _data, _reply, 0);
                        _reply.readException();
                        return _reply.createTypedArrayList(SmsModel.CREATOR);
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }

            @Override // com.eldebex.smsparser.api.sms.ISmsService
            public List<SmsModel> getSmsByDate(List<String> nums, long timeOfDay) {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken(ISmsService.DESCRIPTOR);
                        _data.writeStringList(nums);
                        // timeOfDay is written after the list as a long, matching case 3's
                        // readLong.
                        _data.writeLong(timeOfDay);
                        this.mRemote.transact(3, _data, _reply, 0);
                        _reply.readException();
                        return _reply.createTypedArrayList(SmsModel.CREATOR);
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }

            @Override // com.eldebex.smsparser.api.sms.ISmsService
            public List<SmsModel> getSmsByPeriod(List<String> nums, long from, long to) {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken(ISmsService.DESCRIPTOR);
                        _data.writeStringList(nums);
                        // from is written before to; case 4 reads the two longs in this same
                        // order.
                        _data.writeLong(from);
                        _data.writeLong(to);
                        this.mRemote.transact(4, _data, _reply, 0);
                        _reply.readException();
                        return _reply.createTypedArrayList(SmsModel.CREATOR);
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }

            @Override // com.eldebex.smsparser.api.sms.ISmsService
            public boolean sendSms(String number, String text, int simSlot) {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken(ISmsService.DESCRIPTOR);
                        _data.writeString(number);
                        _data.writeString(text);
                        _data.writeInt(simSlot);
                        this.mRemote.transact(5, _data, _reply, 0);
                        _reply.readException();
                        // Any nonzero int counts as true, although Stub writes only 1 or 0.
                        return _reply.readInt() != 0;
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }

            @Override // com.eldebex.smsparser.api.sms.ISmsService
            public boolean isDualSim() {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken(ISmsService.DESCRIPTOR);
                        this.mRemote.transact(6, _data, _reply, 0);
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

            @Override // com.eldebex.smsparser.api.sms.ISmsService
            public List<SubscriptionModel> activeSubscriptions() {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken(ISmsService.DESCRIPTOR);
                        this.mRemote.transact(7, _data, _reply, 0);
                        _reply.readException();
                        // SubscriptionModel.CREATOR rebuilds each element from the bytes that the
                        // element's writeToParcel produced on the service side.
                        return _reply.createTypedArrayList(SubscriptionModel.CREATOR);
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }

            @Override // com.eldebex.smsparser.api.sms.ISmsService
            public String getContactName(String num) {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken(ISmsService.DESCRIPTOR);
                        _data.writeString(num);
                        this.mRemote.transact(8, _data, _reply, 0);
                        _reply.readException();
                        // A null name written by the service is read back as null.
                        return _reply.readString();
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }

            @Override // com.eldebex.smsparser.api.sms.ISmsService
            public List<PhoneModel> getPhonesFromSMSLog() {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken(ISmsService.DESCRIPTOR);
                        this.mRemote.transact(9, _data, _reply, 0);
                        _reply.readException();
                        // PhoneModel.CREATOR rebuilds each element; the element layout must match
                        // PhoneModel's writeToParcel.
                        return _reply.createTypedArrayList(PhoneModel.CREATOR);
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }

            @Override // com.eldebex.smsparser.api.sms.ISmsService
            public List<PhoneModel> getPhonesFromContacts() {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken(ISmsService.DESCRIPTOR);
                        this.mRemote.transact(10, _data, _reply, 0);
                        _reply.readException();
                        return _reply.createTypedArrayList(PhoneModel.CREATOR);
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }

            @Override // com.eldebex.smsparser.api.sms.ISmsService
            public void parsedChanged(int reason, String id) {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken(ISmsService.DESCRIPTOR);
                        _data.writeInt(reason);
                        _data.writeString(id);
                        this.mRemote.transact(11, _data, _reply, 0);
                        // Only the status is checked; there is no result to read for this call.
                        _reply.readException();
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
                throw (T) thrown;
            }
        }
    }

    /**
     * Encoders used by Stub.onTransact to write result lists in the layout that
     * Parcel.createTypedArrayList reads on the client side.
     */
    public static class _Parcel {
        private static <T> T readTypedObject(Parcel parcel, Parcelable.Creator<T> c) {
            if (parcel.readInt() != 0) {
                return c.createFromParcel(parcel);
            }
            return null;
        }

        private static <T extends Parcelable> void writeTypedList(Parcel parcel, List<T> parcelableList, int parcelableFlags) {
            // A null list is encoded as the count -1, which the reader turns back into null, so it
            // stays distinct from an empty list, which is written as count 0.
            if (parcelableList == null) {
                parcel.writeInt(-1);
                return;
            }
            int N = parcelableList.size();
            int i = 0;
            // The count precedes the elements; e.g. a list of two with a null second entry is
            // written as 2, then 1 plus the first element's contents, then 0.
            parcel.writeInt(N);
            while (i < N) {
                writeTypedObject(parcel, parcelableList.get(i), parcelableFlags);
                i++;
            }
        }

        private static <T extends Parcelable> void writeTypedObject(Parcel parcel, T parcelable, int parcelableFlags) {
            // Each element carries a presence marker, 1 followed by its contents or a lone 0 for
            // null, so the reader knows whether to call the creator.
            if (parcelable != null) {
                parcel.writeInt(1);
                parcelable.writeToParcel(parcel, parcelableFlags);
                return;
            }
            parcel.writeInt(0);
        }
    }
}

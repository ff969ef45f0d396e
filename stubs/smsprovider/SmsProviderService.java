/*
 * Stand-in for the SMS provider app, which is another app that can't be had here: a bound service
 * that implements ISmsService over its own store of messages, contacts and subscriptions and
 * answers each call from it. The start command and the tests register it with Robolectric and fill
 * the store; sendSms adds the message to the sent list.
 */
package smsprovider;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.eldebex.smsparser.api.sms.ISmsService;
import com.eldebex.smsparser.api.sms.model.PhoneModel;
import com.eldebex.smsparser.api.sms.model.SmsModel;
import com.eldebex.smsparser.api.sms.model.SubscriptionModel;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SmsProviderService extends Service {
    /** Received messages, in any order. */
    public static final List<SmsModel> inbox = new ArrayList<>();
    /** Messages the app sent, in order; each entry is number, text and SIM slot. */
    public static final List<String[]> sent = new ArrayList<>();
    /** Contact names by phone number. */
    public static final Map<String, String> contacts = new LinkedHashMap<>();
    public static final List<SubscriptionModel> subscriptions = new ArrayList<>();
    /** The parsedChanged calls received, as "reason:id". */
    public static final List<String> changes = new ArrayList<>();

    public static final ISmsService.Stub BINDER = new ISmsService.Stub() {
        @Override
        public List<SmsModel> getLastSms(List<String> nums) {
            Map<String, SmsModel> latest = new LinkedHashMap<>();
            for (SmsModel sms : from(nums, Long.MIN_VALUE, Long.MAX_VALUE)) {
                latest.putIfAbsent(sms.getAddress(), sms);
            }
            return new ArrayList<>(latest.values());
        }

        @Override
        public List<SmsModel> getLastSmsWithLimit(List<String> nums, int limit) {
            List<SmsModel> all = from(nums, Long.MIN_VALUE, Long.MAX_VALUE);
            return new ArrayList<>(all.subList(0, Math.min(limit, all.size())));
        }

        @Override
        public List<SmsModel> getSmsByDate(List<String> nums, long timeOfDay) {
            return from(nums, timeOfDay, Long.MAX_VALUE);
        }

        @Override
        public List<SmsModel> getSmsByPeriod(List<String> nums, long from, long to) {
            return from(nums, from, to);
        }

        @Override
        public boolean sendSms(String number, String text, int simSlot) {
            synchronized (sent) {
                sent.add(new String[]{number, text, String.valueOf(simSlot)});
            }
            return true;
        }

        @Override
        public boolean isDualSim() {
            return subscriptions.size() > 1;
        }

        @Override
        public List<SubscriptionModel> activeSubscriptions() {
            return new ArrayList<>(subscriptions);
        }

        @Override
        public String getContactName(String num) {
            return contacts.get(num);
        }

        @Override
        public List<PhoneModel> getPhonesFromSMSLog() {
            Map<String, PhoneModel> phones = new LinkedHashMap<>();
            for (SmsModel sms : from(null, Long.MIN_VALUE, Long.MAX_VALUE)) {
                phones.putIfAbsent(sms.getAddress(), new PhoneModel(sms.getAddress(), contacts.get(sms.getAddress())));
            }
            return new ArrayList<>(phones.values());
        }

        @Override
        public List<PhoneModel> getPhonesFromContacts() {
            List<PhoneModel> phones = new ArrayList<>();
            for (Map.Entry<String, String> contact : contacts.entrySet()) {
                phones.add(new PhoneModel(contact.getKey(), contact.getValue()));
            }
            return phones;
        }

        @Override
        public void parsedChanged(int reason, String id) {
            synchronized (changes) {
                changes.add(reason + ":" + id);
            }
        }
    };

    /** The inbox messages from the given numbers (all numbers for null) in [from, to], newest first. */
    static List<SmsModel> from(List<String> nums, long from, long to) {
        List<SmsModel> result = new ArrayList<>();
        synchronized (inbox) {
            for (SmsModel sms : inbox) {
                if ((nums == null || nums.contains(sms.getAddress())) && sms.getData() >= from && sms.getData() <= to) {
                    result.add(sms);
                }
            }
        }
        result.sort(Comparator.comparingLong(SmsModel::getData).reversed());
        return result;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return BINDER;
    }
}

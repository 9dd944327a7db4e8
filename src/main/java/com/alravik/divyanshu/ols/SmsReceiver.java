package com.alravik.divyanshu.ols;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.SmsMessage;

/**
 * Passes each incoming SMS body on to OtpScreen as the local broadcast "otp".
 */
public class SmsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A long SMS arrives in parts: join them into one body.
        StringBuilder body = new StringBuilder();
        for (SmsMessage sms : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
            body.append(sms.getMessageBody());
        }
        Intent otp = new Intent("otp");
        otp.putExtra("message", body.toString());
        LocalBroadcastManager.getInstance(context).sendBroadcast(otp);
    }
}

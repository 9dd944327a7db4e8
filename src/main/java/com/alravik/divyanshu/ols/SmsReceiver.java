/*
 * Reads the incoming SMS broadcast and joins its parts. Only OTP messages are forwarded, through
 * LocalBroadcastManager, so only receivers in this process see them.
 */
package com.alravik.divyanshu.ols;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.SmsMessage;

/**
 * Passes the backend's OTP SMS ("Your OLS OTP : 123456 ...") on to OtpScreen as the local broadcast "otp";
 * OtpScreen reads the code at characters 15 to 21, so any other SMS is dropped.
 */
public class SmsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A long SMS arrives in parts: join them into one body.
        StringBuilder body = new StringBuilder();
        for (SmsMessage sms : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
            body.append(sms.getMessageBody());
        }
        String message = body.toString();
        // The whole body must fit the pattern: the prefix, exactly six digits, a space, then
        // anything. A body with the digits but no trailing space is dropped.
        if (!message.matches("Your OLS OTP : \\d{6} .*")) return;
        Intent otp = new Intent("otp");
        otp.putExtra("message", message);
        LocalBroadcastManager.getInstance(context).sendBroadcast(otp);
    }
}

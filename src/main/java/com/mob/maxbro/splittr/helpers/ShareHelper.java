/*
 * Builds a plain-text summary of a saved History and hands text to other apps through ACTION_SEND
 * intents. buildShareMessage reads all strings from a context given by LanguageHelper and lays out
 * either a split-check summary or a per-person expense breakdown, formatting amounts through
 * FormattingHelper. shareWhatsApp targets WhatsApp only when its package is installed and
 * otherwise shows a toast, while share sends to any app that accepts plain text.
 */
package com.mob.maxbro.splittr.helpers;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.mob.maxbro.splittr.R;
import com.mob.maxbro.splittr.activities.SplitCheck;
import com.mob.maxbro.splittr.model.History;

import java.util.ArrayList;

public class ShareHelper {
    /**
     * getPackageInfo throws NameNotFoundException when the package is absent, which is how
     * installation is detected here.
     */
    public static void shareWhatsApp(Context context, String message, PackageManager pm) {
        boolean isWhatsAppInstalled = true;

        try {
            pm.getPackageInfo("com.whatsapp", PackageManager.GET_META_DATA);
        }
        catch (PackageManager.NameNotFoundException e) {
            isWhatsAppInstalled = false;
        }

        if (isWhatsAppInstalled) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, message);
            sendIntent.setType("text/plain");
            sendIntent.setPackage("com.whatsapp");
            // FLAG_ACTIVITY_NEW_TASK lets the intent start from a context that is not an Activity;
            // MULTIPLE_TASK allows a new task even if WhatsApp already has one.
            sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            context.startActivity(sendIntent);
        } else {
            ToastHelper.showToast(context,
                    context.getResources().getString(R.string.whatsapp_not_installed));
        }
    }

    /**
     * Sends a plain ACTION_SEND with no chooser, target package or flags.
     */
    public static void share(Context context, String textToShare, PackageManager pm) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, textToShare);
        sendIntent.setType("text/plain");
        context.startActivity(sendIntent);
    }

    public static String buildShareMessage(Context context, History history) {
        // From here on the swapped context supplies every string, including the one the name
        // filter below compares against.
        context = LanguageHelper.getShareMessageContext(context);

        StringBuilder sharingMessage;
        // Intro
        sharingMessage = new StringBuilder();

        sharingMessage.append(context.getString(R.string.share_intro))
                .append("\n\n");

        // Body
        if (history.getType().equals(History.HISTORY_TYPE_CHECK)) {
            // Split Check
            sharingMessage.append(context.getString(R.string.split_check_people_paying))
                    .append(": ").append(history.getPeople()).append("\n\n");

            sharingMessage.append(context.getString(R.string.split_check_check_amount))
                    .append(": $").append(FormattingHelper.formatNumber(history.getTotal())).append("\n");

            // SplitCheck.NO_TIP marks a check without a tip; the tip line is then left out.
            if (!history.getTipText().equals(SplitCheck.NO_TIP)) {
                sharingMessage.append(context.getString(R.string.tip))
                        .append(": ").append(history.getTipText()).append("\n");
            }

            // Amount each person pays
            if (history.getBalance() != null && !history.getBalance().isEmpty()) {
                sharingMessage.append(context.getString(R.string.result_each_person))
                        .append("\n$").append(FormattingHelper.formatNumber(history.getBalance().get(0)));
            }
        } else {
            // Divide Meal Expenses
            sharingMessage.append(context.getString(R.string.divide_meal_expenses_total))
                    .append(": ").append(history.getPeople()).append("\n\n");

            sharingMessage.append(context.getString(R.string.expenses)).append(":\n");
            // Get the names and expenses
            ArrayList<String> names = history.getNames();
            ArrayList<Double> expenses = history.getExpenses();
            ArrayList<Double> balance = history.getBalance();

            if (names != null && expenses != null) {
                for(int i = 0; i < names.size(); i++) {
                    String name = names.get(i);

                    // Skips the name equal to the the_rest_no_dots string and any name past the
                    // end of the expenses list, so names and expenses pair up by index.
                    if (!name.equals(context.getString(R.string.the_rest_no_dots)) && i < expenses.size()) {
                        sharingMessage.append(name).append(": $").append(
                                FormattingHelper.formatNumber(expenses.get(i))).append("\n");
                    }
                }
            }

            sharingMessage.append("\n").append(context.getString(R.string.result)).append(":\n");

            // The result lines are printed only when every name has a balance at the same index;
            // otherwise the section heading appears with no lines.
            if (names != null && balance != null && names.size() == balance.size()) {
                for(int i = 0; i < names.size(); i++) {

                    double personBalance = balance.get(i);

                    // Positive balances pay, zero pays nothing and negative ones receive the
                    // absolute value, e.g. -4.0 is shown as the receive text followed by " $4".
                    if (personBalance > 0) {
                        sharingMessage.append(names.get(i)).append(": ")
                                .append(context.getString(R.string.pay)).append(" $")
                                .append(FormattingHelper.formatNumber(personBalance));
                    } else if (personBalance == 0) {
                        sharingMessage.append(names.get(i)).append(": ")
                                .append(context.getString(R.string.doesnt_pay));
                    } else {
                        sharingMessage.append(names.get(i)).append(": ")
                                .append(context.getString(R.string.receive)).append(" $")
                                .append(FormattingHelper.formatNumber(Math.abs(personBalance)));
                    }

                    sharingMessage.append("\n");
                }
            }
        }

        // Ending
        sharingMessage.append("\n").append(context.getString(R.string.share_finish));

        return sharingMessage.toString();
    }

    public static void assembleSharingMessage() {


    }
}

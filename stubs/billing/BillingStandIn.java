package billing;

import android.app.Activity;

/**
 * A stand-in for the app store's billing service, which can't be had here (Play Billing is not
 * served). It always answers unpaid; only a test's own call to answerPaidForTest may make it answer
 * paid. Nothing in the app calls that setter.
 */
public class BillingStandIn {

    private static boolean paid = false;

    /**
     * Asks for the Pro subscription; true means paid.
     */
    public static boolean purchase(Activity activity) {
        return paid;
    }

    /**
     * For tests only: sets what purchase answers.
     */
    public static void answerPaidForTest(boolean answer) {
        paid = answer;
    }
}

/*
 * Static helpers that format and check digit strings: commas group digits in threes from the
 * right, hyphens split an ID number into fixed groups, and a weighted sum modulo 11 checks a
 * 13-digit ID's last digit.
 */
package th.in.lordgift.widget;

import android.text.TextUtils;

public class Utils {

    //1,000,xxx
    protected static String insertNumberComma(String originalNumber) {
        if (TextUtils.isEmpty(originalNumber)) {
            originalNumber = "";
        } else if (originalNumber.length() > 3) {
            StringBuilder stringBuilder = new StringBuilder();
            // Existing commas are stripped first so already-grouped text is regrouped rather than
            // given extra commas.
            originalNumber = originalNumber.replaceAll(",", "");
            int count = 1;
            for (int i = originalNumber.length() - 1; i >= 0; i--, count++) {
                stringBuilder.append(originalNumber.charAt(i));
                // Count resets to 0 and the loop raises it to 1, so a comma follows every third
                // reversed digit; "1234567" becomes "765,432,1", then reverses to "1,234,567".
                if (count == 3 && i != 0) {
                    stringBuilder.append(",");
                    count = 0;
                }
            }
            originalNumber = stringBuilder.reverse().toString();
        }

        return originalNumber;
    }

    protected static String insertIdCardHyphen(String originalText) {
        String newText;
        if (TextUtils.isEmpty(originalText)) {
            newText = "";

        } else {
            StringBuilder sBuilder = new StringBuilder();
            originalText = originalText.replaceAll("-", "");
            for (int i = 0; i < originalText.length(); i++) {
                // Hyphens go before indexes 1, 5, 10 and 12, giving groups of 1-4-5-2-1 digits.
                if (i == 1 || i == 5 || i == 10 || i == 12) {
                    sBuilder.append('-');
                }

                sBuilder.append(originalText.charAt(i));
            }
            newText = sBuilder.toString();
        }

        return newText;
    }

    // Validates the check digit of a 13-digit ID number
    protected static boolean checkPID(String text) {
        if (text.length() != 13) {
            return false;
        }

        int sum = 0;
        for (int i = 0; i < 12; i++) {
            // The first twelve digits are weighted 13 down to 2.
            sum += Integer.parseInt(String.valueOf(text.charAt(i))) * (13 - i);
        }
        // If the sum leaves remainder 1, the expected check digit is (11-1)%10, which is 0.
        return (text.charAt(12) - '0') == ((11 - sum % 11) % 10);
    }

}

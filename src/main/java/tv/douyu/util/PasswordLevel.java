/*
 * Rates password strength as the string "10", "20" or "30" from its length and how many character
 * classes it uses: digits, ASCII letters and anything else. Each class present sets one bit in a
 * mask. The set bits are counted, and getPasswordLevel picks the rating from the length band and
 * that count.
 */
package tv.douyu.util;

public class PasswordLevel {
    public static String getPasswordLevel(String password) {
        int length;
        int level;

        length = password.length();
        level = countCharClasses(password);
        // Under 6 characters, the empty string included, always rates 10; the bands below are
        // tested in order.
        if (length < 6) {
            return "10";
        } else if (length >= 6 && length <= 8) {
            // 6 to 8 characters need all three classes: "ab12!?xy" gives 20, while "abc12345" (two
            // classes) gives 10.
            return (level == 3) ? "20" : "10";
        } else if (length >= 9 && length <= 10) {
            // From 9 to 15 characters, two or more classes rate 20 and a single class rates 10.
            return (level == 1) ? "10" : "20";

        } else if (length >= 11 && length <= 15) {
            return (level == 1) ? "10" : "20";
        } else if (length >= 16 && length <= 25) {
            // Only 16 to 25 characters can reach 30, and only with all three classes; anything
            // longer falls to 10.
            return (level == 1) ? "10" : (level == 2) ? "20" : "30";
        } else {
            return "10";
        }
    }

    private static int countCharClasses(String password) {
        int status = 0;
        status = buildCharClassMask(password);
        return bitCount(status);
    }

    // One bit per character class present in the password
    private static int buildCharClassMask(String password) {
        int status;

        status = 0;
        if (hasDigit(password)) {
            status |= 0x01;
        }
        if (hasLetter(password)) {
            status |= 0x10;
        }
        if (hasSymbol(password)) {
            status |= 0x0100;
        }
        return status;
    }

    /**
     * Clears the lowest set bit on each pass, so the loop runs once per set bit; with the mask
     * bits 0x01, 0x10 and 0x100 the result is 0 to 3.
     */
    private static int bitCount(int bits) {
        int count;

        count = 0;
        while (bits != 0) {
            bits &= bits - 1;
            count++;
        }
        return count;
    }

    private static int charClassOf(char c) {
        if (c >= '0' && c <= '9') {
            return 1; // Digit
        } else if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z')) {
            return 2; // Letter
        } else {
            // Anything outside ASCII digits and letters counts as a symbol, including spaces and
            // non-Latin letters.
            return 3; // Symbol
        }
    }

    private static boolean containsCharClass(String value, int charClass) {
        char[] chars;
        boolean flag;

        flag = false;
        // Null or empty input has no classes, so the mask stays 0.
        if (value == null || value.length() <= 0) {
            return false;
        }
        chars = value.toCharArray();
        for (char c : chars) {
            if (charClassOf(c) == charClass) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    private static boolean hasDigit(String value) {
        return containsCharClass(value, 1);
    }

    private static boolean hasLetter(String value) {
        return containsCharClass(value, 2);
    }

    private static boolean hasSymbol(String value) {
        return containsCharClass(value, 3);
    }
}

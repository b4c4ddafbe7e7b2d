package com.gallania.android.app.utils;

/**
 * Credit card brands the payment gateway accepts, told apart by the card number's prefix (IIN)
 * and length. name is the brand name sent to the gateway.
 */
public enum CardType {
    VISA("Visa"),
    MASTERCARD("Mastercard"),
    AMEX("Amex"),
    DISCOVER("Discover");

    public final String name;

    CardType(String name) {
        this.name = name;
    }

    /**
     * The brand of cardNumber (spaces and dashes are ignored), or null when the number has no
     * known prefix and length.
     */
    public static CardType fromCardNumber(String cardNumber) {
        if (cardNumber == null) {
            return null;
        }
        String digits = cardNumber.replaceAll("[\\s-]", "");
        if (!digits.matches("\\d+")) {
            return null;
        }
        int length = digits.length();

        if (digits.startsWith("4") && (length == 13 || length == 16 || length == 19)) {
            return VISA;
        }
        if (length == 16) {
            int prefix2 = Integer.parseInt(digits.substring(0, 2));
            int prefix4 = Integer.parseInt(digits.substring(0, 4));
            if ((prefix2 >= 51 && prefix2 <= 55) || (prefix4 >= 2221 && prefix4 <= 2720)) {
                return MASTERCARD;
            }
        }
        if (length == 15 && (digits.startsWith("34") || digits.startsWith("37"))) {
            return AMEX;
        }
        if (length >= 16 && length <= 19) {
            int prefix3 = Integer.parseInt(digits.substring(0, 3));
            int prefix6 = Integer.parseInt(digits.substring(0, 6));
            if (digits.startsWith("6011") || digits.startsWith("65")
                    || (prefix3 >= 644 && prefix3 <= 649)
                    || (prefix6 >= 622126 && prefix6 <= 622925)) {
                return DISCOVER;
            }
        }
        return null;
    }
}

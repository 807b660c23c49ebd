package com.nq.mdm.policy;

import java.util.Arrays;
import java.util.List;

public final class CardNumberValidator {

  private static final String[] PREFIXES = {
      "441900",
      "442000"
  };
  
  private static final List PREFIX_LIST = Arrays.asList(PREFIXES);

  public static final boolean isValid(String cardNumber) {
    if (cardNumber == null || cardNumber.length() < 12 || cardNumber.length() > 16) {
      return false;
    }
    
    String[] segments = {
        cardNumber.substring(0, 2),
        cardNumber.substring(2, 4),
        cardNumber.substring(4, 6),
        cardNumber.substring(6, 9),
        cardNumber.substring(9, 12)
    };
    for (int i = 0; i < segments.length; i++) {
      String segment = segments[i];
      // For these prefixes the third segment may legitimately be "00".
      if (i == 2 && PREFIX_LIST.contains(cardNumber.substring(0, 6))) {
        continue;
      }
      if (segment.equals("00") || segment.equals("000")) {
        return false;
      }
    }
    return true;
  }
}

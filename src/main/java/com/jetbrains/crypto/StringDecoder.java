/*
 * Fetches a named string through a method resolved by reflection and tests whether it spells true
 * or false in upper or lower case. The flag checks mix their seed with the class key into derived
 * seeds, whose signs and bit slices choose which comparisons run, and get the value from
 * lookupString. A lookup may fall back to a per-thread map and then to a second reflective query.
 * An AccessControlException makes both flag checks return false, and other throwables pass through
 * rethrow unchanged.
 */
package com.jetbrains.crypto;

import com.intellij.ide.checksum.keys.EncodedStrings;
import com.intellij.ide.checksum.support.Reflector;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.AccessControlException;
import java.util.Map;

public class StringDecoder {
  private static final ThreadLocal threadCache = new ThreadLocal();
  private static final long key = EncodedStrings.create(-7927092725795051775L, 5477091305806953175L, null).advance(166872451836374L);

  public static boolean checkFlag(long seed, String name) {
    long mixed = key ^ seed;
    long lookupSeed = mixed ^ 0x108a37479a26L;
    long checkSeed = mixed ^ 0x48d486f6ab50L;
    try {
      // The check seed is split into its top 16 bits as a short, the next 16 as a char and the low
      // 32 as an int, the same layout isTrueString puts back together.
      return isTrueString(lookupString(lookupSeed, name), (short) (checkSeed >>> 48), (char) (checkSeed << 16 >>> 48), (int) (checkSeed << 32 >>> 32));
    } catch (AccessControlException e) {
      return false;
    }
  }

  public static boolean checkFlagWithDefault(String name, short keyHigh, char keyMiddle, int keyLow, boolean defaultValue) {
    // keyHigh fills bits 63 to 48, keyMiddle bits 47 to 32 and keyLow bits 31 to 0; the shift pair
    // on keyLow clears the sign extension that a negative int would spread over the upper half.
    long mixed = ((long) keyHigh << 48 | (long) keyMiddle << 48 >>> 16 | (long) keyLow << 32 >>> 32) ^ key;
    long lookupSeed = mixed ^ 0x5caf198e43f0L;
    long trueSeed = mixed ^ 0x4f1a83f7286L;
    long falseSeed = mixed ^ 0x607d5aff89c0L;
    String guard = Checks.current();
    try {
      String value = lookupString(lookupSeed, name);
      // With a non-null guard the lookup still runs, so its exceptions still surface, but the
      // caller's default comes back without testing the value.
      if (guard != null) {
        return defaultValue;
      }
      // A true default asks whether the value spells true; a false default returns isFalseString's
      // answer directly.
      if (defaultValue) {
        return isTrueString(value, (short) (trueSeed >>> 48), (char) (trueSeed << 16 >>> 48), (int) (trueSeed << 32 >>> 32));
      }
      return isFalseString(value, falseSeed);
    } catch (AccessControlException e) {
      return false;
    }
  }

  // Asks the reflective lookup first, then the per-thread cache, then a second query.
  public static String lookupString(long seed, String name) {
    try {
      long mixed = key ^ seed;
      // The name, wrapped in a PropertyQuery, becomes the argument array for the method that
      // Reflector resolves from the fixed id and the mixed seed.
      Object[] arguments = Reflector.arguments(new PropertyQuery(name));
      Method method = Reflector.resolve(-4610745776913986108L, mixed);
      String value;
      try {
        // The null target means the resolved method must be static; an InvocationTargetException
        // is unwrapped so callers see the invoked method's own exception.
        value = (String) method.invoke(null, arguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object found = value;
      // With a non-negative seed a non-null value returns at once; otherwise the thread's cached
      // Map is read.
      if (mixed >= 0L) {
        if (found != null) {
          return value;
        }
        found = threadCache.get();
      }
      Map cache = (Map) found;
      Object result = cache;
      // With a positive seed a cache hit for the name returns; a miss, or no map at all, falls
      // through to a SystemPropertyQuery sent through the same method id.
      if (mixed > 0L) {
        if (result != null) {
          String cached = (String) cache.get(name);
          result = cached;
          if (cached != null) {
            return cached;
          }
        }
        Object[] fallbackArguments = Reflector.arguments(new SystemPropertyQuery(name));
        Method fallback = Reflector.resolve(-4610745776913986108L, mixed);
        try {
          result = fallback.invoke(null, fallbackArguments);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      return (String) result;
    } catch (Throwable thrown) {
      // Every throwable, checked or not, leaves unchanged, which is how AccessControlException
      // reaches the catch blocks in the flag checks.
      throw rethrow(thrown);
    }
  }

  // Compares the value with "false" character by character, accepting either case;
  // the seed and the guard state choose which comparisons run.
  private static boolean isFalseString(String value, long seed) {
    long mixed = key ^ seed;
    String guard = Checks.current();
    // Without a guard, a null value is simply not false and returns before any length check.
    if (guard == null && value == null) {
      return false;
    }
    int current = value.length();
    int expected = 5;
    // Each stage compares current with expected; a match loads the next lowercase letter, and a
    // mismatch retests the same position against the uppercase letter, so with a positive seed
    // "FaLsE" passes: F, a, L and s pass in turn and E is taken at the last step.
    if (mixed > 0L && guard == null) {
      if (current != expected) {
        return false;
      }
      current = value.charAt(0);
      expected = 'f';
    }
    if (guard == null) {
      if (current == expected) {
        current = value.charAt(1);
        expected = 'a';
      } else {
        current = value.charAt(0);
        expected = 'F';
        if (mixed >= 0L) {
          if (current != expected) {
            return false;
          }
          current = value.charAt(1);
          expected = 'a';
        }
      }

      if (current == expected) {
        current = value.charAt(2);
        expected = 'l';
      } else {
        current = value.charAt(1);
        expected = 'A';
        if (mixed >= 0L) {
          if (current != expected) {
            return false;
          }
          current = value.charAt(2);
          expected = 'l';
        }
      }

      if (current == expected) {
        current = value.charAt(3);
        expected = 's';
      } else {
        current = value.charAt(2);
        expected = 'L';
        if (mixed > 0L) {
          if (current != expected) {
            return false;
          }
          current = value.charAt(3);
          expected = 's';
        }
      }

      if (current == expected) {
        current = value.charAt(4);
        expected = 'e';
      } else {
        current = value.charAt(3);
        expected = 'S';
        if (mixed >= 0L) {
          if (current != expected) {
            return false;
          }
          current = value.charAt(4);
          expected = 'e';
        }
      }
    }
    // Under a guard no letter stage runs: a length of five returns true at once, and any other
    // length lets the parity of the fifth char's code decide.
    if (current == expected) {
      return true;
    }
    current = value.charAt(4);
    if (guard != null) {
      return (current & 1) != 0;
    }
    return current == 'E';
  }

  // Compares the value with "true" character by character, accepting either case;
  // the signs of the seed parts choose which comparisons run.
  private static boolean isTrueString(String value, short keyHigh, char keyMiddle, int keyLow) {
    long part1 = (long)keyHigh << 48;
    long part2 = (long)keyMiddle << 48 >>> 16;
    long part3 = (long)keyLow << 32 >>> 32;
    long partSum = part1 | part2 | part3;
    partSum ^= key;
    if (value == null) {
      return false;
    }
    int current = value.length();
    int expected = 4;
    // The signs of the parts choose the stages: keyLow <= 0 requires length four, and each later
    // stage takes the lowercase letter held in expected or the uppercase one read directly; "TrUe"
    // passes when keyHigh >= 0, keyMiddle > 0 and keyLow < 0.
    if (keyLow <= 0) {
      if (current != expected) {
        return false;
      }
      current = value.charAt(0);
      expected = 't';
    }
    if (keyHigh >= 0) {
      if (current != expected && value.charAt(0) != 'T') {
        return false;
      }
      current = value.charAt(1);
      expected = 'r';
    }
    if (keyMiddle > '\0') {
      if (current != expected && value.charAt(1) != 'R') {
        return false;
      }
      current = value.charAt(2);
      expected = 'u';
    }
    if (keyLow < 0) {
      if (current != expected && value.charAt(2) != 'U') {
        return false;
      }
      current = value.charAt(3);
      if (keyHigh < 0) {
        // With keyLow and keyHigh both negative, only the parity of the fourth char's code
        // decides; 'e' is 101, which is odd, so "true" passes.
        return (current & 1) != 0;
      }
      expected = 'e';
    }
    // The last position accepts either the expected char or an uppercase E.
    return current == expected || value.charAt(3) == 'E';
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}

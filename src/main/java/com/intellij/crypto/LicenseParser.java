/*
 * Turns license key text into a ProductLicense, choosing one of three decoders by the text's
 * length and hyphen count. Texts of 25 or more characters with two to five hyphens are turned into
 * a number by Checksum.decodeGroups and raised to publicExponent modulo modulus; the resulting 12
 * bytes are checked against the user description and split into level, category, flags, tier,
 * start and end dates. Such texts with at most one hyphen go to LicenseKeyDecoder. Shorter texts
 * are read as base-64 numbers and decoded with the second or third key pair. The key numbers,
 * cutoff dates and time zone come from DES-decrypted strings built during class initialization,
 * and rejections are signalled by LicenseException.
 */
package com.intellij.crypto;

import com.intellij.ide.checksum.keys.EncodedStrings;

import java.math.BigInteger;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Holds only static state and static methods; nothing is ever instantiated.
 */
public class LicenseParser {
    /**
     * Key pair for hyphenated texts of 25 or more characters, parsed from hex in the static block.
     */
    private static final BigInteger modulus;
    private static final BigInteger publicExponent;
    /**
     * Key pair for base-64 texts of 20 to 24 characters, used by decodeLicenseParts.
     */
    private static final BigInteger secondModulus;
    private static final BigInteger secondExponent;
    /**
     * Key pair for base-64 texts shorter than 20 characters, used by decodeLicenseFromNumber.
     */
    private static final BigInteger thirdModulus;
    private static final BigInteger thirdExponent;
    /**
     * Cutoff dates that getTierCode compares a license start date against.
     */
    public static final Date cutoffDate2003;
    public static final Date cutoffDate2005;
    public static final Date cutoffDate2006;
    /**
     * Key pair passed to LicenseKeyDecoder for texts with at most one hyphen.
     */
    private static BigInteger innerExponent;
    private static BigInteger innerModulus;
    
    /**
     * Base value that is XORed into every key derived in this class.
     */
    private static final long seedKey = EncodedStrings.create(-1068168189385201257L, -3531882770203076603L, null).advance(258591728537167L);
    /**
     * Must stay below seedKey: static initializers run in textual order, so decryptStrings would
     * otherwise see seedKey as zero.
     */
    private static final String[] decodedStrings = decryptStrings();    
    /**
     * Cache of second-stage plaintexts, one slot per decodedStrings entry, filled on demand by
     * decryptString.
     */
    private static final String[] decryptedStrings = new String[7];
    /**
     * Per-thread DES objects keyed by thread id, so each thread reuses its own Cipher,
     * SecretKeyFactory and IV.
     */
    private static final Map cipherByThread = new HashMap(13);
        
    /**
     * Splits each packed string into length-prefixed chunks and DES-decrypts every chunk. The
     * results are themselves ciphertext that decryptString decrypts again later. The first chunk's
     * length is fixed at 24 or 48; each later chunk is preceded by one char holding its length.
     */
    private static String[] decryptStrings() {
        // Same derivation as the static block, so both reach the same DES key.
        long stringKey = seedKey ^ 0x2758F501884BL;

        String string0 = "";
        int length0 = string0.length();
        // Length of the first chunk of string0; later lengths are read from the text itself.
        char chunkLength0 = 24;
        int position0 = -1;
        
        String string1 = "";
        int length1 = string1.length();
        char chunkLength1 = 48;
        int position1 = -1;

        String[] decodedStrings = new String[7];
        int index = 0;

        try {
            // Every chunk is decrypted with the same key and a fixed IV, so chunks decrypt
            // independently of one another.
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("DES");

            // create DES key from the string key
            byte[] key = new byte[8];
            // Writes the long big-endian: shifting left by 8*i and then unsigned right by 56
            // isolates byte i counted from the top.
            key[0] = (byte) (stringKey >>> 56);
            for (int i = 1; i < 8; i++) {
                key[i] = (byte) (stringKey << i * 8 >>> 56);
            }

            DESKeySpec desKeySpec = new DESKeySpec(key);
            SecretKey secretKey = secretKeyFactory.generateSecret(desKeySpec);
            IvParameterSpec initVector = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, initVector);
            
            // decode first string; every chunk is followed by the length of the next one
            do {
                position0++;
                // ISO-8859-1 maps each char 0 to 255 to exactly one byte, so the ciphertext bytes
                // survive the round trip through a String; doFinal resets the cipher for the next
                // chunk.
                String decodedString = bytesToString(cipher.doFinal(string0.substring(
                    position0, position0 + chunkLength0).getBytes("ISO-8859-1"))).intern();
                // index is shared with the second loop, so string1's chunks fill the slots after
                // string0's; only seven slots exist.
                decodedStrings[index++] = decodedString;

                // move to the next string
                position0 += chunkLength0;
                if (position0 < length0) {
                    // The char right after a chunk is the next chunk's length; position++ at the
                    // top of the loop then skips it. For example, a 24-char first chunk ends at
                    // 23, its successor's length sits at 24, and that chunk starts at 25.
                    chunkLength0 = string0.charAt(position0);
                } else {
                    break;
                }
            } while (true);

            do {
                // Same walk as the loop above, for string1.
                position1++;
                String decodedString = bytesToString(cipher.doFinal(string1.substring(
                    position1, position1 + chunkLength1).getBytes("ISO-8859-1"))).intern();
                decodedStrings[index++] = decodedString;

                // move to the next string
                position1 += chunkLength1;
                if (position1 < length1) {
                    chunkLength1 = string1.charAt(position1);
                } else {
                    break;
                }
            } while (true);

            return decodedStrings; 
        } catch (Throwable e) {
            // Passes checked exceptions out unchanged; the throw keyword tells the compiler the
            // method ends here.
            throw rethrow(e);
        } // end of try-catch
    }
    
    static {
        // Every key used in this block is this value XORed with a per-item constant.
        long stringKey = seedKey ^ 0x2758F501884BL;
        long dateKey = stringKey ^ 0x10ADFE24DC33L;
        // Splits dateKey into its top 16 bits, next 16 bits and low 32 bits; createDate ORs them
        // back into the same long.
        short dateSeed1 = (short) (dateKey >>> 48);
        char dateSeed2 = (char) (dateKey << 16 >>> 48);
        int dateSeed3 = (int) (dateKey << 32 >>> 32);
        // The first argument, mixed with the key's low 15 bits and a constant inside
        // decryptString, selects the table slot; the text is parsed as a hex number.
        modulus = new BigInteger(decryptString(18770, 0x464e5abc1b23a1abL ^ stringKey), 16);
        publicExponent = new BigInteger(decryptString(5647, 0x641b09637acf7ef5L ^ stringKey), 16);
        secondModulus = new BigInteger(decryptString(24266, 0x665bcc379de33631L ^ stringKey), 16);
        secondExponent = new BigInteger(decryptString(6069, 0x18394bf61be4ff49L ^ stringKey), 16);
        thirdModulus = new BigInteger(decryptString(31087, 0x65a128a412899192L ^ stringKey), 16);
        thirdExponent = new BigInteger(decryptString(6069, 0x18394bf61be4ff49L ^ stringKey), 16);
        // Months are zero-based Calendar constants, and createDate clears the time fields, so each
        // date is midnight in the decrypted time zone.
        cutoffDate2003 = createDate(dateSeed1, dateSeed2, 2003, Calendar.OCTOBER, 15, dateSeed3);
        cutoffDate2005 = createDate(dateSeed1, dateSeed2, 2005, Calendar.MAY, 1, dateSeed3);
        cutoffDate2006 = createDate(dateSeed1, dateSeed2, 2006, Calendar.JULY, 12, dateSeed3);
        innerExponent = new BigInteger(decryptString(180, 0x4bfb4d82f6f6684aL ^ stringKey), 16);
        innerModulus = new BigInteger(decryptString(6069, 0x18394bf61be4ff49L ^ stringKey), 16);
    }

    /**
     * Derives its seeds by XORing timeStamp with seedKey, so the same text can decode differently
     * for different timeStamp values. It routes on the text's length and hyphen count, then
     * decodes the hyphenated format itself.
     */
    public static ProductLicense parseLicense(long timeStamp,
        String userDescription, String licenseText) throws LicenseException {
        // Callees XOR seedKey in again, so some of their keys depend only on timeStamp and
        // constants.
        long transSeedKey = seedKey ^ timeStamp;

        // translate keys by delta
        long translationKey = transSeedKey ^ 0xB37032443DAL;
        // Split into three parts so decodeLicenseParts can reassemble the long from them.
        short dateSeed1 = (short) (translationKey >>> 48);
        char dateSeed2 = (char) (translationKey << 16 >>> 48);
        int dateSeed3 = (int) (translationKey << 32 >>> 32);
        long licenseDecryptionSeed = transSeedKey ^ 0x7CE339BBE8D7L;
        long checksumSeed = transSeedKey ^ 0x2A247A6FBB5L;
        long dateSeed = transSeedKey ^ 0x190C2D7C050DL;

        // parse license text
        if (licenseText.length() >= 25) {
            // count formatting symbols
            int separatorCount = 0;
            // Counts every '-' in the text; since the text has at least 25 characters, the first
            // read always succeeds.
            int position = 0;
            int nextSymbol = 0;
            boolean end = false;
            if (position < licenseText.length()) {
                nextSymbol = licenseText.charAt(position);
            } else {
                end = true;
            }

            // search for hyphen symbols
            while (!end) {
                if (nextSymbol == '-') {
                    separatorCount++;
                }

                position++;
                if (position < licenseText.length()) {
                    nextSymbol = licenseText.charAt(position);
                } else {
                    end = true;
                }
            } // end of while ()

            // at most one hyphen: legacy format
            if (separatorCount <= 1) {
                // Zero or one hyphen selects the older format, handled by LicenseKeyDecoder.
                ProductLicense license = parseLegacyLicense(userDescription, licenseDecryptionSeed, licenseText);

                return license;
            } // end of if

            ProductLicense license = new ProductLicense();
            license.title = userDescription;

            // parse version: five hyphens carry a version prefix, four carry none
            if (separatorCount == 5) {
                // Five hyphens: the group before the first one is a decimal version; dropping it
                // leaves the four-hyphen form.
                int nextHyphenPosition = licenseText.indexOf('-');
                try {
                    // An empty or non-numeric prefix, for example "-AB..." or "x1-...", throws
                    // NumberFormatException and is reported as LicenseException.
                    license.version = Integer.parseInt(licenseText.substring(0, nextHyphenPosition));
                    licenseText = licenseText.substring(nextHyphenPosition + 1);
                } catch (NumberFormatException e) {
                    throw new LicenseException();
                } // end of try-catch
            } else if (separatorCount == 4) {
                // -1 marks a text without a version; the value also seeds the checksum below.
                license.version = -1;
            } else {
                throw new LicenseException();
            } // end of if

            // decode license
            BigInteger encoded = Checksum.decodeGroups(licenseText);
            // The decoded value must fit 12 bytes: bytes 0 to 9 carry the data and bytes 10 and 11
            // the check value.
            BigInteger decoded = encoded.modPow(publicExponent, modulus);
            // toByteArray is minimal two's complement. A value whose top bit is set gains a
            // leading zero byte (13 bytes), and a value with leading zero bytes comes out shorter,
            // so the branches below restore fixed offsets.
            byte[] decodedBytes = decoded.toByteArray();

            // check bytes count and select data part
            if (decodedBytes.length == 12) {
                // normal case
            } else if (decodedBytes.length == 13 && decodedBytes[0] == 0) {
                // strip leading zero
                byte[] newDecodedBytes = new byte[12];
                // Drops the sign byte so offsets match the 12-byte layout.
                System.arraycopy(decodedBytes, 1, newDecodedBytes, 0, 12);
                decodedBytes = newDecodedBytes;
            } else if (decodedBytes.length < 12) {
                // pad with leading zeroes
                byte[] newDecodedBytes = new byte[12];
                // Right-aligns the value; for example, 11 bytes land at offsets 1 to 11 and byte 0
                // stays zero.
                System.arraycopy(decodedBytes, 0, newDecodedBytes,
                    12 - decodedBytes.length, decodedBytes.length);
                decodedBytes = newDecodedBytes;
            } else {
                throw new LicenseException();
            } // end of else

            // check data part, only when a user description is given
            if (userDescription != null) {
                // The version, or -1 without one, binds the check value to the version prefix; a
                // null description skips the check entirely.
                int seed = license.version;
                // The checksum must equal byte 10 as its low byte and byte 11 as its high byte,
                // otherwise the text is rejected.
                short checksum = Checksum.checksum(userDescription, seed, checksumSeed, decodedBytes);

                // check two check bytes
                if (decodedBytes[10] != (byte) (checksum & 0xFF) || decodedBytes[11] !=
                        (byte) ((checksum >> 8) & 0xFF)) {
                    throw new LicenseException();
                } // end of if
            } // end of if

            // select program level, purpose & product category
            license.level = decodedBytes[0] >> 4;
            // Byte 0 packs level in the high nibble and category in the low one; for example, 0x35
            // gives level 3 and category 5.
            license.category = decodedBytes[0] & 0x0F;
            license.flags = decodedBytes[1] >> 4;

            // decode date
            long productStartDate = decodedBytes[2] & 0xFFL;
            // Bytes 2 to 5 are a little-endian 32-bit value; for example, 00 00 01 00 gives
            // 0x10000.
            productStartDate += (decodedBytes[3] & 0xFFL) << 8;
            productStartDate += (decodedBytes[4] & 0xFFL) << 16;
            productStartDate += (decodedBytes[5] & 0xFFL) << 24;
            // Shifting by 16 turns the value into milliseconds at a granularity of 65,536 ms;
            // 0x10000 becomes 2^32 ms, about 49.7 days after the epoch.
            productStartDate <<= 16L;
            license.startDate = new Date(productStartDate);
            // The tier code is the low nibble of byte 1 and may be raised by getTierCode relative
            // to the start date.
            license.count = getTierCode(decodedBytes[1] & 0x0F, license.startDate, dateSeed);

            int duration = decodedBytes[6] & 0xFF;
            // Bytes 6 and 7 give the duration in days, little-endian, from 0 to 65535; zero leaves
            // endDate unset.
            duration += (decodedBytes[7] & 0xFF) << 8;

            // calculate and set end date
            if (duration != 0) {
                // The long literals keep the product in 64 bits; 65535 days is about 5.7e12 ms,
                // far beyond the int range. For example, 30 days adds 2,592,000,000 ms.
                Date endDate = new Date(productStartDate + duration * 24L * 60L * 60L * 1000L);
                license.endDate = endDate;
            } // end of if

            return license;
        } else {
            // Texts under 25 characters are passed the three parts of translationKey, which
            // decodeLicenseParts ORs back together.
            ProductLicense license = decodeLicenseParts(dateSeed1, dateSeed2, userDescription, licenseText, dateSeed3);

            return license;
        } // end of else
    }
    
    /**
     * Removes seedKey again, so its keys depend only on the caller's seed and constants. The
     * argument values 14 and -1 passed to LicenseKeyDecoder are kept as they stand.
     */
    private static ProductLicense parseLegacyLicense(String userDescription, long transSeedKey, String licenseText) throws LicenseException {
        transSeedKey ^= seedKey;
        // translate keys by delta
        long translationKey = transSeedKey ^ 0x5C9207704D9BL;
        short dateSeed1 = (short) (translationKey >>> 48);
        char dateSeed2 = (char) (translationKey << 16 >>> 48);
        int dateSeed3 = (int) (translationKey << 32 >>> 32);
        long checksumSeed = transSeedKey ^ 0x616414FC6AD1L;
        long dateSeed = transSeedKey ^ 0x7C837800E918L;

        ValidityPeriod validityPeriod = new ValidityPeriod();
        // Decrypts the text with the inner key pair and fills validityPeriod as a side effect; the
        // returned bytes feed the two steps below.
        byte[] bytes = LicenseKeyDecoder.rsaDecryptText(licenseText,
            dateSeed1, validityPeriod, dateSeed2, dateSeed3,
            innerModulus, innerExponent);

        LicenseKeyDecoder.verifyChecksum(bytes, validityPeriod, checksumSeed, userDescription, 14);

        LicenseKeyDecoder.parseDates(bytes, validityPeriod, dateSeed, userDescription, -1);
        // The ValidityPeriod is returned as the license, so it is a subtype of ProductLicense.
        return validityPeriod;
    }

    /**
     * Reads the text as a base-64 number. Texts under 20 characters go to decodeLicenseFromNumber;
     * longer ones are decoded here into a 14-byte payload.
     */
    private static ProductLicense decodeLicenseParts(short dateSeed1, char dateSeed2, 
            String userDescription, String licenseText, int dateSeed3) throws LicenseException {
        // translate keys by delta
        long transSeedKey = seedKey ^ 0x3702B257E097L;
        // The three parts rebuild the caller's translationKey, which is XORed onto this seed.
        long licenseSeed = transSeedKey;
        licenseSeed ^= (long) dateSeed1 << 48;
        licenseSeed ^= (long) dateSeed2 << 48 >>> 16;
        licenseSeed ^= (long) dateSeed3 << 32 >>> 32;

        BigInteger encodedNumber = BigInteger.ZERO;

        // read base-64 digits, last character first
        int position = licenseText.length() - 1;
        // Walks from the last char to the first, so the first char ends up as the least
        // significant digit: "10" gives 1 and "01" gives 64. An empty text gives zero.
        while (position >= 0) {
            char nextSymbol = licenseText.charAt(position);
            int digitIndex;
            if (nextSymbol >= '0' && nextSymbol <= '9') {
                digitIndex = nextSymbol - '0';
            } else if (nextSymbol >= 'A' && nextSymbol <= 'Z') {
                digitIndex = nextSymbol - 'A' + 10;
            } else if (nextSymbol >= 'a' && nextSymbol <= 'z') {
                digitIndex = nextSymbol - 'a' + 36;
            } else if (nextSymbol == '<' || nextSymbol == '+') {
                digitIndex = 62;
            } else if (nextSymbol == '>' || nextSymbol == '-') {
                digitIndex = 63;
            } else {
                throw new LicenseException();
            } // end of if
            // Each char supplies 6 bits: '0'-'9' give 0-9, 'A'-'Z' give 10-35, 'a'-'z' give 36-61,
            // '<' or '+' give 62 and '>' or '-' give 63.
            encodedNumber = encodedNumber.shiftLeft(6).add(BigInteger.valueOf(digitIndex));
            position--;
        } // end of while

        // short texts carry a trial number
        if (licenseText.length() < 20) {
            // Texts of fewer than 20 characters use the third key pair and a 12-byte layout.
            return decodeLicenseFromNumber(licenseSeed, userDescription, encodedNumber);
        } // end of if

        // The payload is 14 bytes, padded or trimmed below by the same rules as the 12-byte case
        // in parseLicense.
        BigInteger decoded = encodedNumber.modPow(secondExponent, secondModulus);
        byte[] decodedBytes = decoded.toByteArray();

        // check bytes count and select non-sign part
        if (decodedBytes.length == 14) {
            // normal case
        } else if (decodedBytes.length == 15 && decodedBytes[0] == 0) {
            // strip leading zero
            byte[] newBytes = new byte[14];
            System.arraycopy(decodedBytes, 1, newBytes, 0, 14);
            decodedBytes = newBytes;
        } else if (decodedBytes.length < 14) {
            // pad with leading zeroes
            byte[] newBytes = new byte[14];
            System.arraycopy(decodedBytes, 0, newBytes, 14 - decodedBytes.length, decodedBytes.length);
            decodedBytes = newBytes;
        } else {
            throw new LicenseException();
        } // end of if-else

        // create result object
        ProductLicense license = new ProductLicense();
        license.title = userDescription;

        // the first two bytes must be the salt of the user description
        if (userDescription != null) {
            // The salt wraps in 16 bits: start at 1976, then for each char add its code, add 666
            // and XOR with 0x7895. For "A" this gives 1976+65+666 = 0x0A93, and 0x0A93 ^ 0x7895 =
            // 0x7206.
            short salt = 1976;
            for (int i = 0; i < userDescription.length(); i++) {
                char encodedSymbol = userDescription.charAt(i);
                salt += encodedSymbol;
                salt += 666;
                salt ^= 0x7895;
            } // end of for

            // Subtracting and testing for zero is an equality check: bytes 0 and 1 must hold the
            // salt's low and high byte, 0x06 and 0x72 for "A".
            decodedBytes[0] -= (byte) (salt & 0xFF);
            decodedBytes[1] -= (byte) ((salt >> 8) & 0xFF);

            if (decodedBytes[0] != 0 || decodedBytes[1] != 0) {
                throw new LicenseException();
            } // end of if
        } // end of if

        // convert byte array into long
        long beginDate = decodedBytes[5] & 0xFFL;
        // Bytes 5 to 8 use the same little-endian, shift-by-16 time encoding as parseLicense.
        beginDate += (decodedBytes[6] & 0xFFL) << 8;
        beginDate += (decodedBytes[7] & 0xFFL) << 16;
        beginDate += (decodedBytes[8] & 0xFFL) << 24;
        beginDate <<= 16;
        license.startDate = new Date(beginDate);

        // decode duration in days
        int trialDuration = decodedBytes[9] & 0xFF;
        // Bytes 9 and 10 give the duration in days; zero means no expiration.
        trialDuration += (decodedBytes[10] & 0xFF) << 8;

        // create expiration date
        if (trialDuration != 0) {
            // Long arithmetic keeps large day counts from overflowing.
            Date trialExpirationDate = new Date(license.startDate.getTime() +
                    trialDuration * 24L * 60L * 60L * 1000L);
            license.endDate = trialExpirationDate;
        } else {
            license.endDate = null;
        } // end of if-else

        // include other constants
        license.level = decodedBytes[4];
        license.category = 1;
        license.count = 2;
        license.flags = 5;
        return license;
    }
    
    /**
     * Decodes the shortest texts: a 12-byte payload holding the salt, an optional end date and a
     * level, with no start date.
     */
    private static ProductLicense decodeLicenseFromNumber(long translationKey, String description, BigInteger encodedNumber) throws LicenseException {
        translationKey ^= seedKey;

        ProductLicense license = new ProductLicense();
        license.title = description;

        // decode trial number
        encodedNumber = encodedNumber.modPow(thirdExponent, thirdModulus);

        // Normalized to 12 bytes by the same rules used in parseLicense.
        byte[] decodedBytes = encodedNumber.toByteArray();

        // check bytes count and select non-sign part
        if (decodedBytes.length == 12) {
            // normal case
        } else if (decodedBytes.length == 13 && decodedBytes[0] == 0) {
            // strip leading zero
            byte[] newBytes = new byte[12];
            System.arraycopy(decodedBytes, 1, newBytes, 0, 12);
            decodedBytes = newBytes;
        } else if (decodedBytes.length < 12) {
            // pad with leading zeroes
            byte[] newBytes = new byte[12];
            System.arraycopy(decodedBytes, 0, newBytes, 12 - decodedBytes.length, decodedBytes.length);
            decodedBytes = newBytes;
        } else {
            throw new LicenseException();
        } // end of if-else

        // the first two bytes must be the salt of the description
        if (description != null) {
            // Same salt computation and comparison as in decodeLicenseParts.
            short salt = 1976;
            for (int i = 0; i < description.length(); i++) {
                char encodedSymbol = description.charAt(i);
                salt += encodedSymbol;
                salt += 666;
                salt ^= 0x7895;
            } // end of for

            decodedBytes[0] -= (byte) (salt & 0xFF);
            decodedBytes[1] -= (byte) ((salt >> 8) & 0xFF);

            if (decodedBytes[0] != 0 || decodedBytes[1] != 0) {
                throw new LicenseException();
            } // end of if
        } // end of if

        license.startDate = null;

        // 255 in the top date byte means no end date
        if ((decodedBytes[5] & 0xFF) == 255) {
            // Byte 5 is the top byte of the end time, so 255 there is read as a marker for no end
            // date rather than as a date.
            license.endDate = null;
        } else {
            // decode trial binary number
            long trialEndDate = 0;
            // Bytes 2 to 5 are little-endian and shifted by 16 into milliseconds, as in the other
            // formats.
            trialEndDate += decodedBytes[2] & 0xFFL;
            trialEndDate += (decodedBytes[3] & 0xFFL) << 8;
            trialEndDate += (decodedBytes[4] & 0xFFL) << 16;
            trialEndDate += (decodedBytes[5] & 0xFFL) << 24;
            trialEndDate <<= 16;
            license.endDate = new Date(trialEndDate);
        } // end of if-else

        // The level is taken from byte 10; flags are 0 here, where the 14-byte format sets 5.
        license.level = decodedBytes[10];
        license.category = 1;
        license.count = 2;
        license.flags = 0;
        return license;
    }

    /**
     * Raises a tier code by one when the start date passes the matching cutoff: 5 to 6 for the
     * 2006 date, 4 to 5 for 2005, 3 to 4 for 2003. A raised code is returned at once and is not
     * checked again, and any other code is returned unchanged.
     */
    public static int getTierCode(int code, Date startDate, long translationKey) {
        translationKey ^= seedKey;
        translationKey ^= 0x7E477226D088L;

        // licenses issued after a cutoff date move up one tier
        if (code == 5) {
            // If code 5 misses the cutoff, the branches below do not match and 5 is returned.
            boolean gracePeriod2006 = isWithinGracePeriod(cutoffDate2006, translationKey, startDate);

            if (gracePeriod2006) {
                return 6;
            } // end of if
        } // end of if

        if (code == 4) {
            boolean gracePeriod2005 = isWithinGracePeriod(cutoffDate2005, translationKey, startDate);

            if (gracePeriod2005) {
                return 5;
            } // end of if
        } // end of if

        if (code == 3) {
            boolean gracePeriod2003 = isWithinGracePeriod(cutoffDate2003, translationKey, startDate);

            // Code 3 returns 4 only when the start date passes the 2003 cutoff.
            return gracePeriod2003 ? 4 : 3;
        } else {
            return code;
        } // end of if-else
    }

    /**
     * True when the license date is later than three hours before the reference date. For example,
     * a license dated two hours before the cutoff passes, and one dated four hours before fails.
     */
    public static boolean isWithinGracePeriod(Date referenceDate, long translationKey, Date licenseDate) {
        translationKey ^= seedKey;

        long referenceTime = referenceDate.getTime();
        // Both dates must be non-null; getTime is called on each.
        long licenseTime = licenseDate.getTime();

        // the license date counts with three hours of tolerance
        return referenceTime < licenseTime + 10800000L;
    }

    /**
     * Builds midnight of the given day in a time zone whose name is DES-decrypted. The three seed
     * parts must be the split that the callers make.
     */
    public static Date createDate(short dateSeed1, char dateSeed2, int year, int month, int day, int dateSeed3) {
        // The sign-extended short shifted by 48 keeps only the top 16 bits, the char fills bits 32
        // to 47, and <<32>>>32 drops the int's sign extension, rebuilding the original long.
        long transSeedKey = seedKey ^ ((long) dateSeed1 << 48 | (long) dateSeed2 << 48 >>> 16 |
            (long) dateSeed3 << 32 >>> 32);
        Calendar calendar = GregorianCalendar.getInstance(TimeZone.getTimeZone(decryptString(22068, 0x7eb1e5a64b00934bL ^ transSeedKey)));
        // clear() zeroes every field, including hours and milliseconds, so only the date set below
        // counts.
        calendar.clear();
        calendar.set(year, month, day);
        return calendar.getTime();
    }
    
    /**
     * Decodes UTF-8-style bytes into chars: lead bytes 0xC0 to 0xDF start a two-byte sequence and
     * 0xE0 and above start a three-byte one. Bytes below 0xC0 are copied as single chars.
     */
    private static String bytesToString(byte[] bytes) {
        char[] chars = new char[bytes.length];
        int length = 0;
        for (int i = 0, n = chars.length; i < n; i++) {
            int c = 0xff & bytes[i];
            // Bytes from 0x80 to 0xBF standing alone fall here too and become chars 0x80 to 0xBF.
            if (c < 0xc0) {
                // single byte
                chars[length++] = (char) (c);
            } else if (c < 0xe0) {
                // two byte sequence
                char tc = (char) (c & 0x1f);
                // Five bits from the lead byte and six from the next; for example, C3 A9 gives
                // (0x03<<6)|0x29 = 0xE9.
                tc = (char) (tc << 6);
                tc |= (char) (bytes[++i] & 0x3f);
                chars[length++] = tc;
            } else if (i < n - 2) {
                // three byte sequence
                char tc = (char) (c & 0x0f);
                // A three-byte lead is used only when two more bytes follow; otherwise it is
                // skipped without output.
                tc = (char) (tc << 12);
                tc |= (char) ((bytes[++i] & 0x3f) << 6);
                tc |= (char) (bytes[++i] & 0x3f);
                chars[length++] = tc;
            }
        }
        return new String(chars, 0, length);
    }

    /**
     * Returns the plaintext for one table slot, decrypting and caching it on first use. The same
     * key long both selects the slot and forms the DES key.
     */
    private static String decryptString(int index, long translationKey) {
        try {
            // The slot is the argument XORed with the key's low 15 bits and then with 0x1107, so a
            // call works only when this lands in 0 to 6.
            index ^= (int) (translationKey & 0x7FFF);
            index ^= 0x1107;
            // Each slot is decrypted once and the cached String is returned afterwards.
            if (decryptedStrings[index] == null) {
                // get crypto objects being local to current thread
                Object[] threadObjects;
                try {
                    Long id = Thread.currentThread().getId();
                    // Looks up the calling thread's DES objects and creates them on its first
                    // call.
                    threadObjects = (Object[]) cipherByThread.get(id);
                    if (threadObjects == null) {
                        threadObjects = new Object[3];

                        threadObjects[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        threadObjects[1] = SecretKeyFactory.getInstance("DES");
                        threadObjects[2] = new IvParameterSpec(new byte[8]);

                        cipherByThread.put(id, threadObjects); 
                    } // end if
                } catch (Exception e) {
                    throw new RuntimeException("com/intellij/o/a/O", e);
                }

                // create DES key from translation key
                byte[] key = new byte[8];
                // Same big-endian byte layout as in decryptStrings.
                key[0] = (byte) (translationKey >>> 56);
                for (int i = 1; i < 8; i++) {
                    key[i] = (byte) (translationKey << 8 * i >>> 56);
                }

                // decode string
                DESKeySpec desKeySpec = new DESKeySpec(key);
                SecretKey secretKey = ((SecretKeyFactory) threadObjects[1]).generateSecret(desKeySpec);
                ((Cipher) threadObjects[0]).init(Cipher.DECRYPT_MODE, secretKey, (IvParameterSpec) threadObjects[2]);
                // The ISO-8859-1 round trip recovers the ciphertext bytes that decryptStrings
                // stored as chars.
                byte[] bytes = decodedStrings[index].getBytes("ISO-8859-1");
                // init above resets the cipher with this slot's key before every decryption.
                decryptedStrings[index] = bytesToString(((Cipher) threadObjects[0]).doFinal(bytes));
            } // end of if

            return decryptedStrings[index];
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    // rethrows any throwable unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is unchecked, so the original throwable is thrown as is. Callers infer T as an
        // unchecked type and need no throws clause, and the RuntimeException return type lets them
        // write "throw rethrow(e)".
        throw (T) thrown;
    }

}

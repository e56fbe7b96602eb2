/*
 * Holds, as public mutable fields, what a licence key describes, with value equality over all
 * eight fields. isCheckDisabled and isCheckEnabled return fixed opposite constants. clone is the
 * shallow Object.clone, so a copy shares both Date objects with its original.
 */
package com.intellij.crypto;

import java.util.Date;
import java.util.Objects;

/** A licence that a key describes. */
public class ProductLicense implements Cloneable {
    public String title;
    public int version;
    public int level;
    public int category;
    public int flags;
    public int count;
    public Date startDate;
    public Date endDate;

    public ProductLicense() {
    }

    public static boolean isCheckDisabled() {
        return true;
    }

    public static boolean isCheckEnabled() {
        return false;
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // Unreachable, because the class implements Cloneable.
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean equals(Object x) {
        if (this == x) return true;
        // getClass instead of instanceof, so an instance of a subclass never equals a plain
        // ProductLicense.
        if (x == null || getClass() != x.getClass()) return false;
        ProductLicense that = (ProductLicense) x;
        return version == that.version && level == that.level && category == that.category && flags == that.flags
            && count == that.count && Objects.equals(title, that.title) && Objects.equals(startDate, that.startDate)
            && Objects.equals(endDate, that.endDate);
    }

    @Override
    public int hashCode() {
        // Hashes the same eight fields that equals compares, so equal licences hash alike.
        return Objects.hash(title, version, level, category, flags, count, startDate, endDate);
    }

    @Override
    public String toString() {
        return title + " v" + version + " level " + level + " category " + category + " flags " + flags
            + " count " + count + " from " + startDate + " to " + endDate;
    }
}

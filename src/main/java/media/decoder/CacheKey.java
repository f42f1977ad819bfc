/*
 * Immutable key made of a non-empty string, two non-null SourceLocator values and two int flags,
 * with value-based equals and hashCode so that equal keys find the same hash entry. The
 * constructor rejects keys where both flags are non-zero.
 */
package media.decoder;

import android.text.TextUtils;

import androidx.fragment.app.b1_2;
import androidx.lifecycle.l0_2;

import java.util.Objects;

import player.SourceLocator;

public final class CacheKey {
    public final String key;
    public final SourceLocator primary;
    public final SourceLocator secondary;
    public final int primaryFlag;
    public final int secondaryFlag;

    public CacheKey(String key2, SourceLocator primary2, SourceLocator secondary2, int primaryFlag2, int secondaryFlag2) {
        l0_2.checkArgument(primaryFlag2 == 0 || secondaryFlag2 == 0);
        if (TextUtils.isEmpty(key2)) {
            throw new IllegalArgumentException();
        }
        this.key = key2;
        Objects.requireNonNull(primary2);
        this.primary = primary2;
        Objects.requireNonNull(secondary2);
        this.secondary = secondary2;
        this.primaryFlag = primaryFlag2;
        this.secondaryFlag = secondaryFlag2;
    }

    @Override
    public final int hashCode() {
        // Follows the 31-multiplier pattern starting from 527 (17 * 31): primaryFlag and
        // secondaryFlag first, then the key folded in by b1_2.addHash, then primary and secondary.
        return this.secondary.hashCode() + ((this.primary.hashCode() + b1_2.addHash(this.key, (((this.primaryFlag + 527) * 31) + this.secondaryFlag) * 31, 31)) * 31);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || CacheKey.class != obj.getClass()) {
            return false;
        }
        CacheKey other = (CacheKey) obj;
        // The int flags are compared before the string and the locators, which cost more to
        // compare.
        return this.primaryFlag == other.primaryFlag && this.secondaryFlag == other.secondaryFlag && this.key.equals(other.key) && this.primary.equals(other.primary) && this.secondary.equals(other.secondary);
    }
}

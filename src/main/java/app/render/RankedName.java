/*
 * Pairs a name with a rank. Equality and hashing use the name only, while ordering uses the rank,
 * so two different names with equal rank compare as 0.
 */
package app.render;

/**
 * 排序名称
 */
public final class RankedName implements Comparable {
    /**
     * 构造排序名称
     */
    public RankedName(String name, int rank) {
        this.name = name;
        this.rank = rank;
    }

    /**
     * 名称比较
     */
    @Override
    public final boolean equals(Object obj) {
        // A non-RankedName argument throws ClassCastException, and null throws
        // NullPointerException when name is read.
        RankedName other = (RankedName) obj;
        return this.name.equals(other.name);
    }

    /**
     * 按优先级排序
     */
    @Override
    public final int compareTo(Object obj) {
        int rank = ((RankedName) obj).rank;
        if (rank == this.rank)
            return 0;
        // A higher rank sorts first: this rank 5 against another rank 3 returns -1.
        if (rank > this.rank)
            return 1;
        return -1;
    }

    /**
     * 获取哈希码
     */
    @Override
    public final int hashCode() {
        return this.name.hashCode();
    }

    public String name; // 名称
    public int rank; // 优先级
    public int tag; // 标记
}

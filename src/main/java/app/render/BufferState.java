/*
 * A mutable holder for an offset span, an untyped item list and two flags.
 */
package app.render;

import java.util.ArrayList;

/**
 * 缓冲状态
 */
public final class BufferState {
    public long startOffset = 0L;

    public long endOffset = 0L;

    public ArrayList items;

    public boolean flagA = false; // 标记A
    public boolean flagB = false; // 标记B
}

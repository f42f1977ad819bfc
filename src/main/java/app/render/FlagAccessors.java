package app.render;

/**
 * Visitor of a formula's tokens (BlockWriter.accept): one callback per token kind; a callback
 * that returns false lets the walk go on, true stops it.
 */
public interface FlagAccessors {
    /**
     * Every boolean callback follows the rule above: returning true stops the walk, and false lets
     * it go on.
     */
    boolean isExpanded();

    /**
     * Returns nothing, so unlike the other callbacks it cannot stop a walk.
     */
    void finish();

    boolean isJustified();

    boolean isUnique();

    boolean isOpen();

    boolean isFixed();

    boolean isQuoted();

    boolean isWritable();

    boolean isKeepNext();

    boolean isExtended();

    boolean isBold();

    boolean isLinked();

    boolean isMarked();

    boolean isUnderlined();

    boolean isCompact();

    boolean isItalic();

    boolean isGrouped();

    boolean isHidden();

    boolean isFloating();

    boolean isDirty();

    boolean isCollapsed();

    boolean isVisible();

    boolean isAuto();

    boolean isGlobal();

    boolean isDefault();

    boolean isMirrored();

    boolean isPrinted();

    boolean isWeighted();

    boolean isZeroWidth();

    boolean isDeleted();

    boolean isEmbedded();

    boolean isLeading();

    boolean isTrailing();

    boolean isLocked();

    boolean isOutline();

    boolean isUnused();

    boolean isCurrent();

    boolean isBlankLine();

    boolean isRequired();

    boolean isSummary();

    boolean isPrimary();

    boolean isMultiline();

    boolean isWrapped();

    boolean isInline();

    boolean isPreview();

    boolean isDirectional();

    boolean isVertical();

    boolean isArrow();

    boolean isOrigin();

    boolean isReadOnly();

    boolean isOptional();
}

package app.render;

import pdf.PathVisitor;

/**
 * Something a document visitor can walk: it hands itself to the visitor.
 */
public interface VisitTarget {
    void accept(PathVisitor visitor);
}

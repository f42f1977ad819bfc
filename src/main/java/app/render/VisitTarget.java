package app.render;

import pdf.NodeVisitor;

/**
 * Something a document visitor can walk: it hands itself to the visitor.
 */
public interface VisitTarget {
    void accept(NodeVisitor visitor);
}

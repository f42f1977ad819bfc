/*
 * Tree node that keeps a parent reference and a list of child nodes; a new node starts as a root
 * with an empty child list.
 */
package app.render;

import java.util.ArrayList;
import pdf.lookup.StringIndex;

public final class AlignmentTable
{
    public ArrayList children;
    public AlignmentTable parent;

    static
    {
        new StringIndex(new String[] {
            "bottomLeft", "bottomRight", "topLeft", "topRight", "split", "frozen", "frozensplit"
        });
    }

    public AlignmentTable()
    {
        parent = null;
        children = new ArrayList();
    }

}

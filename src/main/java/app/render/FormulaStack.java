/*
 * Builds a formula tree on a stack of TreeNode items as text, names and operators arrive. Nodes
 * with count 6 and flags 3 are prefix operators still waiting for an operand. When an operand
 * arrives, pushOperand and flushText wrap it into those operators from the top down and clear
 * their flags. Pending text in a StringBuilder is flushed before a name, percent or operator is
 * added, so each decision sees that operand already on the stack. lookupValue, pushEntry and
 * getToken read the same list as ValueCell entries.
 */
package app.render;

import app.util.ListUtil;
import app.util.StringUtils;

import java.util.ArrayList;

public final class FormulaStack
        extends BaseList {


    public final void pushOperand(TreeNode thisFunc) {
        // Walks down from the top while the node there is a waiting operator. Each such operator
        // takes the current node as its child, is cleared and removed, and then becomes the node
        // to push. With two waiting minus signs and x arriving, one node remains: the outer minus
        // holding the inner minus holding x.
        if (getCount() != 0)
            for (int i = getCount() - 1; i >= 0; i--) {
                TreeNode tk = (TreeNode) items.get(i);
                if (tk.count == 6 && tk.flags == 3) {
                    tk.addChild(thisFunc);
                    tk.flags = 0;
                    remove(i);
                    thisFunc = tk;
                } else
                    break;
            }
        ListUtil.append(thisFunc, items);
    }

    public FormulaStack(int approximateSize) {
        super(0);
    }

    public final void appendPercent(StringBuilder sb) {
        // Either flushes pending text as the operand or requires something already on the stack.
        // An empty stack with no pending text is an invalid formula.
        if (sb.length() != 0)
            flushText(sb);
        else if (getCount() == 0)
            throw new WorkbookException("Invalid formula.", 5);

        TreeNode fn = (TreeNode) items.get(getCount() - 1);
        // A count 2 node on top, which is a name or a binary operator, cannot take a percent, so
        // this fails.
        if (fn.count == 2)
            throw new WorkbookException("Invalid formula.", 5);

        // The top node is popped and pushed back as the only child of a new count 6 percent node,
        // so the percent applies to the last operand alone.
        items.remove(getCount() - 1);

        TreeNode tk1 = new TreeNode();
        tk1.count = 6;
        tk1.label = "%";
        tk1.data = androidx.lifecycle.l0_2.PERCENT;
        tk1.addChild(fn);
        ListUtil.append(tk1, items);
    }

    /**
     * Append a name to the current stack.
     */
    public final void appendName(StringBuilder sb, String boundCellAddress,
                                 int flags, byte[] degree) {
        if (sb.length() != 0)
            flushText(sb);
        else if (getCount() == 0)
            throw new WorkbookException("Invalid formula.", 5);

        TreeNode last = (TreeNode) items.get(getCount() - 1);
        // Fails when the top is a name, a binary operator, or a prefix operator still waiting for
        // its operand.
        if (last.count == 2)
            throw new WorkbookException("Invalid formula.", 5);

        if (last.count == 6 && last.flags == 3)
            throw new WorkbookException("Invalid formula.", 5);
        TreeNode tk = new TreeNode();
        tk.label = boundCellAddress;
        tk.data = degree;
        // The name is pushed with count 2. A following operator therefore becomes prefix, and a
        // following percent or name fails.
        tk.count = 2;
        tk.flags = flags;
        ListUtil.append(tk, items);
    }

    /**
     * Add an operator to the stack.
     */
    public final void appendOperator(StringBuilder text, String funcName, boolean isBinary) {
        // The node starts as a binary operator (count 2, flags 3). It turns prefix (count 6) when
        // the stack is empty or the top is a name, a binary operator or a waiting prefix operator.
        // isBinary true picks plus and false picks minus. For a-b the flushed text a (count 1) is
        // on top, so the minus stays SUBTRACT. For -b the stack is empty, so it becomes
        // UNARY_MINUS.
        TreeNode now = new TreeNode();
        now.count = 2;
        now.label = funcName;
        now.flags = 3;
        // Text is flushed after the node is made but before the stack is inspected, so the operand
        // it forms counts as the top.
        if (text.length() != 0)
            flushText(text);
        if (getCount() == 0) {
            now.count = 6;
            if (isBinary)
                now.data = androidx.lifecycle.l0_2.UNARY_PLUS;
            else
                now.data = androidx.lifecycle.l0_2.UNARY_MINUS;
        } else {
            TreeNode fn = (TreeNode) items.get(getCount() - 1);
            if (fn.count == 2) {
                now.count = 6;
                if (isBinary)
                    now.data = androidx.lifecycle.l0_2.UNARY_PLUS;
                else
                    now.data = androidx.lifecycle.l0_2.UNARY_MINUS;
            } else if (fn.count == 6) {
                if (fn.flags == 3) {
                    now.count = 6;
                    if (isBinary)
                        now.data = androidx.lifecycle.l0_2.UNARY_PLUS;
                    else
                        now.data = androidx.lifecycle.l0_2.UNARY_MINUS;
                } else {
                    if (isBinary)
                        now.data = androidx.lifecycle.l0_2.ADD;
                    else
                        now.data = androidx.lifecycle.l0_2.SUBTRACT;
                }
            } else {
                if (isBinary)
                    now.data = androidx.lifecycle.l0_2.ADD;
                else
                    now.data = androidx.lifecycle.l0_2.SUBTRACT;
            }
        }
        ListUtil.append(now, items);
    }

    public final void flushText(StringBuilder sb) {
        // The text becomes a count 1 literal, then is wrapped by any waiting prefix operators
        // beneath it, nearest first.
        TreeNode now = new TreeNode();
        now.label = StringUtils.toText(sb);
        // Empties the caller's buffer, so later length checks see no pending text.
        sb.delete(0, sb.length() + 0);
        now.count = 1;
        if (getCount() != 0)
            for (int i = getCount() - 1, skip = 1; i >= 0; i--) {
                TreeNode prev = (TreeNode) items.get(i);
                if (prev.count != 6 || prev.flags != 3)
                    break;
                // Only the operator nearest the literal may absorb it. A "-" followed by text that
                // DoubleFormatter accepts becomes the literal "-5" with no data, while operators
                // further down take the result as a child. So --5 yields a minus holding the
                // literal -5.
                if (skip != 0) {
                    // a leading minus directly before a number becomes part of the literal
                    if ("-".equals(prev.label) && DoubleFormatter.isValidFloatFormat(now.label)) {
                        prev.count = 1;
                        prev.label = android.support.v4.media.b_2.i("-").append(now.label).toString();
                        prev.data = null;
                    } else {
                        prev.addChild(now);
                    }
                    skip = 0;
                } else
                    prev.addChild(now);
                prev.flags = 0;
                remove(i);
                now = prev;
            }
        ListUtil.append(now, items);
    }

    public final double lookupValue(Object cfg) {
        // Returns the value of the first entry whose key equals cfg, with the key's equals
        // deciding. Returns 0.0 when nothing matches or the list is empty.
        for (ValueCell token : (ArrayList<ValueCell>) items) {
            if (token.key.equals(cfg))
                return token.value;
        }
        return 0.0;
    }

    public final void pushEntry(ValueCell token) {
        ListUtil.append(token, items);
        items.size();

    }

    public final ValueCell getToken(int idx) {
        return (ValueCell) items.get(idx);
    }
}

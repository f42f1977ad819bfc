/*
 * Builds and holds a tree of rendering nodes. The constructor ties a node to its parent and to the
 * document's book, and createChild maps an integer type code to a node class, constructs it and
 * appends it to this node's lazily created child list. Children sit in a raw ArrayList, so callers
 * cast them on the way out. Bit 0 of flags is a mark that mark() sets and isMarked() reads, and
 * nothing here clears it.
 */
package app.render;

import app.geometry.Size;
import java.util.ArrayList;

public abstract class ContainerNode extends CellNode {
	public ArrayList children;
	public int flags;
	public float scaleX;
	public float scaleY;
	public ArrayList pending;
	public int kind;
	/**
	 * doc must be non-null, since its book is read first; the type code is kept in kind, and
	 * transform starts as Size.zero().
	 */
	public ContainerNode(final int type, final CellNode parent, final TextDocument doc) {
		super(0, 0, doc.book);
		transform = Size.zero();
		parentNode = parent;
		kind = type;
	}

	@Override
	public final int getLevel() {
		return 2;
	}

	/**
	 * The new child is always added to this node's list, but its parent is the parentNode
	 * argument, which need not be this node. Codes 3, 4, 6, 7, 9, 12 and 17 all build a ShapeNode
	 * that keeps its code.
	 */
	public final ContainerNode createChild(final int type, final CellNode parentNode, final TextDocument parentElement) {
		switch (type) {
		case 21: {
			final FlagState node = new FlagState(type, parentNode, parentElement);
			getChildList().add(node);
			return node;
		}
		case 19: {
			final PictureNode node2 = new PictureNode(type, parentNode, parentElement);
			getChildList().add(node2);
			return node2;
		}
		case 20: {
			final OleNode node6 = new OleNode(type, parentNode, parentElement);
			getChildList().add(node6);
			return node6;
		}
		case 5: {
			final ImageNode node7 = new ImageNode(type, parentNode, parentElement);
			getChildList().add(node7);
			return node7;
		}
		case 15: {
			final ConnectorNode node3 = new ConnectorNode(type, parentNode, parentElement);
			getChildList().add(node3);
			return node3;
		}
		case 18: {
			final TextBoxNode node4 = new TextBoxNode(type, parentNode, parentElement);
			getChildList().add(node4);
			return node4;
		}
		// LayerSpec takes the document first and gets no type code, so 22 is not passed on.
		case 22: {
			final LayerSpec node5 = new LayerSpec(parentElement, parentNode);
			getChildList().add(node5);
			return node5;
		}
		case 10: {
			final ParenthesizedExpr node9 = new ParenthesizedExpr(type, parentNode, parentElement);
			getChildList().add(node9);
			return node9;
		}
		case 13: {
			final TableNode node10 = new TableNode(type, parentNode, parentElement);
			getChildList().add(node10);
			return node10;
		}
		case 4: {
			final ShapeNode node11 = new ShapeNode(type, parentNode, parentElement);
			getChildList().add(node11);
			return node11;
		}
		// RootNode also gets no type code, and null for its third argument.
		case 0: {
			final RootNode node12 = new RootNode(parentElement, parentNode, null);
			getChildList().add(node12);
			return node12;
		}
		case 7: {
			final ShapeNode node13 = new ShapeNode(type, parentNode, parentElement);
			getChildList().add(node13);
			return node13;
		}
		case 2: {
			final GroupNode node14 = new GroupNode(type, parentNode, parentElement);
			getChildList().add(node14);
			return node14;
		}
		case 16: {
			final ShapeBounds3 node15 = new ShapeBounds3(type, parentNode, parentElement);
			getChildList().add(node15);
			return node15;
		}
		case 17: {
			final ShapeNode node16 = new ShapeNode(type, parentNode, parentElement);
			getChildList().add(node16);
			return node16;
		}
		case 12: {
			final ShapeNode node17 = new ShapeNode(type, parentNode, parentElement);
			getChildList().add(node17);
			return node17;
		}
		case 9: {
			final ShapeNode node18 = new ShapeNode(type, parentNode, parentElement);
			getChildList().add(node18);
			return node18;
		}
		case 6: {
			final ShapeNode node19 = new ShapeNode(type, parentNode, parentElement);
			getChildList().add(node19);
			return node19;
		}
		case 3: {
			final ShapeNode node20 = new ShapeNode(type, parentNode, parentElement);
			getChildList().add(node20);
			return node20;
		}
		case 11: {
			final ArrowNode node21 = new ArrowNode(type, parentNode, parentElement);
			getChildList().add(node21);
			return node21;
		}
		// Any code not listed above, such as 1, 8 or a negative value, still yields a TextItem2
		// rather than an error.
		default: {
			final TextItem2 node22 = new TextItem2(type, parentNode, parentElement);
			getChildList().add(node22);
			return node22;
		}
		}
	}

	/**
	 * Tests only bit 0: flags 6 (binary 110) gives false, and 7 gives true.
	 */
	public final boolean isMarked() {
		return (flags & 0x1) != 0x0;
	}

	public final void mark() {
		flags |= 0x1;
	}

	public Size transform;
	/**
	 * children stays null until a child is added or this method is called, so read the list
	 * through here, not through the field.
	 */
	public final ArrayList getChildList() {
		if (children == null) {
			children = new ArrayList();
		}
		return children;
	}

	public CellNode parentNode;

	/**
	 * An equation node of type 5, holding its children (named as createChild builds it; within
	 * this class it stands before app.render.ImageNode, the cursor of that name).
	 */
	public static final class ImageNode extends ContainerNode {
		public ImageNode(int type, CellNode node, TextDocument document) {
			super(type, node, document);
		}
	}
}

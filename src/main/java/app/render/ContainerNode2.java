/*
 * An Acceptor that appends each Settings item it receives to the inherited items list.
 */
package app.render;

import app.util.ListUtil;

public final class ContainerNode2 extends BaseList
        implements Acceptor {

    public ContainerNode2() {
        super(0);
    }

    @Override
    public final void accept(Settings item) {
        ListUtil.addAndGetIndex(item, this.items);
    }
}

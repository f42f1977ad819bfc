package app.render;

/**
 * 样式检测
 */
public interface Acceptor {
    /**
     * 样式变更
     */
    public void accept(Settings styleSettings);
}

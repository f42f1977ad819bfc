package app.render;

import app.chart.ChartBase;

/**
 * 形状
 */
public interface Lines extends ChartBase {

    /**
     * 获取名称
     */
    String getLabel();

    /**
     * 设置列
     */
    void setColumn(int column);

    /**
     * 设置背景颜色
     */
    void setBackground(Color2 backgroundColor);

    /**
     * 设置边框
     */
    void setBorder(app.geometry.SizedFont font);

    /**
     * 设置字体
     */
    void setFont(CellName font);

    /**
     * 设置标题
     */
    void setTitle(String rawTitle);

    /**
     * 设置行
     */
    void setRow(int row);

    /**
     * 设置加粗
     */
    void setBold(boolean value);

    /**
     * 设置斜体
     */
    void setItalic(boolean value);

    /**
     * 设置字号
     */
    void setSize(int pt);

    /**
     * 设置自动换行
     */
    void setWrap(boolean value);
}

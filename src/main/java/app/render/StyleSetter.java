/*
 * Receives integer style attributes, such as margin, justification, position and fill, plus a
 * double unit.
 */
package app.render;

public interface StyleSetter
{

    void setMargin(int i);

    void setJustify(int i);

    void setNumber(int i);

    void setStyle(int i);

    void setX(int i);

    void setY(int i);

    void setOrientation(int i);

    void setAccent(int i);

    void setFill(int i);

    void setColumn(int i);

    void setUnit(double i);
}

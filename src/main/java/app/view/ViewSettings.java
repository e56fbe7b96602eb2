package app.view;

import java.awt.Color;

/** Settings of a view: whether it is on, its spacing, style, mode and color. */
interface ViewSettings {

    boolean isEnabled();

    void setEnabled(boolean b);

    double getSpacing();

    void setSpacing(double d);

    int getStyle();

    void setStyle(int s);

    int getMode();

    void setMode(int m);

    Color getColor();

    void setColor(Color c);
}

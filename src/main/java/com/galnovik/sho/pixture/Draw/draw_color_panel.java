/*
 * Holds one package-visible GridView field and no behavior.
 */
package com.galnovik.sho.pixture.Draw;

import android.widget.GridView;

public class draw_color_panel {

    GridView Color_Grid;

}

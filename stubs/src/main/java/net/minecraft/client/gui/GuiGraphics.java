package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft's GUI drawing: the screen size, and the rectangles filled, kept for the game to show. */
public class GuiGraphics {
    /** One filled rectangle: corners and ARGB colour. */
    public record Fill(int x1, int y1, int x2, int y2, int color) {
    }

    private final int width;
    private final int height;
    public final List<Fill> fills = new ArrayList<>();

    public GuiGraphics(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int guiWidth() {
        return width;
    }

    public int guiHeight() {
        return height;
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        fills.add(new Fill(x1, y1, x2, y2, color));
    }
}

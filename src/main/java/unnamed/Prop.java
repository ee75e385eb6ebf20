package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Prop {
    public Sprite sprite;
    public int offsetX;
    public int offsetY;

    /**
     * Record layout: [0] image index, [1..4] crop x, y, width, height, [5..8] collision rectangle.
     */
    public Prop(Image image, byte[] id, int frame, int trans, boolean motion) {
        Image cropped = Image.createImage(image, id[1], id[2],
                id[3], id[4], Sprite.TRANS_NONE);
        sprite = new Sprite(cropped);
        offsetX = 0;
        offsetY = 0;
        sprite.setPosition(0, 0);
        // Starts hidden at the origin.
        sprite.setVisible(false);
        sprite.defineCollisionRectangle(id[5], id[6],
                id[7], id[8]);
    }

    // a copy of a template's sprite, image and collision rectangle included, to place on its own
    public Prop(Sprite template) {
        sprite = new Sprite(template);
    }
}

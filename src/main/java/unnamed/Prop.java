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
    public Prop(Image image, byte[] record, int frame, int trans, boolean motion) {
        Image cropped = Image.createImage(image, record[1], record[2],
                record[3], record[4], Sprite.TRANS_NONE);
        sprite = new Sprite(cropped);
        offsetX = 0;
        offsetY = 0;
        sprite.setPosition(0, 0);
        // Starts hidden at the origin.
        sprite.setVisible(false);
        sprite.defineCollisionRectangle(record[5], record[6],
                record[7], record[8]);
    }

    // a copy of a template's sprite, image and collision rectangle included, to place on its own
    public Prop(Sprite template) {
        sprite = new Sprite(template);
    }
}

/*
 * Tests the menu canvas by calling its key and pointer handlers directly and reading its private
 * fields through Phone.get. The fields read are the selection index, the item list for each mode,
 * and the scroll offset of the tip panel under the items. The tip only gets its size on the first
 * paint, so the test polls the paint time before reading it. The last check makes sure the menu's
 * main items come back after the other modes.
 */
package com.bratevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;

import org.junit.Test;

public class MenuCanvasTest {
    @Test
    public void keysMoveTheSelectionScrollTheTipAndATapActivates() throws Exception {
        MenuCanvas menu = Phone.mainMenu();
        // 8 and 2 wrap around the three items
        menu.keyPressed(Canvas.KEY_NUM8);
        // Two presses from 0 land on index 2, the last item, and a third wraps back to 0.
        menu.keyPressed(Canvas.KEY_NUM8);
        assertEquals(2, Phone.get(menu, "selected"));
        menu.keyPressed(Canvas.KEY_NUM8);
        assertEquals(0, Phone.get(menu, "selected"));
        menu.keyPressed(Canvas.KEY_NUM2);
        assertEquals(2, Phone.get(menu, "selected"));
        menu.keyPressed(Canvas.KEY_NUM2);
        menu.keyPressed(Canvas.KEY_NUM2);
        // 6 scrolls the tip down to its end and 4 back to its top, once the first paint laid it out
        while (((Long) Phone.get(menu, "lastTipTime")).longValue() == 0) Thread.sleep(10);
        Object tip = Phone.get(menu, "textPanel");
        // The scroll stops at end, which is 187 minus the tip's content height. Asserting that end
        // is negative makes sure the tip overflows, so the scroll checks below test something.
        int end = 187 - ((Integer) Phone.get(tip, "contentHeight")).intValue();
        assertTrue(end < 0);
        // A hundred presses go past the end, so the stored offset shows the clamp and not the
        // number of presses.
        for (int i = 0; i < 100; i++) menu.keyPressed(Canvas.KEY_NUM6);
        assertEquals(end, Phone.get(tip, "scrollY"));
        menu.keyPressed(Canvas.KEY_NUM4);
        assertTrue(((Integer) Phone.get(tip, "scrollY")).intValue() > end);
        for (int i = 0; i < 100; i++) menu.keyPressed(Canvas.KEY_NUM4);
        assertEquals(0, Phone.get(tip, "scrollY"));
        // a tap high up does nothing, one under the button on the left chooses "Новая игра"
        menu.pointerPressed(100, 100);
        menu.pointerPressed(100, 319);
        // While it waits, waitFor records each distinct screen it sees, in order.
        assertTrue(Phone.waitFor(Form.class) instanceof Form);
        // Exactly two screens were seen, the menu and then the form, so nothing was shown between
        // them.
        assertEquals(2, Phone.shown.size());
        assertSame(menu, Phone.shown.elementAt(0));
    }

    @Test
    public void eachModeHasItsItems() throws Exception {
        MenuCanvas menu = Phone.mainMenu();
        menu.mode = 1;
        menu.buildItems();
        assertEquals(Arrays.asList("Возобновить", "Выйти из боя", "Главное меню", "Выход"), Phone.get(menu, "items"));
        menu.mode = 2;
        menu.buildItems();
        assertEquals(Arrays.asList("Возобновить", "Главное меню", "Выход"), Phone.get(menu, "items"));
        // Switching back to mode 0 last checks that the main items are rebuilt after the other two
        // modes.
        menu.mode = 0;
        menu.buildItems();
        assertEquals(Arrays.asList("Новая игра", "Еще игры", "Выход"), Phone.get(menu, "items"));
    }
}

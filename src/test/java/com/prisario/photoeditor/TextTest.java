package com.prisario.photoeditor;

import static com.prisario.photoeditor.FreestyleTest.clickTag;
import static com.prisario.photoeditor.FreestyleTest.nav;
import static com.prisario.photoeditor.FreestyleTest.openFreestyle;
import static com.prisario.photoeditor.FreestyleTest.touch;
import static com.prisario.photoeditor.FreestyleTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.PointF;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.collagemaker.Launcher;
import com.prisario.collagemaker.R;
import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.ui.sticker.TextMenu;
import com.welmerix.sticker.StickerView;
import com.welmerix.sticker.TextSticker;
import com.welmerix.sticker.entity.TextConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDisplay;

import font.FontManager;

/**
 * Text stickers in the freestyle editor: typing one, its font, colour and bubble, editing it
 * again by a double tap, deleting it; and how a text sticker lays itself out again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h700dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextTest {

    /**
     * Plays the soft keyboard: the visible part of the window (the display under Robolectric) loses
     * {@code height} px at the bottom (0: the keyboard is closed), and the window lays out again.
     */
    private static void keyboard(Activity activity, int height) throws Exception {
        View decor = activity.getWindow().getDecorView();
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(decor.getHeight() - height);
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
        Launcher.settle(300);
    }

    /** Types the text into the editor's field and confirms it (the keyboard closes). */
    private static void type(FreestyleActivity activity, String text) throws Exception {
        keyboard(activity, 800);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.editTextLayout).getVisibility());
        ((EditText) activity.findViewById(R.id.editText)).setText(text);
        Launcher.settle(600);
        activity.findViewById(R.id.editTextOk).performClick();
        keyboard(activity, 0);
    }

    private static void pick(RecyclerView list, int position) throws Exception {
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        Launcher.settle(300);
    }

    @Test
    public void textWithFontColourBubble_doubleTapEdits_deleteClosesMenu() throws Exception {
        FreestyleActivity activity = openFreestyle();
        StickerView stickers = activity.findViewById(R.id.stickerView);
        clickTag(nav(activity), 6);
        assertTrue(activity.findViewById(R.id.editText).hasFocus());
        type(activity, "Hello");
        TextSticker text = stickers.getCurrentTextSticker();
        assertEquals("Hello", text.getText());
        TextMenu menu = (TextMenu) activity.menuManager.getCurrentMenu();

        // Another font, another colour and a bubble, from the menu's pages.
        pick(menu.viewPager.findViewById(R.id.rvFont), 1);
        assertEquals(FontManager.getInstance().getFonts().get(1), text.getFontEntity());
        int white = text.getTextColor().getColor0();
        menu.colorButton.performClick();
        pick(menu.viewPager.findViewById(R.id.color_rv), 4);
        assertNotEquals(white, text.getTextColor().getColor0());
        menu.bubbleButton.performClick();
        pick(menu.viewPager.findViewById(R.id.bubbleRecyclerView), 2);
        assertEquals(2, text.getBubbleType());
        Launcher.save(activity.getWindow().getDecorView(), "target/text-styled.png");

        // A double tap on the text opens its editing with its text; the new text replaces it.
        PointF centre = text.getMappedCenterPoint();
        long time = SystemClock.uptimeMillis();
        touch(stickers, time, centre.x, centre.y, centre.x, centre.y);
        touch(stickers, time + 150, centre.x, centre.y, centre.x, centre.y);
        Launcher.settle(300);
        EditText edit = activity.findViewById(R.id.editText);
        assertEquals("Hello", edit.getText().toString());
        assertTrue(edit.hasFocus());
        type(activity, "Hello again");
        assertEquals("Hello again", text.getText());
        assertTrue(activity.menuManager.isCurrent(menu));

        // Its delete icon (left-top corner) removes it and closes the text menu.
        Launcher.save(activity.getWindow().getDecorView(), "target/text-edited.png");
        float[] corners = text.getBoundPoints();
        text.getMatrix().mapPoints(corners);
        touch(stickers, SystemClock.uptimeMillis(), corners[0], corners[1], corners[0], corners[1]);
        Launcher.settle(300);
        assertTrue(stickers.getStickers().isEmpty());
        assertFalse(activity.menuManager.isCurrent(menu));
    }

    @Test
    public void relayoutKeepsTheCentre() {
        TextSticker text = new TextSticker(RuntimeEnvironment.getApplication(), 0).setText("Hi");
        text.apply();
        text.getMatrix().postRotate(30);
        text.getMatrix().postScale(2, 2);
        text.getMatrix().postTranslate(300, 200);
        PointF centre = text.getMappedCenterPoint();
        int width = text.getWidth();
        int height = text.getHeight();

        // A longer text, then a bubble: the box grows about the same centre.
        text.setText("Hello there").apply();
        assertTrue(text.getWidth() > width);
        assertEquals(height, text.getHeight());
        assertCentre(centre, text);
        width = text.getWidth();
        text.applyTextConfig(new TextConfig(1));
        assertTrue(text.getWidth() > width && text.getHeight() > height);
        assertCentre(centre, text);

        // Narrowing wraps the text onto more lines; a one-letter text cannot be narrowed.
        int lines = text.getHeight();
        text.scaleWidth(0.5f);
        assertTrue(text.getHeight() > lines);
        assertTrue(text.isWidthAdjustable());
        assertFalse(new TextSticker(RuntimeEnvironment.getApplication(), 0).setText("A").isWidthAdjustable());

        // A copy keeps text, look, size and place.
        TextSticker copy = (TextSticker) text.copy();
        assertEquals(text.getText(), copy.getText());
        assertEquals(text.getBubbleType(), copy.getBubbleType());
        assertEquals(text.getWidth(), copy.getWidth());
        assertEquals(text.getHeight(), copy.getHeight());
        assertEquals(text.getMatrix(), copy.getMatrix());
    }

    private static void assertCentre(PointF expected, TextSticker text) {
        PointF centre = text.getMappedCenterPoint();
        assertEquals(expected.x, centre.x, 0.5f);
        assertEquals(expected.y, centre.y, 0.5f);
    }
}

/*
 * Lays out level cards on scrollable pages and turns touches into either a page swipe or a card
 * tap. The constructor places each card by index. onTouch drags the shared static offset, and on
 * release updateScroll either snaps to another page or the touch is tested against the current
 * page's cards and the back button. advance runs the snap tween, then records the first hit card
 * in selected or raises backPressed, and clears ready so onTouch ignores later input.
 */
package com.welnomex.ytkykn.ui;

import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.view.MotionEvent;

import com.dratador.game.StaticSprite;
import com.dratador.game.GameRenderer;
import com.dratador.game.Button;
import com.dratador.game.Mole;
import com.dratador.game.Tween;
import com.game.graphics.LevelData;

import java.util.ArrayList;

/**
 * mapping of the levels
 *
 * levels are grouped 5 per row and 3 rows per page, so each page holds
 * at most 15 levels
 *
 * the pages are scrolled left and right by swiping, a tap on a card
 * selects its level
 */
public final class CardCarousel {

  private static final int NUMBER_LEVEL_IN_PAGE = 15;

  /**
   * Resting scroll position of page 0; page p rests at anchor.x - p * 800.
   */
  public static final PointF anchor = new PointF(80, 20);
  /**
   * Static, so every instance shares it; the constructor resets it to anchor.
   */
  public static PointF offset = new PointF();

  private StaticSprite background;

  private Button backButton;

  private ArrayList<Mole> cards = new ArrayList<>();

  private int page = 0;
  private int pageCount = 0;

  /**
   * Index of the chosen card, or -1 while none has been chosen.
   */
  private int selected = -1;

  private Tween animation;

  public boolean backPressed = false;
  private boolean ready = false;

  private GameRenderer game;

  /**
   * -1 means no pointer is tracked, so ACTION_MOVE does nothing.
   */
  private int pointerId = -1;
  private float lastX;

  public CardCarousel(GameRenderer game, LevelData[] levels) {

    this.game = game;

    background = new StaticSprite(new PointF(0, 0),
        new PointF(1024, 512), game.textures.levelScreenTextures[0]);
    backButton = new Button(20, 400, game.textures.buttonTextures[0], new RectF(0, 0, 76, 76), new RectF(0, 0, 128, 128));

    offset.x = anchor.x;
    offset.y = anchor.y;

    int len = levels.length;
    for (int i = 0; i < len; i++) {
      LevelData level = levels[i];
      PointF pos = new PointF();
      // Pages are 800 apart and columns 130 apart, with i / 15 already integer division; for i =
      // 22 this gives page 1, column 2, row 1, so (1060, 130).
      pos.x = (float) (800 * Math.floor(i / NUMBER_LEVEL_IN_PAGE) + i % 5 * 130);
      pos.y = (float) (130 * Math.floor(i % NUMBER_LEVEL_IN_PAGE / 5));
      cards.add(new Mole(pos,level, i));
      // the first card of a page starts a new page
      if (i % NUMBER_LEVEL_IN_PAGE == 0) {
        // One page per started group of 15, so 16 levels give 2 pages and no levels give 0.
        pageCount++;
      }
    }

    ready = true;
  }

  private boolean updateScroll() {
    boolean flag = false;

    // The value is how far the drag has moved left of the page's rest position; beyond 40 either
    // way it counts as a swipe and returns true, even on the first or last page. Example: page 0
    // with offset.x = 20 gives 60, so page becomes 1 and the tween targets -720.
    if ((anchor.x - page * 800 - offset.x) > 40) {
      if (page < pageCount - 1) {
        page++;
      }
      flag = true;
    }
    else if ((anchor.x - page * 800 - offset.x) < -40) {
      if (page > 0) {
        page--;
      }
      flag = true;
    }

    // Always rebuilt, so a short drag also animates back to the current page.
    animation = new Tween(new float[]{offset.x},
        new float[]{anchor.x - page * 800}, 100);
    return flag;
  }

  public final void update() {
    background.release();
  }

  public final void onTouch(MotionEvent event) {
    int action = event.getAction() & MotionEvent.ACTION_MASK;

    if (!ready) return;

    switch (action) {
      case MotionEvent.ACTION_POINTER_UP:
      {
        int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >>
            MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        int pointerId = event.getPointerId(pointerIndex);
        if (pointerId == this.pointerId) {
          // Tracking passes to the other of the first two pointers, and lastX is reset so the drag
          // does not jump.
          int newPointerIndex = pointerIndex == 0 ? 1 : 0;
          PointF pos = game.screenToWorld(event.getX(newPointerIndex), event.getY(newPointerIndex));
          lastX = pos.x;
          this.pointerId = event.getPointerId(newPointerIndex);
        }
        break;
      }
      case MotionEvent.ACTION_DOWN:
      {
        PointF pos = game.screenToWorld(event.getX(), event.getY());
        this.lastX = pos.x;
        this.pointerId = event.getPointerId(0);
        break;
      }
      case MotionEvent.ACTION_MOVE:
      {
        if (this.pointerId == -1) break;

        int pointerIndex = event.findPointerIndex(this.pointerId);
        PointF pos = game.screenToWorld(event.getX(pointerIndex), event.getY(pointerIndex));
        offset.x += pos.x - lastX;
        lastX = pos.x;
        break;
      }
      case MotionEvent.ACTION_CANCEL:
      {
        updateScroll();
        this.pointerId = -1;
        break;
      }
      case MotionEvent.ACTION_UP:
      {
        // A swipe returns true, so cards and the back button get the touch only when the drag
        // stayed within 40.
        if (this.pointerId != -1 && !updateScroll()) {
          int pointerIndex = event.findPointerIndex(this.pointerId);
          PointF pos = game.screenToWorld(event.getX(pointerIndex), event.getY(pointerIndex));
          // Subtracting offset puts the touch in the same space as the card positions set in the
          // constructor.
          PointF np = new PointF(pos.x - offset.x, pos.y - offset.y);

          // Only the current page: from page*15 to the smaller of page*15+14 and the last index,
          // e.g. 15 to 19 for 20 cards on page 1.
          for (int i = page * NUMBER_LEVEL_IN_PAGE; i <= (cards.size() > page * NUMBER_LEVEL_IN_PAGE + NUMBER_LEVEL_IN_PAGE ?
              page * NUMBER_LEVEL_IN_PAGE + NUMBER_LEVEL_IN_PAGE - 1 : cards.size() - 1); i++) {
            Mole mole = cards.get(i);
            if (mole.isLocked()) continue;
            mole.checkHit(np);
          }

          backButton.handleTouch(event.getAction(), pos);
        }
        this.pointerId = -1;
        break;
      }
    }
  }

  public final void draw(GameRenderer game) {

    // allow transparency
    GLES20.glEnable(GLES20.GL_BLEND);

    background.draw(game);

    int len = cards.size();
    for (int i = 0; i < len; i++) {
      Mole tmp = cards.get(i);
      // only draw the cards that are on screen
      if ((tmp.getPosition().x + offset.x) > -100 && (tmp.getPosition().x + offset.x) < 800) {
        tmp.draw(game);
      }
    }

    backButton.draw(game);
  }

  public final int getSelected() {
    return selected;
  }

  public final void advance() {

    // Cleared on every call, so backPressed is true for just one advance after a press.
    backPressed = false;

    if (animation != null) {
      animation.update();
      offset.x = animation.values[0];

      if (animation.finished) animation = null;
    }

    // card
    for (int i = page * NUMBER_LEVEL_IN_PAGE; selected == -1 && i <= (cards.size() > page * NUMBER_LEVEL_IN_PAGE + NUMBER_LEVEL_IN_PAGE ?
        page * NUMBER_LEVEL_IN_PAGE + NUMBER_LEVEL_IN_PAGE - 1 : cards.size() - 1); i++) {
      // The loop condition stops at the first unlocked hit card, so at most one card is chosen.
      Mole mole = cards.get(i);
      if (!mole.isLocked()) {
        if (mole.isHit()) {
          selected = i;
          mole.reset();
          ready = false;
        }
      }
    }

    // navigation
    if (backButton.isPressed()) {
      backPressed = true;
      backButton.reset();
      ready = false;
    }
  }
}

/*
 * Decodes PNG images from the xuxudata asset folder with BitmapFactory, uploads each one through
 * GlHelper.loadTexture, and stores the returned int handles in public arrays grouped by screen.
 * The constructor must run first, since it sizes every array and takes the AssetManager from the
 * activity. Each load method then fills its own group and can be called independently of the
 * others. On an IOException a method only logs, so any slot it did not reach keeps its previous
 * value, which is 0 if it was never loaded. loadHelpPopup also cuts one sprite sheet into ten
 * separate frame textures.
 */
package com.game.graphics;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.Log;

import com.dratador.game.GlHelper;
import com.dratador.game.TKnockActivity;

import java.io.IOException;

final public class TextureLoader {
    /**
     * Set by the constructor and passed to TKnockActivity.openAsset by every load call.
     */
    private AssetManager assets;
    /**
     * In the shown code this is read only in the constructor, to reach the activity's assets.
     */
    private Context context;

    /**
     * Slots follow the call order in loadButtons: 0 back, 1 help, 2 level, 3 next, 4 play, 5
     * refresh, 6 pause, 7 transparent cover, 8 and 9 sound on/off, 10 and 11 the small sound
     * on/off pair.
     */
    public int[] buttonTextures;
    /**
     * The length of this array, 22, is the loop bound in loadButtons, so it sets how many lv_N.png
     * files are read.
     */
    public int[] levelTextures;
    /**
     * Single slot, filled by loadStartScreen.
     */
    public int[] startScreenTexture;
    /**
     * Slot 0 is the level screen background, 1 the thumbnail background, 2 the lock, 3 the unlit
     * star and 4 the lit star.
     */
    public int[] levelScreenTextures;
    public int[] extraTextures;
    /**
     * Layout: 0 to 2 are background and ground, 3 to 7 the ball and its in-hand parts, 8 to 11 the
     * slingshot, belt and seat. Slots 12 to 20 hold boxes, three per colour in blue, green, orange
     * order, at 12 + 3*colour + (n-1); green 2 gives 12 + 3 + 1 = 16. Slots 21 and 22 are the
     * dots, 23 to 25 the platforms and 26 to 28 the trunks, each from small to large.
     */
    public int[] playFieldTextures;
    public int[] spareTexture;
    /**
     * Background of the help popup, filled by loadHelpPopup.
     */
    public int[] helpPopupTexture;
    /**
     * Ten frames cut from help_popup_sprite.png; frame i comes from row i/5 and column i%5 of that
     * sheet.
     */
    public int[] helpPopupSpriteSheet;
    /**
     * Slots 0, 1 and 2 are the completed, failed and paused popup backgrounds; 3 is the lit star
     * and 4 the unlit star.
     */
    public int[] levelTransitionTextures;
    
    /**
     * Each array length must match the slots its loader writes, or an
     * ArrayIndexOutOfBoundsException is thrown: 12 buttons, 29 play field slots, and 10 frames for
     * the 5 by 2 sprite grid.
     */
    public TextureLoader (Context c){
        buttonTextures                  = new int[12];
        levelTextures                   = new int[22];
        startScreenTexture              = new int[1];
        levelScreenTextures             = new int[5];
        extraTextures                   = new int[3];
        playFieldTextures               = new int[29];
        spareTexture                    = new int[1];
        helpPopupTexture                = new int[1];
        helpPopupSpriteSheet            = new int[10];
        levelTransitionTextures         = new int[5];
        
        context = c;
        // The cast means c must be a TKnockActivity; any other Context throws ClassCastException
        // here.
        assets = ((TKnockActivity)context).assets;
    }

    // Buttons
    public void loadButtons(){
        // All 34 uploads (12 buttons plus 22 level images) share one try. An IOException on any
        // file therefore skips every later file in this method.
        try {
            buttonTextures[0] = GlHelper.loadTexture(BitmapFactory.decodeStream(TKnockActivity.openAsset(assets, "xuxudata/back_button.png")), true);
            buttonTextures[1] = GlHelper.loadTexture(BitmapFactory.decodeStream(TKnockActivity.openAsset(assets, "xuxudata/help_button.png")), true);
            buttonTextures[2] = GlHelper.loadTexture(BitmapFactory.decodeStream(TKnockActivity.openAsset(assets, "xuxudata/level_button.png")), true);
            buttonTextures[3] = GlHelper.loadTexture(BitmapFactory.decodeStream(TKnockActivity.openAsset(assets, "xuxudata/next_button.png")), true);
            buttonTextures[4] = GlHelper.loadTexture(BitmapFactory.decodeStream(TKnockActivity.openAsset(assets, "xuxudata/play_button.png")), true);
            buttonTextures[5] = GlHelper.loadTexture(BitmapFactory.decodeStream(TKnockActivity.openAsset(assets, "xuxudata/refresh_button.png")), true);
            buttonTextures[6] = GlHelper.loadTexture(BitmapFactory.decodeStream(TKnockActivity.openAsset(assets, "xuxudata/pause_button.png")), true);
            buttonTextures[7] = GlHelper.loadTexture(BitmapFactory.decodeStream(TKnockActivity.openAsset(assets, "xuxudata/transparent_cover.png")), true);
            buttonTextures[8] = GlHelper.loadTexture(BitmapFactory.decodeStream(TKnockActivity.openAsset(assets, "xuxudata/sound_on_button.png")), true);
            buttonTextures[9] = GlHelper.loadTexture(BitmapFactory.decodeStream(TKnockActivity.openAsset(assets, "xuxudata/sound_off_button.png")), true);
            buttonTextures[10] = GlHelper.loadTexture(BitmapFactory.decodeStream(TKnockActivity.openAsset(assets, "xuxudata/sound_on_small_button.png")), true);
            buttonTextures[11] = GlHelper.loadTexture(BitmapFactory.decodeStream(TKnockActivity.openAsset(assets, "xuxudata/sound_off_small_button.png")), true);

            // Files are numbered from 1, so slot 0 holds lv_1.png and slot 21 holds lv_22.png.
            for(int i=0; i<levelTextures.length; i++){
                // Changing the length of levelTextures in the constructor changes how many level
                // files this loop opens.
                levelTextures[i] = GlHelper.loadTexture(BitmapFactory.decodeStream(TKnockActivity.openAsset(assets, "xuxudata/lv_" + (i+1) + ".png")), true);
            }
        }
        catch (IOException e) {
            // The error is only logged under the tag TextureSource, and the method returns
            // normally, so callers get no signal that slots were skipped.
            Log.e("TextureSource", e.getMessage());
        }
    }

    // Help popup
    public void loadHelpPopup(){
        // Background image
        try {
            // The background has its own try, so if it fails to load the slideshow frames are
            // still built below.
            helpPopupTexture[0] = GlHelper.loadTexture(BitmapFactory.decodeStream(TKnockActivity.openAsset(assets, "xuxudata/help_popup_bg.png")), true);
        }
        catch (IOException e) {
            Log.e("TextureSource", e.getMessage());
        }

        // Slide show
        Bitmap texture = null;
        try {
            // The whole sheet is decoded once and every frame is copied from it.
            texture = BitmapFactory.decodeStream(TKnockActivity.openAsset(assets, "xuxudata/help_popup_sprite.png"));
        }
        catch (IOException e) {
            Log.e("TextureSource", e.getMessage());
        }

        // One 512 by 256 scratch bitmap is reused for all ten frames; 512 and 256 are the powers
        // of two just above the 400 by 200 frame size.
        Bitmap bitmap = Bitmap.createBitmap(512, 256, Bitmap.Config.ARGB_8888);
        Canvas newCanvas = new Canvas(bitmap);
        for (int i=0; i<helpPopupSpriteSheet.length; i++) {
            // Clearing is needed because drawBitmap with a null paint blends over the existing
            // pixels. Without it, transparent pixels in frame i would let frame i-1 show through.
            bitmap.eraseColor(Color.TRANSPARENT);

            // The sheet holds five frames per row. For example, i = 7 gives row 1 and col 2.
            int row = i/5;
            int col = i%5;

            // For i = 7 the source is (800,200)-(1200,400), copied to the top-left 400 by 200 of
            // the scratch bitmap; the rest stays transparent. The sheet must be at least 2000 by
            // 400 for all ten cells.
            newCanvas.drawBitmap(texture
                    , new Rect(400*col, 200*row, 400 * col + 400, 200 * row + 200)
                    , new Rect(0, 0, 400, 200)
                    , null
            );

            // This call passes false, while the other calls pass true with a freshly decoded
            // bitmap. Here the same scratch bitmap is uploaded again for each frame and is
            // recycled below by this method.
            helpPopupSpriteSheet[i] = GlHelper.loadTexture(bitmap, false);
        }

        // Recycling happens only after the loop, once every frame has been uploaded. After this
        // point neither bitmap may be drawn or uploaded again.
        bitmap.recycle();
        texture.recycle();
    }

    // Level screen
    public void loadLevelScreen(){
        // The five uploads share one try, so a missing file leaves it and every later slot in this
        // group unfilled.
        try {
            levelScreenTextures[0] = GlHelper.loadTexture(BitmapFactory.decodeStream(TKnockActivity.openAsset(assets, "xuxudata/level_screen_bg.png")), true);
            levelScreenTextures[1] = GlHelper.loadTexture(BitmapFactory.decodeStream(TKnockActivity.openAsset(assets, "xuxudata/level_thumb_bg.png")), true);
            levelScreenTextures[2] = GlHelper.loadTexture(BitmapFactory.decodeStream(TKnockActivity.openAsset(assets, "xuxudata/level_thumb_lock.png")), true);
            levelScreenTextures[3] = GlHelper.loadTexture(BitmapFactory.decodeStream(TKnockActivity.openAsset(assets, "xuxudata/level_thumb_off_star.png")), true);
            levelScreenTextures[4] = GlHelper.loadTexture(BitmapFactory.decodeStream(TKnockActivity.openAsset(assets, "xuxudata/level_thumb_on_star.png")), true);
        }
        catch (IOException e) {
            Log.e("TextureSource", e.getMessage());
        }
    }
    
    // Level transition popup
    public void loadLevelTransition(){
        // Same failure behaviour: an IOException stops at the failing file, and the remaining
        // transition slots keep their old values.
        try {
            levelTransitionTextures[0] = GlHelper.loadTexture(BitmapFactory.decodeStream(TKnockActivity.openAsset(assets, "xuxudata/level_transition_popup_completed_bg.png")), true);
            levelTransitionTextures[1] = GlHelper.loadTexture(BitmapFactory.decodeStream(TKnockActivity.openAsset(assets, "xuxudata/level_transition_popup_failed_bg.png")), true);
            levelTransitionTextures[2] = GlHelper.loadTexture(BitmapFactory.decodeStream(TKnockActivity.openAsset(assets, "xuxudata/level_transition_popup_paused_bg.png")), true);
            levelTransitionTextures[3] = GlHelper.loadTexture(BitmapFactory.decodeStream(TKnockActivity.openAsset(assets, "xuxudata/star_on.png")), true);
            levelTransitionTextures[4] = GlHelper.loadTexture(BitmapFactory.decodeStream(TKnockActivity.openAsset(assets, "xuxudata/star_off.png")), true);
        }
        catch (IOException e) {
            Log.e("TextureSource", e.getMessage());
        }
    }

    // Play Field
    public void loadPlayField(){
        // One try covers all 29 uploads. If, say, box_green_1.png fails, slots 15 to 28 are left
        // as they were and only slots 0 to 14 are refreshed.
        try {
            playFieldTextures[0] = GlHelper.loadTexture(BitmapFactory.decodeStream(TKnockActivity.openAsset(assets, "xuxudata/play_bg_repeater.png")), true);
            playFieldTextures[1] = GlHelper.loadTexture(BitmapFactory.decodeStream(TKnockActivity.openAsset(assets, "xuxudata/play_bg_upper.png")), true);
            playFieldTextures[2] = GlHelper.loadTexture(BitmapFactory.decodeStream(TKnockActivity.openAsset(assets, "xuxudata/play_ground.png")), true);
            playFieldTextures[3] = GlHelper.loadTexture(BitmapFactory.decodeStream(TKnockActivity.openAsset(assets, "xuxudata/ball.png")), true);
            playFieldTextures[4] = GlHelper.loadTexture(BitmapFactory.decodeStream(TKnockActivity.openAsset(assets, "xuxudata/ball_in_hand.png")), true);
            playFieldTextures[5] = GlHelper.loadTexture(BitmapFactory.decodeStream(TKnockActivity.openAsset(assets, "xuxudata/ball_in_hand_back_left.png")), true);
            playFieldTextures[6] = GlHelper.loadTexture(BitmapFactory.decodeStream(TKnockActivity.openAsset(assets, "xuxudata/ball_in_hand_back_middle.png")), true);
            playFieldTextures[7] = GlHelper.loadTexture(BitmapFactory.decodeStream(TKnockActivity.openAsset(assets, "xuxudata/ball_in_hand_back_right.png")), true);
            playFieldTextures[8] = GlHelper.loadTexture(BitmapFactory.decodeStream(TKnockActivity.openAsset(assets, "xuxudata/slingshot_front.png")), true);
            playFieldTextures[9] = GlHelper.loadTexture(BitmapFactory.decodeStream(TKnockActivity.openAsset(assets, "xuxudata/slingshot_back.png")), true);
            playFieldTextures[10] = GlHelper.loadTexture(BitmapFactory.decodeStream(TKnockActivity.openAsset(assets, "xuxudata/belt.png")), true);
            playFieldTextures[11] = GlHelper.loadTexture(BitmapFactory.decodeStream(TKnockActivity.openAsset(assets, "xuxudata/seat.png")), true);
            playFieldTextures[12] = GlHelper.loadTexture(BitmapFactory.decodeStream(TKnockActivity.openAsset(assets, "xuxudata/box_blue_1.png")), true);
            playFieldTextures[13] = GlHelper.loadTexture(BitmapFactory.decodeStream(TKnockActivity.openAsset(assets, "xuxudata/box_blue_2.png")), true);
            playFieldTextures[14] = GlHelper.loadTexture(BitmapFactory.decodeStream(TKnockActivity.openAsset(assets, "xuxudata/box_blue_3.png")), true);
            playFieldTextures[15] = GlHelper.loadTexture(BitmapFactory.decodeStream(TKnockActivity.openAsset(assets, "xuxudata/box_green_1.png")), true);
            playFieldTextures[16] = GlHelper.loadTexture(BitmapFactory.decodeStream(TKnockActivity.openAsset(assets, "xuxudata/box_green_2.png")), true);
            playFieldTextures[17] = GlHelper.loadTexture(BitmapFactory.decodeStream(TKnockActivity.openAsset(assets, "xuxudata/box_green_3.png")), true);
            playFieldTextures[18] = GlHelper.loadTexture(BitmapFactory.decodeStream(TKnockActivity.openAsset(assets, "xuxudata/box_orange_1.png")), true);
            playFieldTextures[19] = GlHelper.loadTexture(BitmapFactory.decodeStream(TKnockActivity.openAsset(assets, "xuxudata/box_orange_2.png")), true);
            playFieldTextures[20] = GlHelper.loadTexture(BitmapFactory.decodeStream(TKnockActivity.openAsset(assets, "xuxudata/box_orange_3.png")), true);
            playFieldTextures[21] = GlHelper.loadTexture(BitmapFactory.decodeStream(TKnockActivity.openAsset(assets, "xuxudata/large_dot.png")), true);
            playFieldTextures[22] = GlHelper.loadTexture(BitmapFactory.decodeStream(TKnockActivity.openAsset(assets, "xuxudata/small_dot.png")), true);
            playFieldTextures[23] = GlHelper.loadTexture(BitmapFactory.decodeStream(TKnockActivity.openAsset(assets, "xuxudata/platform_small.png")), true);
            playFieldTextures[24] = GlHelper.loadTexture(BitmapFactory.decodeStream(TKnockActivity.openAsset(assets, "xuxudata/platform_medium.png")), true);
            playFieldTextures[25] = GlHelper.loadTexture(BitmapFactory.decodeStream(TKnockActivity.openAsset(assets, "xuxudata/platform_large.png")), true);
            playFieldTextures[26] = GlHelper.loadTexture(BitmapFactory.decodeStream(TKnockActivity.openAsset(assets, "xuxudata/trunk_small.png")), true);
            playFieldTextures[27] = GlHelper.loadTexture(BitmapFactory.decodeStream(TKnockActivity.openAsset(assets, "xuxudata/trunk_medium.png")), true);
            playFieldTextures[28] = GlHelper.loadTexture(BitmapFactory.decodeStream(TKnockActivity.openAsset(assets, "xuxudata/trunk_large.png")), true);
        }
        catch (IOException e) {
            Log.e("TextureSource", e.getMessage());
        }
    }
    
    // Start screen
    public void loadStartScreen(){
        try {
            // If this single file fails, startScreenTexture[0] keeps its previous handle, or 0 if
            // it was never loaded.
            startScreenTexture[0] = GlHelper.loadTexture(BitmapFactory.decodeStream(TKnockActivity.openAsset(assets, "xuxudata/start_screen_bg.png")), true);
        }
        catch (IOException e) {
            Log.e("TextureSource", e.getMessage());
        }
    }
}

/*
 * Runs every screen of a MIDP paddle game on one full-screen Canvas. The integer field state picks
 * what paint draws and how keyPressed, keyReleased, pointerPressed and pointerReleased react.
 * Those handlers change screens by assigning state, either directly or through the
 * transitionTarget and transitionDelay pair that paint counts down. The constructor reads saved
 * progress through SaveData and loads every image and sound once, so all later drawing and hit
 * testing works from those fields. run loops forever and so needs its own thread; it asks for a
 * repaint about every 60 ms, and paint sleeps after drawing, so frame pace, splash length and
 * delayed switches all depend on how often paint runs. A touch press usually only highlights a
 * button and the matching release performs its action, both using the rectangles paint draws at,
 * while during play the handlers write PlayScreen's started, paused, paddle and bullet fields.
 */
package BellaRel;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

public final class GameCanvas extends Canvas implements Runnable, CommandListener {
    private MIDlet midlet;
    /**
     * Screen selector read by paint and every input handler. 1 draws the logo then the splash
     * image, 2 the main menu, 4 the game with its pause button or overlay, 5 the level grid, 6 the
     * saved score, 7 the gameOverImage dialog, 8 the levelCompleteImage dialog, 9 the gameWinImage
     * screen, 10 settingsTitleImage, 11 helpImage and 12 aboutImage. Handlers assign it at once,
     * or paint assigns it when a delayed transition ends.
     */
    int state;
    /**
     * Splash pause marker: -1 before the first splash frame, then every paint in state 1 sets it
     * to 0. The first paint after the splash that still sees 0 sleeps 3.5 s and sets it to 1. A
     * key or tap on the splash sets 1 directly, which skips that pause.
     */
    private int splashStep = -1;
    // Read by the run loop's busy wait while the event thread resumes, so it must be volatile.
    public volatile boolean paused = false;
    /**
     * Source x of each digit inside fontStrip, indexed by digit value. Digit d starts at 22 * d,
     * so the 7 glyph is copied from x 154. Every index used is a single decimal digit, 0 to 9.
     */
    private static int[] glyphOffsets = {0, 22, 44, 66, 88, 110, 132, 154, 176, 198};
    /**
     * Width of each digit glyph, indexed like glyphOffsets. All are 22, so every digit advances
     * the pen by 22 pixels and the centring sums in drawCell come out as constants; a single
     * digit, for example, is drawn from x - 11.
     */
    private static int[] glyphWidths = {22, 22, 22, 22, 22, 22, 22, 22, 22, 22};
    /**
     * Paddle direction flags. Every handler that sets one clears the other, so at most one is
     * true, and every release that touches them clears both together with moveSpeed.
     */
    boolean movingLeft = false;
    boolean movingRight = false;
    /**
     * Step in pixels that keyPressed applies to paddle.x on each left or right press; it is set to
     * 5 there and put back to 0 by every release.
     */
    public int moveSpeed = 0;
    /**
     * Game in progress, drawn by paint in state 4. A new PlayScreen is built each time a level
     * starts, from the grid or from the next-level button; if that constructor throws IOException
     * the field keeps its previous value and only the stack trace is printed.
     */
    PlayScreen playScreen;
    Image image100;
    Image image200;
    Image image50;
    Image ballImage;
    Image bigBallImage;
    Image bulletImage;
    private Image exitImage;
    private Image gameOverImage;
    private Image highScoreImage;
    private Image highScoreTitleImage;
    private Image fontStrip;
    private Image levelCompleteImage;
    private Image mainMenuImage;
    private Image mainMenuSelectImage;
    private Image nextLevelImage;
    private Image nextLevelSelectImage;
    private Image playImage;
    Image powerBrickImage;
    Image sliderImage;
    Image smallBallImage;
    private Image menuBackground;
    private Image tryAgainImage;
    private Image tryAgainSelectImage;
    private Image youScoredImage;
    /**
     * Three game backgrounds, chosen by backgroundIndex for the pause overlay and for screens 5 to
     * 12.
     */
    Image[] backgrounds;
    private Image helpButtonImage;
    private Image helpButtonSelectImage;
    private Image aboutButtonImage;
    private Image aboutButtonSelectImage;
    private Image aboutImage;
    private Image helpImage;
    private Image levelSettingImage;
    private Image logoImage;
    private Image splashImage;
    Image laserImage;
    Image bigSliderImage;
    Image smallSliderImage;
    private Image lockImage;
    private Image unlockImage;
    private Image lockSelectImage;
    private Image unlockSelectImage;
    Image brickRedImage;
    Image brickBrownImage;
    Image brickYellowImage;
    Image brickGreenImage;
    Image brickOrangeImage;
    Image brickBlackImage;
    Image brickBlueImage;
    Image bulletPowImage;
    Image smallBallPowImage;
    Image bigBallPowImage;
    Image bigSliderPowImage;
    Image smallSliderPowImage;
    Image multiBallPowImage;
    Image backImage;
    Image rightSelectImage;
    Image blastImage1;
    Image blastImage2;
    Image blastImage3;
    private Image settingsTitleImage;
    private Image upImage;
    private Image downImage;
    private Image upSelectImage;
    private Image downSelectImage;
    private Image gameWinImage;
    Image baseImage;
    Image livesImage;
    Image levelImage;
    private Image soundOnImage;
    private Image soundSelectImage;
    private Image playSelectImage;
    private Image highScoreSelectImage;
    private Image exitSelectImage;
    private Image soundOffImage;
    private Image soundOffSelectImage;
    private Image pauseImage;
    private Image resumeImage;
    private Image resumeSelectImage;
    /**
     * Pause-overlay highlight for the main-menu button: 1 draws mainMenuSelectImage and makes FIRE
     * leave the game, 0 draws the plain image.
     */
    private int menuSelection = 0;
    /**
     * Pause-overlay highlight for the resume button: 1 draws resumeSelectImage and makes FIRE
     * clear the pause, 0 draws the plain image.
     */
    private int resumeSelection = 0;
    /**
     * Highlight of the main-menu button on the state-9 screen: 0 draws the plain image, anything
     * else the selected one.
     */
    private int winSelection;
    /**
     * Top-left corners of the level buttons as last drawn, written by drawCell during paint and
     * read by both pointer handlers in state 5, which use unlockImage's size as the rectangle.
     * Only entries 0 to 11 are written or read, and each keeps its value until a later page draws
     * over that slot.
     */
    private int[] levelHitX;
    private int[] levelHitY;
    /**
     * Keyboard and press cursor whose meaning depends on state. In the main menu 1 to 6 select
     * sound, play, high score, help, about and exit, with 0 meaning none; in the level grid 0 to
     * 23 is the 0-based level; elsewhere it is mostly reset to 0 or 2 when returning to the menu.
     */
    public int menuIndex = 0;
    /**
     * When true, play ignores left and right input entirely: neither keys nor touches set the
     * movement flags or move the paddle. Only the state-10 screen changes it.
     */
    private boolean singlePlayer = false;
    /**
     * 1 while the up arrow of the level grid is being pressed, so drawLevelSelect shows
     * upSelectImage; releases put it back to 0. downPressed works the same for the down arrow.
     */
    private int upPressed;
    private int downPressed;
    /**
     * 1 while a back button is being pressed, so paint draws rightSelectImage in its place;
     * pointerReleased clears it first thing for every state.
     */
    private int backPressed = 0;
    /**
     * 1-based level for the next PlayScreen, set from the grid before the game is built.
     */
    public int levelNumber = 1;
    public int spareCounter = 0;
    /**
     * Number of playable levels, loaded from the level record. Level n can be started only when n
     * <= unlockedLevels, and the grid draws every higher cell with the lock images.
     */
    public int unlockedLevels = 1;
    /**
     * First grid row shown, stepped by 2 because each page shows two rows of three: 0 shows levels
     * 1 to 6, 2 shows 7 to 12, 4 shows 13 to 18 and 6 shows 19 to 24.
     */
    private int levelPage = 0;
    public int spareIndex = 0;
    private int splashCounter = 0;
    /**
     * Slot 0 is seeded with the saved score when the canvas is built.
     */
    public int[] scoreSlots = new int[2];
    /**
     * Value drawn on the state-8 screen through drawCell.
     */
    public int bonusScore;
    public int savedScore;
    /**
     * Set to 3 whenever a level is picked from the grid by touch or key; the next-level button
     * leaves it as it is.
     */
    public int lives = 0;
    /**
     * Drives the sound button icon: 0 draws soundOnImage, 1 soundOffImage. It always flips
     * together with soundStopped, so the two hold the same value.
     */
    private int soundMuted = 0;
    /**
     * Score drawn on the high-score screen, reread from the score record each time that screen is
     * opened.
     */
    private int currentScore;
    BitmapFont bitmapFont;
    /**
     * Paints left before state becomes transitionTarget. Handlers set it to 3 and paint counts
     * down: 3 becomes 2, 2 becomes 1, and the paint that sees 1 switches state, so the change
     * lands on the third paint after the input and the pressed highlight stays visible until then.
     * 0 means no switch is pending.
     */
    private int transitionDelay = 0;
    private int transitionTarget = 0;
    /**
     * Highlighted button in the two-button dialogs of states 7 and 8: 1 the first button, 2 the
     * main-menu button, 0 neither.
     */
    int dialogSelection = 0;
    SaveData saveData;
    /**
     * Three players filled by loadImages: index 0 from ballcollision.mp3, 1 from audio2.mp3 and 2
     * from shoot.mp3, which the touch fire path plays.
     */
    public Player[] sounds;
    /**
     * Read by playSound: 0 lets a player start, 1 makes it stop all three players instead.
     */
    private int soundStopped;
    Image[] ballImages;
    Image[] smallBallImages;
    /**
     * Eight ball positions, all reset to PlayScreen.PARKED before each level picked from the grid;
     * they are public, so other classes can read and change them.
     */
    public int ballPos1;
    public int ballPos2;
    public int ballPos3;
    public int ballPos4;
    public int ballPos5;
    public int ballPos6;
    public int ballPos7;
    public int ballPos8;
    /**
     * Index into backgrounds, advanced 0, 1, 2, then back to 0 each time a level is picked from
     * the grid.
     */
    int backgroundIndex = 0;
    /**
     * Field initializers run before the constructor body, so these hold the canvas size from
     * before setFullScreenMode is called and are never refreshed; the high-score screen places its
     * number with them.
     */
    private int screenWidth = getWidth();
    private int screenHeight = getHeight();

    /**
     * Reads or seeds the saved progress, switches to full-screen mode and loads every asset,
     * leaving the canvas on the splash screen in state 1. Asset failures are printed by loadImages
     * and leave fields null rather than escaping from here.
     */
    public GameCanvas(MIDlet midlet) throws IOException {
        super();
        this.midlet = midlet;
        // Dialogs open with their first button highlighted and the main menu opens with Play
        // highlighted, menuIndex 2.
        dialogSelection = 1;
        menuIndex = 2;
        saveData = new SaveData();
        // When readDataValue returns 0, three records are appended: 1 for the data marker, 0 for
        // the score and 1 for the level, the values a first run starts from.
        if (saveData.readDataValue() == 0) {
            saveData.appendDataRecord("1");
            saveData.appendScoreRecord("0");
            saveData.appendLevelRecord("1");
        }
        // These reads come after the seeding above, since they read the same store it writes.
        unlockedLevels = saveData.readLevelValue();
        savedScore = saveData.readScoreValue();
        scoreSlots[0] = savedScore;
        // After this call getWidth and getHeight report the full-screen size, which paint and all
        // hit tests read on every call.
        setFullScreenMode(true);
        // 24 entries, one per grid level, though drawCell folds every level onto slots 0 to 11.
        levelHitX = new int[24];
        levelHitY = new int[24];
        // The splash screen is first; paint leaves it after 100 frames unless a key or tap ends it
        // sooner.
        state = 1;
        loadImages();
        bitmapFont = new BitmapFont();
        Display.getDisplay(midlet);
        Canvas blank = new BlankCanvas(this);
        blank.hasPointerEvents();
    }

    /**
     * Loads every image and the three MP3 players inside one try block, so the first failure skips
     * all later loads: those fields stay null and the exception is only printed. Each path
     * starting with a slash is read from the root of the application's resources.
     */
    private void loadImages() {
        try {
            // ballImages[i] comes from /ball<i>.png for i from 0 to 3; smallBallImages follows the
            // same pattern with /smallball<i>.png.
            ballImages = new Image[4];
            for (int i = 0; i < ballImages.length; i++) {
                ballImages[i] = Image.createImage("/ball" + i + ".png");
            }
            smallBallImages = new Image[4];
            for (int i = 0; i < smallBallImages.length; i++) {
                smallBallImages[i] = Image.createImage("/smallball" + i + ".png");
            }
            Image.createImage("/menubg.jpg");
            helpButtonImage = Image.createImage("/helpbt.png");
            helpButtonSelectImage = Image.createImage("/helpbtselect.png");
            aboutButtonImage = Image.createImage("/aboutbt.png");
            aboutButtonSelectImage = Image.createImage("/aboutbtselect.png");
            aboutImage = Image.createImage("/about.png");
            helpImage = Image.createImage("/help.png");
            image100 = Image.createImage("/100pts.png");
            image200 = Image.createImage("/200pts.png");
            image50 = Image.createImage("/50pts.png");
            ballImage = Image.createImage("/ball.png");
            bigBallImage = Image.createImage("/bigball.png");
            laserImage = Image.createImage("/mlaser.png");
            logoImage = Image.createImage("/Gameneeti.jpg");
            splashImage = Image.createImage("/splashnew.jpg");
            bulletImage = Image.createImage("/bullet.png");
            exitImage = Image.createImage("/exit.png");
            // Index 0 is bg.jpg, 1 bg0.jpg and 2 bg1.jpg; backgroundIndex walks through them in
            // that order.
            backgrounds = new Image[3];
            backgrounds[0] = Image.createImage("/bg.jpg");
            backgrounds[1] = Image.createImage("/bg0.jpg");
            backgrounds[2] = Image.createImage("/bg1.jpg");
            Image.createImage("/powbrick.png");
            bigSliderImage = Image.createImage("/bigsilder.png");
            smallSliderImage = Image.createImage("/smallsilder.png");
            // Ten digit glyphs side by side, addressed through glyphOffsets and glyphWidths; its
            // width divided by 10 is taken as one glyph width on the high-score screen.
            fontStrip = Image.createImage("/fontstrip.png");
            gameOverImage = Image.createImage("/gameover.png");
            highScoreImage = Image.createImage("/highscore.png");
            highScoreTitleImage = Image.createImage("/highscoretitle.png");
            levelCompleteImage = Image.createImage("/levelcomplete.png");
            mainMenuImage = Image.createImage("/mainmenu.png");
            mainMenuSelectImage = Image.createImage("/mainmenuselect.png");
            Image.createImage("/multiballpow.png");
            nextLevelImage = Image.createImage("/nextlevel.png");
            nextLevelSelectImage = Image.createImage("/nextlevelselect.png");
            playImage = Image.createImage("/play.png");
            powerBrickImage = Image.createImage("/powbrick.png");
            sliderImage = Image.createImage("/slider.png");
            smallBallImage = Image.createImage("/smallball.png");
            menuBackground = Image.createImage("/menubg.jpg");
            tryAgainImage = Image.createImage("/tryagain.png");
            tryAgainSelectImage = Image.createImage("/tryagainselect.png");
            youScoredImage = Image.createImage("/youscored.png");
            Image.createImage("/medium.png");
            levelSettingImage = Image.createImage("/levelsetting.png");
            multiBallPowImage = Image.createImage("/multiballpow.png");
            bulletPowImage = Image.createImage("/bulletpow.png");
            smallBallPowImage = Image.createImage("/smallballpow.png");
            bigBallPowImage = Image.createImage("/bigballpow.png");
            bigSliderPowImage = Image.createImage("/bigsliderpow.png");
            smallSliderPowImage = Image.createImage("/smallsiderpow.png");
            Image.createImage("/bulletpow.png");
            backImage = Image.createImage("/back.png");
            rightSelectImage = Image.createImage("/rightsel.png");
            brickRedImage = Image.createImage("/brickred.png");
            brickBrownImage = Image.createImage("/brickbro.png");
            brickYellowImage = Image.createImage("/brickyel.png");
            brickGreenImage = Image.createImage("/brickgre.png");
            brickOrangeImage = Image.createImage("/brickora.png");
            brickBlackImage = Image.createImage("/brickbla.png");
            brickBlueImage = Image.createImage("/brickblu.png");
            lockImage = Image.createImage("/lock.png");
            unlockImage = Image.createImage("/unlock.png");
            lockSelectImage = Image.createImage("/lockselect.png");
            unlockSelectImage = Image.createImage("/unlockselect.png");
            blastImage1 = Image.createImage("/blast1.png");
            blastImage2 = Image.createImage("/blast2.png");
            blastImage3 = Image.createImage("/blast3.png");
            baseImage = Image.createImage("/base.png");
            Image.createImage("/pause.png");
            Image.createImage("/lives.png");
            Image.createImage("/lives.png");
            upImage = Image.createImage("/up.png");
            downImage = Image.createImage("/down.png");
            upSelectImage = Image.createImage("/upselect.png");
            downSelectImage = Image.createImage("/downselect.png");
            gameWinImage = Image.createImage("/gamewin.png");
            levelImage = Image.createImage("/level.png");
            livesImage = Image.createImage("/lives.png");
            settingsTitleImage = Image.createImage("/setttingtitle.png");
            playSelectImage = Image.createImage("/playselect.png");
            highScoreSelectImage = Image.createImage("/highscoreselect.png");
            exitSelectImage = Image.createImage("/exitselect.png");
            soundOnImage = Image.createImage("/soundon.png");
            soundSelectImage = Image.createImage("/soundselect.png");
            soundOffSelectImage = Image.createImage("/soundoffselect.png");
            soundOffImage = Image.createImage("/soundoff.png");
            pauseImage = Image.createImage("/pause.png");
            resumeImage = Image.createImage("/resume.png");
            resumeSelectImage = Image.createImage("/resumeselect.png");
            // Players are only created here; playSound realizes and prefetches each one when it is
            // first played.
            sounds = new Player[3];
            sounds[0] = Manager.createPlayer(this.getClass().getResourceAsStream("/ballcollision.mp3"), "audio/mpeg");
            sounds[1] = Manager.createPlayer(this.getClass().getResourceAsStream("/audio2.mp3"), "audio/mpeg");
            sounds[2] = Manager.createPlayer(this.getClass().getResourceAsStream("/shoot.mp3"), "audio/mpeg");
        } catch (Exception e) {
            System.out.println("img not load________" + e);
        }
    }

    /**
     * Performs the action of the button under the lifted finger, testing the same rectangles that
     * pointerPressed highlights and paint draws at; in each screen the tests run in order and the
     * first match wins. backPressed is cleared first for every state, so a back highlight
     * disappears even when the finger is lifted off the button.
     */
    public final void pointerReleased(int x, int y) {
        backPressed = 0;
        switch (state) {
            case 2:
                // menuIndex is cleared first so no main-menu highlight survives the release,
                // whichever button is hit.
                menuIndex = 0;
                // The sound button rectangle, at the exact spot paint draws soundOnImage: left
                // edge soundOnImage width minus smallBallPowImage width plus 2, top two
                // soundOnImage heights above the bottom, minus image200's width, plus 9.
                if (hitTest(x, y,
                        soundOnImage.getWidth() -
                                smallBallPowImage.getWidth() + 2,
                        getHeight() - soundOnImage.getHeight() -
                                soundOnImage.getHeight() -
                                image200.getWidth() + 9,
                        soundOnImage.getWidth(),
                        soundOnImage.getHeight())) {
                    menuIndex = 0;
                    // Both flags flip together: soundMuted picks the icon and soundStopped makes
                    // playSound stop players instead of starting them.
                    if (soundMuted == 0) {
                        soundStopped = 1;
                        soundMuted = 1;
                    } else {
                        soundStopped = 0;
                        soundMuted = 0;
                    }
                } else if (hitTest(x, y,
                        getWidth() / 2 - playImage.getWidth() / 2 + 7,
                        getHeight() - playImage.getHeight() -
                                playImage.getHeight() + 5,
                        playImage.getWidth(),
                        playImage.getHeight())) {
                    menuIndex = 0;
                    // Play opens the level grid at once, without the three-paint delay the
                    // high-score button uses.
                    state = 5;
                } else if (hitTest(x, y,
                        getWidth() - highScoreImage.getWidth() -
                                smallBallPowImage.getWidth() + 2,
                        getHeight() - soundOnImage.getHeight() -
                                soundOnImage.getHeight() -
                                image200.getWidth() + 9,
                        highScoreImage.getWidth(),
                        highScoreImage.getHeight())) {
                    menuIndex = 0;
                    // The score is reread from storage now so the screen shows the latest saved
                    // value; the switch to state 6 comes three paints later.
                    currentScore = saveData.readScoreValue();
                    transitionTarget = 6;
                    transitionDelay = 3;
                } else if (hitTest(x, y,
                        getWidth() - exitImage.getWidth() -
                                exitImage.getWidth() + 20,
                        getHeight() - exitImage.getHeight() + 2,
                        exitImage.getWidth(),
                        exitImage.getHeight())) {
                    menuIndex = 0;
                    // Ends the MIDlet straight away; this handler saves nothing first.
                    midlet.notifyDestroyed();
                } else if (hitTest(x, y,
                        getWidth() / 2 - helpButtonImage.getWidth() - 20,
                        getHeight() - helpButtonImage.getHeight(),
                        helpButtonImage.getWidth(),
                        helpButtonImage.getHeight())) {
                    menuIndex = 0;
                    // Help and about switch at once; the about rectangle sits where paint draws
                    // aboutButtonImage but uses helpButtonImage's size.
                    state = 11;
                } else if (hitTest(x, y,
                        getWidth() / 3 + aboutButtonImage.getWidth() - 20,
                        getHeight() - upSelectImage.getHeight() - 5,
                        helpButtonImage.getWidth(),
                        helpButtonImage.getHeight())) {
                    menuIndex = 0;
                    state = 12;
                }
                break;
            case 4:
                if (!paused) {
                    // Clears the game pause that pointerPressed sets when the back button is
                    // pressed, before any button below is tested.
                    playScreen.paused = 0;
                    // Either half stops the paddle when the finger lifts, and also fires when the
                    // paddle is in state 4 with both bullets idle in state 0: bullet 0 starts at
                    // the paddle's x, bullet 1 one laserImage width to the right, both at the
                    // paddle's y, and sound 2 plays. A touch exactly on x = width / 2 falls in
                    // neither half, since hitTest excludes edges.
                    if (hitTest(x, y, 0, 0, getWidth() / 2, getHeight())) {
                        movingLeft = false;
                        movingRight = false;
                        moveSpeed = 0;
                        if (playScreen.paddle.state == 4 &&
                                playScreen.bullets[0].state == 0 &&
                                playScreen.bullets[1].state == 0) {
                            playScreen.bullets[0].state = 1;
                            playScreen.bullets[1].state = 1;
                            playScreen.bullets[0].x = playScreen.paddle.x;
                            playScreen.bullets[1].x = playScreen.paddle.x + laserImage.getWidth();
                            playScreen.bullets[0].y = playScreen.paddle.y;
                            playScreen.bullets[1].y = playScreen.paddle.y;
                            // A sound failure is swallowed so the shot still happens.
                            try {
                                this.playSound(2);
                            } catch (Exception ignored) {
                            }
                        }
                    } else if (hitTest(x, y, getWidth() / 2, 0, getWidth() / 2, getHeight())) {
                        movingLeft = false;
                        movingRight = false;
                        moveSpeed = 0;
                        if (playScreen.paddle.state == 4 &&
                                playScreen.bullets[0].state == 0 &&
                                playScreen.bullets[1].state == 0) {
                            playScreen.bullets[0].state = 1;
                            playScreen.bullets[1].state = 1;
                            playScreen.bullets[0].x = playScreen.paddle.x;
                            playScreen.bullets[1].x = playScreen.paddle.x + laserImage.getWidth();
                            playScreen.bullets[0].y = playScreen.paddle.y;
                            playScreen.bullets[1].y = playScreen.paddle.y;
                            try {
                                this.playSound(2);
                            } catch (Exception ignored) {
                            }
                        }
                    }
                    // The back button sits above the base strip at the bottom right; lifting on it
                    // returns to the main menu at once, keeping the current PlayScreen object.
                    if (hitTest(x, y, getWidth() - backImage.getWidth(),
                            getHeight() - (backImage.getHeight() + baseImage.getHeight()),
                            backImage.getWidth(), backImage.getHeight())) {
                        playScreen.paused = 0;
                        state = 2;
                    }
                    // The pause button sits at the bottom left above the base strip. Setting
                    // paused makes paint draw the overlay and makes run stop all sound players
                    // while it stays true.
                    if (hitTest(x, y, 0,
                            getHeight() - pauseImage.getHeight() - baseImage.getHeight(),
                            pauseImage.getWidth(), pauseImage.getHeight())) {
                        if (!paused) {
                            paused = true;
                        } else {
                            paused = false;
                            repaint();
                        }
                    }
                } else {
                    // With the overlay shown, both highlights are cleared and only the resume and
                    // main-menu rectangles react.
                    resumeSelection = 0;
                    menuSelection = 0;
                    if (hitTest(x, y, getWidth() / 4, getHeight() / 3 - resumeImage.getHeight(),
                            resumeImage.getWidth(), resumeImage.getHeight())) {
                        paused = false;
                        resumeSelection = 0;
                        repaint();
                    } else if (hitTest(x, y, getWidth() / 4,
                            getHeight() / 2 - mainMenuImage.getHeight() / 2,
                            mainMenuImage.getWidth(), mainMenuImage.getHeight())) {
                        // Leaving through the overlay clears both pause flags before switching, so
                        // a level started later does not open with the overlay up.
                        paused = false;
                        repaint();
                        playScreen.paused = 0;
                        state = 2;
                        menuIndex = 0;
                    }
                }
                break;
            case 5:
                // Lifting the finger clears the up, down and back highlights that pointerPressed
                // set.
                upPressed = 0;
                downPressed = 0;
                backPressed = 0;
                // Scans the 12 hit slots drawCell filled during the last paint. A slot counts only
                // when the finger is inside its unlockImage-sized rectangle and its index is below
                // unlockedLevels.
                for (int i = 0; i < 12; i++) {
                    if (hitTest(x, y, levelHitX[i], levelHitY[i],
                            unlockImage.getWidth(), unlockImage.getHeight()) &&
                            i < unlockedLevels) {
                        // A level picked from the grid always starts with 3 lives and all eight
                        // ball positions parked.
                        lives = 3;
                        ballPos1 = PlayScreen.PARKED;
                        ballPos2 = PlayScreen.PARKED;
                        ballPos3 = PlayScreen.PARKED;
                        ballPos4 = PlayScreen.PARKED;
                        ballPos5 = PlayScreen.PARKED;
                        ballPos6 = PlayScreen.PARKED;
                        ballPos7 = PlayScreen.PARKED;
                        ballPos8 = PlayScreen.PARKED;
                        // Each level picked from the grid takes the next of the three backgrounds:
                        // 0 to 1, 1 to 2, 2 back to 0.
                        if (backgroundIndex < 2) {
                            backgroundIndex++;
                        } else {
                            backgroundIndex = 0;
                        }
                        // Turns the tapped slot into a level number from the current page. Slots
                        // i and i + 6 share a place on every page, so the place picks the cell and
                        // page 2 adds 6, page 4 adds 12 and page 6 adds 18.
                        levelNumber = i % 6 + 1;
                        // On page 0 the value from i % 6 + 1 is already the level, 1 to 6.
                        if (levelPage < 2) {
                            if (levelNumber >= 7 && levelNumber <= 12) {
                                levelNumber -= 6;
                            }
                            System.out.println(" 11111111111111");
                        }
                        // Example: on page 2, slot 7 gives 7 % 6 + 1 = 2, plus 6 is level 8.
                        if (levelPage == 2) {
                            levelNumber += 6;
                        }
                        // Example: on page 4, slot 3 gives 3 % 6 + 1 = 4, plus 12 is level 16.
                        if (levelPage == 4) {
                            levelNumber += 12;
                        }
                        if (levelPage == 6) {
                            levelNumber += 18;
                        }
                        // Second guard, on the level itself, because the slot test above only
                        // compared the slot index with unlockedLevels.
                        if (levelNumber <= unlockedLevels) {
                            try {
                                // The game is built after levelNumber, lives, the ball positions
                                // and backgroundIndex are set, so it sees the new values if it
                                // reads them.
                                playScreen = new PlayScreen(this);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            // The new game starts unstarted; the first press or key in state 4
                            // sets started before anything else.
                            playScreen.started = false;
                            menuIndex = 0;
                            state = 4;
                        }
                        menuIndex = 0;
                    }
                }
                // The up arrow: its rectangle starts at width / 2 - 43 and uses upImage's width
                // with downImage's height. It steps back one page of two rows, 2 to 0, 4 to 2, 6
                // to 4, and page 0 stays.
                if (hitTest(x, y, getWidth() / 2 - 43, getHeight() - upImage.getHeight(),
                        upImage.getWidth(), downImage.getHeight())) {
                    upPressed = 0;
                    switch (levelPage) {
                        case 2:
                            levelPage = 0;
                            break;
                        case 4:
                            levelPage = 2;
                            break;
                        case 6:
                            levelPage = 4;
                            break;
                    }
                }
                // The down arrow at width / 2 + 20 steps forward one page, 0 to 2, 2 to 4, 4 to 6,
                // and page 6 stays.
                if (hitTest(x, y, getWidth() / 2 + 20, getHeight() - upImage.getHeight(),
                        upImage.getWidth(), downImage.getHeight())) {
                    downPressed = 0;
                    switch (levelPage) {
                        case 0:
                            levelPage = 2;
                            break;
                        case 2:
                            levelPage = 4;
                            break;
                        case 4:
                            levelPage = 6;
                            break;
                    }
                    if (levelPage < 2) {
                        levelPage = 2;
                        menuIndex = 6;
                    }
                } else if (hitTest(x, y, getWidth() - backImage.getWidth(),
                        getHeight() - backImage.getHeight(),
                        backImage.getWidth(), backImage.getHeight())) {
                    // Back returns to the main menu with nothing highlighted.
                    backPressed = 0;
                    state = 2;
                    menuIndex = 0;
                }
                // Whatever was hit, the grid cursor ends at 0 after any release in this screen.
                menuIndex = 0;
                break;
            case 6:
                winSelection = 0;
                backPressed = 0;
                // The only button on the high-score screen; lifting on it returns to the main menu
                // at once.
                if (hitTest(x, y, getWidth() - backImage.getWidth(),
                        getHeight() - backImage.getHeight(),
                        backImage.getWidth(), backImage.getHeight())) {
                    backPressed = 0;
                    state = 2;
                    menuIndex = 0;
                }
                break;
            case 7:
                // Releases clear the dialog highlight; the chosen screen appears three paints
                // later through the delayed transition.
                dialogSelection = 0;
                if (hitTest(x, y, getWidth() / 4 + 10,
                        getHeight() / 3 - tryAgainImage.getHeight() + 30,
                        tryAgainImage.getWidth(), tryAgainImage.getHeight())) {
                    // Try again leads to the level grid, not straight back into play.
                    transitionTarget = 5;
                    transitionDelay = 3;
                } else if (hitTest(x, y, getWidth() / 4 + 10,
                        getHeight() / 2 - mainMenuImage.getHeight() / 2 + 30,
                        tryAgainImage.getWidth(), tryAgainImage.getHeight())) {
                    transitionTarget = 2;
                    transitionDelay = 3;
                }
                break;
            case 8:
                dialogSelection = 0;
                // Next level builds a new game at once, without the delay. levelNumber, lives and
                // the ball positions are left as they are here, unlike a pick from the level grid.
                if (hitTest(x, y, getWidth() / 4 - nextLevelImage.getWidth() / 2,
                        (getHeight() << 1) / 3,
                        nextLevelImage.getWidth(), nextLevelImage.getHeight())) {
                    dialogSelection = 0;
                    try {
                        playScreen = new PlayScreen(this);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    state = 4;
                    menuIndex = 0;
                } else if (hitTest(x, y, getWidth() * 3 / 4 - mainMenuImage.getWidth() / 2,
                        (getHeight() << 1) / 3,
                        mainMenuImage.getWidth(), mainMenuImage.getHeight())) {
                    dialogSelection = 0;
                    transitionTarget = 2;
                    transitionDelay = 3;
                    // This 1 is replaced by 0 when paint completes the delayed transition.
                    menuIndex = 1;
                }
                break;
            case 9:
                winSelection = 0;
                // The main-menu button sits two button heights above the bottom; the switch to
                // state 2 waits three paints.
                if (hitTest(x, y, getWidth() / 2 - mainMenuImage.getWidth() / 2 - 5,
                        getHeight() - 2 * mainMenuImage.getHeight(),
                        mainMenuImage.getWidth(), mainMenuImage.getHeight())) {
                    menuIndex = 1;
                    winSelection = 0;
                    transitionTarget = 2;
                    transitionDelay = 3;
                }
                break;
            case 10:
                backPressed = 0;
                menuIndex = 0;
                if (hitTest(x, y, getWidth() / 4 - ((Image) null).getWidth() / 2,
                        getHeight() / 2 - ((Image) null).getHeight() / 2,
                        ((Image) null).getWidth(), ((Image) null).getHeight())) {
                    menuIndex = 0;
                    // true makes play ignore left and right input; false restores it. Either
                    // choice returns to the menu three paints later.
                    singlePlayer = true;
                    transitionTarget = 2;
                    transitionDelay = 3;
                } else if (hitTest(x, y, getWidth() * 3 / 4 - ((Image) null).getWidth() / 2,
                        getHeight() / 2 - ((Image) null).getHeight() / 2,
                        ((Image) null).getWidth(), ((Image) null).getHeight())) {
                    singlePlayer = false;
                    menuIndex = 0;
                    transitionTarget = 2;
                    transitionDelay = 3;
                } else if (hitTest(x, y, getWidth() - backImage.getWidth(),
                        getHeight() - backImage.getHeight(),
                        backImage.getWidth(), backImage.getHeight())) {
                    backPressed = 0;
                    state = 2;
                    menuIndex = 0;
                }
                break;
            case 11:
                // Help and about screens each have only the back button, which returns to the menu
                // at once.
                if (hitTest(x, y, getWidth() - backImage.getWidth(),
                        getHeight() - backImage.getHeight(),
                        backImage.getWidth(), backImage.getHeight())) {
                    backPressed = 0;
                    state = 2;
                    menuIndex = 0;
                }
                break;
            case 12:
                if (hitTest(x, y, getWidth() - backImage.getWidth(),
                        getHeight() - backImage.getHeight(),
                        backImage.getWidth(), backImage.getHeight())) {
                    backPressed = 0;
                    state = 2;
                    menuIndex = 0;
                }
                break;
        }
    }

    /**
     * Press half of touch handling. In most screens it only records which button is under the
     * finger, through menuIndex, dialogSelection, winSelection or the pressed flags, so paint
     * highlights it and pointerReleased acts. State 1 leaves the splash at once, and state 4
     * starts the game, pauses PlayScreen on the back button or begins paddle movement.
     */
    public final void pointerPressed(int x, int y) {
        switch (state) {
            case 1:
                state = 2;
                menuIndex = 0;
                // splashStep 1 also skips the 3.5-second pause paint takes when the splash ends by
                // itself.
                splashStep = 1;
                break;
            case 2:
                // The menuIndex values set here match the highlight cases in paint: 1 sound, 2
                // play, 3 high score, 6 exit, 5 about, 4 help.
                if (hitTest(x, y,
                        soundOnImage.getWidth() -
                                smallBallPowImage.getWidth() + 2,
                        getHeight() - soundOnImage.getHeight() -
                                soundOnImage.getHeight() -
                                image200.getWidth() + 9,
                        soundOnImage.getWidth(),
                        soundOnImage.getHeight())) {
                    menuIndex = 1;
                } else if (hitTest(x, y,
                        getWidth() / 2 - playImage.getWidth() / 2 + 7,
                        getHeight() - playImage.getHeight() -
                                playImage.getHeight() + 5,
                        playImage.getWidth(),
                        playImage.getHeight())) {
                    menuIndex = 2;
                } else if (hitTest(x, y,
                        getWidth() - highScoreImage.getWidth() -
                                smallBallPowImage.getWidth() + 2,
                        getHeight() - soundOnImage.getHeight() -
                                soundOnImage.getHeight() -
                                image200.getWidth() + 9,
                        highScoreImage.getWidth(),
                        highScoreImage.getHeight())) {
                    menuIndex = 3;
                } else if (hitTest(x, y,
                        getWidth() - exitImage.getWidth() -
                                exitImage.getWidth() + 20,
                        getHeight() - exitImage.getHeight() + 2,
                        exitImage.getWidth(),
                        exitImage.getHeight())) {
                    menuIndex = 6;
                } else if (hitTest(x, y,
                        getWidth() / 3 + aboutButtonImage.getWidth() - 20,
                        getHeight() - upSelectImage.getHeight() - 5,
                        helpButtonImage.getWidth(),
                        helpButtonImage.getHeight())) {
                    menuIndex = 5;
                } else if (hitTest(x, y,
                        getWidth() / 2 - helpButtonImage.getWidth() - 20,
                        getHeight() - helpButtonImage.getHeight(),
                        helpButtonImage.getWidth(),
                        helpButtonImage.getHeight())) {
                    menuIndex = 4;
                }
                break;
            case 3:
                ((MenuCanvas) null).pointerPressed(x, y);
                repaint();
                break;
            case 4:
                if (!paused) {
                    // The first touch of a new game sets started and still goes on to the tests
                    // below.
                    if (!playScreen.started) {
                        playScreen.started = true;
                    }
                    // A press on the back button pauses PlayScreen and stops here, so it cannot
                    // also start paddle movement; the release that follows clears that pause and
                    // returns to the menu.
                    if (hitTest(x, y, getWidth() - backImage.getWidth(),
                            getHeight() - (backImage.getHeight() + baseImage.getHeight()),
                            backImage.getWidth(), backImage.getHeight())) {
                        playScreen.paused = 1;
                        break;
                    }
                    // The left half sets movingLeft and the right half movingRight, each clearing
                    // the other; in single-player mode nothing changes.
                    if (!singlePlayer) {
                        if (hitTest(x, y, 0, 0, getWidth() / 2, getHeight())) {
                            movingLeft = true;
                            movingRight = false;
                        } else if (hitTest(x, y, getWidth() / 2, 0, getWidth() / 2, getHeight())) {
                            movingRight = true;
                            movingLeft = false;
                        }
                    }
                } else {
                    // With the overlay up, a press only highlights resume or main menu;
                    // pointerReleased acts on them.
                    if (hitTest(x, y, getWidth() / 4, getHeight() / 3 - resumeImage.getHeight(),
                            resumeImage.getWidth(), resumeImage.getHeight())) {
                        resumeSelection = 1;
                        repaint();
                    } else if (hitTest(x, y, getWidth() / 4,
                            getHeight() / 2 - mainMenuImage.getHeight() / 2,
                            mainMenuImage.getWidth(), mainMenuImage.getHeight())) {
                        menuSelection = 1;
                        repaint();
                    }
                }
                break;
            case 5:
                // Highlights the tapped unlocked level by moving menuIndex to it. lives and
                // levelNumber are also set, but the release recomputes levelNumber from the page
                // before starting a game.
                for (int i = 0; i < 12; i++) {
                    if (hitTest(x, y, levelHitX[i], levelHitY[i],
                            unlockImage.getWidth(), unlockImage.getHeight()) &&
                            i < unlockedLevels) {
                        lives = 3;
                        menuIndex = i;
                        levelNumber = i + 1;
                        if (levelPage == 0) {
                            menuIndex = i;
                        }
                        if (levelPage == 2) {
                            menuIndex = levelNumber - 1;
                        }
                        if (levelPage == 4) {
                            levelNumber += 6;
                            menuIndex = levelNumber - 1;
                        }
                        if (levelPage == 6) {
                            levelNumber += 12;
                            menuIndex = levelNumber - 1;
                        }
                    }
                }
                // Up, down and back only raise their pressed flags here, so drawLevelSelect shows
                // their selected images until the finger lifts.
                if (hitTest(x, y, getWidth() / 2 - 43, getHeight() - upImage.getHeight(),
                        upImage.getWidth(), downImage.getHeight())) {
                    upPressed = 1;
                }
                if (hitTest(x, y, getWidth() / 2 + 20, getHeight() - upImage.getHeight(),
                        upImage.getWidth(), downImage.getHeight())) {
                    downPressed = 1;
                }
                if (hitTest(x, y, getWidth() - backImage.getWidth(),
                        getHeight() - backImage.getHeight(),
                        backImage.getWidth(), backImage.getHeight())) {
                    backPressed = 1;
                    menuIndex = 0;
                }
                break;
            case 6:
                if (hitTest(x, y, getWidth() - backImage.getWidth(),
                        getHeight() - backImage.getHeight(),
                        backImage.getWidth(), backImage.getHeight())) {
                    backPressed = 1;
                }
                break;
            case 7:
                if (hitTest(x, y, getWidth() / 4 + 10,
                        getHeight() / 3 - tryAgainImage.getHeight() + 30,
                        tryAgainImage.getWidth(), tryAgainImage.getHeight())) {
                    // 1 highlights try again and 2 main menu; the release then clears the
                    // highlight and starts the delayed switch.
                    dialogSelection = 1;
                } else if (hitTest(x, y, getWidth() / 4 + 10,
                        getHeight() / 2 - mainMenuImage.getHeight() / 2 + 30,
                        tryAgainImage.getWidth(), tryAgainImage.getHeight())) {
                    dialogSelection = 2;
                }
                break;
            case 8:
                if (hitTest(x, y, getWidth() / 4 - nextLevelImage.getWidth() / 2,
                        (getHeight() << 1) / 3,
                        nextLevelImage.getWidth(), nextLevelImage.getHeight())) {
                    // 1 highlights next level and 2 main menu.
                    dialogSelection = 1;
                } else if (hitTest(x, y, getWidth() * 3 / 4 - mainMenuImage.getWidth() / 2,
                        (getHeight() << 1) / 3,
                        mainMenuImage.getWidth(), mainMenuImage.getHeight())) {
                    dialogSelection = 2;
                }
                break;
            case 9:
                if (hitTest(x, y, getWidth() / 2 - mainMenuImage.getWidth() / 2 - 5,
                        getHeight() - 2 * mainMenuImage.getHeight(),
                        mainMenuImage.getWidth(), mainMenuImage.getHeight())) {
                    // winSelection 1 draws the selected main-menu image; the back rectangle only
                    // sets backPressed on this screen.
                    winSelection = 1;
                } else if (hitTest(x, y, getWidth() - backImage.getWidth(),
                        getHeight() - backImage.getHeight(),
                        backImage.getWidth(), backImage.getHeight())) {
                    backPressed = 1;
                }
                break;
            case 10:
                if (hitTest(x, y, getWidth() / 4 - ((Image) null).getWidth() / 2,
                        getHeight() / 2 - ((Image) null).getHeight() / 2,
                        ((Image) null).getWidth(), ((Image) null).getHeight())) {
                    menuIndex = 1;
                } else if (hitTest(x, y, getWidth() * 3 / 4 - ((Image) null).getWidth() / 2,
                        getHeight() / 2 - ((Image) null).getHeight() / 2,
                        ((Image) null).getWidth(), ((Image) null).getHeight())) {
                    menuIndex = 2;
                } else if (hitTest(x, y, getWidth() - backImage.getWidth(),
                        getHeight() - backImage.getHeight(),
                        backImage.getWidth(), backImage.getHeight())) {
                    backPressed = 1;
                }
                break;
            case 11:
                if (hitTest(x, y, getWidth() - backImage.getWidth(),
                        getHeight() - backImage.getHeight(),
                        backImage.getWidth(), backImage.getHeight())) {
                    backPressed = 1;
                }
                break;
            case 12:
                if (hitTest(x, y, getWidth() - backImage.getWidth(),
                        getHeight() - backImage.getHeight(),
                        backImage.getWidth(), backImage.getHeight())) {
                    backPressed = 1;
                }
                break;
        }
    }

    /**
     * Requests a repaint and then blocks the calling thread for one second, but only while not
     * paused; a paused call returns at once. Any throwable from the sleep, including
     * InterruptedException, is rethrown unchecked through sneakyThrow.
     */
    public final void pauseRefresh() {
        try {
            if (!paused) {
                this.repaint();
                Thread.sleep(1000L);
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Strict containment test: the point must be inside the rectangle, not on its edges. For x 10
     * and width 20, px from 11 to 29 hits while 10 and 30 miss; a width or height of 1 or less
     * never hits.
     */
    private static boolean hitTest(int px, int py, int rx, int ry, int rw, int rh) {
        if (px <= rx || px >= rx + rw) {
            return false;
        }
        return py > ry && py < ry + rh;
    }

    /**
     * Handles key releases only for the splash and for play. In play, letting go of a left or
     * right key stops the paddle, and releasing key code 8 or the 5 key while the paddle is in
     * state 4 sets both bullets' state to 1. Other screens ignore releases.
     */
    protected final void keyReleased(int keyCode) {
        // The game action comes from the key code before the remapping below, so it always
        // reflects the physical key.
        int gameAction = getGameAction(keyCode);
        boolean mapped = false;
        // Without game actions on the digit keys, map QWERTY letters to digit key codes.
        if (getGameAction(KEY_NUM0) == 0 && getGameAction(KEY_NUM1) == 0 &&
                getGameAction(KEY_NUM2) == 0 && getGameAction(KEY_NUM3) == 0 &&
                getGameAction(KEY_NUM4) == 0 && getGameAction(KEY_NUM5) == 0 &&
                getGameAction(KEY_NUM6) == 0 && getGameAction(KEY_NUM7) == 0 &&
                getGameAction(KEY_NUM8) == 0 && getGameAction(KEY_NUM9) == 0) {
            // At most one remap applies: every target is a MIDP key constant between 35 and 57,
            // which none of the later tests match.
            if (keyCode == 106) {
                keyCode = KEY_POUND;
                mapped = true;
            }
            if (keyCode == 117) {
                keyCode = KEY_STAR;
                mapped = true;
            }
            if (keyCode == 109) {
                keyCode = KEY_NUM0;
                mapped = true;
            }
            if (keyCode == 114) {
                keyCode = KEY_NUM1;
                mapped = true;
            }
            if (keyCode == 116) {
                keyCode = KEY_NUM2;
                mapped = true;
            }
            if (keyCode == 121 && !mapped) {
                keyCode = KEY_NUM3;
                mapped = true;
            }
            if (keyCode == 102 && !mapped) {
                keyCode = KEY_NUM4;
                mapped = true;
            }
            if (keyCode == 103 && !mapped) {
                keyCode = KEY_NUM5;
                mapped = true;
            }
            if (keyCode == 104 && !mapped) {
                keyCode = KEY_NUM6;
                mapped = true;
            }
            if (keyCode == 118 && !mapped) {
                keyCode = KEY_NUM7;
                mapped = true;
            }
            if (keyCode == 98 && !mapped) {
                keyCode = KEY_NUM8;
                mapped = true;
            }
            if (keyCode == 110 && !mapped) {
                keyCode = KEY_NUM9;
            }
        }
        switch (state) {
            // Any key released on the splash leaves it for the menu, with splashStep 1 so paint
            // skips its 3.5-second pause.
            case 1:
                state = 2;
                splashStep = 1;
                break;
            case 4:
                // Releasing either direction clears both flags, so letting go of one key also
                // cancels an opposite key still held.
                if (keyCode == KEY_NUM4 || gameAction == LEFT) {
                    movingLeft = false;
                    movingRight = false;
                    moveSpeed = 0;
                } else if (keyCode == KEY_NUM6 || gameAction == RIGHT) {
                    movingLeft = false;
                    movingRight = false;
                    moveSpeed = 0;
                } else if ((keyCode == 8 || keyCode == KEY_NUM5) && playScreen.paddle.state == 4) {
                    playScreen.bullets[0].state = 1;
                    playScreen.bullets[1].state = 1;
                }
                break;
        }
    }

    /**
     * Main keyboard handler: in each screen it moves a highlight and performs the chosen action on
     * FIRE or the 5 key. Key code -7 returns to the main menu from states 4 to 12 and ends the
     * MIDlet from the main menu itself; key code -6 toggles the pause overlay during play.
     */
    protected final void keyPressed(int keyCode) {
        int gameAction = getGameAction(keyCode);
        boolean mapped = false;
        // Without game actions on the digit keys, map QWERTY letters to digit key codes.
        if (getGameAction(KEY_NUM0) == 0 && getGameAction(KEY_NUM1) == 0 &&
                getGameAction(KEY_NUM2) == 0 && getGameAction(KEY_NUM3) == 0 &&
                getGameAction(KEY_NUM4) == 0 && getGameAction(KEY_NUM5) == 0 &&
                getGameAction(KEY_NUM6) == 0 && getGameAction(KEY_NUM7) == 0 &&
                getGameAction(KEY_NUM8) == 0 && getGameAction(KEY_NUM9) == 0) {
            if (keyCode == 106) {
                keyCode = KEY_POUND;
                mapped = true;
            }
            if (keyCode == 117) {
                keyCode = KEY_STAR;
                mapped = true;
            }
            if (keyCode == 109) {
                keyCode = KEY_NUM0;
                mapped = true;
            }
            if (keyCode == 114) {
                keyCode = KEY_NUM1;
                mapped = true;
            }
            if (keyCode == 116) {
                keyCode = KEY_NUM2;
                mapped = true;
            }
            if (keyCode == 121 && !mapped) {
                keyCode = KEY_NUM3;
                mapped = true;
            }
            if (keyCode == 102 && !mapped) {
                keyCode = KEY_NUM4;
                mapped = true;
            }
            if (keyCode == 103 && !mapped) {
                keyCode = KEY_NUM5;
                mapped = true;
            }
            if (keyCode == 104 && !mapped) {
                keyCode = KEY_NUM6;
                mapped = true;
            }
            if (keyCode == 118 && !mapped) {
                keyCode = KEY_NUM7;
                mapped = true;
            }
            if (keyCode == 98 && !mapped) {
                keyCode = KEY_NUM8;
                mapped = true;
            }
            if (keyCode == 110 && !mapped) {
                keyCode = KEY_NUM9;
            }
        }
        switch (state) {
            case 1:
                // As on release, leaving the splash by key also skips the 3.5-second pause.
                state = 2;
                splashStep = 1;
                break;
            case 2:
                // The six main-menu buttons form two rows, 1 to 3 above and 4 to 6 below: up
                // subtracts 3 only from the lower row and down adds 3 only to the upper row, so 5
                // goes up to 2 and 2 goes down to 5.
                if (keyCode == KEY_NUM2 || gameAction == UP) {
                    if (menuIndex == 4 || menuIndex == 5 || menuIndex == 6) {
                        menuIndex -= 3;
                    }
                } else if (keyCode == KEY_NUM8 || gameAction == DOWN) {
                    if (menuIndex == 1 || menuIndex == 2 || menuIndex == 3) {
                        menuIndex += 3;
                    }
                } else if (keyCode == KEY_NUM4 || gameAction == LEFT) {
                    // Left and right step through 1 to 6 and wrap at both ends. From 0 (nothing
                    // selected), left gives 6.
                    if (menuIndex > 1) {
                        menuIndex--;
                    } else {
                        menuIndex = 6;
                    }
                } else if (keyCode == KEY_NUM6 || gameAction == RIGHT) {
                    // Right wraps 6 back to 1, and from 0 it goes to 1.
                    if (menuIndex != 6) {
                        menuIndex++;
                    } else {
                        menuIndex = 1;
                    }
                } else if (keyCode == KEY_NUM5 || gameAction == FIRE) {
                    // FIRE runs the highlighted button's action; with menuIndex 0 nothing happens.
                    switch (menuIndex) {
                        case 1:
                            if (soundMuted == 0) {
                                soundStopped = 1;
                                soundMuted = 1;
                            } else {
                                soundStopped = 0;
                                soundMuted = 0;
                            }
                            break;
                        case 2:
                            // Play opens the level grid with menuIndex 0, the first level;
                            // levelPage keeps its last value.
                            state = 5;
                            menuIndex = 0;
                            break;
                        case 3:
                            // The keyboard opens the high-score screen at once, whereas the touch
                            // path waits three paints.
                            state = 6;
                            currentScore = saveData.readScoreValue();
                            menuIndex = 1;
                            winSelection = 1;
                            break;
                        case 4:
                            state = 11;
                            break;
                        case 5:
                            state = 12;
                            break;
                        case 6:
                            midlet.notifyDestroyed();
                            break;
                    }
                }
                // Key code -7 ends the MIDlet from the main menu whatever is highlighted.
                if (keyCode == -7) {
                    midlet.notifyDestroyed();
                }
                break;
            case 3:
                if (keyCode == KEY_NUM5 || gameAction == FIRE) {
                    state = 2;
                }
                break;
            case 4:
                // In a game not yet started the first key press only starts it; movement, quitting
                // and firing are skipped for that press, though the overlay handling at the end
                // still runs.
                if (!playScreen.started) {
                    playScreen.started = true;
                } else {
                    if (!singlePlayer) {
                        // Each left or right press moves paddle.x by 5 at once and keeps the
                        // direction flag set until release. Example: paddle.x 40 becomes 35 on a
                        // left press.
                        if (keyCode == KEY_NUM4 || gameAction == LEFT) {
                            movingLeft = true;
                            movingRight = false;
                            moveSpeed = 5;
                            playScreen.paddle.x -= moveSpeed;
                        } else if (keyCode == KEY_NUM6 || gameAction == RIGHT) {
                            movingRight = true;
                            movingLeft = false;
                            moveSpeed = 5;
                            playScreen.paddle.x += moveSpeed;
                        }
                    }
                    // Key code -7 leaves for the main menu with Play highlighted; PlayScreen's own
                    // paused field is not changed.
                    if (keyCode == -7 || gameAction == -7) {
                        state = 2;
                        menuIndex = 2;
                    }
                    // Key code -6 toggles the overlay; when it opens, resume is pre-highlighted.
                    if (keyCode == -6) {
                        if (paused) {
                            paused = false;
                        } else {
                            paused = true;
                            resumeSelection = 1;
                        }
                    }
                    // Every key press in a started game, the direction keys included, fires when
                    // the paddle is in state 4 and both bullets are idle, placing them as the
                    // touch path does but without the shot sound.
                    if (playScreen.paddle.state == 4 &&
                            playScreen.bullets[0].state == 0 &&
                            playScreen.bullets[1].state == 0) {
                        playScreen.bullets[0].state = 1;
                        playScreen.bullets[1].state = 1;
                        playScreen.bullets[0].x = playScreen.paddle.x;
                        playScreen.bullets[1].x = playScreen.paddle.x + laserImage.getWidth();
                        playScreen.bullets[0].y = playScreen.paddle.y;
                        playScreen.bullets[1].y = playScreen.paddle.y;
                    }
                }
                // While the overlay shows, up and down pick resume or main menu, each clearing the
                // other, and FIRE acts on the pick.
                if (paused) {
                    if (gameAction == UP) {
                        resumeSelection = 1;
                        menuSelection = 0;
                        repaint();
                    } else if (gameAction == DOWN) {
                        menuSelection = 1;
                        resumeSelection = 0;
                        repaint();
                    }
                    if (gameAction == FIRE) {
                        if (resumeSelection == 1) {
                            paused = false;
                            resumeSelection = 0;
                        }
                        if (menuSelection == 1) {
                            paused = false;
                            repaint();
                            playScreen.paused = 0;
                            menuIndex = 2;
                            state = 2;
                        }
                    }
                }
                break;
            case 5:
                if (keyCode == KEY_NUM4 || gameAction == LEFT) {
                    // The grid cursor runs from 0 to 23 over all levels, and the page follows it:
                    // below 6 is page 0, below 12 page 2, below 18 page 4, otherwise page 6. Left
                    // from 0 wraps to 23 on page 6.
                    if (menuIndex > 0) {
                        --menuIndex;
                        if (menuIndex < 6) {
                            levelPage = 0;
                        } else if (menuIndex < 12) {
                            levelPage = 2;
                        } else if (menuIndex < 18) {
                            levelPage = 4;
                        } else if (menuIndex < 24) {
                            levelPage = 6;
                        }
                    } else {
                        menuIndex = 23;
                        levelPage = 6;
                    }
                } else if (keyCode == KEY_NUM6 || gameAction == RIGHT) {
                    // Right from 23 wraps to 0 on page 0.
                    if (menuIndex < 23) {
                        ++menuIndex;
                        if (menuIndex < 6) {
                            levelPage = 0;
                        } else if (menuIndex < 12) {
                            levelPage = 2;
                        } else if (menuIndex < 18) {
                            levelPage = 4;
                        } else if (menuIndex < 24) {
                            levelPage = 6;
                        }
                    } else {
                        menuIndex = 0;
                        levelPage = 0;
                    }
                } else if (keyCode == KEY_NUM2 || gameAction == UP) {
                    // Up moves one row of three; from 0, 1 or 2 it wraps to 23, not to the same
                    // column. Example: 13 goes to 10, which switches from page 4 to page 2.
                    if (menuIndex > 2) {
                        menuIndex -= 3;
                        if (menuIndex < 6) {
                            levelPage = 0;
                        } else if (menuIndex < 12) {
                            levelPage = 2;
                        } else if (menuIndex < 18) {
                            levelPage = 4;
                        } else if (menuIndex < 24) {
                            levelPage = 6;
                        }
                    } else {
                        menuIndex = 23;
                        levelPage = 6;
                    }
                } else if (keyCode == KEY_NUM8 || gameAction == DOWN) {
                    // Down moves one row; from 21, 22 or 23 it wraps to 0. Example: 4 goes to 7,
                    // which switches from page 0 to page 2.
                    if (menuIndex < 21) {
                        menuIndex += 3;
                        if (menuIndex < 6) {
                            levelPage = 0;
                        } else if (menuIndex < 12) {
                            levelPage = 2;
                        } else if (menuIndex < 18) {
                            levelPage = 4;
                        } else if (menuIndex < 24) {
                            levelPage = 6;
                        }
                    } else {
                        menuIndex = 0;
                        levelPage = 0;
                    }
                } else if (keyCode == KEY_NUM5 || gameAction == FIRE) {
                    // FIRE starts the highlighted level only when it is unlocked, since menuIndex
                    // is the 0-based level; lives, ball positions and background are reset by the
                    // same steps as a touch pick.
                    if (menuIndex < unlockedLevels) {
                        levelNumber = menuIndex + 1;
                        lives = 3;
                        ballPos1 = PlayScreen.PARKED;
                        ballPos2 = PlayScreen.PARKED;
                        ballPos3 = PlayScreen.PARKED;
                        ballPos4 = PlayScreen.PARKED;
                        ballPos5 = PlayScreen.PARKED;
                        ballPos6 = PlayScreen.PARKED;
                        ballPos7 = PlayScreen.PARKED;
                        ballPos8 = PlayScreen.PARKED;
                        if (backgroundIndex < 2) {
                            backgroundIndex++;
                        } else {
                            backgroundIndex = 0;
                        }
                        try {
                            // An IOException is only printed; state still becomes 4 with whatever
                            // playScreen held before.
                            playScreen = new PlayScreen(this);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        playScreen.started = false;
                        state = 4;
                    }
                }
                // Key code -7 leaves the grid for the menu with Play highlighted.
                if (keyCode == -7 || gameAction == -7) {
                    state = 2;
                    menuIndex = 2;
                }
                break;
            case 6:
                if (keyCode == -7 || gameAction == -7) {
                    state = 2;
                    menuIndex = 2;
                }
                break;
            case 7:
                // FIRE on try again opens the level grid and on main menu the menu; either way the
                // dialog is reset to try again for next time and menuIndex to 2.
                if (keyCode == KEY_NUM5 || gameAction == FIRE) {
                    if (dialogSelection == 1) {
                        state = 5;
                    } else if (dialogSelection == 2) {
                        state = 2;
                    }
                    dialogSelection = 1;
                    menuIndex = 2;
                } else if (keyCode == KEY_NUM8 || gameAction == UP) {
                    if (dialogSelection == 1) {
                        dialogSelection = 2;
                    } else if (dialogSelection == 2) {
                        dialogSelection = 1;
                    }
                } else if (keyCode == KEY_NUM2 || gameAction == DOWN) {
                    if (dialogSelection == 1) {
                        dialogSelection = 2;
                    } else if (dialogSelection == 2) {
                        dialogSelection = 1;
                    }
                } else if (keyCode == 1) {
                    if (dialogSelection == 1) {
                        dialogSelection = 2;
                    } else if (dialogSelection == 2) {
                        dialogSelection = 1;
                    }
                } else if (keyCode == 6) {
                    if (dialogSelection == 1) {
                        dialogSelection = 2;
                    } else if (dialogSelection == 2) {
                        dialogSelection = 1;
                    }
                }
                if (keyCode == -7 || gameAction == -7) {
                    state = 2;
                    menuIndex = 2;
                }
                break;
            case 8:
                // Left, right and the second pair of tests all swap the highlight between next
                // level and main menu; a 0 highlight stays 0.
                if (keyCode == KEY_NUM4 || gameAction == LEFT) {
                    if (dialogSelection == 2) {
                        dialogSelection = 1;
                    } else if (dialogSelection == 1) {
                        dialogSelection = 2;
                    }
                } else if (keyCode == KEY_NUM6 || gameAction == RIGHT) {
                    if (dialogSelection == 2) {
                        dialogSelection = 1;
                    } else if (dialogSelection == 1) {
                        dialogSelection = 2;
                    }
                } else if (keyCode == KEY_NUM4 || gameAction == UP) {
                    if (dialogSelection == 2) {
                        dialogSelection = 1;
                    } else if (dialogSelection == 1) {
                        dialogSelection = 2;
                    }
                } else if (keyCode == KEY_NUM6 || gameAction == DOWN) {
                    if (dialogSelection == 2) {
                        dialogSelection = 1;
                    } else if (dialogSelection == 1) {
                        dialogSelection = 2;
                    }
                } else if (keyCode == KEY_NUM5 || gameAction == FIRE) {
                    // FIRE on next level builds a new game and plays at once; on main menu it
                    // returns with Play highlighted.
                    if (dialogSelection == 1) {
                        try {
                            playScreen = new PlayScreen(this);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        state = 4;
                        menuIndex = 0;
                    } else if (dialogSelection == 2) {
                        menuIndex = 2;
                        state = 2;
                    }
                }
                if (keyCode == -7 || gameAction == -7) {
                    state = 2;
                    menuIndex = 2;
                }
                break;
            case 9:
                // FIRE and key code -7 both return to the menu with Play highlighted.
                if (keyCode == KEY_NUM5 || gameAction == FIRE) {
                    state = 2;
                    menuIndex = 2;
                }
                if (keyCode == -7 || gameAction == -7) {
                    state = 2;
                    menuIndex = 2;
                }
                break;
            case 10:
                // FIRE sets singlePlayer from dialogSelection, 1 for true and 2 for false, and
                // returns to the menu; with any other value it does nothing.
                if (keyCode == KEY_NUM5 || gameAction == FIRE) {
                    if (dialogSelection == 1) {
                        singlePlayer = true;
                        state = 2;
                        menuIndex = 0;
                    } else if (dialogSelection == 2) {
                        singlePlayer = false;
                        state = 2;
                        menuIndex = 0;
                    }
                } else if (keyCode == KEY_NUM4 || gameAction == LEFT) {
                    if (dialogSelection == 2) {
                        dialogSelection = 0;
                    } else if (menuIndex == 0) {
                        menuIndex = 1;
                    }
                } else if (keyCode == KEY_NUM6 || gameAction == RIGHT) {
                    if (menuIndex == 1) {
                        menuIndex = 0;
                    } else if (menuIndex == 0) {
                        menuIndex = 1;
                    }
                }
                if (keyCode == -7 || gameAction == -7) {
                    state = 2;
                    menuIndex = 2;
                }
                break;
            case 11:
                // Only key code -7 leaves the help and about screens.
                if (keyCode == -7) {
                    state = 2;
                    menuIndex = 2;
                }
                break;
            case 12:
                if (keyCode == -7) {
                    state = 2;
                    menuIndex = 2;
                }
                break;
        }
    }

    /**
     * Draws one number at (x, y). Outside play, numbers 1 to 29 are treated as level cells: the
     * hit corner is stored in levelHitX and levelHitY, the lock or unlock icon is drawn, plus its
     * selected version when menuIndex + 1 equals the number, and digits 1 to 24 are centred on the
     * point. Values of 0 or less, 30 or more, and every value during play go to the plain branch,
     * which draws up to five digits from x.
     */
    private void drawCell(Graphics g, int number, int x, int y, boolean locked) {
        // Single digit: hit corner 20 pixels up and left of the centre, and the glyph drawn from x
        // - 11 and half the strip height above y.
        if (number > 0 && number < 10 && state != 4) {
            levelHitX[number - 1] = x - 20;
            levelHitY[number - 1] = y - 20;
            if (!locked) {
                g.drawImage(unlockImage, x - 20, y - 20, 0);
            } else {
                g.drawImage(lockImage, x - 20, y - 20, 0);
            }
            if (menuIndex + 1 == number) {
                if (!locked) {
                    g.drawImage(unlockSelectImage, x - 20, y - 20, 0);
                } else {
                    g.drawImage(lockSelectImage, x - 20, y - 20, 0);
                }
            }
            g.drawRegion(fontStrip, glyphOffsets[number], 0,
                    glyphWidths[number], fontStrip.getHeight(),
                    0, x - glyphWidths[number] / 2,
                    y - fontStrip.getHeight() / 2, 0);
        } else if (number > 0 && number < 30 && state != 4) {
            // Two-digit cells put the hit corner 30 pixels left of the centre instead of 20.
            // Levels 10 to 12 use slots 9 to 11, and 13 to 24 are folded onto slots 0 to 11 by
            // subtracting 12 more, so pages 4 and 6 reuse the slots of pages 0 and 2.
            if (number <= 12) {
                levelHitX[number - 1] = x - 30;
                levelHitY[number - 1] = y - 20;
            } else {
                levelHitX[number - 1 - 12] = x - 30;
                levelHitY[number - 1 - 12] = y - 20;
            }
            if (!locked) {
                g.drawImage(unlockImage, x - 20, y - 20, 0);
            } else {
                g.drawImage(lockImage, x - 20, y - 20, 0);
            }
            // The selected icon is drawn on top of the normal one at the same corner, so both are
            // always drawn and the selected image must cover the other.
            if (menuIndex + 1 == number) {
                if (!locked) {
                    g.drawImage(unlockSelectImage, x - 20, y - 20, 0);
                } else {
                    g.drawImage(lockSelectImage, x - 20, y - 20, 0);
                }
            }
            // Tens glyph from x - 17 and units glyph from x, each 22 wide, so the pair spans x -
            // 17 to x + 22. Example for 16: the 1 glyph, copied from strip x 22, goes to x - 17
            // and the 6 glyph, from strip x 132, to x. Values 25 to 29 have no case and show only
            // the icon.
            switch (number) {
                case 10:
                    g.drawRegion(fontStrip, glyphOffsets[1], 0,
                            glyphWidths[1], fontStrip.getHeight(),
                            0, x - (glyphWidths[1] + glyphWidths[1]) / 2 + 5,
                            y - fontStrip.getHeight() / 2, 0);
                    g.drawRegion(fontStrip, glyphOffsets[0], 0,
                            glyphWidths[0], fontStrip.getHeight(),
                            0, x - (glyphWidths[1] + glyphWidths[0]) / 2 + glyphWidths[1],
                            y - fontStrip.getHeight() / 2, 0);
                    break;
                case 11:
                    g.drawRegion(fontStrip, glyphOffsets[1], 0,
                            glyphWidths[1], fontStrip.getHeight(),
                            0, x - (glyphWidths[1] + glyphWidths[1]) / 2 + 5,
                            y - fontStrip.getHeight() / 2, 0);
                    g.drawRegion(fontStrip, glyphOffsets[1], 0,
                            glyphWidths[1], fontStrip.getHeight(),
                            0, x - (glyphWidths[1] + glyphWidths[1]) / 2 + glyphWidths[1],
                            y - fontStrip.getHeight() / 2, 0);
                    break;
                case 12:
                    g.drawRegion(fontStrip, glyphOffsets[1], 0,
                            glyphWidths[1], fontStrip.getHeight(),
                            0, x - (glyphWidths[1] + glyphWidths[1]) / 2 + 5,
                            y - fontStrip.getHeight() / 2, 0);
                    g.drawRegion(fontStrip, glyphOffsets[2], 0,
                            glyphWidths[2], fontStrip.getHeight(),
                            0, x - (glyphWidths[1] + glyphWidths[2]) / 2 + glyphWidths[1],
                            y - fontStrip.getHeight() / 2, 0);
                    break;
                case 13:
                    g.drawRegion(fontStrip, glyphOffsets[1], 0,
                            glyphWidths[1], fontStrip.getHeight(),
                            0, x - (glyphWidths[1] + glyphWidths[1]) / 2 + 5,
                            y - fontStrip.getHeight() / 2, 0);
                    g.drawRegion(fontStrip, glyphOffsets[3], 0,
                            glyphWidths[4], fontStrip.getHeight(),
                            0, x - (glyphWidths[1] + glyphWidths[3]) / 2 + glyphWidths[1],
                            y - fontStrip.getHeight() / 2, 0);
                    break;
                case 14:
                    g.drawRegion(fontStrip, glyphOffsets[1], 0,
                            glyphWidths[1], fontStrip.getHeight(),
                            0, x - (glyphWidths[1] + glyphWidths[1]) / 2 + 5,
                            y - fontStrip.getHeight() / 2, 0);
                    g.drawRegion(fontStrip, glyphOffsets[4], 0,
                            glyphWidths[4], fontStrip.getHeight(),
                            0, x - (glyphWidths[1] + glyphWidths[4]) / 2 + glyphWidths[1],
                            y - fontStrip.getHeight() / 2, 0);
                    break;
                case 15:
                    g.drawRegion(fontStrip, glyphOffsets[1], 0,
                            glyphWidths[1], fontStrip.getHeight(),
                            0, x - (glyphWidths[1] + glyphWidths[1]) / 2 + 5,
                            y - fontStrip.getHeight() / 2, 0);
                    g.drawRegion(fontStrip, glyphOffsets[5], 0,
                            glyphWidths[5], fontStrip.getHeight(),
                            0, x - (glyphWidths[1] + glyphWidths[5]) / 2 + glyphWidths[1],
                            y - fontStrip.getHeight() / 2, 0);
                    break;
                case 16:
                    g.drawRegion(fontStrip, glyphOffsets[1], 0,
                            glyphWidths[1], fontStrip.getHeight(),
                            0, x - (glyphWidths[1] + glyphWidths[1]) / 2 + 5,
                            y - fontStrip.getHeight() / 2, 0);
                    g.drawRegion(fontStrip, glyphOffsets[6], 0,
                            glyphWidths[6], fontStrip.getHeight(),
                            0, x - (glyphWidths[1] + glyphWidths[6]) / 2 + glyphWidths[1],
                            y - fontStrip.getHeight() / 2, 0);
                    break;
                case 17:
                    g.drawRegion(fontStrip, glyphOffsets[1], 0,
                            glyphWidths[1], fontStrip.getHeight(),
                            0, x - (glyphWidths[1] + glyphWidths[1]) / 2 + 5,
                            y - fontStrip.getHeight() / 2, 0);
                    g.drawRegion(fontStrip, glyphOffsets[7], 0,
                            glyphWidths[7], fontStrip.getHeight(),
                            0, x - (glyphWidths[1] + glyphWidths[7]) / 2 + glyphWidths[1],
                            y - fontStrip.getHeight() / 2, 0);
                    break;
                case 18:
                    g.drawRegion(fontStrip, glyphOffsets[1], 0,
                            glyphWidths[1], fontStrip.getHeight(),
                            0, x - (glyphWidths[1] + glyphWidths[1]) / 2 + 5,
                            y - fontStrip.getHeight() / 2, 0);
                    g.drawRegion(fontStrip, glyphOffsets[8], 0,
                            glyphWidths[8], fontStrip.getHeight(),
                            0, x - (glyphWidths[1] + glyphWidths[8]) / 2 + glyphWidths[1],
                            y - fontStrip.getHeight() / 2, 0);
                    break;
                case 19:
                    g.drawRegion(fontStrip, glyphOffsets[1], 0,
                            glyphWidths[1], fontStrip.getHeight(),
                            0, x - (glyphWidths[1] + glyphWidths[1]) / 2 + 5,
                            y - fontStrip.getHeight() / 2, 0);
                    g.drawRegion(fontStrip, glyphOffsets[9], 0,
                            glyphWidths[9], fontStrip.getHeight(),
                            0, x - (glyphWidths[1] + glyphWidths[9]) / 2 + glyphWidths[1],
                            y - fontStrip.getHeight() / 2, 0);
                    break;
                case 20:
                    g.drawRegion(fontStrip, glyphOffsets[2], 0,
                            glyphWidths[2], fontStrip.getHeight(),
                            0, x - (glyphWidths[2] + glyphWidths[2]) / 2 + 5,
                            y - fontStrip.getHeight() / 2, 0);
                    g.drawRegion(fontStrip, glyphOffsets[0], 0,
                            glyphWidths[0], fontStrip.getHeight(),
                            0, x - (glyphWidths[2] + glyphWidths[0]) / 2 + glyphWidths[2],
                            y - fontStrip.getHeight() / 2, 0);
                    break;
                case 21:
                    g.drawRegion(fontStrip, glyphOffsets[2], 0,
                            glyphWidths[2], fontStrip.getHeight(),
                            0, x - (glyphWidths[2] + glyphWidths[2]) / 2 + 5,
                            y - fontStrip.getHeight() / 2, 0);
                    g.drawRegion(fontStrip, glyphOffsets[1], 0,
                            glyphWidths[1], fontStrip.getHeight(),
                            0, x - (glyphWidths[2] + glyphWidths[1]) / 2 + glyphWidths[2],
                            y - fontStrip.getHeight() / 2, 0);
                    break;
                case 22:
                    g.drawRegion(fontStrip, glyphOffsets[2], 0,
                            glyphWidths[2], fontStrip.getHeight(),
                            0, x - (glyphWidths[2] + glyphWidths[2]) / 2 + 5,
                            y - fontStrip.getHeight() / 2, 0);
                    g.drawRegion(fontStrip, glyphOffsets[2], 0,
                            glyphWidths[2], fontStrip.getHeight(),
                            0, x - (glyphWidths[2] + glyphWidths[2]) / 2 + glyphWidths[2],
                            y - fontStrip.getHeight() / 2, 0);
                    break;
                case 23:
                    g.drawRegion(fontStrip, glyphOffsets[2], 0,
                            glyphWidths[2], fontStrip.getHeight(),
                            0, x - (glyphWidths[2] + glyphWidths[2]) / 2 + 5,
                            y - fontStrip.getHeight() / 2, 0);
                    g.drawRegion(fontStrip, glyphOffsets[3], 0,
                            glyphWidths[3], fontStrip.getHeight(),
                            0, x - (glyphWidths[2] + glyphWidths[3]) / 2 + glyphWidths[2],
                            y - fontStrip.getHeight() / 2, 0);
                    break;
                case 24:
                    g.drawRegion(fontStrip, glyphOffsets[2], 0,
                            glyphWidths[2], fontStrip.getHeight(),
                            0, x - (glyphWidths[2] + glyphWidths[1]) / 2 + 5,
                            y - fontStrip.getHeight() / 2, 0);
                    g.drawRegion(fontStrip, glyphOffsets[4], 0,
                            glyphWidths[4], fontStrip.getHeight(),
                            0, x - (glyphWidths[2] + glyphWidths[4]) / 2 + glyphWidths[2],
                            y - fontStrip.getHeight() / 2, 0);
                    break;
            }
        } else {
            // Plain number: splits the value into five decimal digits and skips leading zeros, but
            // every digit keeps its own 22-pixel column, so the units always land at x + 88 and
            // the number is right-aligned in a five-digit field. Example: 1250 draws 1 at x + 22,
            // 2 at x + 44, 5 at x + 66 and 0 at x + 88.
            boolean drawing = false;
            // Each digit is the value's remainder by the next power of ten, divided by the current
            // one: 1250 gives units 0, tens 5, hundreds 2, thousands 1 and ten-thousands 0. Digits
            // above the ten-thousands are dropped.
            int unitVal = number % 10;
            int tenVal = number % 100 / 10;
            int hundredVal = number % 1000 / 100;
            int thousandVal = number % 10000 / 1000;
            int tenThousandVal = number % 100000 / 10000;
            // drawing turns true at the first non-zero digit; from then on zeros are drawn too, so
            // 105 shows its middle 0.
            for (int i = 0; i < 5; i++) {
                switch (i) {
                    case 0:
                        if (!drawing) {
                            if (tenThousandVal != 0) {
                                drawing = true;
                            }
                        }
                        if (drawing) {
                            g.drawRegion(fontStrip, glyphOffsets[tenThousandVal], 0,
                                    glyphWidths[tenThousandVal], fontStrip.getHeight(),
                                    0, x, y - fontStrip.getHeight() / 2, 0);
                        }
                        break;
                    case 1:
                        if (drawing) {
                            g.drawRegion(fontStrip, glyphOffsets[thousandVal], 0,
                                    glyphWidths[thousandVal], fontStrip.getHeight(),
                                    0, x + glyphWidths[tenThousandVal],
                                    y - fontStrip.getHeight() / 2, 0);
                        } else if (thousandVal != 0) {
                            drawing = true;
                            g.drawRegion(fontStrip, glyphOffsets[thousandVal], 0,
                                    glyphWidths[thousandVal], fontStrip.getHeight(),
                                    0, x + glyphWidths[tenThousandVal],
                                    y - fontStrip.getHeight() / 2, 0);
                        }
                        break;
                    case 2:
                        if (drawing) {
                            g.drawRegion(fontStrip, glyphOffsets[hundredVal], 0,
                                    glyphWidths[hundredVal], fontStrip.getHeight(),
                                    0, x + glyphWidths[tenThousandVal] + glyphWidths[thousandVal],
                                    y - fontStrip.getHeight() / 2, 0);
                        } else if (hundredVal != 0) {
                            drawing = true;
                            g.drawRegion(fontStrip, glyphOffsets[hundredVal], 0,
                                    glyphWidths[hundredVal], fontStrip.getHeight(),
                                    0, x + glyphWidths[tenThousandVal] + glyphWidths[thousandVal],
                                    y - fontStrip.getHeight() / 2, 0);
                        }
                        break;
                    case 3:
                        if (drawing) {
                            g.drawRegion(fontStrip, glyphOffsets[tenVal], 0,
                                    glyphWidths[tenVal], fontStrip.getHeight(),
                                    0, x + glyphWidths[tenThousandVal] + glyphWidths[thousandVal] + glyphWidths[hundredVal],
                                    y - fontStrip.getHeight() / 2, 0);
                        } else if (tenVal != 0) {
                            drawing = true;
                            g.drawRegion(fontStrip, glyphOffsets[tenVal], 0,
                                    glyphWidths[tenVal], fontStrip.getHeight(),
                                    0, x + glyphWidths[tenThousandVal] + glyphWidths[thousandVal] + glyphWidths[hundredVal],
                                    y - fontStrip.getHeight() / 2, 0);
                        }
                        break;
                    case 4:
                        // With nothing drawn yet, a zero units digit hits continue, which ends the
                        // loop because this is the last pass; a value of 0 therefore leaves the
                        // space empty.
                        if (!drawing) {
                            if (unitVal == 0) {
                                continue;
                            }
                            drawing = true;
                        }
                        g.drawRegion(fontStrip, glyphOffsets[unitVal], 0,
                                glyphWidths[unitVal], fontStrip.getHeight(),
                                0, x + glyphWidths[tenThousandVal] + glyphWidths[thousandVal] + glyphWidths[hundredVal] + glyphWidths[tenVal],
                                y - fontStrip.getHeight() / 2, 0);
                        break;
                }
            }
        }
    }

    /**
     * Draws the screen for the current state and then handles timing: every call sleeps, the
     * splash pause runs here and delayed screen switches complete here, so paint changes state as
     * well as reading it. In drawImage an anchor of 20 is TOP|LEFT, 3 centres the image on the
     * point, and 0 is treated as TOP|LEFT.
     */
    public final void paint(Graphics g) {
        GameCanvas thisCanvas = this;
        // The whole canvas is cleared to black first, so each screen draws over a blank frame.
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, getWidth(), getHeight());
        switch (state) {
            case 1:
                g.setColor(0, 0, 0);
                g.fillRect(0, 0, thisCanvas.getWidth(), thisCanvas.getHeight());
                // The logo shows for 50 paints and the splash image for the next 50; the paint
                // after those only switches to the menu. With roughly 60 ms between repaint
                // requests plus 50 ms of sleep in each splash paint, each image stays about 5.5 s.
                if (thisCanvas.splashCounter < 50) {
                    g.drawImage(thisCanvas.logoImage,
                            thisCanvas.getWidth() / 2, thisCanvas.getHeight() / 2, 3);
                    thisCanvas.splashCounter++;
                    System.out.println("---------logho" + thisCanvas.splashCounter);
                } else if (thisCanvas.splashCounter < 100) {
                    g.drawImage(thisCanvas.splashImage,
                            thisCanvas.getWidth() / 2, thisCanvas.getHeight() / 2, 3);
                    thisCanvas.splashCounter++;
                    System.out.println("---------o" + thisCanvas.splashCounter);
                } else {
                    // Switching here leaves splashStep at 0, so the timing code below sleeps 3.5 s
                    // once before the menu appears.
                    thisCanvas.state = 2;
                    System.out.println("---------" + thisCanvas.splashCounter);
                }
                break;
            case 2:
                g.drawImage(thisCanvas.menuBackground,
                        (thisCanvas.getWidth() - thisCanvas.backgrounds[thisCanvas.backgroundIndex].getWidth()) / 2,
                        (thisCanvas.getHeight() - thisCanvas.backgrounds[thisCanvas.backgroundIndex].getHeight()) / 2,
                        20);
                // The buttons are drawn at the same coordinates the pointer handlers test, so
                // moving one means changing paint and both handlers together.
                g.drawImage(thisCanvas.playImage,
                        thisCanvas.getWidth() / 2 - thisCanvas.playImage.getWidth() / 2 + 7,
                        thisCanvas.getHeight() - thisCanvas.playImage.getHeight() -
                                thisCanvas.playImage.getHeight() + 5,
                        20);
                g.drawImage(thisCanvas.highScoreImage,
                        thisCanvas.getWidth() - thisCanvas.highScoreImage.getWidth() -
                                thisCanvas.smallBallPowImage.getWidth() + 2,
                        thisCanvas.getHeight() - thisCanvas.soundOnImage.getHeight() -
                                thisCanvas.soundOnImage.getHeight() - thisCanvas.image200.getWidth() + 9,
                        20);
                g.drawImage(thisCanvas.helpButtonImage,
                        thisCanvas.getWidth() / 2 - thisCanvas.helpButtonImage.getWidth() - 20,
                        thisCanvas.getHeight() - thisCanvas.helpButtonImage.getHeight(),
                        20);
                g.drawImage(thisCanvas.aboutButtonImage,
                        thisCanvas.getWidth() / 3 + thisCanvas.aboutButtonImage.getWidth() - 20,
                        thisCanvas.getHeight() - thisCanvas.upSelectImage.getHeight() - 5,
                        20);
                // The sound button shows its off image while muted; the highlight below picks the
                // matching selected image the same way.
                if (thisCanvas.soundMuted == 0) {
                    g.drawImage(thisCanvas.soundOnImage,
                            thisCanvas.soundOnImage.getWidth() - thisCanvas.smallBallPowImage.getWidth() + 2,
                            thisCanvas.getHeight() - thisCanvas.soundOnImage.getHeight() -
                                    thisCanvas.soundOnImage.getHeight() -
                                    thisCanvas.image200.getWidth() + 9,
                            20);
                } else {
                    g.drawImage(thisCanvas.soundOffImage,
                            thisCanvas.soundOnImage.getWidth() - thisCanvas.smallBallPowImage.getWidth() + 2,
                            thisCanvas.getHeight() - thisCanvas.soundOnImage.getHeight() -
                                    thisCanvas.soundOnImage.getHeight() -
                                    thisCanvas.image200.getWidth() + 9,
                            20);
                }
                g.drawImage(thisCanvas.exitImage,
                        thisCanvas.getWidth() - thisCanvas.exitImage.getWidth() -
                                thisCanvas.exitImage.getWidth() + 20,
                        thisCanvas.getHeight() - thisCanvas.exitImage.getHeight() + 2,
                        20);
                // Highlight for the cursor set by keys or a press, drawn over the normal button at
                // the same position.
                switch (thisCanvas.menuIndex) {
                    case 1:
                        if (thisCanvas.soundMuted == 0) {
                            g.drawImage(thisCanvas.soundSelectImage,
                                    thisCanvas.soundOnImage.getWidth() - thisCanvas.smallBallPowImage.getWidth() + 2,
                                    thisCanvas.getHeight() - thisCanvas.soundOnImage.getHeight() -
                                            thisCanvas.soundOnImage.getHeight() -
                                            thisCanvas.image200.getWidth() + 9,
                                    20);
                        } else {
                            g.drawImage(thisCanvas.soundOffSelectImage,
                                    thisCanvas.soundOnImage.getWidth() - thisCanvas.smallBallPowImage.getWidth() + 2,
                                    thisCanvas.getHeight() - thisCanvas.soundOnImage.getHeight() -
                                            thisCanvas.soundOnImage.getHeight() -
                                            thisCanvas.image200.getWidth() + 9,
                                    20);
                        }
                        break;
                    case 2:
                        g.drawImage(thisCanvas.playSelectImage,
                                thisCanvas.getWidth() / 2 - thisCanvas.playImage.getWidth() / 2 + 7,
                                thisCanvas.getHeight() - thisCanvas.playImage.getHeight() -
                                        thisCanvas.playImage.getHeight() + 5,
                                20);
                        break;
                    case 3:
                        g.drawImage(thisCanvas.highScoreSelectImage,
                                thisCanvas.getWidth() - thisCanvas.highScoreImage.getWidth() -
                                        thisCanvas.smallBallPowImage.getWidth() + 2,
                                thisCanvas.getHeight() - thisCanvas.soundOnImage.getHeight() -
                                        thisCanvas.soundOnImage.getHeight() -
                                        thisCanvas.image200.getWidth() + 9,
                                20);
                        break;
                    case 4:
                        g.drawImage(thisCanvas.helpButtonSelectImage,
                                thisCanvas.getWidth() / 2 - thisCanvas.helpButtonImage.getWidth() - 20,
                                thisCanvas.getHeight() - thisCanvas.helpButtonImage.getHeight(),
                                20);
                        break;
                    case 5:
                        g.drawImage(thisCanvas.aboutButtonSelectImage,
                                thisCanvas.getWidth() / 3 + thisCanvas.aboutButtonImage.getWidth() - 20,
                                thisCanvas.getHeight() - thisCanvas.upSelectImage.getHeight() - 5,
                                20);
                        break;
                    case 6:
                        g.drawImage(thisCanvas.exitSelectImage,
                                thisCanvas.getWidth() - thisCanvas.exitImage.getWidth() -
                                        thisCanvas.exitImage.getWidth() + 20,
                                thisCanvas.getHeight() - thisCanvas.exitImage.getHeight() + 2,
                                20);
                        break;
                }
                break;
            case 3:
                ((MenuCanvas) null).paint(g);
                break;
            case 4:
                // The game draws first, then the pause button or the overlay on top of it.
                playScreen.paint(g);
                if (!paused) {
                    g.drawImage(pauseImage, 0,
                            getHeight() - pauseImage.getHeight() - baseImage.getHeight(),
                            upPressed);
                } else {
                    // Overlay: the current background centred on the screen, then the resume and
                    // main-menu buttons, each swapped for its selected image when its flag is 1.
                    g.drawImage(backgrounds[backgroundIndex],
                            getWidth() / 2, getHeight() / 2, 3);
                    if (resumeSelection == 0) {
                        g.drawImage(resumeImage, getWidth() / 4 + 10,
                                getHeight() / 3 - resumeImage.getHeight(), 20);
                    } else if (resumeSelection == 1) {
                        g.drawImage(resumeSelectImage, getWidth() / 4 + 10,
                                getHeight() / 3 - resumeImage.getHeight(), 20);
                    }
                    if (menuSelection == 0) {
                        g.drawImage(mainMenuImage, getWidth() / 4 + 10,
                                getHeight() / 2 - mainMenuImage.getHeight() / 2, 20);
                    } else if (menuSelection == 1) {
                        g.drawImage(mainMenuSelectImage, getWidth() / 4 + 10,
                                getHeight() / 2 - mainMenuImage.getHeight() / 2, 20);
                    }
                }
                break;
            case 5:
                drawLevelSelect(g);
                break;
            case 6:
                // Screens 6 to 12 share this backdrop: the current background centred by hand from
                // its own width and height.
                g.drawImage(thisCanvas.backgrounds[thisCanvas.backgroundIndex],
                        (thisCanvas.getWidth() - thisCanvas.backgrounds[thisCanvas.backgroundIndex].getWidth()) / 2,
                        (thisCanvas.getHeight() - thisCanvas.backgrounds[thisCanvas.backgroundIndex].getHeight()) / 2,
                        20);
                g.drawImage(thisCanvas.highScoreTitleImage,
                        (thisCanvas.getWidth() - thisCanvas.highScoreTitleImage.getWidth()) / 2,
                        thisCanvas.highScoreTitleImage.getHeight() / 2,
                        20);
                // Scores above 20 go through drawCell; 20 or less show a single 0 glyph just left
                // of the centre.
                if (thisCanvas.currentScore > 20) {
                    String scoreStr = String.valueOf(thisCanvas.currentScore);
                    int digits = scoreStr.length();
                    // plainx is the digit count times one glyph width, taking the strip as ten
                    // equal glyphs. For a 4-digit score and a 220-pixel strip, plainx is 88 and x1
                    // is 44, so the number's field starts at screenWidth / 2 - 84.
                    int plainx = digits * thisCanvas.fontStrip.getWidth() / 10;
                    int x1 = plainx / 2;
                    thisCanvas.drawCell(g, thisCanvas.currentScore,
                            thisCanvas.screenWidth / 2 - 40 - x1,
                            thisCanvas.screenHeight / 2 + 10, false);
                } else {
                    g.drawRegion(thisCanvas.fontStrip, glyphOffsets[0], 0,
                            glyphWidths[0], thisCanvas.fontStrip.getHeight(),
                            0, thisCanvas.getWidth() / 2 - 15,
                            thisCanvas.getHeight() / 2 - 10, 0);
                }
                // The back button shows rightSelectImage while backPressed is 1, between press and
                // release.
                if (thisCanvas.backPressed == 0) {
                    g.drawImage(thisCanvas.backImage,
                            thisCanvas.getWidth() - thisCanvas.backImage.getWidth(),
                            thisCanvas.getHeight() - thisCanvas.backImage.getHeight(), 0);
                } else {
                    g.drawImage(thisCanvas.rightSelectImage,
                            thisCanvas.getWidth() - thisCanvas.backImage.getWidth(),
                            thisCanvas.getHeight() - thisCanvas.backImage.getHeight(), 0);
                }
                break;
            case 7:
                g.drawImage(thisCanvas.backgrounds[thisCanvas.backgroundIndex],
                        (thisCanvas.getWidth() - thisCanvas.backgrounds[thisCanvas.backgroundIndex].getWidth()) / 2,
                        (thisCanvas.getHeight() - thisCanvas.backgrounds[thisCanvas.backgroundIndex].getHeight()) / 2,
                        20);
                g.drawImage(thisCanvas.gameOverImage,
                        (thisCanvas.getWidth() - thisCanvas.gameOverImage.getWidth()) / 2,
                        thisCanvas.gameOverImage.getHeight() / 2,
                        20);
                g.drawImage(thisCanvas.tryAgainImage,
                        thisCanvas.getWidth() / 4 + 10,
                        thisCanvas.getHeight() / 3 - thisCanvas.tryAgainImage.getHeight() + 30,
                        20);
                g.drawImage(thisCanvas.mainMenuImage,
                        thisCanvas.getWidth() / 4 + 10,
                        thisCanvas.getHeight() / 2 - thisCanvas.mainMenuImage.getHeight() / 2 + 30,
                        20);
                // dialogSelection 1 highlights try again, 2 main menu and 0 neither.
                switch (thisCanvas.dialogSelection) {
                    case 1:
                        g.drawImage(thisCanvas.tryAgainSelectImage,
                                thisCanvas.getWidth() / 4 + 10,
                                thisCanvas.getHeight() / 3 - thisCanvas.tryAgainImage.getHeight() + 30,
                                20);
                        break;
                    case 2:
                        g.drawImage(thisCanvas.mainMenuSelectImage,
                                thisCanvas.getWidth() / 4 + 10,
                                thisCanvas.getHeight() / 2 - thisCanvas.mainMenuImage.getHeight() / 2 + 30,
                                20);
                        break;
                }
                break;
            case 8:
                g.drawImage(thisCanvas.backgrounds[thisCanvas.backgroundIndex],
                        (thisCanvas.getWidth() - thisCanvas.backgrounds[thisCanvas.backgroundIndex].getWidth()) / 2,
                        (thisCanvas.getHeight() - thisCanvas.backgrounds[thisCanvas.backgroundIndex].getHeight()) / 2,
                        20);
                g.drawImage(thisCanvas.levelCompleteImage,
                        (thisCanvas.getWidth() - thisCanvas.levelCompleteImage.getWidth()) / 2,
                        thisCanvas.levelCompleteImage.getHeight() / 2,
                        20);
                g.drawImage(thisCanvas.youScoredImage,
                        thisCanvas.getWidth() / 2 - thisCanvas.youScoredImage.getWidth() / 2,
                        thisCanvas.levelCompleteImage.getHeight() * 3 - 20,
                        20);
                g.drawImage(thisCanvas.nextLevelImage,
                        thisCanvas.getWidth() / 4 - thisCanvas.nextLevelImage.getWidth() / 2,
                        (thisCanvas.getHeight() << 1) / 3,
                        20);
                g.drawImage(thisCanvas.mainMenuImage,
                        thisCanvas.getWidth() * 3 / 4 - thisCanvas.mainMenuImage.getWidth() / 2,
                        (thisCanvas.getHeight() << 1) / 3,
                        20);
                // dialogSelection 1 highlights next level and 2 main menu.
                switch (thisCanvas.dialogSelection) {
                    case 1:
                        g.drawImage(thisCanvas.nextLevelSelectImage,
                                thisCanvas.getWidth() / 4 - thisCanvas.nextLevelSelectImage.getWidth() / 2,
                                (thisCanvas.getHeight() << 1) / 3,
                                20);
                        break;
                    case 2:
                        g.drawImage(thisCanvas.mainMenuSelectImage,
                                thisCanvas.getWidth() * 3 / 4 - thisCanvas.mainMenuImage.getWidth() / 2 - 1,
                                (thisCanvas.getHeight() << 1) / 3,
                                20);
                        break;
                }
                // bonusScore is drawn through drawCell from 70 pixels left of the centre, four
                // levelCompleteImage heights down.
                thisCanvas.drawCell(g, thisCanvas.bonusScore,
                        thisCanvas.getWidth() / 2 - 70,
                        thisCanvas.levelCompleteImage.getHeight() << 2, false);
                break;
            case 9:
                System.out.println("robin __________________");
                g.drawImage(thisCanvas.backgrounds[thisCanvas.backgroundIndex],
                        (thisCanvas.getWidth() - thisCanvas.backgrounds[thisCanvas.backgroundIndex].getWidth()) / 2,
                        (thisCanvas.getHeight() - thisCanvas.backgrounds[thisCanvas.backgroundIndex].getHeight()) / 2,
                        20);
                g.drawImage(thisCanvas.gameWinImage,
                        (thisCanvas.getWidth() - thisCanvas.gameWinImage.getWidth()) / 2,
                        thisCanvas.gameWinImage.getHeight() / 2,
                        20);
                g.drawImage(thisCanvas.youScoredImage,
                        thisCanvas.getWidth() / 2 - thisCanvas.youScoredImage.getWidth() / 2,
                        thisCanvas.levelCompleteImage.getHeight() << 1,
                        20);
                // The win screen always shows the fixed value 100 through the five-column layout:
                // 1 at x + 44, then 0 at x + 66 and at x + 88.
                thisCanvas.drawCell(g, 100,
                        thisCanvas.getWidth() / 2 - 80,
                        thisCanvas.gameWinImage.getHeight() * 3, false);
                if (thisCanvas.winSelection == 0) {
                    g.drawImage(thisCanvas.mainMenuImage,
                            thisCanvas.getWidth() / 2 - thisCanvas.mainMenuImage.getWidth() / 2,
                            thisCanvas.getHeight() - 2 * thisCanvas.mainMenuImage.getHeight(),
                            20);
                } else {
                    g.drawImage(thisCanvas.mainMenuSelectImage,
                            thisCanvas.getWidth() / 2 - thisCanvas.mainMenuImage.getWidth() / 2,
                            thisCanvas.getHeight() - 2 * thisCanvas.mainMenuSelectImage.getHeight(),
                            20);
                }
                break;
            case 10:
                g.drawImage(thisCanvas.backgrounds[thisCanvas.backgroundIndex],
                        (thisCanvas.getWidth() - thisCanvas.backgrounds[thisCanvas.backgroundIndex].getWidth()) / 2,
                        (thisCanvas.getHeight() - thisCanvas.backgrounds[thisCanvas.backgroundIndex].getHeight()) / 2,
                        20);
                g.drawImage(thisCanvas.settingsTitleImage,
                        (thisCanvas.getWidth() - thisCanvas.settingsTitleImage.getWidth()) / 2,
                        thisCanvas.settingsTitleImage.getHeight() / 2,
                        20);
                if (thisCanvas.backPressed == 0) {
                    g.drawImage(thisCanvas.backImage,
                            thisCanvas.getWidth() - thisCanvas.backImage.getWidth(),
                            thisCanvas.getHeight() - thisCanvas.backImage.getHeight(), 0);
                } else {
                    g.drawImage(thisCanvas.rightSelectImage,
                            thisCanvas.getWidth() - thisCanvas.backImage.getWidth(),
                            thisCanvas.getHeight() - thisCanvas.backImage.getHeight(), 0);
                }
                break;
            case 11:
                g.drawImage(thisCanvas.backgrounds[thisCanvas.backgroundIndex],
                        (thisCanvas.getWidth() - thisCanvas.backgrounds[thisCanvas.backgroundIndex].getWidth()) / 2,
                        (thisCanvas.getHeight() - thisCanvas.backgrounds[thisCanvas.backgroundIndex].getHeight()) / 2,
                        20);
                g.drawImage(thisCanvas.helpImage,
                        (thisCanvas.getWidth() - thisCanvas.helpImage.getWidth()) / 2,
                        (thisCanvas.getHeight() - thisCanvas.helpImage.getHeight()) / 2,
                        20);
                if (thisCanvas.backPressed == 0) {
                    g.drawImage(thisCanvas.backImage,
                            thisCanvas.getWidth() - thisCanvas.backImage.getWidth(),
                            thisCanvas.getHeight() - thisCanvas.backImage.getHeight(), 0);
                } else {
                    g.drawImage(thisCanvas.rightSelectImage,
                            thisCanvas.getWidth() - thisCanvas.backImage.getWidth(),
                            thisCanvas.getHeight() - thisCanvas.backImage.getHeight(), 0);
                }
                break;
            case 12:
                g.drawImage(thisCanvas.backgrounds[thisCanvas.backgroundIndex],
                        (thisCanvas.getWidth() - thisCanvas.backgrounds[thisCanvas.backgroundIndex].getWidth()) / 2,
                        (thisCanvas.getHeight() - thisCanvas.backgrounds[thisCanvas.backgroundIndex].getHeight()) / 2,
                        20);
                g.drawImage(thisCanvas.aboutImage,
                        (thisCanvas.getWidth() - thisCanvas.aboutImage.getWidth()) / 2,
                        (thisCanvas.getHeight() - thisCanvas.aboutImage.getHeight()) / 2,
                        20);
                if (thisCanvas.backPressed == 0) {
                    g.drawImage(thisCanvas.backImage,
                            thisCanvas.getWidth() - thisCanvas.backImage.getWidth(),
                            thisCanvas.getHeight() - thisCanvas.backImage.getHeight(), 0);
                } else {
                    g.drawImage(thisCanvas.rightSelectImage,
                            thisCanvas.getWidth() - thisCanvas.backImage.getWidth(),
                            thisCanvas.getHeight() - thisCanvas.backImage.getHeight(), 0);
                }
                break;
        }
        // Timing after drawing: splash paints sleep 50 ms and mark splashStep 0, the first later
        // paint still seeing 0 sleeps 3.5 s, and every other paint sleeps 20 ms and then advances
        // any delayed switch.
        try {
            if (state == 1) {
                Thread.sleep(50L);
                splashStep = 0;
                return;
            }
            if (splashStep == 0) {
                Thread.sleep(3500L);
                splashStep = 1;
                return;
            }
            // This 20 ms sleep on every normal paint adds to run's 60 ms between repaint requests
            // to set the frame pace.
            Thread.sleep(20L);
            if (transitionDelay > 1) {
                transitionDelay--;
                return;
            }
            // The delayed switch ends here: state takes the target, the delay is cleared and
            // menuIndex goes back to 0, whatever the handler had set.
            if (transitionDelay == 1) {
                state = transitionTarget;
                transitionDelay = 0;
                menuIndex = 0;
            }
        } catch (InterruptedException ignored) {
        }
    }

    /**
     * Draws the level grid for the current page: the two rows levelPage and levelPage + 1, three
     * cells each, numbered row * 3 + col + 1, so page 2 shows levels 7 to 12. Drawing also
     * refreshes the hit slots through drawCell, so taps are tested against what the last paint
     * drew.
     */
    private void drawLevelSelect(Graphics g) {
        g.drawImage(backgrounds[backgroundIndex],
                (getWidth() - backgrounds[backgroundIndex].getWidth()) / 2,
                (getHeight() - backgrounds[backgroundIndex].getHeight()) / 2,
                20);
        g.drawImage(levelSettingImage,
                (getWidth() - levelSettingImage.getWidth()) / 2,
                levelSettingImage.getHeight() / 2,
                20);
        for (int row = levelPage; row < levelPage + 2; row++) {
            for (int col = 0; col < 3; col++) {
                int cell = row * 3 + col + 1;
                // A cell is locked when its number exceeds unlockedLevels; with 3 unlocked, cells
                // 4 to 24 show the lock images.
                boolean locked = cell > unlockedLevels;
                // The row switches only choose each row's y: even rows sit 30 pixels above
                // mid-height and odd rows 30 above three quarters of the height, while cells sit
                // at one, two and three quarters of the width.
                if (levelPage < 2) {
                    switch (row) {
                        case 0:
                            drawCell(g, col + 1 + row * 3, getWidth() / 4 * (col + 1),
                                    getHeight() / 2 - 30, locked);
                            break;
                        case 1:
                            drawCell(g, col + 1 + row * 3, getWidth() / 4 * (col + 1),
                                    getHeight() * 3 / 4 - 30, locked);
                            break;
                    }
                } else {
                    switch (row) {
                        case 2:
                            drawCell(g, col + 1 + row * 3, getWidth() / 4 * (col + 1),
                                    getHeight() / 2 - 30, locked);
                            break;
                        case 3:
                            drawCell(g, col + 1 + row * 3, getWidth() / 4 * (col + 1),
                                    getHeight() * 3 / 4 - 30, locked);
                            break;
                        case 4:
                            drawCell(g, col + 1 + row * 3, getWidth() / 4 * (col + 1),
                                    getHeight() / 2 - 30, locked);
                            break;
                        case 5:
                            drawCell(g, col + 1 + row * 3, getWidth() / 4 * (col + 1),
                                    getHeight() * 3 / 4 - 30, locked);
                            break;
                        case 6:
                            drawCell(g, col + 1 + row * 3, getWidth() / 4 * (col + 1),
                                    getHeight() / 2 - 30, locked);
                            break;
                        case 7:
                            drawCell(g, col + 1 + row * 3, getWidth() / 4 * (col + 1),
                                    getHeight() * 3 / 4 - 30, locked);
                            break;
                    }
                }
            }
        }
        g.drawImage(backImage,
                getWidth() - backImage.getWidth(),
                getHeight() - backImage.getHeight(), 0);
        // The up and down arrows at width / 2 - 40 and width / 2 + 20 show their selected images
        // while upPressed or downPressed is 1.
        if (upPressed == 0) {
            g.drawImage(upImage, getWidth() / 2 - 40,
                    getHeight() - upImage.getHeight(), 20);
        } else {
            g.drawImage(upSelectImage, getWidth() / 2 - 40,
                    getHeight() - upImage.getHeight(), 20);
        }
        if (downPressed == 0) {
            g.drawImage(downImage, getWidth() / 2 + 20,
                    getHeight() - upImage.getHeight(), 20);
        } else {
            g.drawImage(downSelectImage, getWidth() / 2 + 20,
                    getHeight() - upImage.getHeight(), 20);
        }
        // Back shows rightSelectImage, one pixel further left, while backPressed is 1.
        if (backPressed == 0) {
            g.drawImage(backImage,
                    getWidth() - backImage.getWidth(),
                    getHeight() - backImage.getHeight(), 0);
        } else {
            g.drawImage(rightSelectImage,
                    getWidth() - backImage.getWidth() - 1,
                    getHeight() - backImage.getHeight(), 0);
        }
    }

    /**
     * Frame loop: while not paused it waits 60 ms and requests a repaint; while paused it keeps
     * calling stop on all three players without sleeping until another thread clears paused. An
     * interrupt only restarts the inner loop, so run never returns.
     */
    public final void run() {
        while (true) {
            try {
                while (true) {
                    if (!paused) {
                        Thread.sleep(60L);
                        repaint();
                    } else {
                        try {
                            // Any exception from stop is swallowed so the loop keeps going.
                            sounds[0].stop();
                            sounds[1].stop();
                            sounds[2].stop();
                        } catch (Exception ignored) {
                        }
                    }
                }
            } catch (InterruptedException ignored) {
            }
        }
    }

    /**
     * Plays player index unless sound is off: with soundStopped 0 it realizes, prefetches and
     * starts that player, and with soundStopped 1 it stops all three instead. index must be 0, 1
     * or 2. realize and prefetch return at once for a player already past those states, and a
     * MediaException reaches the caller; the touch fire path swallows it.
     */
    public final void playSound(int index) throws MediaException {
        if (soundStopped == 0) {
            sounds[index].realize();
            sounds[index].prefetch();
            sounds[index].start();
        }
        if (soundStopped == 1) {
            sounds[0].stop();
            sounds[1].stop();
            sounds[2].stop();
        }
    }

    public final void commandAction(Command cmd, Displayable disp) {
    }

    // Rethrows any throwable, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the throwable leaves unchanged, not wrapped.
        // Callers write throw sneakyThrow(th) so the compiler treats the call as ending the
        // method, though it never returns normally.
        throw (T) thrown;
    }
}

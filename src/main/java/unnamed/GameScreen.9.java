package unnamed;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game canvas: level texts, scene painting, the loading bar and the
 * per-frame dispatch between loading, playing and the other screens.
 */
public class GameScreen extends BaseCanvas {

    public Game game;

    /** Loading bar progress 0..100. */
    public int loadPercent;

    public static Overlay overlay;

    public static int overlayMode;

    /** Frames shown while the player blinks after a hit. */
    public Sprite[] playerHitFrames;

    public Actor player;

    public Image bulletImage;

    /** Marker drawn once above the player when requested. */
    public Image markerImage;

    public boolean showMarker;

    /** Count shown in the level text of the second variant. */
    public int targetCount;

    /** Blink timer of the player. */
    public int blinkTick;

    public Actor[] enemies;

    public Sprite[] effectSprites;

    public Vector bullets;

    public boolean showAlert = true;

    public SpriteAnim alertSprite;

    public boolean showBall = true;

    public SpriteAnim ballSprite;

    public static int currentLevel;

    public Image titleImage;

    /** The values shown on the result screen. */
    public int[] scores = new int[5];

    public static Randomizer random = new Randomizer();

    public static int stateFlag = 0;

    public String[] scoreLabels;

    /** Wraps the level start text and centres it below the title image. */
    public void prepareLevelText() {
        int textId = 0;
        // Levels 0 to 11 map to strings 72 to 83 (72 + level), and any other level falls back to
        // 72. The second variant leaves textId at 0 and builds its text below.
        if (Game.variant == 0) {
            switch (Game.level) {
                case 0:
                    textId = 72;
                    break;
                case 1:
                    textId = 73;
                    break;
                case 2:
                    textId = 74;
                    break;
                case 3:
                    textId = 75;
                    break;
                case 4:
                    textId = 76;
                    break;
                case 5:
                    textId = 77;
                    break;
                case 6:
                    textId = 78;
                    break;
                case 7:
                    textId = 79;
                    break;
                case 8:
                    textId = 80;
                    break;
                case 9:
                    textId = 81;
                    break;
                case 10:
                    textId = 82;
                    break;
                case 11:
                    textId = 83;
                    break;
                default:
                    textId = 72;
                    break;
            }
        }
        Assets.font.setStyle(Assets.normalStyle);
        Object pending = null;
        String text;
        if (Game.variant == 0) {
            text = Assets.strings.get(textId);
        } else {
            // The text is string 57, the target count, string 58, a line break, then string 59.
            text = new StringBuffer(String.valueOf(Assets.strings.get(57))).append(" ").append(targetCount).append(" ").append(Assets.strings.get(58))
                    .append(" \n").append(Assets.strings.get(59)).toString();
        }
        // The text is wrapped to the width between the two side margins.
        Assets.textBlock.wrap(Assets.font, text, Game.width - (Overlay.margin << 1));
        Overlay.textHeight = Assets.textBlock.getHeight();
        int margin = Overlay.margin;
        int freeSpace = Game.height - (margin + Game.padding + titleImage.getHeight());
        // The shift binds weaker than the subtraction, so this is (freeSpace - textHeight) / 2,
        // which centres the text in the space below the title. With height 320, margin and padding
        // 10, a 100-pixel title and 60 pixels of text, freeSpace is 200 and textY is 180. Text
        // taller than freeSpace gives a negative offset and starts over the title.
        Overlay.textY = margin + titleImage.getHeight() + (freeSpace - Overlay.textHeight >> 1);
    }

    /** Wraps the level end text and centres it vertically. */
    public void prepareLevelEndText() {
        int unusedIndex = 0;
        int textId;
        // Levels 0 to 11 map to strings 84 to 95, and any other level falls back to 84.
        switch (Game.level) {
            case 0:
                textId = 84;
                break;
            case 1:
                textId = 85;
                break;
            case 2:
                textId = 86;
                break;
            case 3:
                textId = 87;
                break;
            case 4:
                textId = 88;
                break;
            case 5:
                textId = 89;
                break;
            case 6:
                textId = 90;
                break;
            case 7:
                textId = 91;
                break;
            case 8:
                textId = 92;
                break;
            case 9:
                textId = 93;
                break;
            case 10:
                textId = 94;
                break;
            case 11:
                textId = 95;
                break;
            default:
                textId = 84;
                break;
        }
        Assets.font.setStyle(Assets.normalStyle);
        String text = Assets.strings.get(textId);
        Assets.textBlock.wrap(Assets.font, text, Game.width - (Overlay.margin << 1));
        Overlay.textHeight = Assets.textBlock.getHeight();
        // This parses as (height + lineHeight / 2 - textHeight) >> 1, so the text is centred, then
        // lowered by a quarter line. Height 320, line height 20 and 60 pixels of text give 135
        // instead of 130.
        Overlay.textY = Game.height + (Game.lineHeight >> 1) - Overlay.textHeight >> 1;
    }

    public void paintMarkers(Graphics graphics) {
        if (showAlert && alertSprite != null) {
            alertSprite.paint(graphics);
        }
        if (showBall && ballSprite != null) {
            ballSprite.paint(graphics);
        }
    }

    /** Paints the screen that belongs to the current screen state. */
    public void paintScreen(Graphics graphics) {
        switch (Game.screenState) {
            case 2:
            case 3:
            case 9:
            case 13:
                paintBackground(graphics);
                if (bullets != null) {
                    for (int i = bullets.size() - 1; i >= 0; i--) {
                        Effect effect = (Effect) bullets.elementAt(i);
                        if (effect.active) {
                            // Kind 1 uses sprite 1, kind 2 uses sprite 3 and kind 3 uses sprite 2.
                            // Other kinds draw nothing while active.
                            switch (effect.kind) {
                                case 1:
                                    effectSprites[1].draw(graphics, effect.position.x, effect.position.y, 0);
                                    break;
                                case 2:
                                    effectSprites[3].draw(graphics, effect.position.x, effect.position.y, 0);
                                    break;
                                case 3:
                                    effectSprites[2].draw(graphics, effect.position.x, effect.position.y, 0);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }
                // levels 3, 7 and 11 of the first variant draw their enemies with an extra overlay
                if (Game.level != 3 && Game.level != 7 && Game.level != 11 || Game.variant != 0) {
                    for (int i = enemies.length - 1; i >= 0; i--) {
                        if (enemies[i].active && enemies[i].visible) {
                            if (enemies[i].state == 0) {
                                enemies[i].sprite.paint(graphics);
                            } else if (enemies[i].state == 1) {
                                // A hit enemy (state 1) is drawn only on even counter values. The
                                // counter advances only while screenState is 3, so the blink
                                // freezes on the other play screens. Wrapping from 99 to 0 keeps
                                // the even/odd alternation.
                                if (enemies[i].blinkCounter % 2 == 0) {
                                    enemies[i].sprite.paint(graphics);
                                }
                                if (Game.screenState == 3) {
                                    enemies[i].blinkCounter++;
                                    if (enemies[i].blinkCounter >= 100) {
                                        enemies[i].blinkCounter = 0;
                                    }
                                }
                            } else if (enemies[i].state == 2 && enemies[i].direction == 1 && enemies[i].explosion.getLoops() < 1) {
                                enemies[i].sprite.paint(graphics);
                            }
                        }
                    }
                } else {
                    // Boss levels skip the visible check, and each boss gets its overlay painted
                    // right over its sprite.
                    for (int i = enemies.length - 1; i >= 0; i--) {
                        if (enemies[i].active) {
                            if (enemies[i].state == 0) {
                                enemies[i].sprite.paint(graphics);
                                if (Game.level == 3) {
                                    paintBossFirst(graphics, enemies[i]);
                                } else if (Game.level == 7) {
                                    paintBossSecond(graphics, enemies[i]);
                                } else {
                                    paintBossThird(graphics, enemies[i]);
                                }
                            } else if (enemies[i].state == 1) {
                                if (enemies[i].blinkCounter % 2 == 0) {
                                    enemies[i].sprite.paint(graphics);
                                    if (Game.level == 3) {
                                        paintBossFirst(graphics, enemies[i]);
                                    } else if (Game.level == 7) {
                                        paintBossSecond(graphics, enemies[i]);
                                    } else {
                                        paintBossThird(graphics, enemies[i]);
                                    }
                                }
                                if (Game.screenState == 3) {
                                    enemies[i].blinkCounter++;
                                    if (enemies[i].blinkCounter >= 100) {
                                        enemies[i].blinkCounter = 0;
                                    }
                                }
                            }
                        }
                    }
                }
                if (player.active) {
                    if (player.state == 0) {
                        // Directions 0 to 2 paint the same way; any other direction paints neither
                        // marker nor player sprite.
                        switch (player.direction) {
                            case 0:
                                if (showMarker) {
                                    showMarker = false;
                                    // Anchor 20 is TOP | LEFT, so the marker is centred over the
                                    // player, 2 pixels to the right, with its bottom edge on the
                                    // player's top. Clearing showMarker means one request shows
                                    // the marker for one frame.
                                    graphics.drawImage(markerImage, player.bounds.x + (player.bounds.width - markerImage.getWidth() >> 1) + 2,
                                            player.bounds.y - markerImage.getHeight(), 20);
                                }
                                player.sprite.paint(graphics);
                                break;
                            case 1:
                                if (showMarker) {
                                    showMarker = false;
                                    graphics.drawImage(markerImage, player.bounds.x + (player.bounds.width - markerImage.getWidth() >> 1) + 2,
                                            player.bounds.y - markerImage.getHeight(), 20);
                                }
                                player.sprite.paint(graphics);
                                break;
                            case 2:
                                if (showMarker) {
                                    showMarker = false;
                                    graphics.drawImage(markerImage, player.bounds.x + (player.bounds.width - markerImage.getWidth() >> 1) + 2,
                                            player.bounds.y - markerImage.getHeight(), 20);
                                }
                                player.sprite.paint(graphics);
                                break;
                            default:
                                break;
                        }
                        // Markers belong only to level 0 of the first variant.
                        if (Game.variant == 0 && Game.level == 0) {
                            paintMarkers(graphics);
                        }
                    } else if (player.state == 1) {
                        // The hit frame shows on every fourth tick. blinkTick runs from 0 to 100
                        // and advances only while screenState is 3.
                        if (blinkTick % 4 == 0) {
                            switch (player.direction) {
                                case 0:
                                    playerHitFrames[0].draw(graphics, player.bounds.x, player.bounds.y, 0);
                                    break;
                                case 1:
                                    playerHitFrames[0].draw(graphics, player.bounds.x, player.bounds.y, 0);
                                    break;
                                case 2:
                                    playerHitFrames[0].draw(graphics, player.bounds.x, player.bounds.y, 0);
                                    break;
                                default:
                                    break;
                            }
                        }
                        if (Game.screenState == 3) {
                            blinkTick++;
                            if (blinkTick > 100) {
                                blinkTick = 0;
                            }
                        }
                        if (Game.variant == 0 && Game.level == 0) {
                            paintMarkers(graphics);
                        }
                    } else {
                        // Any other player state shows only the explosion, without paintMarkers.
                        player.explosion.paint(graphics);
                    }
                    // The status is painted for every state of an active player, after the player
                    // so it lies on top.
                    paintPlayerStatus(graphics);
                }
                // finished effects play their animation at the player and are removed after the last frame
                if (bullets != null) {
                    // Walking backwards lets removeElementAt(i) drop the current effect without
                    // shifting the ones still to be visited.
                    for (int i = bullets.size() - 1; i >= 0; i--) {
                        Effect effect = (Effect) bullets.elementAt(i);
                        if (!effect.active) {
                            switch (effect.kind) {
                                case 1:
                                    {
                                        effect.animation.setTime(Assets.frameTime);
                                        effect.animation.setX(player.bounds.x);
                                        effect.animation.setY(player.bounds.y);
                                        effect.animation.paint(graphics);
                                        // Finished effects are drawn at the player's current
                                        // position, not at their own. Each one is removed as soon
                                        // as its last frame begins, after that frame has been
                                        // painted once.
                                        if (effect.animation.getFrame() == effect.animation.getFrameCount() - 1 && effect.animation.getFrameTick() == 0) {
                                            bullets.removeElementAt(i);
                                        }
                                        break;
                                    }
                                case 2:
                                    {
                                        effect.animation.setTime(Assets.frameTime);
                                        effect.animation.setX(player.bounds.x);
                                        effect.animation.setY(player.bounds.y);
                                        effect.animation.paint(graphics);
                                        if (effect.animation.getFrame() == effect.animation.getFrameCount() - 1 && effect.animation.getFrameTick() == 0) {
                                            bullets.removeElementAt(i);
                                        }
                                        break;
                                    }
                                case 3:
                                    {
                                        effect.animation.setTime(Assets.frameTime);
                                        effect.animation.setX(player.bounds.x);
                                        effect.animation.setY(player.bounds.y);
                                        effect.animation.paint(graphics);
                                        if (effect.animation.getFrame() == effect.animation.getFrameCount() - 1 && effect.animation.getFrameTick() == 0) {
                                            bullets.removeElementAt(i);
                                        }
                                        break;
                                    }
                                default:
                                    break;
                            }
                        }
                    }
                }
                if (Game.level != 3 && Game.level != 7 && Game.level != 11 || Game.variant != 0) {
                    for (int i = enemies.length - 1; i >= 0; i--) {
                        if (enemies[i].active && enemies[i].visible) {
                            if (enemies[i].state == 2) {
                                enemies[i].explosion.paint(graphics);
                            }
                            if (enemies[i].firing) {
                                for (int j = enemies[i].bullets.size() - 1; j >= 0; j--) {
                                    Bullet bullet = (Bullet) enemies[i].bullets.elementAt(j);
                                    graphics.drawImage(bulletImage, bullet.position.x, bullet.position.y, 20);
                                }
                            }
                        }
                    }
                } else {
                    for (int i = enemies.length - 1; i >= 0; i--) {
                        if (enemies[i].active) {
                            if (enemies[i].state == 2) {
                                // A boss sprite stays under its explosion only during the
                                // explosion's first frame.
                                if (enemies[i].explosion.getFrame() == 0) {
                                    enemies[i].sprite.paint(graphics);
                                }
                                enemies[i].explosion.paint(graphics);
                            }
                            if (enemies[i].firing) {
                                for (int j = enemies[i].bullets.size() - 1; j >= 0; j--) {
                                    Bullet bullet = (Bullet) enemies[i].bullets.elementAt(j);
                                    graphics.drawImage(bulletImage, bullet.position.x, bullet.position.y, 20);
                                }
                            }
                        }
                    }
                }
                paintBullets(graphics);
                if (Game.variant == 0) {
                    // Only the first variant has a HUD.
                    paintHud(graphics);
                }
                if (Game.screenState == 9) {
                    // The panel spans the text block plus Game.padding above and below, covering
                    // the scene behind the text. The break ends the case before the state 3 soft
                    // key image.
                    game.fillPanel(graphics, 0, Overlay.textY - Game.padding, Game.width, Overlay.textHeight + (Game.padding << 1), Game.backgroundColor);
                    Assets.font.setStyle(Assets.normalStyle);
                    Assets.textBlock.paint(graphics, Overlay.margin, Overlay.textY, 17);
                    game.paintSoftKeys(43, -1, graphics, true);
                    break;
                }
                if (Game.screenState == 13) {
                    game.fillPanel(graphics, 0, Overlay.textY - Game.padding, Game.width, Overlay.textHeight + (Game.padding << 1), Game.backgroundColor);
                    Assets.font.setStyle(Assets.normalStyle);
                    Assets.textBlock.paint(graphics, Overlay.margin, Overlay.textY, 17);
                    game.paintSoftKeys(43, -1, graphics, true);
                    break;
                }
                if (Game.screenState == 3) {
                    // half of the soft key image in the lower corner
                    int inset = 2;
                    // Anchor 36 is BOTTOM | LEFT, and shifting the image left by half its width
                    // puts its right half into the clip. The flipped branch anchors BOTTOM | RIGHT
                    // (40) at the right edge, and its clip also covers the image's right half. The
                    // clip is still set when paintScreen returns.
                    if (!Game.flipped) {
                        graphics.setClip(inset, Game.height - Game.softKeyImage.getHeight() - inset, Game.softKeyImage.getWidth() >> 1, Game.softKeyImage.getHeight());
                        graphics.drawImage(Game.softKeyImage, -(Game.softKeyImage.getWidth() >> 1) + inset, Game.height - inset, 36);
                        break;
                    }
                    graphics.setClip(Game.width - (Game.softKeyImage.getWidth() >> 1) - inset, Game.height - Game.softKeyImage.getHeight() - inset,
                            Game.softKeyImage.getWidth() >> 1, Game.softKeyImage.getHeight());
                    graphics.drawImage(Game.softKeyImage, Game.width - inset, Game.height - inset, 40);
                }
                break;
            case 4:
            case 5:
                // -5460820 is 0xFFACACAC and -16777216 is 0xFF000000. setColor uses the low 24
                // bits, so this paints a 2-pixel grey frame around a black field.
                graphics.setColor(-5460820);
                graphics.fillRect(0, 0, Game.width, Game.height);
                graphics.setColor(-16777216);
                graphics.fillRect(2, 2, Game.width - 4, Game.height - 4);
                switch (Game.variant) {
                    case 0:
                        {
                            Assets.font.setStyle(Assets.largeStyle);
                            if (Game.level != 3 && Game.level != 7 && Game.level != 11) {
                                // Boss levels show string 37 in place of 98 as the third label.
                                scoreLabels = new String[]{Assets.strings.get(96), Assets.strings.get(97), Assets.strings.get(98), Assets.strings.get(100)};
                            } else {
                                scoreLabels = new String[]{Assets.strings.get(96), Assets.strings.get(97), Assets.strings.get(37), Assets.strings.get(100)};
                            }
                            // Rows are two line heights apart; four rows at line height 16 take
                            // 128 pixels, centred vertically.
                            int blockHeight = (Game.lineHeight << 1) * scoreLabels.length;
                            int top = Game.height - blockHeight >> 1;
                            int column = 0;
                            int separatorWidth = Assets.font.stringWidth(" : ");
                            // String 37 sets the label column width, and labels wider than it
                            // overlap the values. rowWidth leaves room for five digits. valueX
                            // starts half a separator after the labels because the value text
                            // begins with ": ".
                            String widestLabel = Assets.strings.get(37);
                            int labelWidth = Assets.font.stringWidth(widestLabel);
                            int rowWidth = labelWidth + separatorWidth + Assets.font.stringWidth("99999");
                            for (byte row = 0; row < scoreLabels.length; row++) {
                                int left = Game.width - rowWidth >> 1;
                                int y = top + row * (Game.lineHeight << 1);
                                int valueX = left + labelWidth + (separatorWidth >> 1);
                                Assets.font.drawString(graphics, scoreLabels[row], left, y, 20);
                                Assets.font.drawString(graphics, new StringBuffer(": ").append(scores[row]).toString(), valueX, y, 20);
                            }
                            break;
                        }
                    case 1:
                        {
                            // These three labels pair with scores[0] to scores[2], while the first
                            // variant uses scores[0] to scores[3].
                            String[] labels = {Assets.strings.get(97), Assets.strings.get(98), Assets.strings.get(100)};
                            int blockHeight = (Game.lineHeight << 1) * labels.length;
                            int top = Game.height - blockHeight >> 1;
                            int column = 0;
                            int separatorWidth = Assets.font.stringWidth(" : ");
                            String widestLabel = Assets.strings.get(37);
                            int labelWidth = Assets.font.stringWidth(widestLabel);
                            int rowWidth = labelWidth + separatorWidth + Assets.font.stringWidth("99999");
                            for (byte row = 0; row < labels.length; row++) {
                                int left = Game.width - rowWidth >> 1;
                                int y = top + row * (Game.lineHeight << 1);
                                int valueX = left + labelWidth + (separatorWidth >> 1);
                                Assets.font.drawString(graphics, labels[row], left, y, 20);
                                Assets.font.drawString(graphics, new StringBuffer(": ").append(scores[row]).toString(), valueX, y, 20);
                            }
                            break;
                        }
                    default:
                        break;
                }
                if (Game.screenState == 4) {
                    // State 4 with a new record gets a different pair of soft keys; state 5 always
                    // uses 43 and -1.
                    if (Game.records.isNewRecord(currentLevel, Game.variant)) {
                        game.paintSoftKeys(39, 53, graphics, true);
                        break;
                    }
                    game.paintSoftKeys(-1, 7, graphics, true);
                    break;
                }
                game.paintSoftKeys(43, -1, graphics, true);
                break;
            case 6:
                Game.records.paintTable(graphics);
                break;
            case 7:
            case 8:
                Game.records.paintPage(graphics, Game.screenState);
                break;
            case 10:
                {
                    graphics.setColor(16248798);
                    graphics.fillRect(0, 0, Game.width, Game.height);
                    Assets.font.setStyle(Assets.normalStyle);
                    String text = Assets.strings.get(52);
                    Assets.font.drawString(graphics, text, Game.width >> 1, Game.height >> 1, 17);
                    game.paintSoftKeys(2, 3, graphics, true);
                    break;
                }
            case 11:
                {
                    graphics.setColor(Game.backgroundColor);
                    graphics.fillRect(0, 0, Game.width, Game.height);
                    int margin = Overlay.margin;
                    // Anchor 17 is TOP | HCENTER, so the title is centred at the top margin.
                    graphics.drawImage(titleImage, Game.width >> 1, margin, 17);
                    Assets.font.setStyle(Assets.normalStyle);
                    Assets.textBlock.paint(graphics, Overlay.margin, Overlay.textY, 17);
                    game.paintSoftKeys(43, -1, graphics, true);
                    break;
                }
            case 12:
                {
                    graphics.setColor(-16777216);
                    graphics.fillRect(0, 0, Game.width, Game.height);
                    Assets.font.setStyle(Assets.normalStyle);
                    String text = Assets.strings.get(50);
                    Assets.font.drawString(graphics, text, Game.width >> 1, Game.height >> 1, 17);
                    game.paintSoftKeys(2, 3, graphics, true);
                    break;
                }
            case 14:
                paintHelp(graphics);
                break;
            case 15:
                paintAbout(graphics);
                break;
            case 16:
                paintOptions(graphics);
                break;
            default:
                break;
        }
    }

    /** Paints the loading bar and advances the loading step. */
    public void paintLoading(Graphics graphics) {
        graphics.setColor(255, 255, 255);
        graphics.fillRect(0, 0, Game.width, Game.height);
        // Loading takes 25 steps, one per frame; step 5 shows 20%. The clamp keeps the bar inside
        // its frame if loadStep runs past 25.
        loadPercent = Game.loadStep * 100 / 25;
        if (loadPercent >= 100) {
            loadPercent = 100;
        }
        graphics.setColor(16777215);
        // Integer division rounds the width down to whole hundreds. The extra 4 pixels hold the
        // 1-pixel border and the 1-pixel gap on each side. A 176-pixel screen gives 104 and a
        // 240-pixel screen gives 204; below 100 pixels the bar is only 4 wide.
        int barWidth = Game.width / 100 * 100 + 4;
        int barHeight = 15;
        int barY = Game.height - 2 * barHeight - 10;
        int barX = Game.width - barWidth >> 1;
        int borderColor = 4276545;
        int fillColor = 1907997;
        graphics.setColor(borderColor);
        Draw.fillRoundRect(graphics, barX, barY, barWidth, barHeight, barHeight, barHeight);
        graphics.setColor(fillColor);
        Draw.fillRoundRect(graphics, barX + 1, barY + 1, barWidth - 2, barHeight - 2, barHeight - 2, barHeight - 2);
        graphics.setColor(200, 137, 100);
        // The fill grows by barWidth / 100 pixels per percent, so at 100% it is exactly barWidth -
        // 4 wide. With barWidth 204 that is 2 pixels per percent and 200 at the end.
        Draw.fillRoundRect(graphics, barX + 2, barY + 2, loadPercent * (barWidth / 100), barHeight - 4, barHeight - 4, barHeight - 4);
        // loadStep only advances here, after paintFrame has already run the phase work for the
        // current step. So step 0 and step 1 of phase 2 each run their setup in exactly one frame.
        // Reaching 100% switches to state 9 before onLoaded runs.
        if (loadPercent < 100) {
            Game.loadStep++;
        } else {
            Game.screenState = 9;
            onLoaded();
        }
    }

    /** Runs one frame: loading steps while loading, else update and paint. */
    public void paintFrame(Graphics graphics) {
        Game.timer.update();
        // frameTime is set before update and painting so both use this frame's elapsed time.
        Assets.frameTime = Game.timer.getElapsed();
        // State 1 is loading. State 2 repaints the scene without update and lays the overlay over
        // it. Every other state prepares, updates and then paints.
        if (Game.screenState != 1) {
            if (Game.screenState != 2) {
                prepareScene(graphics);
                update();
                paintScreen(graphics);
            } else {
                paintScreen(graphics);
                overlay.paint(graphics, overlayMode);
            }
        } else {
            if (Game.loadPhase == 1) {
                loadResources();
            } else if (Game.loadPhase == 2) {
                if (Game.loadStep == 0) {
                    prepareLevel();
                } else if (Game.loadStep == 1) {
                    if (Game.variant == 0) {
                        initStagedLevel();
                    } else {
                        initLevel();
                    }
                }
            }
            paintLoading(graphics);
        }
    }

    /** Returns a random number between min and max, both included. */
    public static int randomBetween(int min, int max) {
        // The remainder lies in -(range-1)..range-1, and Math.abs folds it into 0..range-1 before
        // min is added. For min 3 and max 7 the range is 5 and results run from 3 to 7. max must
        // not be min - 1, because the divisor would then be zero and throw ArithmeticException.
        return Math.abs(random.nextInt() % (max + 1 - min)) + min;
    }
}

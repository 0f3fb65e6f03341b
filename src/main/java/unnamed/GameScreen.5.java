package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Runs one frame of play: player, stage-specific enemy movers, falling items, enemy bullets, the
 * end-of-run tally, and the side meters.
 */
public class GameScreen extends BaseScreen {
    public GameApp game2;
    public int bulletWidth, bulletHeight;
    public Actor player;
    public int maxSpeed;
    public Sprite[] pauseFrames;
    public AnimData bulletImage;
    public Sprite[] helpFrames;
    public AnimData explosionSprite;
    public byte mode;
    public int distance;

    public Actor[] enemies;//enemies pool
    public Bonus bonus;
    public Sprite[] bgFrames;
    public AnimData bgAnimator;
    public Rect leftBound;
    public Rect rightBound;
    public static Image[] barIcons;
    public Image panelImage;
    public Image overlayImage;
    public Image lifeImage;
    public int fillCount, pressTimer, cursorMoves, rowSpacing, columnSpacing;
    public Vector bullets;
    public int comboCount2;
    public int hitCount;
    public int dropCount;
    public int spawnDelayB;
    public int spawnDelayA;
    public int bossHits;
    public int escapeCount;
    public int enemySlotCount;
    public boolean isFinished;
    public boolean bEat = true;
    public Sprite[] ballFrames;
    public SpriteAnim ball;
    public boolean bDead = true;
    public SpriteAnim alertSprite;
    public int baseScore, killBonus, rightMargin, bottomMargin2;
    public static int choiceIndex;
    public Image titleImage;
    public Image badgeImage;
    public Image arrowImage;
    public Image badgeImageThree;
    /**
     * Tally lines written by computeScores.
     */
    public int[] scores = new int[5];

    public int moveTimer;
    /**
     * Milliseconds per expiry of the sweepers' turn timer; two expiries make one turn.
     */
    public int moveInterval = 5000;

    public boolean isLocked;
    /**
     * Shots fired so far in the current burst, shared by all enemies.
     */
    public int shakeOffset;
    public int pauseCounter;
    /**
     * Milliseconds between bullets within one burst.
     */
    public int shootInterval = 100;

    public static int blinkPeriod = 20;

    /**
     * Drops references to the screen's images and frames so they can be collected. Frame arrays
     * are emptied slot by slot before the array itself. barIcons is static, so this clears it for
     * every GameScreen.
     */
    public void release2() {
        if (titleImage != null) {
            titleImage = null;
        }
        if (bulletImage != null) {
            bulletImage = null;
        }
        if (pauseFrames != null) {
            for (int i = 0; i < pauseFrames.length; i++) {
                pauseFrames[i] = null;
            }
            pauseFrames = null;
        }

        if (explosionSprite != null) {
            explosionSprite = null;
        }

        if (helpFrames != null) {
            for (int i = 0; i < helpFrames.length; i++) {
                helpFrames[i] = null;
            }
            helpFrames = null;
        }

        if (barIcons != null) {
            barIcons = null;
        }

        if (panelImage != null) {
            panelImage = null;
        }
        if (lifeImage != null) {
            lifeImage = null;
        }
        if (overlayImage != null) {
            overlayImage = null;
        }
        if (badgeImage != null) {
            badgeImage = null;
        }
        if (arrowImage != null) {
            arrowImage = null;
        }
        if (badgeImageThree != null) {
            badgeImageThree = null;
        }

        if (bgAnimator != null) {
            bgAnimator = null;
        }

        if (bgFrames != null) {
            for (int i = 0; i < bgFrames.length; i++) {
                bgFrames[i] = null;
            }
            bgFrames = null;
        }
    }

    public void init() {
        unloadScene();
        dispose();
    }

    public void update() {
        // Only state 3 advances play; in every other state this method does nothing.
        if (GameCanvas.state != 3)
            return;

        //更新player
        if (player.active) {
            if (player.state != 2) {
                updatePlayer();
            }
        }

        if (GameCanvas.playMode == 0) {
            if (GameCanvas.stage == 0) {
                if (GameScreen.this.bEat) {
                    ball.update(GameApp.frameTime);
                    ball.setX(player.rect.x - GameScreen.this.ballFrames[0].frameWidth);
                    // Shift binds looser than minus, so this is (height - frameHeight) / 2. A
                    // 40-pixel player and a 16-pixel frame give an offset of 12, centring the ball
                    // on the player.
                    ball.setY(player.rect.y + (player.rect.height - ballFrames[0].frameHeight >> 1));
                }
                if (GameScreen.this.bDead) {
                    GameScreen.this.alertSprite.update(GameApp.frameTime);
                    GameScreen.this.alertSprite.setX(player.rect.x + player.rect.width);
                    // Centred using the ball frame's height, not the alert sprite's own.
                    GameScreen.this.alertSprite.setY(player.rect.y + (player.rect.height - ballFrames[0].frameHeight >> 1));
                }
            }

            //更新敌人
            switch (GameCanvas.stage) {
                case 3:
                    moveSideEnemies();
                    break;
                case 7:
                    updateSweepers();
                    break;
                case 11:
                    updateSpreadShooters();
                    break;
                default:
                    moveEnemiesDown();
                    break;
            }
        } else {
            moveEnemiesDown();
        }

        if (isFinished) {
            spawnFallingItems();
            if (bullets != null) {
                // Walks backwards so removal keeps unvisited indices intact. Items fall with the
                // scroll speed only; collected items are made inactive and skipped.
                for (int i = bullets.size() - 1; i >= 0; i--) {
                    Effect b = (Effect) bullets.elementAt(i);
                    if (b.active) {
                        b.rect.y += player.speed;
                        //检查是否碰到player
                        if (overlaps(player.rect, b.rect)) {
                            switch (b.type) {
                                case 1:
                                    b.active = false;
                                    b.anim.setAction(1);
                                    b.anim.setFrame(0);
                                    player.shield += 2;
                                    // Shield gains 2, capped at 5, e.g. 4 becomes 5.
                                    if (player.shield > 5) {
                                        player.shield = 5;
                                    }
                                    break;
                                case 2:
                                    b.active = false;
                                    b.anim.setAction(3);
                                    b.anim.setFrame(0);
                                    player.energy += 6;
                                    // Energy gains 6, capped at 24, e.g. 20 becomes 24.
                                    if (player.energy >= 24) {
                                        player.energy = 24;
                                    }
                                    player.charged = true;
                                    break;
                                case 3:
                                    dropCount++;
                                    b.active = false;
                                    b.anim.setAction(2);
                                    b.anim.setFrame(0);
                                    // Each type-3 item adds 100 to escapeCount.
                                    escapeCount += 100;
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            if (b.rect.y >= GameCanvas.screenHeight) {
                                bullets.removeElementAt(i);
                            }
                        }
                    }
                }
            }
        }

        if (player.active) {
            // applyHits runs only for a player in state 0 and outside mode 3.
            if (player.state == 0 && mode != 3) {
                applyHits();
            } else {
                if (player.state == 2) {
                    //播放死亡动画
                    player.deathAnim.update(GameApp.frameTime);
                    player.deathAnim.getFrame();

                    // The last frame with zero elapsed time holds only on the tick that frame
                    // starts, so this block runs once per death rather than every tick the last
                    // frame is shown.
                    if (player.deathAnim.getFrame() == player.deathAnim.getFrameCount() - 1
                            && player.deathAnim.getElapsed() == 0) {
                        GameCanvas.state = 11;
                        layoutMessage();
                        game2.playSound((byte) 2);
                        computeScores();
                        // computeScores reads player.hp and player.shield, so it must run before
                        // reset.
                        player.reset();
                    }
                }
            }
        }

        // Scrolls by player.speed, which is 0 while hurt or dying, so the field stands still then.
        scrollObjects(player.speed);
        scrollPlayfield(player.speed);

        if (mode != 3) {
            if (mode == 0) {
                if (bonus.active) {
                    if (bonus.rect.y >= GameCanvas.screenHeight) {
                        bonus.reset();
                    }
                }
            } else {
                onReset();
            }
        }

        if (GameCanvas.playMode == 0) {
            updateBars();
            checkLevelComplete();
        } else {
            switch (GameCanvas.phase) {
                case 0:
                    // 80 * 100 = 8000 distance units.
                    if (distance > 80 * 100) {
                        GameCanvas.phase = 1;
                        enemySlotCount = 3;

                        if (GameCanvas.difficulty == 0) {
                            maxSpeed = 9;
                        } else {
                            maxSpeed = 7;
                        }

                        isFinished = true;
                        spawnDelayA = 14 * 100;
                        spawnDelayB = 11 * 100;
                        // Counters start at the whole intervals already covered, e.g. distance
                        // 8001 gives 8001 / 1400 = 5 and 8001 / 1100 = 7.
                        hitCount = distance / spawnDelayA;
                        comboCount2 = distance / spawnDelayB;
                    }
                    break;
                case 1:
                    if (distance > 240 * 100) {
                        GameCanvas.phase = 2;
                        enemySlotCount = 4;
                        if (GameCanvas.difficulty == 0) {
                            maxSpeed = 10;
                        } else {
                            maxSpeed = 9;
                        }
                        isFinished = true;
                        spawnDelayA = 1100;
                        spawnDelayB = 900;
                        // e.g. 24001 / 1100 = 21 and 24001 / 900 = 26. Phase 2 has no further
                        // step.
                        hitCount = distance / spawnDelayA;
                        comboCount2 = distance / spawnDelayB;
                    }
                    break;

                default:
                    break;
            }
        }
    }


    //计算结算分数
    public void computeScores() {
        // Fills the tally shown after death. bossHits counts enemy bullets that hit the player, so
        // killBonus = 5000 - 50 * bossHits. For example, 12 hits give 4400, and it goes below zero
        // after 100 hits. choiceIndex is the static grand total.
        if (GameCanvas.playMode == 0) {
            baseScore = GameCanvas.score;
            switch (GameCanvas.stage) {
                case 3:
                    killBonus = 5000 - 50 * bossHits;
                    // Stage 3 example: hp 3 and shield 2 give 5 * 100 + 800 = 1300.
                    rightMargin = (player.hp + player.shield) * 100
                            + 800;
                    bottomMargin2 = 0;
                    choiceIndex = baseScore + killBonus + rightMargin + bottomMargin2;
                    break;
                case 7:
                    killBonus = 5000 - 50 * bossHits;
                    rightMargin = (player.hp + player.shield) * 100
                            + 1200;
                    bottomMargin2 = 0;
                    choiceIndex = baseScore + killBonus + rightMargin + bottomMargin2;
                    break;
                case 11:
                    killBonus = 5000 - 50 * bossHits;
                    rightMargin = (player.hp + player.shield) * 100
                            + 1000;
                    bottomMargin2 = 0;
                    choiceIndex = baseScore + killBonus + rightMargin + bottomMargin2;
                    break;
                default:
                    killBonus = 5000 - 50 * bossHits;
                    // Weights: columnSpacing 400; fillCount, rowSpacing and pressTimer 100 each;
                    // cursorMoves 150.
                    rightMargin = columnSpacing * 400 + fillCount
                            * 100 + rowSpacing * 100
                            + pressTimer * 100 + cursorMoves * 150;
                    bottomMargin2 = 0;
                    choiceIndex = baseScore + killBonus + rightMargin + bottomMargin2;
                    break;
            }
            // playMode 0 fills slots 0 to 3 (base, kill, bonus, total). The other branch fills 0
            // to 2 with no base score, and slot 4 is never written here.
            scores[0] = baseScore;
            scores[1] = killBonus;
            scores[2] = rightMargin;
            scores[3] = choiceIndex;
        } else {
            killBonus = 5000 - 50 * bossHits;
            rightMargin = columnSpacing * 400 + fillCount
                    * 100 + rowSpacing * 100
                    + pressTimer * 100 + cursorMoves * 150;
            bottomMargin2 = 0;
            choiceIndex = killBonus + rightMargin + bottomMargin2;
            scores[0] = killBonus;
            scores[1] = rightMargin;
            scores[2] = choiceIndex;
        }
    }

    //检测碰撞
    public boolean overlaps(Rect rect, Rect otherRect) {
        // The vertical test is asymmetric: the first rect's bottom just touching the second's top
        // counts as a hit. Touching on x, or on the other vertical edge, does not. Callers pass
        // the player first for falling items and the bullet first for enemy shots, so swapping
        // arguments changes which contact counts.
        if (rect.x + rect.width > otherRect.x
                && rect.x < otherRect.x + otherRect.width
                && rect.y + rect.height >= otherRect.y
                && rect.y < otherRect.y + otherRect.height) {
            return true; //碰撞
        } else {
            return false; //不碰撞
        }

    }

    //绘制状态条
    public void drawPlayerMeter(Graphics g, Actor obj) {
        // The meter sits just left of obj.rect: a border, a back inset 1 pixel, and a fill inset 2
        // pixels.
        g.setColor(CollisionTuning.meterBorderColor);
        Draw.fillRect(g, obj.rect.x
                - CollisionTuning.playerMeterWidth,
                obj.rect.y,
                CollisionTuning.playerMeterWidth,
                CollisionTuning.playerMeterHeight);
        g.setColor(CollisionTuning.meterBackColor);
        Draw.fillRect(g, obj.rect.x
                        - CollisionTuning.playerMeterWidth + 1,
                obj.rect.y + 1,
                CollisionTuning.playerMeterWidth - 2,
                CollisionTuning.playerMeterHeight - 2);

        /* 内容 */
        g.setColor(CollisionTuning.meterFillColor);
        // The fill is anchored at the bottom and grows upward: top = y + 2 + (range - hp * unit),
        // height = hp * unit. Range 20, unit 4 and hp 3 give a top of y + 10 and a height of 12.
        // hp 0 gives zero height, and hp * unit above range pushes the fill above the frame.
        Draw.fillRect(g, obj.rect.x
                        - CollisionTuning.playerMeterWidth + 2,
                obj.rect.y + 2
                        + (CollisionTuning.playerMeterRange - obj.hp * CollisionTuning.playerMeterUnit),
                CollisionTuning.playerMeterWidth - 4,
                CollisionTuning.playerMeterRange
                        - (CollisionTuning.playerMeterRange - obj.hp * CollisionTuning.playerMeterUnit));

        /* 鳍 */
        Draw.fillRect(g, obj.rect.x
                        - CollisionTuning.playerMeterWidth + 2,
                obj.rect.y + 4
                        + CollisionTuning.playerMeterRange,
                3, 1);
        // With the 3x1 bar above, this forms a small plus centred at (x - width + 3, y + range +
        // 4), below the fill area, drawn in the fill colour.
        Draw.fillRect(g, obj.rect.x
                        - CollisionTuning.playerMeterWidth + 3,
                obj.rect.y + 3
                        + CollisionTuning.playerMeterRange,
                1, 3);
    }

    /**
     * Same layout as drawPlayerMeter, using the left-meter sizes.
     */
    public void drawLeftMeter(Graphics g, Actor obj) {
        g.setColor(CollisionTuning.meterBorderColor);
        Draw.fillRect(g, obj.rect.x
                        - CollisionTuning.leftMeterWidth,
                obj.rect.y,
                CollisionTuning.leftMeterWidth,
                CollisionTuning.leftMeterHeight);
        g.setColor(CollisionTuning.meterBackColor);
        Draw.fillRect(g, obj.rect.x
                        - CollisionTuning.leftMeterWidth + 1,
                obj.rect.y + 1,
                CollisionTuning.leftMeterWidth - 2,
                CollisionTuning.leftMeterHeight - 2);

        /* 内容 */
        g.setColor(CollisionTuning.meterFillColor);
        Draw.fillRect(g, obj.rect.x
                        - CollisionTuning.leftMeterWidth + 2,
                obj.rect.y + 2
                        + (CollisionTuning.leftMeterRange - obj.hp * CollisionTuning.leftMeterUnit),
                CollisionTuning.leftMeterWidth - 4,
                CollisionTuning.leftMeterRange
                        - (CollisionTuning.leftMeterRange - obj.hp * CollisionTuning.leftMeterUnit));

        /* 鳍 */
        Draw.fillRect(g, obj.rect.x
                        - CollisionTuning.leftMeterWidth + 2,
                obj.rect.y + 4
                        + CollisionTuning.leftMeterRange,
                3, 1);
        Draw.fillRect(g, obj.rect.x
                        - CollisionTuning.leftMeterWidth + 3,
                obj.rect.y + 3
                        + CollisionTuning.leftMeterRange,
                1, 3);
    }

    /**
     * Same layout again, shifted by rightMeterOffsetX and rightMeterOffsetY.
     */
    public void drawRightMeter(Graphics g, Actor obj) {
        g.setColor(CollisionTuning.meterBorderColor);
        Draw.fillRect(g, CollisionTuning.rightMeterOffsetX
                        + obj.rect.x
                        - CollisionTuning.rightMeterWidth,
                CollisionTuning.rightMeterOffsetY
                        + obj.rect.y,
                CollisionTuning.rightMeterWidth,
                CollisionTuning.rightMeterHeight);
        g.setColor(CollisionTuning.meterBackColor);
        Draw.fillRect(g, CollisionTuning.rightMeterOffsetX
                        + obj.rect.x
                        - CollisionTuning.rightMeterWidth + 1,
                CollisionTuning.rightMeterOffsetY
                        + obj.rect.y + 1,
                CollisionTuning.rightMeterWidth - 2,
                CollisionTuning.rightMeterHeight - 2);

        /* 内容 */
        g.setColor(CollisionTuning.meterFillColor);
        Draw.fillRect(g, CollisionTuning.rightMeterOffsetX
                        + obj.rect.x
                        - CollisionTuning.rightMeterWidth + 2,
                CollisionTuning.rightMeterOffsetY
                        + obj.rect.y + 2
                        + (CollisionTuning.rightMeterRange - obj.hp * CollisionTuning.rightMeterUnit),
                CollisionTuning.rightMeterWidth - 4,
                CollisionTuning.rightMeterRange
                        - (CollisionTuning.rightMeterRange - obj.hp * CollisionTuning.rightMeterUnit));

        /* 鳍 */
        Draw.fillRect(g, CollisionTuning.rightMeterOffsetX
                        + obj.rect.x
                        - CollisionTuning.rightMeterWidth + 2,
                CollisionTuning.rightMeterOffsetY
                        + obj.rect.y + 4
                        + CollisionTuning.rightMeterRange, 3, 1);
        Draw.fillRect(g, CollisionTuning.rightMeterOffsetX
                        + obj.rect.x
                        - CollisionTuning.rightMeterWidth + 3,
                CollisionTuning.rightMeterOffsetY
                        + obj.rect.y + 3
                        + CollisionTuning.rightMeterRange, 1, 3);
    }

    //更新摇摆敌人
    public void updateSweepers() {
        for (int i = enemies.length - 1; i >= 0; i--) {
            if (enemies[i].active) {
                if (enemies[i].state != 2) {
                    if (enemies[i].canMove) {
                        // moveTimer and isLocked belong to the screen, not to each enemy. The
                        // timer gains one frameTime per moving enemy per frame, so two movers make
                        // it run twice as fast. The first expiry only sets isLocked; the second
                        // flips direction, and only for the enemy being processed at that moment.
                        // With one mover and 5000 ms, it turns every 10 seconds.
                        moveTimer += GameApp.frameTime;
                        if (moveTimer >= moveInterval) {
                            moveTimer = 0;
                            if (isLocked) {
                                isLocked = false;
                                //change direction
                                if (enemies[i].direction == 2) {
                                    enemies[i].direction = 1;
                                } else {
                                    enemies[i].direction = 2;
                                }
                            } else {
                                isLocked = true;
                            }
                        }

                        //update x value
                        if (enemies[i].direction == 1) {
                            enemies[i].rect.x -= enemies[i].xSpeed;
                            if (enemies[i].rect.x < leftBound.x
                                    + leftBound.width) {
                                enemies[i].rect.x = leftBound.x
                                        + leftBound.width;
                                enemies[i].direction = 2;
                            }
                        } else if (enemies[i].direction == 2) {
                            enemies[i].rect.x += enemies[i].xSpeed;
                            if (enemies[i].rect.x + enemies[i].rect.width >= rightBound.x) {
                                enemies[i].rect.x = rightBound.x - enemies[i].rect.width;
                                enemies[i].direction = 1;
                            }
                        }

                        //update front fan sprite
                        enemies[i].frontAnim.update(GameApp.frameTime);
                        enemies[i].frontAnim.setX(enemies[i].rect.x);
                        enemies[i].frontAnim.setY(enemies[i].rect.y);
                        if (enemies[i].frontAnim.getAction() == 1
                                || enemies[i].frontAnim.getAction() == 2) {
                            // A firing pose (action 1 or 2) returns to idle action 0 on the tick
                            // its last frame starts.
                            if (enemies[i].frontAnim.getFrame() == enemies[i].frontAnim
                                    .getFrameCount() - 1
                                    && enemies[i].frontAnim.getElapsed() == 0) {
                                enemies[i].frontAnim.setAction(0);
                                enemies[i].frontAnim.setFrame(0);
                                enemies[i].frontAnim.setElapsed(0);
                            }
                        }

                        //shooting logic
                        if (enemies[i].state == 0) {
                            enemies[i].shootTimer += GameApp.frameTime;
                            if (enemies[i].shootTimer >= 1500) {
                                // shakeOffset counts bullets in the current burst and is shared by
                                // all enemies. At the start of a burst, pauseCounter is preset to
                                // shootInterval so the first bullet leaves on this same tick. The
                                // rest follow one per shootInterval until three are out.
                                if (shakeOffset == 0) {
                                    if (enemies[i].direction == 1) {
                                        enemies[i].frontAnim.setAction(2);
                                    } else if (enemies[i].direction == 2) {
                                        enemies[i].frontAnim.setAction(1);
                                    }
                                    pauseCounter = shootInterval;
                                    enemies[i].frontAnim.setFrame(0);
                                    enemies[i].frontAnim.setElapsed(0);
                                }
                                if (shakeOffset < 3) {
                                    pauseCounter += GameApp.frameTime;
                                    if (pauseCounter >= shootInterval) {
                                        pauseCounter = 0;
                                        Bullet bs = new Bullet();
                                        bs.rect.width = bulletWidth;
                                        bs.rect.height = bulletHeight;
                                        // Moving left, the muzzles fire in the order 3, 2, 1;
                                        // moving right, 1, 2, 3.
                                        if (enemies[i].direction == 1) {
                                            if (shakeOffset == 0) {
                                                bs.rect.x = enemies[i].rect.x + CollisionTuning.sweepMuzzle3X;
                                                bs.rect.y = enemies[i].rect.y + CollisionTuning.sweepMuzzle3Y;
                                            } else if (shakeOffset == 1) {
                                                bs.rect.x = enemies[i].rect.x + CollisionTuning.sweepMuzzle2X;
                                                bs.rect.y = enemies[i].rect.y + CollisionTuning.sweepMuzzle2Y;
                                            } else if (shakeOffset == 2) {
                                                bs.rect.x = enemies[i].rect.x + CollisionTuning.sweepMuzzle1X;
                                                bs.rect.y = enemies[i].rect.y + CollisionTuning.sweepMuzzle1Y;
                                            }
                                        } else if (enemies[i].direction == 2) {
                                            if (shakeOffset == 0) {
                                                bs.rect.x = enemies[i].rect.x + CollisionTuning.sweepMuzzle1X;
                                                bs.rect.y = enemies[i].rect.y + CollisionTuning.sweepMuzzle1Y;
                                            } else if (shakeOffset == 1) {
                                                bs.rect.x = enemies[i].rect.x + CollisionTuning.sweepMuzzle2X;
                                                bs.rect.y = enemies[i].rect.y + CollisionTuning.sweepMuzzle2Y;
                                            } else if (shakeOffset == 2) {
                                                bs.rect.x = enemies[i].rect.x + CollisionTuning.sweepMuzzle3X;
                                                bs.rect.y = enemies[i].rect.y + CollisionTuning.sweepMuzzle3Y;
                                            }
                                        }
                                        bs.speed = 8;
                                        shakeOffset++;
                                        enemies[i].shots.addElement(bs);
                                    }
                                } else {
                                    enemies[i].shootTimer = 0;
                                    shakeOffset = 0;
                                }
                            }
                        }
                    }
                } else if (enemies[i].state == 2) {//死亡状态
                    //enemy explode
                    enemies[i].deathAnim.update(GameApp.frameTime);
                    enemies[i].deathAnim.setY(enemies[i].rect.y);

                    //update front fan
                    enemies[i].frontAnim.update(GameApp.frameTime);
                    enemies[i].frontAnim.setX(enemies[i].rect.x);
                    enemies[i].frontAnim.setY(enemies[i].rect.y);

                    // A dead enemy keeps its pool slot until every bullet it fired is gone and its
                    // explosion has reached its last frame. Its bullets keep moving and hitting,
                    // because the bullet loop below runs whatever the enemy's state.
                    if (enemies[i].shots.size() <= 0) {//子弹全部消失且爆炸动画播放完毕后重置
                        if (enemies[i].deathAnim.getFrame() == enemies[i].deathAnim.getFrameCount() - 1 && enemies[i].deathAnim.getElapsed() == 0) {
                            enemies[i].reset();
                            // Moves the explosion off screen before the slot is reused.
                            enemies[i].deathAnim.setX(-100);
                            enemies[i].deathAnim.setY(-GameCanvas.screenHeight);
                        }
                    }
                }

                //受伤状态计时
                if (enemies[i].state == 1) {
                    enemies[i].hurtTimer += GameApp.frameTime;
                    if (enemies[i].hurtTimer >= 500) {
                        enemies[i].hurtTimer = 0;
                        enemies[i].state = 0;
                    }
                }

				//更新子弹
                if (enemies[i].shots.size() > 0) {
                    // Walks backwards so removeElementAt(j) never shifts an unvisited bullet into
                    // an index already passed.
                    for (int j = enemies[i].shots.size() - 1; j >= 0; j--) {
                        Bullet bs = (Bullet) enemies[i].shots.elementAt(j);
                        // Bullets fall at their own speed plus the scroll speed, e.g. 8 + 6 = 14
                        // pixels per frame. They are dropped only once below the screen.
                        bs.rect.y += (bs.speed + player.speed);
                        if (bs.rect.y > GameCanvas.screenHeight) {
                            enemies[i].shots.removeElementAt(j);
                        } else {
                            if (player.active) {
                                // Hits count only while the player is in state 0; during hurt or
                                // death, bullets pass through.
                                if (player.state == 0) {
                                    //碰撞？
                                    if (overlaps(bs.rect, player.rect)) {
                                        bossHits++;
                                        //1.移除子弹
                                        enemies[i].shots.removeElementAt(j);
                                        //2.扣除player维修值
                                        //如果有攻击力buff，攻击力下降而不维修
                                        if (player.shield > 0) {
                                            player.shield--;
                                        } else {
                                            player.hp--;
                                        }
                                        //3.判断player是否被击毁：是则设置死亡状态，否则设置受伤状态
                                        if (player.hp <= 0) {
                                            player.state = 2;
                                            player.xSpeed = 0;
                                            player.speed = 0;
                                            Object deadSprite = null;
                                            if (player.deathAnim
                                                    .getData() == null) {
                                                player.deathAnim
                                                        .setData(bulletImage);
                                            }
                                            deadSprite = null;
                                            player.deathAnim.setAction(0);
                                            player.deathAnim.setFrame(0);
                                            player.deathAnim
                                                    .setX(player.rect.x);
                                            player.deathAnim.setY(player.rect.y);
                                            player.deathAnim.setElapsed(0);
                                        } else {
                                            // A non-lethal hit sets hurt and halts scrolling.
                                            // update keeps calling updatePlayer in this state,
                                            // only skipping it in state 2.
                                            player.state = 1;
                                            player.speed = 0;
                                        }
                                    }
                                }
                            }
                        }
                    }

                }
            }
        }
    }

    //更新散射敌人
    public void updateSpreadShooters() {
        for (int i = enemies.length - 1; i >= 0; i--) {
            if (enemies[i].active) {
                if (enemies[i].state != 2) {
                    if (enemies[i].canMove) {
                        moveTimer += GameApp.frameTime;
                        // Same shared timer and two-expiry turn as updateSweepers, timed by
                        // spreadTurnInterval.
                        if (moveTimer >= CollisionTuning.spreadTurnInterval) {
                            moveTimer = 0;
                            if (isLocked) {
                                isLocked = false;
                                //change direction
                                if (enemies[i].direction == 2) {
                                    enemies[i].direction = 1;
                                } else {
                                    enemies[i].direction = 2;
                                }
                            } else {
                                isLocked = true;
                            }
                        }

                        //update x value
                        if (enemies[i].direction == 1) {
                            enemies[i].rect.x -= enemies[i].xSpeed;
                            // Spread shooters may travel up to 30 pixels past either screen edge
                            // before bouncing back.
                            if (enemies[i].rect.x < -30) {
                                enemies[i].rect.x = -30;
                                enemies[i].direction = 2;
                            }
                        } else if (enemies[i].direction == 2) {
                            enemies[i].rect.x += enemies[i].xSpeed;
                            if (enemies[i].rect.x + enemies[i].rect.width >= GameCanvas.screenWidth
                                    + 30) {
                                enemies[i].rect.x = GameCanvas.screenWidth + 30
                                        - enemies[i].rect.width;
                                enemies[i].direction = 1;
                            }
                        }

                        //update front fan sprite
                        enemies[i].frontAnim.update(GameApp.frameTime);
                        enemies[i].frontAnim.setX(enemies[i].rect.x);
                        enemies[i].frontAnim.setY(enemies[i].rect.y);
                        if (enemies[i].frontAnim.getAction() == 1
                                || enemies[i].frontAnim.getAction() == 2) {
                            if (enemies[i].frontAnim.getFrame() == enemies[i].frontAnim
                                    .getFrameCount() - 1
                                    && enemies[i].frontAnim.getElapsed() == 0) {
                                enemies[i].frontAnim.setAction(0);
                                enemies[i].frontAnim.setFrame(0);
                                enemies[i].frontAnim.setElapsed(0);
                            }
                        }

                        //shooting logic
                        if (enemies[i].state == 0) {
                            enemies[i].shootTimer += GameApp.frameTime;
                            if (enemies[i].shootTimer >= 1500) {
                                if (shakeOffset == 0) {
                                    enemies[i].frontAnim.setAction(1);
                                    pauseCounter = shootInterval;
                                    enemies[i].frontAnim.setFrame(0);
                                    enemies[i].frontAnim.setElapsed(0);
                                }
                                // Two volleys per burst, each a pair of bullets from the left and
                                // right muzzles. Both shakeOffset branches use the same muzzles.
                                if (shakeOffset < 2) {
                                    pauseCounter += GameApp.frameTime;
                                    if (pauseCounter >= shootInterval) {
                                        pauseCounter = 0;
                                        Bullet bs = new Bullet();
                                        Bullet bs1 = new Bullet();
                                        bs.rect.width = bulletWidth;
                                        bs.rect.height = bulletHeight;
                                        bs1.rect.width = bulletWidth;
                                        bs1.rect.height = bulletHeight;
                                        if (shakeOffset == 0) {
                                            bs.rect.x = enemies[i].rect.x + CollisionTuning.spreadMuzzleLeftX;
                                            bs.rect.y = enemies[i].rect.y + CollisionTuning.spreadMuzzleLeftY;

                                            bs1.rect.x = enemies[i].rect.x + CollisionTuning.spreadMuzzleRightX;
                                            bs1.rect.y = enemies[i].rect.y + CollisionTuning.spreadMuzzleRightY;
                                        } else if (shakeOffset == 1) {
                                            bs.rect.x = enemies[i].rect.x + CollisionTuning.spreadMuzzleLeftX;
                                            bs.rect.y = enemies[i].rect.y + CollisionTuning.spreadMuzzleLeftY;

                                            bs1.rect.x = enemies[i].rect.x + CollisionTuning.spreadMuzzleRightX;
                                            bs1.rect.y = enemies[i].rect.y + CollisionTuning.spreadMuzzleRightY;
                                        }
                                        bs.speed = 8;
                                        bs1.speed = 8;
                                        shakeOffset++;
                                        enemies[i].shots.addElement(bs);
                                        enemies[i].shots.addElement(bs1);
                                    }
                                } else {
                                    enemies[i].shootTimer = 0;
                                    shakeOffset = 0;
                                }
                            }
                        }
                    }
                } else if (enemies[i].state == 2) {//死亡状态
                    //enemy explode
                    enemies[i].deathAnim.update(GameApp.frameTime);
                    enemies[i].deathAnim.setY(enemies[i].rect.y);

                    //update front fan
                    enemies[i].frontAnim.update(GameApp.frameTime);
                    enemies[i].frontAnim.setX(enemies[i].rect.x);
                    enemies[i].frontAnim.setY(enemies[i].rect.y);

                    if (enemies[i].shots.size() <= 0) {//子弹全部消失且爆炸动画播放完毕后重置
                        if (enemies[i].deathAnim.getFrame() == enemies[i].deathAnim.getFrameCount() - 1 && enemies[i].deathAnim.getElapsed() == 0) {
                            enemies[i].reset();
                            enemies[i].deathAnim.setX(-100);
                            enemies[i].deathAnim.setY(-GameCanvas.screenHeight);
                        }
                    }
                }

                //受伤状态计时
                if (enemies[i].state == 1) {
                    enemies[i].hurtTimer += GameApp.frameTime;
                    if (enemies[i].hurtTimer >= 500) {
                        enemies[i].hurtTimer = 0;
                        enemies[i].state = 0;
                    }
                }

				//更新子弹
                if (enemies[i].shots.size() > 0) {
                    for (int j = enemies[i].shots.size() - 1; j >= 0; j--) {
                        Bullet bs = (Bullet) enemies[i].shots.elementAt(j);
                        // Both bullets of a pair get the same step each frame, so they keep the
                        // spacing they had at the muzzles. The third line adds a vertical step
                        // that does not depend on scroll speed.
                        bs.rect.x += FixedMath
                                .toInt((bs.speed + player.speed)
                                        * FixedMath.cos(FixedMath.toAngle(260)));
                        bs.rect.y -= FixedMath
                                .toInt((bs.speed + player.speed)
                                        * FixedMath.sin(FixedMath.toAngle(260)));
                        bs.rect.y -= FixedMath
                                .toInt(8 * FixedMath.sin(FixedMath.toAngle(20)));
                        // Only the bottom edge removes bullets. One drifting off the side stays in
                        // the list until it passes the bottom, and a dead enemy cannot be reset
                        // until then.
                        if (bs.rect.y > GameCanvas.screenHeight) {
                            enemies[i].shots.removeElementAt(j);
                        } else {
                            if (player.active) {
                                if (player.state == 0) {
                                    //碰撞？
                                    if (overlaps(bs.rect, player.rect)) {
                                        bossHits++;
                                        //1.移除子弹
                                        enemies[i].shots.removeElementAt(j);
                                        //2.扣除player维修值
                                        //如果有攻击力buff，攻击力下降而不维修
                                        if (player.shield > 0) {
                                            // Damage here is the enemy's shield value, and
                                            // whatever exceeds the player's shield comes off hp.
                                            // Example: shield 1 against 3 leaves shield at -2 and
                                            // takes 2 hp. The shield stays negative, so later hits
                                            // go to the hp-- branch.
                                            player.shield -= enemies[i].shield;
                                            if (player.shield < 0) {
                                                player.hp += player.shield;
                                            }
                                        } else {
                                            player.hp--;
                                        }
                                        //3.判断player是否被击毁：是则设置死亡状态，否则设置受伤状态
                                        if (player.hp <= 0) {
                                            player.state = 2;
                                            player.xSpeed = 0;
                                            player.speed = 0;
                                            Object deadSprite = null;
                                            if (player.deathAnim
                                                    .getData() == null) {
                                                player.deathAnim
                                                        .setData(bulletImage);
                                            }
                                            deadSprite = null;
                                            player.deathAnim.setAction(0);
                                            player.deathAnim.setFrame(0);
                                            player.deathAnim
                                                    .setX(player.rect.x);
                                            player.deathAnim.setY(player.rect.y);
                                            player.deathAnim.setElapsed(0);
                                        } else {
                                            player.state = 1;
                                            player.speed = 0;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

package unnamed;
import java.util.Vector;

/**
 * The in-game screen. It holds the player, the enemies array and the pickups kept in bullets, and
 * runs per-frame movement, firing, hits and level completion. Timers accumulate GameApp.frameTime,
 * and the thresholds below are in those units.
 */
public class GameScreen extends BaseScreen
{
    public GameApp game2;
    public Vector bullets;
    public int bulletWidth;
    public int bulletHeight;
    public Actor player;
    public int hitCount;
    public int maxSpeed;
    /**
     * Static, so input state is shared by every GameScreen instance.
     */
    public static boolean leftHeld;
    public static boolean rightHeld;
    public static boolean autoFire;
    public Bag effectPlayer;
    public Animator bulletImage;
    public Animator bgAnimator;
    public byte mode;
    public int distance;
    
    public Actor[] enemies;
    public Sprite[] bgFrames;
    public Rect leftBound;
    public Rect rightBound;
    public int comboCount2;
    public int dropCount;
    public int spawnDelayB;
    public int spawnDelayA;
    public int missCount;

    public int bossHits;
    public int chainCount;
    // Set after a shot; cleared again once extraCounter1 reaches 200
    public boolean fireCooldownActive;
    public boolean isAnimating;
    public int extraCounter1;
    public int extraCounter2;

    /**
     * Moves the two side enemies. enemies[0] bounces between the left bound and the screen centre;
     * every other index bounces between the centre and the right bound. Engaged enemies move,
     * animate and fire every 1500 of frame time. Dying enemies wait for their shots to clear
     * before being reset. All shots are advanced and tested against the player.
     */
    public void moveSideEnemies()
    {
        // Compares the player's centre x with the screen centre. Only the enemy on the player's
        // side is engaged, and only while it shows animation 8; the other one is released. Both
        // branches index enemies[0] and enemies[1], so this needs at least two enemies.
        if (player.bounds.x + (player.bounds.width >> 1) < (Display.screenWidth >> 1))
        {
            if (enemies[0].alive && enemies[0].animation.getAnimation() == 8)
            {
                enemies[0].engaged = true;
            }

            if (enemies[1].alive && enemies[1].animation.getAnimation() == 8)
            {
                enemies[1].engaged = false;
            }
        } else
        {
            if (enemies[1].alive && enemies[1].animation.getAnimation() == 8)
            {
                enemies[1].engaged = true;
            }

            if (enemies[0].alive && enemies[0].animation.getAnimation() == 8)
            {
                enemies[0].engaged = false;
            }
        }

        int i = enemies.length - 1;

        for (; i >= 0; i--)
        {
            if (enemies[i].alive)
            {
                if (enemies[i].state != 2 && enemies[i].engaged)
                {
                    if (i == 0)
                    {
                        if (enemies[i].direction == 1)
                        {
                            enemies[i].bounds.x -= enemies[i].speedX;

                            if (enemies[i].bounds.x < leftBound.x + leftBound.width)
                            {
                                enemies[i].bounds.x = leftBound.x + leftBound.width;
                                enemies[i].direction = 2;
                            }
                        } else
                        {
                            enemies[i].bounds.x += enemies[i].speedX;

                            // Enemy 0 never crosses the screen centre; its right edge is held at
                            // screenWidth / 2.
                            if (enemies[i].bounds.x + enemies[i].bounds.width >= (Display.screenWidth >> 1))
                            {
                                enemies[i].bounds.x = (Display.screenWidth >> 1) - enemies[i].bounds.width;
                                enemies[i].direction = 1;
                            }
                        }
                    } else
                    {
                        if (enemies[i].direction == 1)
                        {
                            enemies[i].bounds.x -= enemies[i].speedX;

                            // Enemies after index 0 never move left of the screen centre.
                            if (enemies[i].bounds.x < (Display.screenWidth >> 1))
                            {
                                enemies[i].bounds.x = Display.screenWidth >> 1;
                                enemies[i].direction = 2;
                            }
                        } else
                        {
                            enemies[i].bounds.x += enemies[i].speedX;

                            if (enemies[i].bounds.x + enemies[i].bounds.width > rightBound.x)
                            {
                                enemies[i].bounds.x = rightBound.x - enemies[i].bounds.width;
                                enemies[i].direction = 1;
                            }
                        }
                    }

                    enemies[i].animation.update(GameApp.frameTime);
                    enemies[i].animation.setX(enemies[i].bounds.x);
                    enemies[i].animation.setY(enemies[i].bounds.y);

                    // Animation 10 is the firing animation set below. Once its last frame begins
                    // (frame time 0), the enemy goes back to the animation numbered by its kind.
                    if (enemies[i].animation.getAnimation() == 10 && enemies[i].animation.getFrame() == enemies[i].animation.getFrameCount() - 1 && enemies[i].animation.getFrameTime() == 0)
                    {
                        enemies[i].animation.setAnimation(enemies[i].kind);
                        enemies[i].animation.setFrame(0);
                        enemies[i].animation.setFrameTime(0);
                    }

                    if (enemies[i].state == 0)
                    {
                        enemies[i].fireTimer += GameApp.frameTime;

                        // Gives one shot per 1500 of accumulated frame time. The timer is reset to
                        // 0 rather than reduced by 1500, so any overshoot is dropped and the real
                        // interval runs slightly longer.
                        if (enemies[i].fireTimer >= 1500)
                        {
                            enemies[i].fireTimer = 0;
                            enemies[i].animation.setAnimation(10);
                            enemies[i].animation.setFrame(0);
                            enemies[i].animation.setFrameTime(0);

                            Bullet temp = new Bullet();
                            temp.bounds.width = bulletWidth;
                            temp.bounds.height = bulletHeight;
                            temp.bounds.x = enemies[i].bounds.x + 2;
                            temp.bounds.y = enemies[i].bounds.y + enemies[i].bounds.height - bulletHeight;
                            temp.speed = 6;
                            enemies[i].shots.addElement(temp);
                        }
                    }
                } else if (enemies[i].state == 2)
                {
                    enemies[i].deathAnimation.update(GameApp.frameTime);
                    enemies[i].deathAnimation.setY(enemies[i].bounds.y);

                    enemies[i].animation.update(GameApp.frameTime);
                    enemies[i].animation.setX(enemies[i].bounds.x);
                    enemies[i].animation.setY(enemies[i].bounds.y);

                    // Recycling waits until every shot this enemy fired has left the screen or
                    // hit, and until the death animation is on its last frame at frame time 0, so
                    // those shots keep moving meanwhile. Parking at (-100, -screenHeight) keeps
                    // the death animation off screen.
                    if (enemies[i].shots.size() <= 0 && enemies[i].deathAnimation.getFrame() == enemies[i].deathAnimation.getFrameCount() - 1 && enemies[i].deathAnimation.getFrameTime() == 0)
                    {
                        enemies[i].reset();
                        enemies[i].deathAnimation.setX(-100);
                        enemies[i].deathAnimation.setY(-Display.screenHeight);
                    }
                }

                // A state-1 enemy still moves and animates above, because only state 2 is excluded
                // there. After 200 of frame time it returns to state 0 and may fire again.
                if (enemies[i].state == 1)
                {
                    enemies[i].hitTimer += GameApp.frameTime;

                    if (enemies[i].hitTimer >= 200)
                    {
                        enemies[i].hitTimer = 0;
                        enemies[i].state = 0;
                    }
                }

                if (enemies[i].shots.size() > 0)
                {
                    // Walks the Vector backwards so that removeElementAt(j) never shifts an
                    // unvisited bullet into slot j.
                    for (int j = enemies[i].shots.size() - 1; j >= 0; j--)
                    {
                        Bullet temp = (Bullet) enemies[i].shots.elementAt(j);
                        // Shots move by their own speed plus the player's vertical speed, so they
                        // keep pace with the scrolling. y grows downward, so shots leave at the
                        // bottom edge.
                        temp.bounds.y += temp.speed + player.speedY;

                        if (temp.bounds.y > Display.screenHeight)
                        {
                            enemies[i].shots.removeElementAt(j);
                        } else if (player.alive && player.state == 0 && overlaps(temp.bounds, player.bounds))
                        {
                            // A hit only counts while the player is alive and in state 0, so the
                            // state-1 spell after a hit shields the player from further shots.
                            enemies[i].shots.removeElementAt(j);
                            bossHits++;

                            // Armor absorbs each hit before health is reduced.
                            if (player.armor > 0)
                            {
                                player.armor--;
                            } else
                            {
                                player.health--;
                            }

                            if (player.health <= 0)
                            {
                                player.state = 2;
                                player.speedX = 0;
                                player.speedY = 0;
                                
                                Object unusedA = null;

                                // bulletImage is used only when the death animation has no image
                                // of its own.
                                if (player.deathAnimation.getImage() == null)
                                {
                                    player.deathAnimation.setImage(bulletImage);
                                }

                                Object unusedB = null;
                                player.deathAnimation.setAnimation(0);
                                player.deathAnimation.setFrame(0);
                                player.deathAnimation.setX(player.bounds.x);
                                player.deathAnimation.setY(player.bounds.y);
                                player.deathAnimation.setFrameTime(0);
                            } else
                            {
                                // In this method a non-fatal hit drops vertical speed to 0;
                                // moveEnemiesDown sets it to 2 instead.
                                player.state = 1;
                                player.speedY = 0;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Moves scrolling enemies down at the player's speed and bounces them sideways between the
     * bounds. An enemy that leaves the bottom, or whose death finishes, is reset and one
     * replacement is spawned: spawnSprites in game mode 0, spawnEnemies otherwise.
     */
    public void moveEnemiesDown()
    {
        int i = enemies.length - 1;

        for (; i >= 0; i--)
        {
            if (enemies[i].alive)
            {
                if (enemies[i].state != 2)
                {
                    // Adding player.speedY makes enemies scroll with the background on top of
                    // their own descent.
                    enemies[i].bounds.y += enemies[i].speedY + player.speedY;

                    if (enemies[i].direction == 1)
                    {
                        enemies[i].bounds.x -= enemies[i].speedX;

                        if (enemies[i].bounds.x < leftBound.x + leftBound.width)
                        {
                            enemies[i].bounds.x = leftBound.x + leftBound.width;
                            enemies[i].direction = 2;
                        }
                    } else if (enemies[i].direction == 2)
                    {
                        enemies[i].bounds.x += enemies[i].speedX;

                        if (enemies[i].bounds.x + enemies[i].bounds.width > rightBound.x)
                        {
                            enemies[i].bounds.x = rightBound.x - enemies[i].bounds.width;
                            enemies[i].direction = 1;
                        }
                    }

                    enemies[i].animation.update(GameApp.frameTime);
                    enemies[i].animation.setX(enemies[i].bounds.x);
                    enemies[i].animation.setY(enemies[i].bounds.y);

                    // Passing the bottom edge frees the effect slot before reset().
                    if (enemies[i].bounds.y >= Display.screenHeight)
                    {
                        effectPlayer.release(enemies[i].slot);
                        enemies[i].reset();
                        enemies[i].animation.setX(-100);
                        enemies[i].animation.setY(-Display.screenHeight);

                        if (Display.gameMode == 0)
                        {
                            spawnSprites();
                        } else
                        {
                            spawnEnemies();
                        }
                    } else
                    {
                        // An enemy becomes engaged, and may start firing, once its bottom edge
                        // reaches y 0, that is, once any part of it is on screen.
                        if (!enemies[i].engaged && enemies[i].bounds.y + enemies[i].bounds.height >= 0)
                        {
                            enemies[i].engaged = true;
                        }

                        if (enemies[i].engaged)
                        {
                            // Only animation 8 is switched back to the kind's animation here.
                            // Animation 9, set below, is left running.
                            if (enemies[i].kind == 5 && enemies[i].animation.getAnimation() == 8 && enemies[i].animation.getFrame() == enemies[i].animation.getFrameCount() - 1 && enemies[i].animation.getFrameTime() == 0)
                            {
                                enemies[i].animation.setAnimation(enemies[i].kind);
                                enemies[i].animation.setFrame(0);
                                enemies[i].animation.setFrameTime(0);
                            }

                            if (enemies[i].canFire && enemies[i].state == 0)
                            {
                                enemies[i].fireTimer += GameApp.frameTime;

                                // Fires one shot per 700 of frame time while ammo lasts. The first
                                // expiry with ammo at 0 clears canFire, and nothing in this method
                                // sets it again.
                                if (enemies[i].fireTimer >= 700)
                                {
                                    enemies[i].fireTimer = 0;

                                    if (enemies[i].ammo > 0)
                                    {
                                        if (enemies[i].kind == 5)
                                        {
                                            if (mode == 0)
                                            {
                                                enemies[i].animation.setAnimation(9);
                                            } else
                                            {
                                                enemies[i].animation.setAnimation(8);
                                            }

                                            enemies[i].animation.setFrame(0);
                                            enemies[i].animation.setFrameTime(0);
                                        }

                                        enemies[i].ammo--;

                                        Bullet temp = new Bullet();
                                        temp.bounds.width = bulletWidth;
                                        temp.bounds.height = bulletHeight;
                                        temp.bounds.x = enemies[i].bounds.x + 7;
                                        temp.bounds.y = enemies[i].bounds.y + enemies[i].bounds.height;
                                        temp.speed = 6;
                                        enemies[i].shots.addElement(temp);
                                    } else
                                    {
                                        enemies[i].canFire = false;
                                    }
                                }
                            }
                        }

                        // Collisions are resolved only for live enemies that are not dying and are
                        // still on screen.
                        resolveCollisions(i);
                    }
                } else if (enemies[i].state == 2)
                {
                    enemies[i].bounds.y += enemies[i].speedY + player.speedY;
                    enemies[i].deathAnimation.update(GameApp.frameTime);
                    enemies[i].deathAnimation.setY(enemies[i].bounds.y);
                    enemies[i].animation.update(GameApp.frameTime);
                    enemies[i].animation.setX(enemies[i].bounds.x);
                    enemies[i].animation.setY(enemies[i].bounds.y);

                    // Kinds other than 5 are recycled as soon as the death animation ends, without
                    // waiting for their shots. Kind 5 also waits until its shot list is empty.
                    if (enemies[i].kind != 5)
                    {
                        if (enemies[i].deathAnimation.getFrame() == enemies[i].deathAnimation.getFrameCount() - 1 && enemies[i].deathAnimation.getFrameTime() == 0)
                        {
                            // spawnDropItem reads this enemy's bounds and dropType, so it must run
                            // before reset().
                            if (enemies[i].dropMode == 2)
                            {
                                spawnDropItem(i);
                            }

                            effectPlayer.release(enemies[i].slot);
                            enemies[i].reset();
                            enemies[i].deathAnimation.setX(-100);
                            enemies[i].deathAnimation.setY(-Display.screenHeight);

                            if (Display.gameMode == 0)
                            {
                                spawnSprites();
                            } else
                            {
                                spawnEnemies();
                            }
                        }
                    } else if (enemies[i].shots.size() <= 0 && enemies[i].deathAnimation.getFrame() == enemies[i].deathAnimation.getFrameCount() - 1 && enemies[i].deathAnimation.getFrameTime() == 0)
                    {
                        if (enemies[i].dropMode == 2)
                        {
                            spawnDropItem(i);
                        }

                        effectPlayer.release(enemies[i].slot);
                        enemies[i].reset();
                        enemies[i].deathAnimation.setX(-100);
                        enemies[i].deathAnimation.setY(-Display.screenHeight);

                        if (Display.gameMode == 0)
                        {
                            spawnSprites();
                        } else
                        {
                            spawnEnemies();
                        }
                    }
                }

                if (enemies[i].state == 1)
                {
                    enemies[i].hitTimer += GameApp.frameTime;

                    if (enemies[i].hitTimer >= 200)
                    {
                        enemies[i].hitTimer = 0;
                        enemies[i].state = 0;
                    }
                }

                if (enemies[i].shots != null)
                {
                    for (int j = enemies[i].shots.size() - 1; j >= 0; j--)
                    {
                        Bullet temp = (Bullet) enemies[i].shots.elementAt(j);
                        temp.bounds.y += temp.speed + player.speedY;

                        if (temp.bounds.y > Display.screenHeight)
                        {
                            enemies[i].shots.removeElementAt(j);
                        } else if (player.alive && player.state == 0 && overlaps(temp.bounds, player.bounds))
                        {
                            bossHits++;

                            enemies[i].shots.removeElementAt(j);

                            if (player.armor > 0)
                            {
                                player.armor--;
                            } else
                            {
                                player.health--;
                            }

                            if (player.health <= 0)
                            {
                                player.state = 2;
                                player.speedX = 0;
                                player.speedY = 0;

                                Object unusedA = null;

                                if (player.deathAnimation.getImage() == null)
                                {
                                    player.deathAnimation.setImage(bulletImage);
                                }

                                Object unusedB = null;
                                player.deathAnimation.setAnimation(0);
                                player.deathAnimation.setFrame(0);
                                player.deathAnimation.setX(player.bounds.x);
                                player.deathAnimation.setY(player.bounds.y);
                                player.deathAnimation.setFrameTime(0);
                            } else
                            {
                                player.state = 1;
                                // A non-fatal hit here sets speedY to 2, and updatePlayer ramps it
                                // back up from there.
                                player.speedY = 2;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Spawns at most one pickup per call, paced by distance travelled plus missCount. In game mode
     * 0 the level decides which types can appear. In game mode 1 pickups appear only while
     * endlessLevel is above 0.
     */
    public void spawnFallingItems()
    {
        int sel = -1;
        switch (Display.gameMode)
        {
            case 0:
                switch (Display.level)
                {
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 8:
                    case 10:
                        {
                            // Each quotient counts how many spawnDelayA- or spawnDelayB-sized
                            // stretches of distance plus missCount have passed. hitCount and
                            // comboCount2 count the items of each type already spawned, so one
                            // item is due per stretch. With spawnDelayA 1000, a total of 2500 and
                            // hitCount 1, 2 > 1 spawns one item and hitCount becomes 2. Neither
                            // delay may be zero, or the division throws ArithmeticException.
                            if ((distance + missCount) / spawnDelayA > hitCount)
                            {
                                // Toggling on each spawn alternates items between the left and
                                // right halves of the play area.
                                isAnimating = !isAnimating;
                                hitCount++;
                                sel = 1;
                            }
                            else if ((distance + missCount) / spawnDelayB > comboCount2)
                            {
                                isAnimating = !isAnimating;
                                comboCount2++;
                                sel = 2;
                            }

                            break;
                        }
                    case 1:
                    case 9:
                        {
                            if ((distance + missCount) / spawnDelayA > hitCount)
                            {
                                isAnimating = !isAnimating;
                                hitCount++;
                                sel = 1;
                            }

                            break;
                        }
                    case 7:
                    case 11:
                        {
                            if ((distance + missCount) / spawnDelayB > comboCount2)
                            {
                                isAnimating = !isAnimating;
                                comboCount2++;
                                sel = 2;
                            }

                            break;
                        }
                    default:
                        {
                            break;
                        }
                }

                break;
            case 1:
                if (Display.endlessLevel > 0)
                {
                    if ((distance + missCount) / spawnDelayA > hitCount)
                    {
                        isAnimating = !isAnimating;
                        hitCount++;
                        sel = 1;
                    }
                    else if ((distance + missCount) / spawnDelayB > comboCount2)
                    {
                        isAnimating = !isAnimating;
                        comboCount2++;
                        sel = 2;
                    }
                }

                break;
            default:
                break;
        }

        if (sel != -1)
        {
            Effect temp = new Effect();
            Object unusedA = null;

            if (temp.animation.getImage() == null)
            {
                temp.animation.setImage(bgAnimator);
            }

            Object unusedB = null;

            switch (sel)
            {
                case 2:
                    temp.type = 2;
                    temp.bounds.width = bgFrames[3].width;
                    temp.bounds.height = bgFrames[3].height;

                    if (isAnimating)
                    {
                        // The left-half range starts 10 past the left bound's width. The
                        // right-half range runs from 10 past the centre to 20 short of the right
                        // bound.
                        temp.bounds.x = randomInRange(leftBound.width + 10, Display.screenWidth >> 1);
                    } else
                    {
                        temp.bounds.x = randomInRange((Display.screenWidth >> 1) + 10, rightBound.x - 20);
                    }

                    // Starting half a screen above the top lets the item scroll into view.
                    temp.bounds.y = -(Display.screenHeight >> 1);
                    bullets.addElement(temp);

                    break;
                case 1:
                    temp.type = 1;
                    temp.bounds.width = bgFrames[1].width;
                    temp.bounds.height = bgFrames[1].height;

                    if (isAnimating)
                    {
                        temp.bounds.x = randomInRange(leftBound.width + 10, Display.screenWidth >> 1);
                    } else
                    {
                        temp.bounds.x = randomInRange((Display.screenWidth >> 1) + 10, rightBound.x - 20);
                    }

                    temp.bounds.y = -(Display.screenHeight >> 1);
                    bullets.addElement(temp);

                    break;
                case 3:
                    temp.type = 3;
                    temp.bounds.width = bgFrames[2].width;
                    temp.bounds.height = bgFrames[2].height;

                    if (isAnimating)
                    {
                        temp.bounds.x = randomInRange(leftBound.width + 10, Display.screenWidth >> 1);
                    } else
                    {
                        temp.bounds.x = randomInRange((Display.screenWidth >> 1) + 10, rightBound.x - 20);
                    }

                    temp.bounds.y = -(Display.screenHeight >> 1);
                    bullets.addElement(temp);

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Drops a pickup where the enemy at index died, sized from bgFrames by dropType: type 1 uses
     * frame 1, type 2 frame 0 and type 3 frame 2. Any other dropType adds nothing.
     */
    public void spawnDropItem(int index)
    {
        Effect temp = new Effect();
        Object unusedA = null;

        if (temp.animation.getImage() == null)
        {
            temp.animation.setImage(bgAnimator);
        }

        Object unusedB = null;

        switch (enemies[index].dropType)
        {
            case 1:
                temp.type = 1;
                temp.bounds.width = bgFrames[1].width;
                temp.bounds.height = bgFrames[1].height;
                // Binary minus binds tighter than >>, so this is x + (enemyWidth - itemWidth) / 2,
                // which centres the item on the enemy. Enemy x 100, width 40 and item width 20
                // give 110. A wider item gives a negative offset, and the clamp below can then
                // pull it back in.
                temp.bounds.x = enemies[index].bounds.x + (enemies[index].bounds.width - temp.bounds.width >> 1);

                // Keeps the item between leftBound.width and rightBound.x. If the item is wider
                // than that gap, the right clamp applies.
                if (temp.bounds.x + temp.bounds.width > rightBound.x)
                {
                    temp.bounds.x = rightBound.x - temp.bounds.width;
                } else if (temp.bounds.x < leftBound.width)
                {
                    temp.bounds.x = leftBound.width;
                }

                // Places the item one and a half enemy heights above the enemy's top: y 200 and
                // height 40 give 140.
                temp.bounds.y = enemies[index].bounds.y - enemies[index].bounds.height - (enemies[index].bounds.height >> 1);
                bullets.addElement(temp);

                break;
            case 2:
                temp.type = 2;
                temp.bounds.width = bgFrames[0].width;
                temp.bounds.height = bgFrames[0].height;
                temp.bounds.x = enemies[index].bounds.x + (enemies[index].bounds.width - temp.bounds.width >> 1);

                if (temp.bounds.x + temp.bounds.width > rightBound.x)
                {
                    temp.bounds.x = rightBound.x - temp.bounds.width;
                } else if (temp.bounds.x < leftBound.width)
                {
                    temp.bounds.x = leftBound.width;
                }

                temp.bounds.y = enemies[index].bounds.y - enemies[index].bounds.height - (enemies[index].bounds.height >> 1);
                bullets.addElement(temp);

                break;
            case 3:
                temp.type = 3;
                temp.bounds.width = bgFrames[2].width;
                temp.bounds.height = bgFrames[2].height;
                temp.bounds.x = enemies[index].bounds.x + (enemies[index].bounds.width - temp.bounds.width >> 1);

                if (temp.bounds.x + temp.bounds.width > rightBound.x)
                {
                    temp.bounds.x = rightBound.x - temp.bounds.width;
                } else if (temp.bounds.x < leftBound.width)
                {
                    temp.bounds.x = leftBound.width;
                }

                temp.bounds.y = enemies[index].bounds.y - enemies[index].bounds.height - (enemies[index].bounds.height >> 1);
                bullets.addElement(temp);

                break;
            default:
                break;
        }
    }

    /**
     * Advances the player by one frame. Steering, the speed ramp and distance run only while the
     * player is not dying. Shot collisions are checked on every call. Auto-fire and the hit timer
     * then run according to state.
     */
    public void updatePlayer()
    {
        if (player.state != 2)
        {
            player.animation.update(GameApp.frameTime);
            player.animation.setX(player.bounds.x);
            player.animation.setY(player.bounds.y);

            // Left wins when both keys are held.
            if (leftHeld) {
                player.direction = 1;
            } else if (rightHeld) {
                player.direction = 2;
            }

            if (leftHeld)
            {
                player.bounds.x -= player.speedX;

                if (player.bounds.x < leftBound.x + leftBound.width)
                {
                    player.bounds.x = leftBound.x + leftBound.width;
                }
            }
            else if (rightHeld)
            {
                player.bounds.x += player.speedX;

                if (player.bounds.x + player.bounds.width > rightBound.x)
                {
                    player.bounds.x = rightBound.x - player.bounds.width;
                }
            }

            // Vertical speed rises by 1 every 200 of frame time until it reaches maxSpeed, so
            // going from 0 to a maxSpeed of 5 takes 1000. distance then grows by the current speed
            // on each call.
            if (player.speedY < maxSpeed)
            {
                extraCounter2 += GameApp.frameTime;

                if (extraCounter2 >= 200)
                {
                    player.speedY++;
                    extraCounter2 = 0;
                }
            }

            distance += player.speedY;
        }

        // Level 11 of game mode 0 uses the offset hit test; every other case uses the plain one.
        if (Display.gameMode == 0)
        {
            if (Display.level == 11)
            {
                checkShotsHitEnemiesOffset();
            } else
            {
                checkShotsHitEnemies();
            }
        } else
        {
            checkShotsHitEnemies();
        }

        if (player.state == 0)
        {
            // With auto-fire on, the player fires at most one shot per 200-long cooldown.
            if (autoFire && player.canFire && !fireCooldownActive)
            {
                fireShot();
                fireCooldownActive = true;
            }

            if (fireCooldownActive)
            {
                extraCounter1 += GameApp.frameTime;

                if (extraCounter1 >= 200)
                {
                    extraCounter1 = 0;
                    fireCooldownActive = false;
                }
            }
        } else if (player.state == 1)
        {
            // After a non-fatal hit the player stays in state 1 for 1800 of frame time; enemy
            // shots only land in state 0.
            player.hitTimer += GameApp.frameTime;

            if (player.hitTimer >= 1800)
            {
                player.hitTimer = 0;
                player.state = 0;
            }
        }
    }

    /**
     * Each level has its own goal. Levels 0, 1, 4-6, 9 and 10 need a distance, level 2 needs five
     * drops, level 8 needs nine chains, and levels 3, 7 and 11 need the listed enemies dead.
     * Reaching the goal sets game state 13, lays out the title, plays music 4 and computes scores.
     * Levels outside 0-11 never finish here.
     */
    public void checkLevelComplete()
    {
        switch (Display.level)
        {
            case 0:
                if (distance > 7500)
                {
                    Display.gameState = 13;
                    layoutTitle();
                    game2.playMusic((byte) 4);
                    computeScores();
                }
                break;
            case 1:
                if (distance > 10000)
                {
                    Display.gameState = 13;
                    layoutTitle();
                    game2.playMusic((byte) 4);
                    computeScores();
                }
                break;
            case 2:
                if (dropCount >= 5)
                {
                    Display.gameState = 13;
                    layoutTitle();
                    game2.playMusic((byte) 4);
                    computeScores();
                }
                break;
            case 3:
                if (!enemies[0].alive && !enemies[1].alive)
                {
                    Display.gameState = 13;
                    layoutTitle();
                    game2.playMusic((byte) 4);
                    computeScores();
                }
                break;
            case 4:
            case 5:
            case 6:
                if (distance > 12500)
                {
                    Display.gameState = 13;
                    layoutTitle();
                    game2.playMusic((byte) 4);
                    computeScores();
                }
                break;
            case 7:
                if (!enemies[0].alive)
                {

                    Display.gameState = 13;
                    layoutTitle();
                    game2.playMusic((byte) 4);
                    computeScores();
                }

                break;
            case 8:
                if (chainCount >= 9)
                {
                    Display.gameState = 13;
                    layoutTitle();
                    game2.playMusic((byte) 4);
                    computeScores();
                }

                break;
            case 9:
                if (distance > 12500)
                {
                    Display.gameState = 13;
                    layoutTitle();
                    game2.playMusic((byte) 4);
                    computeScores();
                }

                break;
            case 10:
                if (distance > 15000)
                {
                    Display.gameState = 13;
                    layoutTitle();
                    game2.playMusic((byte) 4);
                    computeScores();
                }

                break;
            case 11:
                if (!enemies[0].alive)
                {
                    Display.gameState = 13;
                    layoutTitle();
                    game2.playMusic((byte) 4);
                    computeScores();
                }

                break;
        }
    }

}

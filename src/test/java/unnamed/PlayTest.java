/*
 * Plays levels by driving the real game loop one frame at a time through the Midlet helpers, and
 * pokes GameScreen and Actor fields directly to force an outcome: a distance, a position, a health
 * value or a shot list. It then checks Game.state and the text id shown. Game's static fields such
 * as maxLevel, level and gameMode outlive each test, so tests that change them put them back.
 * start() must run once before any test, because every helper uses the shared game.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** Every kind of level played to its end through the running program, and the rules those ends rest on. */
public class PlayTest {
    /**
     * Set once in start() and shared by every test, since the game is a single running instance.
     */
    static Game game;

    @BeforeClass
    public static void start() throws Exception {
        game = Midlet.start();
        // Turns sound off so the frames play silently.
        GameApp.soundOn = false;
    }

    static void confirm() {
        // Presses and releases the key that translateKey maps to FIRE.
        Midlet.press(Midlet.key(Game.FIRE));
    }

    static void runUntil(int state, int frames) {
        // Stops early once the state is reached, or after the frame budget. The assert then
        // reports the state the game got stuck in, e.g. runUntil(13, 1) allows exactly one frame.
        for (int n = 0; n < frames && Game.state != state; n++) {
            Midlet.frames(1, 50);
        }
        assertEquals(state, Game.state);
    }

    /* the text block shows string id */
    static void shows(int id) {
        // Checks only the first wrapped line, which must be a prefix of the string, because the
        // text block splits the string into lines.
        assertTrue(GameApp.texts.get(id).startsWith(GameApp.textBlock.lines[0]));
    }

    /* fires until e dies, holding e over the newest shot (aim px right of e's x; close: right above it) */
    static void shootDown(GameScreen play, Actor e, int aim, boolean close) {
        // Holds FIRE for the whole loop and releases it at the end, so later tests don't start
        // with the key held.
        game.keyPressed(Midlet.key(Game.FIRE));
        for (int n = 0; n < 300 && e.state != 2; n++) {
            if (play.player.shots.size() > 0) {
                Bullet shot = (Bullet) play.player.shots.lastElement();
                // Places e so that e.x + aim = shot.x + 2; with aim = width/2 the shot's x + 2
                // lands on e's horizontal middle.
                e.bounds.x = shot.bounds.x + 2 - aim;
                if (close) {
                    // Puts e's bottom edge on the shot's top, so the next frame's movement brings
                    // them together.
                    e.bounds.y = shot.bounds.y - e.bounds.height;
                }
            }
            Midlet.frames(1, 50);
        }
        game.keyReleased(Midlet.key(Game.FIRE));
        assertEquals(2, e.state);
    }

    @Test
    public void levelZeroEndsByDistanceAndUnlocksLevelOne() {
        // Starts from 0 so finishing level 0 has to raise it.
        Game.maxLevel = 0;
        GameScreen play = Midlet.play(false, 0);
        play.distance = 7400;
        runUntil(13, 100);
        shows(84);
        confirm();
        assertEquals(5, Game.state);
        confirm();
        assertEquals(14, Game.state);
        assertEquals(1, Game.level);
        assertEquals(1, Game.maxLevel);
        Game.maxLevel = 0;
        // A new ScoreBoard reads the saved progress back, so maxLevel returning to 1 shows the
        // unlock was saved.
        new ScoreBoard();
        assertEquals(1, Game.maxLevel);
        // with every level unlocked, a level lowered on the map can be raised again
        Game.maxLevel = 11;
        confirm();
        assertEquals(15, Game.state);
        Midlet.press(Midlet.key(Game.LEFT));
        Midlet.press(Midlet.key(Game.RIGHT));
        assertEquals(1, Game.level);
        // Puts the unlock back to what the level end left.
        Game.maxLevel = 1;
    }

    @Test
    public void levelTwoEndsWithFiveDropsOfShotEnemies() {
        GameScreen play = Midlet.play(false, 2);
        play.player.ammo = 24;
        int i = 0;
        while (play.dropCount < 5 && Game.state == 3) {
            // Cycles round-robin through the enemies; since i starts at 0, index 1 is tried first.
            Actor e = play.enemies[i = (i + 1) % play.enemies.length];
            // Skips enemies that can't be shot yet and advances a frame so new ones can come.
            if (!e.active || e.type != 4 || e.state != 0) {
                Midlet.frames(1, 50);
                continue;
            }
            shootDown(play, e, e.bounds.width / 2, true);
            // an enemy that ran into another one on the way (deathCause 3) drops nothing
            int drops = play.dropCount + (e.deathCause == 2 ? 1 : 0);
            // Gives the drop up to 300 frames to be counted.
            for (int n = 0; n < 300 && play.dropCount < drops; n++) {
                Midlet.frames(1, 50);
            }
            assertEquals(drops, play.dropCount);
        }
        // The fifth drop must end the level within a single frame.
        runUntil(13, 1);
        shows(86);
    }

    @Test
    public void bossesOfLevelsThreeSevenAndElevenAreShotDown() {
        int[] levels = { 3, 7, 11 };
        for (int k = 0; k < levels.length; k++) {
            GameScreen play = Midlet.play(false, levels[k]);
            play.player.ammo = 24;
            for (int i = 0; i < play.enemies.length; i++) {
                Actor boss = play.enemies[i];
                // With health 2 each boss needs two hits; close is false, so only x is tracked and
                // the boss keeps its own height.
                boss.health = 2;
                // the level-11 boss is hit where a shot crosses the point (x + offsetX, y + offsetY)
                shootDown(play, boss, levels[k] == 11 ? CollisionTuning.offsetX : boss.bounds.width / 2, false);
                assertEquals(2, boss.deathCause);
            }
            runUntil(13, 400);
            // The text id is 84 + level: 87, 91 and 95 here, matching 84 for level 0 and 86 for
            // level 2.
            shows(84 + levels[k]);
        }
    }

    @Test
    public void playerRammedToDeathFailsTheLevel() {
        GameScreen play = Midlet.play(false, 1);
        // With health 1 and no armor, one ram kills the player.
        play.player.health = 1;
        play.player.armor = 0;
        Actor e = play.enemies[0];
        e.bounds.x = play.player.bounds.x;
        // Overlaps e with the player by 4 px at the same x; engaged makes e act on the contact.
        e.bounds.y = play.player.bounds.y - e.bounds.height + 4;
        e.engaged = true;
        Midlet.frames(1, 50);
        assertEquals(2, play.player.state);
        assertEquals(1, e.deathCause);
        // Allows up to 200 frames to reach state 11, which shows text 73 over the title image.
        runUntil(11, 200);
        shows(73);
        assertTrue(play.titleImage != null);
        confirm();
        assertEquals(4, Game.state);
    }

    @Test
    public void endlessGamePassesItsFirstPhaseChange() {
        GameScreen play = Midlet.play(true, 0);
        assertEquals(1, Game.gameMode);
        // Distance set just high enough that phase 1 comes within 50 frames.
        play.distance = 7950;
        for (int n = 0; n < 50 && Game.phase == 0; n++) {
            Midlet.frames(1, 50);
        }
        assertEquals(1, Game.phase);
        // items fall from phase 1 on
        Midlet.frames(5, 50);
        assertTrue(play.bullets.size() > 0);
    }

    @Test
    public void scoresAndLevelEnds() {
        GameScreen play = Midlet.play(false, 3);
        Game.score = 100;
        play.bossHits = 2;
        play.player.health = 3;
        play.player.armor = 2;
        // The total for bossHits 2, health 3 and armor 2 with a starting score of 100 goes to
        // GameScreen.choiceIndex: 100 + 4900 + 1300 = 6300.
        play.computeScores();
        assertEquals(100 + 4900 + 1300, GameScreen.choiceIndex);
        Game.level = 4;
        play.hintTimer = 1;
        play.fillCount = 1;
        play.fillIndex = 2;
        play.pressTimer = 0;
        play.cursorMoves = 2;
        // At level 4 with these counters, scores[2] is 1000 and scores[3] is 6000.
        play.computeScores();
        assertEquals(400 + 100 + 200 + 300, play.scores[2]);
        assertEquals(100 + 4900 + 1000, play.scores[3]);
        play.distance = 12500;
        // At level 4, 12500 still keeps play running and 12501 ends it, so the check is a strict
        // "greater than"; text 88 = 84 + 4.
        play.checkLevelComplete();
        assertEquals(3, Game.state);
        play.distance = 12501;
        play.checkLevelComplete();
        assertEquals(13, Game.state);
        shows(88);
    }

    @Test
    public void spawnShotsAndBags() {
        GameScreen play = Midlet.play(false, 3);
        play.resetLevel();
        Rect lanes = play.laneArea;
        for (int i = 0; i < 2; i++) {
            Actor boss = play.enemies[i];
            assertEquals(8, boss.type);
            assertEquals(i == 0 ? 1 : 3, boss.lane);
            // Each boss is centred in its lane: centre x = lanes.x + (lane - 1) * width + width/2,
            // so lane 3 gives lanes.x + 2.5 * width.
            assertEquals(lanes.x + (boss.lane - 1) * lanes.width + lanes.width / 2, boss.bounds.x + boss.bounds.width / 2);
        }
        // one shot kills the boss with 1 health, the other one is only hurt
        play.enemies[0].health = 1;
        int kills = play.type8Kills;
        for (int i = 0; i < 2; i++) {
            Bullet shot = new Bullet();
            // Each shot is 4×10, placed at the enemy's left edge and 20 px below its top, so it
            // overlaps that enemy only.
            shot.bounds.set(play.enemies[i].bounds.x, play.enemies[i].bounds.y + 20, 4, 10);
            play.player.shots.addElement(shot);
        }
        play.checkShotsHitEnemies();
        assertEquals(0, play.player.shots.size());
        assertEquals(2, play.enemies[0].state);
        assertEquals(2, play.enemies[0].deathCause);
        assertTrue(play.enemies[0].effectAnim.getAnimator() == play.bulletImage);
        assertEquals(kills + 1, play.type8Kills);
        assertEquals(1, play.enemies[1].state);
        // The surviving boss is marked state 1 and keeps 7 health.
        assertEquals(7, play.enemies[1].health);
        // a shot over two enemies at once hits one of them and is gone
        play.resetLevel();
        play.enemies[1].bounds.x = play.enemies[0].bounds.x;
        Bullet shot = new Bullet();
        shot.bounds.set(play.enemies[0].bounds.x, play.enemies[0].bounds.y + 20, 4, 10);
        play.player.shots.addElement(shot);
        play.checkShotsHitEnemies();
        assertEquals(0, play.player.shots.size());
        assertEquals(1, play.enemies[0].state + play.enemies[1].state);
        // the roadside kinds are drawn without repeats until the bag is empty
        boolean[] seen = new boolean[play.kindCount];
        // The two bonuses placed by resetLevel count as already drawn.
        seen[play.bonuses[0].kind] = seen[play.bonuses[1].kind] = true;
        while (play.bonusPool.size() > 0) {
            // Each refill takes one kind out of bonusPool into the last bonus slot, so no kind may
            // come twice.
            play.refillLeft(0);
            byte kind = play.bonuses[play.bonusCount - 1].kind;
            assertFalse(seen[kind]);
            seen[kind] = true;
        }
        // a right object that scrolls off comes back at the right bound, where initBoard puts it
        Controller right = play.overlayWidgets[play.bonusCount - 1];
        int n = 0;
        do {
            // Sends bonus 0 and its widget far below the screen, so each scroll recycles them; up
            // to 20 tries until the right widget's kind is no longer 1.
            play.bonuses[0].bounds.y = play.overlayWidgets[0].bounds.y = 10000;
            play.scrollPlayfield(0);
        } while (right.kind == 1 && ++n < 20);
        assertEquals(play.rightBound.x, right.bounds.x);
    }
}

package unnamed;

/**
 * Drives the falling blocks, the bonus pickups, enemy hits and the menu pages. Arrays are walked
 * from the top index down, so a slot recycled by shifting later entries down never skips an entry.
 */
public class GameScreen extends BaseScreen {
	public GameApp app;
	public static Layout menu;
	public static int currentScreen;
	public byte mode;
	public int distance;
	public Actor player;
	public static boolean playerHalted;
	public Actor[] enemies;
	public int bonusInterval;
	public int bonusSlotCount;
	public int comboCount;
	public int previousScreen;
	public Animator bulletImage;
	public Animator altAnimation;
	public Tile[] blocks;
	public int blockCount;
	public int headerWidth;
	public int blockHeight;
	public int blockColor;
	public Sprite[] altTileImages;
	public int colorCount;
	public Road[] effects;
	public int eventIndex;
	public int[] blockWidths;
	public int[] blockHeights;
	public Controller bonus;
	public Controller[] bonuses;
	public Controller[] overlayWidgets;
	public Bag bonusPool;
	public Bag rightBag;
	public int hitCount;

	/**
	 * An enemy that overlaps the player, is active and collidable, and is not yet in state 2 hurts
	 * the player once and then goes into state 2 itself. So each enemy can hit the player only
	 * once.
	 */
	public void applyHits() {
		int i;
		for (i = enemies.length - 1; i >= 0; --i) {
			if (enemies[i].active && enemies[i].state != 2 && enemies[i].collidable && overlaps(player.bounds, enemies[i].bounds)) {
				hitCount++;
				// armor absorbs the hit first, the overflow goes to health
				if (player.armor > 0) {
					player.armor -= enemies[i].armor;
					if (player.armor < 0) {
					  player.health += player.armor;
				  }
				} else {
					player.health -= enemies[i].armor;
				}
				// At zero or less health the player's effect sprite restarts at frame 0 on the
				// player's spot. Otherwise state 1 and effect 2 mark a survived hit.
				if (player.health <= 0) {
					player.state = 2;
					player.effect = 0;
					player.motion = 0;
					player.effectSprite.setX(player.bounds.x);
					player.effectSprite.setY(player.bounds.y);
					player.effectSprite.setFrame(0);
					player.effectSprite.setFrameTime(0);
					player.effectSprite.setTransform(0);
				} else {
					player.state = 1;
					player.effect = 2;
				}
				enemies[i].deathCause = 1;
				recordSpawn(enemies[i].kind);
				enemies[i].state = 2;
				enemies[i].health = 0;
				enemies[i].motion = 0;
				enemies[i].effect = 0;
				Object pendingAnim = null;
				Animator currentAnimation = enemies[i].effectSprite.getAnimation();
				// Kind 1 enemies show altAnimation and all others show bulletImage. The animation
				// is swapped only when it differs, and the frame is restarted either way.
				if (enemies[i].kind == 1) {
					if (currentAnimation == null || currentAnimation != altAnimation) {
						enemies[i].effectSprite.setAnimation(altAnimation);
					}
				} else if (currentAnimation == null || currentAnimation != bulletImage) {
					enemies[i].effectSprite.setAnimation(bulletImage);
				}
				Object heldAnim = null;
				enemies[i].effectSprite.setFrame(0);
				enemies[i].effectSprite.setFrameTime(0);
				enemies[i].effectSprite.setX(enemies[i].bounds.x);
				enemies[i].effectSprite.setY(enemies[i].bounds.y);
				enemies[i].effectSprite.setTransform(0);
			}
		}
	}

	/**
	 * Only the enemy at index is moved out of an overlap, except where moving the other one is the
	 * only way to separate them. Directions 1 and 2 are opposite ways along x. Every overlap costs
	 * both enemies one health. Direction 3 takes the health but is never repositioned.
	 */
	public void resolveCollisions(int index) {
		int i;
		for (i = enemies.length - 1; i >= 0; --i) {
			if (i != index && enemies[i].state != 2 && overlaps(enemies[index].bounds, enemies[i].bounds)) {
				switch (enemies[index].direction) {
					case 1:
						// Head-on: both turn around, and index is pushed to the other's right
						// edge. Example: the other at x=40, width 20, moves index to x=60.
						if (enemies[i].direction == 2) {
							enemies[index].direction = 2;
							enemies[index].bounds.x = enemies[i].bounds.x + enemies[i].bounds.width;
							enemies[index].sprite.setX(enemies[index].bounds.x);
							enemies[i].direction = 1;
						} else if (enemies[i].direction == 1) {
							if (enemies[i].bounds.x < enemies[index].bounds.x) {
								enemies[index].direction = 2;
								enemies[index].bounds.x = enemies[i].bounds.x + enemies[i].bounds.width;
								enemies[index].sprite.setX(enemies[index].bounds.x);
							} else {
								enemies[i].direction = 2;
								enemies[i].bounds.x = enemies[index].bounds.x + enemies[index].bounds.width;
								enemies[i].sprite.setX(enemies[i].bounds.x);
							}
					  } else if (enemies[i].direction == 3) {
							if (enemies[i].bounds.x < enemies[index].bounds.x) {
								enemies[index].direction = 2;
								enemies[index].bounds.x = enemies[i].bounds.x + enemies[i].bounds.width;
								enemies[index].sprite.setX(enemies[index].bounds.x);
							} else {
								enemies[index].bounds.x = enemies[i].bounds.x - enemies[index].bounds.width;
								enemies[index].sprite.setX(enemies[index].bounds.x);
							}
						}
						enemies[index].health--;
						enemies[i].health--;
						break;
					case 2:
						if (enemies[i].direction == 1) {
							enemies[index].direction = 1;
							enemies[index].bounds.x = enemies[i].bounds.x - enemies[index].bounds.width;
							enemies[index].sprite.setX(enemies[index].bounds.x);
							enemies[i].direction = 2;
						} else if (enemies[i].direction == 3) {
							if (enemies[i].bounds.x < enemies[index].bounds.x) {
								enemies[index].bounds.x = enemies[i].bounds.x + enemies[i].bounds.width;
								enemies[index].sprite.setX(enemies[index].bounds.x);
							} else {
								enemies[index].direction = 1;
								enemies[index].bounds.x = enemies[i].bounds.x - enemies[index].bounds.width;
								enemies[index].sprite.setX(enemies[index].bounds.x);
							}
						} else if (enemies[i].direction == 2) {
							if (enemies[i].bounds.x < enemies[index].bounds.x) {
								enemies[i].direction = 1;
								enemies[i].bounds.x = enemies[index].bounds.x - enemies[i].bounds.width;
								enemies[i].sprite.setX(enemies[i].bounds.x);
							} else {
								enemies[index].direction = 1;
								enemies[index].bounds.x = enemies[i].bounds.x - enemies[index].bounds.width;
								enemies[index].sprite.setX(enemies[index].bounds.x);
							}
						}
						enemies[index].health--;
						enemies[i].health--;
						break;
					case 3:
						enemies[index].health--;
						enemies[i].health--;
						break;
					default:
						break;
				}
				// Each enemy that reaches zero health gets deathCause 3 and starts its effect
				// where it stands. A survivor goes into state 1.
				if (enemies[index].health <= 0) {
					enemies[index].deathCause = 3;
					enemies[index].state = 2;
					enemies[index].motion = 0;
					enemies[index].effect = 0;
					Object pendingAnim = null;
					Animator currentAnimation = enemies[index].effectSprite.getAnimation();
					if (enemies[index].kind == 1) {
						if (currentAnimation == null || currentAnimation != altAnimation) {
							enemies[index].effectSprite.setAnimation(altAnimation);
						}
					} else if (currentAnimation == null || currentAnimation != bulletImage) {
						enemies[index].effectSprite.setAnimation(bulletImage);
					}
					Object heldAnim = null;
					enemies[index].effectSprite.setFrame(0);
					enemies[index].effectSprite.setFrameTime(0);
					enemies[index].effectSprite.setX(enemies[index].bounds.x);
					enemies[index].effectSprite.setY(enemies[index].bounds.y);
					enemies[index].effectSprite.setTransform(0);
				} else {
					enemies[index].state = 1;
				}
				if (enemies[i].health <= 0) {
					enemies[i].deathCause = 3;
					enemies[i].state = 2;
					enemies[i].motion = 0;
					enemies[i].effect = 0;
					Object otherPendingAnim = null;
					Animator otherAnimation = enemies[i].effectSprite.getAnimation();
					if (enemies[i].kind == 1) {
						if (otherAnimation == null || otherAnimation != altAnimation) {
							enemies[i].effectSprite.setAnimation(altAnimation);
						}
					} else if (otherAnimation == null || otherAnimation != bulletImage) {
						enemies[i].effectSprite.setAnimation(bulletImage);
					}
					Object otherHeldAnim = null;
					enemies[i].effectSprite.setFrame(0);
					enemies[i].effectSprite.setFrameTime(0);
					enemies[i].effectSprite.setX(enemies[i].bounds.x);
					enemies[i].effectSprite.setY(enemies[i].bounds.y);
					enemies[i].effectSprite.setTransform(0);
				} else {
					enemies[i].state = 1;
				}
			}
		}
	}

	/**
	 * A block that passes the bottom is recycled. The new top block is stacked above its
	 * neighbour, so it needs blockCount of at least 2.
	 */
	public void scrollObjects(int delta) {
		int i = 0;
		for (i = blockCount - 1; i >= 0; --i) {
			blocks[i].rect.y += delta;
			if (blocks[i].rect.y >= Display.height) {
				recycleTile(i);
			}
		}
	}

	public void scrollPlayfield(int f) {
		int i = 0;
		// Left and right blocks of one slot scroll together. The bonus rides on the type 7 block
		// and copies its y every frame.
		for (i = eventIndex - 1; i >= 0; --i) {
			effects[i].left.rect.y += f;
			// the bonus rides on the block of type 7
			if (mode == 0 && bonus.active && effects[i].left.type == 7) {
				bonus.rect.y = effects[i].left.rect.y;
			}
			if (effects[i].left.rect.y >= Display.height) {
				spawnLeftBlock(i);
			}
			effects[i].right.rect.y += f;
			if (mode == 0 && bonus.active && effects[i].right.type == 7) {
				bonus.rect.y = effects[i].right.rect.y;
			}
			if (effects[i].right.rect.y > Display.height) {
				spawnRightBlock(i);
			}
		}
		// In mode 3 bonuses are reset without returning a side to any pool. In other modes,
		// bonusPool and rightBag get back the side they handed out.
		if (mode == 3) {
			for (i = bonusSlotCount - 1; i >= 0; --i) {
				if (bonuses[i].active) {
					bonuses[i].rect.y += f;
					if (bonuses[i].rect.y > Display.height) {
						bonuses[i].reset();
						refillLeft(i);
					}
				}
			}
		} else {
			for (i = bonusSlotCount - 1; i >= 0; --i) {
				if (bonuses[i].active) {
					bonuses[i].rect.y += f;
					if (bonuses[i].rect.y > Display.height) {
						bonusPool.release(bonuses[i].side);
						bonuses[i].reset();
						refillLeft(i);
					}
					if (overlayWidgets[i].active) {
						overlayWidgets[i].rect.y += f;
						if (overlayWidgets[i].rect.y > Display.height) {
							rightBag.release(overlayWidgets[i].side);
							overlayWidgets[i].reset();
							refillRight(i);
						}
					}
				}
			}
		}
		// playerHalted is only ever set here and is never cleared, so it stays true once the
		// player halts.
		if (player.halted) {
			playerHalted = true;
		}
	}

	/**
	 * Removes the left block at effectIdx by shifting later blocks down, then puts a new block at
	 * the tail stacked above the old tail. This needs eventIndex of at least 2.
	 */
	public void spawnLeftBlock(int effectIdx) {
		int i;
		int idx = 0;
		boolean bonusNext = false;
		for (i = effectIdx; i < eventIndex - 1; ++i) {
			effects[i].left.type = effects[i + 1].left.type;
			effects[i].left.rect.x = effects[i + 1].left.rect.x;
			effects[i].left.rect.y = effects[i + 1].left.rect.y;
			effects[i].left.rect.width = effects[i + 1].left.rect.width;
			effects[i].left.rect.height = effects[i + 1].left.rect.height;
		}
		// Mode 3 always uses type 1 with altTileImages sizes. Other non-zero modes pick from all
		// colorCount types.
		if (mode == 3) {
			idx = 1;
			effects[eventIndex - 1].left.type = idx;
			effects[eventIndex - 1].left.rect.x = effects[eventIndex - 2].left.rect.x;
			effects[eventIndex - 1].left.rect.width = altTileImages[idx].width;
			effects[eventIndex - 1].left.rect.height = altTileImages[idx].height;
			effects[eventIndex - 1].left.rect.y = effects[eventIndex - 2].left.rect.y - effects[eventIndex - 1].left.rect.height;
		} else if (mode != 0) {
			idx = randomInRange(0, colorCount - 1);
			effects[eventIndex - 1].left.type = idx;
			effects[eventIndex - 1].left.rect.x = effects[eventIndex - 2].left.rect.x;
			effects[eventIndex - 1].left.rect.width = blockWidths[idx];
			effects[eventIndex - 1].left.rect.height = blockHeights[idx];
			effects[eventIndex - 1].left.rect.y = effects[eventIndex - 2].left.rect.y - blockHeights[idx];
		} else {
			// In mode 0 the upper bound is colorCount - 2, and type 7 comes only from the bonus
			// branch below.
			idx = randomInRange(0, colorCount - 2);
			// One bonus per bonusInterval of distance. Example: interval 500 and distance 1200
			// give 2, so a bonus is allowed while comboCount is under 2. bonusInterval must not be
			// zero here.
			if (!bonus.active && distance / bonusInterval > comboCount) {
				comboCount++;
				bonus.side = (byte)randomInRange(0, 1);
				if (bonus.side == 0) {
					bonusNext = true;
					bonus.active = true;
					idx = 7;
					effects[eventIndex - 1].left.type = idx;
					effects[eventIndex - 1].left.rect.x = effects[eventIndex - 2].left.rect.x;
					effects[eventIndex - 1].left.rect.y = effects[eventIndex - 2].left.rect.y - blockHeights[idx];
					effects[eventIndex - 1].left.rect.width = blockWidths[idx];
					effects[eventIndex - 1].left.rect.height = blockHeights[idx];
					bonus.rect.x = effects[eventIndex - 1].left.rect.x;
					bonus.rect.y = effects[eventIndex - 1].left.rect.y;
					bonus.rect.width = blockWidths[idx];
					bonus.rect.height = blockHeights[idx];
					return;
				} else {
					comboCount--;
					bonus.reset();
				}
			}
			if (!bonusNext) {
				effects[eventIndex - 1].left.type = idx;
				effects[eventIndex - 1].left.rect.x = effects[eventIndex - 2].left.rect.x;
				effects[eventIndex - 1].left.rect.width = blockWidths[idx];
				effects[eventIndex - 1].left.rect.height = blockHeights[idx];
				effects[eventIndex - 1].left.rect.y = effects[eventIndex - 2].left.rect.y - blockHeights[idx];
			}
		}
	}

	public void spawnRightBlock(int effectIdx) {
		int i;
		int idx = 0;
		boolean spawnedBonus = false;
		for (i = effectIdx; i < eventIndex - 1; ++i) {
			effects[i].right.type = effects[i + 1].right.type;
			effects[i].right.rect.x = effects[i + 1].right.rect.x;
			effects[i].right.rect.y = effects[i + 1].right.rect.y;
			effects[i].right.rect.width = effects[i + 1].right.rect.width;
			effects[i].right.rect.height = effects[i + 1].right.rect.height;
		}
		if (mode == 3) {
			idx = 1;
			effects[eventIndex - 1].right.type = idx;
			// Right blocks are aligned to the right edge: x = Display.width - width.
			effects[eventIndex - 1].right.rect.x = Display.width - altTileImages[idx].width;
			effects[eventIndex - 1].right.rect.width = altTileImages[idx].width;
			effects[eventIndex - 1].right.rect.height = altTileImages[idx].height;
			effects[eventIndex - 1].right.rect.y = effects[eventIndex - 2].right.rect.y - altTileImages[idx].height;
		} else if (mode != 0) {
			idx = randomInRange(0, colorCount - 1);
			effects[eventIndex - 1].right.type = idx;
			effects[eventIndex - 1].right.rect.x = Display.width - blockWidths[idx];
			effects[eventIndex - 1].right.rect.width = blockWidths[idx];
			effects[eventIndex - 1].right.rect.height = blockHeights[idx];
			effects[eventIndex - 1].right.rect.y = effects[eventIndex - 2].right.rect.y - blockHeights[idx];
		} else {
			idx = randomInRange(0, colorCount - 2);
			if (!bonus.active && distance / bonusInterval > comboCount) {
				comboCount++;
				bonus.side = (byte)randomInRange(0, 1);
				if (bonus.side == 1) {
					spawnedBonus = true;
					bonus.active = true;
					idx = 7;
					effects[eventIndex - 1].right.type = idx;
					effects[eventIndex - 1].right.rect.x = Display.width - blockWidths[idx];
					effects[eventIndex - 1].right.rect.width = blockWidths[idx];
					effects[eventIndex - 1].right.rect.height = blockHeights[idx];
					effects[eventIndex - 1].right.rect.y = effects[eventIndex - 2].right.rect.y - blockHeights[idx];
					bonus.rect.x = effects[eventIndex - 1].right.rect.x;
					bonus.rect.y = effects[eventIndex - 1].right.rect.y;
					bonus.rect.width = blockWidths[idx];
					bonus.rect.height = blockHeights[idx];
					return;
				} else {
					comboCount--;
					bonus.reset();
				}
			}
			if (!spawnedBonus) {
				effects[eventIndex - 1].right.type = idx;
				effects[eventIndex - 1].right.rect.x = Display.width - blockWidths[idx];
				effects[eventIndex - 1].right.rect.width = blockWidths[idx];
				effects[eventIndex - 1].right.rect.height = blockHeights[idx];
				effects[eventIndex - 1].right.rect.y = effects[eventIndex - 2].right.rect.y - blockHeights[idx];
			}
		}
	}

	/**
	 * Like the block shift above, but the new block always uses blockColor, headerWidth and
	 * blockHeight.
	 */
	public void recycleTile(int idx) {
		for (int i = idx; i < blockCount - 1; ++i) {
			blocks[i].type = blocks[i + 1].type;
			blocks[i].rect.x = blocks[i + 1].rect.x;
			blocks[i].rect.y = blocks[i + 1].rect.y;
			blocks[i].rect.width = blocks[i + 1].rect.width;
			blocks[i].rect.height = blocks[i + 1].rect.height;
		}
		blocks[blockCount - 1].type = blockColor;
		blocks[blockCount - 1].rect.width = headerWidth;
		blocks[blockCount - 1].rect.height = blockHeight;
		blocks[blockCount - 1].rect.y = blocks[blockCount - 2].rect.y - blocks[blockCount - 1].rect.height;
		blocks[blockCount - 1].rect.x = blocks[blockCount - 2].rect.x;
	}

	public void setScreen(int targetScreen, boolean resetState) {
		// -1 restarts the menu at screen 0 with its page state reset.
		if (targetScreen == -1) {
			previousScreen = 0;
			currentScreen = 0;
			targetScreen = 0;
			resetState = true;
		}
		previousScreen = currentScreen;
		currentScreen = targetScreen;
		menu.setBackground(7);
		menu.setScroll(0);
		if (resetState) {
			menu.pages[targetScreen].reset();
		}
		menu.setPadding(5);
		switch (targetScreen) {
			case 0:
				// The third item follows Display.soundCommand, which handleAction flips between 10
				// and 11. The item therefore always offers the opposite of the current sound
				// setting.
				int[] type = {
						24, 25, Display.soundCommand, 17, 26
				};
				int[] symb = {-1, 1, 0, 2, 3};
				int num = type.length;
				menu.setupScreen(targetScreen, type, symb, -1, -1, num, -1, -1, 0, -1);
				menu.setCommands(targetScreen, type, num);
				break;
			case 1:
				GameApp.textRenderer.wrap(GameApp.font, GameApp.strings.get(48), Display.width - (Layout.margin << 1));
				Layout.textHeight = GameApp.textRenderer.getHeight();
				// Centres the wrapped text in the space above the bar. Example: height 320, bar 40
				// and text 100 give a top of 90.
				Layout.textTop = (Display.height - Display.barHeight - Layout.textHeight) >> 1;
				menu.setupScreen(targetScreen, null, null, -1, -1, 0, -1, 0, 2, 3);
				break;
			case 2:
				// The number of text lines that fit between the top and bottom bars.
				int l = (menu.frame.height - (Display.barHeight << 1)) / Display.lineHeight;
				String helpText = new StringBuffer().append(GameApp.strings.get(28)).append("\n").append("\n").append(Display.altHelp ? GameApp.strings.get(30) : GameApp.strings.get(29)).toString();
				Controller.textArea.setText(helpText, l);
				menu.setupScreen(targetScreen, null, null, 17, -1, 0, -1, 0, -1, 1);
				break;
			case 3:
				GameApp.textRenderer.wrap(GameApp.font, GameApp.strings.get(49), Display.width - (Layout.margin << 1));
				Layout.textHeight = GameApp.textRenderer.getHeight();
				Layout.textTop = (Display.height - Display.barHeight - Layout.textHeight) >> 1;
				menu.setupScreen(targetScreen, null, null, -1, -1, 0, -1, 0, 2, 3);
				break;
		}
	}

	public void handleAction() {
		boolean skipTransition = false;
		switch (currentScreen) {
			case 0:
				// Commands -1 and -2 do nothing here.
				if (menu.items[menu.pages[currentScreen].selected].command != -1 && menu.items[menu.pages[currentScreen].selected].command != -2) {
					switch (menu.items[menu.pages[currentScreen].selected].command) {
						case 24:
							// Play leaves the menu, so the confirm navigation below is skipped.
							skipTransition = true;
							Display.session.reset();
							Display.state = 3;
							Controller.playSound((byte)5);
							break;
						case 10:
							Display.soundCommand = 11;
							GameApp.soundOn = false;
							Controller.updateSound();
							break;
						case 11:
							Display.soundCommand = 10;
							GameApp.soundOn = true;
							Controller.updateSound();
							// The sound plays only after sound is switched back on.
							Controller.playSound((byte) 1);
							break;
					}
				}
				break;
			case 1:
				unloadSharedImages();
				Display.state = 1;
				Display.nextState = 2;
				Display.stateTimer = 0;
				break;
			case 3:
				init();
				Images.loadStep = 0;
				Display.stage = 0;
				enterState(1, true);
				break;
		}
		if (!skipTransition) {
			if (menu.isConfirmed(currentScreen)) {
				int destination = menu.getNextScreen(currentScreen);
				// The page state is reset only when the page actually changes.
				setScreen(destination, destination != currentScreen);
			}
		}
	}

	public void pollTransition() {
		if (menu.isCancelled(currentScreen)) {
			// Going back keeps the earlier page's selection, because nothing is reset.
			setScreen(menu.getPreviousScreen(currentScreen), false);
		}
	}
}

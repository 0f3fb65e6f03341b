package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameMIDlet;

public class GameScreen extends BaseScreen {
    public GameApp game2;
    public Game game;
    public static Menu menuScreen;
    public static int currentScreen;
    public Block[] blocks;
    public int blockCount;
    public Sprite[] headerFrames;
    public Sprite[][] tileFrames;
    public Sprite[] altTileImages;
    public BlockPair[] effects;
    public int eventIndex;
    public Player player;
    public static boolean leftHeld;
    public static boolean rightHeld;
    public static boolean upHeld;
    public static boolean downHeld;
    public static boolean fireHeld;
    public byte mode;
    public Image bulletImage2;
    public int distance;
    public Bonus bonus;
    public int bonusCount;
    public Bonus[] bonuses;
    public int barLength;
    public int expBarLength;
    public static Image[] barIcons;
    public Image panelImage;
    public Image overlayImage;
    public int dropCount;
    public Image barCapImage;
    public int chainCount;
    public boolean autoSpawn = true;
    public boolean autoRespawn = true;
    public static int choiceIndex;
    public Image badgeImage;
    public Image arrowImage;
    public Image badgeImageThree;
    public static int bannerIndex = 0;
    public static int blinkTick = 0;
    public static int blinkPeriod = 20;
    public int cellSize;
    public int columns;
    public int panelWidth;
    public int panelHeight;
    public int fillColor;
    public int ammo;
    public int frameColor;
    public int baseY;
    public int barX;
    public int barY;
    public int barWidth;
    public int barHeight;
    public int barScale;

    public void keyPressed( int key ) {
        // State 2 handles only menu navigation and always returns, so no key in it reaches the
        // quit check or the per-state switch below.
        if ( Game.state == 2 ) {
            switch ( key ) {
            case 1:
            case 18:
                if ( currentScreen == 2 ) {
                    game2.pager.scroll( true );
                } else {
                    menuScreen.moveUp( currentScreen );
                }

                break;
            case 6:
            case 24:
                if ( currentScreen == 2 ) {
                    game2.pager.scroll( false );
                } else {
                    menuScreen.moveDown( currentScreen );
                }

                break;
            case 21:
                if ( currentScreen != 1 && currentScreen != 3 ) {
                    handleAction();
                }

                break;
            case 27:
                handleAction();
                break;
            case 29:
                pollTransition();
                break;
            }

            return;
        }

        if ( Game.state == 1 ) {
            return;
        }

        // This quit key works in every state except 1 and 2, and it runs before the per-state
        // handling.
        if ( key == 10 && GameMIDlet.quitKeyEnabled ) {
            Game.state = 13;
            game2.playSound( ( byte ) 4 );
            layoutTitle();
            return;
        }

        switch ( Game.state ) {
        case 11:
            switch ( key ) {
            case 8:
            case 21:
            case 27:
                game2.stopSound();
                Game.state = 4;
                break;
            }

            break;
        case 12:
            switch ( key ) {
            case 27:
                // Shared images are reloaded before returning to the start scene with state 14.
                SharedImages.load();
                Game.state = 14;
                GameApp.sceneId = GameApp.startScene;
                unloadScene();
                break;
            case 29:
                game2.stopSound();
                Game.state = 4;
                break;
            }

            break;
        case 5:
            switch ( key ) {
            case 8:
            case 21:
            case 27:
                if ( Game.gameMode == 0 ) {
                    // Levels run from 0 to 11. Below 11, finishing a level unlocks the next one,
                    // saves progress and returns to the start scene. At 11 the result goes to the
                    // choice flow instead.
                    if ( Game.level < 11 ) {
                        Game.lastChoice = choiceIndex;
                        Game.level++;

                        if ( Game.maxLevel < Game.level ) {
                            Game.maxLevel = Game.level;
                        }

                        Game.scoreBoard.saveProgress();

                        Game.gameMode = 0;

                        SharedImages.load();
                        Game.state = 14;
                        GameApp.sceneId = GameApp.startScene;
                        unloadScene();
                    } else {
                        Game.cleared = false;

                        if ( Game.scoreBoard.checkChoice( choiceIndex, Game.gameMode ) ) {
                            if ( choiceIndex > 0 ) {
                                Game.scoreBoard.applyChoice( choiceIndex );
                                Game.scoreBoard.startChoice( "", choiceIndex, Game.gameMode );
                            } else {
                                Game.state = 7;
                                Game.maxLevel = 0;
                            }
                        }
                    }
                }

                break;
            }

            break;
        case 4:
            switch ( key ) {
            case 8:
            case 21:
            case 27:
                // The choice proceeds only if checkChoice accepts it. Index 0 leads to state 7,
                // and any other index applies and starts that choice.
                if ( Game.scoreBoard.checkChoice( choiceIndex, Game.gameMode ) ) {
                    if ( choiceIndex > 0 ) {
                        Game.scoreBoard.applyChoice( choiceIndex );
                        Game.scoreBoard.startChoice( "", choiceIndex, Game.gameMode );
                    } else {
                        Game.state = 7;
                    }
                }

                break;
            case 29:
                Game.state = 12;
                break;
            }

            break;
        case 15:
            switch ( key ) {
            case 8:
            case 21:
            case 27:
                unloadSharedImages();
                Game.state = 1;
                Game.loadPhase = 1;
                Game.loadProgress = 0;
                break;
            case 5:
            case 22:
                // The level can be raised only up to maxLevel. Once maxLevel reaches 11 it cannot
                // be raised at all. Lowering stops at 0.
                if ( ( Game.maxLevel != 11 ) && ( Game.maxLevel > Game.level ) ) {
                    Game.level++;
                }

                break;
            case 2:
            case 20:
                if ( Game.level != 0 ) {
                    Game.level--;
                }

                break;
            }

            break;
        case 14:
            switch ( key ) {
            case 8:
            case 21:
            case 27:
                if ( Game.gameMode == 0 ) {
                    Game.state = 15;
                } else {
                    unloadSharedImages();
                    Game.state = 1;
                    Game.loadPhase = 1;
                    Game.loadProgress = 0;
                }

                break;
            case 2:
            case 20:

                leftHeld = true;

                // bannerIndex wraps around 0..2: left from 0 goes to 2, and right from 2 goes to
                // 0.
                if ( bannerIndex > 0 ) {
                    bannerIndex--;
                } else {
                    bannerIndex = 2;
                }

                game2.playSound( ( byte ) 3 );
                break;
            case 5:
            case 22:

                leftHeld = true;

                if ( bannerIndex < 2 ) {
                    bannerIndex++;
                } else {
                    bannerIndex = 0;
                }

                game2.playSound( ( byte ) 3 );
                break;
            }

            break;
        case 3:

            switch ( key ) {
            case 1:
            case 18:
                upHeld = true;
                break;
            case 6:
            case 24:
                downHeld = true;
                break;
            case 27:
                game2.stopSound();
                Game.state = 2;
                setScreen( 0, true );
                break;
            case 2:
            case 20:

                // Left and right are mutually exclusive, so pressing one clears the other. On the
                // first level of mode 0, the first left press turns autoSpawn off and the first
                // right press turns autoRespawn off.
                leftHeld = true;
                rightHeld = false;

                if ( ( Game.gameMode == 0 ) && ( Game.level == 0 ) ) {
                    autoSpawn = false;
                }

                break;
            case 5:
            case 22:

                rightHeld = true;
                leftHeld = false;

                if ( ( Game.gameMode == 0 ) && ( Game.level == 0 ) ) {
                    autoRespawn = false;
                }

                break;
            }

            break;
        case 13:

            switch ( key ) {
            case 8:
            case 21:
            case 27:
                // In mode 0, confirming on level 11 marks the game cleared and saves before moving
                // on, while earlier levels go to state 5. Other modes ignore confirm here.
                if ( Game.gameMode == 0 ) {
                    if ( Game.level == 11 ) {
                        Game.cleared = true;
                        Game.scoreBoard.saveProgress();
                        goToScreen( 3, true );
                    } else {
                        game2.stopSound();
                        Game.state = 5;
                    }
                }

                break;
            }

            break;
        case 9:
            switch ( key ) {
            case 4:
            case 29: {
                Pager pager = game2.pager;

                // Keys 4 and 29 move on only once the pager has finished. The confirm keys below
                // move on at once.
                if ( Pager.finished ) {
                    Game.state = 3;
                    game2.playSound( ( byte ) 5 );
                }

                break;
            }
            case 8:
            case 21:
            case 27:
                Game.state = 3;
                game2.playSound( ( byte ) 5 );
                break;
            }

            break;
        case 8:
            switch ( key ) {
            case 8:
            case 21:
            case 27:
                // When statusFlag is "YES", confirm returns to the main menu instead of
                // submitting.
                if ( Config.statusFlag.equals( "YES" ) ) {
                    init();
                    SharedImages.page = 0;
                    Game.menuIndex = 0;
                    goToScreen( 1, true );
                } else {
                    game.submitter.prepare();

                    // The score is added only when a submit target is configured. prepare and
                    // commit still run with an empty target.
                    if ( Config.submitTarget != null && Config.submitTarget.length() > 0 ) {
                        game.submitter.put( Game.scoreBoard.name, Game.scoreBoard.score + "" );
                    }

                    game.submitter.commit();
                }

                break;
            case 29:
                if ( !Config.statusFlag.equals( "YES" ) ) {
                    init();
                    SharedImages.page = 0;
                    Game.menuIndex = 0;
                    goToScreen( 1, true );
                }

                break;
            }

            break;
        case 6:
            switch ( key ) {
            case 29:
                init();
                SharedImages.page = 0;
                Game.menuIndex = 0;
                goToScreen( 1, true );
                break;
            default:
                // map the digit keys to their character codes
                if ( key == 16 ) {
                    key = 48;
                }

                if ( key == 17 ) {
                    key = 49;
                }

                if ( key == 18 ) {
                    key = 50;
                }

                if ( key == 19 ) {
                    key = 51;
                }

                if ( key == 20 ) {
                    key = 52;
                }

                if ( key == 21 ) {
                    key = 53;
                }

                if ( key == 22 ) {
                    key = 54;
                }

                if ( key == 23 ) {
                    key = 55;
                }

                if ( key == 24 ) {
                    key = 56;
                }

                if ( key == 25 ) {
                    key = 57;
                }

                if ( key == 3 ) {
                    // Key 3 becomes '#' (35), and poundTyped is set before the key is typed. Keys
                    // outside 3 and 16..25 pass to typeKey unchanged.
                    key = 35;
                    Game.scoreBoard.poundTyped = true;
                }

                Game.scoreBoard.typeKey( key );
                break;
            }

            break;
        case 10:
            switch ( key ) {
            case 29:
                init();
                SharedImages.page = 0;
                Game.menuIndex = 0;
                goToScreen( 1, true );
                break;
            case 27:
                game.submitter.prepare();

                if ( Config.submitTarget != null && Config.submitTarget.length() > 0 ) {
                    game.submitter.put( Game.scoreBoard.name, Game.scoreBoard.score + "" );
                }

                game.submitter.commit();
                Game.state = 8;
                break;
            }

            break;
        case 7:
            switch ( key ) {
            case 8:
            case 21:
            case 27:
                // In mode 0 the confirm keys do nothing in this state.
                if ( Game.gameMode == 0 ) {
                    return;
                }

                break;
            case 29:
                init();
                SharedImages.page = 0;
                Game.menuIndex = 0;
                goToScreen( 1, true );
                break;
            }

            break;
        case 16:
            switch ( key ) {
            case 27:
                Game.noticePending = false;
                Game.state = 6;
                break;
            }

            break;
        }
    }

    public void keyReleased( int keyCode ) {
        switch ( keyCode ) {
        case 1:
        case 18:
            upHeld = false;
            break;
        case 2:
        case 20:
            leftHeld = false;
            break;
        case 5:
        case 22:
            rightHeld = false;
            break;
        case 6:
        case 24:
            downHeld = false;
            break;
        case 21:
            fireHeld = false;
            break;
        }
    }

    public void paintOverlay( Graphics g ) {
        if ( Game.state == 6 ) {
            // The score board is refreshed only during name entry (state 6).
            Game.scoreBoard.refresh();
        }
    }

    public void paintTitle( Graphics g ) {
        g.setColor( 0xacacac );
        g.fillRect( 0, 0, Game.X, Game.Y );
        GameApp.font.setStyle( GameApp.titleStyle );
        GameApp.label.layout( GameApp.font, GameApp.texts.get( 107 ), Game.X );
        Menu.labelHeight = GameApp.label.getHeight();
        // The label is centred vertically in the space above one margin, and the panel extends one
        // margin above and below it. With Y 320, margin 4 and a label height of 20, labelY is 148
        // and the panel spans 144..172.
        Menu.labelY = ( Game.Y - Game.margin - Menu.labelHeight ) >> 1;

        game.drawPanel( g, 0, Menu.labelY - Game.margin, Game.X, Menu.labelHeight + ( Game.margin << 1 ), Game.panelColor );
        GameApp.label.paint( g, Menu.labelX, Menu.labelY, Graphics.TOP | Graphics.HCENTER );
        game.drawSoftKeys( 43, ( -1 ), g, true );
    }

    public void paintLevel( Graphics g ) {
        // mode picks the draw order and the tile set. Loops run from the last index down, so index
        // 0 is drawn last and ends up on top. Modes 1 and 2 do not clear the screen first.
        switch ( mode ) {
        case 0:

            g.setColor( 0xb69e5c );
            g.fillRect( 0, 0, Game.X, Game.Y );

            for ( int i = blockCount - 1; i >= 0; i-- ) {
                headerFrames[ blocks[ i ].type ].paint( g, blocks[ i ].bounds.x, blocks[ i ].bounds.y, 0 );
            }

            for ( int i = eventIndex - 1; i >= 0; i-- ) {
                // In mode 0 the left tile is drawn at its right edge (x + width) with flag 2, and
                // the right tile at its x with 0. Modes 1 to 3 swap which side gets the offset.
                tileFrames[ effects[ i ].left.type ][ 0 ].paint( g, effects[ i ].left.bounds.x +
                                                              effects[ i ].left.bounds.width,
                                                              effects[ i ].left.bounds.y, 2 );
                tileFrames[ effects[ i ].right.type ][ 0 ].paint( g, effects[ i ].right.bounds.x,
                                                              effects[ i ].right.bounds.y, 0 );
            }

            break;
        case 1:

            for ( int i = eventIndex - 1; i >= 0; i-- ) {
                tileFrames[ effects[ i ].left.type ][ 0 ].paint( g, effects[ i ].left.bounds.x,
                                                              effects[ i ].left.bounds.y, 0 );
                tileFrames[ effects[ i ].right.type ][ 0 ].paint( g, effects[ i ].right.bounds.x +
                                                              effects[ i ].right.bounds.width,
                                                              effects[ i ].right.bounds.y, 2 );
            }

            for ( int i = blockCount - 1; i >= 0; i-- ) {
                headerFrames[ blocks[ i ].type ].paint( g, blocks[ i ].bounds.x, blocks[ i ].bounds.y, 0 );
            }

            if ( bonus.active ) {
                switch ( bonus.kind ) {
                default:
                    break;
                }
            }

            break;
        case 2:

            for ( int i = blockCount - 1; i >= 0; i-- ) {
                headerFrames[ blocks[ i ].type ].paint( g, blocks[ i ].bounds.x, blocks[ i ].bounds.y, 0 );
            }

            for ( int i = eventIndex - 1; i >= 0; i-- ) {
                tileFrames[ effects[ i ].left.type ][ 0 ].paint( g, effects[ i ].left.bounds.x,
                                                              effects[ i ].left.bounds.y, 0 );
                tileFrames[ effects[ i ].right.type ][ 0 ].paint( g, effects[ i ].right.bounds.x +
                                                              effects[ i ].right.bounds.width,
                                                              effects[ i ].right.bounds.y, 2 );
            }

            if ( bonus.active ) {
                switch ( bonus.kind ) {
                default:
                    break;
                }
            }

            break;
        case 3:

            g.setColor( 0xd39052 );
            g.fillRect( 0, 0, Game.X, Game.Y );

            for ( int i = blockCount - 1; i >= 0; i-- ) {
                altTileImages[ blocks[ i ].type ].paint( g, blocks[ i ].bounds.x,
                                                     blocks[ i ].bounds.y, 0 );
            }

            for ( int i = eventIndex - 1; i >= 0; i-- ) {
                altTileImages[ effects[ i ].left.type ].paint( g, effects[ i ].left.bounds.x,
                                                          effects[ i ].left.bounds.y, 0 );
                altTileImages[ effects[ i ].right.type ].paint( g, effects[ i ].right.bounds.x +
                                                          effects[ i ].right.bounds.width,
                                                          effects[ i ].right.bounds.y, 2 );
            }

            for ( int i = bonusCount - 1; i >= 0; i-- ) {
                if ( ( bonuses[ i ].active ) && ( bonuses[ i ].visible ) ) {
                    // Bonus images start at index 2 of altTileImages, so it needs kind + 3
                    // entries. Only bonuses that are both active and visible are drawn.
                    altTileImages[ bonuses[ i ].kind + 2 ].paint( g, bonuses[ i ].position.x,
                                                          bonuses[ i ].position.y, 0 );
                }
            }

            break;
        }
    }

    public void paintMarkers( Graphics g ) {
        // A null bullet list draws nothing.
        if ( player.bullets != null ) {
            for ( int i = player.bullets.size() - 1; i >= 0; i-- ) {
                Bullet bullet = ( Bullet ) player.bullets.elementAt( i );
                g.drawImage( bulletImage2, bullet.position.x, bullet.position.y, Graphics.TOP | Graphics.LEFT );
            }
        } else {
            return;
        }

    }

    public void layoutLabel() {
        int s = 60;

        // In mode 0, levels 0..11 use texts 60..71, which is 60 + level. Any other mode uses text
        // 56.
        if ( Game.gameMode == 0 ) {
            switch ( Game.level ) {
            case 0:
                s = 60;
                break;
            case 1:
                s = 61;
                break;
            case 2:
                s = 62;
                break;
            case 3:
                s = 63;
                break;
            case 4:
                s = 64;
                break;
            case 5:
                s = 65;
                break;
            case 6:
                s = 66;
                break;
            case 7:
                s = 67;
                break;
            case 8:
                s = 68;
                break;
            case 9:
                s = 69;
                break;
            case 10:
                s = 70;
                break;
            case 11:
                s = 71;
                break;
            }
        } else {
            s = 56;
        }

        GameApp.font.setStyle( GameApp.textStyle );
        String message = GameApp.texts.get( s );
        GameApp.label.layout( GameApp.font, message, Game.X - ( Menu.labelX << 1 ) );
        Menu.labelHeight = GameApp.label.getHeight();
        // The label is centred half a font height below the screen's middle.
        Menu.labelY = ( Game.Y + ( Game.fontHeight >> 1 ) - Menu.labelHeight) >> 1;
    }

    public void paintIntro( Graphics g ) {
        // The banner's bottom sits at 1/2 + 1/3 of the height using integer division. With Y 320
        // that is 160 + 106 = 266.
        int bWBottomY = Game.Y / 2 + Game.Y / 3;
        int bwWidth = SharedImages.banners[bannerIndex].getWidth();
        int bwX = (Game.X - bwWidth) >> 1;
        GameApp.texts.get(0);

        g.setColor( 0xFFFFFF );
        g.fillRect( 0, 0, Game.X, Game.Y );
        g.drawImage( SharedImages.background, Game.X >> 1, Game.Y >> 1, Graphics.VCENTER |
                        Graphics.HCENTER );

        g.drawImage( SharedImages.banners[bannerIndex], bwX, bWBottomY, Graphics.LEFT | Graphics.BOTTOM );

        // Each arrow is placed halfway across the gap beside the banner. The right arrow mirrors
        // the left one by subtracting its width, and both tops sit half the banner's width above
        // the banner's bottom.
        g.drawImage(SharedImages.leftArrow, bwX / 2, bWBottomY - (bwWidth  / 2), Graphics.TOP | Graphics.LEFT);
        g.drawImage(SharedImages.rightArrow, Game.X - (bwX / 2) - Colors.arrowWidth, bWBottomY - (bwWidth /2), Graphics.TOP | Graphics.LEFT);

        game.drawSoftKeys( 43, ( -1 ), g, true );
    }

    /**
     * blinkTick cycles through 0..blinkPeriod, which is 21 values for a period of 20. The cursor
     * is drawn while the tick is 10 or more, so it is hidden for ticks 0..9 and shown for ticks
     * 10..20.
     */
    public void paintBlink( Graphics g ) {
        if ( blinkTick < blinkPeriod ) {
            blinkTick++;
        } else {
            blinkTick = 0;
        }

        g.drawImage( SharedImages.mapImage, Game.X >> 1, 0, Graphics.TOP | Graphics.HCENTER );
        game.drawSoftKeys( 43, ( -1 ), g, true );

        // A cleared mark is drawn for levels 1..maxLevel at levelPositions[i - 1]. levelPositions
        // must therefore hold at least maxLevel entries, and also an entry at index Game.level for
        // the cursor.
        for ( int i = Game.maxLevel; i > 0; i-- )
        {
            g.drawImage( SharedImages.clearedMark, Colors.levelPositions[ i - 1 ][ 0 ], Colors.levelPositions[ i - 1 ][ 1 ],
                         Graphics.TOP | Graphics.LEFT );
        }

        if ( blinkTick >= blinkPeriod >> 1 ) {
            g.drawImage( SharedImages.cursorImage, Colors.levelPositions[ Game.level ][ 0 ],
                         Colors.levelPositions[ Game.level ][ 1 ], Graphics.TOP | Graphics.LEFT );
        }
    }

    public void paintHud( Graphics g ) {

        int x, y, w, h, barHeightOffset = 0;

        x = 0;
        y = 0 + 0;
        // The health bar is three stacked fills inset by 0, 1 and 2 px, which gives it a bevel
        // over a 62 px dark track. With barLength 6 and health 10 the fill is 60 px wide.
        w = barLength * player.health;
        h = 7;

        g.setColor( 0x141414 );
        g.fillRect( x + 50, y + 6, ( 55 + 7 + 0 ), h );
        g.setColor( 0x900000 );
        g.fillRect( x + 50, y + 6, w, h );
        g.setColor( 0xe21818 );
        g.fillRect( x + 50, y + 6 + 1, w, h - 2);
        g.setColor( 0xfe6a6a );
        g.fillRect( x + 50, y + 6 + 1 + 1, w, h - 4 );

        g.drawImage( barIcons[ bannerIndex ], x, y, Graphics.TOP | Graphics.LEFT );

        x = 0 + 40 + 1;
        y = 0 + 16;
        w = ( expBarLength * player.power);
        h = 4;

        g.setColor( 0x141414 );
        // The power bar sits 11 px right of its overlay image, and both its track and fill are
        // shortened by Colors.barInset. A fill narrower than the inset has a width of zero or
        // less, and fillRect draws nothing for it.
        g.fillRect( x + 10 + 1, y, ( 52 + 2 - Colors.barInset), h );
        g.setColor( 0x0a9000 );
        g.fillRect( x + 10 + 1, y, w - Colors.barInset, h );
        g.setColor( 0x30e218 );
        g.fillRect( x + 10 + 1, y + 1, w - Colors.barInset, h - 2 );

        g.drawImage( overlayImage, x, y, Graphics.TOP | Graphics.LEFT );

        // The score panel appears in mode 1, and in mode 0 on levels above 1 except level 9.
        if( ( ( Game.level > 1 ) && ( Game.level != 9 ) ) || ( Game.gameMode == 1 ) ) {

            g.drawImage( panelImage, Game.X, 0, Graphics.RIGHT | Graphics.TOP );

            // Icons are centred in the 29 px column at the right edge. For a 17 px badge, iconX is
            // X - 29 + 6.
            int iconX = ( Game.X - 29 );
            iconX +=  ( 29 - badgeImage.getWidth() ) >> 1;

            int iconY = ( ( panelImage.getHeight() - badgeImage.getHeight() ) >> 1 );

            g.drawImage( badgeImage, iconX, iconY, Graphics.TOP | Graphics.LEFT );


            // draw stage information
            if ( ( Game.level == 2 || Game.level == 8 ) && ( Game.gameMode == 0 ) ) {

                // Levels 2 and 8 of mode 0 stack a second panel directly below the first, to show
                // a counter.
                g.drawImage( panelImage, Game.X, panelImage.getHeight(), Graphics.RIGHT | Graphics.TOP );

                if( Game.level == 2 ) {

                    iconX = ( Game.X - 29 );
                    iconX +=  ( 29 - arrowImage.getWidth() ) >> 1;

                    iconY = panelImage.getHeight();
                    iconY +=  ( ( panelImage.getHeight() - arrowImage.getHeight() ) >> 1 );

                    g.drawImage( arrowImage, iconX, iconY, Graphics.TOP | Graphics.LEFT );


                } else if( Game.level == 8 ) {

                    iconX = ( Game.X - 29 );
                    iconX +=  ( 29 - badgeImageThree.getWidth() ) >> 1;

                    iconY = panelImage.getHeight();
                    iconY +=  ( ( panelImage.getHeight() - badgeImageThree.getHeight() ) >> 1 );

                    g.drawImage( badgeImageThree, iconX, iconY, Graphics.TOP | Graphics.LEFT );
                }
            }

            GameApp.font.setStyle(GameApp.textStyle);
            String label = "";
            y = 0;

            // Game score
            String scoreLabel = new StringBuffer().append( player.score ).append( "" ).toString();
            w = GameApp.font.stringWidth( scoreLabel );
            // The score is centred within 38 px of the panel's left edge and vertically in a 19 px
            // row. With a font height of 13, y is 3.
            x = (Game.X - panelImage.getWidth()) + ((38 - w) >> 1); y =  (19 - Game.fontHeight) >> 1;
            GameApp.font.drawString( g, scoreLabel , x , y + barHeightOffset, Graphics.TOP | Graphics.LEFT );

            // draw stage information
            if ( ( Game.level == 2 || Game.level == 8 ) && ( Game.gameMode == 0 ) ) {
                scoreLabel = null;

                if( Game.level == 2) {
                    // Level 2 counts drops out of 5, and level 8 counts chains out of 9.
                    scoreLabel = new StringBuffer().append( dropCount ).append("/").append(5).toString();

                } else if( Game.level == 8 ) {
                    scoreLabel =  new StringBuffer().append( chainCount ).append("/").append(9).toString();
                }

                w = GameApp.font.stringWidth( scoreLabel );
                x = (Game.X - panelImage.getWidth()) + ((38 - w) >> 1);
                GameApp.font.drawString( g, scoreLabel, x + 1 , (y + barHeightOffset) + panelImage.getHeight() , Graphics.TOP | Graphics.LEFT );
            }
        }
    }

    public void paintBars(Graphics g) {
        switch (Game.level) {
        // Only levels 0, 1, 4, 5, 6, 9 and 10 have a distance bar.
        case 0:
        case 1:
        case 4:
        case 5:
        case 6:
        case 9:
        case 10:
            g.setColor(frameColor);
            // The frame is drawn 2 px larger on every side and then covered by the fill. This
            // leaves a 2 px border.
            Draw.fillBox(g, cellSize - 2, columns - 2,
                           panelWidth + 4, panelHeight + 4);
            g.setColor(fillColor);
            Draw.fillBox(g, cellSize, columns, panelWidth,
                           panelHeight);

            g.setColor(ammo);
            Draw.fillBox(g, barX, barY, barWidth, barHeight);

            g.drawImage(barCapImage, cellSize - 2, barY - (barCapImage.getHeight() >> 1), Graphics.TOP | Graphics.LEFT );
            break;
        }
    }

    public void updateBars() {
        switch (Game.level) {
        case 0:
        case 1:
        case 4:
        case 5:
        case 6:
        case 9:
        case 10:
            // The bar grows upward from baseY by one pixel per barScale units of distance. With
            // panelHeight 160 on level 0, barScale is 7500 / 160 = 46, so distance 4600 gives a
            // 100 px bar. initLayout must run first, because barScale is used as a divisor.
            barY = baseY - distance / barScale;
            barHeight = baseY - barY;
            break;
        }
    }

    public void initLayout() {

        fillColor = 0x11cce9;
        frameColor = 0xffffff;
        ammo = 0x0c6567;

        // The panel is half the screen high and ends Game.margin above the bottom, or 1.5 margins
        // with wideMargin. Despite its name, columns holds the panel's top y. With Y 320 and
        // margin 8 it is 152, so baseY is 312.
        panelHeight = Game.Y >> 1;

        if (Game.wideMargin) {
            columns = (Game.Y - panelHeight - Game.margin -
                           (Game.margin >> 1));
        }
        else {
            columns = (Game.Y - panelHeight - Game.margin);
        }

        panelWidth = 7;
        // cellSize is the panel's left x. The 7 px panel spans, and barX centres the 5
        // px bar one pixel in from its left edge.
        cellSize = Game.X - (panelWidth << 1); // 位移做法
        barWidth = panelWidth - 2;
        barHeight = 0;

        baseY = columns + panelHeight;
        barX = cellSize + ( ( panelWidth - barWidth ) >> 1 );
        barY = baseY;

        // Each divisor is the distance that fills the whole panel: 7500 on level 0, 10000 on level
        // 1, 12500 on levels 4, 5, 6 and 9, and 15000 on level 10. On other levels barScale keeps
        // its previous value, and those levels never draw or update the bar.
        switch (Game.level) {
        case 0:
            barScale = 7500 / panelHeight;
            break;
        case 1:
            barScale = 10000 / panelHeight;
            break;
        case 4:
        case 5:
        case 6:
        case 9:
            barScale = 12500 / panelHeight;
            break;
        case 10:
            barScale = 15000 / panelHeight;
            break;
        }
    }


}

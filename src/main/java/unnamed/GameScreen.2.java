package unnamed;
import java.util.Vector;

/**
 * Screen that lays out the two columns of road rows (effects), the left objects (bonuses) and the
 * right objects (overlayWidgets) according to mode, then keeps them filled as they scroll off.
 */
public class GameScreen extends BaseScreen
{
	public static final int	MODE_BLOCK = 0;
	public static final int MODE_DRIVE = 1;
	public static final int MODE_EVASION = 2;
	public static final int MODE_RUSH = 3;

	public byte mode;
	public GameApp game2;
	
	public int blockHeight;
	
	public Sprite[]	altTileImages;
	public int colorCount;
	public Road[] effects;
	public int eventIndex;
	public int[] blockWidths;
	public int[] blockHeights;
	
	public int	currentLevel;
	public int menuCount;
	
	public Rect	clipRect, leftBound, rightBound;
	public Controller bonus;
	public Bag bonusPool, rightBag, effectPlayer;
	public Vector bullets;
	public Sprite[] backFrames;
	public int kindCount;
	public int rowHeight;
	public int bonusCount;
	public boolean isDirty;
	public Controller[] bonuses, overlayWidgets;
	public int distance;
	public Actor[] enemies;
		// counts rush objects so they alternate between the left and right half
	public int scrollDelta;

	/**
	 * Builds every row and object for the current mode. Rows are stacked upward from the bottom
	 * edge of the screen, so row 0 is the lowest row and higher indexes sit further above the
	 * screen.
	 */
	public void initBoard(){
		switch(mode){
		case MODE_RUSH:
			// Row count covers the screen plus spare rows for scrolling. With Y 320 and tile
			// height 64 that is 5 + 2 = 7 rows; with height 60 it is 5 + 3 = 8.
			if(Display.Y % altTileImages[1].height == 0)
				eventIndex = Display.Y / altTileImages[1].height + 2;
			else
				eventIndex = Display.Y / altTileImages[1].height + 3;
			effects = new Road[eventIndex];
			for(int i = 0; i < eventIndex; i ++){
				int left = 1;
				int right = 1;
				effects[i] = new Road();
				effects[i].left.state = 1;
				effects[i].left.lane = left;
				effects[i].left.bounds.x = 0;
				// Each row after the first sits directly on top of the previous row on the same
				// side.
				if(i == 0)
					effects[i].left.bounds.y = Display.Y - altTileImages[left].height;
				else effects[i].left.bounds.y = effects[i - 1].left.bounds.y - altTileImages[left].height;
				effects[i].left.bounds.width = altTileImages[left].width;
				effects[i].left.bounds.height = altTileImages[left].height;
				
				effects[i].right.state = 1;
				effects[i].right.lane = right;
				effects[i].right.bounds.x = Display.X - altTileImages[right].width;
				if(i == 0)
					effects[i].right.bounds.y = Display.Y - altTileImages[right].height;
				else effects[i].right.bounds.y = effects[i - 1].right.bounds.y - altTileImages[right].height;
				effects[i].right.bounds.width = altTileImages[right].width;
				effects[i].right.bounds.height = altTileImages[right].height;
			}
		break;

		default:
			currentLevel = blockHeight;
			menuCount = currentLevel * 100;
			if(Display.Y % blockHeight == 0)
				eventIndex = Display.Y / blockHeights[0] + 2;
			else
				eventIndex = Display.Y / blockHeights[0] + 3;
			effects = new Road[eventIndex];
			for(int i = 0; i < eventIndex; i ++){
				int left, right;
				effects[i] = new Road();
				
				int highestLane = colorCount - 1;
				int laneLimit;
					// block mode never picks the last lane type
				if(mode == MODE_BLOCK)
					laneLimit = colorCount - 2;
				else
					laneLimit = highestLane;
				
				// Each lane must differ from the same side's lane in the row below, and left must
				// differ from right. laneLimit must be at least 1 or these retry loops never end,
				// so block mode needs colorCount of at least 3.
				left = randomInRange(0, laneLimit);
				if(i > 0){
					while (left == effects[i - 1].left.lane)
						left = randomInRange(0, laneLimit);
				}
				right = randomInRange(0, laneLimit);
				if(i > 0){
					while (right == effects[i - 1].right.lane)
						right = randomInRange(0, laneLimit);
				}
				// This loop checks right only against left, not against the previous row.
				while(left == right)
					right = randomInRange(0, laneLimit);
				
				effects[i].left.state = 1;
				effects[i].left.lane = left;
				effects[i].left.bounds.x = 0;
				if(i == 0)
					effects[i].left.bounds.y = Display.Y - blockHeights[left];
				else effects[i].left.bounds.y = effects[i - 1].left.bounds.y - blockHeights[left];
				effects[i].left.bounds.width = blockWidths[left];
				effects[i].left.bounds.height = blockHeights[left];
				
				effects[i].right.state = 1;
				effects[i].right.lane = right;
				effects[i].right.bounds.x = Display.X - blockWidths[right];
				if(i == 0)
					effects[i].right.bounds.y = Display.Y - blockHeights[right];
				else effects[i].right.bounds.y = effects[i - 1].right.bounds.y - blockHeights[right];
				effects[i].right.bounds.width = blockWidths[right];
				effects[i].right.bounds.height = blockHeights[right];
			}
		break;
		}

			// initialize the bonuses object
		switch(mode){
		case MODE_BLOCK:
			// With rowHeight equal to Y the remainder is always zero, so bonusCount is always 2.
			rowHeight = Display.Y;
			isDirty = true;
			bonusCount = Display.Y / rowHeight;
			if(Display.Y % rowHeight == 0)
				bonusCount = Display.Y / rowHeight + 1;
			else bonusCount = Display.Y / rowHeight + 2;
			bonuses = new Controller[bonusCount];
			overlayWidgets = new Controller[bonusCount];
			bonusPool = new Bag(kindCount);
			rightBag = new Bag(kindCount);
			// Each bag holds every kind exactly once, so kinds are drawn without repeats until the
			// bag is emptied.
			for(byte i = 0; i < kindCount; i ++){
				bonusPool.add(i);
				rightBag.add(i);
			}
			// Every draw needs a non-empty bag, so kindCount must be at least bonusCount, plus one
			// more for each later refill.
			for(int i = 0; i < bonusCount; i ++){
				bonuses[i] = new Controller();
				int roll = randomInRange(0, bonusPool.size() - 1);
				bonuses[i].kind = bonusPool.take(roll);
				bonusPool.removeAt(roll);
				bonuses[i].active = true;
				bonuses[i].valid = true;
				bonuses[i].bounds.width = backFrames[bonuses[i].kind].width;
				bonuses[i].bounds.height = backFrames[bonuses[i].kind].height;
				bonuses[i].bounds.x = blockWidths[0] - backFrames[bonuses[i].kind].width;
				// Shifts bind looser than minus, so the offset is ((rowHeight/2 - h) / 2) and
				// centres the object in the lower half of row i. Rows count up from the top of the
				// screen here. Example: rowHeight 320 and h 40 give 160 + 60 = 220 for row 0.
				if(isDirty)
					bonuses[i].bounds.y = rowHeight - (i + 1) * rowHeight + (rowHeight >> 1) + ((rowHeight >> 1) - bonuses[i].bounds.height >> 1);
				else bonuses[i].bounds.y = Display.Y - (i + 1) * rowHeight + (rowHeight - bonuses[i].bounds.height >> 1);
				
				overlayWidgets[i] = new Controller();
				// Re-rolls only while another kind is still left. Roll is updated inside the loop
				// so that removeAt drops the kind that was actually chosen.
				roll = randomInRange(0, rightBag.size() - 1);
				byte newKind = rightBag.take(roll);
				if(rightBag.size() > 1)
					while(newKind == bonuses[i].kind)
						newKind = rightBag.take(roll = randomInRange(0, rightBag.size() - 1));
				overlayWidgets[i].kind = newKind;
				rightBag.removeAt(roll);
				overlayWidgets[i].active = true;
				overlayWidgets[i].valid = true;
				overlayWidgets[i].bounds.width = backFrames[overlayWidgets[i].kind].width;
				overlayWidgets[i].bounds.height = backFrames[overlayWidgets[i].kind].height;
				overlayWidgets[i].bounds.x = Display.X - blockWidths[0];
				// Right objects are centred in the upper half of the row, opposite the left
				// objects. Example: rowHeight 320 and h 40 give 60.
				if(isDirty)
					overlayWidgets[i].bounds.y = rowHeight - (i + 1) * rowHeight + ((rowHeight >> 1) - overlayWidgets[i].bounds.height >> 1);
				else overlayWidgets[i].bounds.y = Display.Y - (i + 1) * rowHeight + (rowHeight - overlayWidgets[i].bounds.height >> 1);
				
			}
			break;
		case MODE_DRIVE:
		case MODE_EVASION:
			rowHeight = Display.Y;
			// The half-row layout is used only when a row is taller than frame 4. Otherwise
			// objects are centred in the full row, counted from the bottom.
			if(rowHeight > backFrames[4].height)
				isDirty = true;
			else
				isDirty = false;
			bonusCount = Display.Y / rowHeight;
			if(Display.Y % rowHeight == 0)
				bonusCount = Display.Y / rowHeight + 1;
			else bonusCount = Display.Y / rowHeight + 2;
			bonuses = new Controller[bonusCount];
			overlayWidgets = new Controller[bonusCount];
			bonusPool = new Bag(kindCount);
			rightBag = new Bag(kindCount);
			for(byte i = 0; i < kindCount; i ++){
				bonusPool.add(i);
				rightBag.add(i);
			}
			for(int i = 0; i < bonusCount; i ++){
				bonuses[i] = new Controller();
				int roll = randomInRange(0, bonusPool.size() - 1);
				bonuses[i].kind = bonusPool.take(roll);
				bonusPool.removeAt(roll);
				bonuses[i].active = true;
				bonuses[i].valid = true;
				bonuses[i].bounds.width = backFrames[bonuses[i].kind].width;
				bonuses[i].bounds.height = backFrames[bonuses[i].kind].height;
				// Kinds 0 and 3 are pushed 5 to 10 px further toward the screen edge.
				if(bonuses[i].kind != 0 && bonuses[i].kind != 3)
					bonuses[i].bounds.x = blockWidths[0] - backFrames[bonuses[i].kind].width;
				else bonuses[i].bounds.x = blockWidths[0] - backFrames[bonuses[i].kind].width - randomInRange(5, 10);
				if(isDirty)
					bonuses[i].bounds.y = rowHeight - (i + 1) * rowHeight + (rowHeight >> 1) + ((rowHeight >> 1) - bonuses[i].bounds.height >> 1);
				else bonuses[i].bounds.y = Display.Y - (i + 1) * rowHeight + (rowHeight - bonuses[i].bounds.height >> 1);
				
				overlayWidgets[i] = new Controller();
				roll = randomInRange(0, rightBag.size() - 1);
				byte newKind = rightBag.take(roll);
				if(rightBag.size() > 1)
					while(newKind == bonuses[i].kind)
						newKind = rightBag.take(roll = randomInRange(0, rightBag.size() - 1));
				overlayWidgets[i].kind = newKind;
				rightBag.removeAt(roll);
				overlayWidgets[i].active = true;
				overlayWidgets[i].valid = true;
				overlayWidgets[i].bounds.width = backFrames[overlayWidgets[i].kind].width;
				overlayWidgets[i].bounds.height = backFrames[overlayWidgets[i].kind].height;
				if(overlayWidgets[i].kind != 0 && overlayWidgets[i].kind != 3)
					overlayWidgets[i].bounds.x = Display.X - blockWidths[0];
				else overlayWidgets[i].bounds.x = Display.X - blockWidths[0] + randomInRange(5, 10);
				if(isDirty)
					overlayWidgets[i].bounds.y = rowHeight - (i + 1) * rowHeight + ((rowHeight >> 1) - overlayWidgets[i].bounds.height >> 1);
				else overlayWidgets[i].bounds.y = Display.Y - (i + 1) * rowHeight + (rowHeight - overlayWidgets[i].bounds.height >> 1);
			}
		break;
		
		case MODE_RUSH:
			// Rush uses quarter-screen rows. Y 320 gives rowHeight 80 and 5 objects; Y 322 gives
			// 80 and 6.
			rowHeight = Display.Y >> 2;
			bonusCount = Display.Y / rowHeight;
			if(Display.Y % rowHeight == 0)
				bonusCount = Display.Y / rowHeight + 1;
			else bonusCount = Display.Y / rowHeight + 2;
			bonuses = new Controller[bonusCount];
			for(int i = 0; i < bonusCount; i ++){
				bonuses[i] = new Controller();
				byte kind = (byte) randomInRange(0, 1);
				bonuses[i].kind = kind;
				bonuses[i].active = true;
				bonuses[i].valid = true;
				
				bonuses[i].bounds.width = altTileImages[bonuses[i].kind + 2].width;
				bonuses[i].bounds.height = altTileImages[bonuses[i].kind + 2].height;
				// Even indexes go in the left half and odd indexes in the right half, each with a
				// 10 px margin.
				if(i % 2 == 0)
					bonuses[i].bounds.x = randomInRange(10, Display.X >> 1);
				else bonuses[i].bounds.x = randomInRange((Display.X >> 1) + 10, Display.X - bonuses[i].bounds.width);
				bonuses[i].bounds.y = rowHeight - (i + 1) * rowHeight + (rowHeight >> 1) + ((rowHeight >> 1) - bonuses[i].bounds.height >> 1);
			} 
		break;
		}
	}
	
	/**
	 * Releases and nulls each slot. Every slot must be non-null, which initBoard guarantees.
	 * Calling this again is harmless because of the null checks.
	 */
	public void clearArrays(){
		if(effects != null){
			for(int i = 0; i < effects.length; i ++){
				
				effects[i].release();
				effects[i] = null;
			}
			effects = null;
		}
		
		if(bonuses != null){
			for(int i = 0; i < bonuses.length; i ++){
				bonuses[i].release();
				bonuses[i] = null;
			}
			bonuses = null;
		}
		
		if(overlayWidgets != null){
			for(int i = 0; i < overlayWidgets.length; i ++){
				overlayWidgets[i].release();
				overlayWidgets[i] = null;
			}
			overlayWidgets = null;
		}
		
		if(bonusPool != null){
			bonusPool.removeAllElements();
			bonusPool = null;
		}
		
		if(rightBag != null){
			rightBag.removeAllElements();
			rightBag = null;
		}
	}
	
	/**
	 * Drops the left object at start by shifting the later ones down one slot. It then reuses the
	 * last slot for a new object one row above the previous last object.
	 */
	public void updateStageState(int start){
		switch(mode){
		case MODE_BLOCK:
			for(int i = start; i < bonusCount - 1; i ++){
				bonuses[i].active = bonuses[i + 1].active;
				bonuses[i].valid = bonuses[i + 1].valid;
				bonuses[i].kind = bonuses[i + 1].kind;
				
				bonuses[i].bounds.x = bonuses[i + 1].bounds.x;
				bonuses[i].bounds.y = bonuses[i + 1].bounds.y;
				bonuses[i].bounds.width = bonuses[i + 1].bounds.width;
				bonuses[i].bounds.height = bonuses[i + 1].bounds.height;
				
			}
			
			// Each call takes one kind out of bonusPool.
			int roll = randomInRange(0, bonusPool.size() - 1);
			bonuses[bonusCount - 1].kind = bonusPool.take(roll);
			bonusPool.removeAt(roll);
			bonuses[bonusCount - 1].active = true;				
			bonuses[bonusCount - 1].bounds.width = backFrames[bonuses[bonusCount - 1].kind].width;
			bonuses[bonusCount - 1].bounds.height = backFrames[bonuses[bonusCount - 1].kind].height;
			switch(bonuses[bonusCount - 1].kind){
			case 1: bonuses[bonusCount - 1].bounds.x = 14;
			break;
			
			default:
				bonuses[bonusCount - 1].bounds.x = leftBound.x + leftBound.width - backFrames[bonuses[bonusCount - 1].kind].width;
			break;
			}
			
			// Removes the previous object's centring offset, steps up one row and adds the new
			// offset. Example: rowHeight 320, previous y 220 and both heights 40 give 220 - 60 -
			// 160 - 160 + 60 = -100, the same y initBoard gives row 1.
			if(isDirty)
				bonuses[bonusCount - 1].bounds.y = bonuses[bonusCount - 2].bounds.y - ((rowHeight >> 1) - bonuses[bonusCount - 2].bounds.height >> 1) - (rowHeight >> 1) - (rowHeight >> 1) + ((rowHeight >> 1) - bonuses[bonusCount - 1].bounds.height >> 1);
			else bonuses[bonusCount - 1].bounds.y = bonuses[bonusCount - 2].bounds.y - (rowHeight - bonuses[bonusCount - 2].bounds.height >> 1) - rowHeight + (rowHeight - bonuses[bonusCount - 1].bounds.height >> 1);
			
			// Valid is recomputed only in this case. Otherwise the last slot keeps the valid value
			// it held before the shift.
			if(bonus.active && bonus.kind == 0){	
				if(overlaps(bonuses[bonusCount - 1].bounds, bonus.bounds)){
					bonuses[bonusCount - 1].valid = false;
				}
				else bonuses[bonusCount - 1].valid = true;
			}
			break;
			
			case MODE_DRIVE:
			case MODE_EVASION:
				for(int i = start; i < bonusCount - 1; i ++){
					bonuses[i].active = bonuses[i + 1].active;
					bonuses[i].valid = bonuses[i + 1].valid;
					bonuses[i].kind = bonuses[i + 1].kind;
					
					bonuses[i].bounds.x = bonuses[i + 1].bounds.x;
					bonuses[i].bounds.y = bonuses[i + 1].bounds.y;
					bonuses[i].bounds.width = bonuses[i + 1].bounds.width;
					bonuses[i].bounds.height = bonuses[i + 1].bounds.height;
				}
				
				roll = randomInRange(0, bonusPool.size() - 1);
				bonuses[bonusCount - 1].kind = bonusPool.take(roll);
				bonusPool.removeAt(roll);
				bonuses[bonusCount - 1].active = true;				
				bonuses[bonusCount - 1].bounds.width = backFrames[bonuses[bonusCount - 1].kind].width;
				bonuses[bonusCount - 1].bounds.height = backFrames[bonuses[bonusCount - 1].kind].height;
				if(bonuses[bonusCount - 1].kind != 0 && bonuses[bonusCount - 1].kind != 3)
					bonuses[bonusCount - 1].bounds.x = blockWidths[0] - backFrames[bonuses[bonusCount - 1].kind].width;
				else bonuses[bonusCount - 1].bounds.x = blockWidths[0] - backFrames[bonuses[bonusCount - 1].kind].width - randomInRange(5, 10);
				if(isDirty)
					bonuses[bonusCount - 1].bounds.y = bonuses[bonusCount - 2].bounds.y - ((rowHeight >> 1) - bonuses[bonusCount - 2].bounds.height >> 1) - (rowHeight >> 1) - (rowHeight >> 1) + ((rowHeight >> 1) - bonuses[bonusCount - 1].bounds.height >> 1);
				else bonuses[bonusCount - 1].bounds.y = bonuses[bonusCount - 2].bounds.y - (rowHeight - bonuses[bonusCount - 2].bounds.height >> 1) - rowHeight + (rowHeight - bonuses[bonusCount - 1].bounds.height >> 1);
				
				// clipRect is overwritten as scratch. It holds the bonus bounds with y taken as
				// distance minus the bonus y before the overlap test.
				if(bonus.active && bonus.kind == 1){	
					clipRect.x = bonus.bounds.x;
					clipRect.y = distance - bonus.bounds.y;
					clipRect.width = bonus.bounds.width;
					clipRect.height = bonus.bounds.height;
					if(overlaps(bonuses[bonusCount - 1].bounds, clipRect)){
						bonuses[bonusCount - 1].valid = false;
					}
					else bonuses[bonusCount - 1].valid = true;	
				}
				
				break;
			
			case MODE_RUSH:
				for(int i = start; i < bonusCount - 1; i ++){
					bonuses[i].active = bonuses[i + 1].active;
					bonuses[i].valid = bonuses[i + 1].valid;
					bonuses[i].kind = bonuses[i + 1].kind;
					
					bonuses[i].bounds.x = bonuses[i + 1].bounds.x;
					bonuses[i].bounds.y = bonuses[i + 1].bounds.y;
					bonuses[i].bounds.width = bonuses[i + 1].bounds.width;
					bonuses[i].bounds.height = bonuses[i + 1].bounds.height;
				}
				
				byte kind = (byte) randomInRange(0, 1);
				bonuses[bonusCount - 1].kind = kind;
				bonuses[bonusCount - 1].active = true;				
				bonuses[bonusCount - 1].bounds.width = altTileImages[bonuses[bonusCount - 1].kind + 2].width;
				bonuses[bonusCount - 1].bounds.height = altTileImages[bonuses[bonusCount - 1].kind + 2].height;
				scrollDelta ++;
				if(scrollDelta % 2 == 0)
					bonuses[bonusCount - 1].bounds.x = randomInRange(10, Display.X >> 1);
				else bonuses[bonusCount - 1].bounds.x = randomInRange((Display.X >> 1) + 10, Display.X - bonuses[bonusCount - 1].bounds.width);
				// Rush always uses the lower-half step, whatever isDirty holds.
				bonuses[bonusCount - 1].bounds.y = bonuses[bonusCount - 2].bounds.y - ((rowHeight >> 1) - bonuses[bonusCount - 2].bounds.height >> 1) - (rowHeight >> 1) - (rowHeight >> 1) + ((rowHeight >> 1) - bonuses[bonusCount - 1].bounds.height >> 1);
			break;
		}

	}
	
	/**
	 * The right-side counterpart of updateStageState, drawing from rightBag. Here the bonus kinds
	 * that mark an overlap are swapped compared with the left side.
	 */
	public void refillRight(int start){
				switch(mode){
				case MODE_BLOCK: 
					for(int i = start; i < bonusCount - 1; i ++){
						overlayWidgets[i].active = overlayWidgets[i + 1].active;
						overlayWidgets[i].valid = overlayWidgets[i + 1].valid;
						overlayWidgets[i].kind = overlayWidgets[i + 1].kind;
						
						overlayWidgets[i].bounds.x = overlayWidgets[i + 1].bounds.x;
						overlayWidgets[i].bounds.y = overlayWidgets[i + 1].bounds.y;
						overlayWidgets[i].bounds.width = overlayWidgets[i + 1].bounds.width;
						overlayWidgets[i].bounds.height = overlayWidgets[i + 1].bounds.height;
						
					}
					
					int roll = randomInRange(0, rightBag.size() - 1);
					byte kind = rightBag.take(roll);
					overlayWidgets[bonusCount - 1].kind = kind;
					rightBag.removeAt(roll);
					overlayWidgets[bonusCount - 1].active = true;				
					overlayWidgets[bonusCount - 1].bounds.width = backFrames[overlayWidgets[bonusCount - 1].kind].width;
					overlayWidgets[bonusCount - 1].bounds.height = backFrames[overlayWidgets[bonusCount - 1].kind].height;
					switch(overlayWidgets[bonusCount - 1].kind){
					case 1: 
						overlayWidgets[bonusCount - 1].bounds.x = Display.X - 14;
					break;
					
					default: 
					
						overlayWidgets[bonusCount - 1].bounds.x = Display.X - clipRect.width;
					break;
					}
					
					// The step is a full row because right objects sit in the upper half. Example:
					// rowHeight 320, previous y 60 and both heights 40 give 60 - 60 - 320 + 60 =
					// -260, which matches initBoard row 1.
					if(isDirty)
						overlayWidgets[bonusCount - 1].bounds.y = overlayWidgets[bonusCount - 2].bounds.y - ((rowHeight >> 1) - overlayWidgets[bonusCount - 2].bounds.height >> 1) - rowHeight + ((rowHeight >> 1) - overlayWidgets[bonusCount - 1].bounds.height >> 1);
					else overlayWidgets[bonusCount - 1].bounds.y = overlayWidgets[bonusCount - 2].bounds.y - (rowHeight - overlayWidgets[bonusCount - 2].bounds.height >> 1) - rowHeight + (rowHeight - overlayWidgets[bonusCount - 1].bounds.height >> 1);
					
					if(bonus.active && bonus.kind == 1){	
						if(overlaps(overlayWidgets[bonusCount - 1].bounds, bonus.bounds)){
							overlayWidgets[bonusCount - 1].valid = false;
						}
						else overlayWidgets[bonusCount - 1].valid = true;
					}
				
				break;
				
				case MODE_DRIVE:
				case MODE_EVASION:
					for(int i = start; i < bonusCount - 1; i ++){
						overlayWidgets[i].active = overlayWidgets[i + 1].active;
						overlayWidgets[i].valid = overlayWidgets[i + 1].valid;
						overlayWidgets[i].kind = overlayWidgets[i + 1].kind;
						
						overlayWidgets[i].bounds.x = overlayWidgets[i + 1].bounds.x;
						overlayWidgets[i].bounds.y = overlayWidgets[i + 1].bounds.y;
						overlayWidgets[i].bounds.width = overlayWidgets[i + 1].bounds.width;
						overlayWidgets[i].bounds.height = overlayWidgets[i + 1].bounds.height;
					}
					
					roll = randomInRange(0, rightBag.size() - 1);
					kind = rightBag.take(roll);
					overlayWidgets[bonusCount - 1].kind = kind;
					rightBag.removeAt(roll);
					overlayWidgets[bonusCount - 1].active = true;				
					overlayWidgets[bonusCount - 1].bounds.width = backFrames[overlayWidgets[bonusCount - 1].kind].width;
					overlayWidgets[bonusCount - 1].bounds.height = backFrames[overlayWidgets[bonusCount - 1].kind].height;
					if(overlayWidgets[bonusCount - 1].kind != 0 && overlayWidgets[bonusCount - 1].kind != 3)
						overlayWidgets[bonusCount - 1].bounds.x = Display.X - blockWidths[0];
					else overlayWidgets[bonusCount - 1].bounds.x = Display.X - blockWidths[0] + randomInRange(5, 10);
					
					if(isDirty)
						overlayWidgets[bonusCount - 1].bounds.y = overlayWidgets[bonusCount - 2].bounds.y - ((rowHeight >> 1) - overlayWidgets[bonusCount - 2].bounds.height >> 1) - rowHeight + ((rowHeight >> 1) - overlayWidgets[bonusCount - 1].bounds.height >> 1);
					else overlayWidgets[bonusCount - 1].bounds.y = overlayWidgets[bonusCount - 2].bounds.y - (rowHeight - overlayWidgets[bonusCount - 2].bounds.height >> 1) - rowHeight + (rowHeight - overlayWidgets[bonusCount - 1].bounds.height >> 1);
					
					if(bonus.active && bonus.kind == 0){	
						clipRect.x = bonus.bounds.x;
						clipRect.y = distance - bonus.bounds.y;
						clipRect.width = bonus.bounds.width;
						clipRect.height = bonus.bounds.height;
						if(overlaps(overlayWidgets[bonusCount - 1].bounds, clipRect)){
							overlayWidgets[bonusCount - 1].valid = false;
						}
						else overlayWidgets[bonusCount - 1].valid = true;
					}
				break;
				
				// Rush builds no right objects, so there is nothing to shift.
				case MODE_RUSH:
					break;
				}

	}
	
	/**
	 * Besides the mode arrays, this also drops the shared rectangles, lists and enemies. Each
	 * enemy is released before its slot is nulled.
	 */
	public void dispose(){
		if(bonus != null) bonus = null;		
		if(clipRect != null) clipRect = null;
			if(leftBound != null) leftBound = null;
			if(rightBound != null) rightBound = null;
			
				if(effectPlayer != null){
					effectPlayer.removeAllElements();
					effectPlayer = null;
				}
				if(bullets != null){
					bullets.removeAllElements();
					bullets = null;
				}
				if(enemies != null){
					for(int i = 0; i < enemies.length; i ++){
						enemies[i].release();
						enemies[i] = null;
					}
					enemies = null;
				}
				
				
				releaseBlocks();
				clearArrays();
	}

}

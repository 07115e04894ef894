/*
 * Controls a sprite that works inside one lane. While its lane's slot list is non-empty it counts
 * as carrying: it heads for a random slot and picks one up when within two units, removes it and
 * spawns that slot's kind at its target row. Otherwise it aims at another Walker bound for its own
 * row, or stops once it stands on its target row.
 */
package game;

public class Walker extends Sprite2 {

	public int row=0;
	public byte lane;

	public Walker(int x, int y, int state, byte speed) {
		super(x, y, state, speed);
	}

	public void update() {
		super.update();
	}

	public final void clampSpeed() {
		super.clampSpeed();
		// An idle walker that stands on its target row is held to speed 150.
		if (!this.carrying && this.targetRow == this.row && this.speed > 150) {
			this.speed = 150;
		}
	}

	public SpriteSlot pickRandomItem() {
		SpriteSlot slot;
		// Callers check that the lane list is non-empty first, as chooseTarget does.
		return slot = (SpriteSlot) Context.laneSlots[this.lane]
				.elementAt(Random.nextInt(Context.laneSlots[this.lane].size()));
	}

	public final void chooseTarget() {
		if (!this.carrying && this.row == this.targetRow) {
			this.stop();
		} else {
			Point point = new Point();
			if (this.carrying && ((Context.laneSlots)[this.lane]).size() > 0) {
				SpriteSlot slot;
				if ((slot = this.pickRandomItem()) != null) {
					// head straight for a random slot of this lane
					point.x = slot.x;
					point.y = slot.y;
					this.state = 2;
					this.target = point;
					return;
				}
				this.stop();
				return;
			} else {

				// The point becomes the position of the first Walker in the world whose target row
				// is this walker's row; if none matches, it keeps the default Point.
				int count = GameWorld.objects.size();

				for (int i = 0; i < count; ++i) {
					Actor actor;
					if ((actor = (Actor) GameWorld.objects.elementAt(i)) instanceof Walker
							&& actor.targetRow == this.row) {
						point = new Point(actor.x, actor.y, 0);
						break;
					}
				}
			}

			// Lane 1 moves even when GameWorld.isFree rejects the current position.
			if (this.lane == 1 || GameWorld.isFree(this.x, this.y)) {
				this.applyPlan(point);
			} else {
				this.stop();
			}

		}
	}

	/**
	 * Does nothing here, so the plan from chooseTarget takes effect only through an override.
	 */
	public void applyPlan(Point point) {
	}

	public final void collectItem() {
		int count;
		if (this.moving && this.carrying && (count = ((Context.laneSlots)[this.lane]).size()) > 0) {

			for (int i = 0; i < count; ++i) {
				SpriteSlot slot = (SpriteSlot) Context.laneSlots[this.lane].elementAt(i);

				// pick up a slot lying within two units of this walker
				if (Random.abs(slot.x - this.x) <= 2 && Random.abs(slot.y - this.y) <= 2){
					// The slot leaves both the lane list and the world list, and the break follows
					// because removal shifts the lane list under the loop index.
					Context.laneSlots[this.lane].removeElement(slot);
					GameWorld.slotList.removeElement(slot);
					this.moving = false;
					this.carrying = false;
					this.state = 1;
					Context.refresh();
					Context.spawn(slot.kind, this.targetRow);
					break;

				}

			}

		}

		super.collectItem();
		// On the target row, or in lane 0, the delay is always 100; in lane 1 a roll of 30 gives
		// 70.
		this.moveDelay = 100 - (this.row != this.targetRow ? this.lane * Random.nextInt(70) : 0);
	}

	public final void updateActive() {
		// carrying follows the lane list: cleared when it empties, set again once the walker is
		// moving.
		if (((Context.laneSlots)[this.lane]).size() == 0) {
			this.carrying = false;
		} else {
			if (this.moving && !this.carrying) {
				this.carrying = true;
			}

		}
	}
}

/*
 * An enemy actor updated once per frame in two passes. The first switch, on state, is the AI: it
 * acts only near the visible screen, approaches the player, steps aside when too close, arms
 * attacks, teleports beside the player for some stages and counter-attacks after rapid hits. The
 * second switch, on the inherited mode, plays out the current action: landing hits, hurt recovery,
 * being knocked up and falling, and death with drops and experience. setDirectionAndAction keeps
 * state and mode equal and picks the sprite. Both passes only set stepX and stepY, which move()
 * applies after tile-map checks.
 */
package com.game;

import java.util.Vector;

import com.pelvalix.GameScreen;
import com.zaldarel.AnimatedSprite;
import com.ui.Gfx;
import javax.microedition.lcdui.Graphics;

public final class Monster extends Actor {	
	/**
	 * Horizontal noticing distance; the AI derives its vertical window from it.
	 */
	private int sightRange;
	private int attackRange;
	private byte direction;
	/**
	 * Frames the stop-state AI waits before arming an attack: 40 after each start, and 20 once
	 * moving or after a dash.
	 */
	private int attackMinTime;
	private int attackCounter;
	private byte moveStepY = 1;
	private byte frameCounter;
	/**
	 * Frames spent in the attack action; once it passes 8 the monster returns to stop.
	 */
	private int attackTimer;
	private boolean dead;
	/**
	 * Set when an attack is started and cleared by the first tryAttack that connects, so one swing
	 * lands at most once.
	 */
	private boolean attackArmed;
	private int idleCounter;
	/**
	 * Camera x from the last draw, used by the AI to act only within 25 px of the visible screen.
	 */
	private int lastCameraX;
	private int hurtTimer;
	private boolean dashAttack;
	private String name;
	private int stunTimer;
	private boolean wasBlocked;
	private int blockedTimer;
	private int shadowTimer;
	private boolean wasHit;
	private int framesSinceHit;
	private int pushOffset;
	public AnimatedSprite aiSprite;
	
	/**
	 * Percent chance of any drop when the death animation ends.
	 */
	private int dropChance;
	public byte moveStep = 2;
	public int stage;
	private int state;
	/**
	 * @return the dropChance
	 */
	public final int getDropChance() {
		return dropChance;
	}
	/**
	 * @param dropChance the dropChance to set
	 */
	public final void setDropChance(int dropChance) {
		this.dropChance = dropChance;
	}

	/**
	 * Only records that a hit landed, for the counter-attack count in state 4; the argument is not
	 * read.
	 */
	public final void hit(boolean b) {
		wasHit=true;
	}
	/**
	 * datas[0] is not read; entries 1 to 7 are sight range, attack range, attack, defense, health,
	 * level and stage. dropChance is left at 0 here.
	 */
	public Monster(String name, int x, int y, int[] datas) {
		super();
		this.sightRange=60;
		this.attackRange=40;
		this.dead=false;
		this.frameCounter=0;
		this.attackCounter=0;
		this.attackMinTime=40;
		this.stunTimer=0;
		this.wasBlocked=false;
		this.blockedTimer=0;
		this.hurtTimer=0;
		this.wasHit=false;
		this.attackArmed=false;
		//
		this.name=name;
		this.locX=x;
		this.locY=y;
		//
		this.sightRange=datas[1];
		this.attackRange=datas[2];
		this.attack=datas[3];
		this.defense=datas[4];
		this.maxHealth=this.health=datas[5];
		this.level=datas[6];
		this.stage=datas[7];
		
		//Load all the sprites for the AI
		this.loadSprites();
	}
	public Monster(String name, int x, int y, Vector datas) {
		super();
		this.sightRange=60;
		this.attackRange=40;
		this.dead=false;
		this.frameCounter=0;
		this.attackCounter=0;
		this.attackMinTime=40;
		this.stunTimer=0;
		this.wasBlocked=false;
		this.blockedTimer=0;
		this.hurtTimer=0;
		this.wasHit=false;
		this.attackArmed=false;
		//
		this.name=name;
		this.locX=x;
		this.locY=y;
		// Same layout as the array constructor, but as strings. It needs at least 8 entries, and
		// each one from index 1 goes through Integer.parseInt, which throws on non-numeric text.
		String args[] = new String[datas.size()];
		 for (int i = 0; i < datas.size(); i++) {
			 args[i]=(String)datas.elementAt(i);
		 }
		this.sightRange=Integer.parseInt(args[1]);
		this.attackRange=Integer.parseInt(args[2]);
		this.attack=Integer.parseInt(args[3]);
		this.defense=Integer.parseInt(args[4]);
		this.maxHealth=this.health=Integer.parseInt(args[5]);
		this.level=Integer.parseInt(args[6]);
		this.stage=Integer.parseInt(args[7]);
		//Load all the sprites for the AI
		this.loadSprites();
		// Example: level 12 gives 70, level 22 gives 40, and level 30 or more gives 20.
		if (this.level<10){
			this.dropChance=90;
		} else if (this.level>=10 && this.level<20){
			this.dropChance=70;
		} else if (this.level>=20 && this.level<25){
			this.dropChance=40;
		} else if (this.level>=25 && this.level<30){
			this.dropChance=30;
		} else {
			this.dropChance=20;
		}
	}
	
	/**
	 * Fills slots 28 to 49 in pairs, from name_28 and name_29 up to name_48 and name_49. The even
	 * slot serves facing 2 and the odd slot facing 3, which comes from loadOrDerive with the even
	 * sprite as its source. If only the odd one exists, the even one becomes its mirror. Slots
	 * below 28 stay null.
	 */
	private void loadSprites(){		
		super.sprites=new AnimatedSprite[50];
		for (int i=28;i<sprites.length;i=i+2){
			super.sprites[i] = AnimatedSprite.load(name+"_"+i);
			super.sprites[i+1] = AnimatedSprite.loadOrDerive(name+"_"+(i+1), sprites[i]);
			if (sprites[i]==null && sprites[i+1]!=null){
				sprites[i] = AnimatedSprite.mirrored(sprites[i+1]);
			}
		}
		// Starts on slot 28, the stop sprite for facing 2.
		super.sprite=super.sprites[28];
		aiSprite = AnimatedSprite.load("ai_0");

	}

	/*
	 * Update the Monster AI
	 * 
	 */
	public final void update(int event, int pointerX, int pointerY) {
		super.animate();
		this.frameCounter++;
        int absDistX = Math.abs(this.locX - GameScreen.instance.player.getX());
        int absDistY = Math.abs(this.locY - GameScreen.instance.player.getY());

        // A positive distX means the player is to the left; moveInDirection and the sprite table
        // treat facing 3 as left and 2 as right.
        int distX = this.locX - GameScreen.instance.player.getX();
        int distY = this.locY - GameScreen.instance.player.getY();
        //
        Player2 player=GameScreen.instance.player;
        // Counts frames since the last hit recorded in state 4.
        this.framesSinceHit++;
        switch (state) {
        // Stop state: the AI chooses whether to close in, back off or attack.
        case 0:
        	this.stepY=0;
        	this.stepX=0;
	         // Monsters more than 25 px beyond the camera's view stand still.
	         if (this.locX < 25 + Gfx.screenWidth + this.lastCameraX && this.locX > this.lastCameraX - 25){
		            // The player is noticed only within sightRange across and an eighth of it
		            // vertically; a sight range of 60 gives a 7 px band (60 >> 3).
		            if (absDistX < this.sightRange && absDistY < this.sightRange >> 3) {
			            // Within attackRange across and a quarter of it vertically (40 gives 10),
			            // the monster backs off instead of attacking.
			            if (absDistX <this.attackRange && absDistY<(this.attackRange>>2)){
			            	// Move away from the player to avoid collision
			            	byte moveDirection = this.chooseDirection();
			            	this.moveInDirection(moveDirection);
			            } else {
			            	// Otherwise it waits out attackMinTime frames, then arms an attack
			            	// facing the player unless the player's mode is 8 or 11.
			            	if (this.attackCounter++ > this.attackMinTime) {
			                   this.attackMinTime=40;
			                   this.attackCounter=0;
			                   this.attackArmed=true;
			                   if (player.mode!=8 && player.mode!=11){
			                       byte towardPlayer = (byte) ((distX > 0) ? 3 : 2);
			                       this.facing=towardPlayer;
			                       this.setDirectionAndAction(towardPlayer, (byte) 2);
			                   }
			            	}
			            }
			        } else {                    	
		            	byte moveDirection = this.directionTo(distX, distY);
		            	this.moveInDirection(moveDirection);
		            }
	        	} else {
		        	this.stepY=0;
		        	this.stepX=0;
	        	}
	        	
	        break;
	     // Move state: a shorter attack gap and a fixed 5 px vertical window, and the back-off
	     // zone uses half of attackRange vertically.
	     case 1:
	    	 // attack
	    	 this.attackMinTime = 20;
        	if (this.locX < 25 + Gfx.screenWidth + this.lastCameraX && this.locX > this.lastCameraX - 25){
	            if (absDistX < this.sightRange && absDistY < 5) {
			        
		            if (absDistX <this.attackRange && absDistY<(this.attackRange>>1)){
		            	// Move away from the player to avoid collision
		            	byte moveDirection = this.chooseDirection();
		            	this.moveInDirection(moveDirection);
		            } else {
		                // When Gfx.randomUpTo(100) exceeds 50 it arms an attack; otherwise it just
		                // stops, facing the player.
		                if (Gfx.randomUpTo(100) > 50) {
		                	this.attackArmed=true;
		                	if (player.mode!=8 && player.mode!=11){
		                		byte towardPlayer = (byte) (distX > 0 ? 3 : 2);
		                		this.facing=towardPlayer;
			                    this.setDirectionAndAction(towardPlayer, (byte) 2);
		                	}
		                } else {
		                	byte towardPlayer = (byte) (distX > 0 ? 3 : 2);
		                	this.setDirectionAndAction(towardPlayer, (byte) 0);
		                }		                
		             }
		         } else {
		        	// After move() was blocked, it keeps using chooseDirection until blockedTimer
		        	// passes 10, and the break skips the approach step.
		        	if (wasBlocked){
		        		if (blockedTimer++>10){
		        			blockedTimer=0;
		        			wasBlocked=false;
		        		}
		        		 byte moveDirection = this.chooseDirection();
		        		 this.moveInDirection(moveDirection);
		        		 break;
		        	}
		        	this.moveInDirection(this.directionTo(distX, distY));
		         }
	    	} else {
	    		this.setAction((byte) 0);
	    	}
	    	break;
	    // Attack state: the AI holds still, and the mode pass below handles the hit.
	    case 2:
	    	this.stepY=0;
	    	this.stepX=0;	    	
	    	break;
	    case 3:
	    	this.stepY=0;
	    	this.stepX=0;
	    	// Stages 0 to 3 teleport when the animation ends. The monster goes to player x + 40
	    	// when the player faces 2 and is more than 50 px from the right edge, else to player x
	    	// − 40 when the player is past x 50, else to x 0. It faces opposite the player, and
	    	// the next attack uses the dash sprite. Example: a player at x 100 facing 2 gives x
	    	// 140, facing 3.
	    	if (this.stage==0 || this.stage==1 || this.stage==2 || this.stage==3){
	    		// Appear next to the player once the animation ends
	    		if (sprite.isOnLastFrame()){
	    			int newX=0;
		    		if (player.getX()<(GameScreen.instance.tileMap.getPixelWidth()-50) 
		    				&& player.getFacing()==2){
		    			newX = player.getX()+40;
		    		} else if(player.getX()>50){
		    			newX = player.getX()-40;
		    		} 
		    		this.setPosition(newX, player.getY());
		    		this.dashAttack=true;
		    		this.facing=(byte) (player.getFacing()==2?3:2);
		    		this.attackMinTime=20;
		    		this.setDirectionAndAction(this.facing, (byte) 0);
	    		}
	    	} else {	    		
		    	// Other stages hit during the action itself with tryAttack(1), which adds 30% of
		    	// attack, and return to stop on the last frame.
		    	if (tryAttack(1)){
		    		pushPlayer(GameScreen.instance.player);
		    	}
		    	if (this.sprite.isOnLastFrame()){
		    		this.setAction((byte)0);
		    	}
	    	}
	    	break;
	    case 4:
	    	// Counter-attack after five quick hits
	    	if (wasHit){
	    		wasHit=false;
	    		if (framesSinceHit<15){
	    			this.hitCount++;
	    		} else {
	    			hitCount=0;
	    		}
	    		framesSinceHit=0;
	    	}
	    	if (this.hitCount>=5){
	    		hitCount=0;
	    		this.attackArmed=true;
	            byte towardPlayer = (byte) ((distX > 0) ? 3 : 2);
	            this.facing=towardPlayer;
                this.setDirectionAndAction(towardPlayer, (byte) 3);
	    	}	    	
	    	break;
		default:        	
	        break;
        }
		//Monster images
		if (aiSprite!=null){
			aiSprite.updateLooping(GameCanvas.frameTime);
		}
		// Repeated every frame while health is 0 or less; setDirectionAndAction ignores an
		// unchanged action, so the death animation is not restarted.
		if (this.health<=0){
			this.setAction((byte) 8);	
		}
        if (stunned && stunTimer++>300){
        	stunTimer=0;
        	stunned=false;
        }
        // What the monster can do
        switch(mode){        
        case 2:// Attack
            // Deals a plain hit. Once attackTimer passes 8 (the 10th frame, counting from 0), the
            // monster returns to stop and clears the dash flag.
            if (tryAttack(0)){
                this.pushPlayer(GameScreen.instance.player);
            }
            if (this.attackTimer++>8){
                this.attackTimer=0;
                this.dashAttack=false;
                this.setAction((byte) 0);
            }
            break;
        case 4:
            if (this.health<=0){
               	this.setAction((byte) 8);
            }
            // Hurt: motion stops. Once on the ground and hurtTimer passes 10, it takes one 2 px
            // step in its facing direction and switches to move.
            stepY=0;
            stepX=0;
            if (onGround){
	            if (hurtTimer++>10){
	        		hurtTimer=0;
	                if (super.facing == 2) {
	                    this.stepX = 2;
	                } else {
	                    this.stepX = -2;
	                }
	            	this.setAction((byte) 1);
	            }
            }
        break;
        case 5:
            // Knocked up: while the player's mode is 3, it rises 7 px per frame until it is 20 px
            // above baseY. Otherwise it switches to action 6, though the rise still runs for this
            // frame.
            if (GameScreen.instance.player.mode!=3){
            	this.setAction((byte)6);
            }
        	stepX=0;
        	if (locY>=(baseY-20)){
            	this.stepY=-7;
        		this.setPosition(locX, locY+=stepY);
        	} else {
        		this.stepY=0;
        	}
        	break;
        case 6:
            // Falling: it drops 5 px per frame while locY is below the screen height and drifts 5
            // px against its facing, with no drift within 10 px of a map edge. Once below baseY,
            // it waits past 20 frames, then stops.
            if (locY <= baseY){
            	if (locY<Gfx.screenHeight){
                	stepY=5;
                }else {
                	stepY=0;
                }
                if (locX>10 && locX<(GameScreen.instance.tileMap.getPixelWidth()-10)){
	            	stepX=(byte) (super.facing == 2 ? -5 : 5);
                } else {
                	stepX=0;
                }
            	this.setPosition(locX+=stepX, locY+=stepY);
            } else {
            	stepY=0;
            	stepX=0;
            	if (idleCounter++>20){
	            	idleCounter=0;
	            	this.setAction((byte) 0);
	            }
            }
        	break;
        case 8:
        	stepY=0;
        	stepX=0;
        	// Death settles only on the animation's last frame: roll drops, apply the skill 11
        	// bonus, award experience, then leave the tile map.
        	if (sprite.isOnLastFrame()){
        		FloatingText dropText=null;
        		// A drop needs a roll under dropChance. A second roll under 50 then gives gold,
        		// and otherwise another roll under 50 gives a potion. Gold uses randomRange(10,
        		// 30) below level 5, (40, 70) for levels 5 to 9, and (70, 100) from 10.
        		if (Gfx.randomUpTo(100)<dropChance){
            		int probDrop = Gfx.randomUpTo(100);
            		if (probDrop<50){//Drop Gold
            			int gold = 0;
            			if (this.level<5){
            				gold = Gfx.randomRange(10, 30);
            				
            			} else if (this.level<10 && this.level>=5){
            				gold = Gfx.randomRange(40,70);
            				
            			} else {
            				gold = Gfx.randomRange(70, 100);
            				
            			}
            			int currentGold = GameScreen.instance.player.getGold();
    	        		GameScreen.instance.player.setGold(currentGold+gold);
    	        		dropText = new FloatingText(gold, "", 0);
    	        		GameScreen.instance.addEffect(dropText);
            		} else if (Gfx.randomUpTo(100)<50) {//Drop potion
            			// A further roll picks the potion kind: under 40, 40 to 79, or 80 and up,
            			// each adding to one drugCounts slot. Only levels below 10 receive a
            			// potion.
            			int probDrop2 = Gfx.randomUpTo(100);
            			int[] drugCounts = GameScreen.instance.player.getDrugCounts();
    					if (this.level < 5) {
    						if (probDrop2<40){
    							dropText = new FloatingText(0, "Little magic potions", 1);
    							// A count of -1 jumps to 1; any other count gains one.
    							if (drugCounts[1]==-1){
    								drugCounts[1]+=2;
    							} else {
        							drugCounts[1]=drugCounts[1]+1;
    							}
        					} else if (probDrop2>=40&&probDrop2<80){
    							dropText = new FloatingText(0, "Life Pharmacy small", 1);
    							if (drugCounts[0]==-1){
    								drugCounts[0]+=2;
    							} else {
        							drugCounts[0]=drugCounts[0]+1;
    							}
        					} else 	{
    							dropText = new FloatingText(0, "Small confections", 1);
    							if (drugCounts[2]==-1){
    								drugCounts[2]+=2;
    							} else {
        							drugCounts[2]=drugCounts[2]+1;
    							}
        					}
    						GameScreen.instance.player.setDrugCounts(drugCounts);
    					} else if (this.level >= 5 && this.level<10) {
    						if (probDrop2<40){
    							dropText = new FloatingText(0, "Magic potions in", 1);
    							if (drugCounts[3]==-1){
    								drugCounts[3]+=2;
    							} else {
        							drugCounts[3]=drugCounts[3]+1;
    							}
        					} else if (probDrop2>=40&&probDrop2<80){
    							dropText = new FloatingText(0, "Life Pharmacy in", 1);
    							if (drugCounts[2]==-1){
    								drugCounts[2]+=2;
    							} else {
        							drugCounts[2]=drugCounts[2]+1;
    							}
        					} else 	{
    							dropText = new FloatingText(0, "Pharmacy in mixed", 1);
    							if (drugCounts[4]==-1){
    								drugCounts[4]+=2;
    							} else {
        							drugCounts[4]=drugCounts[4]+1;
    							}
        					}
    						GameScreen.instance.player.setDrugCounts(drugCounts);
    					}
    					GameScreen.instance.addEffect(dropText);
            		}
            	}	
        		int[] skillStates = GameScreen.instance.player.getSkillStates();
        		// With skill 11 in state 2, the player is boosted and crit grows by half,
        		// truncated, so 10 becomes 15; the byte cast wraps values above 127.
        		if (skillStates[11]==2){
        			int playerCrit = GameScreen.instance.player.crit;
        			GameScreen.instance.player.setBoosted(true);
        			GameScreen.instance.player.crit=(byte) (int) (playerCrit+playerCrit*0.5);
        			
        		}
        		
        		int newExp= GameScreen.instance.player.getExp() + 60 + (int)Gfx.square(this.level-1, 2);
        		GameScreen.instance.player.setExp(newExp);
        		
        		GameScreen.instance.tileMap.removeEntity(this);
        	}
        	break;
        case 10:
	    	// Idle action 10: it stands still, dies if health is gone, and returns to stop after
	    	// passing 30 frames.
	    	stepY=0;
	    	stepX=0;
	    	if (this.health<=0){
	            this.setAction((byte) 8);	
	        }
        	if (idleCounter++>30){
        		idleCounter=0;
        		this.setAction((byte)0);
        	}
	    	break;
        }
		// movements
		this.move();
		super.update(event, pointerX, pointerY);
	}
	
	/**
	 * Lands only when the player's mode is not 3 or 11, the bodies collide and an attack is armed.
	 * It disarms and returns true even when the dodge roll fails (Gfx.randomUpTo(100) must exceed
	 * player.dodge), so the caller still pushes. Damage is attack, plus 30% when percentage is 1,
	 * minus player defense, with a minimum of 1. Example: attack 20, defense 8, percentage 1 gives
	 * 20 + 6 − 8 = 18.
	 */
	private boolean tryAttack(int percentage) {
		//Hit by the monster
		boolean attacked=false;
    	if (GameScreen.instance.player.mode!=3 && GameScreen.instance.player.mode!=11 && collidesWith(GameScreen.instance.player) && this.attackArmed){      	
            this.attackArmed=false;
            attacked=true;
            this.pushOffset=0;
            //attack the player with chance
            if (Gfx.randomUpTo(100)>GameScreen.instance.player.dodge){
            	int damage = (int) (attack + (percentage==1 ? attack*0.3 : 0.0) - GameScreen.instance.player.defense);
            	if (damage<=0){
            		damage=1;
            	}
            	//
        		if (GameScreen.instance.player.getSkillStates()[12]==2){
        			int reflectedDamage = (int) (damage*0.1);
        			this.takeDamage(reflectedDamage, 0);
    				this.setAction((byte) 4);
        		} else if (GameScreen.instance.player.getSkillStates()[32]==2){
        			int reflectedDamage = (int) (damage*0.2);
        			this.takeDamage(reflectedDamage, 0);
    				this.setAction((byte) 4);
        		}
            	GameScreen.instance.player.takeDamage(damage, 1);
            	GameScreen.instance.player.setHitsTaken(GameScreen.instance.player.getHitsTaken()+1);
            	// The player goes into hurt (action 4) with the same facing code as the monster.
            	byte action = (byte) (super.facing == 2 ? 2 : 3);
            	GameScreen.instance.player.setDirectionAndAction(action, (byte) 4);
            }
        }
    	//done
    	return attacked;
    }
	
	/**
	 * Checks each non-zero axis against the tile map, with codes 2 and 3 for negative and positive
	 * x and 0 and 1 for negative and positive y. Rightward moves may not pass 10 px short of the
	 * map's right edge. If any check fails, neither axis moves and wasBlocked is set for the
	 * move-state AI.
	 */
	public final void move() {
		boolean canMove=true;
    	if (this.stepX != 0){
    		if (this.stepX < 0){
                canMove &= GameScreen.instance.tileMap.canMove(this.locX, this.locY, -this.stepX, 2, 10,12);
    		}else{
                if (locX + stepX > GameScreen.instance.tileMap.getPixelWidth()-10) {
                	canMove=false;
                } else {
                    canMove &= GameScreen.instance.tileMap.canMove(this.locX, this.locY, this.stepX, 3, 10, 12);
                }
    		}		
        }
    	if (this.stepY != 0){
    		if (this.stepY < 0){
                canMove &= GameScreen.instance.tileMap.canMove(this.locX, this.locY, -this.stepY, 0, 10, 12);
    		}else{
                canMove &= GameScreen.instance.tileMap.canMove(this.locX, this.locY, this.stepY, 1, 10, 12);
    		}		
        }
    	
    	if (canMove) {
	        this.setPosition(this.locX+=this.stepX, this.locY+=this.stepY);
	        return;
		}
    	this.wasBlocked=true;
    }
	/**
	 * tryAttack zeroes pushOffset just before each call, so every push is 20 px, inside the ±40
	 * cap. A push happens only when the player is more than 50 px from the edge it is pushed
	 * toward and the tile map allows it. Because of short-circuiting, pushOffset is left unchanged
	 * when an earlier test fails.
	 */
	private void pushPlayer(Player2 player){
    	int heroX = player.getX();
    	// Push the player away in the direction it faces
        if (player.getFacing()==3 ) {
            if (player.getX() > 50 && (this.pushOffset-=20) >= -40
            		&& GameScreen.instance.tileMap.canMove(heroX, player.getY(), this.pushOffset, 2, 10, 12)) {
			    player.setPosition(heroX+this.pushOffset, player.getY());
			    return;
            }
        } else if (player.getFacing()==2 && player.getX()<=(GameScreen.instance.tileMap.getPixelWidth()-50)
        		&& (this.pushOffset+=20) <= 40
        		&& GameScreen.instance.tileMap.canMove(heroX, player.getY(), this.pushOffset, 3, 10, 12)) {
            player.setPosition(heroX+this.pushOffset, player.getY());
        }
    }
    

    /**
     * Near the left edge (x ≤ 10) it returns 3, and within 20 px of the right edge it returns 2;
     * in between it toggles. Since moveInDirection leaves direction holding the opposite code, the
     * toggle hands back the same value on each call. A backing-off monster therefore keeps going
     * one way until it reaches an edge zone.
     */
    private byte chooseDirection() {
        // Get next direction based on the monsters position
        if ( locX <= 10) { // Too close to the left side
                this.direction = 3;
        } else if (locX >= GameScreen.instance.tileMap.getPixelWidth() - 20) { // Too close to the right side
                this.direction = 2;
        } else { // Alternate directions
                this.direction =(byte) ((this.direction == 2) ? 3 : 2);
        }
        return this.direction;
    }

    /**
     * dx and dy are monster minus player. dx < 0 (player to the right) gives 3, 7 or 5, and dx ≥
     * 10 gives 2, 4 or 6; a dy smaller than 5 in size keeps the move horizontal. For 0 ≤ dx < 10
     * only the vertical 0 or 1 is chosen. Example: dx −30, dy 8 gives 5, stepping 2 px right and 1
     * px up.
     */
    private byte directionTo(int dx, int dy) {
        if (dx < 0) {
            if (Math.abs(dy) < 5) {
                this.direction = 3;
            } else if (dy < 0) {
                this.direction = 7;
            } else {
                this.direction = 5;
            }
        } else if (dx >= 10) {
            if (Math.abs(dy) < 5) {
                this.direction = 2;
            } else if (dy > 0) {
                this.direction = 4;
            } else {
                this.direction = 6;
            }
        } else {
            if (dy > 0) {
                this.direction = 0;
            } else {
                this.direction = 1;
            }
        }
        return this.direction;
    }

    private void moveInDirection(int direction) {
        // Vertical moves 0 and 1 keep the current facing; every other direction sets facing 3 for
        // leftward steps and 2 for rightward ones.
        this.direction = this.facing;
        //
        switch (direction) {
        case 0: // Up
            this.stepY = (byte)-this.moveStepY;
            this.stepX = 0;
            break;
        case 1: // Down
            this.stepY = this.moveStepY;
            this.stepX = 0;
            break;
        case 2: // Left
            this.direction = 3;
            this.stepY = 0;
            this.stepX = (byte)-this.moveStep;
            break;
        case 3: // Right
            this.direction = 2;
            this.stepY = 0;
            this.stepX = this.moveStep;
            break;
        case 4: // Up/Left
            this.direction = 3;
            this.stepY = (byte)-this.moveStepY;
            this.stepX = (byte)-this.moveStep;
            break;
        case 5: // Up/Right
            this.direction = 2;
            this.stepY = (byte)-this.moveStepY;
            this.stepX = this.moveStep;
            break;
        case 6: // Down/Left
            this.direction = 3;
            this.stepY = this.moveStepY;
            this.stepX = (byte)-this.moveStep;
            break;
        case 7: // Down/Right
            this.direction = 2;
            this.stepY = this.moveStepY;
            this.stepX = this.moveStep;
            break;
        }
        // A stunned monster still turns, but its steps are zeroed and it is set to stop.
        if (!stunned) {
            this.setDirectionAndAction(this.direction, (byte) 1);
        } else {
        	this.stepY=0;
        	this.stepX=0;
            this.setDirectionAndAction(this.direction, (byte) 0);
        }
    }
	
	public final void draw(final Graphics g, int cameraX, int cameraY){
		lastCameraX=cameraX;
		// After 50 draws, a black shadow of 40 by 10 px, centred on the monster's position, is
		// drawn before the sprite so the sprite covers it.
		if (this.shadowTimer++>50){
			g.setColor(0x000000);
			g.fillRoundRect(this.locX-20-cameraX, this.locY-5-cameraY, 40, 10, 15, 10);
		}
        super.draw(g, cameraX, cameraY);
	}

	/**
	 * @param action
	 */
	public final void setAction(byte action) {
		this.setDirectionAndAction(this.facing, action);
	}

	/**
	 * @param newDirection
	 * @param newAction
	 */
	public final void setDirectionAndAction(byte newDirection, byte newAction) {
        // Does nothing when facing and action are unchanged, so calling it every frame does not
        // restart the animation. Otherwise state and mode both become the action, and a sprite
        // slot is chosen: 28 stop, 30 move, 32 attack (38 after a dash), 34 hurt and 36 die.
        // Action 3 gives 42 for stages 0 to 3 and 38 otherwise, and 10 or any other action gives
        // 28. Facing 3 adds one, so attack facing 3 uses 33. An empty slot keeps the previous
        // sprite, which is still reset.
        if (newDirection != this.facing || newAction != super.mode) {
            this.facing = newDirection;
            super.mode = newAction;
            this.frameCounter = 0;
    		this.state=newAction;
			int statusValue=28;
    		switch (newAction) {
    		case 0: // Stop
    			statusValue = 28;
	        	break;
    		case 1: // Move
    			statusValue = 30;
	        	break;
    		case 2: // Attack
    			statusValue = this.dashAttack?38:32;
	        	break;
    		case 8:// Die
    			statusValue = 36;
	        	break;
    		case 4:// Hurt
    			statusValue = 34;
	        	break;
    		case 3:
    			if (stage!=0 && stage!=1 && stage!=2 && stage!=3){
    				statusValue = 38;
    			} else {
    				statusValue = 42;
    			}
	        	break;
    		case 10:
    			statusValue = 28;
	        	break;	        	
    		}
    		if (newDirection==3){
    			statusValue++;
    		}
			if (super.sprites[statusValue]!= null){
				super.sprite=super.sprites[statusValue];
			}
			if (super.sprite != null) {
				super.sprite.reset();
			}
        }
    }


	/**
	 * @return the dead
	 */
	public final boolean isDead() {
		return dead;
	}
	/**
	 * Marks this monster as dead.
	 */
	public final void kill(boolean mahua) {
		this.dead = true;
	}
	
	// hits taken less than 15 frames apart while hurt; at 5 the monster counter-attacks
	private int hitCount;
	// set by skill type 28: the monster stands still until 300 frames have passed
	public boolean stunned;
	// starting health (set with defense in both constructors)
	public int maxHealth;
}

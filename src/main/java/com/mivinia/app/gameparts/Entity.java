/*
 * Represents one game object with a position, a size, bit flags in mFlags, an enabled switch and a
 * list of components. update runs process on every listed component, while draw runs only the
 * drawable and shadow components, and both do nothing while the entity is disabled. pushState
 * saves the position and the component states. popState restores them at most once until the next
 * update clears mPopped, and it can keep a moved position depending on the Collision component.
 * receiveCollision forwards to the collision receiver.
 */
package com.mivinia.app.gameparts;

import com.mivinia.app.gameparts.components.Component;
import com.mivinia.app.gameparts.components.base.Collision;
import com.mivinia.app.gameparts.components.base.CollisionReceiver;
import com.mivinia.app.gameparts.components.base.DrawableComponent;
import com.mivinia.app.gameparts.components.base.ShadowComponent;

import java.util.ArrayList;

public class Entity
{
    //Flags:
    public static final int FLAG_ALWAYSVISIBLE = 1;
    /**
     * Every flag is a different single bit, so several combine in mFlags with OR and are tested
     * with AND; the values are not declared in bit order.
     */
    public static final int FLAG_SOLID = 2;
    public static final int FLAG_UPPERSOLID = 8;
    public static final int FLAG_PIPE = 16;
    public static final int FLAG_HEART = 32;
    public static final int FLAG_ENEMY = 64;
    public static final int FLAG_SPIKE = 128;

    public static final int FLAG_GHOST = 256;
    public static final int FLAG_DYNAMITE = 512;

    public static final int FLAG_METALGREY = 1024;
    public static final int FLAG_BOMB = 2048;

    public static final int FLAG_BIGFLASK = 4096;
    public static final int FLAG_HIGHFLASK = 8192;

    public static final int FLAG_SECTOR_ENEMYWALL = 32768;
    public static final int FLAG_SECTOR_PLAYERWALL = 16384;
    public static final int FLAG_SECTOR_LEVELEND = 131072;
    public static final int FLAG_SECTOR_DEATH = 65536;
    public static final int FLAG_SECTOR_SLOWMOTION = 1048576;

    public static final int FLAG_COIN = 262144;
    public static final int FLAG_ITEM = 524288;

    public static final int FLAG_MAP = 2097152;
    public static final int FLAG_SAFESPOT = 4194304;

    public static final int FLAG_WIND_IMMUNE = 16777216;

    public static final int FLAG_BOSS = 33554432;
    public static final int FLAG_STRAWBERRY = 67108864;
    public static final int FLAG_SHADOW_SURFACE  = 134217728;
    public static final int FLAG_TILE = 268435456;

    public static final int FLAG_FLYFLASK = 8388608;
    /**
     * The player flag takes bit value 4, the gap between FLAG_SOLID and FLAG_UPPERSOLID.
     */
    public static final int FLAG_PLAYER = 4;
    /**
     * This is the highest bit used, so every flag fits in a positive int.
     */
    public static final int FLAG_ALWAYSDRAWABLE = 536870912;


    //Position and base size:
    public float mPosX, mPosY;
    public float mSizeX, mSizeY;
    /**
     * Position saved by pushState and compared against in popState.
     */
    public float mStarterPosX, mStarterPosY;

    public int mFlags; //Flags (collision detection)
    public boolean mEnabled; //Is entity enabled

    //Parent entity (eg. platform player stands on)
    public Entity mParent;
    public ArrayList<Component> components; //Array of entity components

    //Components:
    public DrawableComponent drawableComponent; //Drawable component
    public CollisionReceiver collisionReceiver; //Collision receiver component
    public ShadowComponent shadowComponent; //Shadow drawable component

    /**
     * mPopped is set by popState and cleared by update, which limits restores to one per update.
     */
    public boolean isVisible, isClose, mPopped;

    //Constructor
    public Entity()
    {
        //Creating components array list:
        components = new ArrayList<Component>();

        mFlags = 0;
        mEnabled = true;
        mParent = null;
        isVisible = false;
        isClose = false;

        mPopped = false;
    }

    //Update entity
    public void update(float timeElapsed)
    {
        mPopped = false;

        if (mEnabled)
        {
            //Updating all processable components
            int n = components.size();

            // The size is read once before the loop, so a component added during a pass is first
            // processed on the next pass.
            for (int i = 0; i < n; i++)
            {
                Component c = components.get(i);
                c.process(timeElapsed);
            }
        }
    }

    //Draw entity
    public void draw(float timeElapsed)
    {
        if (mEnabled)
        {
            // Drawing uses only these two fields, not the components list.
            if (drawableComponent != null)
                drawableComponent.process(timeElapsed);

            if (shadowComponent != null)
                shadowComponent.process(timeElapsed);
        }
    }

    //Push state of all components
    public void pushState()
    {
        mStarterPosX = mPosX;
        mStarterPosY = mPosY;

        //Pushing state of all components
        int n = components.size();

        for (int i = 0; i < n; i++)
        {
            Component c = components.get(i);
            c.pushState();
        }

        // These components are held outside the list and are pushed here as well.
        if (drawableComponent != null)
            drawableComponent.pushState();

        if (collisionReceiver != null)
            collisionReceiver.pushState();
    }

    //Pop state of all components
    public void popState()
    {
        if (!mPopped)
        {
            // Set before restoring, so further calls return at once until update clears it.
            mPopped = true;
            int i;

            //If position changed, make sure that it does not go out of walls
            if (mPosX != mStarterPosX || mPosY != mStarterPosY)
            {
                Collision collision = null;

                //Trying to find collision component
                i = 0;
                int n = components.size();

                for (; i < n; i++)
                {
                    Component c = components.get(i);

                    if (c instanceof Collision)
                    {
                        // The scan keeps the last Collision component found and resets extIndex to
                        // 0 on each one it finds.
                        collision = (Collision) c;
                        collision.extIndex = 0;
                    }
                }

                // The starter position is restored when there is no Collision component, or when
                // checkInRange at that position returns null; the smaller side is the size
                // argument, e.g. 32 for a 32 by 48 entity. Otherwise the moved position is kept.
                if (collision == null || collision != null && collision.checkInRange(mStarterPosX,
                        mStarterPosY,
                        Math.min(mSizeX, mSizeY)) == null)
                {
                    mPosX = mStarterPosX;
                    mPosY = mStarterPosY;
                }
            }


            //Popping state of all components
            i = 0;
            int n = components.size();

            for (; i < n; i++)
            {
                Component c = components.get(i);
                c.popState();
            }

            if (drawableComponent != null)
                drawableComponent.popState();

            if (collisionReceiver != null)
                collisionReceiver.popState();

            if (shadowComponent != null)
                shadowComponent.popState();
        }
    }

    //Receive collision
    public void receiveCollision(Entity sender, Collision collision)
    {
        // Collisions sent to a disabled entity, or to one without a receiver, are dropped.
        if (mEnabled && collisionReceiver != null)
            collisionReceiver.receive(sender, collision);
    }
}

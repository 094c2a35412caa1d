/*
 * Base component with an empty receive hook that subclasses override; the base does nothing on a
 * hit.
 */
package com.mivinia.app.gameparts.components.base;

import com.mivinia.app.gameparts.Entity;
import com.mivinia.app.gameparts.components.Component;

public class CollisionReceiver extends Component {
	public CollisionReceiver(Entity entity) {
		super(entity);
	}
	
	public void receive(Entity entity, Collision collision) {
	}
}

/*
 * Base per-entity behaviour that keeps its owning entity and offers empty process, pushState and
 * popState hooks for subclasses.
 */
package com.mivinia.app.gameparts.components;

import com.mivinia.app.gameparts.Entity;

public class Component {

	public Entity mEntity;

	public Component(Entity parent) {
		mEntity = parent;
	}

	public void process(float timeElapsed) {
	}

	public void pushState() {
	}

	public void popState() {
	}

}

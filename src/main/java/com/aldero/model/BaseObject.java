/*
 * Redeclares equals, hashCode and toString as abstract so every model must implement all three;
 * equal objects must also return equal hash codes.
 */
package com.aldero.model;

import java.io.Serializable;

/**
 * Root of the network models. They travel in Intents (Serializable), and lists skip duplicates
 * with contains(), so every model states its own equals, hashCode and toString.
 */
public abstract class BaseObject implements Serializable {
	/**
	 * A fixed serialVersionUID keeps instances deserializable after compatible class changes.
	 */
	private static final long serialVersionUID = 1L;

	@Override
	public abstract boolean equals(Object o);

	@Override
	public abstract int hashCode();

	@Override
	public abstract String toString();
}

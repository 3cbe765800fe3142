// Small replacement of the orman ORM (org.orman.*), written for this project on Android's own SQLite.
package org.orman.mapper;

/** CREATE drops and makes the tables of registered entities anew; USE_EXISTING keeps them. */
public enum SchemaCreationPolicy {
	CREATE, USE_EXISTING
}

// Small replacement of the orman ORM (org.orman.*), written for this project on Android's own SQLite.
package org.orman.mapper;

/** Settings of the mapping session: only the schema creation policy. */
public class MappingConfiguration {

	private SchemaCreationPolicy creationPolicy = SchemaCreationPolicy.USE_EXISTING;

	public void setCreationPolicy(SchemaCreationPolicy creationPolicy) {
		this.creationPolicy = creationPolicy;
	}

	SchemaCreationPolicy getCreationPolicy() {
		return creationPolicy;
	}
}

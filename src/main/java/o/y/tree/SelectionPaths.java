/*
 * Holds an anchor path, a lead path and an editing flag for a selection.
 */
package o.y.tree;

import app.geom.Path;

public interface SelectionPaths {

	boolean isEditing();

	void setEditing( boolean editing );

	void setAnchorPath( Path path );

	Path getLeadPath();

	void setLeadPath( Path path );

	Path getAnchorPath();
}

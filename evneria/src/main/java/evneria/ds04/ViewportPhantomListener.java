package evneria.ds04;

/**
 * Implementers must also provide every ViewportPickListener method, along with these phantom
 * point, delta and group callbacks.
 */
public interface ViewportPhantomListener extends ViewportPickListener {
	// For general picks
	public void phantomPointPicked(float x, float y, float z,
			int modifiers, boolean isFrame);

	public void trackPhantomPoint(float x, float y, float z);

	// used to choose default model to change view for undo
	public void phantomSelectionMaybeChanged();

	// For intersection picks
	public void trackPhantomDelta(float dx, float dy, float dz);

	public void movePhantomPoints(float dx, float dy, float dz);

	// When PickPhantom picked
	public void groupsPicked(boolean Addone, int group);

	public void groupsUnpicked(boolean Addone, int group);
}

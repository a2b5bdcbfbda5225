/*
 * Placeholder list item whose text, built by get, names the Edit menu command that creates the
 * given type.
 */
package evneria.ds04;

public class EmptyListItem
{
	private String value;

	public EmptyListItem(String value)
	{
		this.value = value;
	}

	public String toString()
	{
		return value;
	}

	public static EmptyListItem get(String typeName)
	{
		return new EmptyListItem("Use Menu \"Edit->New "
			+ typeName
			+ "\" to create");
	}
}

package unnamed;

/**
 * Base of the app-side named entities (tree nodes, school profile): BaseEntity plus a name.
 */
public abstract class BaseEntity2 extends BaseEntity {

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}

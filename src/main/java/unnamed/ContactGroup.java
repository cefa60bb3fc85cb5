package unnamed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A category of friends in the contact list.
 */
public class ContactGroup implements Serializable {


	private static final long serialVersionUID = 1L;

	private String categoryName;
	private List<FriendInfo> items = new ArrayList<FriendInfo>();

	public ContactGroup(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getCategoryName() {
		return categoryName;
	}

	/**
	 * The key of the group in the list is its name.
	 */
	public String getKey() {
		return categoryName;
	}

	public void addItem(FriendInfo item) {
		items.add(item);
	}

	public List<FriendInfo> getItems() {
		return items;
	}

	/**
	 * The header row plus one row per friend.
	 */
	public int getCount() {
		return items.size() + 1;
	}

	/**
	 * Row 0 is the header (the category name), the rest are the friends.
	 */
	public Object getItem(int position) {
		if (position == 0) {
			return categoryName;
		}
		return items.get(position - 1);
	}
}

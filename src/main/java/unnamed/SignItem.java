/*
 * A plain data bean for a traffic-sign tip: String fields for text, address and grouping, int
 * fields for level, type, status and image count, each with a getter and a setter. The image count
 * is read under three names, getImageNum, getImageCount and getImg_num, and all three return the
 * one imageNum field that only setImageNum writes.
 */
package unnamed;

/**
 * A traffic-sign tip item (title, page address, images).
 */
public class SignItem extends BaseEntity {

	private String title;
	private String url;
	private String info;
	private String name;
	private String desc;
	private String parentId;
	/**
	 * These are ints, so an item whose values were never set reads 0 for them and a real 0 cannot
	 * be told from a missing one, while the String fields read null.
	 */
	private int level;
	private int type;
	private int status;
	private int imageNum;
	private String scope;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getImageNum() {
		return imageNum;
	}

	public void setImageNum(int imageNum) {
		this.imageNum = imageNum;
	}

	public String getScope() {
		return scope;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}

	/**
	 * Returns imageNum, so it always agrees with getImageNum and getImg_num.
	 */
	public int getImageCount() {
		return imageNum;
	}

	/**
	 * The number of images, as the traffic-sign screens read it.
	 */
	public int getImg_num() {
		return imageNum;
	}
}

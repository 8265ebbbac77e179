package net.ixnolio.persian;

/**
 * One news row: the image URL, the title and the short text shown in the news grid.
 */
public class RowItem {

	private String imageUrl;
	private String title;
	private String desc;

	public RowItem(String imageUrl, String title, String desc) {
		this.imageUrl = imageUrl;
		this.title = title;
		this.desc = desc;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getTitle() {
		return title;
	}

	public String getDesc() {
		return desc;
	}

	@Override
	public String toString() {
		return title;
	}
}

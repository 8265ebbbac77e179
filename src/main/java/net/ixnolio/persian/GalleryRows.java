package net.ixnolio.persian;

/**
 * Holds one gallery image URL; toString returns it.
 */
public class GalleryRows {

	private String imageUrl;
	
	public GalleryRows(String url ){
		this.imageUrl = url ;
	}
	
	public String getUrl() {
		return imageUrl;
	}
	public void setUrl(String url) {
		this.imageUrl = url;
	}

    @Override
    public String toString() {
        return imageUrl ;
    }		
	
	
}

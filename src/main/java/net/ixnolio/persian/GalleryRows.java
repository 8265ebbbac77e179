package net.ixnolio.persian;

/**
 * Holds one gallery image URL. The constructor argument named Title is stored as that URL, and
 * toString returns it.
 */
public class GalleryRows {

	private String ImgeUrl;
	
	public GalleryRows(String Title ){
		this.ImgeUrl = Title ;
	}
	
	public String getUrl() {
		return ImgeUrl;
	}
	public void setUrl(String url) {
		this.ImgeUrl = url;
	}

    @Override
    public String toString() {
        return ImgeUrl ;
    }		
	
	
}

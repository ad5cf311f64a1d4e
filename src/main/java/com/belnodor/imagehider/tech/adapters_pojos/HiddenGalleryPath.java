/*
 * Holds one hidden image's file path and whether the grid has it selected.
 */
package com.belnodor.imagehider.tech.adapters_pojos;

public class HiddenGalleryPath {
	public String sdcardPath;
	public boolean isSelected;
}

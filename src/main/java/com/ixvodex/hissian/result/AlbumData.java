/*
 * Returns a user's photo list together with the BaseData result fields. addPhoto wraps each user
 * id and photo string in a PhotoData and appends it, creating the list on the first call. toString
 * shows only the success flag and the description.
 */
package com.ixvodex.hissian.result;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AlbumData extends BaseData implements Serializable{

	private static final long serialVersionUID = 1L;

	/**
	 * 照片列表
	 */
	private List<PhotoData> photos ;

	public AlbumData () {}
	
	public void addPhoto (Integer userId , String photo) {
		if (this.photos == null) {
			this.photos = new ArrayList<PhotoData>() ;
		}
		this.photos.add(new PhotoData(userId, photo)) ;
	}
	
	@Override
	public String toString() {
		return isSuccess+"\t"+ desc;
	}

	/**
	 * 照片列表
	 * @return 
	 */
	public List<PhotoData> getPhotos () {
		return photos ;
	}

	/**
	 * 照片列表
	 * @param photos
	 */
	public void setPhotos (List<PhotoData> photos) {
		this.photos = photos ;
	}


}

/*
 * Declares album operations: adding a photo by name, deleting one, reordering by an array of photo
 * ids, and listing a user's photos.
 */
package com.ixvodex.hissian.interfaces;

import com.ixvodex.hissian.result.AlbumData;
import com.ixvodex.hissian.result.BaseData;

/**
 * 相册模块
 */
public interface IAlbumAction {

	BaseData addAlbumPhotoV3(String name);

	BaseData delPhoto(Integer photoId);

	BaseData editPhotoPosition(Integer[] photoIds);

	AlbumData userPhotos(Integer userId);
}

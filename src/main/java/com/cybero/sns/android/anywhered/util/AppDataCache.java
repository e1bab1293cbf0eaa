/*
 * Stores Serializable objects as Java-serialized files in the app's private storage, in two
 * separate stores. The timed store lives in the internal files directory under a name built from
 * the key and the current user id; readers can ignore entries older than a given number of
 * minutes, judged by the file's modification time. The permanent store lives in the "permanent"
 * directory from getDir, under a name built from the key alone. Readers return null when the file
 * is missing or unreadable, and writers return a success flag. clearAllCaches deletes plain files
 * from the internal files, internal cache and external cache directories.
 */
package com.cybero.sns.android.anywhered.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;

import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.anywhered.LogHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 应用程序数据缓存相关
 * @type：永久文件存储基于对象序列化
 */
public class AppDataCache {

	/**
	 * Created lazily by the first getInstance call; the class keeps no other state, so the single
	 * instance only gives shared access to the helper methods.
	 */
	private static AppDataCache instance;
	
	public static AppDataCache getInstance() {
		if (instance == null) {
			instance = new AppDataCache();
		}
		return instance;
	}
	
	private AppDataCache() {
	}
	
	/**
	 * Timed-cache entries are scoped per user because the user id ends the name. For example, key
	 * "news" with user id 42 gives "_cachenews_cache42", so another user's entry under the same
	 * key is a different file.
	 */
	private String buildFileCacheKey(Anywhered anywhered,String key) {
		return "_cache" + key + "_cache"
				+ PreferenceCacheHelper.getUserId(anywhered);
	}

	/**
	 * Permanent names carry no user id, so a key such as "cfg" maps to "_filecfg_file" for every
	 * user.
	 */
	private String buildFileName(String key) {
		return "_file" + key
				+ "_file";
	}

	/**
	 * Deletes plain files only, so subdirectories and their contents are kept. Any failure while
	 * listing or deleting is printed and ends the loop early.
	 */
	private void clearDirectoryFiles(File directory) {
		if (directory != null && directory.isDirectory()) {
			try {
				for (File file : directory.listFiles()) {
					if (!file.isDirectory()) {
						file.delete();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private boolean isCacheValid(Anywhered anywhered, String key,
			double gapTime) {
		boolean validFlag = false;
		File file = anywhered.getFileStreamPath(buildFileCacheKey(
				anywhered, key));
		if (file.exists()) {
			// gapTime is in minutes. With gapTime 1.5 the limit is 90000 ms, so a file last
			// written 60 s ago is still valid and one written 2 minutes ago is expired. A missing
			// file counts as invalid.
			long gap = System.currentTimeMillis() - file.lastModified();
			validFlag = gap < (gapTime * 60000.0);
			if (validFlag) {
				LogHelper.Logger2.debug(this, "文件缓存可用 key=" + key);
			} else {
				LogHelper.Logger2.debug(this, "文件缓存过期 key=" + key);
			}
		}
		return validFlag;
	}
	
	@SuppressLint("NewApi")
	private void clearExternalCache(Anywhered anywhered) {
		// The external cache is cleared only on SDK levels above 8; on older levels the call does
		// nothing.
		if (Build.VERSION.SDK_INT > 8) {
			clearDirectoryFiles(anywhered
					.getExternalCacheDir());
		}
	}
	
	/**
	 * 缓存一直保留，一般不删除(仅使用序列化方式)
	 */
	@SuppressWarnings("unchecked")
	public <T> T readPermanentCache(Class<T> clazz, Anywhered anywhered,
			String key) {
		Object data = null;
		ObjectInputStream ois = null;
		FileInputStream fis = null;
		File objDir = null;
		File file = null;
		try {
			// getDir creates the directory when it does not yet exist, so a first read simply
			// finds no file and returns null.
			objDir = anywhered.getDir("permanent",
					Context.MODE_PRIVATE);
			file = new File(objDir, buildFileName(key));
			fis = new FileInputStream(file);
			ois = new ObjectInputStream(fis);
			data = ois.readObject();
		} catch (FileNotFoundException e) {
			// 这个不用显示异常信息
		} catch (Exception e) {
			e.printStackTrace();
			Anywhered.writeDebugLog("读取文件" + key + "失败" + e.toString());
			// 读取失败默认删除
			anywhered.getFileStreamPath(key).delete();
		} finally {
			try {
				ois.close();
			} catch (Exception e2) {
			}

			try {
				fis.close();
			} catch (Exception e2) {
			}
		}
		// The cast is unchecked, so a stored object of another type fails with ClassCastException
		// at the caller's assignment, not inside this method.
		return (T) data;
	}

	/**
	 * 根据过期时间读取文件内容
	 * 
	 * @param gapTime
	 *            : 过期时间间隔
	 */
	@SuppressWarnings("unchecked")
	public <T> T readValidFileCache(Class<T> clazz, Anywhered anywhered,
			String key, double gapTime) {
		Object data = null;
		// When the entry is missing or expired the file is not opened at all, and the method
		// returns null.
		if (isCacheValid(anywhered, key, gapTime)) {
			ObjectInputStream ois = null;
			FileInputStream fis = null;
			try {
				fis = anywhered.openFileInput(buildFileCacheKey(
						anywhered, key));
				ois = new ObjectInputStream(fis);
				data = ois.readObject();
			} catch (FileNotFoundException e) {
				// 这个不用显示异常信息
			} catch (Exception e) {
				e.printStackTrace();
				// 读取失败默认删除
				anywhered.getFileStreamPath(key).delete();
			} finally {
				try {
					ois.close();
				} catch (Exception e2) {
				}

				try {
					fis.close();
				} catch (Exception e2) {
				}
			}
		}
		return (T) data;
	}

	/**
	 * 清空所有缓存
	 */
	public void clearAllCaches(Anywhered anywhered) {
		clearDirectoryFiles(anywhered.getFilesDir());
		clearDirectoryFiles(anywhered.getCacheDir());
		clearExternalCache(anywhered);
	}
	
	/**
	 * 写入到文件缓存
	 * 
	 * @param data
	 *            ：为空时表示清除关联缓存
	 */
	public boolean writeFileCache(Anywhered anywhered,
			Serializable data, String key) {
		boolean successFlag = false;
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		// A null value means "clear": the user-scoped file is removed, and the method reports true
		// even if the delete does not succeed.
		if (data == null) {
			// 清除
			try {
				File file = anywhered.getFileStreamPath(buildFileCacheKey(
						anywhered, key));
				if (file.exists()) {
					file.delete();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					oos.close();
				} catch (Exception e2) {
				}

				try {
					fos.close();
				} catch (Exception e2) {
				}
			}
			successFlag = true;
		} else {
			try {
				// MODE_PRIVATE replaces any earlier content, so the file holds exactly one object.
				// Rewriting it also resets the modification time that isCacheValid measures.
				fos = anywhered.openFileOutput(buildFileCacheKey(
						anywhered, key), Context.MODE_PRIVATE);
				oos = new ObjectOutputStream(fos);
				oos.writeObject(data);
				oos.flush();
				LogHelper.Logger2.debug(this, "文件缓存  存入 key=" + key);
				successFlag = true;
			} catch (Exception e) {
				e.printStackTrace();
				Anywhered.writeDebugLog("缓存 文件" + key + "失败" + e.toString());
				successFlag = false;
			} finally {
				try {
					oos.close();
				} catch (Exception e2) {
				}

				try {
					fos.close();
				} catch (Exception e2) {
				}
			}
	    }

		return successFlag;
	}
	
	/**
	 * 读取文件缓存
	 */
	@SuppressWarnings("unchecked")
	public <T> T readFileCache(Class<T> clazz, Anywhered anywhered,
			String key) {
		Object data = null;
		ObjectInputStream ois = null;
		FileInputStream fis = null;
		try {
			fis = anywhered.openFileInput(buildFileCacheKey(anywhered,
					key));
			ois = new ObjectInputStream(fis);
			data = ois.readObject();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			Anywhered.writeDebugLog("读取文件" + key + "失败" + e.toString());
			// 读取失败默认删除
			anywhered.getFileStreamPath(key).delete();
		} finally {
			try {
				ois.close();
			} catch (Exception e2) {
			}
			try {
				fis.close();
			} catch (Exception e2) {
			}
		}
		return (T) data;
	}
	
	/**
	 * 写入到永久性的文件缓存
	 */
	public boolean writePermanentCache(Anywhered anywhered, Serializable data, String key) {
		boolean successFlag = false;
		FileOutputStream fos = null;
		File file = null;
		File objDir = null;
		ObjectOutputStream oos = null;
		try {
			objDir = anywhered.getDir("permanent",
					Context.MODE_PRIVATE);
			file = new File(objDir, buildFileName(key));
			// The old file is removed and recreated before writing, so a failed write leaves no
			// earlier value behind.
			if (file.exists()) {
				file.delete();
			}
			file.createNewFile();
			fos = new FileOutputStream(file);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(data);
			oos.flush();
			successFlag = true;
		} catch (Exception e) {
			e.printStackTrace();
			Anywhered.writeDebugLog("缓存 文件" + key + "失败" + e.toString());
		} finally {
			try {
				oos.close();
			} catch (Exception e2) {
			}

			try {
				fos.close();
			} catch (Exception e2) {
			}
		}
		
		return successFlag;
    }

	
}

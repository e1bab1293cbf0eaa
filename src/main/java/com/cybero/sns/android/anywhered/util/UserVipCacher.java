/*
 * Keeps a VIP flag for each user in memory and saves the whole map through the application's
 * permanent object cache under one key. Changes only mark the map dirty; nothing is written until
 * save is called.
 */
package com.cybero.sns.android.anywhered.util;

import android.util.Log;

import com.cybero.sns.android.anywhered.Anywhered;
import com.cybero.sns.android.anywhered.LogHelper;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @ClassName: UserVipCacher
 */
public class UserVipCacher {
	private static UserVipCacher instance = null;
	
	private static String cacheKey = "USER_VIP";
	
	private Anywhered app;
	private Map<Integer,Boolean> vipMap;
	
	private boolean dirty = false;
	
	public synchronized static UserVipCacher getInstance(Anywhered app){
		if(instance == null){
			instance = new UserVipCacher(app);
		}
		return instance;
	}
	
	private UserVipCacher(Anywhered app){
		this.app = app;
		loadVipMap();
	}
	
	@SuppressWarnings("unchecked")
	private void loadVipMap(){
		// If nothing is stored yet, an empty map is created and written back at once.
		vipMap = app.cacheReadPermanentObject(Map.class, cacheKey);
		
		if(vipMap == null){
			vipMap = new ConcurrentHashMap<Integer, Boolean>();
			app.cacheSavePermanentObject((Serializable) vipMap, cacheKey);
		}
	}
	
	public synchronized void save(){
		// If writing fails, dirty stays true, so the next save tries again.
		try{
			if(dirty){
				if(vipMap != null){
					app.cacheSavePermanentObject((Serializable) vipMap, cacheKey);
					dirty = false;
				}
			}
		}catch(Throwable e){
			if (LogHelper.logEnabled) {
			    Log.d("UserVipCacher", e.toString());
			}
			Anywhered.writeDebugLog(e.toString());
		}
	}
	
	public synchronized void setVip(Integer userId,boolean vip){
		// Unknown users read as false, so setting false for one of them stores nothing and leaves
		// the map clean.
		if(!(isVip(userId) == vip)){
			if(vipMap == null){
				loadVipMap();
			}
			
			vipMap.put(userId, vip);
			dirty = true;
		}
	}
	
	public synchronized boolean isVip(Integer userId){
		if(vipMap == null){
			loadVipMap();
		}
		// A user with no entry is reported as not VIP.
		Boolean vip = vipMap.get(userId);
		if(vip == null){
			vip = false;
		}
		return vip;
	}
	
	@Override
	protected void finalize() throws Throwable {
		if (vipMap != null && LogHelper.logEnabled) {
			Log.d("UserVipCacher","vip大小"+vipMap.size());
		}
		
		super.finalize();
	}
}

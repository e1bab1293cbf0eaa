/*
 * Parses a raw XML resource once into a map from dictionary id to an ordered list of LevelTag
 * entries, then looks up display names by their position in those lists. The synchronized
 * getInstance creates the single instance and keeps the latest non-null context in a static field.
 * Later lookups use that context to reload when the map is empty. Two static helpers build weight
 * and height pick lists without reading the XML.
 */
package com.cybero.sns.android.anywhered.util;

import android.content.Context;

import com.cybero.sns.android.anywhered.R;
import com.cybero.sns.android.model.LevelTag;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * @ClassName: ItemDictionary
 */
public class ItemDictionary {

	public static ItemDictionary instance=null;
	
	private static Context appContext =null; 

	private Map<Integer, List<LevelTag>> itemMap = new ConcurrentHashMap<Integer, List<LevelTag>>();

	/**
	 * The first call needs a non-null context, because the constructor parses the resource with it
	 * straight away.
	 */
	public static synchronized ItemDictionary getInstance(Context ctx) {
		if (ctx != null)  {
			appContext = ctx;
		}		
		
		if (instance == null) {
			instance = new ItemDictionary(ctx);
		} 

		return instance;
	}

	private ItemDictionary(Context ctx) {
		loadDictionary(ctx);
	}
	
	/**
	 * 生成体重范围（40~100 kg）.
	 */
	public static List<LevelTag> createWeightOptions(){	
		List<LevelTag> items = new ArrayList<LevelTag>();
		
		// Produces 61 entries whose level equals the number, for example level 40 named "40kg".
		for (short i=40;i<=100;i++){
			LevelTag item = new LevelTag();
			item.setLevel(i);
			item.setName(i+"kg");
			items.add(item);
		}
		
		return items;
	}
	
	/**
	 * 生成身高范围（150~200 cm）.
	 */
	public static List<LevelTag> createHeightOptions(){	
		List<LevelTag> items = new ArrayList<LevelTag>();
		
		// Produces 51 entries, from level 150 named "150cm" to level 200.
		for (short i=150;i<=200;i++){
			LevelTag item = new LevelTag();
			item.setLevel(i);
			item.setName(i+"cm");
			items.add(item);
		}
		
		return items;
	}

	private void loadDictionary(Context ctx) {
		
		if (itemMap == null) {
			itemMap = new ConcurrentHashMap<Integer, List<LevelTag>>();
		}

		InputStream itemDictXML = ctx.getResources().openRawResource(R.raw.dict_item);

		javax.xml.parsers.DocumentBuilderFactory dbf = javax.xml.parsers.DocumentBuilderFactory.newInstance();
		javax.xml.parsers.DocumentBuilder db;
		try {
			db = dbf.newDocumentBuilder();
			Document d = db.parse(itemDictXML);

			Element itemList = d.getDocumentElement();

			NodeList item = itemList.getElementsByTagName("item");
			// Reads every item element anywhere under the root. Its id, itemId and itemValue
			// children fill one LevelTag, and items that share an id are appended to the same list
			// in document order.
			for (int i = 0; i < item.getLength(); i++) {
				Node itemNode = item.item(i);
				NodeList itemChild = itemNode.getChildNodes();
				// An item with no id child is filed under key -1.
				Integer itemId = -1;
				LevelTag curItem = new LevelTag();

				for (int ic = 0; ic < itemChild.getLength(); ic++) {
					if (itemChild.item(ic).getNodeName().equals("id")) {
						itemId = Integer.parseInt(itemChild.item(ic).getTextContent());
					}

					if (itemChild.item(ic).getNodeName().equals("itemId")) {
						curItem.setLevel(Short.parseShort(itemChild.item(ic).getTextContent()));
					}

					if (itemChild.item(ic).getNodeName().equals("itemValue")) {
						curItem.setName(itemChild.item(ic).getTextContent());
					}
				}

				if (itemMap.containsKey(itemId)) {
					itemMap.get(itemId).add(curItem);
				} else {
					List<LevelTag> curItemList = new ArrayList<LevelTag>();
					curItemList.add(curItem);
					
					itemMap.put(itemId, curItemList);
				}
			}

		} catch (ParserConfigurationException e) {
			// A parse or read failure is only printed. The map keeps whatever was read before the
			// failure, and if it stays empty, later lookups try the load again.
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}	
	}

	/**
	 * 通过itemId 获取对应的LevelTag的name作为显示值
	 * 
	 * @return 如果 itemId 在 dictId 对应列表的范围内，返回itemValue,否则返回 defaultValue（为 null 时返回空串）
	 */
	public String getItemValue(Integer dictId, int itemId, String defaultValue) {
		// A reload happens only when the map is empty, so entries are never added twice.
		if (itemMap == null || itemMap.isEmpty()) {
			this.loadDictionary(appContext);
		}
		String ret = "";
		List<LevelTag> itemList  =  getItems(dictId);
		// itemId is used as a list index, not matched against levels. In a list of 3 entries, 2
		// returns the third name, while 3 or -1 returns defaultValue. dictId is expected to be a
		// loaded key.
		if(itemId >= 0 && itemId < itemList.size() ){
			ret = itemList.get(itemId).getName();		
		}else {			
			if (defaultValue != null) {
				ret = defaultValue;
			} 
		}
		return ret;
	}
	
	public List<LevelTag> getItems(Integer dictId) {
		if (itemMap == null || itemMap.isEmpty()) {
			this.loadDictionary(appContext);
		}
		// Returns null for an id that was never loaded.
		List<LevelTag> itemArray = itemMap.get(dictId);
		
		return itemArray;	
	}
}

/*
 * Extends UserData with three parameter objects and two lists of Short codes, characters and
 * interests. Both lists start null and are created by the first add call. After that, single
 * values are appended with add and whole lists with addAll. The setters replace the list reference
 * outright, so later add calls go into whatever list the caller passed in.
 */
package com.ixvodex.hissian.result;

import com.ixvodex.hissian.params.BaseFileParam;
import com.ixvodex.hissian.params.HabitFileParam;
import com.ixvodex.hissian.params.LeobudFileParam;

import java.util.ArrayList;
import java.util.List;

public class UserCompositedData extends UserData {
	private static final long serialVersionUID = 1L;
	private BaseFileParam baseFile; 
	private List<Short> characters;
	private HabitFileParam habit;
	private List<Short> interests;
	private LeobudFileParam leobudFile; 

	/**
	 * Runs addAll on interestList, so a null argument throws NullPointerException, but only after
	 * an empty interests list has already been created.
	 */
	public void addAllInterest(List<Short> interestList) {     
		if (interests == null) {
			interests = new ArrayList<Short>();
		}
		interests.addAll(interestList);
	}
	
	/**
	 * Duplicates are kept, because the backing list is a plain ArrayList.
	 */
	public void addCharacter(Short character) {
		if (characters == null) {
			characters = new ArrayList<Short>();
		}
		characters.add(character);
	}
	
	/**
	 * List overload of addCharacter: elements are appended in the given list's order, and a null
	 * list throws just as in addAllInterest.
	 */
	public void addCharacter(List<Short> characterList) {
		if (characters == null) {
			characters = new ArrayList<Short>();
		}
		characters.addAll(characterList);
	}
	
	public void addInterest(Short interest) {     
		if (interests == null) {
			interests = new ArrayList<Short>();
		}
		interests.add(interest);
	}
	
	public BaseFileParam getBaseFile() {
		return baseFile;
	}


	public List<Short> getCharacters() {
		return characters;
	}


	public HabitFileParam getHabit() {
		return habit;
	}


	public List<Short> getInterests() {
		return interests;
	}


	public LeobudFileParam getLeobudFile() {
		return leobudFile;
	}

	public void setBaseFile(BaseFileParam baseFile) {
		this.baseFile = baseFile;
	}


	public void setCharacters(List<Short> characters) {
		this.characters = characters;
	}


	public void setHabit(HabitFileParam habit) {
		this.habit = habit;
	}


	public void setInterests(List<Short> interests) {
		this.interests = interests;
	}


	public void setLeobudFile(LeobudFileParam leobudFile) {
		this.leobudFile = leobudFile;
	}

}
